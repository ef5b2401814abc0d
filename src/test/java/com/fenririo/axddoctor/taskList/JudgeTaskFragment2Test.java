/*
 * Drives MainActivity's task tab for doctor 1002. openTaskTab starts the server, stores the user
 * id before MainActivity is built, reaches the list through the static
 * MainActivity.judgeTaskFragment, and waits until the 全部 tab shows a count; closeTaskTab tears the
 * screen down after each test. Expected numbers come from seen, which recounts the server's tasks
 * by center (audit types on C02, the others on C01), so the assertions follow whatever tasks the
 * state holds. Tests add and finish tasks through server.tasks and wait, with await, until pushes
 * have changed the rows that rows reads and the counts in the tab labels.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.State;

/** The task tab of MainActivity (JudgeTaskFragment2) against the stand-in, doctor 1002 (audits C02, assesses C01). */
@RunWith(RobolectricTestRunner.class)
public class JudgeTaskFragment2Test {

    /**
     * The handle from StandIn.start; tests read server.state and add or finish tasks through
     * server.tasks directly.
     */
    private StandInServer server;
    /**
     * Kept so that closeTaskTab can run the activity down through its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void openTaskTab() {
        server = StandIn.start();
        // Saved before MainActivity is built, so the screen is created for doctor 1002.
        SPutils.saveString(RuntimeEnvironment.getApplication(), "user_id", "1002");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = MainActivity.judgeTaskFragment.getView().findViewById(R.id.listview);
        // tab only matches a label that already carries "(", so this waits until the counts have
        // loaded.
        await(() -> tab("全部") != null);
    }

    /** Ends the screen, so that its timer and receiver don't act in the next test. */
    @After
    public void closeTaskTab() {
        controller.pause().stop().destroy();
    }

    @Test
    public void listShowsTheStandInsTasksOfTheSelectedType() {
        // The label carries the count of every non-reminder task the doctor sees; with five such
        // tasks it reads 全部(5).
        assertEquals("全部(" + seen(null) + ")", tab("全部").getText().toString());
        assertEquals(seen(null), list.getAdapter().getCount());

        select("紧急审核");
        // Both the row count and every row's label must match before the filter counts as applied.
        await(() -> rows().size() == seen(11) && rows().stream().allMatch("紧急心电审核"::equals));
        // Makes sure the previous check did not pass on an empty list.
        assertTrue(seen(11) > 0);
    }

