/*
 * Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId (not served). Plain: no push service
 * behind it; it holds this device's push token per app id until the token is deleted.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;

public class HmsInstanceId {

    private static final Map<String, String> TOKENS = new HashMap<>();

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public synchronized void deleteToken(String appId, String scope) throws ApiException {
        if (appId == null) {
            throw new ApiException("no app id");
        }
        TOKENS.remove(appId + "/" + scope);
    }
}
