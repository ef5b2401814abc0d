package com.fenririo.axddoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenririo.axddoctor.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the launcher, LoginActivity, in Robolectric against the
 * backend stand-in (started in-process, the address setting pointing at it), prints the texts the
 * screen shows and saves target/screens/login.png. With -Daxddoctor.login=ACCOUNT:PASSWORD it then
 * logs in through the screen and does the same for the main screen (target/screens/main.png).
 * Not a test (its name doesn't match surefire's patterns): run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StandIn.start();
        System.out.println("stand-in: https://" + System.getProperty("axddoctor.host") + "  push port " + System.getProperty("axddoctor.push.port"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show("login", login);

        String account = System.getProperty("axddoctor.login");
        if (account == null) {
            return;
        }
        // A limit of two keeps any later colon in the password, so "u:p:q" gives account "u" and
        // password "p:q". With no colon the password is empty.
        String[] a = account.split(":", 2);
        ((EditText) login.findViewById(R.id.login_username)).setText(a[0]);
        ((EditText) login.findViewById(R.id.login_password)).setText(a.length > 1 ? a[1] : "");
        ((CheckBox) login.findViewById(R.id.contract)).setChecked(true);
        // Granted before the click so that the login isn't held at a phone-state permission
        // request.
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        login.findViewById(R.id.login).performClick();
        Intent next = null;
        // Polls up to 100 times, each after at least 100 ms of idling, which gives the login reply
        // about ten seconds or more.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(login).getNextStartedActivity();
        }
        // No activity started in time, so the login screen is captured again and whatever error
        // dialog or text it now shows gets printed instead.
        if (next == null) {
            show("login", login);
            return;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the main screen's own loads time to come back before it is captured.
        idle(3000);
        show("main", main);
    }

    private static void idle(long millis) throws InterruptedException {
        // The loop runs at least once even for zero millis, running due main-looper tasks and then
        // sleeping 50 ms so other threads can post. The last idle after the deadline catches
        // anything posted during the final sleep.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String name, Activity activity) throws Exception {
        idle(500);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                System.out.println("-- dialog");
                print(d.getWindow().getDecorView());
            }
        }
        View v = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup must already have measured it,
        // since a zero width or height makes createBitmap throw. The class's native graphics mode
        // makes the drawing real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("-> " + png);
    }

    private static void print(View v) {
        // Returning here also skips the children, so nothing inside a hidden or gone group is
        // printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (t instanceof CheckBox) {
                text = (((CheckBox) t).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (!text.trim().isEmpty()) {
                System.out.println("  " + text.replace("\n", " / "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
