package com.skt.prod.vallemex.mobile.fr.setting;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;

import java.lang.reflect.Field;

public class AbstractPreferenceFragment extends PreferenceFragment {

    protected String getSessionId() {
        try {
            return SktMobileApplication.getInstance()
                    .getCurrentUserSession().getSessionId();
        } catch (Exception e) {
            Logger.e(e, "error");
        }
        // Returned whenever the session lookup throws, so callers always get a non-null id.
        return "dummy";
    }

    protected Context ctx() {
        return this.getActivity();
    }

    protected Activity activity() {
        return getActivity();
    }

    protected SktMobileApplication application() {
        // Throws ClassCastException unless the application context is an SktMobileApplication.
        return (SktMobileApplication) activity().getApplicationContext();

    }

    protected void disableScrollBar() {
        try {
            // the list view is a private field of PreferenceFragment
            // Depends on the framework's private field name. If it is missing, the exception is
            // logged and the scroll bar is left as it was.
            Field f = PreferenceFragment.class.getDeclaredField("mList");
            f.setAccessible(true);
            ListView l = (ListView) f.get(AbstractPreferenceFragment.this);
            l.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }
}
