package com.vallemex.sdk.services.drawers;

/**
 * The quick share of a whole drawer: the URL it is reached at.
 */
public class DrawerQsInfo {
    private String url;

    DrawerQsInfo(String url) {
        this.url = url;
    }
}
