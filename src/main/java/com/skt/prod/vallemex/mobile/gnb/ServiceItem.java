package com.skt.prod.vallemex.mobile.gnb;

/**
 * GNB 사이드 메뉴 아이템 변환 클래스
 */

public class ServiceItem {

}
