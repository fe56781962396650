/*
 * Dismisses dialogs, skipping nulls and logging rather than throwing failures; the pair form
 * dismisses both, one failing never stopping the other.
 */
package com.skt.prod.vallemex.mobile.util;

import android.content.DialogInterface;

import com.orhanobut.logger.Logger;

public class DialogDismisser {
	public static void dismiss(DialogInterface dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}
	
	public static void dismiss(DialogInterface dialog, DialogInterface progressDialog) {
		dismiss(dialog);
		dismiss(progressDialog);
	}
}
