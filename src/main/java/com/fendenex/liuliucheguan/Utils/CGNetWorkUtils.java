package com.fendenex.liuliucheguan.Utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class CGNetWorkUtils {
    /**
     * A null context, or a device without Wi-Fi, gives false. Otherwise this is true while Wi-Fi is
     * connected or still connecting.
     */
    public static boolean isWiFiNetWorking(Context mContext) {
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
