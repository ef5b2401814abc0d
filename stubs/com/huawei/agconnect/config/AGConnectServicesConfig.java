/*
 * Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.config.AGConnectServicesConfig (not
 * served). Plain: reads a setting from the app's manifest meta-data ("client/app_id" → key
 * "client.app_id"), or null when it is absent.
 */
package com.huawei.agconnect.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AGConnectServicesConfig {

    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(path.replace('/', '.'));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
