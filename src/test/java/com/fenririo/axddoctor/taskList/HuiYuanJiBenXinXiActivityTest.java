/*
 * Checks the member-details screen HuiYuanJiBenXinXiActivity, built by Robolectric from an intent
 * that open fills with one member's fields and two phone numbers after logging in doctor 1001. One
 * test follows a valid number through a confirming PromptDialog to a dial intent. The other passes
 * a short number and an empty urgent number, and checks that both phone icons are hidden and each
 * tap only shows a toast.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.widget.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuiYuanJiBenXinXiActivityTest {

    @Test
    public void showsTheMemberAndDialsHisPhoneAfterAsking() throws Exception {
        // The second argument is the urgent-contact number; only the first is dialled in this
        // test.
        HuiYuanJiBenXinXiActivity screen = open("13700000001", "13700000002");
        assertEquals("张建国", text(screen, R.id.tv_name));
        // The intent carries sex "1", which the screen shows as 男.
        assertEquals("男", text(screen, R.id.tv_xinbie));
        assertEquals("110101195803120011", text(screen, R.id.tv_shenfenzheng));

        Screens.click(screen.findViewById(R.id.rl_lianxidianhua));
        // The tap starts nothing by itself; it shows a PromptDialog that has to be confirmed
        // first.
        PromptDialog ask = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("拨打电话：13700000001", ((TextView) ask.findViewById(R.id.prompt_message)).getText().toString());
        ask.findViewById(R.id.prompt_yes).performClick();
        // The confirm button's intent is read back from the activity's shadow, since Robolectric
        // records started activities instead of launching them.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
    }

    @Test
    public void aMissingOrInvalidNumberIsNotDialled() throws Exception {
        // A seven-digit main number and an empty urgent number, against the eleven digits used in
        // the first test.
        HuiYuanJiBenXinXiActivity screen = open("1370000", "");
        assertEquals(View.GONE, screen.findViewById(R.id.iv_phone1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_phone2).getVisibility());
        Screens.click(screen.findViewById(R.id.rl_lianxidianhua));
        assertEquals("无效的手机号，请联系会员更正后再拨打", ShadowToast.getTextOfLatestToast());
        Screens.click(screen.findViewById(R.id.rl_jinjidianhua));
        assertEquals("请先通知会员登记紧急联系人电话，再拨打", ShadowToast.getTextOfLatestToast());
        // Neither tap got as far as the prompt, so no dialog was ever shown in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** As the assess and audit screens open it. */
    private static HuiYuanJiBenXinXiActivity open(String phone, String urgentPhone) {
        Application app = Screens.login("1001");
        // setup runs the activity through create, start and resume, so the views are filled before
        // open returns.
        return Robolectric.buildActivity(HuiYuanJiBenXinXiActivity.class, new Intent(app, HuiYuanJiBenXinXiActivity.class)
                .putExtra("name", "张建国").putExtra("birthday", "1958-03-12").putExtra("sex", "1")
                .putExtra("member_idcard", "110101195803120011").putExtra("member_phone", phone)
                .putExtra("urgen_name", "张丽").putExtra("urgen_phone", urgentPhone)
                .putExtra("ecg_id", "3001").putExtra("task_type", "7")).setup().get();
    }

    private static String text(HuiYuanJiBenXinXiActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
