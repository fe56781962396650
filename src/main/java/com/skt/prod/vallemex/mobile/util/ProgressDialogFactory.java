package com.skt.prod.vallemex.mobile.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the spinning progress dialogs; the caller shows and dismisses them.
 */
public class ProgressDialogFactory {

    /**
     * An empty title shows no title bar.
     */
    public static ProgressDialog create(Context ctx, String title, String message, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setTitle(title);
        pd.setMessage(message);
        pd.setCancelable(cancelable);
        return pd;
    }

    /**
     * A spinner alone, without title or message.
     */
    public static ProgressDialog create(Activity activity, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setCancelable(cancelable);
        return pd;
    }
}
