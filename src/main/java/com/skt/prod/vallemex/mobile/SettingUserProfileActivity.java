/*
 * Profile settings screen built on the framework Activity and its action bar, with a button that
 * opens WebLoginFragment as a dialog. ButterKnife.inject fills the two button fields through the
 * generated injector once the layout is set. For that reason, listeners can only be attached after
 * that call.
 */
package com.skt.prod.vallemex.mobile;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.skt.prod.vallemex.mobile.dialog.WebLoginFragment;
import com.skt.prod.vallemex.mobile.util.DrawableGetter;

public class SettingUserProfileActivity extends Activity {

    @InjectView(R.id.activity_user_profile_btn_login_web)
    Button mLoginWebButton;

    @InjectView(R.id.activity_user_profile_btn_login_init)
    Button mLoginInitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting_user_profile);
        // Must follow setContentView, because the injector finds the buttons in the inflated
        // layout; before this call both fields are null.
        ButterKnife.inject(this);

        if (getActionBar() != null) {
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
            this.getActionBar().setHomeButtonEnabled(true);
            // The home button is enabled alongside the up arrow so that the item reaches
            // onOptionsItemSelected below as android.R.id.home.
            this.getActionBar().setBackgroundDrawable(DrawableGetter.get(this, R.drawable.set_ttl_bg));
        }

        mLoginWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown with the framework fragment manager, which matches the
                // android.app.DialogFragment type.
                DialogFragment df = WebLoginFragment.newInstance("웹 로그인 키");
                df.show(getFragmentManager(), "Dialog");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
