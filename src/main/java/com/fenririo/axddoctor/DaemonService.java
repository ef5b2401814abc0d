/*
 * Holds a partial wake lock from the first start command until the service is destroyed.
 */
package com.fenririo.axddoctor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * 保活服务：持有 CPU 唤醒锁，锁屏后推送长连接和任务倒计时仍能运行；被杀后由系统重启。
 */
public class DaemonService extends Service {

    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands reuse the held lock, so the single release in onDestroy balances
        // it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "axddoctor:daemon");
            wakeLock.acquire();
        }
        // The system recreates the service after a kill; the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }
}
