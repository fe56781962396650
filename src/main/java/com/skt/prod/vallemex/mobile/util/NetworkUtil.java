/*
 * Answers network questions from Android system services: it finds an interface's hardware address
 * by name, and it reads the active network from ConnectivityManager to say whether one is usable
 * and whether it is Wi-Fi. Each public method catches and logs exceptions and falls back to a
 * fixed result ("", false or -1) instead of throwing. The two connectivity checks share
 * connectivityManager, which gives null for a null context.
 */
package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * NetworkUtil class.
 *
 */
public class NetworkUtil {

    static ConnectivityManager connectivityManager(Context context) {
        ConnectivityManager connManager = null;

        if (context == null) {
            return connManager;
        }

        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connManager;
    }

    public static String macAddress(String interfaceName) {
        String strMacAddress = "";

        // The interface name is matched case-insensitively. An empty name returns
        // "".
        if (TextUtils.isEmpty(interfaceName)) {
            return strMacAddress;
        }

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the first interface whose name matches is formatted, since the loop breaks
                // after it; no match leaves the empty string.
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // Each byte becomes two uppercase hex digits, with a colon between bytes but
                    // not after the last; bytes 0x0A, 0x1B, 0xFF give "0A:1B:FF", because %X
                    // prints a negative byte as its unsigned value.
                    buf.append(String.format("%02X%s", mac[idx], (idx < mac.length - 1) ? ":" : ""));
                }
                strMacAddress = buf.toString();
                break;
            }
        } catch (Exception e) {
            // Any failure here, including an interface that reports no hardware address, returns
            // the empty string.
            Logger.e(e, "error");
        }

        return strMacAddress;
    }

    public static boolean isAvailable(Context context) {
        boolean retValue = false;
        try {
            ConnectivityManager connManager = connectivityManager(context);
            if (connManager == null) {
                return retValue;
            }

            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Any one of the three states is enough, so a network that is still connecting also
            // counts as available.
            if (info != null
                    && (info.isAvailable() || info.isConnected() || info.isConnectedOrConnecting())) {
                retValue = true;
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return retValue;
    }

    /**
     * Get Connection Type
     *
     * @param context
     * @return 1 for Wi-Fi, 0 for any other connection, -1 when not connected
     */
    public static int getConnectionType(Context context) {
        // -1 is kept when there is no connectivity service, no active network, or an active
        // network that is not both available and connected.
        int connectionType = -1;
        try {
            ConnectivityManager connManager = connectivityManager(context);
            if (connManager == null) {
                return connectionType;
            }

            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                // Only TYPE_WIFI yields 1; the mobile, WiMAX and default branches all give 0, so
                // every other connected type counts as non-Wi-Fi.
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        connectionType = 0;
                        break;

                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        connectionType = 0;
                        break;

                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        connectionType = 0;
                        break;

                    case ConnectivityManager.TYPE_MOBILE_MMS:
                        connectionType = 0;
                        break;

                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        connectionType = 0;
                        break;

                    case ConnectivityManager.TYPE_WIFI:
                        connectionType = 1;
                        break;

                    case ConnectivityManager.TYPE_WIMAX:
                        connectionType = 0;
                        break;

                    default:
                        connectionType = 0;
                        break;
                }

            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return connectionType;

    }

}
