package com.fenririo.axddoctor.history;

import static com.fenririo.axddoctor.history.HistFixtures.DAY;
import static com.fenririo.axddoctor.history.HistFixtures.await;
import static com.fenririo.axddoctor.history.HistFixtures.handled;
import static com.fenririo.axddoctor.history.HistFixtures.midnight;
import static com.fenririo.axddoctor.history.HistFixtures.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

/** Native graphics: saving the report goes through MediaStore's ImageDecoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    private static boolean loaded;

    /**
     * Doctor 1101 works in C90 and C91; 1102 assessed twelve records in C92 today. (Put in once the
     * test's Android environment is up: the stand-in's TLS must be made after that.)
     */
    @Before
    public void data() {
        if (loaded) {
            return;
        }
        loaded = true;
        HistFixtures.center("C90", "测试一中心");
        HistFixtures.center("C91", "测试评估中心");
        HistFixtures.center("C92", "测试分页中心");
        HistFixtures.doctor(1101, "史医生", new String[]{"C90", "C91"});
        HistFixtures.doctor(1103, "蒋医生", new String[]{"C91"});
        HistFixtures.doctor(1102, "钱医生", new String[]{"C92"});
        // Times sit around today's noon, so 9101 and 9104 fall today, 9102 yesterday (midnight
        // less half a day) and 9103 three days ago; the first test's counts come from these.
        long noon = midnight() + DAY / 2;
        handled(record(9101, "朝阳社区卫生服务中心", "全科", "窦性心动过速", "2"), "diag", 1101, "C91", noon, 65);
        handled(record(9102, "朝阳社区卫生服务中心", "全科", "正常心电图", "1"), "diag", 1101, "C91", midnight() - DAY / 2, 30);
        handled(record(9103, "朝阳社区卫生服务中心", "全科", "房性早搏", "2"), "diag", 1101, "C91", noon - 3 * DAY, 135);
        handled(record(9104, "海淀社区卫生服务中心", "心内科", "心房颤动", "3"), "diag", 1101, "C90", noon, 40);
        JsonObject audited = record(9105, "海淀社区卫生服务中心", "心内科", "窦性心律", "1");
        // 9105 was assessed by 1103 and audited by 1101, so it is 1101's only entry on the verify
        // tab, with 20 seconds as its handling time.
        handled(audited, "diag", 1103, "C91", noon - 600000, 50);
        handled(audited, "verify", 1101, "C91", noon, 20);
        // Twelve same-day records, each a minute older than the one before, with 9110 newest and
        // 9121 oldest, so they run past one page in the pulling test.
        for (int i = 0; i < 12; i++) {
            handled(record(9110 + i, "西城社区卫生服务中心", "全科", "窦性心律", "1"), "diag", 1102, "C92", noon - i * 60000, 60);
        }
    }

    private Activity history(int doctor) throws Exception {
        // Set on the class before the fragment is created. In these tests the code "1" keeps the
        // lists to today's records, so 9102 from yesterday stays out until the seven-day choice.
        HistoryFragment.open_date_long_code = "1";
        HistoryFragment history = new HistoryFragment();
        Activity activity = HistFixtures.host(doctor, history, () -> history.getView() != null
                && ((TextView) history.getView().findViewById(R.id.tv_hospital)).length() > 0 && loaded(history, "assess") && loaded(history, "verify"));
        // Cleared after the first loads so that an await on the count sees only what a later
        // reload writes, not the value left by the first load.
        HistoryFragment.tv_assess_number.setText("");
        return activity;
    }

    /** The first load of a list tab is in (the count header then shows what the shown tab's reload brings). */
    private static boolean loaded(HistoryFragment history, String tab) {
        // Either an empty result or a filled list ends the wait, so a tab with no records for this
        // doctor doesn't stall history().
        View list = history.getActivity().getFragmentManager().findFragmentByTag(tab).getView();
        return list.findViewById(R.id.rl_kongshuju).getVisibility() == View.VISIBLE
                || ((PullToRefreshListView) list.findViewById(R.id.pulltorefresh)).getRefreshableView().getCount() > 2;
    }

    @Test
    public void listShowsTheRecordsOfTheChosenCenterAndDates() throws Exception {
        Activity activity = history(1101);
        ListView assessed = HistFixtures.list(activity, "assess").getRefreshableView();
        await(() -> ids(assessed).equals(list("9104")));
        assertEquals("测试一中心", HistoryFragment.tv_hospital.getText().toString());

        HistFixtures.click(activity.findViewById(R.id.ll_hospital));
        ListView hospitals = activity.findViewById(R.id.lv_hospital);
        hospitals.performItemClick(null, 1, 1);
        await(() -> ids(assessed).equals(list("9101")));
        assertEquals("测试评估中心", HistoryFragment.tv_hospital.getText().toString());

        HistFixtures.click(activity.findViewById(R.id.ll_time));
        ListView dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        // Position 2 of the date popup is the seven-day range, so C91 then shows 9101, 9102 and
        // 9103, newest first.
        dates.performItemClick(null, 2, 2);
        await(() -> ids(assessed).equals(list("9101", "9102", "9103")));
        assertEquals("最近7天", HistoryFragment.tv_date_long.getText().toString());
        assertEquals("3", HistoryFragment.tv_assess_number.getText().toString());
        // The average of 65, 30 and 135 seconds is 230 / 3 = 76.67, shown as 1'16'', so the
        // fraction is dropped. The longest, 135 s, reads 2'15'', and the shortest, 30 s, reads
        // 0'30''.
        assertEquals("1'16''", HistoryFragment.tv_time_average.getText().toString());
        assertEquals("2'15''", HistoryFragment.tv_time_long.getText().toString());
        assertEquals("0'30''", HistoryFragment.tv_time_short.getText().toString());
        // Position 1 is 9101's row, so position 0 holds something other than a record bean, which
        // ids() leaves out.
        View row = assessed.getAdapter().getView(1, null, assessed);
        assertEquals("测试会员", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("窦性心动过速", ((TextView) row.findViewById(R.id.tv_diagnosis)).getText().toString());

        HistFixtures.click(activity.findViewById(R.id.btn_check));
        ListView verified = HistFixtures.list(activity, "verify").getRefreshableView();
        // Switching tabs changes the header's label, so waiting on it shows the verify load has
        // been handled before its list is read.
        await(() -> "审核数量".equals(HistoryFragment.tv_assess_name.getText().toString()));
        assertEquals(list("9105"), ids(verified));
        assertEquals("0'20''", HistoryFragment.tv_time_average.getText().toString());
    }

    @Test
    public void detailsOpenTheReportExplanationAndPlayback() throws Exception {
        Activity activity = history(1101);
        ListView assessed = HistFixtures.list(activity, "assess").getRefreshableView();
        await(() -> ids(assessed).equals(list("9104")));
        // Half a second for the app's fast-click guard, as HistFixtures.click waits for views; an
        // item click has no such helper.
        Thread.sleep(500);
        assessed.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), open.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(HistoryDetailsActivity.class, open).setup().get();
        TextView level = details.findViewById(R.id.tv_pinggujibie);
        // 9104's emergency value is "3". Waiting for this label shows the details reply is in
        // before the other fields are read.
        await(() -> "危急".equals(level.getText().toString()));
        assertEquals("测试会员", text(details, R.id.tv_member_name));
        assertEquals("（女，" + (Integer.parseInt(server.State.now().substring(0, 4)) - 1980) + "岁）", text(details, R.id.tv_member_sex_age));
        assertEquals("报告：心房颤动", text(details, R.id.tv_neirong));
        assertEquals(View.GONE, details.findViewById(R.id.ll_shenhe).getVisibility());

        // Playback, explanation and report each start from the details screen, so each is read
        // with getNextStartedActivity right after its own tap.
        HistFixtures.click(details.findViewById(R.id.btn_huifang));
        Intent playback = shadowOf(details).getNextStartedActivity();
        assertEquals("com.fenririo.axddoctor.taskList.XinDianHuiFangActivity", playback.getComponent().getClassName());
        assertEquals("9104", playback.getStringExtra("ecg_id"));
        assertTrue(playback.getStringExtra("data").endsWith("/ecg/9104.bin"));

        HistFixtures.click(details.findViewById(R.id.tv_content_explain));
        Activity explain = Robolectric.buildActivity(ContentExplainActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) explain.findViewById(R.id.wv_xieyi)).getLastLoadedUrl();
        // The loaded URL carries the diagnosis unencoded, so it is percent-encoded as UTF-8 before
        // the direct request.
        assertTrue(fetch(page.replace("心房颤动", URLEncoder.encode("心房颤动", "UTF-8"))).contains("心房失去规律收缩"));

        HistFixtures.click(details.findViewById(R.id.btn_xindiantu_baogao));
        Intent report = shadowOf(details).getNextStartedActivity();
        assertTrue(report.getStringExtra("image_url").endsWith("/report/9104.png"));
        Activity preview = showReport(report);
        assertSavesTheReport(preview);
    }

    /** The non-PNG path shows a report larger than 1 MiB (this one, uncompressed). */
    @Test
    public void reportLargerThanOneMebibyteIsShown() throws Exception {
        // Started here because the preview is built from a hand-made intent with no earlier
        // screen, and the URL needs the host property.
        StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosisResultPreviewActivity.class)
                .putExtra("image_url", "https://" + System.getProperty("axddoctor.host") + "/report/9104.bmp").putExtra("ecg_id", "9104");
        assertTrue(fetch(intent.getStringExtra("image_url")).length() > 1024 * 1024);
        showReport(intent);
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
        Activity activity = history(1102);
        PullToRefreshListView pull = HistFixtures.list(activity, "assess");
        await(() -> "12".equals(HistoryFragment.tv_assess_number.getText().toString()));
        assertEquals(10, ids(pull.getRefreshableView()).size());

        HistFixtures.pull(pull, true);
        // The up pull brings 9120 and 9121, the two left after the first page of ten. Waiting for
        // refreshing to end lets the next drag start a new pull.
        await(() -> ids(pull.getRefreshableView()).size() == 12 && !pull.isRefreshing());
        assertEquals("9121", ids(pull.getRefreshableView()).get(11));

        HistFixtures.pull(pull, true);
        // A third page would be empty, so the count stays at 12 and the app reports the end with a
        // toast.
        await(() -> "已到最后，没有更多".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, ids(pull.getRefreshableView()).size());

        await(() -> !pull.isRefreshing());
        HistFixtures.pull(pull, false);
        await(() -> ids(pull.getRefreshableView()).size() == 10);
    }

    private static Activity showReport(Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity preview = Robolectric.buildActivity(DiagnosisResultPreviewActivity.class, intent).setup().get();
        EnhancedImageView original = preview.findViewById(R.id.previous1);
        EnhancedImageView rotated = preview.findViewById(R.id.previous);
        await(() -> rotated.getDrawable() != null);
        Bitmap o = ((BitmapDrawable) original.getDrawable()).getBitmap();
        Bitmap r = ((BitmapDrawable) rotated.getDrawable()).getBitmap();
        // The rotated view holds a 420 by 900 bitmap, its height matching the original's 900
        // width.
        assertEquals(900, o.getWidth());
        assertEquals(420, r.getWidth());
        assertEquals(900, r.getHeight());
        return preview;
    }

    private static void assertSavesTheReport(Activity preview) throws Exception {
        HistFixtures.click(preview.findViewById(R.id.tv_save));
        // The report must be the only file in the app's folder under the package's
        // external-storage directory: one non-empty .jpg.
        File folder = new File(new File(Environment.getExternalStorageDirectory(), preview.getPackageName()), "爱心电");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals("已将报告保存到手机", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof EcgHistoryBean.DataBean.HistoryBean) {
                ids.add(((EcgHistoryBean.DataBean.HistoryBean) adapter.getItem(i)).getEcg_id());
            }
        }
        return ids;
    }

    private static List<String> list(String... ids) {
        List<String> l = new ArrayList<>();
        for (String id : ids) {
            l.add(id);
        }
        return l;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        // The \A delimiter makes next() return the whole body. Reading it as ISO-8859-1 keeps
        // every byte unchanged, and those bytes are then decoded as UTF-8 so Chinese text
        // survives.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "ISO-8859-1").useDelimiter("\\A")) {
            return new String(s.next().getBytes("ISO-8859-1"), "UTF-8");
        }
    }
}
