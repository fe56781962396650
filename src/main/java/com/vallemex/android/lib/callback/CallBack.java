package com.vallemex.android.lib.callback;

/**
 * A step a task calls with what it has (a start notice, a result or null).
 */
public interface CallBack {

    void callback(Object obj);
}
