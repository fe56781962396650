/*
 * Keeps a passcode lock flag for the current user session in shared preferences through PrefsUtil.
 * lockMobile records the session id under "mobile_passcode_key" and sets "mobile_passcode_lock" to
 * "1", and unlockMobile writes "0". isMobileLocked reports a lock only while a session exists, the
 * stored key is non-empty and the flag reads "1". Whether a passcode is set at all comes from the
 * application object, not from these preferences.
 */
package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.vallemex.sdk.core.auth.WebSession;

public class MobileSecurity {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static MobileSecurity instance = new MobileSecurity();
    private static boolean isLock = false;

    private MobileSecurity() {
        // empty private constructor.
    }

    public static MobileSecurity getInstance() {
        return instance;
    }

    /**
     * Lock Mobile
     *
     * @param context
     * @return
     */
    public boolean lockMobile(Context context) {
        boolean retValue = false;
        WebSession session = SktMobileApplication.getInstance().getCurrentUserSession();
        // With no session there is no id to bind the lock to, so the flag is cleared and false is
        // returned.
        if (session == null) {
            PrefsUtil.add(context, "mobile_passcode_lock", "0");
            retValue = false;
        } else {
            String sid = session.getSessionId();
            PrefsUtil.add(context, "mobile_passcode_key", sid);
            PrefsUtil.add(context, "mobile_passcode_lock", "1");
            retValue = true;
        }

        return retValue;
    }

    /**
     * UnLock Mobile
     *
     * @param context
     * @return
     */
    public boolean unlockMobile(Context context) {
        return PrefsUtil.add(context, "mobile_passcode_lock", "0");
    }

    /**
     * is Mobile locked?
     *
     * @param context
     * @return
     */
    public boolean isMobileLocked(Context context) {
        boolean retValue = false;
        try {
            WebSession session = SktMobileApplication.getInstance().getCurrentUserSession();
            if (session != null) {
                session.getSessionId();
                String prevSid = PrefsUtil.get(context, "mobile_passcode_key");
                // A lock flag without a stored session key does not count; both preferences must
                // be set.
                if (!TextUtils.isEmpty(prevSid)) {
                    String strLocked = PrefsUtil.get(context, "mobile_passcode_lock");
                    if (!TextUtils.isEmpty(strLocked) && strLocked.equals("1")) {
                        retValue = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return retValue;
    }

    /**
     * is passcode setting enabled?
     *
     * @param context
     * @return
     */
    public boolean isPasscodeEnable(Context context) {
        boolean retValue = false;
        try {
            SktMobileApplication app = SktMobileApplication.getInstance();
            String strPasscode = app.getPasscode();
            // Any non-empty passcode counts as enabled; a thrown exception is logged and leaves
            // false.
            if (!TextUtils.isEmpty(strPasscode)) {
                retValue = true;
            } else {
                retValue = false;
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return retValue;
    }

}
