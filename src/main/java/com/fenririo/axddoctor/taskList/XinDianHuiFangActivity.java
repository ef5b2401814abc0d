/*
 * Plays back one ECG recording whose download address, id and member data come from the launching
 * intent. A background thread downloads the binary file over HTTPS into external storage. The file
 * is handed through a main-thread Handler to NotifyChange, which parses and draws it. A parallel
 * request loads record details, which supply the lead model, amplitude and member fields used by
 * later redraws and dialogs. The speed, gain and filter dialogs store their choices in fields and
 * post a delayed redraw. The print-area controls send a start time, filter list and lead style to
 * the server. A countdown broadcast receiver, registered in initView and unregistered in
 * onDestroy, resets the task when time runs out.
 */
package com.fenririo.axddoctor.taskList;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import blb.HRBinData.main.bean.HeartRateBin_DigestInfo;
import blb.HRBinData.main.bean.UserDigestInfo;
import blb.HRBinData.main.exception.BinFileNotCorrectException;
import blb.HRBinData.main.others.PlayBackTools;
import blb.HRBinData.main.start.NotifyChange;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.history.EcgHistoryBean;
import com.fenririo.axddoctor.history.HistoryDetailsBean;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.MycallSpan;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionActivity;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.fenririo.axddoctor.widget.RoundImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDianHuiFangActivity extends XPermissionActivity {
    private static final int REQUEST_DUIBI = 235;
    /**
     * Process-wide PlayBackTools instance, fetched once in onCreate.
     */
    PlayBackTools playBackTools;
    /**
     * Digest of the comparison file, filled only by the arg1 == 20 branch of handler.
     */
    private HeartRateBin_DigestInfo mHeartRateBin_DigestInfo_Second;
    /**
     * Digest of the downloaded file, produced in getArrayFromSD by NotifyChange; it supplies the
     * path that replaces firstFilePath.
     */
    private HeartRateBin_DigestInfo mHeartRateBin_DigestInfo;
    /**
     * firstFilePath is first set to the downloaded file's own path in HandlerGetFile, then
     * overwritten with the path reported by the digest. secondFilePath stays null unless the
     * comparison branch runs.
     */
    private String firstFilePath, secondFilePath = null;
    private NotifyChange mNotifyChange;
    /**
     * Passed to every get_AnalysisData_Notify call; the speed and gain dialog sets it back to
     * false on confirm.
     */
    private boolean compareStatus = false;
    /**
     * Paper speed value used by redraws; the dialog only ever stores 25, 50 or 12.5. All three are
     * exact in float, so the dialog's == tests can match them.
     */
    private float unit = 25;
    /**
     * Gain factor, one of 1, 0.5, 2 or 0, where 0 stands for the adaptive choice. These are exact
     * float values, so the equality checks in showDialogXuanZeCanShu are reliable.
     */
    private float calibrationScale = 1.0f;
    /**
     * The four filter settings below start as baseline and freLine on, bandPass off and muscle 0.
     * They feed both every redraw and the filter list sent by setPrintArea.
     */
    private boolean baseLineSwitch = true;
    private boolean freLineSwitch = true;
    private boolean bandPassSwitch = false;
    /**
     * 0 means no muscle filter, 1 maps to "filter25" and 2 maps to "filter35" in setPrintArea.
     */
    private int muscleLineSwitch = 0;

    /**
     * Request code passed to ActivityCompat.requestPermissions. The answer arrives in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static counter, so it is shared by every instance of this activity. While it is 0, the first
     * redraw in handler schedules one extra redraw.
     */
    public static int mNotifyViewOfChange = 0;
    /**
     * Replaced by a fresh dialog each time initDialog runs. Code that calls show or dismiss uses
     * whichever instance was built last.
     */
    private Dialog loadDialog;
    /**
     * Holds the permission explanation dialog so the button listener can dismiss it.
     */
    private Dialog mDialog;
    private UserDigestInfo mUserDigestInfo;

    /**
     * Download address from the intent's "data" extra. When null, no download starts and
     * startPlayback finishes the activity.
     */
    private String datas;
    private String member;
    private String app_name;
    /**
     * Copy of datas that the download thread reads as its URL.
     */
    private String ecg_data = "";
    private String ecg_id = "";
    /**
     * Chooses which timeout message CountDownReceiver shows.
     */
    private String task_type = "";

    private TextView tv_celiang, tv_prompt, tv_ok, tv_cancel, tv_12dao, tv_6dao, tv_3cheng4dao, tv_return, tv_lubo, tv_duibi;

    private TextView tv_lead_model;
    private CheckBox mCheckBoxLead3to4;
    private CheckBox mCheckBoxLead6to2;
    private LinearLayout ll_set_print_area, tv_text;
    private ImageView iv_duibiguan, iv_time_suo;
    private LinearLayout ll_shijian, ll_huiyuan_xinxi, ll_top_pinggu, rl_xiamiande;
    private boolean is_suo = true;
    private List<DuiBiBean.DataBean> datas_duibi = new ArrayList<>();//返回的列表的数据对象域
    /**
     * Starts as an empty bean so the member dialog has an object before the details response
     * arrives. The response replaces it.
     */
    private HistoryDetailsBean.DataBean record = new HistoryDetailsBean.DataBean();
    /**
     * -1 until the details response supplies a lead model. It is passed to NotifyChange on each
     * single-file redraw.
     */
    private int leadModel = -1;
    /**
     * Default amplitude string, replaced by the server value when the details response has one.
     * Redraws after that use the new value.
     */
    private String mAmplitude = "1/320";//增益

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the layout, reads intent extras, starts the details request and then enters the
        // permission path. The download starts only after permissions are granted.
        super.onCreate(savedInstanceState);
        playBackTools = PlayBackTools.getInstance();
        setContentView(R.layout.activity_xin_dian_hui_fang);
        //不息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any of these extras may be null. datas being null is the one case this class checks, in
        // startPlayback.
        Intent intent = getIntent();
        datas = intent.getStringExtra("data");
        member = intent.getStringExtra("member");
        ecg_id = intent.getStringExtra("ecg_id");
        app_name = intent.getStringExtra("app_name");
        task_type = intent.getStringExtra("task_type");
        // Without a "databean" bundle a new empty HistoryBean is created, so later calls on
        // databean do not hit a null reference.
        Bundle databeans = intent.getBundleExtra("databeans");
        if (databeans == null) {
            this.databean = new EcgHistoryBean.DataBean.HistoryBean();
        } else {
            this.databean = (EcgHistoryBean.DataBean.HistoryBean) databeans.getSerializable("databean");
        }

        ecg_data = datas;
        Log.d("xindianhuifang", "onCreate: databean:" + databean.toString() + "----databeans" + databeans);
        // Registers with two app-level activity lists. Of the two, only CountDownApplication is
        // removed again, in onDestroy.
        AxdDoctorApplication.getInstance2().addActivity(this);
        CountDownApplication.addActivity(this);
        Window window = getWindow();
        // Clearing the translucent flag and enabling bar background drawing lets setStatusBarColor
        // take effect on API 21 and later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        // Started before the permission check, so the details response can arrive before or after
        // the file is drawn. leadModel and mAmplitude therefore only reach the chart on whichever
        // draw runs after the response.
        initEcgDetails();
        // Runtime permissions exist from API 23. Older devices go straight to playback.
        if (Build.VERSION.SDK_INT >= 23) {
            verifyStoragePermissions(this);
        } else {
            startPlayback();
        }
    }

    /**
     * Both storage permissions already granted leads straight to playback. Otherwise the system
     * prompt is shown and playback waits for onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(Activity activity) {
        //判断是否有权限
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startPlayback();
        } else {
            //请求权限
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private void startPlayback() {
        // Asks the base class for storage and internet permissions. All view setup and
        // NotifyChange creation happens in onGranted.
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET}, new PermissionHandler() {//心电图内存读取，获取全部
            @Override
            public void onGranted() {
                // The download runs on a separate thread because Android forbids network access on
                // the main thread. The result goes back through HandlerGetFile.
                if (datas != null) {
                    String filePath = Environment.getExternalStorageDirectory() + "/ECGDownLoad/";
                    Log.e("TAG", "存储路径" + filePath);
                    Log.e("TAG", "URL路径" + ecg_data);
                    new Thread() {
                        public void run() {
                            super.run();
                            File file = getFileFromServer(ecg_data, filePath);
                            // A null file means getFileFromServer has already shown a failure
                            // toast and queued finish, so nothing is posted.
                            if (file != null) {
                                // HandlerGetFile runs on the main looper, so this message is
                                // handled only after onGranted returns. By then mNotifyChange has
                                // been created.
                                Message message = HandlerGetFile.obtainMessage();
                                message.obj = file;
                                message.what = 10;
                                HandlerGetFile.sendMessage(message);
                            }
                        }
                    }.start();
                }
                // The views are looked up even when datas is null. Listeners are attached only
                // when a file address exists.
                initView();
                if (datas != null) {
                    initListener();//给组件进行监听
                } else {
                    Toast.makeText(XinDianHuiFangActivity.this, "心电图文件出错", Toast.LENGTH_SHORT).show();
                    // finish does not stop this method, so NotifyChange is still created and
                    // styled below.
                    finish();
                }
                mNotifyChange = new NotifyChange(getMainLooper());
                // Binds NotifyChange to the root layout and the chart container, which it draws
                // into.
                mNotifyChange.initial(XinDianHuiFangActivity.this, R.id.rootView, R.id.fl_xindiantu);
                // Stored colour choice, defaulting to "1". Null, empty or "1" select the palette
                // in the else branch. "2" selects the palette below, and any other value applies
                // no palette at all.
                String colorset = SPutils.getString(XinDianHuiFangActivity.this, "ecg_color_set", "1");
                if (!"".equals(colorset) && !"1".equals(colorset) && colorset != null) {
                    if ("2".equals(colorset)) {
                        tv_prompt.setTextColor(Color.parseColor("#565656"));
                        // Eight colours in the order NotifyChange's setStyleOfColor expects. The
                        // prompt text colour is set to match the palette.
                        mNotifyChange.setStyleOfColor("#fdcddc",
                                "#feaec9",
                                "#565656",
                                "#ffffff",
                                "#565656",
                                "#565656",
                                "#565656",
                                "#565656");
                    }
                } else {
                    tv_prompt.setTextColor(Color.parseColor("#ffffff"));
                    mNotifyChange.setStyleOfColor("#092100",
                            "#1b4200",
                            "#76f112",
                            "#000000",
                            "#D3D3D3",
                            "#00ff00",
                            "#00ff00",
                            "#00ff00");
                }
            }

            @Override
            public void onDenied() {
                // On denial only a toast is shown; the activity stays open with nothing loaded.
                Toast.makeText(XinDianHuiFangActivity.this, "拒绝", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, leaves this true. In
        // that case startPlayback runs and the base class checks the permissions again.
        boolean isAllGranted = true;
        // 判断是否所有的权限都已经授予了
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            // 如果所有的权限都授予了, 则开始回放
            startPlayback();
        } else {
            // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
            showDialogTipUserGoToAppSettting();
        }
    }

    /**
     * 显示提示用户的对话框
     */
    private void showDialogTipUserGoToAppSettting() {
        //加载对话框
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        // Despite its name, tv_left_btn is the title text view and tv_right_txt the body text.
        TextView tv_left_btn = (TextView) view.findViewById(R.id.per_title_txt);
        TextView tv_right_txt = (TextView) view.findViewById(R.id.per_content_txt);
        Button bt_left = (Button) view.findViewById(R.id.permission_cancel);
        Button bt_right = (Button) view.findViewById(R.id.permission_goSetting);
        tv_left_btn.setText(getResources().getText(R.string.permission_storage_title));
        tv_right_txt.setText(getResources().getText(R.string.permission_storage_hint));
        mDialog = new Dialog(this, R.style.common_dialog);
        mDialog.setContentView(view);
        // Not cancelable, so back or an outside tap cannot close it. The user must pick one of the
        // two buttons.
        mDialog.setCancelable(false);
        mDialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.permission_cancel:
                        mDialog.dismiss();
                        // Cancelling closes the activity, since playback cannot start without
                        // storage access.
                        finish();
                        break;
                    case R.id.permission_goSetting:
                        goToAppSetting();
                        mDialog.dismiss();
                        break;
                }
            }
        };
        bt_left.setOnClickListener(listener);
        bt_right.setOnClickListener(listener);
        //调整对话框大小
        Display display = getWindowManager().getDefaultDisplay();  //获取屏幕宽、高
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives a dialog 972 pixels wide.
        params.width = (int) (display.getWidth() * 0.9);                 //宽度为屏幕宽度的0.9倍
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;           //高度自适应内容
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(params);         //使设置生效
    }

    /**
     * 打开权限设置界面
     */
    private void goToAppSetting() {
        // Opens the system details page for this package, where permissions can be switched on by
        // hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
        // The activity finishes right after launching the settings page, so it does not receive
        // that page's result.
        finish();
    }

    /**
     * Posts the details query with the stored token as user_id and the current ecg_id. On success
     * it fills record, leadModel and mAmplitude.
     */
    private void initEcgDetails() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_history_details")
                .addParams("user_id", IpAddressUtils.getToken(XinDianHuiFangActivity.this))
                .addParams("ecg_id", ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Returns the whole body as text. onResponse receives this value as its
                        // Object argument.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String result_string = response.toString();
                        Log.e("TAG", "----response string:" + result_string);
                        try {
                            final JSONObject jsonObject = new JSONObject(result_string);
                            String msg = jsonObject.optString("msg");
                            // Only a true "status" field leads to parsing the body into
                            // HistoryDetailsBean. Otherwise record keeps its previous value.
                            if (jsonObject.optBoolean("status")) {
                                HistoryDetailsBean ecgDetailsBean = new Gson().fromJson(result_string, HistoryDetailsBean.class);
                                record = ecgDetailsBean.getData();
                                if (!TextUtils.isEmpty(record.getLead_model())) {
                                    // tv_lead_model is looked up here as well, since this callback
                                    // can run before initListener.
                                    tv_lead_model = (TextView) findViewById(R.id.tv_lead_model);
                                    // Values 1 and 2 each set a label text and colour. Any other
                                    // number is still stored in leadModel but leaves the label as
                                    // it was.
                                    leadModel = Integer.parseInt(record.getLead_model());
                                    if (1 == leadModel) {
                                        tv_lead_model.setText("Mason-Likar 改良导联体系");
                                        tv_lead_model.setTextColor(Color.parseColor("#319CFF"));
                                    } else if (2 == leadModel) {
                                        tv_lead_model.setText("Wilson 导联体系");
                                        tv_lead_model.setTextColor(Color.parseColor("#FF2E00"));
                                    }
                                }
                                if (!TextUtils.isEmpty(record.getAmplitude())) {
                                    mAmplitude = record.getAmplitude();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage runs there.
     */
    Handler HandlerGetFile = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                File file = (File) msg.obj;
                //收到这个信息，说明文件已经存到SD folder里了.
                downloadFile = file;
                firstFilePath = downloadFile.getAbsolutePath();
                // Parsing and drawing happen on the main thread here, as the comment on
                // getArrayFromSD requires.
                getArrayFromSD(file);
            }
        }

    };

    /**
     * Shared failure path for unreadable files: toast, then close the activity.
     */
    private void binFileError() {
        Toast.makeText(this, "心电图文件出错", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Rebuilt from scratch in each setPrintArea call before being serialised.
     */
    private List<String> filters = new ArrayList<>();

    /**
     * Looks up the views and registers the countdown receiver. initListener attaches handlers to
     * these same fields, so it must run after this method.
     */
    private void initView() {
        //设置打印区域
        ll_set_print_area = (LinearLayout) findViewById(R.id.ll_set_print_area);
        tv_celiang = (TextView) findViewById(R.id.tv_celiang);
        tv_text = (LinearLayout) findViewById(R.id.tv_text);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_12dao = (TextView) findViewById(R.id.tv_12dao);
        tv_6dao = (TextView) findViewById(R.id.tv_6dao);
        tv_3cheng4dao = (TextView) findViewById(R.id.tv_3cheng4dao);
        tv_return = (TextView) findViewById(R.id.tv_return);
        mCheckBoxLead3to4 = (CheckBox) findViewById(R.id.cb_lead1);
        mCheckBoxLead6to2 = (CheckBox) findViewById(R.id.cb_lead2);
        //注册广播接收
        IntentFilter intentFilter = new IntentFilter("CountDown_service");
        // Created only here, so onDestroy unregisters only when initView has run.
        countDownReceiver = new CountDownReceiver();
        // From API 33 a runtime-registered receiver declares its export state.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(countDownReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countDownReceiver, intentFilter);
        }

        tv_return.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 滤波
         */
        tv_lubo = (TextView) findViewById(R.id.tv_lubo);
        /**
         * 心电对比
         */
        tv_duibi = (TextView) findViewById(R.id.tv_duibi);
        /**
         * 对比关
         */
        iv_duibiguan = (ImageView) findViewById(R.id.iv_duibiguan);
        iv_time_suo = (ImageView) findViewById(R.id.iv_time_suo);
        /**
         * 会员信息
         */
        ll_huiyuan_xinxi = (LinearLayout) findViewById(R.id.ll_huiyuan_xinxi);
        /**
         * 设置
         */
        ll_shijian = (LinearLayout) findViewById(R.id.ll_shijian);
    }

    /**
     * Attaches click handlers to the views found in initView. Most are wrapped in
     * CleckFastUtils.isNotFastClick so that rapid repeat taps are ignored.
     */
    private void initListener() {
        /**
         * 12导心电图
         */
        tv_12dao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    tv_12dao.setTextColor(Color.parseColor("#02d001"));
                    tv_6dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_3cheng4dao.setTextColor(Color.parseColor("#ffffff"));
                    mNotifyChange.show12CardView();
                }
            }
        });
        /**
         * 6导心电图
         */
        tv_6dao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    tv_12dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_6dao.setTextColor(Color.parseColor("#02d001"));
                    tv_3cheng4dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_prompt.setVisibility(View.GONE);
                    ll_set_print_area.setVisibility(View.GONE);
                    mNotifyChange.show26CardView();
                }
            }
        });
        /**
         * 3导联加4心电图
         */
        tv_3cheng4dao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    tv_12dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_6dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_3cheng4dao.setTextColor(Color.parseColor("#02d001"));
                    tv_prompt.setVisibility(View.GONE);
                    ll_set_print_area.setVisibility(View.GONE);
                    mNotifyChange.show341CardView();
                }
            }
        });
        /**
         * 滤波
         */
        tv_lubo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    initDialog();
                    showDialogLvBo();
                }
            }
        });
        /**
         * 测量
         */
        tv_celiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    // startSetPrintArea returns false outside the 12-lead view. In that case a
                    // toast explains the restriction and the panel stays hidden.
                    if (mNotifyChange.startSetPrintArea()) {
                        ll_set_print_area.setVisibility(View.VISIBLE);
                        tv_prompt.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(XinDianHuiFangActivity.this, "只支持12导状态下设置打印区域", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        /**
         * 导联1
         */
        mCheckBoxLead3to4.setOnClickListener(new View.OnClickListener() {
            // The two lead checkboxes behave as a pair where at most one is checked. Tapping one
            // unchecks the other, reads the selected start time from NotifyChange and sends it
            // with style "1", or with an empty style when the tap unchecked the box.
            @Override
            public void onClick(View v) {
                if (mCheckBoxLead6to2.isChecked()) {//保证唯一性
                    // setChecked here triggers the other box's colour listener but not its click
                    // listener, so only one request is sent.
                    mCheckBoxLead6to2.setChecked(false);
                }
                tv_prompt.setVisibility(View.GONE);
                float startTime = mNotifyChange.confirmPrintArea();
                Log.e("TAG", "time:" + startTime);
                if (mCheckBoxLead3to4.isChecked()) {
                    setPrintArea(startTime, "1");
                } else {
                    setPrintArea(startTime, "");
                }
            }
        });
        // Colour follows the checked state, including changes made by setChecked from the other
        // box.
        mCheckBoxLead3to4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckBoxLead3to4.setTextColor(Color.parseColor("#FF02D001"));
                } else {
                    mCheckBoxLead3to4.setTextColor(Color.parseColor("#FFCECECE"));
                }
            }
        });
        /**
         * 导联2
         */
        mCheckBoxLead6to2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pairing as the first box, except a checked state sends style "2".
                if (mCheckBoxLead3to4.isChecked()) {//保证唯一性
                    mCheckBoxLead3to4.setChecked(false);
                }
                tv_prompt.setVisibility(View.GONE);
                float startTime = mNotifyChange.confirmPrintArea();
                if (mCheckBoxLead6to2.isChecked()) {
                    setPrintArea(startTime, "2");
                } else {
                    setPrintArea(startTime, "");
                }
            }
        });
        mCheckBoxLead6to2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckBoxLead6to2.setTextColor(Color.parseColor("#FF02D001"));
                } else {
                    mCheckBoxLead6to2.setTextColor(Color.parseColor("#FFCECECE"));
                }
            }
        });
        /**
         * tv_ok
         */
        tv_ok.setOnClickListener(new View.OnClickListener() {
            // Confirms the print area with an empty lead style, whatever the two checkboxes show.
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    tv_prompt.setVisibility(View.GONE);
                    float startTime = mNotifyChange.confirmPrintArea();
                    setPrintArea(startTime, "");
                }
            }
        });
        tv_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_prompt.setVisibility(View.GONE);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_prompt.setVisibility(View.GONE);
                // Tells NotifyChange to leave print-area mode before hiding the panel.
                mNotifyChange.cancelSetPrintArea();
                ll_set_print_area.setVisibility(View.GONE);
            }
        });
        // Setting any click listener makes the view clickable, so taps on this panel are consumed
        // here instead of reaching views behind it.
        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        /**
         * 会员信息
         */
        ll_huiyuan_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    // showPopWindowHuiYuanXinXi reads measure parameters without its own null
                    // check, so this guard must stay.
                    if (databean.getMeasure_para() == null) {
                        Toast.makeText(XinDianHuiFangActivity.this, "会员详细信息缺失，无法查看", Toast.LENGTH_SHORT).show();
                    } else {
                        showPopWindowHuiYuanXinXi();

                    }
                }
            }
        });
        /**
         * 设置走速和增益
         */
        ll_shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    showDialogXuanZeCanShu();
                }
            }
        });

        // Looked up again because the details callback may also have set it. Both lookups return
        // the same view.
        tv_lead_model = (TextView) findViewById(R.id.tv_lead_model);
    }


    /**
     * 设置打印区域
     *
     * @param startTime 打印的起始时间
     * @param leadStyle 导联格式："1"、"2" 或空字符串
     */
    private void setPrintArea(float startTime, String leadStyle) {
        // Builds the filter list from the current switches in a fixed order: band, base, 50, then
        // muscle. With the defaults this gives ["filterBase","filter50"]. With band pass alone it
        // gives ["filterBand"], and with everything off it gives ["off"].
        filters.clear();
        if (bandPassSwitch || baseLineSwitch || freLineSwitch || muscleLineSwitch != 0) {
            if (bandPassSwitch) {
                filters.add("filterBand");
            }
            if (baseLineSwitch) {
                filters.add("filterBase");
            }
            if (freLineSwitch) {
                filters.add("filter50");
            }
            if (muscleLineSwitch == 1) {
                filters.add("filter25");
            } else if (muscleLineSwitch == 2) {
                filters.add("filter35");
            }
        } else {
            filters.add("off");
        }
        // Gson turns the list into a JSON array string, which is sent as a single form parameter.
        String filterJson = new Gson().toJson(filters);
        Log.e("TAG", "url:" + IpAddressUtils.getAddress() +
                "      method:aidoctor.stamp_area" +
                "      start_time:" + startTime +
                "      ecg_id:" + ecg_id +
                "      filter:" + filterJson);
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.stamp_area")
                .addParams("start_time", startTime + "")
                .addParams("ecg_id", ecg_id + "")
                .addParams("filter", filterJson + "")//使用filter = ["filterBase","filter35","filterBand","filter50","off"]
                .addParams("lead_style", leadStyle)
                .build()
                .connTimeOut(30 * 1000)
                .readTimeOut(30 * 1000)
                .writeTimeOut(30 * 1000)
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        initDialog();
                        loadDialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(XinDianHuiFangActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String responseString = response.toString();
                        Log.e("TAG", "设置打印区域返回" + responseString);
                        try {
                            JSONObject object = new JSONObject(responseString);
                            String msg = object.optString("msg");
                            // Success hides the print-area panel. Otherwise the server's msg text
                            // is shown, or an empty toast when msg is missing.
                            if (object.optBoolean("status")) {
                                ll_set_print_area.setVisibility(View.GONE);
                                Toast.makeText(XinDianHuiFangActivity.this, "打印区域设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(XinDianHuiFangActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示会员信息
     */
    private void showPopWindowHuiYuanXinXi() {
        // Builds the member dialog. The upload count, hospital, department, doctor, history and
        // sign fields come from record, which is filled by the details response. Name, sex, age,
        // time, pacemaker state and measurements come from databean, passed in by the intent.
        View view = LayoutInflater.from(XinDianHuiFangActivity.this).inflate(R.layout.dialog_qiangdan_huiyuan_xnxi, null);
        TextView tv_upload_data = (TextView) view.findViewById(R.id.tv_upload_data);
        TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
        TextView tv_doctor = (TextView) view.findViewById(R.id.tv_doctor);
        TextView tv_med_history = (TextView) view.findViewById(R.id.tv_med_history);
        TextView tv_phys_sign = (TextView) view.findViewById(R.id.tv_phys_sign);
        TextView tv_name_sex_age = (TextView) view.findViewById(R.id.tv_name_sex_age);
        TextView tv_shangchuan_time = (TextView) view.findViewById(R.id.tv_shangchuan_time);
        TextView tv_fou_zhiru_qiboqi = (TextView) view.findViewById(R.id.tv_shifou_zhiru_qiboqi);
        TextView tv_tezheng_canshu = (TextView) view.findViewById(R.id.tv_tezheng_canshu);
        TextView tv_come_from = (TextView) view.findViewById(R.id.tv_come_from);
        RoundImageView ri_avatar = (RoundImageView) view.findViewById(R.id.ri_avatar);
        RelativeLayout rl_dismiss = (RelativeLayout) view.findViewById(R.id.rl_dismiss);
        LinearLayout ll_dialog_view = (LinearLayout) view.findViewById(R.id.ll_dismiss);
        final Dialog dialog = new Dialog(XinDianHuiFangActivity.this, R.style.common_dialog);
        dialog.setContentView(view);
        tv_upload_data.setText(record.getMember_ecg_num_by_day());
        tv_hospital.setText(record.getHospital_name());
        tv_department.setText(record.getDept_name());
        //医生名称及可拨打的电话
        SpannableStringBuilder ssb_doctor = new SpannableStringBuilder();
        // Null name or phone becomes an empty string, so the doctor line still builds.
        ssb_doctor.append(record.getDoctor_name() == null ? "" : record.getDoctor_name());
        ssb_doctor.append(" ");
        String doctorPhone = record.getDoctor_phone() == null ? "" : record.getDoctor_phone();
        Spannable spannableString_doctor = new SpannableString(doctorPhone);
        // The whole phone number becomes one MycallSpan. LinkMovementMethod is needed for the
        // TextView to pass taps to clickable spans.
        spannableString_doctor.setSpan(new MycallSpan(doctorPhone, XinDianHuiFangActivity.this), 0, spannableString_doctor.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_doctor.setMovementMethod(LinkMovementMethod.getInstance());
        tv_doctor.setHighlightColor(getResources().getColor(R.color.gray));
        ssb_doctor.append(spannableString_doctor);
        tv_doctor.setText(ssb_doctor);
        tv_med_history.setText(record.getMed_history());
        tv_phys_sign.setText(record.getPhys_sign());

        // A null or empty app name is shown as the fixed unknown-source text.
        if (app_name == null || "".equals(app_name)) {
            tv_come_from.setText("未知");
        } else {
            tv_come_from.setText(app_name);
        }
        String userSex;
        // Sex "0" shows as 保密; an age of "0" leaves out the age and phone below.
        if ("0".equals(databean.getSex())) {
            userSex = "保密";
        } else if ("1".equals(databean.getSex())) {
            userSex = "男";
        } else if ("2".equals(databean.getSex())) {
            userSex = "女";
        } else {
            userSex = "";
        }
        SpannableStringBuilder ssb_phone = new SpannableStringBuilder();
        String members_yewu_name = databean.getName();
        // Names over six characters are cut to their first six plus "...". For example, an
        // eight-character name shows six characters followed by "...".
        if (!TextUtils.isEmpty(members_yewu_name)) {
            if (!TextUtils.isEmpty(members_yewu_name) && members_yewu_name.length() > 6) {
                members_yewu_name = members_yewu_name.substring(0, 6) + "...";
            }
        }
        // The line has the form name（sex/age/phone）. Sex values other than "0", "1" or "2" give an
        // empty sex part.
        ssb_phone.append(members_yewu_name);
        ssb_phone.append("（");
        ssb_phone.append(userSex);
        if (!"0".equals(databean.getAge())) {
            ssb_phone.append("/");
            ssb_phone.append(databean.getAge());
            String member_phone = record.getMember_phone();
            if (!TextUtils.isEmpty(member_phone)) {
                ssb_phone.append("/");
                Spannable spannable_phone = new SpannableString(member_phone);
                // Only the member phone becomes a tappable call span. The highlight colour is
                // transparent, so a tap leaves no visible highlight.
                spannable_phone.setSpan(new MycallSpan(member_phone, XinDianHuiFangActivity.this), 0, spannable_phone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_name_sex_age.setMovementMethod(LinkMovementMethod.getInstance());
                tv_name_sex_age.setHighlightColor(getResources().getColor(R.color.transparent));
                ssb_phone.append(spannable_phone);
            }
        }
        ssb_phone.append("）");
        tv_name_sex_age.setText(ssb_phone);
        tv_shangchuan_time.setText(databean.getRequest_time());
        // Concatenation with "" turns the value into a string. "-1", "0" and "1" each map to a
        // fixed text, and any other value leaves the layout's default text.
        String pacemaker_ind = databean.getPacemaker_ind() + "";
        if (pacemaker_ind != null) {
            if (!"-1".equals(pacemaker_ind)) {
                if ("0".equals(pacemaker_ind)) {
                    tv_fou_zhiru_qiboqi.setText("否");
                } else if ("1".equals(pacemaker_ind)) {
                    tv_fou_zhiru_qiboqi.setText("是");
                }
            } else if ("-1".equals(pacemaker_ind)) {
                tv_fou_zhiru_qiboqi.setText("未知");
            }
        }
        // Each variable below holds the text built so far plus one more line, so a variable's name
        // does not describe the text it holds. The last one, RV5_SV1_Total, carries all lines.
        String tv_ping_juan_xin_lv;
        String tv_avr_pr_qrs_axis;
        String tv_QRS_width;
        String tv_qtc_int;
        String QT_int;
        String QTcd;
        String RV5_SV1;
        String RV5_SV1_Total;
        // Each measurement shows "--" when empty or null, or else the value with its unit.
        if ("".equals(databean.getMeasure_para().getAvgHeartRate()) || databean.getMeasure_para().getAvgHeartRate() == null) {
            tv_ping_juan_xin_lv = "平均心率：--";
        } else {
            tv_ping_juan_xin_lv = "平均心率：" + databean.getMeasure_para().getAvgHeartRate() + "bpm";
        }
        if ("".equals(databean.getMeasure_para().getPRInt()) || databean.getMeasure_para().getPRInt() == null) {
            tv_avr_pr_qrs_axis = tv_ping_juan_xin_lv + "\nPR间期：--";
        } else {
            tv_avr_pr_qrs_axis = tv_ping_juan_xin_lv + "\nPR间期：" + databean.getMeasure_para().getPRInt() + "ms";
        }
        if ("".equals(databean.getMeasure_para().getPRTAxis()) || databean.getMeasure_para().getPRTAxis() == null) {
            tv_QRS_width = tv_avr_pr_qrs_axis + "\nQRS电轴：--";
        } else {
            // The axis value passes through StringUtils.fixQRSMeasureParams before display.
            tv_QRS_width = tv_avr_pr_qrs_axis + "\nQRS电轴：" + StringUtils.fixQRSMeasureParams(databean.getMeasure_para().getPRTAxis()) + "度";
        }
        if ("".equals(databean.getMeasure_para().getQRSInt()) || databean.getMeasure_para().getQRSInt() == null) {
            tv_qtc_int = tv_QRS_width + "\nQRS宽度：--";
        } else {
            tv_qtc_int = tv_QRS_width + "\nQRS宽度：" + databean.getMeasure_para().getQRSInt() + "ms";
        }
        if ("".equals(databean.getMeasure_para().getQTCInt()) || databean.getMeasure_para().getQTCInt() == null) {
            QT_int = tv_qtc_int + "\nQTc：--";
        } else {
            QT_int = tv_qtc_int + "\nQTc：" + databean.getMeasure_para().getQTCInt() + "ms";
        }
        if ("".equals(databean.getMeasure_para().getQTInt()) || databean.getMeasure_para().getQTInt() == null) {
            QTcd = QT_int + "\nQT：--";
        } else {
            QTcd = QT_int + "\nQT：" + databean.getMeasure_para().getQTInt() + "ms";
        }
        if ("".equals(databean.getMeasure_para().getQTcd()) || databean.getMeasure_para().getQTcd() == null) {
            RV5_SV1 = QTcd + "\nQTcd：--";
        } else {
            RV5_SV1 = QTcd + "\nQTcd：" + databean.getMeasure_para().getQTcd() + "ms";
        }
        if ("".equals(databean.getMeasure_para().getRV5()) || databean.getMeasure_para().getRV5() == null) {
            RV5_SV1_Total = RV5_SV1 + "\nRV5/SV1：--";
        } else {
            // Whether this line shows "--" depends only on RV5. SV1 is appended as it is.
            RV5_SV1_Total = RV5_SV1 + "\nRV5/SV1：" + databean.getMeasure_para().getRV5() + "/" + databean.getMeasure_para().getSV1() + "mv";
        }
        // The sum needs both RV5 and SV1. For example, RV5 "1.2" and SV1 "0.85" give 2.05, shown
        // as "2.050" by the three-decimal pattern.
        if ("".equals(databean.getMeasure_para().getRV5()) || databean.getMeasure_para().getRV5() == null
                || TextUtils.isEmpty(databean.getMeasure_para().getSV1())) {
            RV5_SV1_Total = RV5_SV1_Total + "\nRV5+SV1：--";
        } else {
            float rv5 = Float.parseFloat(databean.getMeasure_para().getRV5());
            float sv1 = Float.parseFloat(databean.getMeasure_para().getSV1());
            DecimalFormat df = new DecimalFormat("0.000");
            RV5_SV1_Total += "\nRV5+SV1：" + df.format(rv5 + sv1) + "mv";
        }
        tv_tezheng_canshu.setText(RV5_SV1_Total);
        // Tapping the dialog's outer layout closes it.
        ll_dialog_view.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 弹出走速和增益设置
     */
    private void showDialogXuanZeCanShu() {
        // Builds the speed and gain dialog from the current unit and calibrationScale. The
        // controls only change colours until the confirm button copies their state back into the
        // fields.
        View view = LayoutInflater.from(XinDianHuiFangActivity.this).inflate(R.layout.dialog_qiangdan_set_canshu, null);
        final TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        final TextView tv_quding = (TextView) view.findViewById(R.id.tv_queding);
        final RadioGroup rg_zhisu = (RadioGroup) view.findViewById(R.id.rg_zhisu);
        final RadioButton rb_zhisu_25 = (RadioButton) view.findViewById(R.id.rb_zhisu_25);
        final RadioButton rb_zhisu_50 = (RadioButton) view.findViewById(R.id.rb_zhisu_50);
        final RadioButton rb_zhisu_125 = (RadioButton) view.findViewById(R.id.rb_zhisu_125);
        final CheckBox cb_zengyi_10 = (CheckBox) view.findViewById(R.id.cb_zengyi_10);
        final CheckBox cb_zengyi_5 = (CheckBox) view.findViewById(R.id.cb_zengyi_5);
        final CheckBox cb_zengyi_20 = (CheckBox) view.findViewById(R.id.cb_zengyi_20);
        final CheckBox cb_zishiying = (CheckBox) view.findViewById(R.id.cb_zishiying);
        final Dialog dialog = new Dialog(XinDianHuiFangActivity.this, R.style.common_dialog);
        dialog.setContentView(view);
        // Exact comparisons work because unit is only ever set to one of these three values.
        if (unit == 25) {
            rb_zhisu_25.setChecked(true);
            rb_zhisu_25.setTextColor(Color.parseColor("#19c2fb"));
            rb_zhisu_50.setTextColor(Color.parseColor("#a9a9a9"));
            rb_zhisu_125.setTextColor(Color.parseColor("#a9a9a9"));
        } else if (unit == 50) {
            rb_zhisu_50.setChecked(true);
            rb_zhisu_25.setTextColor(Color.parseColor("#a9a9a9"));
            rb_zhisu_50.setTextColor(Color.parseColor("#19c2fb"));
            rb_zhisu_125.setTextColor(Color.parseColor("#a9a9a9"));
        } else if (unit == 12.5f) {
            rb_zhisu_125.setChecked(true);
            rb_zhisu_25.setTextColor(Color.parseColor("#a9a9a9"));
            rb_zhisu_50.setTextColor(Color.parseColor("#a9a9a9"));
            rb_zhisu_125.setTextColor(Color.parseColor("#19c2fb"));
        }
        // Starts with exactly one gain box checked. A calibrationScale outside the four values
        // would leave all four unchecked.
        if (calibrationScale == 0) {//自适应
            cb_zengyi_10.setChecked(false);
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(true);
        } else if (calibrationScale == 1) {
            cb_zengyi_10.setChecked(true);
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
        } else if (calibrationScale == 2) {
            cb_zengyi_10.setChecked(false);
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(true);
            cb_zishiying.setChecked(false);
        } else if (calibrationScale == 0.5f) {
            cb_zengyi_10.setChecked(false);
            cb_zengyi_5.setChecked(true);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
        }
        // Speed choices only recolour here. unit itself is read from the radio buttons on confirm.
        rg_zhisu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_zhisu_25://25mm/s
                        rb_zhisu_25.setTextColor(Color.parseColor("#19c2fb"));
                        rb_zhisu_50.setTextColor(Color.parseColor("#a9a9a9"));
                        rb_zhisu_125.setTextColor(Color.parseColor("#a9a9a9"));
                        break;
                    case R.id.rb_zhisu_50://50mm/s
                        rb_zhisu_25.setTextColor(Color.parseColor("#a9a9a9"));
                        rb_zhisu_50.setTextColor(Color.parseColor("#19c2fb"));
                        rb_zhisu_125.setTextColor(Color.parseColor("#a9a9a9"));
                        break;
                    case R.id.rb_zhisu_125://12.5mm/s
                        rb_zhisu_25.setTextColor(Color.parseColor("#a9a9a9"));
                        rb_zhisu_50.setTextColor(Color.parseColor("#a9a9a9"));
                        rb_zhisu_125.setTextColor(Color.parseColor("#19c2fb"));
                        break;
                }
            }
        });
        // The four gain boxes act like a radio group. Checking one unchecks the other three, and
        // unchecking the only checked box checks it again at once. For example, tapping a checked
        // box fires this listener with false, finds no other box checked, re-checks it, and the
        // listener runs again with true.
        cb_zengyi_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//10mm/mV
                    cb_zengyi_10.setTextColor(Color.parseColor("#19c2fb"));
                    cb_zengyi_5.setChecked(false);
                    cb_zengyi_20.setChecked(false);
                    cb_zishiying.setChecked(false);
                } else {
                    if (!cb_zengyi_5.isChecked() && !cb_zengyi_20.isChecked() && !cb_zishiying.isChecked()) {
                        cb_zengyi_10.setChecked(true);
                    } else {
                        // Reached when another box was just checked and cleared this one, so only
                        // the colour changes.
                        cb_zengyi_10.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                }
            }
        });
        cb_zengyi_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//5mm/mV
                    cb_zengyi_5.setTextColor(Color.parseColor("#19c2fb"));
                    cb_zengyi_10.setChecked(false);
                    cb_zengyi_20.setChecked(false);
                    cb_zishiying.setChecked(false);
                } else {
                    if (!cb_zengyi_10.isChecked() && !cb_zengyi_20.isChecked() && !cb_zishiying.isChecked()) {
                        cb_zengyi_5.setChecked(true);
                    } else {
                        cb_zengyi_5.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                }
            }
        });
        cb_zengyi_20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//20mm/mV
                    cb_zengyi_20.setTextColor(Color.parseColor("#19c2fb"));
                    cb_zengyi_5.setChecked(false);
                    cb_zengyi_10.setChecked(false);
                    cb_zishiying.setChecked(false);
                } else {
                    if (!cb_zengyi_5.isChecked() && !cb_zengyi_10.isChecked() && !cb_zishiying.isChecked()) {
                        cb_zengyi_20.setChecked(true);
                    } else {
                        cb_zengyi_20.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                }
            }
        });
        cb_zishiying.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//自适应
                    cb_zishiying.setTextColor(Color.parseColor("#19c2fb"));
                    cb_zengyi_5.setChecked(false);
                    cb_zengyi_20.setChecked(false);
                    cb_zengyi_10.setChecked(false);
                } else {
                    if (!cb_zengyi_5.isChecked() && !cb_zengyi_20.isChecked() && !cb_zengyi_10.isChecked()) {
                        cb_zishiying.setChecked(true);
                    } else {
                        cb_zishiying.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                }
            }
        });
        // The listeners were attached after the initial checks were set, so the starting colours
        // are applied here by hand.
        if (cb_zengyi_10.isChecked()) {
            cb_zengyi_10.setTextColor(Color.parseColor("#19c2fb"));
            cb_zengyi_5.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_20.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zishiying.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
            //10mm/mV
        } else if (cb_zengyi_5.isChecked()) {
            cb_zengyi_10.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_5.setTextColor(Color.parseColor("#19c2fb"));
            cb_zengyi_20.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zishiying.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_10.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
            //5mm/mV
        } else if (cb_zengyi_20.isChecked()) {
            cb_zengyi_10.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_5.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_20.setTextColor(Color.parseColor("#19c2fb"));
            cb_zishiying.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_5.setChecked(false);
            cb_zengyi_10.setChecked(false);
            cb_zishiying.setChecked(false);
            //20mm/mV
        } else if (cb_zishiying.isChecked()) {
            cb_zengyi_10.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_5.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zengyi_20.setTextColor(Color.parseColor("#a9a9a9"));
            cb_zishiying.setTextColor(Color.parseColor("#19c2fb"));
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zengyi_10.setChecked(false);
            //自适应
        }
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm stores the selections, shows the existing loading dialog, requests a redraw
        // after 500 ms and dismisses the loading dialog after 2500 ms, whether or not drawing has
        // finished.
        tv_quding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (loadDialog != null) {
                    loadDialog.show();
                }
                if (rb_zhisu_25.isChecked()) {//25mm/s
                    unit = 25;
                } else if (rb_zhisu_50.isChecked()) {//50mm/s
                    unit = 50;
                } else if (rb_zhisu_125.isChecked()) {//12.5mm/s
                    unit = 12.5f;
                }
                if (cb_zengyi_10.isChecked()) {//10mm/mV
                    calibrationScale = 1;
                } else if (cb_zengyi_5.isChecked()) {//5mm/mV
                    calibrationScale = 0.5f;
                } else if (cb_zengyi_20.isChecked()) {//20mm/mV
                    calibrationScale = 2;
                } else if (cb_zishiying.isChecked()) {//自适应
                    calibrationScale = 0;
                } else {//自适应
                    calibrationScale = 0;
                }
                compareStatus = false;
                //延迟后按新参数重新绘制心电图
                handler.sendEmptyMessageDelayed(1, 500);
                mDismissDialog.sendEmptyMessageDelayed(0, 2500);
            }
        });
        dialog.show();
    }

    /**
     * Hides the current loadDialog when its delayed message arrives. It relies on loadDialog
     * having been built earlier by initDialog.
     */
    private Handler mDismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadDialog.dismiss();
        }
    };
    /**
     * Main-thread handler. A message with what 1 redraws the single file with the current
     * settings. A message with arg1 20 draws the comparison file together with the first one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is drawn until the download has set downloadFile.
            if (msg.what == 1 && downloadFile != null) {
                Log.i("lyj", "----------call wave filterfile:" + downloadFile.getAbsolutePath());
                try {
                    // Single-file draw, with the lead model and amplitude from the details
                    // response, if it has arrived. Any exception closes the activity through
                    // binFileError.
                    mNotifyChange.get_AnalysisData_Notify(firstFilePath, null, compareStatus, unit, calibrationScale, baseLineSwitch, freLineSwitch, muscleLineSwitch, bandPassSwitch, -1, XinDianHuiFangActivity.this, leadModel, -1,
                            mAmplitude, "1/320");
                } catch (Exception e) {
                    e.printStackTrace();
                    binFileError();
                }
                // While the shared counter is 0, one more redraw is queued 150 ms later. Trace:
                // counter 0 draws and posts, counter 1 draws and does not post, counter becomes 2.
                if (mNotifyViewOfChange == 0) {
                    handler.sendEmptyMessageDelayed(1, 150);
                }
                mNotifyViewOfChange++;
            } else if (msg.arg1 == 20) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // Comparison mode shows two icons and reads the second file's digest. The same
                // string argument as in getArrayFromSD is used. Without a comparison file only a
                // toast is shown.
                if (duibifile != null) {
                    iv_time_suo.setVisibility(View.VISIBLE);
                    iv_duibiguan.setVisibility(View.VISIBLE);
                    mHeartRateBin_DigestInfo_Second = mNotifyChange.getAbsolutePathFromDownloadFile(duibifile, "60604866");
                    try {
                        secondFilePath = mHeartRateBin_DigestInfo_Second.getHeartRateBinFileAbsPath();
                        // Draws both paths in one call, with the shorter get_AnalysisData_Notify
                        // overload that takes no lead model or amplitude.
                        mNotifyChange.get_AnalysisData_Notify(firstFilePath, secondFilePath, compareStatus, unit, calibrationScale, baseLineSwitch, freLineSwitch, muscleLineSwitch, bandPassSwitch, -1, XinDianHuiFangActivity.this);
                    } catch (Exception e) {
                        Log.i("QingDanActivity", "--------file not correct");
                        binFileError();
                    }
                } else {
                    Toast.makeText(XinDianHuiFangActivity.this, "此对比数据有问题，请选择其它图对比", Toast.LENGTH_SHORT).show();
                }

            }

        }

    };

    /**
     * Builds the filter dialog from the four switch fields. Confirming copies the checkbox states
     * back into them, then redraws and hides the loading dialog with the same delays as the speed
     * and gain dialog.
     */
    private void showDialogLvBo() {
        View view = LayoutInflater.from(XinDianHuiFangActivity.this).inflate(R.layout.dialog_qiangdan_set_lvbo, null);
        TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        TextView tv_quding = (TextView) view.findViewById(R.id.tv_queding);
        CheckBox cb_gongpin = (CheckBox) view.findViewById(R.id.cb_gongpin);
        CheckBox cb_daitong = (CheckBox) view.findViewById(R.id.cb_daitong);
        CheckBox cb_jixian = (CheckBox) view.findViewById(R.id.cb_jixian);
        CheckBox cb_jidian35 = (CheckBox) view.findViewById(R.id.cb_jidian35);
        CheckBox cb_jidian25 = (CheckBox) view.findViewById(R.id.cb_jidian25);
        final Dialog dialog = new Dialog(XinDianHuiFangActivity.this, R.style.common_dialog);
        dialog.setContentView(view);
        // Each box starts checked and coloured to match its field. For muscleLineSwitch, 1 checks
        // the box that maps to 25 and 2 the one that maps to 35.
        if (bandPassSwitch) {
            cb_daitong.setChecked(true);
            cb_daitong.setTextColor(Color.parseColor("#19c2fb"));
        } else {
            cb_daitong.setChecked(false);
            cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
        }
        if (freLineSwitch) {
            cb_gongpin.setChecked(true);
            cb_gongpin.setTextColor(Color.parseColor("#19c2fb"));
        } else {
            cb_gongpin.setChecked(false);
            cb_gongpin.setTextColor(Color.parseColor("#a9a9a9"));
        }
        if (baseLineSwitch) {
            cb_jixian.setChecked(true);
            cb_jixian.setTextColor(Color.parseColor("#19c2fb"));
        } else {
            cb_jixian.setChecked(false);
            cb_jixian.setTextColor(Color.parseColor("#a9a9a9"));
        }
        if (muscleLineSwitch == 0) {
            cb_jidian35.setChecked(false);
            cb_jidian25.setChecked(false);
            cb_jidian35.setTextColor(Color.parseColor("#a9a9a9"));
            cb_jidian25.setTextColor(Color.parseColor("#a9a9a9"));

        } else if (muscleLineSwitch == 1) {
            cb_jidian35.setChecked(false);
            cb_jidian25.setChecked(true);
            cb_jidian35.setTextColor(Color.parseColor("#a9a9a9"));
            cb_jidian25.setTextColor(Color.parseColor("#19c2fb"));
        } else if (muscleLineSwitch == 2) {
            cb_jidian35.setChecked(true);
            cb_jidian25.setChecked(false);
            cb_jidian35.setTextColor(Color.parseColor("#19c2fb"));
            cb_jidian25.setTextColor(Color.parseColor("#a9a9a9"));
        }
        // Checking the box that sets bandPassSwitch unchecks every other filter. Checking any
        // other filter unchecks this one. Unchecking it does not restore the others.
        cb_daitong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//带通，与其它滤波互斥
                    cb_daitong.setTextColor(Color.parseColor("#19c2fb"));
                    cb_gongpin.setChecked(false);
                    cb_jixian.setChecked(false);
                    cb_jidian25.setChecked(false);
                    cb_jidian35.setChecked(false);
                    cb_gongpin.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jixian.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jidian25.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jidian35.setTextColor(Color.parseColor("#a9a9a9"));
                } else {
                    cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }
        });
        // This box and the one that sets baseLineSwitch can both be on together. They only clear
        // bandPassSwitch's box.
        cb_gongpin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//工频50hz
                    cb_daitong.setChecked(false);
                    cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_gongpin.setTextColor(Color.parseColor("#19c2fb"));
                } else {
                    cb_gongpin.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }
        });
        cb_jixian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//基线
                    cb_daitong.setChecked(false);
                    cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jixian.setTextColor(Color.parseColor("#19c2fb"));
                } else {
                    cb_jixian.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }
        });
        // The two muscle boxes exclude each other, but both may be off, which maps to
        // muscleLineSwitch 0.
        cb_jidian35.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//肌电35hz
                    cb_daitong.setChecked(false);
                    cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jidian25.setChecked(false);
                    cb_jidian35.setTextColor(Color.parseColor("#19c2fb"));
                    cb_jidian25.setTextColor(Color.parseColor("#a9a9a9"));
                } else {
                    cb_jidian35.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }
        });
        cb_jidian25.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//肌电25hz
                    cb_daitong.setChecked(false);
                    cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jidian35.setChecked(false);
                    cb_jidian35.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jidian25.setTextColor(Color.parseColor("#19c2fb"));
                } else {
                    cb_jidian25.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_quding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cb_gongpin.isChecked()) {//工频50hz
                    freLineSwitch = true;
                } else {
                    freLineSwitch = false;
                }
                if (cb_jixian.isChecked()) {//基线
                    baseLineSwitch = true;
                } else {
                    baseLineSwitch = false;
                }
                // If both muscle boxes were somehow checked, 2 wins because it is tested first.
                if (cb_jidian35.isChecked()) {//肌电35hz
                    muscleLineSwitch = 2;
                } else if (cb_jidian25.isChecked()) {//肌电25hz
                    muscleLineSwitch = 1;
                } else {
                    muscleLineSwitch = 0;
                }
                if (cb_daitong.isChecked()) {//带通
                    bandPassSwitch = true;
                } else {
                    bandPassSwitch = false;
                }
                // Called without a null check. The tv_lubo handler runs initDialog just before
                // opening this dialog, so loadDialog exists here.
                loadDialog.show();
                handler.sendEmptyMessageDelayed(1, 500);
                mDismissDialog.sendEmptyMessageDelayed(0, 2500);
            }
        });
        dialog.show();
    }


    private AlertDialog dialog;

    /**
     * 初始化加载对话框
     */
    private void initDialog() {
        // Each call inflates a new loading view with an animated image loaded through Glide. The
        // new dialog replaces the loadDialog reference. An outside tap does not close it.
        View view = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(this).load(R.drawable.ys).into(iv_gif);
        loadDialog = new Dialog(this, R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setContentView(view);
    }

    /**
     * Runs on the download thread. path is the download address and url is the target directory.
     * UI work is posted with runOnUiThread. The method returns the saved file, or null after
     * posting a toast and finish.
     */
    public File getFileFromServer(String path, final String url) {
        // Posted before HandlerGetFile's message, so this loading dialog exists when
        // getArrayFromSD calls show on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDialog();
                loadDialog.show();
            }
        });
        File file = null;
        try {
            URL url1 = new URL(path);
            // The cast only succeeds for an https address. Any other scheme throws and ends in the
            // catch block's failure path.
            HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
            int code = conn.getResponseCode();
            Log.e("TAG", "--------request code" + code + ", message:" + conn.getResponseMessage());
            if (code == HttpURLConnection.HTTP_OK) {
                Log.e("TAG", "建立连接成功");
                //得到输入流
                InputStream inputStream = conn.getInputStream();
                File file1 = new File(url);
                // mkdir creates only the last directory level, so the storage root must already
                // exist.
                if (!file1.exists()) {
                    boolean result = file1.mkdir();
                    Log.e("TAG", "---------result after mkdir:" + result);
                }
                // The file name is the last path segment plus ".bin". For example, an address
                // ending in "/files/abc123" is saved as "abc123.bin".
                String substring = path.substring(path.lastIndexOf("/") + 1);
                Log.e("TAG", "url======" + path);
                substring += ".bin";
                Log.e("TAG", "substring======" + substring);
                file = new File(file1, substring);
                if (!file.exists()) {
                    boolean result = file.createNewFile();
                    Log.e("TAG", "---------result after create:" + result);
                }
                // Opening the stream truncates any earlier download with the same name, so a
                // re-download overwrites it.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int len;
                    byte[] arr = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = inputStream.read(arr)) != -1) {
                        fos.write(arr, 0, len);
                    }
                    fos.flush();
                } finally {
                    conn.disconnect();
                    try {
                        fos.close();
                    } finally {
                        inputStream.close();
                    }
                }
            } else {
                // A non-200 status reports failure, sets RESULT_OK for the caller and finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(XinDianHuiFangActivity.this, "下载心电文件失败，请重试", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                file = null;
            }
        } catch (Exception e) {
            Log.e("TAG", "------exception:" + e.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadDialog.dismiss();
                    Toast.makeText(XinDianHuiFangActivity.this, "下载心电文件失败，请重试", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            file = null;
        }
        if (file != null) {
            Log.e("TAG", "------file's size:" + file.getTotalSpace());
        }
        // The empty message posted here has what 0 and arg1 0, which matches neither branch of
        // handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        });
        return file;
    }

    //解析下载到SD卡的心电文件并显示，在主线程里使用
    private void getArrayFromSD(File file) {
        // Must run on the main thread, because it touches dialogs and NotifyChange's views. It is
        // called from HandlerGetFile.
        loadDialog.show();
        // NotifyChange reads the downloaded file into a digest that holds the user data and the
        // path to draw from.
        mHeartRateBin_DigestInfo = mNotifyChange.getAbsolutePathFromDownloadFile(file, "60604866");
        mUserDigestInfo = mHeartRateBin_DigestInfo.getUserDigestInfo();
        try {
            firstFilePath = mHeartRateBin_DigestInfo.getHeartRateBinFileAbsPath();
            mNotifyChange.get_AnalysisData_Notify(firstFilePath, null, compareStatus, unit, calibrationScale, baseLineSwitch,
                    freLineSwitch, muscleLineSwitch, bandPassSwitch, -1, this, leadModel, -1, mAmplitude, "1/320");
            loadDialog.dismiss();
        } catch (BinFileNotCorrectException e) {
            e.printStackTrace();
            loadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            binFileError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the recovery request for this ecg_id with the stored token. The callbacks are empty,
     * so the result is not checked.
     */
    private void recoverEcg() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(XinDianHuiFangActivity.this))
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // countDownReceiver is null when initView never ran, for example after a permission
        // denial. In that case unregistering is skipped.
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
        }

        // Dismisses a timeout dialog if one was shown, before the activity goes away.
        if (timer != null) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }

    private void initDataDuiBiList() {
    }

    /**
     * 接收倒计时广播，超时后重置心电图
     */
    class CountDownReceiver extends BroadcastReceiver {
        /**
         * Acts only on broadcasts with a non-empty "time" extra. When "onFinish" is true, it calls
         * recoverEcg and shows a TimerDialog whose message depends on task_type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");
            // Defaults to 360 when absent and is only logged.
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            if (!TextUtils.isEmpty(time)) {
                Log.e("jiwangxindian", time + "------" + time_int);
                if (onFinish) {
                    String message_string;
                    // "12", "13" and "7" each pick their own message. Any other value, including
                    // null, gets the last one.
                    if ("12".equals(task_type)) {
                        message_string = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("13".equals(task_type)) {
                        message_string = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("7".equals(task_type)) {
                        message_string = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else {
                        message_string = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    }
                    recoverEcg();
                    timer = new TimerDialog(XinDianHuiFangActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(message_string);
                    // The button sets RESULT_OK and opens MainActivity. This activity is not
                    // finished here.
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timer.dismiss();
                            XinDianHuiFangActivity.this.setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setClass(XinDianHuiFangActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                }
            }

        }
    }

    /**
     * Created only when the countdown finishes, and dismissed in onDestroy if present.
     */
    private TimerDialog timer;
    private CountDownReceiver countDownReceiver;
    private UserDigestInfo mUserDigestInfo_Second;
    /**
     * Set by HandlerGetFile once the download is saved. Until then, handler skips redraws.
     */
    private File downloadFile;
    /**
     * Checked by the comparison branch of handler, which shows a toast when it is null.
     */
    private File duibifile;

    /**
     * Member data from the intent bundle, or an empty bean. The member dialog reads sex, age,
     * name, time, pacemaker state and measurements from it.
     */
    private EcgHistoryBean.DataBean.HistoryBean databean;
}
