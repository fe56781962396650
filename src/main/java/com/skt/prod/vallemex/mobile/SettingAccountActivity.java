/*
 * Hosts SettingAccountFragment as the whole content, with an up arrow that acts as back. The
 * fragment is committed allowing state loss, so a commit after the state is saved does not throw;
 * any other failure is only logged. The app font is applied in onStart rather than onCreate,
 * because the fragment transaction is committed asynchronously.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.setting.SettingAccountFragment;

public class SettingAccountActivity extends AbstractActionBarActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        try {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingAccountFragment())
                    .commitAllowingStateLoss();
            super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SktMobileApplication.getInstance().setViewFont((ViewGroup) findViewById(android.R.id.content));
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
