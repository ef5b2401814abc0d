package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import blb.HRBinData.main.others.PlayBackTools;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.State;

/** What the task screens' tests share: a logged-in doctor against the stand-in, and waiting on replies. */
class Screens {

    /** Starts the stand-in, grants network and storage (as installed) and logs doctor userId in (SP user_id is the token). */
    static Application login(String userId) {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPutils.saveString(app, "user_id", userId);
        return app;
    }

    /** Adds a task on a record to the stand-in, held by a doctor unless heldBy is null. */
    static JsonObject task(String ecgId, int type, String center, String heldBy) {
        synchronized (StandIn.state()) {
            JsonObject task = StandIn.start().tasks.addTask(ecgId, type, center);
            if (heldBy != null) {
                task.addProperty("task_status", "2");
                task.addProperty("receive_doctor_id", heldBy);
                task.addProperty("receive_time", State.now());
            }
            return task;
        }
    }

    /** Opens a stand-in task as the task list does (types 7/10/11/12). */
    static QingDanActivity open(Application app, JsonObject task) {
        return Robolectric.buildActivity(QingDanActivity.class, new Intent(app, QingDanActivity.class)
                .putExtra("task_id", State.s(task, "task_id")).putExtra("task_type", State.s(task, "task_type"))
                .putExtra("ecg_id_new", State.s(task, "ecg_id"))).setup().get();
    }

    /** Waits until the screen has drawn the record's recording (lead I, sample 7, as the library reads it). */
    static void waitForDrawing(Activity screen, String ecgId) throws InterruptedException {
        byte[] bin = StandIn.state().ecgBytes(StandIn.state().record(ecgId));
        TextView speed = screen.findViewById(R.id.horizontalSpeedInfo);
        waitFor(() -> speed.getText().length() > 0 && PlayBackTools.getInstance().getTargetSourceData(0) != null
                && PlayBackTools.getInstance().getTargetSourceData(0)[7] == (short) ((bin[2 * 12 * 7] & 0xff) | (bin[2 * 12 * 7 + 1] << 8)));
    }

    /** A tap, past the screens' 500 ms double-tap guard (CleckFastUtils reads the real clock). */
    static void click(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the HTTP replies and downloads are real). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
