/*
 * Shows SettingGuideFragment full-screen, with an up arrow that acts as back.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.view.MenuItem;

import com.skt.prod.vallemex.mobile.fr.setting.SettingGuideFragment;

public class SettingGuideActivity extends AbstractActionBarActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registering with SktActivityManager means a later clear() finishes this screen too, and
        // it is finished once more than 20 newer activities push it out as the oldest.
        SktActivityManager.add(this);
        getFragmentManager().beginTransaction().replace(android.R.id.content, SettingGuideFragment.newInstance()).commit();
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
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
