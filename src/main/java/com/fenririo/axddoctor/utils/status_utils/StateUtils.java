/*
 * Two static helpers that change the status bar of the given activity's window. Each does nothing
 * below its API level.
 */
package com.fenririo.axddoctor.utils.status_utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar appearance of a screen. */
public class StateUtils {

    /** Lays the screen out under a transparent status bar. */
    public static void changeState(Activity activity) {
        // Below API 21 nothing changes, and the status bar keeps its theme look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag would override setStatusBarColor, so it is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Fullscreen layout lets content draw under the status bar, so the screen's top views
            // must leave room for it. Stable layout keeps the insets steady.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Colours the status bar and draws its text dark (true) or light (false). */
    public static void setDarkStatusBarText(Activity activity, boolean dark, int colorRes) {
        // Dark status bar text needs API 23, so older devices get neither the colour nor the text
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
            View decor = window.getDecorView();
            // Reads the current flags and flips only the light-bar bit, so the layout flags set by
            // changeState survive.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
