/*
 * Runs the screen where a doctor opens one ECG task. It loads the task record from the server,
 * downloads the waveform file on a worker thread and hands it to NotifyChange for drawing. It then
 * sends the doctor to the evaluation, audit or quality-control form that matches task_type.
 * Startup goes through the storage permission check and then startPlayback, which chooses a
 * request from task_type, task_id and ecg_id. Every success path stores record, memberBean,
 * leadModel and mAmplitude, and starts a download whose File reaches HandlerGetFile and then
 * getArrayFromSD. The drawing settings (unit, calibrationScale and the four filter fields) are
 * shared state read on every redraw through handler, and a compare file picked in another screen
 * is drawn beside the first when compareStatus is true. For the task-detail request a
 * CountDownService broadcast can end the session, and most end paths call setResult(RESULT_OK) and
 * finish.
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
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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
import blb.HRBinData.main.start.NotifyChange;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.history.DiagnosisResultPreviewActivity;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.MycallSpan;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.date.DateUtil;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionActivity;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.fenririo.axddoctor.utils.tools.InterceptRelayout;
import com.fenririo.axddoctor.widget.RoundImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zhy.http.okhttp.OkHttpUtils;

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

/**
 * 描述：抢单-评估页面
 */
public class QingDanActivity extends XPermissionActivity {
    /**
     * Request code for the compare-ECG picker opened from tv_duibi. Under this code,
     * onActivityResult treats RESULT_OK as a file to overlay and result 384 as references and
     * emergency text to keep.
     */
    private static final int REQUEST_DUIBI = 235;
    /**
     * Static, so every instance of this activity in the process shares one value; onDestroy sets
     * it back to true.
     */
    public static boolean is_first_count_down = true;
    private View mPrintLine;
    private TextView mPrintTextViewNotice;
    private AlertDialog dialog;
    private Dialog mDialog;
    /**
     * Digest results of parsing the two bin files: the primary one is filled in getArrayFromSD and
     * the compare one in handler's arg1 20 branch.
     */
    private HeartRateBin_DigestInfo mHeartRateBin_DigestInfo, mHeartRateBin_DigestInfo_Second;
    /**
     * 是否需要对比
     */
    private boolean compareStatus = false;
    /**
     * 绘图时的速度
     */
    private float unit = 25;
    /**
     * 绘图时的定标
     */
    private float calibrationScale = 1f;
    /**
     * 基线滤波开关
     */
    private boolean baseLineSwitch = true;
    /**
     * 工频滤波开关
     */
    private boolean freLineSwitch = true;
    /**
     * 带通滤波开关
     */
    private boolean bandPassSwitch = false;
    /**
     * 肌电滤波开关
     */
    private int muscleLineSwitch = 0;
    /**
     * 用户状态对象
     */
    private UserDigestInfo mUserDigestInfo, mUserDigestInfo_Second;
    /**
     * 心电图绘制对象
     */
    private NotifyChange mNotifyChange;
    /**
     * references and compare_emergency are filled from the compare screen's 384 result, and
     * references is handed to the evaluation screen and cleared after each launch. leadModel,
     * mAmplitude and mSample_base come from the loaded record; leadModel goes through
     * Integer.parseInt on every redraw, so an empty or non-numeric value makes drawing throw and
     * close the page.
     */
    private String references = "", compare_emergency = "", leadModel = "", mAmplitude = "", mSample_base = "";
    /**
     * Lead model of the compare record, -1 until a compare result arrives; single-file redraws
     * always pass -1 in this position.
     */
    private int mLeadModelCompared = -1;
    /**
     * Amplitude string of the compare record; it starts as "1/320", the same fixed text that
     * single-file redraws pass for the second file.
     */
    private String mAmplitudeCompared = "1/320";
    /**
     * ecg_data is the waveform download URL, img the report image URL handed to the preview
     * screen, and ecg_id the record id sent with the measurement, print-area and recovery
     * requests.
     */
    private String ecg_data = "", ecg_id = "", img = "";
    /**
     * Paths the drawing calls read: firstFilePath is passed on every redraw, secondFilePath only
     * in the compare draw.
     */
    private String firstFilePath, secondFilePath;
    private boolean aFinishStatus = false;//波形文件是否获取完成标记。默认没有完成
    /**
     * An empty value means the measurement parameters are not loaded yet; getMeasurePara stores
     * the JSON form of measureParaBean here, and the info dialog parses it back.
     */
    private String avg_heart_rate = "";//包含各种数值的字符串
    //---------------------------------广播接收者定时------------------------------------//
    private String phys_sign, shangchuangxingji, task_id, sss, emergency_shoudong, task_type;
    /**
     * Set only by startTimer, right before registerReceiver; onDestroy uses its non-null state to
     * decide whether to unregister it and stop CountDownService.
     */
    private CountDownReceiver countDownReceiver;
    /**
     * Shared loading dialog shown by nearly every request and download. It stays null if
     * initDialog runs while the activity is finishing or destroyed, which is why each use checks
     * for null.
     */
    private Dialog loadDialog;
    /**
     * 超时提示框
     */
    private TimerDialog timer;
    /**
     * 更新view
     */
    private View RootView;
    /**
     * 图片加载对象
     */
    private ImageLoader imageLoader;

