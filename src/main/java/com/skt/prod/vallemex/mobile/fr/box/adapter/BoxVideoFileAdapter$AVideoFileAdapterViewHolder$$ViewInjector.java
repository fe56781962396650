/*
 * Binds the three views of an AVideoFileAdapterViewHolder row. inject looks each view up by
 * resource id in the source and casts it into the holder's field, passing the quoted field name
 * for any error report. reset clears the same three fields.
 */
package com.skt.prod.vallemex.mobile.fr.box.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.skt.prod.vallemex.mobile.R;

public class BoxVideoFileAdapter$AVideoFileAdapterViewHolder$$ViewInjector<T extends BoxVideoFileAdapter.AVideoFileAdapterViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field is located and then cast as a separate step, and both steps carry the field's
   * description.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fr_folder_avideo_list_item_iv, "field 'mImageView'");
    target.mImageView = (ImageView) finder.castView(view, R.id.fr_folder_avideo_list_item_iv, "field 'mImageView'");
    view = (View) finder.findRequiredView(source, R.id.fr_folder_avideo_list_item_title, "field 'mTitleView'");
    target.mTitleView = (TextView) finder.castView(view, R.id.fr_folder_avideo_list_item_title, "field 'mTitleView'");
    view = (View) finder.findRequiredView(source, R.id.fr_folder_avideo_list_item_desc, "field 'mDescView'");
    target.mDescView = (TextView) finder.castView(view, R.id.fr_folder_avideo_list_item_desc, "field 'mDescView'");
  }

  /**
   * Nulls every field that inject set, so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.mImageView = null;
    target.mTitleView = null;
    target.mDescView = null;
  }
}
