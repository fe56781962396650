package com.skt.prod.vallemex.mobile.wz;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialogs of util.ProgressDialogFactory, and one that counts up to a maximum.
 */
public class ProgressDialogFactory extends com.skt.prod.vallemex.mobile.util.ProgressDialogFactory {

    /**
     * horizontal gives a bar from progress to max that the caller moves with setProgress,
     * otherwise a spinner.
     */
    public static ProgressDialog create(Context ctx, String title, String message, int progress, int max,
            boolean horizontal, boolean cancelable) {
        ProgressDialog pd = create(ctx, title, message, cancelable);
        pd.setProgressStyle(horizontal ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(false);
        pd.setMax(max);
        pd.setProgress(progress);
        return pd;
    }
}
