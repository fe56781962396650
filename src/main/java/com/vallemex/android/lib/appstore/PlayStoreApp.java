package com.vallemex.android.lib.appstore;

import android.content.Intent;
import android.net.Uri;

/**
 * Google Play: a product is an application package name, shown by market://details?id=.
 */
public class PlayStoreApp extends StoreApp {

    PlayStoreApp() {
        super("com.android.vending");
    }

    public static PlayStoreApp newInstance() {
        return new PlayStoreApp();
    }

    @Override
    Intent productIntent(String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
