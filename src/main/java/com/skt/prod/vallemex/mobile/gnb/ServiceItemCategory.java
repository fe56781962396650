/*
 * Right-list category entry with a type code, a label and a drawable id. GnbRightAdapter shows
 * drawerId as the icon and name as the title.
 */
package com.skt.prod.vallemex.mobile.gnb;

/**
 * 메뉴 카테고리 객체 변환
 *
 */
public class ServiceItemCategory extends ServiceItem {


    public int type = 0;
    public String name;
    public int drawerId = 0;


    //카테고리 변환
    public static ServiceItemCategory newInstance(int type, String name, int imageId) {
        ServiceItemCategory obj = new ServiceItemCategory();
        obj.type = type;
        obj.name = name;
        obj.drawerId = imageId;
        return obj;
    }

    public String toString() {
        return String.format("CategoryItem [type=%s, name=%s, imageId=%s]", type, name, drawerId);
    }

}
