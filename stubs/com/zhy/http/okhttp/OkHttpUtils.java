/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: the members
 * the app calls, doing the real form POST through okhttp3 and answering on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient okHttpClient;
    private static Handler delivery;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static void runOnMain(Runnable runnable) {
        synchronized (OkHttpUtils.class) {
            if (delivery == null) {
                delivery = new Handler(Looper.getMainLooper());
            }
        }
        delivery.post(runnable);
    }
}
