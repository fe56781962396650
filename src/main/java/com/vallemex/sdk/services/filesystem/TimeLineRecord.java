/*
 * Holds the number of files that fall on one calendar date, given as day, month and year. Outside
 * this package, fromJson is the only way to create one, because the constructor is
 * package-private.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

/**
 * A class holding information about number of files in certain date.
 */
public class TimeLineRecord {
    private int count;
    private short day;
    private short month;
    private int year;

    TimeLineRecord (int count, short day, short month, int year) {

        this.count = count;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getCount() {
        return count;
    }

    public short getDay() {
        return day;
    }

    public short getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * All four keys must be present and numeric. Day and month are narrowed with shortValue, so
     * for example 70000 becomes 4464 rather than failing, and no range check is made on the date.
     */
    public static TimeLineRecord fromJson (JSONObject o) {
        short day = ((Number) o.get("day")).shortValue();
        short month = ((Number) o.get("month")).shortValue();
        int year = ((Number) o.get("year")).intValue();
        int count = ((Number) o.get("count")).intValue();
        return new TimeLineRecord(count, day, month, year);

    }

    /**
     * Lists the count first, then the day, month and year.
     */
    @Override
    public String toString() {
        return "TimeLineRecord" +
                "{count=" + count +
                ", day=" + day +
                ", month=" + month +
                ", year=" + year +
                '}';
    }
}
