/*
 * Exercises the me tab and the screens reached from it as doctor 1002, with StandIn started before
 * each test. Most tests build an activity with Robolectric, act on its views, then check the views
 * along with the records in StandIn.state() or the app's shared preferences. Where screens hand
 * results back, the test passes each result on by hand with receiveResult, walking from the me tab
 * to settings and the replace-phone screen and back. waitUntil polls a condition while running the
 * main looper, and EditPasswordActivityTest uses it too.
 */
package com.fenririo.axddoctor.myPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.login.LoginActivity;
import com.fenririo.axddoctor.myPage.my_custom_service.VideoActivity;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The "me" tab and its screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        StandIn.start();
        SPutils.saveString(app, "user_id", "1002");
    }

    @Test
    public void doctorInfoShowsNameAccountAndOneRowPerCenter() throws Exception {
        Activity host = meTab();
        TextView name = host.findViewById(R.id.tv_doctor_name);

        assertEquals("李强（账号：13800000002）", name.getText().toString());
        ListView list = host.findViewById(R.id.listview);
        assertEquals(2 + 1, list.getAdapter().getCount()); // two centers and the footer rows
        View row = list.getAdapter().getView(0, null, list);
        // The first row shows the name of center C02.
        assertEquals(StandIn.state().centerName("C02"), text(row, R.id.tv_hospital));
    }

    @Test
    public void ecgColourIsSavedAndShownAgain() {
        Activity screen = Robolectric.buildActivity(ECGColorSettingActivity.class).setup().get();
        // Choosing red stores "2" under ecg_color_set; "1" is only the default used when reading
        // it back here.
        screen.findViewById(R.id.rl_red).performClick();

        assertEquals("2", SPutils.getString(app, "ecg_color_set", "1"));
        // A new instance must restore the choice from preferences, showing the red mark only.
        Activity again = Robolectric.buildActivity(ECGColorSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_red).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_green).getVisibility());
    }

    @Test
    public void videoListComesFromTheStandIn() throws Exception {
        Activity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.listView);
        // The videos arrive asynchronously, so the test waits for a non-empty list before
        // expecting exactly two entries.
        waitUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("如何抢单评估", text(row, R.id.video_title));
        assertEquals("01:35", text(row, R.id.video_time));
        assertEquals("流量约12.3MB", text(row, R.id.tv3));
    }

    @Test
    public void replacePhoneChangesTheAccountTheSettingsScreenAndTheMeTab() throws Exception {
        // This is the live doctor record, so the phone change made through the app shows on it,
        // and the finally block can put the old number back.
        JsonObject doctor = StandIn.state().doctor("1002");
        Activity host = meTab();
        TextView name = host.findViewById(R.id.tv_doctor_name);
        host.findViewById(R.id.rl_account_number_setting).performClick();
        // Settings is built from the intent the me tab started for a result, so its result can
        // later be handed back to the me tab.
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(PersonCenterSettingActivity.class, open.intent).setup().get();
        Thread.sleep(600); // CleckFastUtils drops a click within 500 ms of the last one
        settings.findViewById(R.id.rl_replace_phone).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ReplacePhoneActivity.class.getName(), request.intent.getComponent().getClassName());

        try {
            Activity replace = Robolectric.buildActivity(ReplacePhoneActivity.class, request.intent).setup().get();
            ((EditText) replace.findViewById(R.id.et_new_phone)).setText("13900000009");
            ((EditText) replace.findViewById(R.id.et_code)).setText("135790");
            replace.findViewById(R.id.btn_replace_phone).performClick();
            // The replace screen finishes once the server accepts the new number and code.
            waitUntil(replace::isFinishing);

            assertEquals("13900000009", doctor.get("login_name").getAsString());
            // Handing the replace screen's result to settings must update its phone number text.
            shadowOf(settings).receiveResult(request.intent, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
            assertEquals("13900000009", text(settings.getWindow().getDecorView(), R.id.tv_phone_number));

            // The back press sets the settings result, which is then passed to the me tab, whose
            // name line must reload with the new account.
            settings.onBackPressed();
            shadowOf(host).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
            waitUntil(() -> name.getText().toString().contains("13900000009"));
            assertEquals("李强（账号：13900000009）", name.getText().toString());
        } finally {
            // Both fields are restored even when an assertion fails, because other tests read this
            // doctor's account.
            doctor.addProperty("login_name", "13800000002");
            doctor.addProperty("phone", "13800000002");
        }
    }

    @Test
    public void logoutOpensLoginAndEndsTheSession() {
        // A stored password in the axd preferences, which logout must remove.
        app.getSharedPreferences("axd", Context.MODE_PRIVATE).edit().putString("pass_word", "Axd12345").apply();
        Activity settings = settings("13800000002");
        settings.findViewById(R.id.setting_finish).performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity is started with flag 1.
        assertEquals(1, next.getIntExtra("flag", 0));
        assertEquals("", SPutils.getString(app, "user_id", ""));
        assertEquals(null, app.getSharedPreferences("axd", Context.MODE_PRIVATE).getString("pass_word", null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackTextReachesTheStandIn() throws Exception {
        Activity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_feedback)).setText("波形放大后卡顿");
        publish.findViewById(R.id.btn_publish).performClick();
        waitUntil(publish::isFinishing);

        List<byte[]> uploads = StandIn.state().crashLogs;
        // The feedback must arrive as the last entry of crashLogs, decoded here as UTF-8.
        assertEquals("波形放大后卡顿", new String(uploads.get(uploads.size() - 1), StandardCharsets.UTF_8));
    }

    /** The me tab in a plain host, once the doctor's info has loaded. */
    private static Activity meTab() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new PersonCenterFragment()).commitNow();
        TextView name = host.findViewById(R.id.tv_doctor_name);
        // The name line is filled once the doctor's info has loaded.
        waitUntil(() -> name.length() > 0);
        return host;
    }

    private Activity settings(String phone) {
        Intent intent = new Intent(app, PersonCenterSettingActivity.class).putExtra("phone", phone);
        return Robolectric.buildActivity(PersonCenterSettingActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 50 ms sleep, about ten seconds, with queued main-looper work run
        // each round; the final assertion fails with "timed out" if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
