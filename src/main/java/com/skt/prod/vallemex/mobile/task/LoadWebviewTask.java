package com.skt.prod.vallemex.mobile.task;

import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.vallemex.android.lib.asynctask.HAsyncTask;

public class LoadWebviewTask extends HAsyncTask<String, Integer, Void> {

    private WebView mWebView;
    private String url;

    public LoadWebviewTask(WebView webview, String strUrl) {
        mWebView = webview;
        url = strUrl;
    }

    /**
     * Only a null WebView is skipped. url is passed on as given. The load is posted to the UI
     * thread, the only thread a WebView takes calls on; an exception in posting is only logged.
     */
    @Override
    protected Void doInBackground(String ... param) {

        try {

            if(mWebView != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                });
            }

        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return null;
    }
}
