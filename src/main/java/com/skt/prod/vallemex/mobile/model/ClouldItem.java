/*
 * Service-list entry that carries the third-party storage service behind it, on top of the type
 * and name kept by ServiceItem.
 */
package com.skt.prod.vallemex.mobile.model;

import com.vallemex.sdk.services.filesystem.ThirdPartyService;

public class ClouldItem extends ServiceItem {
    /**
     * Null until setService is called; neither the factory nor the constructor sets it.
     */
    private ThirdPartyService service;
    
    public static ClouldItem newInstance(int type, String name) {
        return new ClouldItem(type, name);
    }
    
    public ClouldItem(int type, String name) {
        super(type, name);
    }

    /**
     * @return the service
     */
    public ThirdPartyService getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(ThirdPartyService service) {
        this.service = service;
    }
    
}
