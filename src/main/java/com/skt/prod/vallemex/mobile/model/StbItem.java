/*
 * Service-list entry for a set-top box, adding the box's StbInfo to the type and name kept by
 * ServiceItem.
 */
package com.skt.prod.vallemex.mobile.model;

import com.vallemex.sdk.services.user.manager.StbInfo;

public class StbItem extends ServiceItem {
    /**
     * Null until setStbInfo is called; newInstance and the constructor leave it unset.
     */
    private StbInfo stbInfo;
    
    public static StbItem newInstance(int type, String name) {
        return new StbItem(type, name);
    }

    public StbItem(int type, String name) {
        super(type, name);
    }

    /**
     * @return the stbInfo
     */
    public StbInfo getStbInfo() {
        return stbInfo;
    }

    /**
     * @param stbInfo the stbInfo to set
     */
    public void setStbInfo(StbInfo stbInfo) {
        this.stbInfo = stbInfo;
    }

}
