/*
 * Base for preference screens: cancels Crouton notices when the screen stops and offers typed
 * accessors for the application and this context.
 */
package com.skt.prod.vallemex.mobile;

import android.content.Context;
import android.preference.PreferenceActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Activity basic class
 */
public abstract class AbstractPreferenceActivity extends PreferenceActivity
{	
	@Override
	public void onStop()
	{
		super.onStop();
        Crouton.cancelAllCroutons();
	}
	
	protected SktMobileApplication application()
    {
        // The cast only succeeds when the application class is SktMobileApplication.
        return (SktMobileApplication)getApplicationContext();
    }
	
	protected Context ctx()
    {
        return this;
    }
}
