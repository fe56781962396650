package com.vallemex.android.lib.consts;

/**
 * The library's settings, given once by the application at start: its package name (the log
 * tag) and whether it runs as a debug build (only then ZLog writes info lines).
 */
public class Constants {

    private static final Constants INSTANCE = new Constants();

    private String packageName = "com.vallemex.android.lib";
    private boolean debug;

    public static Constants getInstance() {
        return INSTANCE;
    }

    public void initialize(String packageName, boolean debug) {
        this.packageName = packageName;
        this.debug = debug;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDebug() {
        return debug;
    }
}
