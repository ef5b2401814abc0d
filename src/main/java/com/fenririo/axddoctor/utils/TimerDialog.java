/*
 * A dialog that back and outside taps can't cancel, whose button can show a countdown.
 * setPositiveButton stores the label and the default seconds. setButtonType must run after show,
 * because getButton returns null before the dialog builds its buttons. It then ticks once a second
 * on the main thread, rewriting the label until zero and optionally pressing the button. dismiss
 * removes the pending tick.
 */
package com.fenririo.axddoctor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * A notice whose button counts its seconds down on its label ("我知道了(6)") and, when asked to,
 * presses itself at zero.
 */
public class TimerDialog extends AlertDialog {

    /**
     * Bound to the main looper, so every tick touches the button on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence positiveText;
    private int positiveSeconds;
    private Runnable tick;

    public TimerDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, int seconds) {
        positiveText = text;
        positiveSeconds = seconds;
        setButton(BUTTON_POSITIVE, text, listener);
    }

    /** Counts the button's seconds down from {@code seconds}; at zero it is clicked if {@code autoClick}. */
    public void setButtonType(int which, int seconds, final boolean autoClick) {
        final Button button = getButton(which);
        if (button == null) {
            return;
        }
        // For the positive button the stored label is used, because the button's current text may
        // already carry a count suffix from an earlier countdown.
        final CharSequence text = which == BUTTON_POSITIVE && positiveText != null ? positiveText : button.getText();
        // A one-element array lets the anonymous Runnable decrement the count. Zero or fewer
        // seconds fall back to the stored value. For example, setButtonType(BUTTON_POSITIVE, 0,
        // true) after setPositiveButton(..., 6) counts from 6.
        final int[] left = {seconds > 0 ? seconds : positiveSeconds};
        // Cancels the earlier countdown, if any, so only the latest call keeps ticking.
        handler.removeCallbacks(tick);
        tick = new Runnable() {
            @Override
            public void run() {
                // Stops as soon as the dialog is no longer showing, so no tick reposts itself
                // after hide.
                if (!isShowing()) {
                    return;
                }
                // Starting at 3, the label shows (3), (2) and (1) a second apart. The next tick
                // restores the plain label and, if autoClick is set, clicks, about three seconds
                // after the call.
                if (left[0] > 0) {
                    button.setText(text + "(" + left[0] + ")");
                    left[0]--;
                    handler.postDelayed(this, 1000);
                } else {
                    button.setText(text);
                    if (autoClick) {
                        button.performClick();
                    }
                }
            }
        };
        // The first tick runs at once, so the count appears without a one-second delay.
        tick.run();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        super.dismiss();
    }
}
