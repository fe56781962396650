/*
 * Shows the guide menu and opens the cloud guide or the TV guide activity when the matching
 * preference is tapped.
 */
package com.skt.prod.vallemex.mobile.fr.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.a.GuideClooudActivity;
import com.skt.prod.vallemex.mobile.a.GuideTVActivity;

public class SettingGuideFragment extends AbstractPreferenceFragment {
    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static SettingGuideFragment newInstance() {
        return new SettingGuideFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initialize, which looks both preferences up by key and dereferences
        // them.
        super.addPreferencesFromResource(R.xml.setting_guide_preference);

        initialize();
    }

    private void initialize() {
        Preference cloud = findPreference("setting_guide_cloud");
        cloud.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(activity(), GuideClooudActivity.class);
                startActivity(i);

                // Returning true marks the click as handled, so no further default handling runs.
                return true;
            }
        });

        Preference tv = findPreference("setting_guide_tv");
        tv.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(activity(), GuideTVActivity.class);
                startActivity(i);

                return true;
            }
        });
    }
}
