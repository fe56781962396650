/*
 * Marker item for the combined All Cloud entry, which GnbLeftAdapter shows with a fixed icon and
 * the text All Cloud.
 */
package com.skt.prod.vallemex.mobile.gnb;

import com.skt.prod.vallemex.mobile.R;

/**
 * 좌측 All Cloud
 *
 */
public class ServiceItemAllCloud extends ServiceItem {

    public int drawerId = R.drawable.gnb_service_allcloud;


    //All Cloud 반환
    public static ServiceItem newInstance() {
        return new ServiceItemAllCloud();
    }

}
