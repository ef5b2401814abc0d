package com.fenririo.axddoctor.taskList;

import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.await;
import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.click;
import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.copyRecord;
import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.heldTask;
import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.pick;
import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.shown;
import static com.fenririo.axddoctor.taskList.QiangDanPingGuActivityTest.timer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;
import server.State;

/** The audit screen and its modify-and-submit screen against the stand-in, doctor 1002 (audits C02, QC). */
@RunWith(RobolectricTestRunner.class)
public class ShenHeXinDianPingGuActivityTest {

    private StandInServer server;

    @Before
    public void login() {
        server = StandIn.start();
        SPutils.saveString(RuntimeEnvironment.getApplication(), "user_id", "1002");
        // is_first_count_down is static and outlives a test. The countdown test needs it true so
        // the extension is offered, and it turns false once used.
        QingDanActivity.is_first_count_down = true;
    }

    @After
    public void removeCopies() {
        QiangDanPingGuActivityTest.removeCopies(server);
    }

    @Test
    public void approveKeepsTheAssessmentAndTakesTheTaskOffTheList() {
        JsonObject task = heldTask(server, "3004", 10, "C02", "1002");
        JsonObject record = server.state.record(State.s(task, "ecg_id"));
        ShenHeXinDianPingGuActivity sh = open(task, record);
        // The assessment shown is the record's diagnosis behind a 评估内容： prefix.
        assertEquals("评估内容：窦性心动过缓\nT波低平", ((TextView) sh.findViewById(R.id.tv_pinggu_neirong)).getText().toString());

        click(sh, R.id.tv_shenhe_yes);
        // Approval replies asynchronously, so the result code is polled rather than read at once.
        await(() -> shadowOf(sh).getResultCode() == Activity.RESULT_OK);

        assertEquals(null, server.state.task(State.s(task, "task_id")));
        assertEquals("窦性心动过缓\nT波低平", State.s(record, "diagnosis"));
        assertEquals("2", State.s(record, "emergency"));
        assertEquals("1002", State.s(record, "verify_doctor"));
        // After approving, the screen sends the doctor back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(sh).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modifyAndSubmitStoresTheAuditorsText() {
        JsonObject task = heldTask(server, "3004", 10, "C02", "1002");
        JsonObject record = server.state.record(State.s(task, "ecg_id"));
        ShenHeXinDianPingGuActivity sh = open(task, record);
        click(sh, R.id.tv_shenhe_no);
        // The submit screen is only recorded as started for result, so it is built from that
        // intent here.
        ShadowActivity.IntentForResult forResult = shadowOf(sh).getNextStartedActivityForResult();
        ShenHeXinDianPingGuTiJiaoActivity tj = Robolectric.buildActivity(ShenHeXinDianPingGuTiJiaoActivity.class, forResult.intent).setup().get();
        EditText editor = tj.findViewById(R.id.et_neirong);
        assertEquals("窦性心动过缓\nT波低平", editor.getText().toString());
        assertTrue(((android.widget.CheckBox) tj.findViewById(R.id.cb_yujing)).isChecked());

        click(tj, R.id.ll_yujin);
        ListView warnings = shown(R.id.lv_cysy);
        // Picking the second common phrase and confirming with tv_right appends it as a new line,
        // as the stored diagnosis below shows.
        pick(warnings, 1);
        shown(R.id.tv_right).performClick();
        click(tj, R.id.tv_commit);
        // Submitting asks for confirmation in a dialog before anything is sent.
        shown(R.id.tv_confirm).performClick();
        await(tj::isFinishing);

        assertEquals("窦性心动过缓\nT波低平\n建议就医进一步检查", State.s(record, "diagnosis"));
        assertEquals("1002", State.s(record, "verify_doctor"));
        assertEquals(null, server.state.task(State.s(task, "task_id")));
        // Feeding the submit screen's result back makes the audit screen finish with RESULT_OK
        // too.
        shadowOf(sh).receiveResult(forResult.intent, shadowOf(tj).getResultCode(), shadowOf(tj).getResultIntent());
        assertTrue(sh.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sh).getResultCode());
    }

    @Test
    public void qualityControlIsReadOnlyAndItsChangeGoesToQcResult() {
        // A copied record with no task opens in quality-control mode, type 13 in open.
        JsonObject record = copyRecord(server, "3005");
        ShenHeXinDianPingGuActivity sh = open(null, record);
        TextView close = sh.findViewById(R.id.tv_shenhe_yes);
        // In that mode approve becomes 关闭质控 and the cancel button is hidden.
        assertEquals("关闭质控", close.getText().toString());
        assertEquals(View.GONE, sh.findViewById(R.id.tv_cancal).getVisibility());

        click(sh, R.id.tv_shenhe_no);
        Intent next = shadowOf(sh).getNextStartedActivityForResult().intent;
        ShenHeXinDianPingGuTiJiaoActivity tj = Robolectric.buildActivity(ShenHeXinDianPingGuTiJiaoActivity.class, next).setup().get();
        assertEquals("提交质控", ((TextView) tj.findViewById(R.id.tv_commit)).getText().toString());
        ((EditText) tj.findViewById(R.id.et_neirong)).setText("窦性心律\n房性早搏（频发）");
        click(tj, R.id.tv_commit);
        shown(R.id.tv_confirm).performClick();
        await(tj::isFinishing);

        // A QC change overwrites the diagnosis and records 1002 in qc_doctor.
        assertEquals("窦性心律\n房性早搏（频发）", State.s(record, "diagnosis"));
        assertEquals("1002", State.s(record, "qc_doctor"));
        assertEquals(Activity.RESULT_OK, shadowOf(tj).getResultCode());
    }

    @Test
    public void countdownOffersOneExtensionAndTheTimeoutPutsTheTaskBack() {
        JsonObject task = heldTask(server, "3004", 10, "C02", "1002");
        // Receive time is pushed 240 seconds back under the state lock, since server threads read
        // the same task object.
        String fourMinutesAgo = State.time(System.currentTimeMillis() - 240_000);
        synchronized (server.state) {
            task.addProperty("receive_time", fourMinutesAgo);
        }
        ShenHeXinDianPingGuActivity sh = open(task, server.state.record(State.s(task, "ecg_id")));
        // At 20 seconds left the extension button is offered.
        tick("00:20", 20, false);
        assertEquals("00:20", ((TextView) sh.findViewById(R.id.tv_count_down)).getText().toString());
        assertEquals(View.VISIBLE, sh.findViewById(R.id.tv_yanshi).getVisibility());

        click(sh, R.id.tv_yanshi);
        // The extension rewrites receive_time on the server; the wait ends when it no longer
        // equals the value set above.
        await(() -> !fourMinutesAgo.equals(State.s(task, "receive_time")));
        assertFalse(QingDanActivity.is_first_count_down);
        // The next tick hides the button, so a task gets one extension only.
        tick("00:15", 15, false);
        assertEquals(View.GONE, sh.findViewById(R.id.tv_yanshi).getVisibility());

        tick("00:00", 0, true);
        await(() -> "0".equals(State.s(task, "task_status")));
        TimerDialog timeout = timer();
        assertEquals("您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。",
                ((TextView) timeout.findViewById(android.R.id.message)).getText().toString());
        // Confirming the timeout dialog sets RESULT_OK and starts another screen.
        timeout.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(sh).getResultCode());
        assertNotEquals(null, shadowOf(sh).getNextStartedActivity());
    }

    /** What CountDownService broadcasts each second. */
    private static void tick(String time, int seconds, boolean finished) {
        // Uses action CountDown_service with the time text and seconds left; onFinish is added
        // only to the last tick.
        Intent tick = new Intent("CountDown_service").putExtra("time", time).putExtra("time_int", seconds);
        RuntimeEnvironment.getApplication().sendBroadcast(finished ? tick.putExtra("onFinish", true) : tick);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The audit screen as QingDanActivity opens it (task null: quality control, type 13). */
    private ShenHeXinDianPingGuActivity open(JsonObject task, JsonObject record) {
        // The member is looked up from the record's member_id to fill the name, sex and phone
        // extras.
        JsonObject member = server.state.member(State.s(record, "member_id"));
        // The extras mirror the detail screen's. Age, pacemaker flag, assessor and verifier names
        // are fixed, and emergency_shoudong is the text null, not a null value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShenHeXinDianPingGuActivity.class)
                .putExtra("ecg_id", State.s(record, "ecg_id")).putExtra("references", "")
                .putExtra("task_type", task == null ? "13" : State.s(task, "task_type"))
                .putExtra("phys_sign", State.s(record, "phys_sign")).putExtra("pacemaker_ind", "0")
                .putExtra("med_history", State.s(record, "med_history")).putExtra("emergency", State.s(record, "emergency"))
                .putExtra("ecg_num", "1").putExtra("doctor_name", State.s(record, "doctor_name"))
                .putExtra("doctor_phone", State.s(record, "doctor_phone")).putExtra("app_name", State.s(record, "app_name"))
                .putExtra("hospital_name", State.s(record, "hospital_name")).putExtra("dept_name", State.s(record, "dept_name"))
                .putExtra("diagnosis", State.s(record, "diagnosis")).putExtra("request_time", State.s(record, "request_time"))
                .putExtra("diag_time", State.s(record, "diag_time")).putExtra("avg_heart_rate", record.get("measure_para").toString())
                .putExtra("member_name", State.s(member, "name")).putExtra("member_sex", State.s(member, "sex"))
                .putExtra("member_age", "66").putExtra("member_phone", State.s(member, "phone"))
                .putExtra("name", "王敏，远程心电评估中心").putExtra("member", State.s(member, "member_id"))
                .putExtra("verify_name", "李强，市第一人民医院心电审核中心").putExtra("verify_time", State.s(record, "verify_time"))
                .putExtra("lead_msg", State.s(record, "lead_msg")).putExtra("emergency_shoudong", "null");
        // Quality control has no task, so task_id is sent only for audit tasks.
        if (task != null) {
            intent.putExtra("task_id", State.s(task, "task_id"));
        }
        return Robolectric.buildActivity(ShenHeXinDianPingGuActivity.class, intent).setup().get();
    }
}
