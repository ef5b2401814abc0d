/*
 * Drives the manage screen for quality-control doctors against shared history fixtures. data()
 * adds two centers, their doctors and handled records, and manage() hosts a ManageFragment for one
 * doctor and waits for it to load. Each test then reads the record list or the statistic tabs
 * through the helpers: tab() waits until a tab lists a given number of rows, and header() and
 * rows() turn its views into string lists. Those lists are compared with figures worked out from
 * the fixture seconds.
 */
package com.fenririo.axddoctor.manage;

import static com.fenririo.axddoctor.history.HistFixtures.DAY;
import static com.fenririo.axddoctor.history.HistFixtures.await;
import static com.fenririo.axddoctor.history.HistFixtures.click;
import static com.fenririo.axddoctor.history.HistFixtures.handled;
import static com.fenririo.axddoctor.history.HistFixtures.midnight;
import static com.fenririo.axddoctor.history.HistFixtures.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.history.HistFixtures;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    /**
     * Set after the first setup, so the fixtures are created once and the later tests reuse the
     * same records instead of adding them again.
     */
    private static boolean loaded;

    /**
     * Today in C93 (quality control: 1201): 曹医生 (1202) and 严医生 (1203) assessed five records
     * and audited three, with the handling seconds below. In C94 (quality control: 1301), twelve
     * doctors audited one record each, taking 10, 15, … 65 s.
     */
    @Before
    public void data() {
        if (loaded) {
            return;
        }
        loaded = true;
        HistFixtures.center("C93", "测试质控中心");
        HistFixtures.center("C94", "测试排序中心");
        HistFixtures.doctor(1201, "孔医生", new String[]{"C93"}, "C93");
        HistFixtures.doctor(1202, "曹医生", new String[]{"C93"});
        HistFixtures.doctor(1203, "严医生", new String[]{"C93"});
        // All records fall on today around noon: assessments at noon minus ten minutes, and audits
        // a minute apart starting at noon.
        long noon = midnight() + DAY / 2;
        // Each row holds record id, institution, department, assessing doctor and seconds, then
        // auditing doctor and seconds; a null auditor leaves the record assessed but not audited,
        // so 9204 and 9205 count only in assessment figures.
        String[][] rows = {
                {"9201", "朝阳社区卫生服务中心", "全科", "1202", "40", "1203", "30"},
                {"9202", "朝阳社区卫生服务中心", "全科", "1202", "100", "1203", "90"},
                {"9203", "海淀社区卫生服务中心", "心内科", "1203", "70", "1202", "200"},
                {"9204", "海淀社区卫生服务中心", "心内科", "1202", "25", null, null},
                {"9205", "海淀社区卫生服务中心", "心内科", "1203", "50", null, null}};
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i];
            JsonObject record = record(Integer.parseInt(r[0]), r[1], r[2], "窦性心律", "1");
            handled(record, "diag", Integer.parseInt(r[3]), "C93", noon - 600000, Integer.parseInt(r[4]));
            if (r[5] != null) {
                // Audit time grows with i, so record 9203 (i = 2) is audited last and heads a
                // newest-first list.
                handled(record, "verify", Integer.parseInt(r[5]), "C93", noon + i * 60000, Integer.parseInt(r[6]));
            }
        }
        HistFixtures.doctor(1301, "鲁医生", new String[]{"C94"}, "C94");
        // Doctor 1310+i audits record 9310+i in 10 + 5·i seconds, so 医生A takes 10 s and 医生L takes
        // 65 s; twelve doctors are more than one ten-row page.
        for (int i = 0; i < 12; i++) {
            HistFixtures.doctor(1310 + i, "医生" + (char) ('A' + i), new String[]{"C94"});
            handled(record(9310 + i, "西城社区卫生服务中心", "全科", "窦性心律", "1"), "verify", 1310 + i, "C94", noon, 10 + 5 * i);
        }
    }

    private static Activity manage(int doctor) throws Exception {
        ManageFragment.open_date_long_codes = "1";
        ManageFragment manage = new ManageFragment();
        // The host returns only once the fragment has a view and its tv_hospital text is
        // non-empty, which the tests take as the sign that the doctor's data has loaded.
        return HistFixtures.host(doctor, manage, () -> manage.getView() != null
                && ((TextView) manage.getView().findViewById(R.id.tv_hospital)).length() > 0);
    }

    @Test
    public void qualityControlListOpensTheRecordAsTaskType13() throws Exception {
        Activity activity = manage(1201);
        ListView list = HistFixtures.list(activity, "checkedFragment").getRefreshableView();
        // Five entries are the three audited records plus two entries at positions 0 and 4 that
        // are not records, so only positions 1 to 3 are cast to HistoryBean.
        await(() -> list.getCount() == 5);
        List<String> ids = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            ids.add(((CheckedFragmentBean.DataBean.HistoryBean) list.getAdapter().getItem(i)).getEcg_id());
        }
        // Newest audit first: 9203 audited at noon + 2 min, 9202 at + 1 min, 9201 at noon; the
        // unaudited 9204 and 9205 are absent.
        assertEquals("[9203, 9202, 9201]", ids.toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("审核：" + ((CheckedFragmentBean.DataBean.HistoryBean) list.getAdapter().getItem(1)).getVerify_time() + " 曹医生",
                ((TextView) row.findViewById(R.id.tv_shenhe_doctor)).getText().toString());

        // Clicking the row must start QingDanActivity with that record's id and task type 13.
        click(row.findViewById(R.id.rl_quality_control));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenririo.axddoctor.taskList.QingDanActivity", open.getComponent().getClassName());
        assertEquals("9203", open.getStringExtra("ecg_id"));
        assertEquals("13", open.getStringExtra("task_type"));
    }

    @Test
    public void statisticsTabsShowTheCentersFigures() throws Exception {
        Activity activity = manage(1201);

        click(activity.findViewById(R.id.ll_checked_statistic));
        View audits = tab(activity, "checkedStatisticFragment", 2);
        // Traced from the fixture, audits of 30, 90 and 200 s give count 3, average 320 / 3 = 106
        // s shown as 1'46'', longest 3'20'' and shortest 0'30''. Per doctor, 1203 has 30 and 90 s
        // (average 60) and 1202 has 200 s.
        assertEquals("[3, 1'46'', 3'20'', 0'30'']", header(audits).toString());
        assertEquals("[严医生, 2, 1'00'', 1'30'', 0'30'', 曹医生, 1, 3'20'', 3'20'', 3'20'']", rows(audits).toString());

        click(activity.findViewById(R.id.ll_assess_statistic));
        View assessments = tab(activity, "assessStatisticFragment", 2);
        // Assessments of 40, 100, 70, 25 and 50 s sum to 285, average 57; 1202 averages (40 + 100
        // + 25) / 3 = 55, and 1203 averages (70 + 50) / 2 = 60.
        assertEquals("[5, 0'57'', 1'40'', 0'25'']", header(assessments).toString());
        assertEquals("[曹医生, 3, 0'55'', 1'40'', 0'25'', 严医生, 2, 1'00'', 1'10'', 0'50'']", rows(assessments).toString());
        // Switching to the assessment tab must hide the audit tab's view.
        assertEquals(View.GONE, audits.getVisibility());

        click(activity.findViewById(R.id.ll_institutional_statistic));
        View institutions = tab(activity, "institutionalStatisticFragment", 2);
        assertEquals("机构总数：2", ((TextView) institutions.findViewById(R.id.tv_institutional_number)).getText().toString());
        assertEquals("合计数量：5", ((TextView) institutions.findViewById(R.id.tv_ecg_number)).getText().toString());
        // Each institution row gives name, department and record count, with the three-record
        // institution listed first.
        assertEquals("[海淀社区卫生服务中心, 心内科, 3, 朝阳社区卫生服务中心, 全科, 2]", rows(institutions).toString());
    }

    /** A sort header clicked after a load-more shows the first page of the new order. */
    @Test
    public void sortingAfterLoadingMoreStartsAtTheFirstPage() throws Exception {
        Activity activity = manage(1301);
        click(activity.findViewById(R.id.ll_checked_statistic));
        // Ten rows plus the two non-data adapter entries mark a full first page out of the twelve
        // doctors.
        View audits = tab(activity, "checkedStatisticFragment", 10);

        // Two clicks on the average header put the slowest doctor, 医生L at 65 s, first.
        click(audits.findViewById(R.id.ll_time_avg));
        click(audits.findViewById(R.id.ll_time_avg));
        await(() -> rows(audits).get(0).equals("医生L"));
        PullToRefreshListView pull = (PullToRefreshListView) audits.findViewById(R.id.pulltorefresh);
        HistFixtures.pull(pull, true);
        // After the load-more all twelve doctors show, and each doctor row gives five texts.
        await(() -> rows(audits).size() == 12 * 5);

        click(audits.findViewById(R.id.ll_time_avg));
        // A third click changes the order again; the test then expects the fastest doctor, 医生A at
        // 10 s, first and only the ten rows of a first page.
        await(() -> !rows(audits).get(0).equals("医生L"));
        assertEquals("医生A", rows(audits).get(0));
        assertEquals(10 * 5, rows(audits).size());
    }

    /** The tab's view once it lists n rows. */
    private static View tab(Activity activity, String tag, int n) throws Exception {
        View view = activity.getFragmentManager().findFragmentByTag(tag).getView();
        ListView list = ((PullToRefreshListView) view.findViewById(R.id.pulltorefresh)).getRefreshableView();
        // n + 2 counts the two adapter entries that are not data rows; isShown also requires the
        // tab to be the visible one.
        await(() -> view.isShown() && list.getCount() == n + 2);
        return view;
    }

    private static List<String> header(View tab) {
        List<String> l = new ArrayList<>();
        // Order: record count, average, longest and shortest time.
        for (int id : new int[]{R.id.tv_assess_number, R.id.tv_time_average, R.id.tv_time_long, R.id.tv_time_short}) {
            l.add(((TextView) tab.findViewById(id)).getText().toString());
        }
        return l;
    }

    /** The texts of the rows, as the list draws them. */
    private static List<String> rows(View tab) {
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.pulltorefresh)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        List<String> l = new ArrayList<>();
        // Skips the first and last adapter entries, which are not data rows, and draws each row
        // fresh through the adapter.
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            View row = adapter.getView(i, null, list);
            for (int id : new int[]{R.id.tv_name, R.id.tv_num, R.id.tv_avg, R.id.tv_long, R.id.tv_short,
                    R.id.tv_hospital, R.id.tv_department, R.id.tv_number}) {
                // Only ids present in the row's layout are read, so doctor rows give five texts
                // and institution rows give three.
                if (row.findViewById(id) != null) {
                    l.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return l;
    }
}
