/*
 * Base class for this package's dialog fragments. It gives subclasses short ways to reach the
 * hosting activity, the application object and that object's box and user sessions. Each time the
 * fragment resumes, it finishes all of the app's activities if no user session exists.
 */
package com.skt.prod.vallemex.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.vallemex.sdk.core.auth.WebSession;

public abstract class AbstractDialogFragment extends DialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        // user session null 이면 activity stack clear
        if (application().getCurrentUserSession() == null) {
            ActivityCompat.finishAffinity(getActivity());
        }
    }

    /**
     * STB Session을 가져온다.
     *
     * @return
     */
    protected WebSession curStbSession() {
        // Casts the attached activity's application context to SktMobileApplication, so it needs
        // the fragment to be attached; getActivity() returns null once the fragment is detached,
        // and the call would then throw.
        return ((SktMobileApplication) activity().getApplicationContext()).getCurrentBoxSession();
    }

    /**
     * 계정 Session을 가져온다.
     *
     * @return
     */
    protected WebSession curUserSession() {
        return ((SktMobileApplication) activity().getApplicationContext()).getCurrentUserSession();
    }

    /**
     * Application
     *
     * @return
     */
    protected SktMobileApplication application() {
        return ((SktMobileApplication) activity().getApplicationContext());
    }

    protected Activity activity() {
        return getActivity();
    }

    /**
     * Activity 반환
     *
     * @return
     */
    protected Context ctx() {
        return getActivity();
    }
}
