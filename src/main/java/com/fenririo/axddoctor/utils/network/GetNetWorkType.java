/*
 * Classifies the active connection by type, then by the name in its extra info.
 */
package com.fenririo.axddoctor.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型：-1 无网络，1 WIFI，2 wap，3 net，4 其它移动网络。
 */
public class GetNetWorkType {

    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network and an active but unconnected one both give -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // On mobile networks the extra info is the APN name. For example, "cmwap" ends in wap and
        // gives 2, and "3gnet" gives 3. A null is treated as empty, and mobile then falls through
        // to 4.
        String extra = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && extra.endsWith("wap")) {
            return 2;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && extra.endsWith("net")) {
            return 3;
        }
        return 4;
    }
}
