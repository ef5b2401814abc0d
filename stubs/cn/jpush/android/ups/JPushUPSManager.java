/*
 * Stand-in for JPush's cn.jpush.android.ups.JPushUPSManager (push SDK, not served). Plain: no push
 * service behind it; it keeps whether push is on and answers with this device's registration id.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.provider.Settings;

public class JPushUPSManager {

    private static boolean on;

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        on = true;
        callBack.onResult(new TokenResult(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), 0));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        on = false;
        callBack.onResult(new TokenResult(null, 0));
    }

    public static boolean isOn() {
        return on;
    }
}
