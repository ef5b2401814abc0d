package org.song.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.song.videoplayer.rederview.testApplication;

/**
 * Stands in for org.song.videoplayer.DemoQSVideoView of the QSVideoPlayer library: a video view
 * over Android's MediaPlayer. Tapping the picture pauses or resumes; the corner button enters or
 * leaves window fullscreen.
 */
public class DemoQSVideoView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;
    public static final int MODE_WINDOW_NORMAL = 100;
    public static final int MODE_WINDOW_FULLSCREEN = 101;

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private PlayListener playListener;
    private String url;
    private int status = STATE_NORMAL;
    private int mode = MODE_WINDOW_NORMAL;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == STATE_PLAYING) {
                    pause();
                } else {
                    play();
                }
            }
        });
        TextView full = new TextView(context);
        full.setText("全屏");
        full.setTextColor(Color.WHITE);
        full.setPadding(24, 12, 24, 12);
        addView(full, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_WINDOW_FULLSCREEN) {
                    quitWindowFullscreen();
                } else {
                    enterWindowFullscreen();
                }
            }
        });
    }

    /** Picks the decoder; this stand-in has only one (Android's MediaPlayer), so any value gives it. */
    public void setiMediaControl(int mediaControl) {
    }

    /** The video address and its title (the title is shown by the caller's own views). */
    public void setUp(String url, Object... objects) {
        if (player != null && !url.equals(this.url)) {
            release();
        }
        this.url = url;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void play() {
        for (DemoQSVideoView other : testApplication.qSVideoViews) {
            if (other != this) {
                other.pause();
            }
        }
        if (player != null) {
            if (status == STATE_PAUSE || status == STATE_AUTO_COMPLETE) {
                player.start();
                setStatus(STATE_PLAYING);
            }
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setStatus(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setStatus(STATE_AUTO_COMPLETE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setStatus(STATE_ERROR);
                return true;
            }
        });
        try {
            player.setDataSource(url);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            setStatus(STATE_PREPARING);
        } catch (Exception e) {
            release();
            setStatus(STATE_ERROR);
        }
    }

    public void pause() {
        if (player != null && status == STATE_PLAYING) {
            player.pause();
            setStatus(STATE_PAUSE);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            setStatus(STATE_NORMAL);
        }
        testApplication.qSVideoViews.remove(this);
    }

    public void enterWindowFullscreen() {
        if (mode == MODE_WINDOW_FULLSCREEN || !(getContext() instanceof Activity) || getParent() == null) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_WINDOW_FULLSCREEN);
    }

    public void quitWindowFullscreen() {
        if (mode != MODE_WINDOW_FULLSCREEN) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        setMode(MODE_WINDOW_NORMAL);
    }

    /**
     * Only status and mode changes reach the listener: this stub never calls onEvent, unlike
     * QSVideoPlayer, which reports player events through it.
     */
    private void setStatus(int status) {
        this.status = status;
        if (playListener != null) {
            playListener.onStatus(status);
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
        if (playListener != null) {
            playListener.onMode(mode);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
