/*
 * Three media kinds, each holding a fixed numeric code from 0 to 2.
 */
package com.skt.prod.vallemex.mobile;

public enum MediaType {
    MUSIC(0),
    PICTURE(1),
    VIDEO(2);

    private int value;

    MediaType(int value){
        this.value = value;
    }
}
