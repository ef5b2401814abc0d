package org.song.videoplayer;

/**
 * Stands in for org.song.videoplayer.PlayListener of the QSVideoPlayer library: what a
 * DemoQSVideoView reports (status codes and modes are the constants of DemoQSVideoView).
 */
public interface PlayListener {

    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int type, Integer... obj);
}
