package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.history.DiagnosisResultPreviewActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/**
 * The qualifiers give a 1280 by 800 dp landscape mdpi device, so the screen inflates its landscape
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QingDanActivityTest {

    @Test
    public void openingATaskGrabsItAndDrawsItsEcg() throws Exception {
        Application app = Screens.login("1001");
        // heldBy null leaves the type 7 task unclaimed, so opening it as doctor 1001 must claim
        // it.
        JsonObject task = Screens.task("3001", 7, "C01", null);
        QingDanActivity screen = Screens.open(app, task);
        Screens.waitForDrawing(screen, "3001");

        assertEquals("2", State.s(task, "task_status"));
        assertEquals("1001", State.s(task, "receive_doctor_id"));
        assertEquals("Mason-Likar 改良导联体系", ((TextView) screen.findViewById(R.id.tv_lead_model)).getText().toString());
        // The downloaded recording lands at ECGDownLoad/<ecg_id>.bin on external storage and must
        // match the served bytes exactly.
        File file = new File(Environment.getExternalStorageDirectory(), "ECGDownLoad/3001.bin");
        assertArrayEquals(StandIn.state().ecgBytes(StandIn.state().record("3001")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theButtonsOpenTheAssessAndReportScreens() throws Exception {
        Application app = Screens.login("1001");
        QingDanActivity screen = Screens.open(app, Screens.task("3001", 7, "C01", null));
        Screens.waitForDrawing(screen, "3001");

        Screens.click(screen.findViewById(R.id.tv_pinggu));
        Intent assess = shadowOf(screen).getNextStartedActivity();
        assertEquals(QiangDanPingGuActivity.class.getName(), assess.getComponent().getClassName());
        assertEquals("3001", assess.getStringExtra("ecg_id"));
        assertEquals("张建国", assess.getStringExtra("member_name"));
        // The first preview fetches the measurements first; it passes the task type like the direct path.
        Screens.click(screen.findViewById(R.id.tv_preview));
        // The preview opens only after a reply. The condition therefore peeks, which leaves the
        // intent queued for getNextStartedActivity to take.
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiagnosisResultPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("7", preview.getStringExtra("task_type"));
    }

    @Test
    public void anAuditTaskShowsTheAssessmentAndOpensTheAuditScreen() throws Exception {
        Application app = Screens.login("1002");
        QingDanActivity screen = Screens.open(app, Screens.task("3004", 10, "C02", null));
        Screens.waitForDrawing(screen, "3004");

        // Doctor 1002 auditing a type 10 task sees the earlier assessment in a dialog, with the
        // assessing doctor's name and centre.
        Screens.click(screen.findViewById(R.id.ll_top_pinggu));
        View assessment = ShadowDialog.getLatestDialog().findViewById(R.id.tv_pinggu_yisheng);
        assertEquals("王敏，远程心电评估中心", ((TextView) assessment).getText().toString());
        // For type 10 the same button opens the audit screen instead of the assess screen seen for
        // type 7.
        Screens.click(screen.findViewById(R.id.tv_pinggu));
        Intent audit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShenHeXinDianPingGuActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals("10", audit.getStringExtra("task_type"));
    }

    @Test
    public void theMemberPopupShowsTheMemberAndTheMeasurements() throws Exception {
        Application app = Screens.login("1001");
        QingDanActivity screen = Screens.open(app, Screens.task("3001", 7, "C01", null));
        Screens.waitForDrawing(screen, "3001");

        Screens.click(screen.findViewById(R.id.ll_huiyuan_xinxi));
        // Polls until the latest dialog is the one holding the measurement field, not just any
        // dialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tezheng_canshu) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Age goes through State.age from the birth date, so the expected text does not drift with
        // the current date.
        assertEquals("张建国（男/" + State.age("1958-03-12") + "/13700000001）", text(popup, R.id.tv_name_sex_age));
        // Only the first three measurement lines are fixed; anything after them is not checked.
        assertTrue(text(popup, R.id.tv_tezheng_canshu).startsWith("平均心率：72bpm\nPR间期：156ms\nQRS电轴：60度"));
        assertEquals("否", text(popup, R.id.tv_shifou_zhiru_qiboqi));
    }

    @Test
    public void measuringStampsThePrintAreaOnTheRecord() throws Exception {
        Application app = Screens.login("1001");
        // Removing the stamp first means the later wait on has("stamp") can only pass once
        // measuring writes a new one.
        JsonObject record = StandIn.state().record("3001");
        synchronized (StandIn.state()) {
            record.remove("stamp");
        }
        QingDanActivity screen = Screens.open(app, Screens.task("3001", 7, "C01", null));
        Screens.waitForDrawing(screen, "3001");

        Screens.click(screen.findViewById(R.id.tv_celiang));
        Screens.waitFor(() -> screen.findViewById(R.id.ll_set_print_area).getVisibility() == View.VISIBLE);
        Screens.click(screen.findViewById(R.id.tv_ok));
        Screens.waitFor(() -> record.has("stamp"));
        // The stamp keeps its filter list as JSON array text, read here through State.s.
        assertEquals("[\"filterBase\",\"filter50\"]", State.s(record.getAsJsonObject("stamp"), "filter"));
        assertEquals("0.0", State.s(record.getAsJsonObject("stamp"), "start_time"));
    }

    @Test
    public void aTaskAnotherDoctorHoldsCanBeTakenBack() throws Exception {
        Application app = Screens.login("1001");
        // The task is already held by 1002, so doctor 1001 opening it gets the take-back prompt
        // instead of a drawing, and no waitForDrawing is used.
        JsonObject task = Screens.task("3008", 7, "C01", "1002");
        QingDanActivity screen = Screens.open(app, task);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("已被抢单，是否收回心电任务", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.waitFor(() -> "0".equals(State.s(task, "task_status")));
        Screens.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
