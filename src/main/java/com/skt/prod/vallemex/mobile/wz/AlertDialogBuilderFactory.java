package com.skt.prod.vallemex.mobile.wz;

import android.content.Context;

import com.afollestad.materialdialogs.AlertDialogWrapper;

/**
 * Starts the confirm dialogs: the caller adds the buttons and shows it.
 */
public class AlertDialogBuilderFactory {

    public static AlertDialogWrapper.Builder create(Context ctx, String message, boolean cancelable) {
        return new AlertDialogWrapper.Builder(ctx).setMessage(message).setCancelable(cancelable);
    }
}
