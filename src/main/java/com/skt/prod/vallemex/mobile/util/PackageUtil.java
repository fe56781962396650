package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * PackageUtil class.
 *
 */
public class PackageUtil {

    public static Boolean installed(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return Boolean.FALSE;
        }

        try {
            // Only success matters and the returned info is discarded; a missing package throws
            // NameNotFoundException, which is logged and yields FALSE.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return Boolean.TRUE;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e, "error");
        }

        return Boolean.FALSE;
    }
    
    public static boolean isTStoreAvailable(Context context) {
        boolean retValue = false;
        try {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse("tstore://"));  
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(mIntent, 0 );    
            // One or more resolving activities means the scheme can be opened; an exception, such
            // as one from a null context, is logged and gives false.
            if (list != null && list.size() > 0) {
                retValue = true;
            }
        } catch (Exception e) {
            Logger.e(e, "error");
            return retValue;
            
        }

        return retValue;
    }
}
