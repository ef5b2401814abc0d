/*
 * Checks what happens when a grabbed task's countdown runs out, under a landscape tablet screen
 * configuration. The first test requires only that CountDownService accepts a restart with a null
 * intent. The second opens a type 7 task in QingDanActivity, runs the CountDownService that
 * opening starts and advances the main looper by its count_down_time. It then expects the timeout
 * dialog, the task back at status 0 and the screen finishing. The third opens five screens on type
 * 12 tasks, sends the CountDown_service broadcast marked as finished, and expects each task reset
 * and each screen's dialog to lead to MainActivity.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import blb.HRBinData.main.others.PlayBackTools;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** A grabbed task has 300 s: at the end every open screen of it puts it back and says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CountDownTest {

    @Test
    public void aCountdownServiceRestartedWithoutItsIntentStaysUp() {
        // There is no assertion: the test passes as long as onStartCommand with a null intent does
        // not throw.
        Robolectric.buildService(CountDownService.class).create().get().onStartCommand(null, 0, 1);
    }

    @Test
    public void theEcgScreenPutsTheTaskBackWhenItsCountdownEnds() throws Exception {
        Application app = Screens.login("1001");
        JsonObject task = Screens.task("3002", 7, "C01", null);
        QingDanActivity screen = Screens.open(app, task);
        // Opening the screen grabs the task, moving its status to 2, and starts CountDownService.
        Screens.waitFor(() -> "2".equals(State.s(task, "task_status")));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CountDownService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the test creates and starts it from the
        // recorded intent.
        Robolectric.buildService(CountDownService.class, started).create().startCommand(0, 1);

        // Advancing the looper by the intent's count_down_time seconds lets the countdown reach
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(started.getIntExtra("count_down_time", 0)));
        TimerDialog dialog = (TimerDialog) ShadowDialog.getLatestDialog();
        assertEquals("您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。", shadowOf(dialog).getMessage().toString());
        Screens.waitFor(() -> "0".equals(State.s(task, "task_status")));
        // Seven more seconds must pass before the screen is expected to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachOpenScreenOfTheTaskPutsItBackAndLeadsToTheTaskList() throws Exception {
        Application app = Screens.login("1001");
        String[] ecgIds = {"3003", "3004", "3005", "3006", "3007"};
        Class<?>[] screens = {XinDianHuiFangActivity.class, JiWangXinDianTuActivity.class, HuiYuanJiBenXinXiActivity.class,
                SetMeasureParaActivity.class, Comments.class};
        JsonObject[] tasks = new JsonObject[ecgIds.length];
        Activity[] open = new Activity[ecgIds.length];
        for (int i = 0; i < ecgIds.length; i++) {
            tasks[i] = Screens.task(ecgIds[i], 12, "C01", "1001");
            // Each screen gets an ecg_id, task type 12 and a data URL on the host named by the
            // axddoctor.host system property.
            Intent intent = new Intent(app, screens[i]).putExtra("ecg_id", ecgIds[i]).putExtra("task_type", "12")
                    .putExtra("data", "https://" + System.getProperty("axddoctor.host") + "/ecg/" + ecgIds[i] + ".bin");
            open[i] = (Activity) Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
        }

        // The broadcast carries time 0 and onFinish true; setPackage limits delivery to this app's
        // receivers.
        app.sendBroadcast(new Intent("CountDown_service").putExtra("time", "00:00").putExtra("time_int", 0).putExtra("onFinish", true)
                .setPackage(app.getPackageName()));
        // Runs the receivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ecgIds.length; i++) {
            final JsonObject task = tasks[i];
            Screens.waitFor(() -> "0".equals(State.s(task, "task_status")));
        }
        for (Activity screen : open) {
            // Several dialogs are shown at once, so each screen's TimerDialog is found by matching
            // its context's base context to that screen.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof TimerDialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen).findFirst().get();
            // Type 12 tasks get the audit wording of the message, while the type 7 task above gets
            // the assessment wording.
            assertEquals("您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。", shadowOf(dialog).getMessage().toString());
            // Confirming the dialog must start MainActivity from that screen.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
