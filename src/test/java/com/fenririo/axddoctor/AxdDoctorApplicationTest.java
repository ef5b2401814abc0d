package com.fenririo.axddoctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxdDoctorApplicationTest {

    @Test
    public void exitFinishesRegisteredScreensOnly() {
        Activity registered = Robolectric.buildActivity(Activity.class).setup().get();
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        AxdDoctorApplication.getInstance2().addActivity(registered);

        AxdDoctorApplication.getInstance2().exit();

        assertTrue(registered.isFinishing());
        assertFalse(login.isFinishing());
    }
}
