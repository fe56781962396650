/*
 * Binds the two ButterKnife-annotated buttons of SettingUserProfileActivity and clears them again.
 * inject looks up each id in source, fails with the quoted field name when a view is missing, and
 * then casts the view to the field's type. reset sets both fields to null so the activity no
 * longer holds the views.
 */
package com.skt.prod.vallemex.mobile;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class SettingUserProfileActivity$$ViewInjector<T extends com.skt.prod.vallemex.mobile.SettingUserProfileActivity> implements ButterKnife.Injector<T>  {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_user_profile_btn_login_web, "field 'mLoginWebButton'");
    target.mLoginWebButton = finder.castView(view, R.id.activity_user_profile_btn_login_web, "field 'mLoginWebButton'");
    view = finder.findRequiredView(source, R.id.activity_user_profile_btn_login_init, "field 'mLoginInitButton'");
    target.mLoginInitButton = finder.castView(view, R.id.activity_user_profile_btn_login_init, "field 'mLoginInitButton'");
  }
  public void reset(final T target) {
    target.mLoginWebButton = null;
    target.mLoginInitButton = null;
  }
}
