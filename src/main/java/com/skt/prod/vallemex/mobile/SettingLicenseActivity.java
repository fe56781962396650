/*
 * Lists the open-source libraries the app uses, with their licenses and versions, through the
 * aboutlibraries fragment added to the layout's content container. If adding the fragment fails,
 * the error is logged and the activity finishes.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.mikepenz.aboutlibraries.Libs;
import com.orhanobut.logger.Logger;

public class SettingLicenseActivity extends AbstractActionBarActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_setting_license);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_setting_license_content,
                            SettingLicenseActivity.getFragment())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e(e, "error");
            finish();
        }

        // The transition is set on the failure path as well, after finish.
        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Builds the library list fragment. Auto-detection finds the bundled libraries, and the fields
     * of the generated R.string class are passed so that library definitions kept in string
     * resources are read.
     */
    public static Fragment getFragment() {
        return new Libs.Builder()
                .withAutoDetect(true)
                .withLicenseShown(true)
                .withVersionShown(true)
                .withActivityTheme(R.style.AppThemeLollipop)
                .withFields(R.string.class.getFields()).fragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
