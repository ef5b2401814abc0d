/*
 * Runs MainActivity under Robolectric against the server that StandIn starts, with user 1001 saved
 * before each test. The tests cover the update download, the weak-password prompt, the manager
 * tab, keep-alive services, exit on the second back press, crash-log upload and usage logging,
 * socket binding and task pushes, the pacing of bind retries, and request failures after the
 * screen closes. Each activity built through main is recorded in opened and destroyed in tearDown.
 * A test that closes one early removes it from opened first, so it is not destroyed twice. State
 * is shared with server threads, so each read or change of it is made under synchronized (st).
 */
package com.fenririo.axddoctor;

import static com.fenririo.axddoctor.login.LoginActivityTest.await;
import static com.fenririo.axddoctor.login.LoginActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenririo.axddoctor.myPage.EditPasswordActivity;
import com.fenririo.axddoctor.utils.CrashCatchHandler;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        // 1001 is also the id the socket test expects to see bound on the server.
        SPutils.saveString(app, "user_id", "1001");
    }

    /** Ends the screens a test opened, so that their timers and receivers don't act in the next one. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private MainActivity main(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main(null);
        Dialog updater = await(() -> shown(R.id.tv_version));
        assertEquals("版本：1.3.3", ((TextView) updater.findViewById(R.id.tv_version)).getText().toString());

        updater.findViewById(R.id.tv_confirm).performClick();
        // The install intent is expected to point at AXDDoctor.apk in the app's external Downloads
        // folder, with the package-archive MIME type and a non-empty file.
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AXDDoctor.apk"), apk);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void weakPasswordPromptLeadsToEditPassword() throws Exception {
        // With isUpdatePwd set, the screen is expected to show PromptDialog, and its yes button
        // must start EditPasswordActivity.
        MainActivity m = main(new Intent(app, MainActivity.class).putExtra("isUpdatePwd", true));
        await(() -> shown(R.id.prompt_yes)).findViewById(R.id.prompt_yes).performClick();
        assertEquals(EditPasswordActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerSeesTheManageTabAndTabsSwitch() {
        SPutils.saveBoolean(app, "guanli_permission", true);
        MainActivity m = main(null);
        assertEquals(View.VISIBLE, m.findViewById(R.id.activity_main_manage).getVisibility());

        m.findViewById(R.id.activity_main_manage).performClick();
        // Fragment changes run on the main looper, so it is idled before checking which fragment
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.manageFragment.isVisible());
        assertTrue(MainActivity.judgeTaskFragment.isHidden());
        assertFalse(MainActivity.judgeTaskFragment.is_show_dialog);
    }

    @Test
    public void keepAliveServicesAreStartedAndHoldTheDeviceAwake() {
        main(null);
        List<String> started = new ArrayList<>();
        // Drains the started-service queue; getNextStartedService returns null once it is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.containsAll(Arrays.asList(PlayerMusicService.class.getName(), DaemonService.class.getName())));

        // DaemonService must hold a wake lock while running and release it on destroy.
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        daemon.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void secondBackExits() {
        MainActivity m = main(null);
        // The first back press must leave the screen open; only the second finishes it.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(m.isFinishing());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    @Test
    public void crashLogIsUploadedAndUsageLoggedWithTheNetworkType() throws Exception {
        final State st = StandIn.state();
        // Handing the exception straight to the handler writes AndroidAXDLog.txt without crashing
        // the test thread.
        CrashCatchHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-42"));
        final File log = new File(CrashCatchHandler.mFolder + "AndroidAXDLog.txt");
        assertTrue(log.exists());
        // A connected mobile network with extra info "cmnet", which the usage log is expected to
        // report as network_type "net".
        NetworkInfo cmnet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cmnet).setExtraInfo("cmnet");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(cmnet);
        // Usage logs counted before the screen opens, so the new entry is found at this index.
        final int logs;
        synchronized (st) {
            logs = st.appLogs.size();
        }

        main(null);
        // Done once the crash log file is gone and a new usage log has arrived. The last crash log
        // received must contain the exception message.
        await(() -> {
            synchronized (st) {
                return !log.exists() && st.appLogs.size() > logs;
            }
        });
        synchronized (st) {
            assertTrue(new String(st.crashLogs.get(st.crashLogs.size() - 1), "UTF-8").contains("boom-42"));
            JsonObject usage = st.appLogs.get(logs);
            assertEquals("1001", usage.get("user_id").getAsString());
            assertEquals("net", usage.get("network_type").getAsString());
        }
    }

    @Test
    public void socketBindsTheDoctorAndPushesReachTheTaskListUntilTheScreenCloses() throws Exception {
        final State st = StandIn.state();
        final Set<String> before;
        synchronized (st) {
            // Connections left from earlier tests are excluded, so only a new one bound to 1001
            // counts.
            before = new HashSet<>(st.clients.keySet());
        }
        main(null);
        await(() -> {
            synchronized (st) {
                return st.clients.entrySet().stream().anyMatch(e -> !before.contains(e.getKey()) && "1001".equals(e.getValue()));
            }
        });

        JsonObject task;
        synchronized (st) {
            // A task for the server to push. It is finished in the finally block so later tests do
            // not see it.
            task = StandIn.start().tasks.addTask("3001", 7, "C01");
        }
        try {
            final String id = task.get("task_id").getAsString();
            // String.valueOf turns a missing s1_json extra into "null" instead of throwing, so
            // broadcasts without it simply fail the filter.
            Intent got = await(() -> shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> String.valueOf(i.getStringExtra("s1_json")).contains("\"task_id\":\"" + id + "\""))
                    .findFirst().orElse(null));
            assertTrue(got.getStringExtra("s1_json").contains("add_e_task"));
            assertEquals("xindiantu", got.getStringExtra("xindiantu"));
        } finally {
            synchronized (st) {
                StandIn.start().tasks.finish(task);
            }
        }

        // Once the screen is closed, pushes must stop: the s1_json broadcast count is taken, a
        // second task is added, and after 1.5 s with the looper run the count must not change.
        opened.remove(0).pause().stop().destroy();
        long pushes = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.hasExtra("s1_json")).count();
        synchronized (st) {
            task = StandIn.start().tasks.addTask("3001", 7, "C01");
        }
        try {
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pushes, shadowOf(app).getBroadcastIntents().stream().filter(i -> i.hasExtra("s1_json")).count());
        } finally {
            synchronized (st) {
                StandIn.start().tasks.finish(task);
            }
        }
    }

    @Test
    public void aRefusedBindIsAskedAgainLaterNotAtOnce() throws Exception {
        // User 9999 makes bind fail. The wrapper below counts each bind call and forwards it to
        // the original method.
        SPutils.saveString(app, "user_id", "9999");
        StandInServer server = StandIn.start();
        final StandInServer.Method bind = server.methods.get("aidoctor.bind_userid");
        final AtomicInteger asked = new AtomicInteger();
        server.methods.put("aidoctor.bind_userid", c -> {
            asked.incrementAndGet();
            return bind.run(c);
        });
        try {
            main(null);
            await(() -> asked.get() > 0);
            // 2 s after the first attempt there must still be only one call, so a retry has to
            // wait longer than that.
            runMainLooperFor2s();
            assertEquals(1, asked.get());
        } finally {
            // Restores the original method so the other tests share an unchanged server.
            server.methods.put("aidoctor.bind_userid", bind);
        }
    }

    @Test
    public void requestsFailingAfterTheScreenClosedAreDroppedQuietly() throws Exception {
        SPutils.saveBoolean(app, "guanli_permission", true);
        // A server that takes connections and never answers keeps every tab's first request pending.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // Points the app at a local socket that accepts connections and never replies; port 0
            // made the system pick a free port.
            System.setProperty("axddoctor.host", "127.0.0.1:" + silent.getLocalPort());
            main(null);
            // The screen closes while its requests are still pending; the socket closes when the
            // try block ends.
            opened.remove(0).pause().stop().destroy();
        }
        // Closing it resets those requests, and their errors reach the tabs of the closed screen.
        runMainLooperFor2s();
    }

    /** Lets replies arrive for 2 s, running what they post to the main thread as they come. */
    private static void runMainLooperFor2s() throws InterruptedException {
        // 40 rounds of a 50 ms sleep and an idle: replies come in on other threads during the
        // sleep, and idle runs what they posted.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
