/*
 * Left-list entry for a set-top box. GnbLeftAdapter shows drawerId as its icon and labels it with
 * the box's installed location, shortened past four characters.
 */
package com.skt.prod.vallemex.mobile.gnb;

import com.skt.prod.vallemex.mobile.R;
import com.vallemex.sdk.services.user.manager.StbInfo;

/**
 * 서비스 Stb 아템
 *
 */
public class ServiceItemStb extends ServiceItem {

    public StbInfo stb;
    public int drawerId = R.drawable.gnb_service_stb;


    public static ServiceItem newInstance(StbInfo stb) {
        ServiceItemStb obj = new ServiceItemStb();
        obj.stb = stb;
        return obj;
    }
}
