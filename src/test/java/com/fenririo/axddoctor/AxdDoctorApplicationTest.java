/*
 * Checks the application's activity registry. exit must finish only activities passed to
 * addActivity, and a registered activity that has been destroyed must still be garbage-collected,
 * so the registry cannot keep a strong reference to it.
 */
package com.fenririo.axddoctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class AxdDoctorApplicationTest {

    @Test
    public void exitFinishesRegisteredScreensOnly() {
        Activity registered = Robolectric.buildActivity(Activity.class).setup().get();
        // Never registered, so exit must leave it running.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        AxdDoctorApplication.getInstance2().addActivity(registered);

        AxdDoctorApplication.getInstance2().exit();

        assertTrue(registered.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aClosedScreenIsNotKept() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AxdDoctorApplication.getInstance2().addActivity(screen.get());
        WeakReference<Activity> kept = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Drops the test's own strong reference, leaving the registry as the only holder.
        screen = null;
        // System.gc is only a request, so it is retried up to 20 times, 50 ms apart, stopping once
        // the reference clears.
        for (int i = 0; i < 20 && kept.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(kept.get());
    }
}
