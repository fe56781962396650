package com.skt.prod.vallemex.mobile.gnb;

/**
 * 더미 아이템
 *
 */
public class ServiceItemDummy extends ServiceItem {


    //항상 더미아템을 변환할떄
    public static ServiceItem newInstance() {
        // Dummies pad the lists; adapters leave them blank, and the listeners skip the last three
        // positions.
        return new ServiceItemDummy();
    }
}
