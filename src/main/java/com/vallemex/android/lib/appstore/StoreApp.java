package com.vallemex.android.lib.appstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vallemex.android.lib.ZLog;

/**
 * An app store on the phone: it tells whether the store's own app is installed and sends the
 * user to a product's page in it.
 */
public abstract class StoreApp {

    private final String packageName;

    StoreApp(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the store's page of the product id; when nothing can show it, only logs that. */
    public void openApp(Context ctx, String id) {
        try {
            ctx.startActivity(productIntent(id));
        } catch (ActivityNotFoundException e) {
            ZLog.e("no store for " + id, e);
        }
    }

    abstract Intent productIntent(String id);
}
