/*
 * Checks the Comments screen's notice list for one member against data kept in StandIn.state().
 * The first test opens the screen with member details, checks the title and the newest notice, and
 * adds a notice through the dialog. It then finds the new notice at the end of the server's
 * notices array. The second test seeds twelve notices and checks that an upward swipe at the end
 * of the list loads the rest. Each test removes the notices it added, locking the state object
 * while editing its db arrays.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.observerCom.NoticeBean;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** A member's notices: listed newest first; a new one is kept by the server and shows on top. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void listsTheMembersNoticesAndAddsOne() throws Exception {
        Application app = Screens.login("1001");
        // The notice count before the test; the new notice is expected at this index of the
        // server's array.
        List<JsonObject> before = StandIn.state().list("notices");
        Comments screen = Robolectric.buildActivity(Comments.class, new Intent(app, Comments.class)
                .putExtra("ecg_id", "3004").putExtra("member_id", "2001").putExtra("member_name", "张建国").putExtra("member_sex", "1")
                .putExtra("member_age", "67").putExtra("member_phone", "13700000001").putExtra("task_type", "7")).setup().get();
        ListView list = screen.findViewById(R.id.com_notice_list);
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        // The title combines the member's name, sex extra "1" shown as male, age and phone.
        assertEquals("采集对象：张建国(男，67岁，13700000001)", ((TextView) screen.findViewById(R.id.com_title_txt)).getText().toString());
        assertEquals("心率偏慢，注意随访", top(list).getContent());
        assertEquals("王敏", top(list).getDoctor_name());

        Screens.click(screen.findViewById(R.id.com_notice_insert));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.notice_content_txt)).setText(" 请复查24小时动态心电图 ");
        add.findViewById(R.id.notice_confirm).performClick();
        Screens.waitFor(() -> "请复查24小时动态心电图".equals(top(list).getContent()));

        // The server appends the new notice, so it sits at the old size; it is removed at once so
        // later tests see the original list.
        JsonObject kept = StandIn.state().list("notices").get(before.size());
        synchronized (StandIn.state()) {
            StandIn.state().db.getAsJsonArray("notices").remove(before.size());
        }
        assertEquals("请复查24小时动态心电图", State.s(kept, "content"));
        assertEquals("2001", State.s(kept, "member_id"));
        assertEquals("1001", State.s(kept, "doctor_id"));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheOlderNotices() throws Exception {
        Application app = Screens.login("1001");
        int before = StandIn.state().list("notices").size();
        // Twelve notices for member 2002 with ids from nextId, all stamped now; the lock guards
        // the shared array while it changes.
        for (int i = 0; i < 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("notice_id", StandIn.state().nextId("notices", "notice_id"));
            n.addProperty("member_id", 2002);
            n.addProperty("doctor_id", 1001);
            n.addProperty("content", "第" + i + "条");
            n.addProperty("create_time", State.now());
            synchronized (StandIn.state()) {
                StandIn.state().db.getAsJsonArray("notices").add(n);
            }
        }
        Comments screen = Robolectric.buildActivity(Comments.class, new Intent(app, Comments.class)
                .putExtra("ecg_id", "3002").putExtra("member_id", "2002")).setup().get();
        ListView list = screen.findViewById(R.id.com_notice_list);
        // The first page holds ten notices.
        Screens.waitFor(() -> list.getAdapter().getCount() == 10);
        // Selecting the last loaded row puts the list at its end, so the swipe below can load
        // more.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();

        View refresh = screen.findViewById(R.id.mSwipeRefreshView);
        // A press at y 300 and a release at y 100 ten ms later make an upward drag on the refresh
        // view.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        // Lets the refresh view's delayed work run before the test waits for the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.waitFor(() -> list.getAdapter().getCount() == 12);
        // The twelfth item is the first notice added, 第0条, since the list shows the newest first.
        assertEquals("第0条", ((NoticeBean.Data.NoticeData) list.getAdapter().getItem(11)).getContent());
        synchronized (StandIn.state()) {
            // Removes every notice past the original count, leaving the array as it was.
            while (StandIn.state().db.getAsJsonArray("notices").size() > before) {
                StandIn.state().db.getAsJsonArray("notices").remove(before);
            }
        }
    }

    private static NoticeBean.Data.NoticeData top(ListView list) {
        return (NoticeBean.Data.NoticeData) list.getAdapter().getItem(0);
    }
}
