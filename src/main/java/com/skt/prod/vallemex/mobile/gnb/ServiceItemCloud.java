/*
 * Left-list entry wrapping a ThirdPartyService. GnbLeftAdapter picks its icon from the service
 * name and shows its display name.
 */
package com.skt.prod.vallemex.mobile.gnb;

import com.vallemex.sdk.services.filesystem.ThirdPartyService;

/**
 * 서비스 아템
 *
 */
public class ServiceItemCloud extends ServiceItem {

    public ThirdPartyService service;

    public static ServiceItem newInstance(ThirdPartyService service) {
        ServiceItemCloud obj = new ServiceItemCloud();
        obj.service = service;
        return obj;
    }
}
