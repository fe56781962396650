/*
 * Stand-in for com.jenzz.materialpreference.CheckBoxPreference (not served by any registry): the
 * framework CheckBoxPreference under the name that the preference XML and the settings code use.
 * The original only restyles it; the checkbox behaviour is the framework's.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
