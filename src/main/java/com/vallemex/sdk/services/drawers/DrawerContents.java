package com.vallemex.sdk.services.drawers;

import java.util.List;

/**
 * One page of a drawer's entries and the number of entries in all.
 */
public class DrawerContents {
    private List<DrawerItem> items;
    private int totalCount;

    DrawerContents(List<DrawerItem> items, int totalCount) {
        this.items = items;
        this.totalCount = totalCount;
    }
}
