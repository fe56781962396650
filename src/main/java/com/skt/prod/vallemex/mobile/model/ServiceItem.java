package com.skt.prod.vallemex.mobile.model;

/**
 * A service entry: its type and the name shown.
 */
public class ServiceItem {
    public int type;
    public String name;

    public ServiceItem(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
