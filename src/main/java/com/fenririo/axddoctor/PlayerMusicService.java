/*
 * Loops a bundled raw sound at zero volume from the first start command until the service is
 * destroyed, then stops and frees the player.
 */
package com.fenririo.axddoctor;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 保活服务：静音循环播放一段音频，让进程在后台保持前台播放状态，不被系统回收。
 */
public class PlayerMusicService extends Service {

    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.renwutixing_kaiguan);
            // create returns null on failure; the field then stays null and the next start command
            // tries again.
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0f, 0f);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
