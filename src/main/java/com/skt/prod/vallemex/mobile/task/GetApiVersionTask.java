/*
 * Fetches the server's API version for a fixed client type from the configured endpoint and, back
 * on the UI thread, turns it and a hard-coded local version into integers by removing dots, then
 * only logs both numbers. A null context, an empty endpoint URL or any failure leaves the result
 * null, which is skipped.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.services.system.ApiVersion;
import com.vallemex.sdk.services.system.VallemexSystemService;

public class GetApiVersionTask extends DAsyncTask<String, Integer, ApiVersion> {
    public GetApiVersionTask(Context ctx) {
        this.ctx = ctx;
    }

    static final String TYPE = "BboxDriveMobile";
    private WebSession session;
    private Context ctx;

    @Override
    protected ApiVersion doInBackground(String... params) {
        ApiVersion version = null;
        if (ctx != null) {
            try {
                String url = Constants.apiEndPoint(ctx).toString();
                Logger.t(1).d("URL : " + url);
                if (!TextUtils.isEmpty(url)) {
                    // Constants.apiEndPoint is evaluated again here; the earlier call only
                    // produced the string checked for emptiness.
                    VallemexSystemService zss = new VallemexSystemService(Constants.apiEndPoint(ctx));
                    version = zss.getApiVersion(TYPE);
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }

        return version;
    }

    @Override
    protected void onPostExecute(final ApiVersion result) {
        Logger.t(1).d("버전 : ------------------------------------ " + result);
        Logger.t(1).d("버전 : ------------------------------------ " + (result != null ? result.getVersion() : null));
        if (result == null || TextUtils.isEmpty(result.getVersion())) {
        } else {
            try {
                Logger.t(1).d("버전 : ------------------------------------");
                if (!TextUtils.isEmpty("1.2.0")) {
                    // Dots are removed, so "1.2.0" becomes 120 and a server version "1.3.1"
                    // becomes 131; a non-numeric part throws NumberFormatException, which the
                    // catch logs.
                    int localAppVersion = Integer.parseInt("1.2.0".replace(".", ""));
                    int marketVersion = Integer.parseInt(result.getVersion().replace(".", ""));
                    Logger.t(1).d("버전 : ------------------------------------");
                    Logger.t(1).d("버전 : " + marketVersion + ", " + localAppVersion);
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

}
