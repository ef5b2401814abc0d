/*
 * Stand-in for JPush's cn.jpush.android.ups.JPushUPSManager (push SDK, not served). Plain: no push
 * service behind it; turning push on answers with this device's id as the token, off with none.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.provider.Settings;

public class JPushUPSManager {

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        callBack.onResult(new TokenResult(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), 0));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        callBack.onResult(new TokenResult(null, 0));
    }
}
