package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.observerCom.NoticeBean;
import com.google.gson.JsonObject;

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
        List<JsonObject> before = StandIn.state().list("notices");
        Comments screen = Robolectric.buildActivity(Comments.class, new Intent(app, Comments.class)
                .putExtra("ecg_id", "3004").putExtra("member_id", "2001").putExtra("member_name", "张建国").putExtra("member_sex", "1")
                .putExtra("member_age", "67").putExtra("member_phone", "13700000001").putExtra("task_type", "7")).setup().get();
        ListView list = screen.findViewById(R.id.com_notice_list);
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("采集对象：张建国(男，67岁，13700000001)", ((TextView) screen.findViewById(R.id.com_title_txt)).getText().toString());
        assertEquals("心率偏慢，注意随访", top(list).getContent());
        assertEquals("王敏", top(list).getDoctor_name());

        Screens.click(screen.findViewById(R.id.com_notice_insert));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.notice_content_txt)).setText(" 请复查24小时动态心电图 ");
        add.findViewById(R.id.notice_confirm).performClick();
        Screens.waitFor(() -> "请复查24小时动态心电图".equals(top(list).getContent()));

        JsonObject kept = StandIn.state().list("notices").get(before.size());
        assertEquals("请复查24小时动态心电图", State.s(kept, "content"));
        assertEquals("2001", State.s(kept, "member_id"));
        assertEquals("1001", State.s(kept, "doctor_id"));
    }

    private static NoticeBean.Data.NoticeData top(ListView list) {
        return (NoticeBean.Data.NoticeData) list.getAdapter().getItem(0);
    }
}
