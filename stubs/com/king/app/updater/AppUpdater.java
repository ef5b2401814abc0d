/*
 * Stand-in for AppUpdater (com.king.app.updater, 1.0.x API; not served): the members the app calls.
 * It downloads the APK with okhttp3 into the app's download folder and then, if asked, opens the
 * system installer on it.
 */
package com.king.app.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdater {

    private final Context context;
    private final Builder config;

    private AppUpdater(Context context, Builder config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void start() {
        final File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), config.filename);
        if (apk.exists() && !config.reDownload) {
            install(apk);
            return;
        }
        apk.delete();
        // The download runs on OkHttp's own thread, with no service and no progress reported. The
        // AppUpdater library instead downloads in a service that shows its progress in a
        // notification.
        new OkHttpClient().newCall(new Request.Builder().url(config.url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("AppUpdater", "download failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("AppUpdater", "download failed: HTTP " + response.code());
                    response.close();
                    return;
                }
                File part = new File(apk.getPath() + ".part");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
                if (part.renameTo(apk)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                }
            }
        });
    }

    private void install(File apk) {
        if (!config.installApk) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        private String url;
        private String filename;
        private boolean installApk = true;
        private boolean reDownload;
        private int notificationIcon;

        public Builder setInstallApk(boolean installApk) {
            this.installApk = installApk;
            return this;
        }

        public Builder serUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        /**
         * The icon is only stored and never shown, since this stub posts no notification;
         * AppUpdater uses it for its download notification.
         */
        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setReDownload(boolean reDownload) {
            this.reDownload = reDownload;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, this);
        }
    }
}