    @Test
    public void pushesAddAndRemoveRows() {
        // The pushes come as this app's own broadcast; the list's receiver takes no other app's.
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        // At least one registered receiver listens for the action "xindiantu".
        assertTrue(receivers.stream().anyMatch(r -> r.intentFilter.hasAction("xindiantu")));
        // Each receiver for that action has to be registered with RECEIVER_NOT_EXPORTED set in its
        // flags.
        assertTrue(receivers.stream().filter(r -> r.intentFilter.hasAction("xindiantu"))
                .allMatch(r -> (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // Baseline count of 心电审核 rows before the push.
        long audits = rows().stream().filter("心电审核"::equals).count();
        // Waits until the server lists 1002 among its clients, so the task is not added before the
        // app has connected.
        await(() -> server.state.clients.containsValue("1002"));

        // Unlike heldTask's direct edit of the state, addTask has to reach the app, since the row
        // count must grow by one.
        JsonObject task = server.tasks.addTask("3004", 10, "C02");
        await(() -> rows().stream().filter("心电审核"::equals).count() == audits + 1);

        server.tasks.finish(task);
        // Finishing the task has to bring the count back to the baseline.
        await(() -> rows().stream().filter("心电审核"::equals).count() == audits);
    }

    @Test
    public void pushedUrgentAuditJoinsAndLeavesTheUrgentTab() {
        select("紧急审核");
        await(() -> rows().size() == seen(11));
        await(() -> server.state.clients.containsValue("1002"));

        JsonObject task = server.tasks.addTask("3008", 11, "C02");
        // seen(11) now includes the new task, so the rows have to grow with it.
        await(() -> rows().size() == seen(11));
        assertEquals("紧急审核(" + seen(11) + ")", tab("紧急审核").getText().toString());

        // An audit of type 10 is added while the urgent tab is selected, so only its tab label can
        // show the change.
        JsonObject audit = server.tasks.addTask("3004", 10, "C02");
        await(() -> ("审核(" + seen(10) + ")").equals(tab("审核").getText().toString()));
        server.tasks.finish(task);
        // The urgent label is polled until it drops, then both labels are checked together.
        await(() -> ("紧急审核(" + seen(11) + ")").equals(tab("紧急审核").getText().toString()));
        assertEquals("紧急审核(" + seen(11) + ")", tab("紧急审核").getText().toString());
        assertEquals("审核(" + seen(10) + ")", tab("审核").getText().toString());
        // Takes the added audit out again, so the state is back as it was.
        server.tasks.finish(audit);
    }

    @Test
    public void reminderRowOpensItsDetails() {
        select("提醒");
        // seen(2) counts the reminders; at least one row is needed for the tap below.
        await(() -> rows().size() == seen(2) && rows().size() > 0);
        // Waits out the debounce before tapping the list.
        pause();
        // A null view at position 0 taps the first row.
        list.performItemClick(null, 0, 0);

        // The fragment starts the details screen through main, so the intent is read from main's
        // shadow.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity remind = Robolectric.buildActivity(OverTimeRemindActivity.class, next).setup().get();
        TextView name = remind.findViewById(R.id.tv_name);
        // The name is filled in only after the details have loaded.
        await(() -> name.getText().length() > 0);
        assertTrue(name.getText().toString().startsWith("采集对象："));
        assertTrue(((TextView) remind.findViewById(R.id.tv_check_center)).getText().length() > 0);
    }

    @Test
    public void countdownEndResetsTheGrabbedTask() {
        select("审核");
        await(() -> rows().size() == seen(10) && rows().size() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the list makes the next started service read below the one the task screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        pause();
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        // The same JsonObject in the server's state is watched below for status changes.
        JsonObject task = server.state.task(next.getStringExtra("task_id"));
        QingDanActivity qingDan = Robolectric.buildActivity(QingDanActivity.class, next).setup().get();
        // Opening the task screen has to move the task to status "2".
        await(() -> "2".equals(State.s(task, "task_status")));

        Intent countdown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself, so CountDownService is built from
        // the captured intent and started with flags 0 and startId 1.
        Robolectric.buildService(CountDownService.class, countdown).create().startCommand(0, 1);
        // Advances the paused main looper's clock by 301 seconds at once, running any delayed work
        // posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        // When the countdown ends, the task goes back to status "0".
        await(() -> "0".equals(State.s(task, "task_status")));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qingDan.isFinishing());
    }

    /** Tasks of a type (null: every type but the reminders) that doctor 1002 sees. */
    private int seen(Integer type) {
        int n = 0;
        for (JsonObject t : server.state.list("tasks")) {
            int tt = t.get("task_type").getAsInt();
            // Types 10, 11 and 2 count as audits, which the doctor sees only on C02; every other
            // type only on C01.
            boolean audit = tt == 10 || tt == 11 || tt == 2;
            boolean sees = audit ? "C02".equals(State.s(t, "center")) : "C01".equals(State.s(t, "center"));
            // With null every type except 2 counts. A type 7 task on C01 counts for seen(null) and
            // seen(7); a type 2 task on C02 counts only for seen(2).
            if (sees && (type == null ? tt != 2 : tt == type)) {
                n++;
            }
        }
        return n;
    }

    /** The task-type label of each row the list shows. */
    private List<String> rows() {
        List<String> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is inflated afresh with a null convertView, so rows not on screen are read
            // too.
            l.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_task_type)).getText().toString());
        }
        return l;
    }

    private TextView tab(String name) {
        // Each child of ll_shaixuan is one tab holding a tv_select_name label.
        LinearLayout tabs = MainActivity.judgeTaskFragment.getView().findViewById(R.id.ll_shaixuan);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView t = tabs.getChildAt(i).findViewById(R.id.tv_select_name);
            // Requiring "(" means a tab matches only once its count is shown, and never when its
            // label merely begins with a shorter name.
            if (t.getText().toString().startsWith(name + "(")) {
                return t;
            }
        }
        // null while no matching label exists yet; callers wait for a non-null result.
        return null;
    }

    private void select(String name) {
        await(() -> tab(name) != null);
        // Waits out the debounce, then taps the label's parent, the clickable tab around it.
        pause();
        ((View) tab(name).getParent()).performClick();
    }

    /** Past CleckFastUtils' debounce of the last click. */
    private static void pause() {
        try {
            // Always sleeps the full 510 ms, however long ago the last tap was.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // Rethrows an interrupt unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    private static void await(BooleanSupplier done) {
        // At most 400 rounds of idling the main looper and sleeping 25 ms, about ten seconds of
        // sleep, stopping as soon as done holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Fails the test if done still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
