/*
 * Broadcast receiver that tracks whether the screen is on and, on both screen-on and screen-off
 * broadcasts, asks MobileSecurity to lock the app whenever a passcode is set. One shared instance
 * is exposed through getInstance, so registering that instance keeps screenOn in a single place.
 */
package com.skt.prod.vallemex.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;

public class ScreenReceiver extends BroadcastReceiver {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ScreenReceiver instance = new ScreenReceiver(); 

    public static ScreenReceiver getInstance() {
        return instance;
    }

    private ScreenReceiver() { }
    private boolean screenOn;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
            // A null or empty passcode means no lock is requested; TextUtils.isEmpty covers both
            // cases.
            if (!TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())) {
                MobileSecurity.getInstance().lockMobile(context);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
            if (!TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())) {
                MobileSecurity.getInstance().lockMobile(context);
            }
        }

        Logger.t(1).d("SCREEN IS " + screenOn);
    }

}
