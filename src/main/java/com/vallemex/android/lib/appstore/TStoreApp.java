package com.vallemex.android.lib.appstore;

import android.content.Intent;

/**
 * T store: a product is its numeric product id, shown by the store's own activity through its
 * COLLAB_ACTION with the URI "PRODUCT_VIEW/<id>/0" as bytes.
 */
public class TStoreApp extends StoreApp {

    static final String PACKAGE = "com.skt.skaf.A000Z00040";

    TStoreApp() {
        super(PACKAGE);
    }

    public static TStoreApp newInstance() {
        return new TStoreApp();
    }

    @Override
    Intent productIntent(String id) {
        Intent intent = new Intent("COLLAB_ACTION");
        intent.setClassName(PACKAGE, PACKAGE + ".A000Z00040");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + id + "/0").getBytes());
        return intent;
    }
}
