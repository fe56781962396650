package com.skt.prod.vallemex.mobile;

import android.os.Bundle;

import com.skt.prod.vallemex.mobile.fr.setting.SettingFragment;

/**
 * The settings screen that the folder screens' settings button opens: it shows SettingFragment.
 */
public class SettingActivity extends AbstractPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
    }
}
