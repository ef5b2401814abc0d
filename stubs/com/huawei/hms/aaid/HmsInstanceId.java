/*
 * Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId (not served). Plain: no push service
 * behind it, so there is no token to delete; like HMS it refuses a call without an app id.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("missing app id");
        }
    }
}
