/*
 * Keeps every navigation of a WebView inside that view. When a page from either of two vendor
 * hosts finishes loading, it closes the given dialog about one second later. The host comes from
 * getServerDomain, and the dialog field is read both there and in the delayed callback.
 */
package com.skt.prod.vallemex.mobile.util;

import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;

/**
 * OAuthWebClient class.
 *
 */
public class OAuthWebClient extends WebViewClient {

    private Dialog dialog = null;

    public OAuthWebClient(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Pages from this login host first blank the current content, by clearView below API 18 or
        // by script on newer versions.
        if (url.startsWith("https://mlogin.yahoo.com")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                view.clearView();
            } else {
                view.loadUrl("javascript:document.open();document.close();");
            }
        }

        // Returning true after loading the URL here keeps the WebView from handling the navigation
        // itself.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        Logger.t(1).d("onPageFinished.url=" + url);
        String domainurl = getServerDomain(url);

        if (domainurl.indexOf("vendor-one.example") > 0) {
            if (dialog != null) {
                callDelayedMessage();
            }
        } else if (domainurl.indexOf("vendor-two.example") > 0) {
            if (dialog != null) {
                callDelayedMessage();
            }
        }
    }

    private void callDelayedMessage() {
        // Delayed Message
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
                return true;
            }
        });
        // The Handler uses the calling thread's looper; 1000 ms later its callback cancels the
        // dialog only if it is still showing.
        handler.sendMessageDelayed(new Message(), 1 * 1000);
    }

    private String getServerDomain(String url) {
        String retValue = "";
        if (url == null) {
            return retValue;
        }

        try {
            String[] urlArray = url.split("//");
            if (urlArray[1] != null) {
                String[] urlArray2 = urlArray[1].split("/");
                retValue = urlArray2[0];
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return retValue;
    }
}
