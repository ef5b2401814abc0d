package com.fenririo.axddoctor.history;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.State;

/**
 * History and manage test data put into the stand-in beside the data file's: centers, doctors and
 * the records they assessed ("diag") or audited ("verify"), with their handling times; and the
 * host and wait helpers of those tests.
 */
public class HistFixtures {

    public static final long DAY = 86400000L;

    /** Today's local midnight, as the stand-in counts dates. */
    public static long midnight() {
        return State.millis(State.now().substring(0, 10) + " 00:00:00");
    }

    public static State state() {
        State st = StandIn.state();
        synchronized (st) {
            if (st.member("2099") == null) {
                add(st, "members", "{member_id:2099,name:'测试会员',sex:'2',birthday:'1980-01-01',phone:'13700000099',"
                        + "urgen_name:'测试家属',urgen_phone:'13700000098'}");
            }
        }
        return st;
    }

    public static void center(String code, String name) {
        add(state(), "centers", "{code:'" + code + "',name:'" + name + "'}");
    }

    /** A doctor working in centers (assess and audit modules), doing quality control in qc. */
    public static void doctor(int id, String name, String[] centers, String... qc) {
        JsonObject d = JsonParser.parseString("{user_id:" + id + ",login_name:'139" + id + "',name:'" + name + "'}").getAsJsonObject();
        JsonArray cs = new JsonArray();
        for (String c : centers) {
            cs.add(JsonParser.parseString("{code:'" + c + "',modules:['心电评估','心电审核']}"));
        }
        d.add("centers", cs);
        JsonArray q = new JsonArray();
        for (String c : qc) {
            q.add(c);
        }
        d.add("qc_centers", q);
        add(state(), "doctors", d.toString());
    }

    /** A record of member 2099 (report and recording served by the stand-in). */
    public static JsonObject record(int ecgId, String hospital, String dept, String diagnosis, String emergency) {
        JsonObject r = JsonParser.parseString("{member_id:2099,app_name:'爱心电',doctor_name:'孙医生',doctor_phone:'13600000001',"
                + "leads:12,seconds:10,lost_package:false,lead_model:'1',amplitude:'1/320',sample_base:'500',phys_sign:'',"
                + "med_history:'',pacemaker_ind:'0',lead_msg:'',first_diagnosis:''}").getAsJsonObject();
        r.addProperty("ecg_id", ecgId);
        r.addProperty("hospital_name", hospital);
        r.addProperty("dept_name", dept);
        r.addProperty("diagnosis", diagnosis);
        r.addProperty("emergency", emergency);
        r.addProperty("request_time", State.time(midnight() - 5 * DAY));
        return add(state(), "records", r.toString());
    }

    /** Marks r assessed (who "diag") or audited ("verify") by doctor in center at time, taking secs. */
    public static void handled(JsonObject r, String who, int doctor, String center, long time, int secs) {
        synchronized (state()) {
            r.addProperty(who + "_doctor", doctor);
            r.addProperty(who + "_center", center);
            r.addProperty(who + "_start", State.time(time - secs * 1000L));
            r.addProperty(who + "_time", State.time(time));
        }
    }

    private static JsonObject add(State st, String list, String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        synchronized (st) {
            st.db.getAsJsonArray(list).add(o);
        }
        return o;
    }

    /** Logs doctor in and shows fragment in an activity the way MainActivity's tab does (added hidden, then shown). */
    public static Activity host(int doctor, final Fragment fragment, final Callable<Boolean> loaded) throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPutils.saveString(activity, "user_id", String.valueOf(doctor));
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commit();
        await(loaded);
        activity.getFragmentManager().beginTransaction().show(fragment).commit();
        return activity;
    }

    /** Runs the main looper (its clock too) until done holds, for up to ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /** A finger drag on the list, scrolled first to the end it pulls at: up (at the bottom) loads more, down (at the top) refreshes. */
    public static void pull(PullToRefreshListView view, boolean up) throws Exception {
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 100 && list.canScrollList(up ? 1 : -1); i++) {
            list.scrollListBy((up ? 1 : -1) * list.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, up ? 20 : 380, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, up ? 20 : 380, 0));
    }

    /** A tap, after the half second the app's fast-click guard (CleckFastUtils) asks between taps. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(500);
        view.performClick();
    }

    public static PullToRefreshListView list(Activity activity, String tag) {
        View root = activity.getFragmentManager().findFragmentByTag(tag).getView();
        return (PullToRefreshListView) root.findViewById(com.fenririo.axddoctor.R.id.pulltorefresh);
    }
}
