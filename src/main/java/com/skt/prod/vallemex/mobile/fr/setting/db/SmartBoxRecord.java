/*
 * Mutable holder for one SMARTBOX row, with public fields that mirror the columns. needCopy
 * carries the FLAG text, which the settings list reads as "1" for checked and anything else as
 * unchecked.
 */
package com.skt.prod.vallemex.mobile.fr.setting.db;

public class SmartBoxRecord {

    /**
     * Filled from the ID column on reads; insert ignores it.
     */
    public long id;
    public String sid;
    public String boxId;
    public String serial;
    public String location;
    public String needCopy;

    public static SmartBoxRecord newInstance() {
        return new SmartBoxRecord();
    }

    @Override
    public String toString() {
        return "SmartBoxRecord [id=" + id + ", sid=" + sid + ", boxId=" + boxId + ", serial=" + serial + ", location=" + location + ", needCopy=" + needCopy + "]";
    }

}
