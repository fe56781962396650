/*
 * Base for passcode screens: clears Crouton notices on stop, plays the slide-down animation when
 * closing, and gives shortcut accessors plus navigation and close button handlers.
 */
package com.skt.prod.vallemex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Activity basic class
 */
public abstract class AbstractPasscodeActivity extends ActionBarActivity
{
	
	@Override
	public void onStop()
	{
		super.onStop();
        Crouton.cancelAllCroutons();
	}
	
	protected SktMobileApplication application()
    {
        // Casts the application context, so it throws ClassCastException unless the application
        // class is SktMobileApplication.
        return (SktMobileApplication)getApplicationContext();
    }

    protected Activity activity()
    {
        return this;
    }

    protected Context ctx()
    {
        return this;
    }

    public void onGnbClick(View v)
    {
    	// Opens GNBActivity with no network check and no tab index extras.
    	Intent i = new Intent(activity(), GNBActivity.class);
        startActivity(i);
    }

    public void onCloseClick(View v)
    {
    	finish();
    }

	@Override
    public void finish()
	{
        super.finish();
        // Slide-down exit on every close, including onCloseClick.
        super.overridePendingTransition(0, R.anim.slide_top_to_bottom);
    }
}
