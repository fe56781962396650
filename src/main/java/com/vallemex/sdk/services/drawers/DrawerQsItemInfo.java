package com.vallemex.sdk.services.drawers;

/**
 * The quick share of one drawer entry: the URL it is reached at.
 */
public class DrawerQsItemInfo {
    private String url;

    DrawerQsItemInfo(String url) {
        this.url = url;
    }
}
