package com.vallemex.android.lib;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ZStackTracer {

    /** The throwable's full stack trace, causes included, as printStackTrace writes it. */
    public static String toString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
