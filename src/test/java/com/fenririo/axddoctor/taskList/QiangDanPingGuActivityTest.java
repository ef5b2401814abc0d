/*
 * Runs the assess screen QiangDanPingGuActivity and its template picker
 * QiangDanpingGuMuBanActivity for doctor 1001. Each test builds its own task with heldTask, which
 * copies a record under a fresh ecg_id through copyRecord and adds a task already taken, so tests
 * do not change the shared records; after each test removeCopies deletes the copies listed in the
 * static copies list, together with their tasks. open builds the assess screen's intent, with or
 * without the measurement JSON. Taps go through click or clickChild, which use spaceTaps to stay
 * clear of a 500 ms debounce and then idle the main looper. Dialogs are found by a view id with
 * dialogWith, shown and popup, and await polls with real sleeps and 50 ms steps of looper time.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.State;

/** The assess screen and its template picker against the stand-in, doctor 1001 (assesses C01). */
@RunWith(RobolectricTestRunner.class)
public class QiangDanPingGuActivityTest {

    /**
     * The server from StandIn.start; tests change server.state directly, always while holding its
     * lock.
     */
    private StandInServer server;

    @Before
    public void login() {
        server = StandIn.start();
        SPutils.saveString(RuntimeEnvironment.getApplication(), "user_id", "1001");
        // The flag is static and the extension test turns it false, so it is reset before every
        // test.
        QingDanActivity.is_first_count_down = true;
    }

    @Test
    public void assessAndSubmitStoresTheDiagnosisAndTakesTheTaskOffTheList() {
        JsonObject task = heldTask("3001", 7, "C01", "1001");
        String ecgId = State.s(task, "ecg_id");
        QiangDanPingGuActivity qd = open(task, true);
        TextView remark = qd.findViewById(R.id.tv_remark_details);
        // The remark line is 备注： followed by the content of member 2001's newest notice, filled in
        // after loading.
        await(() -> remark.getText().toString().equals("备注：" + latestNotice("2001")));

        // popup keeps reopening the card until its list has an adapter.
        ListView rhythm = popup(qd, R.id.ll_jishutianjian);
        // The rhythm list offers six phrases from the data.
        assertEquals(6, rhythm.getAdapter().getCount());
        pick(rhythm, 1);
        // tv_right confirms the pop-up and writes the chosen phrase into the editor.
        shown(R.id.tv_right).performClick();
        ((android.widget.CheckBox) qd.findViewById(R.id.cb_weiji)).setChecked(true);
        String text = "窦性心动过缓\n请立即就医或拨打120急救电话";
        // Ticking cb_weiji adds a second line under the chosen phrase, giving exactly this text.
        assertEquals(text, ((EditText) qd.findViewById(R.id.et_neirong)).getText().toString());

        // Commit opens a confirm dialog, and tv_confirm sends the assessment.
        click(qd, R.id.tv_commit);
        shown(R.id.tv_confirm).performClick();
        await(qd::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(qd).getResultCode());
        // The copied record must now hold the text, emergency "3" after the cb_weiji tick, and
        // doctor 1001 as diag_doctor.
        JsonObject record = server.state.record(ecgId);
        assertEquals(text, State.s(record, "diagnosis"));
        assertEquals("3", State.s(record, "emergency"));
        assertEquals("1001", State.s(record, "diag_doctor"));
        // No type 7 task may remain for this ecg_id once it has been submitted.
        for (JsonObject t : server.state.list("tasks")) {
            assertFalse(State.s(t, "ecg_id").equals(ecgId) && "7".equals(State.s(t, "task_type")));
        }
    }

