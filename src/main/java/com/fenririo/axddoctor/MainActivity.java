/*
 * Runs the app's main screen: four fragments share one container and a bottom bar of four tabs,
 * and each tab shows one fragment and hides the other three. On creation it reports device and
 * network details to the server, checks for a newer APK, registers a push alias, uploads any saved
 * crash log and caches the user's name and sex in preferences. The update dialog's download is
 * reached through the storage-permission flow, which can finish later in
 * onRequestPermissionsResult. A socket client turns incoming text into broadcasts on action
 * xindiantu: task messages go out package-wide, and messages carrying client_id go through
 * LocalBroadcastManager to the inner receiver, which binds that id on the server and retries
 * refused binds. A 30-second timer stops the socket after a full period with no received data, and
 * onDestroy tears down the timer, pending handler posts, socket and receiver.
 */
package com.fenririo.axddoctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenririo.axddoctor.history.HistoryFragment;
import com.fenririo.axddoctor.manage.ManageFragment;
import com.fenririo.axddoctor.myPage.EditPasswordActivity;
import com.fenririo.axddoctor.myPage.PersonCenterFragment;
import com.fenririo.axddoctor.socket.SocketClient;
import com.fenririo.axddoctor.socket.interfaces.SocketClientResponseInterface;
import com.fenririo.axddoctor.socket.utils.SocketUtil;
import com.fenririo.axddoctor.taskList.CountDownService;
import com.fenririo.axddoctor.taskList.JudgeTaskFragment2;
import com.fenririo.axddoctor.utils.CrashCatchHandler;
import com.fenririo.axddoctor.utils.RomUtil;
import com.fenririo.axddoctor.utils.doubleBackUtils.DoubleClickExitHelper;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.network.GetNetWorkType;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionActivity;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.widget.NumberProgressBar;
import com.fenririo.axddoctor.widget.PromptDialog;
import com.king.app.updater.AppUpdater;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends XPermissionActivity {
    private static final int MSG_SET_ALIAS = 1001;
    private XinDianXiaoXiReceiver xindianReceiver;
    private ImageView judge_task_img, person_center_img, fragment_history_img, fragment_manage_img;
    /**
     * Being public static, these tab containers and the four fragments below are reachable from
     * any class; initView and initListener reassign them on every onCreate, so they refer to the
     * views and fragments of the most recently created MainActivity.
     */
    public static RelativeLayout judge_task, person_center, activity_main_history, activity_main_manage;
    private TextView fragment_judgetask_tv, fragment_personcenter_tv, fragment_history_tv, fragment_manage_tv;
    public static JudgeTaskFragment2 judgeTaskFragment;
    public static PersonCenterFragment personCenterFragment;
    public static ManageFragment manageFragment;
    public static HistoryFragment historyFragment;
    private LocationManager locationManager;
    private String provider;
    private String latitude = "", longitude = "", notworks;
    private Location location;
    /**
     * Liveness flag for the socket watchdog: the socket callbacks set it true on connect and on
     * every non-empty message, and each RequestTimerTask tick clears it; it starts true.
     */
    private boolean is_Connect = true;
    private String app_version = "";
    Dialog dialog;
    private AlertDialog dialog1;
    private Dialog mDialog;
    private NumberProgressBar bnp;
    /**
     * key_ind "1" makes the update dialog impossible to dismiss; downloadUrl holds the url of the
     * last successful version reply, while the download itself reads urls.
     */
    private String key_ind = "", downloadUrl = "";
    private DoubleClickExitHelper mDoubleClickExitHelper;
    private CountDownService countDownService;
    private SocketClient socketClient;

    /**
     * Runs the start-up sequence once per activity instance: the weak-password prompt opens first
     * when the launching intent carries isUpdatePwd=true, and the usage log and version check are
     * asynchronous, so their replies can arrive after the views below exist. initView builds the
     * fragments through initListener, so the static judgeTaskFragment is assigned only once this
     * method has passed that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        boolean updatePwd = getIntent().getBooleanExtra("isUpdatePwd", false);
        if (updatePwd) {
            showDialogToUpdatePwd();
        }

        app_log();
        startService(new Intent(MainActivity.this, PlayerMusicService.class));
        startService(new Intent(MainActivity.this, DaemonService.class));
        updateVersion();
        AxdDoctorApplication.getInstance2().addActivity(this);

        Window window2 = getWindow();
        window2.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The colour parses as ARGB, alpha aa over grey cccccc, giving a semi-transparent grey
            // status bar; setStatusBarColor exists only from Lollipop, and it takes effect because
            // FLAG_TRANSLUCENT_STATUS was cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set just
            // above.
            window2.setStatusBarColor(Color.parseColor("#aacccccc"));
        }


        // On every ROM except EMUI the push alias is the token from IpAddressUtils; on EMUI an
        // empty string is passed instead. Both callbacks only log the result code and message.
        if (!RomUtil.isEmui()) {
            JPushInterface.setAlias(MainActivity.this, IpAddressUtils.getToken(MainActivity.this), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("TAG", "====" + i + "===" + s);

                }
            });
        } else {
            JPushInterface.setAlias(MainActivity.this, "", new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("TAG", "====" + i + "===" + s);

                }
            });
        }

        // A crash log left on disk by an earlier run is sent once per launch; uploudErrorLog
        // deletes it only when the server answers code 0, so a failed upload is tried again on the
        // next onCreate.
        boolean fileIsExists = fileIsExists();
        if (fileIsExists) {
            uploudErrorLog();
        }


        initSocket();
        initView();
        initData();

    }

    /**
     * Either button closes the dialog, and only the positive one also opens EditPasswordActivity;
     * choosing later leaves the user on this screen with no further prompt until another launch
     * carries the flag.
     */
    private void showDialogToUpdatePwd() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setMessage("您的密码等级较弱，请及时修改");
        dialog.setYesOnclickListener("修改", "#02bffc", true, new PromptDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, EditPasswordActivity.class));
            }
        });
        dialog.setNoOnclickListener("稍后", "#7D7D7D", true, new PromptDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Calls the task fragment's initHttp again whenever the activity returns after being stopped;
     * the null check guards the static field, which only initListener assigns.
     */
    protected void onRestart() {
        super.onRestart();
        if (judgeTaskFragment != null) {
            Log.e("TAG", "从消息进来--------");
            judgeTaskFragment.initHttp();
        }

    }

    /**
     * Fetches the profile for the stored token and copies it into preferences: sex 1 is saved as 男
     * and 2 as 女, and any other value, including the 0 that optInt returns when the field is
     * missing, leaves the stored user_sex unchanged. user_name is saved whenever status is true,
     * as an empty string if the name is absent. A reply without a data object throws
     * JSONException, which is only printed; a transport failure shows the network_error toast.
     */
    private void initData() {

        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.doctor_info")
                .addParams("user_id", IpAddressUtils.getToken(MainActivity.this))
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        Log.e("TAG", "医生信息：" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                JSONObject jobj_data = jsonObject.getJSONObject("data");
                                String user_name = jobj_data.optString("name");
                                int user_sex = jobj_data.optInt("sex");

                                if (user_sex == 1) {
                                    SPutils.saveString(MainActivity.this, "user_sex", "男");
                                } else if (user_sex == 2) {
                                    SPutils.saveString(MainActivity.this, "user_sex", "女");
                                }
                                SPutils.saveString(MainActivity.this, "user_name", user_name);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Looks up the four tab containers, icons and labels, then hides the management tab unless the
     * guanli_permission preference is true; with the default false, a user with no stored flag
     * never sees it. initListener runs last because its click handlers use every field assigned
     * here.
     */
    protected void initView() {
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        judge_task = (RelativeLayout) findViewById(R.id.activity_main_judge_task);
        person_center = (RelativeLayout) findViewById(R.id.activity_main_person_center);
        activity_main_history = (RelativeLayout) findViewById(R.id.activity_main_history);
        activity_main_manage = (RelativeLayout) findViewById(R.id.activity_main_manage);
        judge_task_img = (ImageView) findViewById(R.id.fragment_judgetask_img);
        person_center_img = (ImageView) findViewById(R.id.fragment_personcenter_img);
        fragment_history_img = (ImageView) findViewById(R.id.fragment_history_img);
        fragment_manage_img = (ImageView) findViewById(R.id.fragment_manage_img);
        fragment_judgetask_tv = (TextView) findViewById(R.id.fragment_judgetask_tv);
        fragment_personcenter_tv = (TextView) findViewById(R.id.fragment_personcenter_tv);
        fragment_history_tv = (TextView) findViewById(R.id.fragment_history_tv);
        fragment_manage_tv = (TextView) findViewById(R.id.fragment_manage_tv);

        boolean guanli_permission = SPutils.getBoolean(this, "guanli_permission", false);
        if (guanli_permission) {
            activity_main_manage.setVisibility(View.VISIBLE);
        } else {
            activity_main_manage.setVisibility(View.GONE);
        }
        initListener();
    }

    /**
     * Adds all four fragments to R.id.content in one transaction and from then on only toggles
     * their visibility, so each fragment keeps its views and state across tab switches instead of
     * being rebuilt. Every click handler repeats one pattern: selected icon and blue #02bffc label
     * for the chosen tab, normal icon and grey #909090 label for the other three, and one show
     * plus three hides.
     */
    protected void initListener() {
        judgeTaskFragment = new JudgeTaskFragment2();
        personCenterFragment = new PersonCenterFragment();
        historyFragment = new HistoryFragment();
        manageFragment = new ManageFragment();

        final FragmentManager fragmentManager = getFragmentManager();
        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.content, judgeTaskFragment);
        transaction.add(R.id.content, personCenterFragment);
        transaction.add(R.id.content, historyFragment);
        transaction.add(R.id.content, manageFragment);
        // commitAllowingStateLoss, unlike commit, does not throw when the activity's state has
        // already been saved; that saved state holds no fragments anyway, because
        // onSaveInstanceState writes nothing.
        transaction.show(judgeTaskFragment).hide(personCenterFragment).hide(historyFragment).hide(manageFragment).commitAllowingStateLoss();

        fragment_judgetask_tv.setTextColor(Color.parseColor("#02bffc"));
        // is_show_dialog is true only while the task fragment is the visible tab; each handler
        // below sets it again, true for the task tab and false for the other three.
        judgeTaskFragment.is_show_dialog = true;
        judge_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judge_task_img.setImageResource(R.mipmap.tar_select);
                person_center_img.setImageResource(R.mipmap.my_normal);
                fragment_history_img.setImageResource(R.mipmap.icon_heart_lishi_wxuz);
                fragment_manage_img.setImageResource(R.mipmap.icon_guanli_normal);
                fragmentManager.beginTransaction().show(judgeTaskFragment).hide(personCenterFragment).hide(historyFragment).hide(manageFragment).commitAllowingStateLoss();
                fragment_judgetask_tv.setTextColor(Color.parseColor("#02bffc"));
                fragment_personcenter_tv.setTextColor(Color.parseColor("#909090"));
                fragment_history_tv.setTextColor(Color.parseColor("#909090"));
                fragment_manage_tv.setTextColor(Color.parseColor("#909090"));
                judgeTaskFragment.is_show_dialog = true;

            }
        });
        person_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judge_task_img.setImageResource(R.mipmap.tar_normal);
                person_center_img.setImageResource(R.mipmap.my_select);
                fragment_history_img.setImageResource(R.mipmap.icon_heart_lishi_wxuz);
                fragment_manage_img.setImageResource(R.mipmap.icon_guanli_normal);
                fragmentManager.beginTransaction().hide(judgeTaskFragment).hide(historyFragment).show(personCenterFragment).hide(manageFragment).commitAllowingStateLoss();
                fragment_judgetask_tv.setTextColor(Color.parseColor("#909090"));
                fragment_personcenter_tv.setTextColor(Color.parseColor("#02bffc"));
                fragment_history_tv.setTextColor(Color.parseColor("#909090"));
                fragment_manage_tv.setTextColor(Color.parseColor("#909090"));
                judgeTaskFragment.is_show_dialog = false;

            }
        });

        activity_main_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judge_task_img.setImageResource(R.mipmap.tar_normal);
                person_center_img.setImageResource(R.mipmap.my_normal);
                fragment_history_img.setImageResource(R.mipmap.icon_heart_lishi_xuz);
                fragment_manage_img.setImageResource(R.mipmap.icon_guanli_normal);
                fragmentManager.beginTransaction().hide(judgeTaskFragment).hide(personCenterFragment).show(historyFragment).hide(manageFragment).commitAllowingStateLoss();
                fragment_judgetask_tv.setTextColor(Color.parseColor("#909090"));
                fragment_personcenter_tv.setTextColor(Color.parseColor("#909090"));
                fragment_history_tv.setTextColor(Color.parseColor("#02bffc"));
                fragment_manage_tv.setTextColor(Color.parseColor("#909090"));
                judgeTaskFragment.is_show_dialog = false;
            }
        });

        activity_main_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judge_task_img.setImageResource(R.mipmap.tar_normal);
                person_center_img.setImageResource(R.mipmap.my_normal);
                fragment_history_img.setImageResource(R.mipmap.icon_heart_lishi_wxuz);
                fragment_manage_img.setImageResource(R.mipmap.icon_guanli_select);
                fragmentManager.beginTransaction().hide(judgeTaskFragment).hide(personCenterFragment).hide(historyFragment).show(manageFragment).commitAllowingStateLoss();
                fragment_judgetask_tv.setTextColor(Color.parseColor("#909090"));
                fragment_personcenter_tv.setTextColor(Color.parseColor("#909090"));
                fragment_history_tv.setTextColor(Color.parseColor("#909090"));
                fragment_manage_tv.setTextColor(Color.parseColor("#02bffc"));
                judgeTaskFragment.is_show_dialog = false;
            }
        });

    }

    LinearLayout update_message;
    LinearLayout update_messages;
    TextView tv_title;
    TextView tv_version;
    TextView tv_content;
    TextView tv_cancel;
    TextView tv_confirm;
    LinearLayout updater_download_box;
    private String urls;

    /**
     * Reads the installed versionName, posts it to the version endpoint and opens updaterDialog
     * when the reply has status true, update_notification "1" and a version_name different from
     * the installed one. downloadUrl is stored on every reply with status true, while key_ind is
     * refreshed only when the dialog is actually shown. A transport error is only logged, so the
     * user sees nothing.
     */
    private void updateVersion() {
        PackageManager pkManager = MainActivity.this.getPackageManager();
        try {
            PackageInfo pkInfo = pkManager.getPackageInfo(getPackageName(), 0);
            app_version = pkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.version")
                .addParams("app", "14")
                .addParams("app_version", app_version)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "Exception" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        Log.e("TAG", "updateVersion:" + s + "-----" + app_version);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean status = jsonObject.optBoolean("status");
                            String msg = jsonObject.optString("msg");
                            if (status) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                Log.e("TAG", "路径" + object.optString("url"));
                                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String appVersion = info.versionName;
                                String versionName = object.optString("version_name");
                                String updateNotification = object.optString("update_notification");
                                downloadUrl = object.optString("url");
                                // This is plain string inequality, not a version ordering: a
                                // server version 2.0.9 against an installed 2.1.0 still opens the
                                // dialog, because any differing name counts.
                                if ("1".equals(updateNotification) && !versionName.equals(appVersion)) {
                                    key_ind = object.optString("key_ind");
                                    updaterDialog(versionName, object.optString("memo"), object.optString("url"), key_ind);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                    }
                });

    }

    /**
     * Inflates the update layout and keeps its views in fields, because the download can start
     * later from verifyStoragePermissions or onRequestPermissionsResult, which reuse urls,
     * key_ind, dialog and these views. With key_ind "1" the cancel button is hidden and, since the
     * dialog is not cancelable, confirming is the only way out; any other value shows cancel.
     */
    private void updaterDialog(String versionName, String memo, String url, String key_ind) {
        this.urls = url;
        View view = LayoutInflater.from(this).inflate(R.layout.updater_dialog, null);
        updater_download_box = (LinearLayout) view.findViewById(R.id.updater_download_box);
        update_message = (LinearLayout) view.findViewById(R.id.update_message);
        update_messages = (LinearLayout) view.findViewById(R.id.update_messages);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_content.setText(memo);
        tv_version.setText("版本：" + versionName);

        if (key_ind.equals("1")) {
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
        }

        dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_confirm:
                        // Below API 23 storage permissions are granted at install time, so the
                        // download starts at once; from API 23 on it goes through
                        // verifyStoragePermissions, which either starts the same download or first
                        // asks for permission.
                        if (Build.VERSION.SDK_INT >= 23) {
                            verifyStoragePermissions(MainActivity.this);
                        } else {
                            update_message.setVisibility(View.GONE);
                            updater_download_box.setVisibility(View.VISIBLE);
                            update_messages.setVisibility(View.VISIBLE);
                            // With key_ind "1" the dialog stays open with the confirm button
                            // hidden and the download area visible, so the screen stays blocked
                            // behind it; any other value closes the dialog before the download
                            // starts.
                            if (key_ind.equals("1")) {
                                tv_confirm.setVisibility(View.GONE);
                            } else {
                                dialog.dismiss();
                            }
                            // The same builder chain appears in verifyStoragePermissions and
                            // onRequestPermissionsResult; a change to the file name, icon, URL
                            // source or install flag must be made in all three places to keep the
                            // paths alike.
                            new AppUpdater.Builder()
                                    .setInstallApk(true)
                                    .serUrl(url)
                                    .setFilename("AXDDoctor.apk")
                                    .setNotificationIcon(R.mipmap.ai_icon)
                                    .setReDownload(true) //是否重新下载，会先删除旧安装包并重新下载
                                    .build(MainActivity.this)
                                    .start();
                        }
                        break;

                }


            }


        };
        tv_cancel.setOnClickListener(clickListener);
        tv_confirm.setOnClickListener(clickListener);
        Window dialogWindow = dialog.getWindow();
        // Zero decor padding with a WRAP_CONTENT width lets the inflated layout decide the
        // dialog's width, centered on the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Starts the update download at once when both read and write external storage are granted; if
     * either is missing it requests both under REQUEST_EXTERNAL_STORAGE, and the download resumes
     * in onRequestPermissionsResult. It reads urls, key_ind, dialog and the dialog views that
     * updaterDialog sets, so it must only be called after that dialog has been built.
     */
    public void verifyStoragePermissions(Activity activity) {    //申请存储卡读写权限
        int sdStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (sdStorage != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {//有权限直接执行您的操作

            update_message.setVisibility(View.GONE);
            updater_download_box.setVisibility(View.VISIBLE);
            update_messages.setVisibility(View.VISIBLE);
            if (key_ind.equals("1")) {
                tv_confirm.setVisibility(View.GONE);
            } else {
                dialog.dismiss();

            }

            new AppUpdater.Builder()
                    .setInstallApk(true)
                    .serUrl(urls)
                    .setFilename("AXDDoctor.apk")
                    .setNotificationIcon(R.mipmap.ai_icon)
                    .setReDownload(true) //是否重新下载，会先删除旧安装包并重新下载
                    .build(MainActivity.this)
                    .start();
        }

    }

    /**
     * The request code that onRequestPermissionsResult matches; a result with any other code gets
     * only the superclass handling.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1189;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Passes every result to XPermissionActivity first, then acts only on the storage request from
     * verifyStoragePermissions. resultAll starts true and becomes false on any entry that is not
     * granted, so READ granted with WRITE denied opens the settings dialog, and an empty
     * grantResults array counts as granted and starts the download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String Title = getResources().getString(R.string.permission_storage_title);
        String hint = getResources().getString(R.string.permission_storage_hint);
        boolean resultAll = true;
        for (int ii = 0; ii < grantResults.length; ii++) {
            if (grantResults[ii] != PackageManager.PERMISSION_GRANTED) {
                resultAll = false;
            }
        }

        if (requestCode == REQUEST_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!resultAll) {//拒绝权限走这里
                showDialogTipUserGoToAppSettting(Title, hint);
            } else {//同意权限走这里
                update_message.setVisibility(View.GONE);
                updater_download_box.setVisibility(View.VISIBLE);
                update_messages.setVisibility(View.VISIBLE);
                if (key_ind.equals("1")) {
                    tv_confirm.setVisibility(View.GONE);
                } else {
                    dialog.dismiss();
                }
                new AppUpdater.Builder()
                        .setInstallApk(true)
                        .serUrl(urls)
                        .setFilename("AXDDoctor.apk")
                        .setNotificationIcon(R.mipmap.ai_icon)
                        .setReDownload(true) //是否重新下载，会先删除旧安装包并重新下载
                        .build(MainActivity.this)
                        .start();
            }
        }
    }

    /**
     * 显示提示对话框
     */
    private void showDialogTipUserGoToAppSettting(String Title, String hint) {
        // Shows a non-cancelable dialog about the denied storage permission. The settings button
        // opens this app's system details page, and both buttons close only this dialog, so the
        // update dialog underneath stays as it was. The width is 90 percent of the display, for
        // example 972 pixels on a screen 1080 pixels wide, and the height follows the content.
        View bottomView;
        bottomView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_permission, null);
        TextView per_title_txt,per_content_txt;
        Button  goToSetting, cancel;
        per_title_txt = bottomView.findViewById(R.id.per_title_txt);
        per_content_txt = bottomView.findViewById(R.id.per_content_txt);
        cancel = bottomView.findViewById(R.id.permission_cancel);
        goToSetting = bottomView.findViewById(R.id.permission_goSetting);
        per_title_txt.setText(Title);
        per_content_txt.setText(hint);

        mDialog = new Dialog(MainActivity.this, R.style.common_dialog);
        mDialog.setContentView(bottomView);
        mDialog.setCancelable(false);
        mDialog.show();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.permission_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.permission_goSetting:
                        goToAppSetting();
                        mDialog.dismiss();
                        break;
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        goToSetting.setOnClickListener(clickListener);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.9);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's own package name makes Settings open this app's
        // details page, where the storage permission can be granted by hand.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * @param context
     * @param filePath
     * @return 1：安装成功，或文件不存在、为空
     * 2：安装失败
     * -1：出现异常
     **/
    public int installBySlient(Context context, String filePath) {

        // Runs pm install as a child process, with -r to replace an installed copy and -i naming
        // this package as installer, and reads standard output to the end before standard error.
        // It returns 1 only when standard output contains Success or success; any other output
        // gives 2, including the empty output left when starting or reading the process throws,
        // since the inner catch absorbs that. Only an exception outside the inner try gives -1.
        Log.e("App升级信息", "开始安装");
        try {
            File file = new File(filePath);
            if (filePath == null || filePath.length() == 0) {
                return 1;
            }

            File apkFile = new File(filePath);
            if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
                return 1;
            }

            String[] args = {"pm", "install", "-i", "com.fenririo.axddoctor", "-r", filePath};
            String result = "";

            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            try {

                process = processBuilder.start();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;

                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }

                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
                successResult.close();
                errorResult.close();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (successResult != null) {
                        successResult.close();
                    }
                    if (errorResult != null) {
                        errorResult.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (process != null) {
                    process.destroy();
                }
            }

            if (successMsg.toString().contains("Success") || successMsg.toString().contains("success")) {
                Toast.makeText(MainActivity.this, "安装成功" + "result = 1", Toast.LENGTH_SHORT).show();
                result = "1";
            } else {

                result = "2";
            }

            Log.i("App升级信息", "App升级信息:" + "successMsg:" + successMsg + ", " + "ErrorMsg:" + errorMsg);
            return Integer.parseInt(result);
        } catch (Exception e) {
            return -1;
        }


    }


    /**
     * Back is handed entirely to DoubleClickExitHelper, whose return value decides whether the
     * event is consumed. Volume up and down always adjust the music stream and show the system
     * volume bar, returning true so the superclass does not handle them as well; every other key
     * falls through to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setAlias(String token) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, token));
    }

    /**
     * Posts one usage record per onCreate: token, installed version, brand, model with the Android
     * release in brackets (for example ABC-100[9]) and a network type mapped from GetNetWorkType,
     * where 1 is WIFI, 2 is wap, 3 is net and any other value except -1 is 4g. For -1 notworks
     * stays null, and the + "" concatenation sends the text null. The reply is only logged.
     */
    private void app_log() {
        int netTypes = GetNetWorkType.getAPNType(this);
        if (netTypes != -1) {
            if (netTypes == 1) {
                notworks = "WIFI";
            } else if (netTypes == 2) {
                notworks = "wap";
            } else if (netTypes == 3) {
                notworks = "net";
            } else {
                notworks = "4g";
            }
        }


        String vendor = getVendor();
        String model = getDevice();

        PackageManager manager = MainActivity.this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            app_version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.app_log")
                .addParams("user_id", IpAddressUtils.getToken(MainActivity.this))
                .addParams("app_version", app_version + "")
                .addParams("terminal_os", "2")
                .addParams("terminal_brand", vendor + "")
                .addParams("network_type", notworks + "")
                .addParams("terminal_model", model + "[" + android.os.Build.VERSION.RELEASE + "]")
                .addParams("latitude", latitude + "")
                .addParams("longitude", longitude + "")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "网络异常");

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        Log.e("TAG", "记录登录日志" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                Log.e("TAG", "APP_log上传成功");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public String getVendor() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public String getDevice() {
        return android.os.Build.MODEL;
    }


    /**
     * Uploads the crash log under CrashCatchHandler.mFolder as a multipart form field named file.
     * It uses its own OkHttpClient with 30-second connect and read timeouts rather than the
     * OkHttpUtils client used elsewhere. Without an available network it returns at once and
     * leaves the file for the next launch. The okhttp3 callbacks run on a background thread, and
     * this response path only logs and deletes the file, touching no views.
     */
    private void uploudErrorLog() {
        boolean isNetWorkConnect = judgeNetWorkStatus(this);
        if (!isNetWorkConnect) {
            return;
        }
        String urlKnx = IpAddressUtils.getHostKnx();//上传地址
        File errorFile = new File(CrashCatchHandler.mFolder + "AndroidAXDLog.txt");
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, errorFile);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", errorFile.getName(), fileBody)
                .build();
        Request build = new Request.Builder()
                .url(urlKnx)
                .post(multipartBody)
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(build);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "IOException:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG", "上传结果返回：" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.optString("code");
                    // Only code "0" removes the file; any other code, a body that is not JSON or a
                    // network failure keeps it, so the same log is sent again on the next launch.
                    if ("0".equals(code)) {
                        deleteSingleFile(CrashCatchHandler.mFolder + "AndroidAXDLog.txt");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 判断网络状况
     *
     * @param context
     * @return
     */
    private boolean judgeNetWorkStatus(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns the active network's isAvailable flag, which does not show whether the server
        // can be reached.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }


    /**
     * 判断文件是否存在
     *
     * @return
     */
    public boolean fileIsExists() {
        // An exception while checking the path, such as a SecurityException from exists, counts as
        // no file, so no upload is tried.
        try {
            File f = new File(CrashCatchHandler.mFolder + "AndroidAXDLog.txt");
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 删除单个文件
     *
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String fileName) {
        // Returns true only when the path exists, is a regular file and delete succeeds; a
        // directory or a missing path returns false without deleting anything, and each outcome is
        // logged.
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("TAG", "删除单个文件成功");
                return true;
            } else {
                Log.e("TAG", "删除单个文件失败");
                return false;
            }
        } else {
            Log.e("TAG", "删除单个文件失败，不存在");
            return false;
        }
    }


    /**
     * Registered through LocalBroadcastManager for action xindiantu, so it receives only the local
     * broadcast that onSocketReceive sends for text containing client_id, not the package-wide
     * task broadcasts on the same action. It parses the concent_ok extra and passes client_id to
     * bindSnClient_id when type is init; other types are ignored, and malformed JSON only prints a
     * stack trace.
     */
    class XinDianXiaoXiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String concent_ok = intent.getStringExtra("concent_ok");
                Log.d("TAG111", "concent_ok:" + concent_ok);
                if (!TextUtils.isEmpty(concent_ok)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(concent_ok);
                        String type = jsonObject1.optString("type");
                        String client_id = jsonObject1.optString("client_id");
                        if ("init".equals(type)) {//初始化连接上服务器
                            bindSnClient_id(client_id);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }

    /**
     * socket
     */
    private void initSocket() {
        //注册接收心电图数据的广播
        xindianReceiver = new XinDianXiaoXiReceiver();
        // The filter uses the same action string as both socket broadcasts; only the one sent
        // through LocalBroadcastManager reaches this receiver, because local and package-wide
        // broadcasts are delivered separately.
        IntentFilter intentFilter = new IntentFilter("xindiantu");
        LocalBroadcastManager.getInstance(this).registerReceiver(xindianReceiver, intentFilter);

        SocketUtil socketUtil = new SocketUtil(MainActivity.this);
        // 连接Socket
        socketClient = new SocketClient(new SocketClientResponseInterface() {
            @Override
            public void onSocketConnect() {

                // A new connection counts as activity, and startTimer restarts the watchdog from a
                // full 30-second period each time this fires.
                is_Connect = true;
                startTimer();

            }

            @Override
            public void onSocketReceive(Object obj, int index) {

                // The payload is read only when it is an InputStream; anything else, including
                // null, is dropped. Any non-empty text marks the connection alive for the
                // watchdog, even if it matches neither filter below.
                if (obj != null && obj instanceof InputStream) {
                    String s1 = SocketUtil.readFromStream1((InputStream) obj);
                    Log.e("TAG", "onSocketReceive:" + s1);
                    if (!TextUtils.isEmpty(s1)) {
                        is_Connect = true;
                        // Task messages are found by substring tests alone: the text must contain
                        // braces, task_id and one of the eight add, reduce or receive keys. They
                        // go out through sendBroadcast limited to this package by setPackage, with
                        // the raw text in s1_json.
                        if (s1.contains("{") && s1.contains("}") && s1.contains("task_id")) {

                            if (s1.contains("add_c_task") || s1.contains("add_e_task") || s1.contains("reduce_c_task") || s1.contains("reduce_e_task") ||
                                    s1.contains("reduce_t_task") || s1.contains("add_t_task") || s1.contains("receive_e_task") || s1.contains("receive_c_task")) {
                                Intent intent = new Intent();
                                intent.setAction("xindiantu");
                                intent.putExtra("xindiantu", "xindiantu");
                                intent.putExtra("s1_json", s1);
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            }
                        }

                        // This test is separate from the one above, so text holding both task_id
                        // and client_id produces both broadcasts; the client_id text goes under
                        // concent_ok to XinDianXiaoXiReceiver.
                        if (s1.contains("{") && s1.contains("}") && s1.contains("client_id")) {
                            Intent intent = new Intent();
                            intent.setAction("xindiantu");
                            intent.putExtra("concent_ok", s1);
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                        }

                    }

                }

            }

            // Disconnect reports are not acted on here; apart from onDestroy, the watchdog task is
            // the only place in this class that stops the socket.
            @Override
            public void onSocketDisable(String errorMessage, int errorCode) {
            }
        });
    }

    private Timer timer = null;

    /**
     * Creates the daemon Timer on first use and replaces any scheduled task with a new one,
     * because a TimerTask instance can be scheduled only once. The first check runs 30 seconds
     * after the call and then every 30 seconds. After stopTimer has cancelled and cleared the
     * Timer, the next call builds a new one, since a cancelled Timer accepts no tasks.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }


        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            requestTimerTask = null;
        }

        if (requestTimerTask == null) {
            requestTimerTask = new RequestTimerTask();
        }
        timer.schedule(requestTimerTask, 30000, 30000);
    }

    private RequestTimerTask requestTimerTask;

    // 每 30 秒检查一次是否收到过数据，未收到则断开 socket 并停止计时
    class RequestTimerTask extends TimerTask {

        /**
         * Runs on the Timer's own thread. A tick that finds is_Connect true only clears it; a tick
         * that finds it still false, meaning nothing arrived since the previous tick, stops the
         * socket and the timer. With data last received at 10 s, the tick at 30 s clears the flag
         * and the tick at 60 s stops the socket, so silence is acted on 30 to 60 seconds after the
         * last data.
         */
        @Override
        public void run() {
            if (is_Connect) {
                is_Connect = false;
            } else {
                socketClient.stopSocket1();
                stopTimer();
            }
        }
    }

    /**
     * Cancelling the Timer from inside its own running task, as RequestTimerTask does, is allowed
     * and makes that run the last one; both fields are nulled so startTimer builds new objects on
     * the next connect.
     */
    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            requestTimerTask = null;
        }

    }


    /**
     * Posts the socket's client_id with the user token as sn, using 5-second connect, read and
     * write timeouts, and returns without a request when client_id is empty. A reply whose code is
     * not 0 repeats the call on handler until the server answers 0 or onDestroy clears handler; a
     * reply with no code field reads as 0 and ends the attempts, and so do a transport error and a
     * body that is not JSON.
     */
    private void bindSnClient_id(String client_id) {

        if (TextUtils.isEmpty(client_id)) {
            return;
        }
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("sn", IpAddressUtils.getToken(this))
                .addParams("method", "aidoctor.bind_userid")
                .addParams("client_id", client_id)
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "bindSnClient_id:" + e.getMessage());

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        Log.e("TAG", "bindSnClient_id:" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code != 0) {
                                // A refused bind is asked again 5 s later, not at once.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindSnClient_id(client_id);
                                    }
                                }, 5000);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();


                        }

                    }
                });

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The watchdog is stopped first so its thread cannot call stopSocket1 while the client is
     * being closed; pending bind retries are then removed from handler so none runs after the
     * activity is gone, and only then are the socket closed and the local receiver unregistered.
     */
    @Override
    protected void onDestroy() {

        stopTimer();
        handler.removeCallbacksAndMessages(null);
        if (socketClient != null) {
            socketClient.close();
        }
        if (xindianReceiver != null) {
            //注销 广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(xindianReceiver);
            stopService(new Intent(this, XinDianXiaoXiReceiver.class));

        }
        Log.d("TAG", "onDestroy: MAIN ");

        super.onDestroy();
    }

    /**
     * With nothing written to outState, a recreated activity restores no fragment or view state,
     * so the four fragments that initListener adds in onCreate are the only ones in R.id.content.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存实例状态
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    /**
     * Built on the main thread when the activity is constructed, and shared by the delayed bind
     * retries from bindSnClient_id and the status toasts for what values 1 and 2; onDestroy
     * removes both kinds with one call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(MainActivity.this, "Socket连接成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(MainActivity.this, "Socket断开，正在重连", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * T别名,标签
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

}
