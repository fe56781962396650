package com.vallemex.android.lib.callback;

/**
 * The callback that does nothing: it fills a slot of a task's callback list that the caller
 * does not need.
 */
public class CallBackImpl implements CallBack {

    public static CallBackImpl newInstance() {
        return new CallBackImpl();
    }

    @Override
    public void callback(Object obj) {
    }
}
