package com.fenririo.axddoctor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Sets the host properties before any activity is built. A test that wants the permission
        // denied overrides the grant itself.
        StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public static LoginActivity login(String name, String password) throws InterruptedException {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_username)).setText(name);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) a.findViewById(R.id.contract)).setChecked(true);
        clickLater(a.findViewById(R.id.login));
        return a;
    }

    /** Clicks after CleckFastUtils' 500 ms, within which a click following another is dropped. */
    public static void clickLater(View v) throws InterruptedException {
        // 600 ms leaves a margin over the 500 ms window.
        Thread.sleep(600);
        v.performClick();
    }

    public static <T> T await(Callable<T> what) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Unlike HistFixtures.await, this idles without moving the looper's clock forward. It
            // returns the first result that is neither null nor false, so one helper can wait for
            // an intent, a toast text or a condition; 200 tries of 50 ms give about ten seconds.
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static Dialog shown(int viewId) {
        // Gives null when no showing dialog holds the view, so a caller that uses the result then
        // throws.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(viewId) != null).findFirst().orElse(null);
    }

    @Test
    public void loginLandsOnMainWithTheTaskTab() throws Exception {
        final LoginActivity a = login("13800000001", "Axd12345");
        Intent next = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // These fragments are static fields on MainActivity, read right after setup: the task tab
        // shows, the person-centre tab is hidden and the manage tab is gone for this account.
        assertTrue(MainActivity.judgeTaskFragment.isVisible());
        assertTrue(MainActivity.personCenterFragment.isHidden());
        assertEquals(View.GONE, main.get().findViewById(R.id.activity_main_manage).getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void aSymbolTypedIntoThePasswordIsDroppedAndTheRestKept() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = a.findViewById(R.id.login_password);
        password.setText("Axd#12345");
        // The '#' is removed even though the text was set in code, not typed, while the characters
        // around it are kept.
        assertEquals("Axd12345", password.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() throws Exception {
        LoginActivity a = login("13800000001", "Wrong123");
        assertEquals("密码错误", await(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void deniedPhonePermissionShowsTheDialogAndCancelStillLogsIn() throws Exception {
        // Overrides setUp's grant, so login has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        final LoginActivity a = login("13800000001", "Axd12345");
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);

        // The shadow only records the request, so the denial is delivered to the activity by hand
        // with the request code it used.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = shown(R.id.per_content_list);
        ListView list = (ListView) dialog.findViewById(R.id.per_content_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("电话权限", ((TextView) row.findViewById(R.id.tv_permission_name)).getText().toString());

        // Cancelling the explanation dialog still completes the login and sets the
        // isClickPermission preference.
        dialog.findViewById(R.id.permission_cancel).performClick();
        assertEquals(MainActivity.class.getName(), await(() -> shadowOf(a).getNextStartedActivity()).getComponent().getClassName());
        assertTrue(SPutils.getBoolean(a, "isClickPermission", false));
    }

    @Test
    public void untickedAgreementStopsLoginAndItsLinkOpensTheStandInsPage() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_username)).setText("13800000001");
        ((EditText) a.findViewById(R.id.login_password)).setText("Axd12345");
        // The agreement is left unticked, so the click ends at the toast.
        clickLater(a.findViewById(R.id.login));
        assertEquals("请阅读并同意康乃心服务协议与隐私政策", ShadowToast.getTextOfLatestToast());

        TextView contract = (TextView) a.findViewById(R.id.contract);
        Spanned text = (Spanned) contract.getText();
        // The span is looked up at the start of its text. Clearing started activities first makes
        // the next read return the span's intent rather than anything queued earlier.
        int at = text.toString().indexOf("服务协议");
        shadowOf(a).clearNextStartedActivities();
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(contract);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), next.getComponent().getClassName());
        LoginWebActivity page = Robolectric.buildActivity(LoginWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://" + System.getProperty("axddoctor.host") + "/agreement", url);
    }

    @Test
    public void forgottenPasswordIsResetAndTheRememberedOneDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login screen pre-fills from this preference file, as the next assertion shows.
        app.getSharedPreferences("axd", 0).edit().putString("user_name", "13800000001").putString("pass_word", "Old12345").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Old12345", ((EditText) a.findViewById(R.id.login_password)).getText().toString());
        clickLater(a.findViewById(R.id.tv_forget_password));

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) forget.findViewById(R.id.et_code)).setText("246810");
        forget.findViewById(R.id.btn_next).performClick();
        // The reset screen is started for a result, which the forget screen then waits on.
        Intent toReset = shadowOf(forget).getNextStartedActivityForResult().intent;

        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        ((EditText) reset.findViewById(R.id.password1)).setText("Axd12345");
        ((EditText) reset.findViewById(R.id.password2)).setText("Axd12345");
        clickLater(reset.findViewById(R.id.reset_password));
        await(() -> reset.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("axd", 0).contains("pass_word"));

        // Returning RESULT_OK to the forget screen finishes it as well.
        shadowOf(forget).receiveResult(toReset, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());
    }
}
