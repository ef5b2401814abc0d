/*
 * Drives EditPasswordActivity as doctor 1003 and checks both the screen's reactions and the
 * password held in StandIn.state(). open() keeps a deep copy of the doctor before each test, and
 * restore() writes its password and pwd_type back afterwards, because a successful change alters
 * the shared record the other tests expect. submit() fills the three fields and presses the finish
 * button. Input errors are read at once from the app's custom toast view, while server answers are
 * awaited with waitUntil.
 */
package com.fenririo.axddoctor.myPage;

import static com.fenririo.axddoctor.myPage.PersonCenterTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.login.LoginActivity;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password (doctor 1003, password "123456") against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private JsonObject doctor;
    private Activity screen;

    @Before
    public void open() {
        // A deep copy is needed because doctor() returns the live object that the app's request
        // changes, as restore() relies on when it writes into it.
        doctor = StandIn.state().doctor("1003").deepCopy();
        // The saved user_id makes the screen act for doctor 1003.
        SPutils.saveString(app, "user_id", "1003");
        screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
    }

    @After
    public void restore() {
        JsonObject now = StandIn.state().doctor("1003");
        now.add("password", doctor.get("password"));
        now.add("pwd_type", doctor.get("pwd_type"));
    }

    @Test
    public void newPasswordIsSavedAndLoginOpens() throws Exception {
        submit("123456", "Axd54321", "Axd54321");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Axd54321", StandIn.state().doctor("1003").get("password").getAsString());
        // A successful change clears the saved user_id, ending the session.
        assertEquals("", SPutils.getString(app, "user_id", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inputRulesStopTheRequest() {
        submit("", "Axd54321", "Axd54321");
        assertEquals("原密码不能为空", myToastText());
        submit("123456", "Axd54321", "Axd54322");
        assertEquals("两次输入的新密码不一致，请重新输入", myToastText());
        // Each value breaks one rule: no uppercase letter, no lowercase letter, no digit, only
        // seven characters, a character that is neither letter nor digit, and seventeen
        // characters.
        for (String weak : new String[]{"abcdefg1", "ABCDEFG1", "Abcdefgh", "Abc1234", "Abcdef1!", "Abcdefgh123456789"}) {
            submit("123456", weak, weak);
            // These checks run before any request, so the toast is read without waiting.
            assertEquals(weak, "新密码必须为8-16位字符，并且含大写字母+小写字母+数字", myToastText());
        }
        // No screen was started and the stored password is unchanged, so none of these inputs
        // reached the server.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals("123456", StandIn.state().doctor("1003").get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheSessionStays() throws Exception {
        submit("654321", "Axd54321", "Axd54321");
        // Only the server side holds the old password, so the test waits for this message, read
        // with getTextOfLatestToast rather than myToastText.
        waitUntil(() -> "原密码输入错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals("1003", SPutils.getString(app, "user_id", ""));
        assertEquals("123456", StandIn.state().doctor("1003").get("password").getAsString());
    }

    private void submit(String old, String new1, String new2) {
        ((EditText) screen.findViewById(R.id.oldpassowrd)).setText(old);
        ((EditText) screen.findViewById(R.id.newpassword1)).setText(new1);
        ((EditText) screen.findViewById(R.id.newpassword2)).setText(new2);
        screen.findViewById(R.id.editpassword_finish22).performClick();
    }

    /**
     * Treats the first child of the latest toast's custom view as a TextView, so it works only for
     * toasts built with such a view.
     */
    private static String myToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }
}