    //----------------------------------对比-打印数值关闭监听-锁屏监听-----------------------------------------//
    private File downloadFile, duibifile;
    /**
     * Last measurement parameters from the server; avg_heart_rate holds the JSON of this bean and
     * is the value the rest of the class tests for emptiness.
     */
    private MeasureParaBean.DataBean measureParaBean;//包含特征参数的bean类
    //定义需要的权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code sent with PERMISSIONS_STORAGE; onRequestPermissionsResult does not check it and
     * treats any result as the storage request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Dismissing here keeps a showing loading dialog from staying attached once the activity is no
     * longer visible.
     */
    @Override
    protected void onStop() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Deletes both downloaded bin files so they do not pile up in external storage, and clears the
     * bean references. It tears down the countdown receiver and service only when startTimer set
     * them up, and releases the drawing object and the timeout dialog.
     */
    @Override
    protected void onDestroy() {
        if (memberBean != null) {
            memberBean = null;
        }
        if (record != null) {
            record = null;
        }
        if (duibifile != null) {
            duibifile.delete();
            duibifile = null;
        }
        if (downloadFile != null) {
            downloadFile.delete();
            downloadFile = null;
        }
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog = null;
        }
        is_first_count_down = true;
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered; countDownReceiver is non-null only after startTimer registered it, so this
        // check prevents that.
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
            stopService(new Intent(this, CountDownService.class));
        }
        if (mNotifyChange != null) {
            mNotifyChange.destory();
            mNotifyChange = null;
        }
        if (timer != null) {
            timer.dismiss();
        }
        // Drops queued download-result messages. A download thread that sends after this point
        // still reaches HandlerGetFile, whose isDestroyed check then deletes the file.
        HandlerGetFile.removeCallbacksAndMessages(null);
        Log.d("qingdanactivity11__q", "onDestroy: service:" + (countDownReceiver != null ? false : true));
        super.onDestroy();
    }

    /**
     * Builds the shared loading dialog with an animated image loaded through Glide. It cannot be
     * cancelled by touch or by Back, so only explicit dismiss calls close it. Glide.with throws on
     * a destroyed activity, hence the guard; when the guard fails, loadDialog is left as it was.
     */
    private void initDialog() {
        View dialogView = LayoutInflater.from(QingDanActivity.this).inflate(R.layout.loadingss, null);
        ImageView iv_fuzhen = dialogView.findViewById(R.id.iv_gif);
        if (!QingDanActivity.this.isFinishing() && !isDestroyed()) {
            Glide.with(this).load(R.drawable.ys).into(iv_fuzhen);
            loadDialog = new Dialog(QingDanActivity.this, R.style.common_dialog);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setCancelable(false);
            loadDialog.setContentView(dialogView);
        }
    }

    /**
     * Keeps the screen on, registers the activity with the application's activity list and paints
     * the status bar black, then starts loading either directly or after the permission prompt.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qing_dan);
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //加入集合统一管理
        AxdDoctorApplication.getInstance2().addActivity(QingDanActivity.this);

        Window window = getWindow();
        // Translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    //设置透明状态栏,这样才能让 ContentView 向上
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);    //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        // setStatusBarColor exists only from API 21, so the call is guarded even though the flags
        // above are set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // 检查读写权限
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 storage access is granted at runtime, so verifyStoragePermissions either
            // prompts (and onRequestPermissionsResult continues to startPlayback) or calls
            // startPlayback itself. Below 23 the permissions come with installation, so loading
            // starts at once.
            verifyStoragePermissions(this);
        } else {
            startPlayback();
        }
        Log.d("qingdanactivity11", "onCreate: ");
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writepermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readpermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both permissions must be held. If either is missing, the whole PERMISSIONS_STORAGE pair
        // is requested and loading waits for the answer in onRequestPermissionsResult.
        if (writepermission != PackageManager.PERMISSION_GRANTED || readpermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            startPlayback();
        }
    }

    /**
     * Reads the intent extras, starts the matching record request, then binds views and creates
     * the drawing object. The order works because the loading dialog must exist before any
     * onBefore shows it. The requests only start asynchronous calls whose responses come back
     * later on the main thread, so initView and the NotifyChange setup below finish before a
     * response writes tv_lead_model or a download reaches mNotifyChange.
     */
    private void startPlayback() {
        //自定义加载框
        initDialog();
        task_type = getIntent().getStringExtra("task_type");
        // Universal Image Loader is a process-wide singleton; init gives it a default
        // configuration built from this context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(QingDanActivity.this));
        shangchuangxingji = getIntent().getStringExtra("shangchuangxingji");
        task_id = getIntent().getStringExtra("task_id");
        ecg_id = getIntent().getStringExtra("ecg_id");
        ecg_id_new = getIntent().getStringExtra("ecg_id_new");
        // A task_id with no shangchuangxingji extra selects the task-detail request, which also
        // starts the countdown. Task types other than 7, 10, 11 and 12 make no request on this
        // path.
        if (task_id != null && shangchuangxingji == null) {
            diaoyongquedingrenwujiekou();
        }
        // With an ecg_id, only task type 13 loads anything here, through the quality-control
        // request, which starts no countdown. If neither this nor the task_id branch applies,
        // nothing is downloaded and the drawing area stays empty.
        if (ecg_id != null) {
            if ("13".equals(task_type)) {
                //质控
                initChecked();
            }
        }
        initView();
        initListener();

        //新画图初始化=====-=================================
        RootView = this.findViewById(R.id.rootView);
        /*创建对象*/
        mNotifyChange = new NotifyChange(Looper.getMainLooper());
        /*第二参数，用于初始化上-中-下 三个view的RootView ID，并且确认重设窗口的ID*/
        Log.i("blb", "start new notify change");
        // Hands NotifyChange the activity, the root layout and the container for the ECG cards.
        // initialPrintProperties right after calls setStyleOfColor on this same object, so the
        // instance is set up first.
        mNotifyChange.initial(QingDanActivity.this, R.id.rootView, R.id.fl_xindiantu);
        Log.i("blb", "start initial notify change");
        initialPrintProperties();
    }

    /**
     * Starts CountDownService with the seconds left in a 300-second window and registers the
     * receiver for its "CountDown_service" broadcasts. Elapsed time is service_time minus
     * receive_time in milliseconds divided by 1000; if the server time is 100 s after the receive
     * time, 300 − 100 = 200 is passed. More than 300 s elapsed gives a negative count, and a
     * missing time on either side falls back to 301.
     */
    private void startTimer(String receive_time, String service_time) {
        if (!TextUtils.isEmpty(receive_time) && !TextUtils.isEmpty(service_time)) {
            long receive = DateUtil.parseTimeStamp(receive_time, "yyyy-MM-dd HH:mm:ss");
            long service = DateUtil.parseTimeStamp(service_time, "yyyy-MM-dd HH:mm:ss");
            long chazhi = service - receive;
            // Integer division drops the partial second, so 1999 ms elapsed counts as 1 s.
            chazhi = chazhi / 1000;
            Log.e("TAG", "receive:" + receive + "----service:" + service + "-----chazhi:" + chazhi);
            Intent intent = new Intent(this, CountDownService.class);
            intent.putExtra("count_down_time", (int) (300 - chazhi));
            startService(intent);

            IntentFilter filter = new IntentFilter("CountDown_service");
            countDownReceiver = new CountDownReceiver();
            // The receiver is registered on the activity, which is why onDestroy unregisters it
            // when countDownReceiver is set.
            registerReceiver(countDownReceiver, filter);
        } else {
            Intent intent = new Intent(this, CountDownService.class);
            intent.putExtra("count_down_time", 301);
            startService(intent);

            IntentFilter filter = new IntentFilter("CountDown_service");
            countDownReceiver = new CountDownReceiver();
            registerReceiver(countDownReceiver, filter);
        }
    }

    /**
     * Loads a quality-control record (task type 13) by ecg_id, without starting a countdown. On
     * success it stores the record and member beans, labels the lead system and starts the
     * waveform download on a new thread. A false status shows the server msg and finishes with
     * RESULT_OK; a network or JSON failure finishes without setting a result, so the caller
     * receives RESULT_CANCELED.
     */
    private void initChecked() {
        Log.d("TAGeqweqw", "initChecked: " + ecg_id + " " + IpAddressUtils.getToken(QingDanActivity.this));
        // The three 30-second limits apply separately to connecting, reading and writing.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.qc_ecg_details")
                .addParams("user_id", IpAddressUtils.getToken(this))//获取正确的ID方式
                .addParams("ecg_id", ecg_id + "")
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L).execute(new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Runs off the main thread; the body string returned here is what onResponse later
                // receives as response.
                String string = response.body().string();
                return string;
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                //dialog

                if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "--------------failed to get file---------------------" + call.toString());
                Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                QingDanActivity.this.finish();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                String res = response.toString();
                Log.e("TAG", "----response string:" + res);
                try {
                    JSONObject object = new JSONObject(res);
                    String msg = object.optString("msg");
                    // Only the boolean status decides the path; msg is read up front for the
                    // failure toast.
                    if (object.optBoolean("status")) {//抢单成功
                        // Gson maps the whole response. getData() and getRecord() are dereferenced
                        // without checks, so a success response is expected to carry both objects.
                        DianjiQiangDanBean bean = new Gson().fromJson(res, DianjiQiangDanBean.class);
                        ecg_data = bean.getData().getRecord().getEcg_data();
                        img = bean.getData().getRecord().getImg();
                        ecg_id = bean.getData().getRecord().getEcg_id() + "";

                        phys_sign = bean.getData().getRecord().getPhys_sign();
                        memberBean = bean.getData().getMember();
                        record = bean.getData().getRecord();
                        Log.e("TAG", "ecg_id=" + ecg_id);
                        leadModel = record.getLead_model(); //1:Mason-Likar 改良导联; 2:Wilson 导联;
                        mAmplitude = record.getAmplitude();
                        mSample_base = record.getSample_base();
                        // Lead model values other than "1" and "2" leave the label as the layout
                        // set it; an empty value also skips the label and later makes
                        // Integer.parseInt in the redraw fail.
                        if (!TextUtils.isEmpty(leadModel)) {
                            if ("1".equals(leadModel)) {
                                //Mason-Likar 改良导联体系
                                tv_lead_model.setText("Mason-Likar 改良导联体系");
                                tv_lead_model.setTextColor(Color.parseColor("#319CFF"));
                            } else if ("2".equals(leadModel)) {
                                //Wilson 导联体系
                                tv_lead_model.setText("Wilson 导联体系");
                                tv_lead_model.setTextColor(Color.parseColor("#FF2E00"));
                            }
                        }
                        //先获取存储路径
                        final String dirName = Environment.getExternalStorageDirectory() + "/ECGDownLoad/";
                        Log.e("TAG", "存储路径" + dirName);
                        Log.e("TAG", "URL路径" + ecg_data);
                        // The download uses a blocking HttpsURLConnection, which cannot run on the
                        // main thread. So it runs on a new thread and hands the File (null on
                        // failure) back to HandlerGetFile as message 10.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                File mFile = getFileFromServer(ecg_data, dirName, false);//false 加载原始文件
                                // obtainMessage ties the message to HandlerGetFile, so
                                // handleMessage runs on the main thread, where views and
                                // mNotifyChange may be used.
                                Message msg = HandlerGetFile.obtainMessage();
                                msg.obj = mFile;
                                msg.what = 10;
                                HandlerGetFile.sendMessage(msg);
                            }
                        }.start();

                    } else {
                        // Finishing with RESULT_OK on a rejected load lets the calling screen
                        // treat the task as handled and refresh.
                        Toast.makeText(QingDanActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        QingDanActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    QingDanActivity.this.finish();
                }
            }
        });
    }

    /**
     * Routes by task_type: 7 and 12 go to renwujinlaidutu, 10 and 11 to renWuShenHeXinDian. Both
     * post aidoctor.ecg_details with task_id, and any other type sends nothing.
     */
    private void diaoyongquedingrenwujiekou() {
        if ("7".equals(task_type) || "12".equals(task_type)) {
            // 7	心电图评估
            renwujinlaidutu();
        } else if ("10".equals(task_type) || "11".equals(task_type)) {
            //审核页面
            renWuShenHeXinDian();
        }
    }

    /**
     * Loads task details by task_id for the audit types 10 and 11. Success starts the countdown
     * from the record's receive_time and the response's service_time, then stores the fields and
     * downloads the waveform as the other loaders do. Failure branches on code: 11080 offers to
     * take the task back, 11081 shows the return notice, and anything else shows msg and finishes
     * with RESULT_OK.
     */
    private void renWuShenHeXinDian() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_details")
                .addParams("user_id", IpAddressUtils.getToken(this))//获取正确的ID方式
                .addParams("task_id", task_id)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L).execute(new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return string;
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                //dialog
                if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("lyj", "--------------failed to get file---------------------" + call.toString());
                Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                QingDanActivity.this.finish();

            }

            @Override
            public void onResponse(Object response, int id) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                String res = response.toString();
                Log.e("blb", "----response string:" + res);
                try {
                    JSONObject object = new JSONObject(res);
                    String code = object.optString("code");
                    String msg = object.optString("msg");
                    if (object.optBoolean("status")) {//抢单成功
                        DianjiQiangDanBean bean = new Gson().fromJson(res, DianjiQiangDanBean.class);
                        // The countdown starts before the waveform download, so download time
                        // already counts against the remaining seconds.
                        startTimer(bean.getData().getRecord().getReceive_time(), bean.getData().getService_time());
                        ecg_data = bean.getData().getRecord().getEcg_data();
                        img = bean.getData().getRecord().getImg();
                        ecg_id = bean.getData().getRecord().getEcg_id() + "";

                        phys_sign = bean.getData().getRecord().getPhys_sign();
                        memberBean = bean.getData().getMember();
                        record = bean.getData().getRecord();

                        leadModel = record.getLead_model(); //1:Mason-Likar 改良导联; 2:Wilson 导联;
                        mAmplitude = record.getAmplitude();
                        mSample_base = record.getSample_base();
                        if (!TextUtils.isEmpty(leadModel)) {
                            if ("1".equals(leadModel)) {
                                //Mason-Likar 改良导联体系
                                tv_lead_model.setText("Mason-Likar 改良导联体系");
                                tv_lead_model.setTextColor(Color.parseColor("#319CFF"));
                            } else if ("2".equals(leadModel)) {
                                //Wilson 导联体系
                                tv_lead_model.setText("Wilson 导联体系");
                                tv_lead_model.setTextColor(Color.parseColor("#FF2E00"));
                            }
                        }
                        Log.e("TAG", "ecg_id=" + ecg_id);
                        //先获取存储路径
                        final String dirName = Environment.getExternalStorageDirectory() + "/ECGDownLoad/";
                        Log.e("TAG", "存储路径" + dirName);
                        Log.e("TAG", "URL路径" + ecg_data);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                File mFile = getFileFromServer(ecg_data, dirName, false);//false 加载原始文件
                                Message msg = HandlerGetFile.obtainMessage();
                                msg.obj = mFile;
                                msg.what = 10;
                                HandlerGetFile.sendMessage(msg);
                            }
                        }.start();

                    } else {
                        // Code 11080 opens a non-cancelable choice. "是" recovers the task with
                        // recoveryEcg when ecg_id_new came in the intent, and otherwise shows an
                        // id error and finishes; "否" finishes with RESULT_OK.
                        if ("11080".equals(code)) {
                            //提示是否收回任务
                            new AlertDialog.Builder(QingDanActivity.this)
                                    .setMessage("已被抢单，是否收回心电任务")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // isNotFastClick drops repeated taps in a short span,
                                            // so one dialog choice cannot post the recovery
                                            // request twice.
                                            if (CleckFastUtils.isNotFastClick()) {
                                                dialog.dismiss();
                                                if (!TextUtils.isEmpty(ecg_id_new)) {
                                                    //调用恢复任务接口
                                                    recoveryEcg(ecg_id_new);
                                                } else {
                                                    Toast.makeText(QingDanActivity.this, "任务ID异常，请重试", Toast.LENGTH_SHORT).show();
                                                    setResult(RESULT_OK);
                                                    QingDanActivity.this.finish();
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (CleckFastUtils.isNotFastClick()) {
                                                dialog.dismiss();
                                                setResult(RESULT_OK);
                                                QingDanActivity.this.finish();
                                            }
                                        }
                                    }).show().setCancelable(false);
                        } else if ("11081".equals(code)) {
                            // Code 11081 ends in a notice whose only button closes the page with
                            // RESULT_OK.
                            showReturnDialog();
                        } else {
                            Toast.makeText(QingDanActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            QingDanActivity.this.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    QingDanActivity.this.finish();
                }
            }
        });
    }

    /**
     * Loads task details by task_id for types 7 and 12, posting the same method and parameters as
     * renWuShenHeXinDian. The response handling follows the same branches: countdown and download
     * on success, and 11080, 11081 or a plain message on failure.
     */
    private void renwujinlaidutu() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_details")
                .addParams("user_id", IpAddressUtils.getToken(this))//获取正确的ID方式
                .addParams("task_id", task_id)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L).execute(new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return string;
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                //dialog
                if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("lyj", "--------------failed to get file---------------------" + call.toString());
                Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                QingDanActivity.this.finish();

            }

            @Override
            public void onResponse(Object response, int id) {
                String res = response.toString();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                Log.e("blb", "----response string:" + res);
                try {
                    JSONObject object = new JSONObject(res);
                    String code = object.optString("code");
                    String msg = object.optString("msg");
                    if (object.optBoolean("status")) {//抢单成功
                        DianjiQiangDanBean bean = new Gson().fromJson(res, DianjiQiangDanBean.class);
                        // As in the audit loader, the countdown starts before the waveform
                        // download begins.
                        startTimer(bean.getData().getRecord().getReceive_time(), bean.getData().getService_time());
                        ecg_data = bean.getData().getRecord().getEcg_data();
                        img = bean.getData().getRecord().getImg();
                        ecg_id = bean.getData().getRecord().getEcg_id() + "";
                        phys_sign = bean.getData().getRecord().getPhys_sign();
                        memberBean = bean.getData().getMember();
                        record = bean.getData().getRecord();

                        leadModel = record.getLead_model(); //1:Mason-Likar 改良导联; 2:Wilson 导联;
                        mAmplitude = record.getAmplitude();
                        mSample_base = record.getSample_base();
                        if (!TextUtils.isEmpty(leadModel)) {
                            if ("1".equals(leadModel)) {
                                //Mason-Likar 改良导联体系
                                tv_lead_model.setText("Mason-Likar 改良导联体系");
                                tv_lead_model.setTextColor(Color.parseColor("#319CFF"));
                            } else if ("2".equals(leadModel)) {
                                //Wilson 导联体系
                                tv_lead_model.setText("Wilson 导联体系");
                                tv_lead_model.setTextColor(Color.parseColor("#FF2E00"));
                            }
                        }
                        Log.e("TAG", "ecg_id=" + ecg_id);
                        //先获取存储路径
                        final String dirName = Environment.getExternalStorageDirectory() + "/ECGDownLoad/";
                        Log.e("TAG", "存储路径" + dirName);
                        Log.e("TAG", "URL路径" + ecg_data);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                File mFile = getFileFromServer(ecg_data, dirName, false);//false 加载原始文件
                                Message msg = HandlerGetFile.obtainMessage();
                                msg.obj = mFile;
                                msg.what = 10;
                                HandlerGetFile.sendMessage(msg);
                            }
                        }.start();
                    } else {
                        // Failure codes branch as in the audit loader: 11080 asks whether to
                        // recover the task through ecg_id_new, 11081 shows the return notice, and
                        // other codes show msg and close the page with RESULT_OK.
                        if ("11080".equals(code)) {
                            //提示是否收回任务
                            new AlertDialog.Builder(QingDanActivity.this)
                                    .setMessage("已被抢单，是否收回心电任务")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (CleckFastUtils.isNotFastClick()) {
                                                dialog.dismiss();
                                                if (!TextUtils.isEmpty(ecg_id_new)) {
                                                    //调用恢复任务接口
                                                    recoveryEcg(ecg_id_new);
                                                } else {
                                                    Toast.makeText(QingDanActivity.this, "任务ID异常，请重试", Toast.LENGTH_SHORT).show();
                                                    setResult(RESULT_OK);
                                                    QingDanActivity.this.finish();
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (CleckFastUtils.isNotFastClick()) {
                                                dialog.dismiss();
                                                setResult(RESULT_OK);
                                                QingDanActivity.this.finish();
                                            }
                                        }
                                    }).show().setCancelable(false);
                        } else if ("11081".equals(code)) {
                            showReturnDialog();
                        } else {
                            Toast.makeText(QingDanActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            QingDanActivity.this.finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    QingDanActivity.this.finish();
                }
            }
        });
    }

    /**
     * Non-cancelable notice for code 11081. Its only way out is tv_confirm, which closes the page
     * with RESULT_OK so the caller refreshes.
     */
    private void showReturnDialog() {
        View inflate = LayoutInflater.from(QingDanActivity.this).inflate(R.layout.dialog_return, null);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        Dialog dialog1 = new Dialog(QingDanActivity.this, R.style.common_dialog);
        dialog1.setContentView(inflate);
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                setResult(RESULT_OK);
                QingDanActivity.this.finish();
            }
        });
        dialog1.show();
    }

    /**
     * Posts aidoctor.ecg_recovery for the id passed in, which is ecg_id_new from the intent rather
     * than the loaded ecg_id. Every callback path except a JSON parse error closes the page with
     * RESULT_OK, and a server-side failure shows its msg first. No custom timeouts are set, so the
     * library defaults apply.
     */
    private void recoveryEcg(String ecg_id) {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(QingDanActivity.this))//获取正确的ID方式
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return string;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        QingDanActivity.this.finish();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (loadDialog != null) {
                            loadDialog.show();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String res = response.toString();
                        Log.e("TAG", "重置心电任务返回" + res);
                        try {
                            JSONObject object = new JSONObject(res);
                            if (object.optBoolean("status")) {
                                setResult(RESULT_OK);
                                QingDanActivity.this.finish();
                            } else {
                                Toast.makeText(QingDanActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                QingDanActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Print-area controls: ll_set_print_area is the panel shown while the user places the print
     * window, and tv_prompt its hint. tv_ok and tv_cancel confirm or abandon the placement.
     */
    private LinearLayout ll_set_print_area, tv_text;
    private TextView tv_prompt, tv_ok, tv_cancel;

    private LinearLayout rl_xiamiande;
    /**
     * Lead layout selectors; the chosen one is tinted green and the other two white.
     */
    private TextView tv_12dao, tv_6dao, tv_3cheng4dao;
    private LinearLayout ll_huiyuan_xinxi, ll_shijian, ll_top_pinggu;
    private TextView tv_pinggu, tv_yinan,
            tv_duibi, tv_celiang, tv_preview, tv_lead_model;
    private CheckBox mCheckBoxLead3to4;
    private CheckBox mCheckBoxLead6to2;
    /**
     * iv_time_suo shows the settings icon normally and a lock icon in compare mode. iv_duibiguan
     * closes compare mode and is visible only while a compare file is drawn.
     */
    private ImageView iv_time_suo, iv_duibiguan;
    //对比心电图标识
    private String ecg_id_duibi;
    //默认锁屏
    private boolean is_suo = true;
    //定时项默认显示
    private boolean is_time_select_xianshi = true;

    /**
     * Binds the views and three click handlers, then sets tv_pinggu's label and the visibility of
     * the earlier-result panel ll_top_pinggu from task_type. Types 10 and 11 show audit, 12 review
     * and 13 quality control, each with the panel shown; any other type, or none, shows evaluation
     * and hides the panel.
     */
    private void initView() {
        ll_set_print_area = (LinearLayout) findViewById(R.id.ll_set_print_area);
        tv_text = (LinearLayout) findViewById(R.id.tv_text);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_pinggu = (TextView) findViewById(R.id.tv_pinggu);
        tv_yinan = (TextView) findViewById(R.id.tv_yinan);

        tv_12dao = (TextView) findViewById(R.id.tv_12dao);
        tv_6dao = (TextView) findViewById(R.id.tv_6dao);
        tv_3cheng4dao = (TextView) findViewById(R.id.tv_3cheng4dao);

        tv_duibi = (TextView) findViewById(R.id.tv_duibi);
        tv_celiang = (TextView) findViewById(R.id.tv_celiang);
        mCheckBoxLead3to4 = (CheckBox) findViewById(R.id.cb_lead1);
        mCheckBoxLead6to2 = (CheckBox) findViewById(R.id.cb_lead2);
        tv_preview = (TextView) findViewById(R.id.tv_preview);

        rl_xiamiande = (LinearLayout) findViewById(R.id.rl_xiamiande);
        ll_huiyuan_xinxi = (LinearLayout) findViewById(R.id.ll_huiyuan_xinxi);
        ll_huiyuan_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    // Measurement data is fetched on first use; getMeasurePara(1) opens the info
                    // dialog itself once non-empty data arrives.
                    if (TextUtils.isEmpty(avg_heart_rate)) {
                        getMeasurePara(1);
                    } else {
                        showPopWindowHuiYuanXinXi();
                    }
                }
            }
        });
        ll_shijian = (LinearLayout) findViewById(R.id.ll_shijian);
        ll_shijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CleckFastUtils.isNotFastClick()) {
                    // ll_shijian has two roles. Outside compare mode it opens the drawing settings
                    // dialog; in compare mode it toggles the view lock. is_suo true means
                    // unlocked: a tap sets it false, shows icon_suo_on and calls
                    // lockViewAction(true), and the next tap reverses all three.
                    if (is_time_select_xianshi) {
                        showDialogXuanZeCanShu();
                    } else {
                        if (is_suo) {
                            is_suo = false;
                            iv_time_suo.setBackgroundResource(R.mipmap.icon_suo_on);
                            mNotifyChange.lockViewAction(true);
                        } else {
                            is_suo = true;
                            iv_time_suo.setBackgroundResource(R.mipmap.icon_suo_open);
                            mNotifyChange.lockViewAction(false);
                        }
                    }
                }
            }
        });

        ll_top_pinggu = (LinearLayout) findViewById(R.id.ll_top_pinggu);
        ll_top_pinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    shouDialogPingGuXinXi();
                }
            }
        });

        iv_duibiguan = (ImageView) findViewById(R.id.iv_duibiguan);
        iv_time_suo = (ImageView) findViewById(R.id.iv_time_suo);

        if (task_type != null) {
            if ("10".equals(task_type) || "11".equals(task_type)) {
                tv_pinggu.setText("审核>");
                ll_top_pinggu.setVisibility(View.VISIBLE);
            } else if ("12".equals(task_type)) {
                tv_pinggu.setText("复核>");
                //复核也显示
                ll_top_pinggu.setVisibility(View.VISIBLE);
            } else if ("13".equals(task_type)) {
                tv_pinggu.setText("质控>");
                //质控也显示
                ll_top_pinggu.setVisibility(View.VISIBLE);
            } else {
                ll_top_pinggu.setVisibility(View.GONE);
                tv_pinggu.setText("评估>");
            }
        } else {
            ll_top_pinggu.setVisibility(View.GONE);
            tv_pinggu.setText("评估>");
        }
        // Bound after the click handlers; the record loaders write the lead-system label into it
        // when their response arrives.
        tv_lead_model = (TextView) findViewById(R.id.tv_lead_model);
    }

    /**
     * 获取特征参数，what_in：1 会员信息，2 预览报告，3 心电测量，4 设置打印区域后刷新
     */
    private void getMeasurePara(final int what_in) {
        // The 20-second limits apply separately to connect, read and write; this request sends
        // only the method and ecg_id.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.get_measure_para")
                .addParams("ecg_id", ecg_id + "")
                .build()
                .connTimeOut(20000L).readTimeOut(20000L).writeTimeOut(20000L)
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                            loadDialog.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String s = response.toString();
                        Log.e("TAG", "获取特征参数返回：" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // On success the bean is stored and serialised into avg_heart_rate. A
                            // null data object leaves avg_heart_rate at its old value, so for
                            // what_in 1 an empty string still opens nothing. what_in 4 only
                            // refreshes the cached data after a print-area change.
                            if (object.optBoolean("status")) {
                                MeasureParaBean bean = new Gson().fromJson(s, MeasureParaBean.class);
                                measureParaBean = bean.getData();
                                if (measureParaBean != null) {
                                    avg_heart_rate = new Gson().toJson(measureParaBean);
                                }
                                Log.e("TAG", "avg_heart_rate:" + avg_heart_rate);
                                if (1 == what_in && !TextUtils.isEmpty(avg_heart_rate)) {
                                    //显示会员信息框
                                    showPopWindowHuiYuanXinXi();
                                } else if (2 == what_in) {
                                    //预览报告
                                    Intent intent = new Intent(QingDanActivity.this, DiagnosisResultPreviewActivity.class);
                                    intent.putExtra("image_url", img);
                                    intent.putExtra("ecg_id", ecg_id);
                                    intent.putExtra("preview", "preview");
                                    intent.putExtra("task_type", task_type);
                                    startActivity(intent);
                                } else if (3 == what_in) {
                                    //心电测量
                                    if (mNotifyChange.startSetPrintArea()) {
                                        ll_set_print_area.setVisibility(View.VISIBLE);
                                        tv_prompt.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(QingDanActivity.this, "只支持12导状态下设置打印区域", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // what_in 4 fails silently, as does a response that is not valid
                                // JSON for any what_in.
                                if (1 == what_in || 3 == what_in) {
                                    Toast.makeText(QingDanActivity.this, "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
                                } else if (2 == what_in) {
                                    Toast.makeText(QingDanActivity.this, "报告生成中，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Settings dialog for paper speed, gain and filters. It first copies the current fields into
     * the controls, then adds listeners that keep the choices consistent. Only the confirm button
     * writes back to the fields and schedules a redraw; cancel discards every change.
     */
    private void showDialogXuanZeCanShu() {
        View inflate = LayoutInflater.from(QingDanActivity.this).inflate(R.layout.dialog_qiangdan_set_canshu_lvbo, null);
        TextView tv_quxiao = (TextView) inflate.findViewById(R.id.tv_quxiao);
        TextView tv_queding = (TextView) inflate.findViewById(R.id.tv_queding);

        RadioGroup rg_zhisu = (RadioGroup) inflate.findViewById(R.id.rg_zhisu);
        RadioButton rb_zhisu_25 = (RadioButton) inflate.findViewById(R.id.rb_zhisu_25);
        RadioButton rb_zhisu_50 = (RadioButton) inflate.findViewById(R.id.rb_zhisu_50);
        RadioButton rb_zhisu_125 = (RadioButton) inflate.findViewById(R.id.rb_zhisu_125);
        CheckBox cb_zengyi_10 = (CheckBox) inflate.findViewById(R.id.cb_zengyi_10);
        CheckBox cb_zengyi_5 = (CheckBox) inflate.findViewById(R.id.cb_zengyi_5);
        CheckBox cb_zengyi_20 = (CheckBox) inflate.findViewById(R.id.cb_zengyi_20);
        CheckBox cb_zishiying = (CheckBox) inflate.findViewById(R.id.cb_zishiying);

        CheckBox cb_gongpin = (CheckBox) inflate.findViewById(R.id.cb_gongpin);
        CheckBox cb_daitong = (CheckBox) inflate.findViewById(R.id.cb_daitong);
        CheckBox cb_jixian = (CheckBox) inflate.findViewById(R.id.cb_jixian);
        CheckBox cb_jidian35 = (CheckBox) inflate.findViewById(R.id.cb_jidian35);
        CheckBox cb_jidian25 = (CheckBox) inflate.findViewById(R.id.cb_jidian25);

        Dialog dialog = new Dialog(QingDanActivity.this, R.style.common_dialog);
        dialog.setContentView(inflate);
        //设置回显
        if (unit == 25) {
            //默认
            rb_zhisu_25.setChecked(true);
        } else if (unit == 50) {
            // unit takes only the literal values 25, 50 and 12.5, so the exact float comparisons
            // find the matching radio button.
            rb_zhisu_50.setChecked(true);
        } else if (unit == (float) 12.5) {
            rb_zhisu_125.setChecked(true);
        }
        // calibrationScale 0 checks cb_zishiying, 1 checks cb_zengyi_10, 2 checks cb_zengyi_20 and
        // 0.5 checks cb_zengyi_5; the field only ever gets these literals, so exact comparison is
        // enough.
        if (calibrationScale == 0) {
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
        } else if (calibrationScale == (float) 0.5) {
            cb_zengyi_10.setChecked(false);
            cb_zengyi_5.setChecked(true);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
        }

        // The four gain boxes act as a radio group. Checking one clears the other three, and
        // unchecking the only checked box checks it again, so exactly one stays on. Example: with
        // cb_zengyi_10 on, unchecking it finds none of the others on and re-checks it.
        cb_zengyi_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_zengyi_5.setChecked(false);
                    cb_zengyi_20.setChecked(false);
                    cb_zishiying.setChecked(false);
                } else {
                    if (!cb_zengyi_5.isChecked() && !cb_zengyi_20.isChecked() && !cb_zishiying.isChecked()) {
                        cb_zengyi_10.setChecked(true);
                    }
                }
            }
        });
        cb_zengyi_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_zengyi_10.setChecked(false);
                    cb_zengyi_20.setChecked(false);
                    cb_zishiying.setChecked(false);
                } else {
                    if (!cb_zengyi_10.isChecked() && !cb_zengyi_20.isChecked() && !cb_zishiying.isChecked()) {
                        cb_zengyi_5.setChecked(true);
                    }
                }
            }
        });
        cb_zengyi_20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_zengyi_5.setChecked(false);
                    cb_zengyi_10.setChecked(false);
                    cb_zishiying.setChecked(false);
                } else {
                    if (!cb_zengyi_5.isChecked() && !cb_zengyi_10.isChecked() && !cb_zishiying.isChecked()) {
                        cb_zengyi_20.setChecked(true);
                    }
                }
            }
        });
        cb_zishiying.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_zengyi_5.setChecked(false);
                    cb_zengyi_20.setChecked(false);
                    cb_zengyi_10.setChecked(false);
                } else {
                    if (!cb_zengyi_5.isChecked() && !cb_zengyi_20.isChecked() && !cb_zengyi_10.isChecked()) {
                        cb_zishiying.setChecked(true);
                    }
                }
            }
        });

        // Re-applies the one-of-four rule to the copied state; now that listeners are attached,
        // setChecked(false) on a box that is already off triggers no callback.
        if (cb_zengyi_10.isChecked()) {
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
        } else if (cb_zengyi_5.isChecked()) {
            cb_zengyi_10.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zishiying.setChecked(false);
        } else if (cb_zengyi_20.isChecked()) {
            cb_zengyi_5.setChecked(false);
            cb_zengyi_10.setChecked(false);
            cb_zishiying.setChecked(false);
        } else if (cb_zishiying.isChecked()) {
            cb_zengyi_5.setChecked(false);
            cb_zengyi_20.setChecked(false);
            cb_zengyi_10.setChecked(false);
        }

        // Copies the filter fields into the boxes: muscleLineSwitch 0 clears both muscle boxes, 1
        // checks cb_jidian25 and 2 checks cb_jidian35.
        if (bandPassSwitch) {
            cb_daitong.setChecked(true);
        } else {
            cb_daitong.setChecked(false);
        }

        if (freLineSwitch) {
            cb_gongpin.setChecked(true);
        } else {
            cb_gongpin.setChecked(false);
        }
        if (baseLineSwitch) {
            cb_jixian.setChecked(true);
        } else {
            cb_jixian.setChecked(false);
        }

        if (muscleLineSwitch == 0) {
            cb_jidian35.setChecked(false);
            cb_jidian25.setChecked(false);
        } else if (muscleLineSwitch == 1) {
            cb_jidian35.setChecked(false);
            cb_jidian25.setChecked(true);
        } else if (muscleLineSwitch == 2) {
            cb_jidian35.setChecked(true);
            cb_jidian25.setChecked(false);
        }

        // Filter rules: cb_daitong (band-pass) clears all four other boxes, and checking any of
        // those clears cb_daitong. cb_jidian35 and cb_jidian25 exclude each other but may both be
        // off. Unlike gain, unchecking a filter never re-checks it, so every filter can end up
        // off.
        cb_daitong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_gongpin.setChecked(false);
                    cb_jixian.setChecked(false);
                    cb_jidian25.setChecked(false);
                    cb_jidian35.setChecked(false);
                }
            }
        });
        cb_gongpin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_daitong.setChecked(false);

                }
            }
        });
        cb_jixian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_daitong.setChecked(false);

                }
            }
        });
        cb_jidian35.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_daitong.setChecked(false);
                    cb_jidian25.setChecked(false);
                }
            }
        });
        cb_jidian25.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_daitong.setChecked(false);
                    cb_jidian35.setChecked(false);
                }
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Commits the controls to fields: rb_zhisu_125 gives unit 12.5, gain maps to 1, 0.5, 2 or
        // else 0, and cb_jidian35 gives muscleLineSwitch 2, cb_jidian25 gives 1 and neither gives
        // 0. compareStatus is reset, and the message-1 redraw passes only firstFilePath.
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
                //绘图
                if (rb_zhisu_25.isChecked()) {
                    unit = 25;
                } else if (rb_zhisu_50.isChecked()) {
                    unit = 50;
                } else if (rb_zhisu_125.isChecked()) {
                    unit = (float) 12.5;
                }
                if (cb_zengyi_10.isChecked()) {
                    calibrationScale = 1;
                } else if (cb_zengyi_5.isChecked()) {
                    calibrationScale = (float) 0.5;
                } else if (cb_zengyi_20.isChecked()) {
                    calibrationScale = 2;
                } else if (cb_zishiying.isChecked()) {
                    calibrationScale = 0;
                } else {
                    calibrationScale = 0;
                }
                if (cb_gongpin.isChecked()) {
                    freLineSwitch = true;
                } else {
                    freLineSwitch = false;
                }
                if (cb_jixian.isChecked()) {
                    baseLineSwitch = true;
                } else {
                    baseLineSwitch = false;
                }
                if (cb_jidian35.isChecked()) {
                    muscleLineSwitch = 2;
                } else if (cb_jidian25.isChecked()) {
                    muscleLineSwitch = 1;
                } else {
                    muscleLineSwitch = 0;
                }
                if (cb_daitong.isChecked()) {
                    bandPassSwitch = true;
                } else {
                    bandPassSwitch = false;
                }

                compareStatus = false;
                // Posting the redraw 500 ms later lets the loading dialog shown above draw first.
                // mDismissDialog closes it after 2000 ms however long the redraw takes.
                handler.sendEmptyMessageDelayed(1, 500L);
                mDismissDialog.sendEmptyMessageDelayed(0, 2000);
            }
        });
        dialog.show();
    }

    /**
     * Shows the earlier result stored in record. By default it shows the diagnosis time, text and
     * doctor. Task type 12 keeps those diag_* values with analysis labels, and 13 switches the
     * time and doctor to the verify_* fields with audit labels while keeping the diagnosis text.
     * record is an empty bean until a load succeeds.
     */
    private void shouDialogPingGuXinXi() {
        View inflate = LayoutInflater.from(QingDanActivity.this).inflate(R.layout.dialog_qiangdan_pinggu_xnxi, null);
        TextView tv_pinggu_time = (TextView) inflate.findViewById(R.id.tv_pinggu_time);
        TextView tv_fenxi_content = (TextView) inflate.findViewById(R.id.tv_fenxi_content);
        TextView tv_fenxi_doctor = (TextView) inflate.findViewById(R.id.tv_fenxi_doctor);
        TextView tv_pinggu_neirong = (TextView) inflate.findViewById(R.id.tv_pinggu_neirong);
        TextView tv_pinggu_yisheng = (TextView) inflate.findViewById(R.id.tv_pinggu_yisheng);
        RelativeLayout rl_dismiss = (RelativeLayout) inflate.findViewById(R.id.rl_dismiss);

        Dialog dialog = new Dialog(QingDanActivity.this, R.style.common_dialog);
        dialog.setContentView(inflate);

        tv_pinggu_time.setText("评估（" + record.getDiag_time() + "）");
        tv_pinggu_neirong.setText(record.getDiagnosis());
        tv_pinggu_yisheng.setText(record.getDiag_doctor_name() + "，" + record.getDiag_doctor_center());
        if (task_type != null) {
            if ("12".equals(task_type)) {
                tv_pinggu_time.setText("分析（" + record.getDiag_time() + "）");
                tv_fenxi_content.setText("分析内容：");
                tv_fenxi_doctor.setText("分析医生：");
            } else if ("13".equals(task_type)) {
                tv_pinggu_time.setText("审核（" + record.getVerify_time() + "）");
                tv_fenxi_content.setText("审核内容：");
                tv_fenxi_doctor.setText("审核医生：");
                tv_pinggu_yisheng.setText(record.getVerify_doctor_name() + "，" + record.getVerify_doctor_center());
            }
        }

        rl_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the member and record information dialog: upload count, hospital, department, a
     * tappable doctor phone, history, signs, source app, a name/sex/age/phone line, upload time,
     * pacemaker flag and the measurement parameters. After show() the window is resized to 80% of
     * the screen's width and height.
     */
    private void showPopWindowHuiYuanXinXi() {
        View inflate = LayoutInflater.from(QingDanActivity.this).inflate(R.layout.dialog_qiangdan_huiyuan_xnxi, null);
        TextView tv_upload_data = (TextView) inflate.findViewById(R.id.tv_upload_data);
        TextView tv_hospital = (TextView) inflate.findViewById(R.id.tv_hospital);
        TextView tv_department = (TextView) inflate.findViewById(R.id.tv_department);
        TextView tv_doctor = (TextView) inflate.findViewById(R.id.tv_doctor);
        TextView tv_med_history = (TextView) inflate.findViewById(R.id.tv_med_history);
        TextView tv_phys_sign = (TextView) inflate.findViewById(R.id.tv_phys_sign);
        TextView tv_name_sex_age = (TextView) inflate.findViewById(R.id.tv_name_sex_age);
        TextView tv_shangchuan_time = (TextView) inflate.findViewById(R.id.tv_shangchuan_time);
        TextView tv_shifou_zhiru_qiboqi = (TextView) inflate.findViewById(R.id.tv_shifou_zhiru_qiboqi);
        TextView tv_tezheng_canshu = (TextView) inflate.findViewById(R.id.tv_tezheng_canshu);
        TextView tv_come_from = (TextView) inflate.findViewById(R.id.tv_come_from);
        RoundImageView ri_avatar = (RoundImageView) inflate.findViewById(R.id.ri_avatar);
        RelativeLayout rl_dismiss = (RelativeLayout) inflate.findViewById(R.id.rl_dismiss);
        LinearLayout ll_dismiss = (LinearLayout) inflate.findViewById(R.id.ll_dismiss);

        Dialog dialog = new Dialog(QingDanActivity.this, R.style.common_dialog);
        dialog.setContentView(inflate);
        //上传心电图数量
        tv_upload_data.setText(record.getMember_ecg_num_by_day());
        tv_hospital.setText(record.getHospital_name());
        tv_department.setText(record.getDept_name());
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
        spannableStringBuilder1.append(record.getDoctor_name());
        spannableStringBuilder1.append(" ");
        Spannable doctor_phone = new SpannableString(record.getDoctor_phone());
        // MycallSpan makes the doctor's phone number tappable; LinkMovementMethod is what routes
        // touches on the TextView to the span.
        doctor_phone.setSpan(new MycallSpan(record.getDoctor_phone(), this), 0, doctor_phone.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_doctor.setMovementMethod(LinkMovementMethod.getInstance());
        tv_doctor.setHighlightColor(getResources().getColor(R.color.gray));

        spannableStringBuilder1.append(doctor_phone);
        tv_doctor.setText(spannableStringBuilder1);
        tv_med_history.setText(record.getMed_history());
        tv_phys_sign.setText(record.getPhys_sign());

        //如果app_name有，就用，没有就未知
        String app_name = record.getApp_name();
        // A null or empty app_name shows the unknown placeholder.
        if (!"".equals(app_name) && app_name != null) {
            tv_come_from.setText(app_name);
        } else {
            tv_come_from.setText("未知");
        }

        String sex = "";//1（男）、2（女）、0（保密）
        if ("0".equals(memberBean.getSex())) {
            sex = "保密";
        } else if ("1".equals(memberBean.getSex())) {
            sex = "男";
        } else if ("2".equals(memberBean.getSex())) {
            sex = "女";
        }

        String name = "";
        // The name falls back to member_name when name is null or empty. A result longer than six
        // characters keeps its first six plus "...", so an eight-character name shows six
        // characters and then "...".
        if (memberBean.getName() == null || "".equals(memberBean.getName())) {
            name = memberBean.getMember_name();
        } else {
            name = memberBean.getName();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            //截取6个长度的字符串，多了显示...
            String substring = name.substring(0, 6);
            name = substring + "...";
        }
        spannableStringBuilder.append(name);
        spannableStringBuilder.append("（");
        spannableStringBuilder.append(sex);
        // Age "0" hides both the age and the phone, because the phone part sits inside the age
        // check. Example: sex "1" and age "0" render the name followed by （男）.
        if (!"0".equals(memberBean.getAge())) {
            spannableStringBuilder.append("/");
            spannableStringBuilder.append(memberBean.getAge());
            String phoneNum = memberBean.getPhone_number();
            if (!TextUtils.isEmpty(phoneNum)) {
                //显示-手机号
                spannableStringBuilder.append("/");
                Spannable spannableString2 = new SpannableString(phoneNum);
                spannableString2.setSpan(new MycallSpan(phoneNum, this), 0, spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_name_sex_age.setMovementMethod(LinkMovementMethod.getInstance());
                //设置点击后的颜色为透明，否则会一直出现高亮
                tv_name_sex_age.setHighlightColor(getResources().getColor(R.color.transparent));
                spannableStringBuilder.append(spannableString2);
            }
        }
        spannableStringBuilder.append("）");
        tv_name_sex_age.setText(spannableStringBuilder);
        tv_shangchuan_time.setText(record.getRequest_time());
        // pacemaker_ind "-1" shows unknown, "0" no and "1" yes; any other text leaves the layout's
        // default.
        String pacemaker_ind = record.getPacemaker_ind() + "";
        if (pacemaker_ind != null) {
            if ("-1".equals(pacemaker_ind)) {
                tv_shifou_zhiru_qiboqi.setText("未知");
            } else if ("0".equals(pacemaker_ind)) {
                tv_shifou_zhiru_qiboqi.setText("否");
            } else if ("1".equals(pacemaker_ind)) {
                tv_shifou_zhiru_qiboqi.setText("是");
            }
        }
        // Rebuilding measureParaBean from avg_heart_rate means a value handed back by an
        // evaluation screen (result 890) is what gets shown. Both callers reach this method only
        // with avg_heart_rate non-empty, so measureParaBean is set here.
        if (!TextUtils.isEmpty(avg_heart_rate)) {
            measureParaBean = new Gson().fromJson(avg_heart_rate, MeasureParaBean.DataBean.class);
        }
        Log.e("TAG", "avg_heart_rate1:" + avg_heart_rate);
        String countString = "";
        //平均心率
        if (!"".equals(measureParaBean.getAvgHeartRate()) && measureParaBean.getAvgHeartRate() != null) {
            countString += "平均心率：" + measureParaBean.getAvgHeartRate() + "bpm";
        } else {
            countString += "平均心率：--";
        }
        //PR间期,
        if (!"".equals(measureParaBean.getPRInt()) && measureParaBean.getPRInt() != null) {
            countString += "\nPR间期：" + measureParaBean.getPRInt() + "ms";
        } else {
            countString += "\nPR间期：--";
        }
        //QRS电轴
        if (!"".equals(measureParaBean.getPRTAxis()) && measureParaBean.getPRTAxis() != null) {
            // The QRS axis line is built from the PRTAxis value passed through
            // StringUtils.fixQRSMeasureParams.
            countString += "\nQRS电轴：" + StringUtils.fixQRSMeasureParams(measureParaBean.getPRTAxis()) + "度";
        } else {
            countString += "\nQRS电轴：--";
        }
        //QRS宽度
        if (!"".equals(measureParaBean.getQRSInt()) && measureParaBean.getQRSInt() != null) {
            countString += "\nQRS宽度：" + measureParaBean.getQRSInt() + "ms";
        } else {
            countString += "\nQRS宽度：--";
        }
        //QTC,
        if (!"".equals(measureParaBean.getQTCInt()) && measureParaBean.getQTCInt() != null) {
            countString += "\nQTc：" + measureParaBean.getQTCInt() + "ms";
        } else {
            countString += "\nQTc：--";
        }
        //QT,
        if (!"".equals(measureParaBean.getQTInt()) && measureParaBean.getQTInt() != null) {
            countString += "\nQT：" + measureParaBean.getQTInt() + "ms";
        } else {
            countString += "\nQT：--";
        }
        //QTcd
        if (!"".equals(measureParaBean.getQTcd()) && measureParaBean.getQTcd() != null) {
            countString += "\nQTcd：" + measureParaBean.getQTcd() + "ms";
        } else {
            countString += "\nQTcd：--";
        }
        //RV5/SV1
        if (!"".equals(measureParaBean.getRV5()) && measureParaBean.getRV5() != null) {
            // This line is gated only on RV5, so SV1 is printed as it is.
            countString += "\nRV5/SV1：" + measureParaBean.getRV5() + "/" + measureParaBean.getSV1() + "mv";
        } else {
            countString += "\nRV5/SV1：--";
        }
        //RV5+SV1
        if (!"".equals(measureParaBean.getRV5()) && measureParaBean.getRV5() != null
                && !TextUtils.isEmpty(measureParaBean.getSV1())) {
            //精确到三位小数
            float rv5 = Float.parseFloat(measureParaBean.getRV5());
            // The sum needs both strings to parse as floats. DecimalFormat "0.000" keeps three
            // decimals, so RV5 "1.2" and SV1 "0.85" show "2.050mv".
            float sv1 = Float.parseFloat(measureParaBean.getSV1());
            DecimalFormat df = new DecimalFormat("0.000");
            float sum = (rv5 + sv1);
            countString += "\nRV5+SV1：" + df.format(sum) + "mv";
        } else {
            countString += "\nRV5+SV1：--";
        }
        tv_tezheng_canshu.setText(countString);
        ll_dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Window size is set after show(), when the dialog window exists: 80% of the display's
        // width and height, centred.
        p.width = (int) (d.getWidth() * 0.8);
        p.height = (int) (d.getHeight() * 0.8);

        p.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(p);
    }

    /**
     * Back is consumed (true is returned), so it never leaves the page; only a toast explains that
     * the result must be submitted first. The wording follows task_type: 10 and 11 audit, 13
     * quality control, anything else or none evaluation. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回诊断
            if (task_type != null) {
                if ("10".equals(task_type) || "11".equals(task_type)) {
                    Toast.makeText(QingDanActivity.this, "请先提交审核结果后再返回。", Toast.LENGTH_SHORT).show();
                } else if ("13".equals(task_type)) {
                    Toast.makeText(QingDanActivity.this, "请先提交质控结果后再返回。", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QingDanActivity.this, "请先提交评估结果后再返回。", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(QingDanActivity.this, "请先提交评估结果后再返回。", Toast.LENGTH_SHORT).show();
            }
            return true;

        }
        return super.onKeyDown(keyCode, ev);
    }

    private void initListener() {
        //关闭对比
        iv_duibiguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves compare mode. It restores the measurement and preview buttons and the
                // settings icon, marks the view unlocked, clears ecg_id_duibi and redraws
                // firstFilePath alone. A failed redraw, including an unparsable leadModel, closes
                // the page through binFileNotFoundAction.
                if (CleckFastUtils.isNotFastClick()) {
                    //设置定时项显示
                    tv_celiang.setVisibility(View.VISIBLE);
                    tv_preview.setVisibility(View.VISIBLE);
                    iv_time_suo.setBackgroundResource(R.mipmap.icon_shezhi);
                    is_time_select_xianshi = true;
                    is_suo = true;
                    iv_duibiguan.setVisibility(View.GONE);
                    ecg_id_duibi = "";
                    mNotifyChange.lockViewAction(false);
                    compareStatus = false;
                    try {
                        mNotifyChange.get_AnalysisData_Notify(firstFilePath, null,
                                compareStatus, unit,
                                calibrationScale, baseLineSwitch, freLineSwitch,
                                muscleLineSwitch, bandPassSwitch,
                                -1, QingDanActivity.this, Integer.parseInt(leadModel),
                                -1, mAmplitude, "1/320");
                    } catch (Exception e) {
                        e.printStackTrace();
                        binFileNotFoundAction();
                    }
                }
            }
        });

        //底部导联切换 - 12
        tv_12dao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    tv_12dao.setTextColor(Color.parseColor("#02d001"));
                    tv_6dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_3cheng4dao.setTextColor(Color.parseColor("#ffffff"));
                    // Only the 12-lead layout keeps the print-area panel, since startSetPrintArea
                    // works only there.
                    mNotifyChange.show12CardView();
                }
            }
        });

        //底部导联切换 - 6
        tv_6dao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    tv_12dao.setTextColor(Color.parseColor("#ffffff"));
                    tv_6dao.setTextColor(Color.parseColor("#02d001"));
                    tv_3cheng4dao.setTextColor(Color.parseColor("#ffffff"));
                    // Switching to the 6-lead or 3+4 layout also closes any open print-area panel
                    // and hides its label and marker line.
                    tv_prompt.setVisibility(View.GONE);
                    ll_set_print_area.setVisibility(View.GONE);
                    mNotifyChange.show26CardView();
                    hidePrintProperties();
                }
            }
        });

        //底部导联切换 - 3+4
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
                    hidePrintProperties();
                }
            }
        });

        tv_duibi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the past-ECG list in compare mode with the member, the current id and the
                // previous compare id. The choice returns under REQUEST_DUIBI.
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent = new Intent(QingDanActivity.this, JiWangXinDianTuActivity.class);
                    intent.putExtra("duibi", "duibi");
                    intent.putExtra("member_id", memberBean.getMember_id());
                    intent.putExtra("member_name", memberBean.getMember_name());
                    intent.putExtra("ecg_id_duibi", ecg_id_duibi);
                    intent.putExtra("ecg_id", ecg_id);
                    intent.putExtra("task_type", task_type);
                    startActivityForResult(intent, REQUEST_DUIBI);
                }
            }
        });

        tv_celiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as preview: with no cached parameters, getMeasurePara(3) enters
                // print-area mode after loading; otherwise it enters at once.
                if (CleckFastUtils.isNotFastClick()) {
                    if (TextUtils.isEmpty(avg_heart_rate)) {
                        //没有值先去获取值
                        getMeasurePara(3);
                    } else {
                        //心电测量
                        if (mNotifyChange.startSetPrintArea()) {
                            ll_set_print_area.setVisibility(View.VISIBLE);
                            tv_prompt.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(QingDanActivity.this, "只支持12导状态下设置打印区域", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mCheckBoxLead3to4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two layout boxes form an optional pair: tapping one clears the other. The
                // start time from confirmPrintArea is then sent with lead_style "1" when this box
                // is now checked, or "" when the tap unchecked it. CompoundButton toggles its
                // state before onClick runs, so isChecked already shows the new state.
                if (mCheckBoxLead6to2.isChecked()) {
                    mCheckBoxLead6to2.setChecked(false);
                }
                tv_prompt.setVisibility(View.GONE);
                float time = mNotifyChange.confirmPrintArea();
                Log.e("TAG", "time:" + time);
                if (mCheckBoxLead3to4.isChecked()) {
                    setPrintArea(time, "1");
                } else {
                    setPrintArea(time, "");
                }
            }
        });
        mCheckBoxLead3to4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text color follows the checked state; unchecking from the other box's click
                // also passes through this listener.
                if (isChecked) {
                    mCheckBoxLead3to4.setTextColor(Color.parseColor("#FF02D001"));
                } else {
                    mCheckBoxLead3to4.setTextColor(Color.parseColor("#FFCECECE"));
                }
            }
        });
        mCheckBoxLead6to2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the 3+4 box, sending lead_style "2" when checked.
                if (mCheckBoxLead3to4.isChecked()) {
                    mCheckBoxLead3to4.setChecked(false);
                }
                tv_prompt.setVisibility(View.GONE);
                float time = mNotifyChange.confirmPrintArea();
                if (mCheckBoxLead6to2.isChecked()) {
                    setPrintArea(time, "2");
                } else {
                    setPrintArea(time, "");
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
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the placed window with lead_style "", whatever the layout boxes show.
                if (CleckFastUtils.isNotFastClick()) {
                    tv_prompt.setVisibility(View.GONE);
                    float time = mNotifyChange.confirmPrintArea();
                    Log.e("TAG", "time:" + time);
                    Log.e("TAG", "time:" + time);
                    setPrintArea(time, "");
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
                // Leaves print-area mode in NotifyChange before hiding the panel, and sends
                // nothing to the server.
                tv_prompt.setVisibility(View.GONE);
                mNotifyChange.cancelSetPrintArea();
                ll_set_print_area.setVisibility(View.GONE);
            }
        });
        //评估
        tv_pinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    if (task_type != null) {
                        // Types 10, 11 and 13 open ShenHeXinDianPingGuActivity under request 2
                        // with the full record, member data and earlier diagnosis and verify data.
                        // Every other type opens QiangDanPingGuActivity under request 1, adding
                        // the diagnosis only for type 12. Either returning RESULT_OK closes this
                        // page through onActivityResult.
                        if ("10".equals(task_type) || "11".equals(task_type) || "13".equals(task_type)) {
                            //审核或者质控
                            Intent intent = new Intent(QingDanActivity.this, ShenHeXinDianPingGuActivity.class);
                            intent.putExtra("ecg_id", ecg_id);
                            intent.putExtra("references", references);
                            if (task_id != null) {
                                intent.putExtra("task_id", task_id);
                            }
                            intent.putExtra("task_type", task_type + "");
                            intent.putExtra("phys_sign", phys_sign);
                            intent.putExtra("pacemaker_ind", record.getPacemaker_ind() + "");
                            intent.putExtra("med_history", record.getMed_history());
                            intent.putExtra("emergency", record.getEmergency() + "");
                            intent.putExtra("ecg_num", record.getMember_ecg_num_by_day());
                            intent.putExtra("doctor_name", record.getDoctor_name());
                            intent.putExtra("doctor_phone", record.getDoctor_phone());
                            intent.putExtra("app_name", record.getApp_name());
                            intent.putExtra("hospital_name", record.getHospital_name());
                            intent.putExtra("dept_name", record.getDept_name());
                            intent.putExtra("diagnosis", record.getDiagnosis());
                            intent.putExtra("request_time", record.getRequest_time());
                            intent.putExtra("diag_time", record.getDiag_time());
                            // Sends avg_heart_rate when it is set, otherwise serialises
                            // measureParaBean. When both are missing no avg_heart_rate extra is
                            // added.
                            if (avg_heart_rate == null || "".equals(avg_heart_rate)) {
                                if (measureParaBean != null) {
                                    intent.putExtra("avg_heart_rate", new Gson().toJson(measureParaBean));
                                }
                            } else {
                                intent.putExtra("avg_heart_rate", avg_heart_rate);
                            }
                            if (memberBean.getName() == null || "".equals(memberBean.getName())) {
                                intent.putExtra("member_name", memberBean.getMember_name());
                            } else {
                                intent.putExtra("member_name", memberBean.getName());
                            }
                            intent.putExtra("member_birthday", memberBean.getBirthday());
                            intent.putExtra("member_age", memberBean.getAge());
                            intent.putExtra("member_sex", memberBean.getSex());
                            intent.putExtra("member_idcard", memberBean.getId_card());
                            intent.putExtra("member_phone", memberBean.getPhone_number());
                            intent.putExtra("urgen_name", memberBean.getUrgen_name());
                            intent.putExtra("urgen_phone", memberBean.getUrgen_phone());
                            intent.putExtra("name", record.getDiag_doctor_name() + "，" + record.getDiag_doctor_center());
                            intent.putExtra("member", memberBean.getMember_id() + "");
                            intent.putExtra("verify_name", record.getVerify_doctor_name() + "，" + record.getVerify_doctor_center());
                            intent.putExtra("verify_time", record.getVerify_time() + "");
                            Log.d("TAG", "onClick: " + record.getLead_msg());
                            intent.putExtra("lead_msg", record.getLead_msg());
                            if (!TextUtils.isEmpty(sss)) {
                                intent.putExtra("sss", sss);
                            }
                            intent.putExtra("emergency_shoudong", emergency_shoudong + "");
                            startActivityForResult(intent, 2);
                            // references is cleared once handed over, so a compare reference goes
                            // with the next launch only.
                            references = "";
                        } else {
                            Intent intent = new Intent(QingDanActivity.this, QiangDanPingGuActivity.class);
                            intent.putExtra("ecg_id", ecg_id);
                            intent.putExtra("references", references);
                            if (task_id != null) {
                                intent.putExtra("task_id", task_id);
                            }
                            intent.putExtra("phys_sign", phys_sign);
                            intent.putExtra("pacemaker_ind", record.getPacemaker_ind() + "");
                            intent.putExtra("med_history", record.getMed_history());
                            if ("12".equals(task_type)) {
                                intent.putExtra("diagnosis", record.getDiagnosis());
                            }
                            if (avg_heart_rate == null || "".equals(avg_heart_rate)) {
                                if (measureParaBean != null) {
                                    intent.putExtra("avg_heart_rate", new Gson().toJson(measureParaBean));
                                }
                            } else {
                                intent.putExtra("avg_heart_rate", avg_heart_rate);
                            }
                            intent.putExtra("emergency_shoudong", emergency_shoudong + "");
                            intent.putExtra("task_type", task_type + "");
                            intent.putExtra("member", memberBean.getMember_id() + "");
                            intent.putExtra("member_name", memberBean.getName() != null && !"".equals(memberBean.getName()) ? memberBean.getName() : memberBean.getMember_name());
                            intent.putExtra("member_birthday", memberBean.getBirthday());
                            intent.putExtra("member_age", memberBean.getAge());
                            intent.putExtra("member_sex", memberBean.getSex());
                            intent.putExtra("member_idcard", memberBean.getId_card());
                            intent.putExtra("member_phone", memberBean.getPhone_number());
                            intent.putExtra("urgen_name", memberBean.getUrgen_name());
                            intent.putExtra("urgen_phone", memberBean.getUrgen_phone());
                            intent.putExtra("ecg_num", record.getMember_ecg_num_by_day());
                            intent.putExtra("doctor_name", record.getDoctor_name());
                            intent.putExtra("doctor_phone", record.getDoctor_phone());
                            intent.putExtra("app_name", record.getApp_name());
                            intent.putExtra("hospital_name", record.getHospital_name());
                            intent.putExtra("dept_name", record.getDept_name());
                            intent.putExtra("request_time", record.getRequest_time());
                            intent.putExtra("lead_msg", record.getLead_msg());
                            if (!TextUtils.isEmpty(sss)) {
                                intent.putExtra("sss", sss);
                            }
                            startActivityForResult(intent, 1);
                            references = "";
                        }
                    } else {
                        // With no task_type, the evaluation screen gets a shorter set of extras.
                        // pacemaker_ind and member are put without the + "" conversion used in the
                        // other branches, so their extra types follow the getters.
                        Intent intent = new Intent(QingDanActivity.this, QiangDanPingGuActivity.class);
                        intent.putExtra("ecg_id", ecg_id);
                        intent.putExtra("references", references);
                        if (task_id != null) {
                            intent.putExtra("task_id", task_id);
                        }
                        intent.putExtra("phys_sign", phys_sign);
                        intent.putExtra("pacemaker_ind", record.getPacemaker_ind());

                        if (avg_heart_rate == null || "".equals(avg_heart_rate)) {
                            if (measureParaBean != null) {
                                intent.putExtra("avg_heart_rate", new Gson().toJson(measureParaBean));
                            }
                        } else {
                            intent.putExtra("avg_heart_rate", avg_heart_rate);
                        }
                        intent.putExtra("med_history", record.getMed_history());
                        intent.putExtra("member", memberBean.getMember_id());
                        intent.putExtra("member_name", memberBean.getName());
                        intent.putExtra("member_birthday", memberBean.getBirthday());
                        intent.putExtra("member_age", memberBean.getAge());
                        intent.putExtra("member_sex", memberBean.getSex());
                        intent.putExtra("member_idcard", memberBean.getId_card());
                        intent.putExtra("member_phone", memberBean.getPhone_number());
                        intent.putExtra("urgen_name", memberBean.getUrgen_name());
                        intent.putExtra("urgen_phone", memberBean.getUrgen_phone());
                        intent.putExtra("request_time", record.getRequest_time());
                        intent.putExtra("lead_msg", record.getLead_msg());
                        if (!TextUtils.isEmpty(sss)) {
                            intent.putExtra("sss", sss);
                        }
                        startActivityForResult(intent, 1);
                        references = "";
                    }
                }
            }
        });
        //疑难
        tv_yinan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    // Asks before calling yinan(). The confirming choice sits on the negative
                    // button and "再看看" on the positive one, which only closes the dialog.
                    new AlertDialog.Builder(QingDanActivity.this).setTitle("确定是疑难心电图吗？").setMessage("如果您无法评估，将分配给值班医生读图，5分钟后才可以再抢单。")
                            .setNegativeButton("确定疑难", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (CleckFastUtils.isNotFastClick()) {
                                        dialog.dismiss();
                                        yinan();
                                    }
                                }
                            }).setPositiveButton("再看看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        //预览
        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    // With no cached parameters, getMeasurePara(2) opens the preview once loading
                    // succeeds, or reports that the report is still being made; otherwise the
                    // preview opens at once with img and ecg_id.
                    if (TextUtils.isEmpty(avg_heart_rate)) {
                        //没有值先去获取值
                        getMeasurePara(2);
                    } else {
                        Intent intent = new Intent(QingDanActivity.this, DiagnosisResultPreviewActivity.class);
                        intent.putExtra("image_url", img);
                        intent.putExtra("ecg_id", ecg_id);
                        intent.putExtra("preview", "preview");
                        intent.putExtra("task_type", task_type);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Both beans start empty so that dialogs and launches can call getters before a record loads;
     * each loader replaces them and onDestroy sets them to null.
     */
    private DianjiQiangDanBean.DataBean.MemberBean memberBean = new DianjiQiangDanBean.DataBean.MemberBean();
    private DianjiQiangDanBean.DataBean.RecordBean record = new DianjiQiangDanBean.DataBean.RecordBean();
    /**
     * Filter names for the print-area request, rebuilt on every setPrintArea call.
     */
    private List<String> filters = new ArrayList<>();

    /**
     * Sends the placed print window to aidoctor.stamp_area with the start time from
     * confirmPrintArea, ecg_id, the active filters as a JSON array and lead_style ("", "1" or
     * "2"). On success it hides the panel and fetches the parameters again with what_in 4; on
     * failure the panel stays open for another try.
     */
    private void setPrintArea(float time, String style) {
        filters.clear();
        // Filters are listed as band, base, 50 and then muscle. Example: the field defaults
        // (baseLineSwitch and freLineSwitch true, bandPassSwitch false, muscleLineSwitch 0) give
        // ["filterBase","filter50"], and with every filter off the list is ["off"].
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
        String json = new Gson().toJson(filters);
        Log.d("setPrintArea", "setPrintArea: " + style);
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.stamp_area")
                .addParams("start_time", time + "")
                .addParams("ecg_id", ecg_id + "")
                .addParams("filter", json + "")
                .addParams("lead_style", style)
                .build()
                .connTimeOut(20000L).readTimeOut(40000L).writeTimeOut(40000L)
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                            loadDialog.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("junit", "onError: " + e.getMessage());
                        Toast.makeText(QingDanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String s = response.toString();
                        Log.e("TAG", "设置打印区域返回" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            String msg = object.optString("msg");
                            if (object.optBoolean("status")) {
                                ll_set_print_area.setVisibility(View.GONE);
                                Toast.makeText(QingDanActivity.this, "打印区域设置成功", Toast.LENGTH_SHORT).show();
                                //重新获取特征参数
                                getMeasurePara(4);
                            } else {
                                Toast.makeText(QingDanActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showDialogLvBo() {
        View inflate = LayoutInflater.from(QingDanActivity.this).inflate(R.layout.dialog_qiangdan_set_lvbo, null);
        TextView tv_quxiao = (TextView) inflate.findViewById(R.id.tv_quxiao);
        TextView tv_queding = (TextView) inflate.findViewById(R.id.tv_queding);
        CheckBox cb_gongpin = (CheckBox) inflate.findViewById(R.id.cb_gongpin);
        CheckBox cb_daitong = (CheckBox) inflate.findViewById(R.id.cb_daitong);
        CheckBox cb_jixian = (CheckBox) inflate.findViewById(R.id.cb_jixian);
        CheckBox cb_jidian35 = (CheckBox) inflate.findViewById(R.id.cb_jidian35);
        CheckBox cb_jidian25 = (CheckBox) inflate.findViewById(R.id.cb_jidian25);

        Dialog dialog = new Dialog(QingDanActivity.this, R.style.common_dialog);
        dialog.setContentView(inflate);
        //设置回显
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

        cb_daitong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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
        cb_gongpin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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
                if (isChecked) {
                    cb_daitong.setChecked(false);
                    cb_daitong.setTextColor(Color.parseColor("#a9a9a9"));
                    cb_jixian.setTextColor(Color.parseColor("#19c2fb"));
                } else {
                    cb_jixian.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }
        });
        cb_jidian35.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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
                if (isChecked) {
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
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cb_gongpin.isChecked()) {
                    freLineSwitch = true;
                } else {
                    freLineSwitch = false;
                }
                if (cb_jixian.isChecked()) {
                    baseLineSwitch = true;
                } else {
                    baseLineSwitch = false;
                }
                if (cb_jidian35.isChecked()) {
                    muscleLineSwitch = 2;
                } else if (cb_jidian25.isChecked()) {
                    muscleLineSwitch = 1;
                } else {
                    muscleLineSwitch = 0;
                }
                if (cb_daitong.isChecked()) {
                    bandPassSwitch = true;
                } else {
                    bandPassSwitch = false;
                }

                compareStatus = false;
                if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
                handler.sendEmptyMessageDelayed(2, 500L);
                mDismissDialog.sendEmptyMessageDelayed(0, 2200);
            }
        });
        dialog.show();
    }

    /**
     * 初始化打印参数
     */
    private void initialPrintProperties() {
        // The start label and marker line found here are what hidePrintProperties hides when
        // leaving the 12-lead layout.
        mPrintTextViewNotice = (TextView) findViewById(R.id.wr_select_print_area_start);
        mPrintTextViewNotice.setTextColor(0xffffffff);
        mPrintLine = findViewById(R.id.wr_select_print_area);

        // "1" is the stored default: empty or "1" selects the dark grid scheme and "2" the light
        // one. Any other stored value applies no style, and tv_prompt's color is set to stay
        // readable on the chosen background.
        String ecg_color_set = SPutils.getString(QingDanActivity.this, "ecg_color_set", "1");
        if ("".equals(ecg_color_set) || "1".equals(ecg_color_set) || ecg_color_set == null) {
            tv_prompt.setTextColor(Color.parseColor("#ffffff"));
            //黑板绿笔
            mNotifyChange.setStyleOfColor("#092100", "#1b4200", "#76f112",
                    "#000000", "#D3D3D3",
                    "#00ff00", "#00ff00", "#00ff00");
        } else if ("2".equals(ecg_color_set)) {
            tv_prompt.setTextColor(Color.parseColor("#565656"));
            //白纸红格
            mNotifyChange.setStyleOfColor("#fdcddc", "#feaec9", "#565656",
                    "#ffffff", "#565656",
                    "#565656", "#565656", "#565656");
        }
    }

    /**
     * Hides the print-area start label and marker line when visible; the null checks cover a call
     * before initialPrintProperties has bound them.
     */
    private void hidePrintProperties() {
        if (mPrintTextViewNotice != null && mPrintTextViewNotice.getVisibility() == View.VISIBLE) {
            mPrintTextViewNotice.setVisibility(View.GONE);
        }
        if (mPrintLine != null && mPrintLine.getVisibility() == View.VISIBLE) {
            mPrintLine.setVisibility(View.GONE);
        }
    }

    /**
     * Routes results. Requests 1 and 2 are the two evaluation screens: result 890 from either
     * brings values back without closing this page. REQUEST_DUIBI with RESULT_OK downloads and
     * overlays the compare file, and with 384 keeps the compare references and emergency text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means the result was submitted. This page closes and passes OK on.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            QingDanActivity.this.finish();
        } else if (requestCode == 1 && resultCode == 890 && data != null) {
            //其他异常分析页面的到的数值
            emergency_shoudong = data.getStringExtra("emergency_shoudong");
            // emergency_shoudong is overwritten even when the extra is absent, which makes it
            // null; sss and avg_heart_rate change only when a non-empty value comes back.
            String sss_cesh = data.getStringExtra("sss");
            if (!TextUtils.isEmpty(sss_cesh)) {
                sss = sss_cesh;
            }
            String heart_rate_cesh = data.getStringExtra("avg_heart_rate");
            if (!TextUtils.isEmpty(heart_rate_cesh)) {
                avg_heart_rate = heart_rate_cesh;
            }
        } else if (requestCode == REQUEST_DUIBI && resultCode == RESULT_OK) {
            // The compare download is blocking network I/O, so it runs on a new thread. UI changes
            // go through runOnUiThread and drawing through handler with arg1 20. The lead_model
            // extra must be numeric or Integer.parseInt throws on this thread.
            new Thread() {
                @Override
                public void run() {
                    String url_path = "";
                    if (data != null) {
                        url_path = data.getStringExtra("url_path");
                        ecg_id_duibi = data.getStringExtra("ecg_id");
                        mLeadModelCompared = Integer.parseInt(data.getStringExtra("lead_model"));
                        mAmplitudeCompared = data.getStringExtra("amplitude_compared");
                    }
                    // Compare files go to a separate directory, so a compare file whose URL ends
                    // in the same name as the primary file does not overwrite it.
                    final String dirName = Environment.getExternalStorageDirectory() + "/ECGDownLoadDuiBi/";
                    duibifile = getFileFromServer(url_path, dirName, true);//true 加载对比文件
                    if (duibifile != null) {
                        //显示
                        Log.e("TAG", "Path:" + duibifile.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                is_time_select_xianshi = false;
                                is_suo = true;
                                iv_time_suo.setBackgroundResource(R.mipmap.icon_suo_open);
                                //设置定时项不显示
                                tv_preview.setVisibility(View.GONE);
                                mNotifyChange.lockViewAction(false);
                                iv_duibiguan.setVisibility(View.VISIBLE);
                                tv_celiang.setVisibility(View.GONE);
                            }
                        });
                        // compareStatus is set on the worker thread before the message is sent,
                        // and the compare draw on the main thread passes it on.
                        compareStatus = true;
                        // Message.obtain leaves what at 0, so handler skips its what 1 and what 2
                        // branches and takes the arg1 20 branch.
                        Message message = Message.obtain();
                        message.arg1 = 20;
                        handler.sendMessage(message);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadDialog != null) {
                                    loadDialog.dismiss();
                                }
                                Toast.makeText(QingDanActivity.this, "此对比数据有问题，请选择其它图对比", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();

        } else if (requestCode == REQUEST_DUIBI && resultCode == 384) {
            if (data != null) {
                // Result 384 carries text only; nothing is drawn, and references waits for the
                // next evaluation launch.
                references = data.getStringExtra("references");
                compare_emergency = data.getStringExtra("compare_emergency");
                emergency_shoudong = compare_emergency;
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            QingDanActivity.this.finish();
        } else if (requestCode == 2 && resultCode == 890 && data != null) {
            //其他异常分析页面的到的数值
            emergency_shoudong = data.getStringExtra("emergency_shoudong");
            // Same handling as request 1's 890 result, for the audit and quality-control screen.
            String sss_pinggu = data.getStringExtra("sss");
            if (!TextUtils.isEmpty(sss_pinggu)) {
                sss = sss_pinggu;
            }
            String heart_rate_pinggu = data.getStringExtra("avg_heart_rate");
            if (!TextUtils.isEmpty(heart_rate_pinggu)) {
                avg_heart_rate = heart_rate_pinggu;
            }
        }
    }

    /**
     * 描述：从服务器下载文件，is_compare 为 true 时下载的是对比文件
     */
    public File getFileFromServer(String path, String dirName, boolean is_compare) {
        Log.e("TAG", "url:" + path);
        // Meant to be called off the main thread; the loading dialog is shown by posting to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
            }
        });
        File file = null;
        try {
            URL url = new URL(path);
            // The URL must be https: an http URL gives a connection that is not an
            // HttpsURLConnection, the cast throws ClassCastException, and the catch below logs it.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            int resCode = conn.getResponseCode();
            Log.e("TAG", "--------request code" + resCode + ", message:" + conn.getResponseMessage());
            // Only status 200 counts as success; any other code, redirects included, goes to the
            // failure branch.
            if (resCode == HttpURLConnection.HTTP_OK) {
                Log.e("TAG", "建立连接成功");
                InputStream is = conn.getInputStream();
                //在sd中创建一个文件夹，用于存放下载好的文件
                File dir = new File(dirName);
                // mkdir creates only the last directory level, so the external storage root must
                // already exist.
                if (!dir.exists()) {//如果文件夹不存在
                    boolean result = dir.mkdir();
                    Log.e("TAG", "---------result after mkdir:" + result);
                }

                //根据url截取一个文件名，用于区分的
                String substring;
                // Builds the file name from the last path segment: ".../abc/123" becomes "123.bin"
                // and ".../abc/123.bin" keeps its name. The test looks for ".bin" anywhere in the
                // URL, not only at the end.
                if (path.contains(".bin")) {
                    substring = path.substring(path.lastIndexOf("/") + 1);
                } else {
                    substring = path.substring(path.lastIndexOf("/") + 1) + ".bin";
                }

                Log.e("TAG", "substring======" + substring);
                //创建一个文件
                file = new File(dir, substring);
                // An existing file of the same name is reused, and FileOutputStream truncates it,
                // so the new download replaces the old content.
                if (!file.exists()) {//如果不存在，则创建
                    boolean result = file.createNewFile();
                    Log.e("TAG", "---------result after create:" + result);
                }
                FileOutputStream fos = new FileOutputStream(file);
                // Copies in 1024-byte chunks until read returns -1. The nested finally blocks
                // disconnect and close both streams, and the input stream is closed even if
                // closing the output throws.
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {//把输入流中的内容写入文件
                        fos.write(buffer, 0, len);
                    }
                    //关闭流
                    fos.flush();
                } finally {
                    //把相关的流关闭
                    conn.disconnect();
                    try {
                        fos.close();
                    } finally {
                        is.close();
                    }
                }
                //结束下载文件
            } else {
                // On a non-200 code the compare download returns null right away, so its caller
                // shows its own message. The primary download posts a toast and finishes the page,
                // and also returns null.
                if (is_compare) {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    return null;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QingDanActivity.this, "心电文件下载失败，请重试", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            QingDanActivity.this.finish();
                        }
                    });
                }
            }
            // The loading dialog closes 2 s after the download path ends, through the main-thread
            // handler.
            mDismissDialog.sendEmptyMessageDelayed(0, 2000);
        } catch (Exception e) {
            // file keeps whatever was assigned before the exception, so a failure during the copy
            // returns the partly written File, and a failure before it was created returns null.
            Log.e("TAG", "------exception:" + e.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }
            });
        }
        if (file != null) {
            Log.e("TAG", "------file's size:" + file.getTotalSpace());
        }
        return file;
    }

    /**
     * Main-thread handler for download results (what 10). It is created with the no-arg
     * constructor while the activity is built on the main thread, so it uses the main looper.
     */
    Handler HandlerGetFile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                File file = (File) msg.obj;
                if (isDestroyed()) {
                    // The page is already gone, so the downloaded file is removed here.
                    if (file != null) {
                        file.delete();
                    }
                    return;
                }
                Log.d("qingdanactivityfile", "handleMessage: fileLenth --" + (file != null ? file.length() : 0));
                // The file is kept in downloadFile so onDestroy can delete it; a null file means
                // the download failed and the page closes.
                downloadFile = file;
                if (downloadFile == null) {
                    //文件获取失败
                    Toast.makeText(QingDanActivity.this, "心电文件下载失败，请重试", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    QingDanActivity.this.finish();
                } else {
                    firstFilePath = downloadFile.getAbsolutePath();
                    getArrayFromSD(file);
                }
            }
        }
    };

    /**
     * Common exit when the waveform cannot be drawn: toast and finish with RESULT_OK.
     */
    private void binFileNotFoundAction() {
        Toast.makeText(this, "心电文件下载失败，请重试", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        QingDanActivity.this.finish();
    }

    /**
     * 描述：解析下载的原始心电文件并绘制
     */
    private void getArrayFromSD(File mFile) {
        if (!QingDanActivity.this.isFinishing() && loadDialog != null) {
            loadDialog.show();
        }
        // Draws the primary file alone. If parsing throws NullPointerException,
        // mHeartRateBin_DigestInfo stays null, the second block then throws, and
        // binFileNotFoundAction closes the page. BinFileNotCorrectException only closes the loader
        // after 2 s and leaves the page open.
        compareStatus = false;
        try {
            mHeartRateBin_DigestInfo = mNotifyChange.getAbsolutePathFromDownloadFile(mFile, "60604866");
            mUserDigestInfo = mHeartRateBin_DigestInfo.getUserDigestInfo();
        } catch (NullPointerException e) {
            Log.i("blb", "exception:" + e.toString());
        }
        try {
            Log.i("blb", "get data successful from server");
            // firstFilePath is replaced with the digest's path, which is the one every later
            // redraw uses.
            firstFilePath = mHeartRateBin_DigestInfo.getHeartRateBinFileAbsPath();
            mNotifyChange.get_AnalysisData_Notify(firstFilePath, null, compareStatus, unit, calibrationScale,
                    baseLineSwitch, freLineSwitch, muscleLineSwitch, bandPassSwitch, -1,
                    QingDanActivity.this, Integer.parseInt(leadModel), -1, mAmplitude, "1/320");
            mDismissDialog.sendEmptyMessageDelayed(0, 2000);
        } catch (BinFileNotCorrectException e) {
            mDismissDialog.sendEmptyMessageDelayed(0, 2000);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            binFileNotFoundAction();
        }
    }

    /**
     * Set in onResume and onPause; the countdown receiver only logs it.
     */
    private boolean is_onPause = false;

    @Override
    protected void onResume() {
        super.onResume();
        is_onPause = false;
        Log.d("TAG---", "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_onPause = true;
        Log.d("TAG---", "onPause: ");
    }

    private void yinan() {

    }
    //---------------------------------广播接收者，定时------------------------------------//

    private String ecg_id_new;

    /**
     * Posts aidoctor.ecg_recovery for the loaded ecg_id when the countdown ends. The callbacks do
     * nothing, so the timeout dialog is shown without waiting for the result.
     */
    private void recoverEcg() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(QingDanActivity.this))//获取正确的ID方式
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return string;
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

    /**
     * Handles CountDownService broadcasts. Only a broadcast with a non-empty "time" and onFinish
     * true acts: it recovers the task and shows a TimerDialog whose button closes the page. The
     * message follows task_type, with its own wording for 12, 13 and 7 and the audit wording for
     * any other type. time_int defaults to 360 and is only logged.
     */
    class CountDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String content1 = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
            String content2 = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
            String content3 = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
            String content4 = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
            String content_end = "12".equals(task_type) ? content1 : "13".equals(task_type) ? content2 : "7".equals(task_type) ? content3 : content4;
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            Log.e("TAGM---", time + "------" + time_int);
            if (!TextUtils.isEmpty(time)) {
                //判断若定时结束，取消当前任务
                if (onFinish) {
                    Log.e("TAG---pause", is_onPause + "");
                    recoverEcg();
                    // The dialog is kept in the timer field so onDestroy can dismiss it if the
                    // page goes away first.
                    QingDanActivity.this.timer = new TimerDialog(QingDanActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(content_end);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timer.dismiss();
                            // The root view is cast to InterceptRelayout, so R.id.rootView must be
                            // that type; touches on it are blocked before the page finishes.
                            Log.d("qingdanactivity11", "onClick: ");
                            ((InterceptRelayout) RootView).setNoClick(true);
                            QingDanActivity.this.finish();
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(Dialog.BUTTON_POSITIVE, 6, true);
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog for any message. Callers use delayed empty messages, from any
     * thread, to close it after a fixed wait.
     */
    private Handler mDismissDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    };

    /**
     * 描述：绘图控件的重绘
     */
    /*init的次数*/
    private int mNotifyViewOfChange = 0;

    /**
     * Redraw handler on the main thread. what 1 redraws the first file with the current settings.
     * what 2 does the same and, the first time only, queues one more what 1 redraw 150 ms later,
     * counted in mNotifyViewOfChange. arg1 20 with what 0 parses the compare file and draws both.
     * A drawing exception in any branch closes the page through binFileNotFoundAction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    mNotifyChange.get_AnalysisData_Notify(firstFilePath, null, compareStatus, unit, calibrationScale,
                            baseLineSwitch, freLineSwitch, muscleLineSwitch, bandPassSwitch,
                            -1, QingDanActivity.this, Integer.parseInt(leadModel), -1, mAmplitude, "1/320");

                } catch (Exception e) {
                    e.printStackTrace();
                    binFileNotFoundAction();
                }
            } else if (msg.what == 2) {
                if (downloadFile != null) {
                    Log.i("lyj", "----------call wave filterfile:" + downloadFile.getAbsolutePath());
                }
                try {
                    mNotifyChange.get_AnalysisData_Notify(firstFilePath, null, compareStatus, unit, calibrationScale,
                            baseLineSwitch, freLineSwitch, muscleLineSwitch, bandPassSwitch,
                            -1, QingDanActivity.this, Integer.parseInt(leadModel), -1, mAmplitude, "1/320");
                } catch (Exception e) {
                    e.printStackTrace();
                    binFileNotFoundAction();
                }
                /*此处Notify change的次数， 每初始化一次+1*/
                if (mNotifyViewOfChange == 0) {
                    handler.sendEmptyMessageDelayed(1, 150);
                }
                mNotifyViewOfChange++;
            } else if (msg.arg1 == 20) {
                // The loader closes before the compare file is parsed, because this branch has no
                // delayed dismiss.
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                //对比
                if (duibifile != null) {
                    try {
                        mHeartRateBin_DigestInfo_Second = mNotifyChange.getAbsolutePathFromDownloadFile(duibifile, "60604866");
                        mUserDigestInfo_Second = mHeartRateBin_DigestInfo_Second.getUserDigestInfo();
                        secondFilePath = mHeartRateBin_DigestInfo_Second.getHeartRateBinFileAbsPath();
                        // The compare draw passes both paths, both lead models and both amplitude
                        // strings.
                        mNotifyChange.get_AnalysisData_Notify(firstFilePath, secondFilePath, compareStatus, unit, calibrationScale,
                                baseLineSwitch, freLineSwitch, muscleLineSwitch, bandPassSwitch,
                                -1, QingDanActivity.this, Integer.parseInt(leadModel), mLeadModelCompared, mAmplitude, mAmplitudeCompared);
                    } catch (Exception e) {
                        Log.i("QingDanActivity", "--------file not correct");
                        binFileNotFoundAction();
                    }
                } else {
                    Toast.makeText(QingDanActivity.this, "此对比数据有问题，请选择其它图对比", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Continues loading only if every entry is granted. An empty grantResults, as delivered when
     * the request is interrupted, also counts as granted because the loop never runs. A denial
     * shows the settings prompt; requestCode is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granteds = true;

        //判断是否允许了所有权限
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granteds = false;
                break;
            }
        }

        if (granteds) {
            //在这里处理允许后的动作
            startPlayback();
        } else {
            showDialogTipUserGoToAppSetting("存储权限", getResources().getString(R.string.permission_storage_hint));
        }
    }

    /**
     * Non-cancelable permission prompt. Cancel finishes the page, and the settings button opens
     * the app details screen through goToAppSetting, which also finishes it. The window is 90% of
     * the display width and wraps its height.
     */
    private void showDialogTipUserGoToAppSetting(String title, String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        TextView titleText = (TextView) view.findViewById(R.id.per_title_txt);
        TextView contentText = (TextView) view.findViewById(R.id.per_content_txt);
        Button cancel = (Button) view.findViewById(R.id.permission_cancel);
        Button setting = (Button) view.findViewById(R.id.permission_goSetting);
        titleText.setText(title);
        contentText.setText(content);

        mDialog = new Dialog(this, R.style.common_dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();

        //设置监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.permission_cancel:
                        mDialog.dismiss();
                        finish();
                        break;
                    case R.id.permission_goSetting:
                        goToAppSetting();
                        mDialog.dismiss();
                        break;
                }
            }
        };
        cancel.setOnClickListener(listener);
        setting.setOnClickListener(listener);

        //调整弹框大小
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        p.gravity = Gravity.CENTER;

        mDialog.getWindow().setAttributes(p);
    }

    private void showDialogTipUserGoToAppSetting() {
        dialog = new AlertDialog.Builder(QingDanActivity.this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许爱心电使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QingDanActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        // Opens the system details screen for this package and finishes right away, so request
        // code 123 is never handled here and the user comes back to the screen below this one.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
        finish();
    }
}
