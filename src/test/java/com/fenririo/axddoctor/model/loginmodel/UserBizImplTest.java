/*
 * Runs two UserBizImpl.login calls for one account with StandIn started, one with the right
 * password and one with a wrong one, and checks each outcome from the slot its own listener writes
 * into a shared array.
 */
package com.fenririo.axddoctor.model.loginmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.bean.User;
import com.fenririo.axddoctor.model.onRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserBizImplTest {

    @Test
    public void loginIsAcceptedWithThePasswordAndRefusedWithout() throws Exception {
        StandIn.start();
        final Object[] outcome = new Object[2];
        new UserBizImpl().login("13800000001", "Axd12345", listener(outcome, 0));
        new UserBizImpl().login("13800000001", "wrong", listener(outcome, 1));

        // Polls up to 200 times at 50 ms, about ten seconds, and runs the main looper each round
        // so that callbacks posted to it get delivered.
        for (int i = 0; i < 200 && (outcome[0] == null || outcome[1] == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1001, ((User) outcome[0]).getData().getUser_id());
        assertEquals("failed: 密码错误", outcome[1]);
    }

    /**
     * Success stores the User, and the other callbacks store a tagged string, so an unexpected
     * outcome fails the assertion while showing what happened.
     */
    private static onRequestListener<User> listener(final Object[] outcome, final int slot) {
        return new onRequestListener<User>() {
            @Override
            public void requestSuccess(User user) {
                outcome[slot] = user;
            }

            @Override
            public void noNetwork() {
                outcome[slot] = "no network";
            }

            @Override
            public void requestFailed(String msg) {
                outcome[slot] = "failed: " + msg;
            }
        };
    }
}