    @Test
    public void templatePickerReturnsTheChosenNamesToTheEditor() {
        JsonObject task = heldTask("3001", 7, "C01", "1001");
        QiangDanPingGuActivity qd = open(task, true);
        click(qd, R.id.btn_pinggumuban);
        ShadowActivity.IntentForResult forResult = shadowOf(qd).getNextStartedActivityForResult();
        // The picker is started for result with request code 678.
        assertEquals(678, forResult.requestCode);

        QiangDanpingGuMuBanActivity mb = Robolectric.buildActivity(QiangDanpingGuMuBanActivity.class, forResult.intent).setup().get();
        ExpandableListView groups = mb.findViewById(R.id.listview);
        // 无法评估 and 正常心电图 are left out of the template list.
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("ST-T改变", ((QiangDanMuBanBean.DataBean) groups.getExpandableListAdapter().getGroup(2)).getClass_name());
        groups.expandGroup(2);
        // The ExpandableListView only creates child views during layout, and clickChild reaches
        // rows through getChildAt, which sees only laid-out children.
        layout(mb);
        clickChild(groups, 2, 1);
        clickChild(groups, 2, 0);
        // After two child taps, fl_xuanzhong holds one child view per picked name.
        assertEquals(2, ((android.view.ViewGroup) mb.findViewById(R.id.fl_xuanzhong)).getChildCount());
        click(mb, R.id.activity_return);

        assertEquals(Activity.RESULT_OK, shadowOf(mb).getResultCode());
        // The names come back in one string, each followed by a newline.
        assertEquals("ST段压低\nT波低平\n", shadowOf(mb).getResultIntent().getStringExtra("zhengzhuang"));
        shadowOf(qd).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(mb).getResultIntent());
        // The test trims the trailing newline before comparing the editor's text.
        assertEquals("ST段压低\nT波低平", ((EditText) qd.findViewById(R.id.et_neirong)).getText().toString().trim());
    }

    @Test
    public void refusedExtensionInTheTemplatePickerClosesTheAssessScreen() {
        JsonObject task = heldTask("3001", 7, "C01", "1001");
        QiangDanPingGuActivity qd = open(task, true);
        click(qd, R.id.btn_pinggumuban);
        ShadowActivity.IntentForResult forResult = shadowOf(qd).getNextStartedActivityForResult();
        // The task was taken back meanwhile, so the extension is refused.
        synchronized (server.state) {
            task.addProperty("receive_doctor_id", "1003");
        }
        QiangDanpingGuMuBanActivity mb = Robolectric.buildActivity(QiangDanpingGuMuBanActivity.class, forResult.intent).setup().get();
        click(mb, R.id.tv_yanshi);
        // The static flag is already false right after the tap, before any dialog has appeared.
        assertFalse(QingDanActivity.is_first_count_down);
        // The TimerDialog appears only after the refusal has arrived.
        await(() -> timer() != null);
        timer().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the finish posted by the button.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mb.isFinishing());
        // The picker's own result code and intent are passed on, and the assess screen then
        // finishes with RESULT_OK too.
        shadowOf(qd).receiveResult(forResult.intent, shadowOf(mb).getResultCode(), shadowOf(mb).getResultIntent());
        assertTrue(qd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qd).getResultCode());
    }

    @Test
    public void cannotAssessReasonsReplaceTheTextWithTheNumberedSentence() {
        QiangDanPingGuActivity qd = open(heldTask("3001", 7, "C01", "1001"), true);
        EditText editor = qd.findViewById(R.id.et_neirong);
        // The editor is filled first, so the test sees the sentence replace this text.
        editor.setText("窦性心律");
        ((android.widget.CheckBox) qd.findViewById(R.id.cb_wufapinggu)).setChecked(true);
        // Ticking the box hides the template button.
        assertEquals(View.GONE, qd.findViewById(R.id.btn_pinggumuban).getVisibility());

        ListView reasons = popup(qd, R.id.ll_wufapinggu);
        pick(reasons, 0);
        pick(reasons, 2);
        shown(R.id.tv_right).performClick();
        // With two reasons picked, the sentence numbers them 1、 and 2、 in list order.
        assertEquals("上传的心电数据无法评估，平台免费赠送一次心电评估。可能原因：1、干扰过大；2、采集时间过短。请确认是否正确穿戴后再采集上传心电图。",
                editor.getText().toString());

        click(qd, R.id.ll_wufapinggu);
        // The card is opened with click alone, since its list already has an adapter.
        ListView again = shown(R.id.lv_cysy);
        // Tapping row 0 again unpicks it; the one reason left appears without a number.
        pick(again, 0);
        shown(R.id.tv_right).performClick();
        assertEquals("上传的心电数据无法评估，平台免费赠送一次心电评估。可能原因：采集时间过短。请确认是否正确穿戴后再采集上传心电图。",
                editor.getText().toString());
    }

    @Test
    public void phrasesTheServerMarksCheckedAreNotPreselected() {
        // Group 1 of the conclusions, whose first three phrases are marked isChecked on the
        // server.
        JsonObject rhythmGroup = server.state.list("conclusions").get(1);
        synchronized (server.state) {
            for (int i = 0; i < 3; i++) {
                rhythmGroup.getAsJsonArray("content").get(i).getAsJsonObject().addProperty("isChecked", true);
            }
        }
        try {
            QiangDanPingGuActivity qd = open(heldTask("3001", 7, "C01", "1001"), true);
            // The pop-up is opened and confirmed without picking anything.
            popup(qd, R.id.ll_jishutianjian);
            shown(R.id.tv_right).performClick();
            // The editor stays empty, so the isChecked marks were not taken as picks.
            assertEquals("", ((EditText) qd.findViewById(R.id.et_neirong)).getText().toString());
        } finally {
            synchronized (server.state) {
                for (int i = 0; i < 3; i++) {
                    rhythmGroup.getAsJsonArray("content").get(i).getAsJsonObject().remove("isChecked");
                }
            }
        }
    }

    @Test
    public void submitWaitsForTheMeasurementAndSendsTheEditedOne() {
        JsonObject task = heldTask("3001", 7, "C01", "1001");
        JsonObject record = server.state.record(State.s(task, "ecg_id"));
        JsonObject para;
        synchronized (server.state) {
            // The measurement is taken out of the record and kept to be put back later.
            para = record.remove("measure_para").getAsJsonObject();
        }
        QiangDanPingGuActivity qd = open(task, false);
        TextView commit = qd.findViewById(R.id.tv_commit);
        // While the measurement is missing, commit shows 数据分析中... and stays disabled.
        await(() -> "数据分析中...".equals(commit.getText().toString()));
        assertFalse(commit.isEnabled());
        synchronized (server.state) {
            record.add("measure_para", para);
        }
        await(commit::isEnabled);
        // The heart rate is taken from the restored measurement.
        assertEquals("72bpm；", ((TextView) qd.findViewById(R.id.tv_heart)).getText().toString());

        click(qd, R.id.rl_measurePara);
        ShadowActivity.IntentForResult forResult = shadowOf(qd).getNextStartedActivityForResult();
        assertEquals(SetMeasureParaActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // para is the object held by the record, so it is copied; editing it in place would change
        // the server's value without any request being sent.
        JsonObject edited = para.deepCopy();
        edited.addProperty("AvgHeartRate", "75");
        // The edited JSON comes back under avg_heart_rate, and the screen shows 75bpm； right away.
        shadowOf(qd).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("avg_heart_rate", edited.toString()));
        assertEquals("75bpm；", ((TextView) qd.findViewById(R.id.tv_heart)).getText().toString());

        ((EditText) qd.findViewById(R.id.et_neirong)).setText("窦性心律");
        click(qd, R.id.tv_commit);
        shown(R.id.tv_confirm).performClick();
        await(qd::isFinishing);
        // Submitting has stored the edited rate on the server's record.
        assertEquals("75", State.s(record.getAsJsonObject("measure_para"), "AvgHeartRate"));
    }

    @Test
    public void abandonPutsTheTaskBackInThePool() {
        JsonObject task = heldTask("3001", 7, "C01", "1001");
        QiangDanPingGuActivity qd = open(task, true);
        click(qd, R.id.tv_cancal);
        // Cancel opens a tips dialog, found among the shown dialogs by its message view.
        Dialog tips = dialogWith(R.id.tv_tips_message);
        assertEquals("正在评估心电图，是否放弃？", ((TextView) tips.findViewById(R.id.tv_tips_message)).getText().toString());
        tips.findViewById(R.id.tv_tips_yes).performClick();
        await(qd::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(qd).getResultCode());
        // Abandoning sets the task back to status "0".
        assertEquals("0", State.s(task, "task_status"));
    }

    /** A new task of the given type on a copy of the record, held by the doctor since now. */
    private JsonObject heldTask(String ecgId, int type, String center, String doctor) {
        return heldTask(server, ecgId, type, center, doctor);
    }

    static JsonObject heldTask(StandInServer server, String ecgId, int type, String center, String doctor) {
        // The whole task is built under the state's lock, so it is added to the tasks array before
        // its status is set without any reader seeing it half built.
        synchronized (server.state) {
            JsonObject record = copyRecord(server, ecgId);
            // Put in place without a push, as if grabbed a moment ago.
            JsonObject task = new JsonObject();
            // The task id is kept as a string, while ecg_id is taken from the copy as a number.
            task.addProperty("task_id", String.valueOf(server.state.nextId("tasks", "task_id")));
            task.addProperty("ecg_id", record.get("ecg_id").getAsInt());
            task.addProperty("task_type", type);
            task.addProperty("center", center);
            task.addProperty("create_time", State.now());
            server.state.db.getAsJsonArray("tasks").add(task);
            task.addProperty("task_status", "2");
            task.addProperty("receive_doctor_id", doctor);
            task.addProperty("receive_time", State.now());
            return task;
        }
    }

    /** The content of the member's newest notice. */
    private String latestNotice(String memberId) {
        JsonObject latest = null;
        for (JsonObject n : server.state.list("notices")) {
            // The notice with the highest notice_id wins; on a tie the first one found is kept.
            if (State.s(n, "member_id").equals(memberId) && (latest == null || n.get("notice_id").getAsInt() > latest.get("notice_id").getAsInt())) {
                latest = n;
            }
        }
        return State.s(latest, "content");
    }

    /**
     * Static, so it holds the copies made by every caller of copyRecord until removeCopies clears
     * it.
     */
    private static final List<JsonObject> copies = new ArrayList<>();

    /** A copy of a record of the data file under a new ecg_id, so that tests don't share records. */
    static JsonObject copyRecord(StandInServer server, String ecgId) {
        synchronized (server.state) {
            // The deep copy keeps later changes away from the original record.
            JsonObject record = server.state.record(ecgId).deepCopy();
            // The copy gets a fresh ecg_id from nextId, so its tasks can be told apart from the
            // original's.
            record.addProperty("ecg_id", server.state.nextId("records", "ecg_id"));
            server.state.db.getAsJsonArray("records").add(record);
            copies.add(record);
            return record;
        }
    }

    @After
    public void removeCopies() {
        // Runs after every test.
        removeCopies(server);
    }

    /** Takes the copied records and their tasks out of the stand-in again. */
    static void removeCopies(StandInServer server) {
        synchronized (server.state) {
            for (JsonObject record : copies) {
                for (JsonObject t : server.state.list("tasks")) {
                    // A task is matched to a copy by comparing the string form State.s gives of
                    // their ecg_ids.
                    if (State.s(t, "ecg_id").equals(State.s(record, "ecg_id"))) {
                        server.state.db.getAsJsonArray("tasks").remove(t);
                    }
                }
                server.state.db.getAsJsonArray("records").remove(record);
            }
            copies.clear();
        }
    }

    /** The assess screen as QingDanActivity opens it for the task (with or without known measurement). */
    private QiangDanPingGuActivity open(JsonObject task, boolean withMeasure) {
        JsonObject record = server.state.record(State.s(task, "ecg_id"));
        JsonObject member = server.state.member(State.s(record, "member_id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiangDanPingGuActivity.class)
                .putExtra("ecg_id", State.s(record, "ecg_id")).putExtra("references", "")
                .putExtra("task_id", State.s(task, "task_id")).putExtra("phys_sign", State.s(record, "phys_sign"))
                .putExtra("pacemaker_ind", "0").putExtra("med_history", State.s(record, "med_history"))
                .putExtra("emergency_shoudong", "null").putExtra("task_type", State.s(task, "task_type"))
                .putExtra("member", State.s(member, "member_id")).putExtra("member_name", State.s(member, "name"))
                .putExtra("member_sex", State.s(member, "sex")).putExtra("member_age", "66")
                .putExtra("member_phone", State.s(member, "phone")).putExtra("ecg_num", "1")
                .putExtra("doctor_name", State.s(record, "doctor_name")).putExtra("doctor_phone", State.s(record, "doctor_phone"))
                .putExtra("app_name", State.s(record, "app_name")).putExtra("hospital_name", State.s(record, "hospital_name"))
                .putExtra("dept_name", State.s(record, "dept_name")).putExtra("request_time", State.s(record, "request_time"))
                .putExtra("lead_msg", State.s(record, "lead_msg"));
        if (withMeasure) {
            // The measurement JSON goes in as the avg_heart_rate extra; without it the screen has
            // to get the measurement by itself.
            intent.putExtra("avg_heart_rate", record.get("measure_para").toString());
        }
        return Robolectric.buildActivity(QiangDanPingGuActivity.class, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        // Taps are spaced first, and idling afterwards runs the work the click posted.
        spaceTaps();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a pop-up's list. */
    static void pick(ListView list, int position) {
        // A freshly built row view is passed, with its position used as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 1080 by 1920, so the list creates the
        // rows of the expanded group.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps the child row (its clickable RelativeLayout) of an expanded group. */
    private static void clickChild(ExpandableListView list, int group, int child) {
        // The flat position counts group and child rows. For group 2, child 1 with group 2
        // expanded: groups 0, 1, 2 take 0 to 2, child 0 takes 3, child 1 takes 4; subtracting the
        // first visible position gives the child index.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        spaceTaps();
        row.findViewById(R.id.expandablelistview_relative).performClick();
        // Layout again, since the tap can change the rows.
        layout((Activity) list.getContext());
    }

    /**
     * The time of the last tap let through, static so that it spans taps from every helper and
     * test.
     */
    private static long lastTap;

    /** CleckFastUtils drops a tap within 500 ms (wall clock) of the last one it let through. */
    private static void spaceTaps() {
        // With the last tap at 1000 ms and now at 1200 ms, this waits 310 ms.
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Recorded after any sleep, so the next spacing counts from this tap.
        lastTap = System.currentTimeMillis();
    }

    /** Opens a phrase pop-up once the template lists have arrived (until then it has no adapter). */
    static ListView popup(Activity activity, int card) {
        ListView[] list = new ListView[1];
        await(() -> {
            click(activity, card);
            Dialog dialog = dialogWith(R.id.lv_cysy);
            list[0] = dialog.findViewById(R.id.lv_cysy);
            if (list[0].getAdapter() == null) {
                // A dialog whose list has no adapter yet is dismissed, so that reopening does not
                // stack dialogs.
                dialog.dismiss();
            }
            return list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** The newest shown dialog that has a view of that id (another screen's dialog may be newer). */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the end of the shown dialogs, so the newest match wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static <T extends View> T shown(int id) {
        // The view with that id in the newest dialog that has one.
        return dialogWith(id).findViewById(id);
    }

    static TimerDialog timer() {
        // The newest TimerDialog among the shown dialogs, or null while none has appeared.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof TimerDialog) {
                return (TimerDialog) dialogs.get(i);
            }
        }
        return null;
    }

    static void await(BooleanSupplier condition) {
        // At most 300 rounds. Each sleeps 20 ms, then moves the main looper's clock 50 ms on, so
        // delayed posts run as well as queued ones.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
