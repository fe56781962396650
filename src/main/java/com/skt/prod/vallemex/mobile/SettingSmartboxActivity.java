/*
 * Hosts SettingSmartBoxFragment full-screen under a fixed action-bar title, with an up arrow that
 * acts as back. The fragment is committed allowing state loss, so the commit does not throw if the
 * state was already saved.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.skt.prod.vallemex.mobile.fr.setting.SettingSmartBoxFragment;

public class SettingSmartboxActivity extends AbstractActionBarActivity {

    /**
     * Shows the title and switches on the up arrow.
     */
    private void setActionBar(String title) {
        // Without an action bar, neither the title nor the arrow is shown.
        if (getSupportActionBar() == null) {
            return;
        }

        ActionBar abar = getSupportActionBar();
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setActionBar("B box 공유 관리");

        FragmentTransaction frt = getSupportFragmentManager().beginTransaction();

        frt.replace(android.R.id.content, SettingSmartBoxFragment.newInstance());
        frt.commitAllowingStateLoss();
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
