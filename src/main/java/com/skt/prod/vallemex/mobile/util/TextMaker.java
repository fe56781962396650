package com.skt.prod.vallemex.mobile.util;

/**
 * The description line of the list rows: the modified date, and for files the size too.
 */
public class TextMaker {

    /**
     * e.g. "03/15/2015"; a time of 0 or less gives "N/A".
     */
    public static String make(long modified) {
        return ConvertUtil.convertLong2String(modified);
    }

    /**
     * e.g. "03/15/2015 | 1.5 MB"; digits is the most fraction digits of the size.
     */
    public static String make(long modified, long size, int digits) {
        return make(modified) + " | " + ConvertUtil.getFormattedFileSize(size, digits);
    }
}
