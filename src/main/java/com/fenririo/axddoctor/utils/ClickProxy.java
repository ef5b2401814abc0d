package com.fenririo.axddoctor.utils;

import android.view.View;

/**
 * Wraps a click listener: a tap within the interval after the last accepted one goes to
 * IAgain instead of the listener.
 */
public class ClickProxy implements View.OnClickListener {

    public interface IAgain {
        void onAgain();
    }

    private final long interval;
    private final View.OnClickListener origin;
    private final IAgain again;
    private long lastClick;

    public ClickProxy(long interval, View.OnClickListener origin, IAgain again) {
        this.interval = interval;
        this.origin = origin;
        this.again = again;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= interval) {
            lastClick = now;
            origin.onClick(v);
        } else if (again != null) {
            again.onAgain();
        }
    }
}
