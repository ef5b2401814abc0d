/*
 * Exercises JiWangXinDianTuActivity, the list of a member's earlier ECG records, opened either
 * from QingDanActivity's compare button or directly with a member_id extra. Each test logs in
 * doctor 1001 and uses row to wait until the adapter holds a given ecg_id, then taps a control
 * inside that row's view. A compare pick is passed back to the task screen with receiveResult and
 * checked against the bytes saved on external storage. A playback tap leads on to
 * XinDianHuiFangActivity and its member pop-up, and a reference tap ends the list with result code
 * 384.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The member's past ECGs: compare one with the task's, play one back, take its diagnosis as reference. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class JiWangXinDianTuActivityTest {

    @Test
    public void aPickedPastEcgIsDrawnUnderTheTasks() throws Exception {
        Application app = Screens.login("1001");
        QingDanActivity task = Screens.open(app, Screens.task("3001", 7, "C01", null));
        Screens.waitForDrawing(task, "3001");
        Screens.click(task.findViewById(R.id.tv_duibi));
        // This intent is kept and later handed to receiveResult, which finds the request by the
        // same intent.
        Intent pick = shadowOf(task).getNextStartedActivity();
        JiWangXinDianTuActivity list = Robolectric.buildActivity(JiWangXinDianTuActivity.class, pick).setup().get();

        Screens.click(row(list, "3004").findViewById(R.id.rl_xuanzeduibi));
        // The list finishes only after the pick has been handled, so the test polls isFinishing
        // instead of checking it at once.
        Screens.waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric does not pass results between activities by itself; this feeds the list's
        // result intent to the task screen.
        shadowOf(task).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Screens.waitFor(() -> task.findViewById(R.id.compareView2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, task.findViewById(R.id.iv_duibiguan).getVisibility());
        // The compared record is expected under ECGDownLoadDuiBi, named by its ecg_id, and has to
        // match the state's bytes for 3004 exactly.
        File compared = new File(Environment.getExternalStorageDirectory(), "ECGDownLoadDuiBi/3004.bin");
        assertArrayEquals(StandIn.state().ecgBytes(StandIn.state().record("3004")), Files.readAllBytes(compared.toPath()));
    }

    @Test
    public void aPastEcgPlaysBackWithItsMember() throws Exception {
        Application app = Screens.login("1001");
        JsonObject member = StandIn.state().member("2003");
        // The original birthday is kept so that the finally block can put it back.
        String birthday = State.s(member, "birthday");
        // The state is shared by all tests, so it is changed only while holding its lock.
        synchronized (StandIn.state()) {
            member.addProperty("birthday", "");
        }
        // Whatever the assertions do, finally restores the birthday, so later tests see member
        // 2003 unchanged.
        try {
            // Opened directly with member_id 2003, not from a task screen.
            JiWangXinDianTuActivity list = Robolectric.buildActivity(JiWangXinDianTuActivity.class,
                    new Intent(app, JiWangXinDianTuActivity.class).putExtra("member_id", "2003").putExtra("task_type", "7")).setup().get();
            Screens.click(row(list, "3007").findViewById(R.id.rl_xindianhuifang));
            Intent play = shadowOf(list).getNextStartedActivity();
            XinDianHuiFangActivity playback = Robolectric.buildActivity(XinDianHuiFangActivity.class, play).setup().get();
            Screens.waitForDrawing(playback, "3007");
            // The lead model text is filled in after the drawing, so it is polled separately.
            Screens.waitFor(() -> "Mason-Likar 改良导联体系".equals(text(playback.findViewById(R.id.tv_lead_model))));

            Screens.click(playback.findViewById(R.id.ll_huiyuan_xinxi));
            Dialog popup = ShadowDialog.getLatestDialog();
            // No birthday: age "0" hides age and phone, and the sex still shows.
            assertEquals("陈小明（男）", text(popup.findViewById(R.id.tv_name_sex_age)));
            assertEquals("海淀社区卫生服务中心", text(popup.findViewById(R.id.tv_hospital)));
        } finally {
            synchronized (StandIn.state()) {
                member.addProperty("birthday", birthday);
            }
        }
    }

    @Test
    public void aPastDiagnosisIsReturnedAsReference() throws Exception {
        Application app = Screens.login("1001");
        JiWangXinDianTuActivity list = Robolectric.buildActivity(JiWangXinDianTuActivity.class,
                new Intent(app, JiWangXinDianTuActivity.class).putExtra("member_id", "2001")).setup().get();

        Screens.click(row(list, "3004").findViewById(R.id.rl_cankao));
        // The reference tap ends the list with result code 384, not RESULT_OK.
        assertEquals(384, shadowOf(list).getResultCode());
        // The diagnosis lines of record 3004 come back joined by a newline.
        assertEquals("窦性心动过缓\nT波低平", shadowOf(list).getResultIntent().getStringExtra("references"));
        assertEquals("2", shadowOf(list).getResultIntent().getStringExtra("compare_emergency"));
    }

    /** The list's row of a record, once member_ecg_history has answered. */
    private static View row(JiWangXinDianTuActivity list, String ecgId) throws InterruptedException {
        ListView listView = list.findViewById(R.id.listview);
        // A one-element array, because the lambda can only capture effectively final locals; -1
        // means not found yet.
        int[] at = {-1};
        Screens.waitFor(() -> {
            // Every row is scanned on each poll, and if an ecg_id occurs twice the last index
            // wins.
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                if (ecgId.equals(((DuiBiBean.DataBean) listView.getAdapter().getItem(i)).getEcg_id())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // getView with a null convertView builds a fresh row outside the list's layout, and the
        // tests tap controls inside it directly.
        return listView.getAdapter().getView(at[0], null, listView);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
