/*
 * Screen where the user writes and submits an ECG assessment for one task. startPlayback reads the
 * task, patient and measurement extras, builds the give-up dialog and the fixed warning phrases,
 * then runs initView and initListener in that order. Measurement data comes either from the
 * avg_heart_rate JSON extra or from polling get_measure_para, and the submit button stays disabled
 * until it is known. The four level checkboxes, the template dialogs and text returned from the
 * template page all edit et_neirong and the shared emergency field, and tijiao sends both. A
 * CountDown_service broadcast drives the remaining-time label, the extend button and, at the end,
 * the release of the task, while the handler ticks the elapsed-since-upload label and shows the
 * notice data fetched in onStart.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.ClickProxy;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.MycallSpan;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.date.DateUtil;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.observerCom.NoticeBean;
import com.fenririo.axddoctor.utils.status_utils.StateUtils;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.fenririo.axddoctor.utils.tools.InterceptRelayout;
import com.fenririo.axddoctor.widget.UploudEcgTipsDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only for et_neirong, so that the text box can scroll inside its
 * parent layout (see onTouch).
 */
public class QiangDanPingGuActivity extends Activity implements View.OnTouchListener {
    /**
     * Give-up confirmation shown by tv_cancal. Its yes button blocks further clicks on tvFaContent
     * and calls recoveryEcg, which finishes the page whether or not that request succeeds.
     */
    private UploudEcgTipsDialog uploudEcgTipsDialogFail;

    private TextView tv_count_down;
    private TextView tv_yanshi;
    private CountDownReceiver countDownReceiver;
    private TextView tv_titlename;
    /**
     * Display strings for heart rate and PR, taken from measureParaBean whenever a new measurement
     * is parsed. When a value is empty, the label shows "无" instead.
     */
    private String pr, avgHeartRate;
    private TextView tv_commit;
    private TextView tv_cancal;
    private TextView tv_heart;
    private TextView tv_pr;
    private EditText et_neirong;
    private TextView tv_zhengzhuang;
    /**
     * Identifies the ECG record. It is sent to get_measure_para and ecg_recovery, and it is passed
     * on to every page this screen opens.
     */
    private String ecg_id;
    private String phys_sign;
    private String task_id, task_type;
    private CheckBox cb_weiji;
    private CheckBox cb_wufapinggu;
    private CheckBox cb_yujing;
    /**
     * Current assessment level. The checkbox listeners write it, initView may restore it from
     * emergency_shoudong, tijiao sends it, and the back paths return it under the
     * emergency_shoudong extra.
     */
    private String emergency = "1";//1：一般 2：预警 3：危急 4：无法评估
    private TextView tv_member_details;
    private TextView tv_qiboqi;
    private RelativeLayout tvFaContent;
    private TextView tv_origin;
    private TextView tv_hospital;
    private TextView tv_doctor;
    private TextView tv_ecg;
    private RelativeLayout ev_content;
    /**
     * When non-empty, it is written into et_neirong with doubled newlines collapsed. For task type
     * 12 it takes priority over diagnosis.
     */
    private String sss;//上次点击返回时，评估内容
    private String references;//参考诊断
    private String med_history;//病史
    private LinearLayout btn_pinggumuban;
    private LinearLayout ll_wufapinggu;//无法评估页面
    private LinearLayout ll_changyongshuyu;//常用术语卡片
    private LinearLayout ll_jishutianjian;//计数条件卡片
    private LinearLayout ll_yujin;//预警卡片
    private LinearLayout ll_jibenxinxi;
    /**
     * Replaced wholesale by the server list in initData_ChangYongShuYu. The three category lists
     * below are then taken from its entries by class_name.
     */
    private List<QiangDanMuBanBean.DataBean> datas = new ArrayList<>();//评估模板数据
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_changyongshuyu = new ArrayList<>();//常用术语数据
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_jishutiaojian = new ArrayList<>();//计数条件数据
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_wufapinggu = new ArrayList<>();//无法评估数据
    /**
     * Filled in startPlayback with two fixed phrases rather than from the server, so
     * initData_ChangYongShuYu does not touch it.
     */
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_yujing = new ArrayList<>();//预警数据
    private ChangYongShuYuAdapter changYongShuYuAdapter;
    private JiShuTiaoJianAdapter jiShuTiaoJianAdapter;
    private WuFaPingGuAdapter wuFaPingGuAdapter;//无法评估措施adapter
    private YuJingAdapter yuJingAdapter;
    private String app_name;
    private String hospital_name;
    private String dept_name;
    private String doctor_name;
    private String doctor_phone;
    private String member_name;
    private String member_birthday;
    private String member_age;
    private String member_sex;
    private String member_idcard;
    private String member_phone;
    private String urgen_name;
    private String urgen_phone;
    private String diagnosis;
    private String emergency_shoudong;
    /**
     * Member id. It is sent as member_id to notice_list and passed to the Comments page.
     */
    private String member;
    private String patient_remark;//患者单备注
    private String request_time;
    private String ecg_num;
    private TextView tv_shangchuan_time;
    private TextView tv_uploudtime_to_now;//已过去时间
    /**
     * JSON form of MeasureParaBean.DataBean. A non-empty value enables submit in initView, is sent
     * as measure_para, is handed to SetMeasureParaActivity, and is returned on back. It is
     * refreshed by getMeasurePara and by request 1001.
     */
    private String avg_heart_rate;
    private String pacemaker_ind;//起搏器
    /**
     * what 1 repeats the measurement poll, what 2 refreshes the elapsed-since-upload label, and
     * CHECK_NOTICE copies the notice fields into the remark views. onDestroy removes all pending
     * messages, which stops both the poll and the ticker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getMeasurePara();
                    break;
                // Reschedules itself every 1000 ms, so the label stays current to the second. It
                // only starts when initView found a request_time.
                case 2:
                    //上传时间距离当前时间
                    int time_now_uploud_time = getTimeNowToUploud();
                    tv_uploudtime_to_now.setText("（已过去" + DateUtil.timeConversion(time_now_uploud_time) + "）");
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                // Runs after every notice_list response that got as far as onResponse, even one
                // that failed to parse. In that case the fields keep their previous values.
                case CHECK_NOTICE:

                    noticeDetails.setText("备注：" + notice_details);
                    // notice_sum stays "" until a successful response, so the count is blank. A
                    // successful response with no notices sets "0", which shows as "0条".
                    if (!"".equals(notice_sum)) {
                        noticeSum.setText(notice_sum + "条");
                    } else {
                        noticeSum.setText("");
                    }

            }
        }
    };

    /**
     * Builds a new loading dialog showing the R.drawable.ys image through Glide. tijiao calls this
     * before each submission, so loadDialog is replaced on every submit.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(this)
                .load(R.drawable.ys)
                .into(imageView);
        loadDialog = new Dialog(this, R.style.common_dialog);
        //禁止点击屏幕，取消对话框
        loadDialog.setCanceledOnTouchOutside(false);
        //防止点击回退键，关闭对话框
        loadDialog.setCancelable(false);
        loadDialog.setContentView(view);
    }

    /**
     * Stays null until the first tijiao call, which is why getMeasurePara checks it before
     * dismissing.
     */
    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StateUtils.setDarkStatusBarText(this,true,R.color.titleColor);
        setContentView(R.layout.activity_qiang_dan_ping_gu);
        // Keeps the screen on while the page is in front, so the display does not sleep during a
        // long assessment.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers this activity with the application-wide list, alongside
        // CountDownApplication.addActivity further down, which onDestroy reverses.
        AxdDoctorApplication.getInstance2().addActivity(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        if (Build.VERSION.SDK_INT >= 3) {
            // 键盘弹出时调整布局大小
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // This call replaces the mode set just above, so the final soft-input mode is
        // hidden-on-entry plus resize.
        if (Build.VERSION.SDK_INT >= 3) {
            // 键盘隐藏
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Must run before startPlayback, because initView (called from there) writes to
        // tv_lead_model, a field bound by ButterKnife.
        ButterKnife.bind(this);
        startPlayback();
        CountDownApplication.addActivity(this);
    }


    @Override
    protected void onStart() {
        // Runs on every start, so the notice count and latest text refresh when the user comes
        // back from the Comments page.
        getNoticeData();
        super.onStart();
    }


    @BindView(R.id.ll_remark)
    public LinearLayout ll_remark;
    @BindView(R.id.tv_remark_sum)
    TextView noticeSum;
    @BindView(R.id.tv_remark_details)
    TextView noticeDetails;

    /**
     * Posts notice_list for the member with notice_id "0". On success it stores the first notice's
     * content and the total count, then always posts CHECK_NOTICE from the finally block to update
     * the views.
     */
    private void getNoticeData() {

        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.notice_list")
                .addParams("member_id", member)
                .addParams("notice_id", "0")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // Returns the raw body string, which onResponse receives as o. Every
                        // callback in this class follows the same pattern.
                        return response.body().string();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String string = o.toString();

                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                NoticeBean tk = new Gson().fromJson(string, NoticeBean.class);
                                List<NoticeBean.Data.NoticeData> data = tk.getDataBean().getNotice_data();
                                Log.d("111111", "onResponse: data" + data);
                                // An empty list clears the text and sets the count to "0".
                                // Otherwise only the first entry's content is kept, together with
                                // the server's total count.
                                if (data.size() == 0) {
                                    notice_details = "";
                                    notice_sum = "0";
                                } else {
                                    notice_details = data.get(0).getContent();
                                    notice_sum = String.valueOf(tk.getDataBean().getCount());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            Message msg = Message.obtain();
                            msg.what = CHECK_NOTICE;
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }
                });
    }


    /**
     * Message code for the notice update. Its only requirement is to differ from the poll code 1
     * and the ticker code 2 in handler.
     */
    private static final int CHECK_NOTICE = 0x00ee;

    /**
     * Start as "", which handleMessage treats as "no count to show".
     */
    private String notice_sum = "", notice_details = "";

    @OnClick(R.id.ll_remark)
    void onClick() {
        // CleckFastUtils.isNotFastClick filters repeated taps. Most click paths here go through
        // the same check.
        if (CleckFastUtils.isNotFastClick()) {
            Intent intent = new Intent();
            intent.setClass(this, Comments.class);
            intent.putExtra("ecg_id", ecg_id);
            intent.putExtra("member_id", member);
            intent.putExtra("member_name", member_name);
            intent.putExtra("member_sex", member_sex);
            intent.putExtra("member_age", member_age);
            intent.putExtra("member_phone", member_phone);
            intent.putExtra("task_type", task_type);
            startActivity(intent);
        }
    }

    /**
     * Copies every extra into fields first, since initView and the listeners read them. It then
     * either parses the measurement JSON or starts polling, and finally builds views, listeners,
     * template data and the give-up dialog.
     */
    private void startPlayback() {
        request_time = getIntent().getStringExtra("request_time");
        references = getIntent().getStringExtra("references");//参考诊断
        ecg_id = getIntent().getStringExtra("ecg_id");
        phys_sign = getIntent().getStringExtra("phys_sign");
        sss = getIntent().getStringExtra("sss");
        task_id = getIntent().getStringExtra("task_id");
        member = getIntent().getStringExtra("member");
        pacemaker_ind = getIntent().getStringExtra("pacemaker_ind");
        member_name = getIntent().getStringExtra("member_name");
        member_birthday = getIntent().getStringExtra("member_birthday");
        member_age = getIntent().getStringExtra("member_age");
        member_sex = getIntent().getStringExtra("member_sex");
        member_idcard = getIntent().getStringExtra("member_idcard");
        member_phone = getIntent().getStringExtra("member_phone");
        urgen_name = getIntent().getStringExtra("urgen_name");
        urgen_phone = getIntent().getStringExtra("urgen_phone");

        task_type = getIntent().getStringExtra("task_type");
        diagnosis = getIntent().getStringExtra("diagnosis");
        emergency_shoudong = getIntent().getStringExtra("emergency_shoudong");
        med_history = getIntent().getStringExtra("med_history");
        avg_heart_rate = getIntent().getStringExtra("avg_heart_rate");
        doctor_name = getIntent().getStringExtra("doctor_name");
        doctor_phone = getIntent().getStringExtra("doctor_phone");
        app_name = getIntent().getStringExtra("app_name");
        hospital_name = getIntent().getStringExtra("hospital_name");
        dept_name = getIntent().getStringExtra("dept_name");
        ecg_num = getIntent().getStringExtra("ecg_num");
        lead_msg = getIntent().getStringExtra("lead_msg");
        // With JSON already supplied, pr and avgHeartRate are set before initView fills tv_heart
        // and tv_pr. Without it, getMeasurePara starts the poll, whose response later fills those
        // views.
        if (!TextUtils.isEmpty(avg_heart_rate)) {
            measureParaBean = new Gson().fromJson(avg_heart_rate, MeasureParaBean.DataBean.class);
            avgHeartRate = measureParaBean.getAvgHeartRate();
            pr = measureParaBean.getPRInt();
        } else {
            getMeasurePara();
        }
        // Back button in the title bar. It returns the same result as the hardware back key in
        // onKeyDown, and then finishes.
        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent = new Intent();
                    //点击返回，返回此页面，纪录评估内容
                    if (!"".equals(et_neirong.getText().toString().trim())) {
                        intent.putExtra("sss", et_neirong.getText().toString().trim());
                    }
                    // Returns the current level, so that a later launch with it as
                    // emergency_shoudong can restore the checkboxes.
                    intent.putExtra("emergency_shoudong", emergency);
                    if (!TextUtils.isEmpty(avg_heart_rate)) {
                        intent.putExtra("avg_heart_rate", avg_heart_rate);
                    }
                    // Result code 890 carries sss, emergency_shoudong and avg_heart_rate under the
                    // same keys startPlayback reads.
                    setResult(890, intent);
                    finish();
                }
            }
        });
        // initView must precede initListener, because the listeners attach to views that initView
        // looks up. It also sets the restored checkbox states before any listener exists.
        initView();

        initListener();
        //常用术语获取数据
        initData_ChangYongShuYu();
        uploudEcgTipsDialogFail = new UploudEcgTipsDialog(this, false, true, true,
                false, false, false, false, true, true, true, "提示", "正在评估心电图，是否放弃？", "放弃", "取消", "");
        uploudEcgTipsDialogFail.setYesOnclickListener(new UploudEcgTipsDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                uploudEcgTipsDialogFail.dismiss();
                //放弃评估,调用放弃接口回收接单
                ((InterceptRelayout) tvFaContent).setNoClick(true);
                recoveryEcg(ecg_id);
            }
        });
        uploudEcgTipsDialogFail.setNoOnclickListener(new UploudEcgTipsDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                uploudEcgTipsDialogFail.dismiss();
            }
        });
        // The two fixed warning phrases. The 预警 unchecked branch removes exactly these strings
        // from the text.
        QiangDanMuBanBean.DataBean.ContentBean contentBean3 = new QiangDanMuBanBean.DataBean.ContentBean();
        contentBean3.setChecked(false);
        contentBean3.setDiag_name("请结合临床，及时就医");
        datas_yujing.add(contentBean3);
        QiangDanMuBanBean.DataBean.ContentBean contentBean4 = new QiangDanMuBanBean.DataBean.ContentBean();
        contentBean4.setChecked(false);
        contentBean4.setDiag_name("建议就医进一步检查");
        datas_yujing.add(contentBean4);
        // Unlike the other three adapters, this one is created here, because its data does not
        // depend on the server.
        yuJingAdapter = new YuJingAdapter();
    }

    //获取评估模板数据
    private void initData_ChangYongShuYu() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.conclusion_list")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(QiangDanPingGuActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String string = o.toString();
                        Log.e("TAG", "评估模板返回" + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                QiangDanMuBanBean muBanBean = new Gson().fromJson(string, QiangDanMuBanBean.class);
                                // The old lists are emptied first, so a category missing from the
                                // response leaves its list empty instead of stale.
                                datas.clear();
                                datas_changyongshuyu.clear();
                                datas_jishutiaojian.clear();
                                datas_wufapinggu.clear();
                                datas = muBanBean.getData();
                                // If several entries share a class_name, the last one wins,
                                // because each loop keeps overwriting the field.
                                for (int index = 0; index < datas.size(); index++) {
                                    if ("常用术语".equals(datas.get(index).getClass_name())) {
                                        datas_changyongshuyu = datas.get(index).getContent();
                                        for (int j = 0; j < datas_changyongshuyu.size(); j++) {
                                            datas_changyongshuyu.get(j).setChecked(false);
                                        }
                                    }
                                }
                                for (int index = 0; index < datas.size(); index++) {
                                    if ("窦性心律及心律失常".equals(datas.get(index).getClass_name())) {
                                        datas_jishutiaojian = datas.get(index).getContent();
                                        for (int j = 0; j < datas_jishutiaojian.size(); j++) {
                                            datas_jishutiaojian.get(j).setChecked(false);
                                        }
                                    }
                                }
                                for (int index = 0; index < datas.size(); index++) {
                                    if ("无法评估".equals(datas.get(index).getClass_name())) {
                                        datas_wufapinggu = datas.get(index).getContent();
                                        for (int j = 0; j < datas_wufapinggu.size(); j++) {
                                            datas_wufapinggu.get(j).setChecked(false);
                                        }
                                    }
                                }
                                // New adapters are built on every successful load. Each reads its
                                // activity list field on every call, so it follows any later
                                // replacement of that field.
                                changYongShuYuAdapter = new ChangYongShuYuAdapter();
                                jiShuTiaoJianAdapter = new JiShuTiaoJianAdapter();
                                wuFaPingGuAdapter = new WuFaPingGuAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            //点击返回，返回此页面，纪录评估内容
            if (!"".equals(et_neirong.getText().toString().trim())) {
                intent.putExtra("sss", et_neirong.getText().toString().trim());
            }
            intent.putExtra("emergency_shoudong", emergency);
            if (!TextUtils.isEmpty(avg_heart_rate)) {
                intent.putExtra("avg_heart_rate", avg_heart_rate);
            }
            setResult(890, intent);
        }
        // Returns super's result for every key, so back still closes the page and other keys
        // behave as usual.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the views, registers the countdown receiver, and fills the patient, doctor, lead,
     * time and measurement labels. It then restores the draft text and checkbox state from the
     * extras and appends the reference diagnosis.
     */
    private void initView() {
        tv_shangchuan_time = (TextView) findViewById(R.id.tv_shangchuan_time);
        tv_uploudtime_to_now = (TextView) findViewById(R.id.tv_uploudtime_to_now);

        rl_measurePara = (RelativeLayout) findViewById(R.id.rl_measurePara);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        tv_pr = (TextView) findViewById(R.id.tv_pr);

        tv_member_details = (TextView) findViewById(R.id.tv_member_details);
        tv_origin = (TextView) findViewById(R.id.tv_origin_content);
        tv_hospital = (TextView) findViewById(R.id.tv_upload_hospital_content);
        tv_doctor = (TextView) findViewById(R.id.tv_upload_doctor_content);
        tv_ecg = (TextView) findViewById(R.id.tv_upload_content);
        cb_yujing = (CheckBox) findViewById(R.id.cb_yujing);
        cb_weiji = (CheckBox) findViewById(R.id.cb_weiji);
        cb_wufapinggu = (CheckBox) findViewById(R.id.cb_wufapinggu);
        ll_wufapinggu = (LinearLayout) findViewById(R.id.ll_wufapinggu);
        tv_yanshi = (TextView) findViewById(R.id.tv_yanshi);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);//倒计时
        //注册广播
        IntentFilter filter = new IntentFilter("CountDown_service");
        countDownReceiver = new CountDownReceiver();
        registerReceiver(countDownReceiver, filter);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        // The initial submit state depends only on whether the measurement JSON came in as an
        // extra. Otherwise getMeasurePara enables it once the server reports the data ready.
        if (!TextUtils.isEmpty(avg_heart_rate)) {
            tv_commit.setBackgroundResource(R.drawable.bg_login);
            tv_commit.setEnabled(true);
            tv_commit.setText("提交评估");
        } else {
            tv_commit.setBackgroundResource(R.drawable.bg_login_hui);
            tv_commit.setEnabled(false);
            tv_commit.setText("数据分析中...");
        }
        tv_cancal = (TextView) findViewById(R.id.tv_cancal);
        et_neirong = (EditText) findViewById(R.id.et_neirong);
        tv_zhengzhuang = (TextView) findViewById(R.id.tv_zhengzhuang);
        if (!TextUtils.isEmpty(phys_sign)) {
            tv_zhengzhuang.setText("采集前身体状况：" + phys_sign);
        } else {
            tv_zhengzhuang.setText("采集前身体状况：未填写");
        }

        btn_pinggumuban = (LinearLayout) findViewById(R.id.btn_pinggumuban);

        ll_changyongshuyu = (LinearLayout) findViewById(R.id.ll_changyongshuyu);
        ll_jishutianjian = (LinearLayout) findViewById(R.id.ll_jishutianjian);
        ll_yujin = (LinearLayout) findViewById(R.id.ll_yujin);
        ev_content = (RelativeLayout) findViewById(R.id.evaluate_content);
        tvFaContent = (RelativeLayout) findViewById(R.id.tv_father);
        tv_origin.setText(app_name);
        // Hospital name followed by the department, wrapped by StringUtils.inParentheses.
        String hospitalText = hospital_name + StringUtils.inParentheses(dept_name);
        tv_hospital.setText(hospitalText);
        // Builds "doctor_name doctor_phone", where only the phone part carries a MycallSpan so
        // that tapping it triggers that span.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(doctor_name);
        builder.append(" ");
        Spannable doctor_phoneSpanble = new SpannableString(doctor_phone);
        doctor_phoneSpanble.setSpan(
                new MycallSpan(doctor_phone, this), // 设置事件
                0,
                doctor_phoneSpanble.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置富文本应用范围
        tv_doctor.setMovementMethod(LinkMovementMethod.getInstance()); //这句必须有！否则没法点击事件
        tv_doctor.setHighlightColor(getResources().getColor(R.color.gray));//设置点击后背景色
        builder.append(doctor_phoneSpanble);
        tv_doctor.setText(builder);
        tv_ecg.setText(ecg_num);

        // lead_msg is split at character 11. The first 11 characters (or the whole text, if
        // shorter) take color_9933. The rest take color_red when the text contains Wilson,
        // otherwise titleTextRightColor.
        if (lead_msg != null && !"".equals(lead_msg)) {
            tv_lead_model .setVisibility(View.VISIBLE);
            if (lead_msg.contains("Wilson")) {
                SpannableString lead_msg_red =new SpannableString(lead_msg);
                // Worked example: a 20-character lead_msg gets characters 0–10 in color_9933 and
                // 11–19 in the second color. A 6-character one gets all six in color_9933 and an
                // empty second span (6 to 6).
                lead_msg_red.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9933)),
                        0, Math.min(11, lead_msg.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lead_msg_red.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)),
                        Math.min(11, lead_msg.length()), lead_msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // append adds to whatever text the layout already placed in tv_lead_model, instead
                // of replacing it.
                tv_lead_model .append(lead_msg_red);
            }else{
                SpannableString string =new SpannableString(lead_msg);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9933)), 0, Math.min(11, lead_msg.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleTextRightColor)), Math.min(11, lead_msg.length()), lead_msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_lead_model .append(string);
            }

        } else {
            tv_lead_model .setVisibility(View.GONE);
        }
        //上传时间
        if (!TextUtils.isEmpty(request_time)) {
            tv_shangchuan_time.setText("上传时间：" + getNewTime(request_time));
            // Parsed with the pattern "yyyy-MM-dd HH:mm:ss". getTimeNowToUploud subtracts this
            // from the current time.
            uploud_time_millis = DateUtil.parseTimeStamp(request_time, "yyyy-MM-dd HH:mm:ss");
            //上传时间距离当前时间
            int time_now_uploud_time = getTimeNowToUploud();
            tv_uploudtime_to_now.setText("（已过去" + DateUtil.timeConversion(time_now_uploud_time) + "）");
            handler.sendEmptyMessageDelayed(2, 1000);

        }
        //点击返回时，恢复评估内容
        if (sss != null && !"".equals(sss)) {
            // Restores the draft from the previous visit, collapsing doubled newlines. Task type
            // 12 below uses diagnosis only when this was empty.
            et_neirong.setText(sss.replace("\n\n", "\n"));
        }
        tv_qiboqi = (TextView) findViewById(R.id.tv_qiboqi);
        if (!TextUtils.isEmpty(med_history)) {
            tv_qiboqi.setText("病史：" + med_history);
        } else {
            tv_qiboqi.setText("病史：无");
        }

        ll_jibenxinxi = (LinearLayout) findViewById(R.id.ll_jibenxinxi);
        String member_sex_name = "";
        // "" + member_sex turns null into "null", so the comparisons cannot throw. Values other
        // than "0", "1" or "2" leave the sex text empty.
        if ("0".equals("" + member_sex)) {
            member_sex_name = "保密";
        } else if ("1".equals("" + member_sex)) {
            member_sex_name = "男";
        } else if ("2".equals("" + member_sex)) {
            member_sex_name = "女";
        }
        String members = "";
        // A null or empty name becomes "", so the label starts directly with the parenthesis.
        if ("".equals("" + member_name) || member_name == null) {

        } else {
            members = member_name;
        }
        // Example: sex "1" and age "30" give "name（男/30岁）  phone". Age "0" or empty gives "name（男）
        // phone".
        if (TextUtils.isEmpty(member_age) || "0".equals(member_age)) {//年龄不显示
            tv_member_details.setText(members + "（" + member_sex_name + "）" + "  " + member_phone);
        } else {//年龄显示
            tv_member_details.setText(members + "（" + member_sex_name + "/" + member_age + "岁）" + "  " + member_phone);
        }
        // Lets the text box scroll inside its parent; see onTouch.
        et_neirong.setOnTouchListener(this);

        // Task type 12 gets the review title and, when no draft was returned, starts from the
        // diagnosis text of the earlier assessment.
        if ("12".equals(task_type)) {
            tv_titlename.setText("复核倒计时");
            if ("".equals(sss) || sss == null) {//点击返回时，恢复评估内容，优先级比复核要高
                et_neirong.setText(("" + diagnosis).replace("\n\n", "\n"));

            }
        }
        //判断有无缓存数据
        if ("1".equals(emergency_shoudong)) {
            cb_weiji.setChecked(false);
            cb_wufapinggu.setChecked(false);
            cb_yujing.setChecked(false);
            ll_wufapinggu.setVisibility(View.GONE);
            ll_changyongshuyu.setVisibility(View.VISIBLE);
            ll_jishutianjian.setVisibility(View.VISIBLE);
            ll_yujin.setVisibility(View.GONE);
            btn_pinggumuban.setVisibility(View.VISIBLE);
        } else if ("2".equals(emergency_shoudong)) {
            cb_weiji.setChecked(false);
            cb_wufapinggu.setChecked(false);
            cb_yujing.setChecked(true);
            ll_wufapinggu.setVisibility(View.GONE);
            ll_changyongshuyu.setVisibility(View.VISIBLE);
            ll_jishutianjian.setVisibility(View.VISIBLE);
            ll_yujin.setVisibility(View.VISIBLE);
            btn_pinggumuban.setVisibility(View.VISIBLE);
        } else if ("3".equals(emergency_shoudong)) {
            cb_weiji.setChecked(true);
            cb_wufapinggu.setChecked(false);
            cb_yujing.setChecked(false);
            ll_wufapinggu.setVisibility(View.GONE);
            ll_changyongshuyu.setVisibility(View.VISIBLE);
            ll_jishutianjian.setVisibility(View.VISIBLE);
            ll_yujin.setVisibility(View.GONE);
            btn_pinggumuban.setVisibility(View.VISIBLE);

        } else if ("4".equals(emergency_shoudong)) {
            cb_weiji.setChecked(false);
            cb_wufapinggu.setChecked(true);
            cb_yujing.setChecked(false);
            ll_wufapinggu.setVisibility(View.VISIBLE);
            ll_changyongshuyu.setVisibility(View.GONE);
            ll_jishutianjian.setVisibility(View.GONE);
            ll_yujin.setVisibility(View.GONE);

            btn_pinggumuban.setVisibility(View.GONE);
        } else {//如果传过来的值不是1234那么都为正常
            emergency = "1";
            cb_weiji.setChecked(false);
            cb_wufapinggu.setChecked(false);
            cb_yujing.setChecked(false);
        }
        // Copies any non-empty value other than the string "null" into emergency, after the
        // checkbox branch above.
        if (emergency_shoudong != null && !"".equals(emergency_shoudong) && !"null".equals(emergency_shoudong)) {//记录  点击返回时，恢复评估内容
            emergency = emergency_shoudong;
        }
        //追加参考诊断
        String neirong = et_neirong.getText().toString().trim();
        if (!TextUtils.isEmpty(references)) {
            if (TextUtils.isEmpty(neirong)) {
                et_neirong.setText(references);
            } else {
                et_neirong.setText(neirong + "\n" + references);
            }
        }


        // Uses values from the avg_heart_rate extra. When polling is needed they are empty here,
        // and getMeasurePara's response fills these views later.
        if (!TextUtils.isEmpty(avgHeartRate)) {
            tv_heart.setText(avgHeartRate + "bpm；");
        } else {
            tv_heart.setText("无；");
        }
        if (!TextUtils.isEmpty(pr)) {
            tv_pr.setText(pr + "ms");
        } else {
            tv_pr.setText("无");
        }


    }

    /**
     * Drops everything from the last ':' on, so a value ending in HH:mm:ss shows as HH:mm. It
     * expects at least one ':' in the value.
     */
    private String getNewTime(String request_time) {
        return request_time.substring(0, request_time.lastIndexOf(":"));
    }

    private long getTime() {
        long currentTimeMillis = System.currentTimeMillis();
        String.valueOf(currentTimeMillis);
        return currentTimeMillis;
    }

    /**
     * Wires the measurement, extend, level-checkbox, submit, cancel, template, category-card and
     * member-info clicks. It must run after initView has found all these views.
     */
    private void initListener() {


        // Opens the measurement editor with request code 1001. onActivityResult takes the edited
        // JSON from its result.
        rl_measurePara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent = new Intent(QiangDanPingGuActivity.this, SetMeasureParaActivity.class);
                    intent.putExtra("avg_heart_rate", avg_heart_rate);
                    intent.putExtra("ecg_id", ecg_id);
                    intent.putExtra("task_type", task_type);
                    startActivityForResult(intent, 1001);
                }
            }
        });

        // Extends the task time on the server and clears QingDanActivity.is_first_count_down, so
        // the receiver no longer offers the extend button. It then restarts CountDownService so
        // the countdown begins again.
        tv_yanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    //延时
                    countDown();
                    QingDanActivity.is_first_count_down = false;
                    tv_yanshi.setVisibility(View.GONE);
                    tv_count_down.setTextColor(Color.parseColor("#02befd"));
                    //重启倒计时服务
                    Intent intentServer = new Intent(QiangDanPingGuActivity.this, CountDownService.class);
                    Log.e("TAG", "QiangDanPingGuActivity:stopService");
                    stopService(intentServer);
                    // Waits 200 ms on the UI thread between the stop and start of the service.
                    SystemClock.sleep(200);
                    startService(intentServer);
                }
            }
        });
//点击危急出现常用术语卡片
        cb_weiji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Trace: with 无法评估 checked, this call runs its unchecked branch, which clears
                    // et_neirong. The code below then reads the empty text and writes only the
                    // urgent-care line.
                    cb_wufapinggu.setChecked(false);
                    cb_yujing.setChecked(false);
                    ll_wufapinggu.setVisibility(View.GONE);
                    ll_changyongshuyu.setVisibility(View.VISIBLE);
                    ll_jishutianjian.setVisibility(View.VISIBLE);
                    btn_pinggumuban.setVisibility(View.VISIBLE);
                    emergency = "3";
                    String neirong = et_neirong.getText().toString().trim();

                    if ("".equals(neirong)) {
                        neirong = "请立即就医或拨打120急救电话";
                    } else {
                        //如果内容中没有这段文字，那么就自动添加,已有，则不再添加
                        if (!neirong.contains("请立即就医或拨打120急救电话")) {
                            neirong = neirong + "\n" + "请立即就医或拨打120急救电话";
                        }
                    }
                    // String.replace works left to right on non-overlapping pairs, so "A\n\nB"
                    // becomes "A\nB", while a run of three newlines becomes two.
                    String replace = neirong.replace("\n\n", "\n");
                    et_neirong.setText(replace);

                } else {//危急未勾选
                    // Removing the phrase leaves its surrounding newlines behind; the replace
                    // below merges one doubled newline. Example: "A\n请立即就医或拨打120急救电话\nB" becomes
                    // "A\n\nB" and then "A\nB".
                    String neirong_weiji = et_neirong.getText().toString().trim();
                    //去除'请立即就医或拨打120急救电话'字段
                    if (neirong_weiji.contains("请立即就医或拨打120急救电话")) {
                        neirong_weiji = neirong_weiji.replace("请立即就医或拨打120急救电话", "");
                    }
                    String neirong_weiji1 = neirong_weiji.replace("\n\n", "\n");
                    et_neirong.setText(neirong_weiji1);
                    //如果其他两个无法评估 预警也都不勾选，那么修改评估属性为1：正常
                    if (!cb_wufapinggu.isChecked() && !cb_yujing.isChecked()) {
                        emergency = "1";
                    }
                }
            }
        });
        // 无法评估 swaps the normal cards for the reasons card and sets level "4". Unchecking it
        // restores the cards, resets the reason numbering and wipes the whole text.
        cb_wufapinggu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_weiji.setChecked(false);
                    cb_yujing.setChecked(false);
                    ll_wufapinggu.setVisibility(View.VISIBLE);
                    ll_changyongshuyu.setVisibility(View.GONE);
                    ll_jishutianjian.setVisibility(View.GONE);
                    ll_yujin.setVisibility(View.GONE);
                    btn_pinggumuban.setVisibility(View.GONE);
                    emergency = "4";
                } else {
                    ll_wufapinggu.setVisibility(View.GONE);
                    ll_changyongshuyu.setVisibility(View.VISIBLE);
                    ll_jishutianjian.setVisibility(View.VISIBLE);
                    btn_pinggumuban.setVisibility(View.VISIBLE);
                    xuhao = 0;
                    //如果其他两个危急 预警也都不勾选，那么修改评估属性为1：正常
                    if (!cb_weiji.isChecked() && !cb_yujing.isChecked()) {
                        emergency = "1";
                    }
                    //清空评估内容
                    et_neirong.setText("");

                }
            }
        });
        // 预警 shows the warning card and sets "2". Unchecking it hides the card and removes the two
        // fixed warning phrases, wherever they appear in the text.
        cb_yujing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wufapinggu.setChecked(false);
                    cb_weiji.setChecked(false);
                    ll_wufapinggu.setVisibility(View.GONE);
                    ll_changyongshuyu.setVisibility(View.VISIBLE);
                    ll_jishutianjian.setVisibility(View.VISIBLE);
                    ll_yujin.setVisibility(View.VISIBLE);
                    btn_pinggumuban.setVisibility(View.VISIBLE);
                    emergency = "2";
                } else {
                    ll_yujin.setVisibility(View.GONE);
                    // Each phrase is removed at every occurrence, and one doubled newline is then
                    // collapsed.
                    String neirong_weiji = et_neirong.getText().toString().trim();
                    if (neirong_weiji.contains("请结合临床，及时就医")) {
                        neirong_weiji = neirong_weiji.replace("请结合临床，及时就医", "");
                    }
                    if (neirong_weiji.contains("建议就医进一步检查")) {
                        neirong_weiji = neirong_weiji.replace("建议就医进一步检查", "");
                    }
                    String neirong_weiji1 = neirong_weiji.replace("\n\n", "\n");
                    et_neirong.setText(neirong_weiji1);

                    //如果其他两个危急 无法评估也都不勾选，那么修改评估属性为1：正常
                    if (!cb_weiji.isChecked() && !cb_wufapinggu.isChecked() && !cb_yujing.isChecked()) {
                        emergency = "1";
                    }
                }
            }
        });
        //提交
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank text after trimming is refused with a toast. Otherwise a confirmation
                // dialog shows the trimmed text with wording for review (type 12) or assessment.
                if (CleckFastUtils.isNotFastClick()) {
                    if ("".equals(et_neirong.getText().toString().trim())) {
                        Toast.makeText(QiangDanPingGuActivity.this, "评估内容为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isFinishing()) {
                            // isFinishing guards against showing a dialog on a page that is
                            // already closing.
                            if ("12".equals(task_type)) {
                                showDialogConfirm("复核结果", et_neirong.getText().toString().trim(), "提交复核");
                            } else {
                                showDialogConfirm("评估结果", et_neirong.getText().toString().trim(), "提交评估");

                            }
                        }
                    }
                }
            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the give-up dialog only when it exists and is not already open, so
                // repeated taps do not stack it.
                if (uploudEcgTipsDialogFail != null && !uploudEcgTipsDialogFail.isShowing()) {
                    uploudEcgTipsDialogFail.show();
                }

            }
        });
        //点击跳转至评估模板
        btn_pinggumuban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the template page with request code 678. onActivityResult appends its
                // zhengzhuang text or finishes when that page returns 678.
                Intent intent = new Intent(QiangDanPingGuActivity.this, QiangDanpingGuMuBanActivity.class);
                intent.putExtra("task_type", task_type);
                intent.putExtra("task_id", task_id);
                intent.putExtra("ecg_id", ecg_id);
                startActivityForResult(intent, 678);
            }
        });
        // Each category card opens its own bottom selection dialog; those dialogs append the
        // chosen items to et_neirong.
        ll_changyongshuyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow_ChangYongShuYu();
            }
        });
        ll_jishutianjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow_JiShuTiaoJian();
            }
        });
        ll_yujin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow_YuJing();
            }
        });
        ll_wufapinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow_WuFaPingGu();
            }
        });
        // Passes the member profile extras to the basic-info page.
        ll_jibenxinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    //把会员信息通过intent传递下去
                    Intent intent = new Intent(QiangDanPingGuActivity.this, HuiYuanJiBenXinXiActivity.class);
                    intent.putExtra("name", member_name);
                    intent.putExtra("birthday", member_birthday);
                    intent.putExtra("sex", member_sex);
                    intent.putExtra("member_idcard", member_idcard);
                    intent.putExtra("member_phone", member_phone);
                    intent.putExtra("urgen_name", urgen_name);
                    intent.putExtra("urgen_phone", urgen_phone);
                    intent.putExtra("ecg_id", ecg_id);
                    intent.putExtra("task_type", task_type);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches the analysed measurement for ecg_id, with 20000 ms connect, read and write timeouts.
     * While the server answers status false, submit stays disabled and the request repeats after
     * 2000 ms through handler what 1. A network error also repeats the request after 2000 ms.
     * Polling stops once the activity is destroyed.
     */
    private void getMeasurePara() {
        //获取测量参数并更新提交按钮
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.get_measure_para")
                .addParams("ecg_id", "" + ecg_id)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (!isDestroyed()) {
                            handler.sendEmptyMessageDelayed(1, 2000);
                        }
                    }

                    @Override
                    public void onResponse(Object o, int i) {//关闭弹窗
                        // Dismisses the loading dialog when one exists, since loadDialog is only
                        // created by tijiao.
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String string = o.toString();
                        Log.e("TAG", "获取特征参数返回：" + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                MeasureParaBean measureParaBean = new Gson().fromJson(string, MeasureParaBean.class);
                                // Keeps only the data part, then re-serialises it into
                                // avg_heart_rate, so the string sent as measure_para and returned
                                // on back matches what was parsed.
                                QiangDanPingGuActivity.this.measureParaBean = measureParaBean.getData();
                                if (QiangDanPingGuActivity.this.measureParaBean != null) {
                                    avgHeartRate = QiangDanPingGuActivity.this.measureParaBean.getAvgHeartRate();
                                    pr = QiangDanPingGuActivity.this.measureParaBean.getPRInt();
                                    avg_heart_rate = new Gson().toJson(QiangDanPingGuActivity.this.measureParaBean);
                                    if (tv_heart != null) {
                                        if (!TextUtils.isEmpty(avgHeartRate)) {
                                            tv_heart.setText(avgHeartRate + "bpm；");
                                        } else {
                                            tv_heart.setText("无；");
                                        }
                                    }
                                    if (tv_pr != null) {
                                        if (!TextUtils.isEmpty(pr)) {
                                            tv_pr.setText(pr + "ms");
                                        } else {
                                            tv_pr.setText("无");
                                        }
                                    }
                                    if (tv_commit != null) {
                                        tv_commit.setBackgroundResource(R.drawable.bg_login);
                                        tv_commit.setEnabled(true);
                                        // Submit wording follows the task type here: 提交复核 for type
                                        // 12, 提交评估 otherwise.
                                        if (task_type.equals("12")) {
                                            tv_commit.setText("提交复核");
                                        } else {
                                            tv_commit.setText("提交评估");
                                        }
                                    }

                                    if (rl_measurePara != null) {
                                        rl_measurePara.setEnabled(true);
                                    }

                                }

                            } else {
                                if (tv_commit != null) {
                                    tv_commit.setBackgroundResource(R.drawable.bg_login_hui);
                                    tv_commit.setEnabled(false);
                                    tv_commit.setText("数据分析中...");
                                }

                                if (rl_measurePara != null) {
                                    rl_measurePara.setEnabled(false);
                                }

                                // Polling runs at one request per 2000 ms, plus each request's own
                                // time, until status turns true or the activity is destroyed.
                                if (!isDestroyed()) {
                                    handler.sendEmptyMessageDelayed(1, 2000);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Found in initView. getMeasurePara enables it when the data is ready and disables it while
     * the server reports status false.
     */
    private RelativeLayout rl_measurePara;
    /**
     * Parsed form of avg_heart_rate; pr and avgHeartRate are read from it.
     */
    private MeasureParaBean.DataBean measureParaBean;

    //无法评估点击弹出框
    private void showPopWindow_WuFaPingGu() {
        // Multi-select dialog over datas_wufapinggu. Tapping a row toggles its flag; confirm turns
        // the checked reasons into a fixed sentence that replaces the whole text, and then closes.
        final Dialog dialog2 = new Dialog(this, R.style.common_dialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_pinggumuban_cysy, null, true);
        dialog2.setContentView(view1);
        ListView lv_cysy = (ListView) view1.findViewById(R.id.lv_cysy);
        TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
        tv_title.setText("点击选择无法评估的原因");
        lv_cysy.setAdapter(wuFaPingGuAdapter);
        // Passes false, so the list's parents may still intercept touches.
        lv_cysy.requestDisallowInterceptTouchEvent(false);
        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its checked flag, so several reasons can be selected at
                // once; the flags persist between openings because the list is a field.
                Log.e("TAG", "view:" + view.toString() + "id:" + id + "position:" + position);

                //如果点击过，那么，取消选中，再次点击，选中
                if (datas_wufapinggu.get(position).isChecked()) {
                    datas_wufapinggu.get(position).setChecked(false);
                } else {

                    datas_wufapinggu.get(position).setChecked(true);
                }
                wuFaPingGuAdapter.notifyDataSetChanged();

            }
        });
        LinearLayout ll_button = view1.findViewById(R.id.ll_button);
        TextView tv_left = ll_button.findViewById(R.id.tv_left);
        TextView tv_right = ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //序号复位
                xuhao = 0;
                // Cancelling resets the running number so the next confirm starts again from 1.
                dialog2.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds "1、A；2、B；" from the checked reasons in list order, numbering them with
                // xuhao. When the list holds exactly one item, it becomes "A。" with no number.
                String nei_rong = "";
                for (int i = 0; i < datas_wufapinggu.size(); i++) {
                    //记录所选内容
                    if (datas_wufapinggu.get(i).isChecked()) {
                        // This tests the list size, not how many are checked. A one-item list uses
                        // the unnumbered form with a full stop.
                        if (datas_wufapinggu.size() == 1) {
                            nei_rong = nei_rong + datas_wufapinggu.get(i).getDiag_name() + "。";

                        } else {
                            // xuhao starts at 0 because every confirm, cancel and submit resets
                            // it, so the first checked reason gets 1.
                            QiangDanPingGuActivity.this.xuhao = QiangDanPingGuActivity.this.xuhao + 1;
                            nei_rong = nei_rong + QiangDanPingGuActivity.this.xuhao + "、" + datas_wufapinggu.get(i).getDiag_name() + "；";
                        }

                    }
                }

                // With nothing checked, the text is left untouched and a toast asks for at least
                // one reason.
                if (!nei_rong.equals("")) {
                    //只选了一个原因时去掉序号
                    if (!nei_rong.contains("2、")) {
                        // Example: only reason A checked out of three gives "1、A；". With no "2、"
                        // present, "1、" is dropped, leaving "A；".
                        if (nei_rong.contains("1、")) {
                            nei_rong = nei_rong.replace("1、", "");
                        }
                    }


                    // substring removes the final "；" or "。". Example: "1、A；2、B；" becomes
                    // "1、A；2、B" inside the fixed prefix and suffix sentences.
                    nei_rong = "上传的心电数据无法评估，平台免费赠送一次心电评估。可能原因：" + nei_rong.substring(0, nei_rong.length() - 1) + "。请确认是否正确穿戴后再采集上传心电图。";

                    et_neirong.setText(nei_rong.replace("\n\n", "\n"));
                    xuhao = 0;
                    dialog2.dismiss();
                } else {
                    xuhao = 0;
                    Toast.makeText(QiangDanPingGuActivity.this, "请至少选择一个原因。", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The window is resized after show(), to full width and anchored at the bottom with no
        // padding, like the other selection dialogs.
        dialog2.show();
        Window window = dialog2.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Running number for the cannot-assess reasons. It is reset after each confirm, cancel,
     * uncheck of 无法评估 and submit response.
     */
    private int xuhao = 0;

    //预警点击弹出框
    private void showPopWindow_YuJing() {
        // Single-select dialog over the two fixed warning phrases. Confirm appends the chosen
        // phrase on a new line below the existing text.
        final Dialog dialog2 = new Dialog(this, R.style.common_dialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_pinggumuban_cysy, null, true);
        dialog2.setContentView(view1);
        ListView lv_cysy = (ListView) view1.findViewById(R.id.lv_cysy);
        TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
        tv_title.setText("点击选择预警的原因");
        lv_cysy.setAdapter(yuJingAdapter);
        lv_cysy.requestDisallowInterceptTouchEvent(false);
        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TAG", "view:" + view.toString() + "id:" + id + "position:" + position);
                //初始化所有为未选中
                for (int i = 0; i < datas_yujing.size(); i++) {
                    datas_yujing.get(i).setChecked(false);
                }
                // Clears every flag before setting the tapped one, which keeps the selection
                // single.
                datas_yujing.get(position).setChecked(true);
                yuJingAdapter.notifyDataSetChanged();

            }
        });
        LinearLayout ll_button = view1.findViewById(R.id.ll_button);
        TextView tv_left = ll_button.findViewById(R.id.tv_left);
        TextView tv_right = ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked name gets a trailing newline. With nothing checked, nei_rong is ""
                // and the existing text just gains a trailing newline.
                String nei_rong = "";
                for (int i = 0; i < datas_yujing.size(); i++) {
                    //记录所选内容
                    if (datas_yujing.get(i).isChecked()) {
                        nei_rong = nei_rong + datas_yujing.get(i).getDiag_name() + "\n";
                    }
                }

                // Example: text "A" with "B" chosen gives "A\nB\n". When the text is blank, the
                // chosen line alone is written.
                String neirong_weiji = et_neirong.getText().toString().trim();
                if ("".equals(neirong_weiji)) {
                    et_neirong.setText(nei_rong.replace("\n\n", "\n"));
                } else {
                    String nei_rong_all = neirong_weiji + "\n" + nei_rong;
                    et_neirong.setText(nei_rong_all.replace("\n\n", "\n"));
                }
                dialog2.dismiss();
            }
        });


        dialog2.show();
        Window window = dialog2.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
    }

    //计数条件点击弹出框
    private void showPopWindow_JiShuTiaoJian() {
        // Single-select dialog over the 窦性心律及心律失常 items from the server, titled 选择窦性心律. Confirm
        // appends like the warning dialog.
        final Dialog dialog2 = new Dialog(this, R.style.common_dialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_pinggumuban_cysy, null, true);
        dialog2.setContentView(view1);
        ListView lv_cysy = (ListView) view1.findViewById(R.id.lv_cysy);
        TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
        tv_title.setText("选择窦性心律");

        lv_cysy.setAdapter(jiShuTiaoJianAdapter);
        lv_cysy.requestDisallowInterceptTouchEvent(false);
        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TAG", "view:" + view.toString() + "id:" + id + "position:" + position);

                //初始化所有为未选中
                for (int i = 0; i < datas_jishutiaojian.size(); i++) {
                    datas_jishutiaojian.get(i).setChecked(false);
                }

                // Single selection; the selected flag stays on the shared item until another row
                // is tapped or the list is reloaded.
                datas_jishutiaojian.get(position).setChecked(true);
                jiShuTiaoJianAdapter.notifyDataSetChanged();

            }
        });
        LinearLayout ll_button = view1.findViewById(R.id.ll_button);
        TextView tv_left = ll_button.findViewById(R.id.tv_left);
        TextView tv_right = ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog2.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same append rule as the warning dialog: the existing trimmed text, a newline,
                // then each selected name followed by a newline.
                String nei_rong = "";
                for (int i = 0; i < datas_jishutiaojian.size(); i++) {
                    //记录所选内容
                    if (datas_jishutiaojian.get(i).isChecked()) {
                        nei_rong = nei_rong + datas_jishutiaojian.get(i).getDiag_name() + "\n";
                    }
                }
                String neirong_weiji = et_neirong.getText().toString().trim();
                if ("".equals(neirong_weiji)) {
                    et_neirong.setText(nei_rong.replace("\n\n", "\n"));
                } else {
                    String nei_rong_all = neirong_weiji + "\n" + nei_rong;
                    et_neirong.setText(nei_rong_all.replace("\n\n", "\n"));
                }
                dialog2.dismiss();
            }
        });


        dialog2.show();
        Window window = dialog2.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
    }

    //常用术语点击弹出框
    private void showPopWindow_ChangYongShuYu() {
        // Single-select dialog over the 常用术语 items, with the same append-on-confirm rule. It
        // differs only in setting the content view just before show().
        final Dialog dialog2 = new Dialog(this, R.style.common_dialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_pinggumuban_cysy, null);

        ListView lv_cysy = (ListView) view1.findViewById(R.id.lv_cysy);

        // changYongShuYuAdapter is null until conclusion_list has succeeded once.
        lv_cysy.setAdapter(changYongShuYuAdapter);
        TextView tv_title = (TextView) view1.findViewById(R.id.tv_title);
        tv_title.setText("选择常用术语");
        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                //初始化所有为未选中
                for (int i = 0; i < datas_changyongshuyu.size(); i++) {
                    datas_changyongshuyu.get(i).setChecked(false);
                }


                //选中
                datas_changyongshuyu.get(position).setChecked(true);
                changYongShuYuAdapter.notifyDataSetChanged();

            }
        });
        LinearLayout ll_button = view1.findViewById(R.id.ll_button);
        TextView tv_left = ll_button.findViewById(R.id.tv_left);
        TextView tv_right = ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog2.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nei_rong = "";
                for (int i = 0; i < datas_changyongshuyu.size(); i++) {
                    //记录所选内容
                    if (datas_changyongshuyu.get(i).isChecked()) {
                        nei_rong = nei_rong + datas_changyongshuyu.get(i).getDiag_name() + "\n";
                    }
                }
                String neirong_weiji = et_neirong.getText().toString().trim();
                if ("".equals(neirong_weiji)) {
                    et_neirong.setText(nei_rong.replace("\n\n", "\n"));
                } else {
                    String nei_rong_all = neirong_weiji + "\n" + nei_rong;
                    et_neirong.setText(nei_rong_all.replace("\n\n", "\n"));
                }
                dialog2.dismiss();
            }
        });
        // The content view is attached here, after the listeners were wired on the inflated view;
        // other dialogs attach it right after inflating.
        dialog2.setContentView(view1);
        dialog2.show();

        Window window = dialog2.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
    }

    /**
     * Handles the template page (678) and the measurement editor (1001). Any other request or
     * result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK from the template page appends its non-empty zhengzhuang text on a new line,
        // or uses it as the whole text when the box is blank.
        if (requestCode == 678 && resultCode == Activity.RESULT_OK) {
            String zhengzhuang = data.getStringExtra("zhengzhuang");

            if (zhengzhuang != null && zhengzhuang.length() > 0) {

                String neirong = et_neirong.getText().toString().trim();
                if ("".equals(neirong)) {
                    et_neirong.setText(zhengzhuang.replace("\n\n", "\n"));
                } else {
                    String nei_rong_all = neirong + "\n" + zhengzhuang;
                    et_neirong.setText(nei_rong_all.replace("\n\n", "\n"));
                }
            }
        } else if (requestCode == 678 && resultCode == 678) {

            // A result code of 678 from the template page closes this page too, with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {


            // The edited measurement JSON replaces the stored one and refreshes the two labels. It
            // does not change the submit button's state.
            String avg_heart_rate_back = data.getStringExtra("avg_heart_rate");
            if (!TextUtils.isEmpty(avg_heart_rate_back)) {
                avg_heart_rate = avg_heart_rate_back;
                measureParaBean = new Gson().fromJson(avg_heart_rate, MeasureParaBean.DataBean.class);
                avgHeartRate = measureParaBean.getAvgHeartRate();
                pr = measureParaBean.getPRInt();

                if (!TextUtils.isEmpty(avgHeartRate)) {
                    tv_heart.setText(avgHeartRate + "bpm；");
                } else {
                    tv_heart.setText("无；");
                }
                if (!TextUtils.isEmpty(pr)) {
                    tv_pr.setText(pr + "ms");
                } else {
                    tv_pr.setText("无");
                }
            }


        }


    }


    /**
     * Submits the assessment as form fields: task, emergency level, trimmed content, need_verify
     * "0", and measure_para only when measurement JSON is known. Success finishes with RESULT_OK.
     * A status of false first releases the task through recoverEcg, then shows a dialog whose
     * button finishes with RESULT_OK. The dialog shows the task-type wording when msg is "用时超过规定",
     * otherwise msg itself.
     */
    private void tijiao() {
        //提交评估结果
        Log.d("testBUg", "tijiao: " + System.currentTimeMillis());
        // user_id is filled from IpAddressUtils.getToken.
        Map<String, String> param = new HashMap<>();
        param.put("method", "aidoctor.ecg_result");
        param.put("user_id", IpAddressUtils.getToken(this));
        param.put("task_id", task_id);
        param.put("emergency", emergency);//心电评估分类
        Log.e("TAG", "emergency:" + emergency);
        // measure_para is sent only when the JSON is known; the submit button is disabled until
        // then anyway.
        if (!TextUtils.isEmpty(avg_heart_rate)) {
            param.put("measure_para", avg_heart_rate);
        }


        param.put("diagnosis", et_neirong.getText().toString().trim());
        param.put("need_verify", "0");
        // A new loading dialog is built and shown for each submission, and dismissed in onError or
        // in the finally block below.
        initDialog();
        loadDialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(IpAddressUtils.getAddress());
        postFormBuilder.params(param).build().
                execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadDialog.dismiss();
                        Log.e("TAG", "网络异常" + call.toString());
                        Toast.makeText(QiangDanPingGuActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String string = o.toString();

                        // The reason numbering is reset as soon as any response arrives.
                        xuhao = 0;
                        Log.e("TAG", "抢单完成返回" + string);

                        try {
                            JSONObject object = new JSONObject(string);
                            String msg = object.optString("msg");
                            boolean status = object.optBoolean("status");
                            // On success the page returns RESULT_OK and closes without waiting for
                            // the toast.
                            if (status) {
                                Toast.makeText(QiangDanPingGuActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                ((InterceptRelayout) tvFaContent).setNoClick(true);
                                finish();
                            } else {
                                String tishi = "";
                                if ("12".equals(task_type)) {
                                    tishi = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                                } else if ("13".equals(task_type)) {
                                    tishi = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                                } else if ("7".equals(task_type)) {
                                    tishi = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";

                                } else {
                                    tishi = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";

                                }

                                // The release request runs before the dialog appears, and its
                                // result is ignored. The dialog's button then returns RESULT_OK
                                // and finishes.
                                recoverEcg();
                                if ("用时超过规定".equals("" + msg)) {
                                    if (!isFinishing()) {
                                        timer = new TimerDialog(QiangDanPingGuActivity.this);
                                        timer.setTitle("提示");
                                        timer.setMessage(tishi);
                                        timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                timer.dismiss();
                                                ((InterceptRelayout) tvFaContent).setNoClick(true);

                                                setResult(RESULT_OK);

                                                finish();

                                            }
                                        }, 6);


                                        timer.show();
                                        timer.setButtonType(Dialog.BUTTON_POSITIVE, 6, true);
                                    }
                                } else {

                                    if (!isFinishing()) {
                                        timer = new TimerDialog(QiangDanPingGuActivity.this);
                                        timer.setTitle("提示");
                                        timer.setMessage("" + msg);
                                        timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                timer.dismiss();
                                                ((InterceptRelayout) tvFaContent).setNoClick(true);

                                                setResult(RESULT_OK);

                                                finish();

                                            }
                                        }, 6);


                                        timer.show();
                                        timer.setButtonType(Dialog.BUTTON_POSITIVE, 6, true);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Dismisses the loading dialog whether or not parsing succeeded.
                            loadDialog.dismiss();
                        }

                    }


                });


    }

    /**
     * Holds the most recent timeout or error dialog, so that onDestroy can dismiss it.
     */
    private TimerDialog timer;

    /**
     * Stops the ticker and poll messages, unregisters the receiver, and dismisses open dialogs
     * before deregistering the activity from CountDownApplication.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownReceiver != null) {
            //注销广播
            unregisterReceiver(countDownReceiver);
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (timer != null) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Posts extend_task for the current task. Success needs no work here, since the click handler
     * already updated the UI. Status false releases the task and shows the same time-limit dialog
     * as the receiver, whose button returns RESULT_OK and finishes.
     */
    private void countDown() {
        //延时
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.extend_task")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("task_id", "" + task_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(QiangDanPingGuActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String string = o.toString();

                        Log.e("TAG", "延时心电返回" + string);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON is logged and otherwise ignored.
                            return;
                        }
                        boolean status = jsonObject.optBoolean("status");
                        // The message is chosen by task type: 12, 13 and 7 each get their own
                        // wording, and any other type gets the 审核 wording.
                        if (!status) {
                            String tishi = "";
                            if ("12".equals(task_type)) {
                                tishi = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else if ("13".equals(task_type)) {
                                tishi = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else if ("7".equals(task_type)) {
                                tishi = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";

                            } else {
                                tishi = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";

                            }

                            recoverEcg();

                            if (!isFinishing()) {
                                timer = new TimerDialog(QiangDanPingGuActivity.this);
                                timer.setTitle("提示");
                                timer.setMessage(tishi);
                                timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        timer.dismiss();
                                        ((InterceptRelayout) tvFaContent).setNoClick(true);

                                        setResult(RESULT_OK);

                                        finish();


                                    }
                                }, 6);


                                timer.show();
                                timer.setButtonType(Dialog.BUTTON_POSITIVE, 6, true);
                            }
                        }


                    }
                });
    }

    /**
     * Releases the ECG given as argument. On both response and error, it returns RESULT_OK and
     * finishes, so the give-up path closes the page either way.
     */
    private void recoveryEcg(String ecg_id) {

        //回收接单
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", "" + ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Even a failed release closes the page, so the user is not left on a task
                        // being given up.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Releases the current ecg_id without waiting for any outcome. Callers show their own dialog
     * and decide how to leave the page.
     */
    private void recoverEcg() {
        //回收接单
        Log.d("testBUg", "recoverEcg: " + System.currentTimeMillis());
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", "" + ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(Object o, int i) {

                    }
                });
    }


    /**
     * name fills the title after 请确认您要提交的, userName is the text to confirm, and pass is the
     * confirm button label.
     */
    private void showDialogConfirm(String name, String userName, String pass) {
        View view = LayoutInflater.from(QiangDanPingGuActivity.this).inflate(R.layout.dialog_commit, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        final Dialog dialog = new Dialog(QiangDanPingGuActivity.this, R.style.common_dialog);
        dialog.setContentView(view);
        tv_title.setText("请确认您要提交的" + name);
        tv_content.setText(userName);
        tv_confirm.setText(pass);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // ClickProxy gets 1000 and a callback that shows a do-not-click-twice toast. The wrapped
        // click closes the dialog and calls tijiao.
        tv_confirm.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tijiao();
            }
        }, new ClickProxy.IAgain() {
            @Override
            public void onAgain() {
                Toast.makeText(QiangDanPingGuActivity.this, "请勿重复点击", Toast.LENGTH_SHORT).show();
            }
        }));
        dialog.show();
    }


    /**
     * 0 until initView parses request_time. The ticker only runs once it has been set.
     */
    private long uploud_time_millis;

    /**
     * Whole seconds since upload, truncated. Example: an upload 90 500 ms ago gives 90. The
     * difference in milliseconds is divided before the cast to int.
     */
    private int getTimeNowToUploud() {
        return (int) ((System.currentTimeMillis() - uploud_time_millis) / 1000);
    }

    /**
     * On touch of et_neirong, it asks every ancestor not to intercept, so drags scroll the text
     * box, then releases that on ACTION_UP. Returning false lets the EditText handle the event
     * normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_neirong) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    //倒计时广播接收
    class CountDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the display text, the remaining count (default 360 when absent) and the finish
            // flag from the broadcast. Nothing happens when the text is empty.
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            if (!TextUtils.isEmpty(time)) {
                Log.e("TAGPG", time + "------" + time_int);
                tv_count_down.setText(time);
                // A negative count only updates the text; the colour and extend button are left as
                // they are.
                if (time_int >= 0) {
                    // At the end, the extend button is hidden and the task is released. The
                    // dialog's button returns RESULT_OK and opens MainActivity, rather than
                    // finishing this page.
                    if (onFinish) {
                        tv_yanshi.setVisibility(View.GONE);
                        String tishi = "";
                        if ("12".equals(task_type)) {
                            tishi = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        } else if ("13".equals(task_type)) {
                            tishi = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        } else if ("7".equals(task_type)) {
                            tishi = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        } else {
                            tishi = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        }

                        recoverEcg();

                        if (!QiangDanPingGuActivity.this.isFinishing()) {
                            timer = new TimerDialog(QiangDanPingGuActivity.this);
                            timer.setTitle("提示");
                            timer.setMessage(tishi);
                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    timer.dismiss();
                                    ((InterceptRelayout) tvFaContent).setNoClick(true);

                                    QiangDanPingGuActivity.this.setResult(Activity.RESULT_OK);

                                    Intent mainIntent = new Intent();
                                    mainIntent.setClass(QiangDanPingGuActivity.this, MainActivity.class);
                                    QiangDanPingGuActivity.this.startActivity(mainIntent);
                                }
                            }, 6);

                            timer.show();
                            timer.setButtonType(Dialog.BUTTON_POSITIVE, 6, true);
                        }
                    } else if (time_int <= 30) {
                        // Worked values: 25 turns the text red and shows extend if it has not been
                        // used yet; 8 is red with extend hidden; 45 falls to the else branch, blue
                        // with extend hidden.
                        tv_count_down.setTextColor(Color.parseColor("#ff0000"));
                        if (time_int < 10) {
                            tv_yanshi.setVisibility(View.GONE);
                        } else if (QingDanActivity.is_first_count_down) {
                            tv_yanshi.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_count_down.setTextColor(Color.parseColor("#02befd"));
                        tv_yanshi.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Plain holder whose fields match the form keys tijiao sends, apart from measure_para.
     */
    class RequestBean {
        private String method;
        private String user_id;
        private String task_id;
        private String emergency;
        private String diagnosis;
        private String need_verify;

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getEmergency() {
            return emergency;
        }

        public void setEmergency(String emergency) {
            this.emergency = emergency;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public String getNeed_verify() {
            return need_verify;
        }

        public void setNeed_verify(String need_verify) {
            this.need_verify = need_verify;
        }
    }

    /**
     * Lead text from the extras. initView colours it and appends it to tv_lead_model, or hides
     * that view when it is null or empty.
     */
    private String lead_msg;
    /**
     * Bound by ButterKnife.bind in onCreate; initView uses it after that call.
     */
    @BindView(R.id.tv_lead_model)
    public TextView tv_lead_model;

    //预警adapter，单选
    class YuJingAdapter extends BaseAdapter {

        /**
         * Single-select list over datas_yujing. The rows use the shared item layout, with the
         * xuanzhong image for checked and moren for unchecked.
         */
        @Override
        public int getCount() {
            return datas_yujing.size();
        }

        @Override
        public Object getItem(int position) {
            return datas_yujing.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses the recycled row's ViewHolder from its tag, so findViewById runs once per row
            // view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(QiangDanPingGuActivity.this, R.layout.item_qiangdan_pinggu, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.cb_isSelect = (ImageView) convertView.findViewById(R.id.cb_isSelect);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                //保存到convertView上面
                convertView.setTag(holder);
            } else {
                //复用历史缓存
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(datas_yujing.get(position).getDiag_name());//set内容
            // The image follows the item's checked flag on every bind, so recycled rows cannot
            // keep a stale mark.
            if (datas_yujing.get(position).isChecked()) {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }
    }

    //计数条件adapter，单选
    class JiShuTiaoJianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads datas_jishutiaojian on each call, so the count follows the list that
            // initData_ChangYongShuYu installed last.
            return datas_jishutiaojian.size();
        }

        @Override
        public Object getItem(int position) {
            return datas_jishutiaojian.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(QiangDanPingGuActivity.this, R.layout.item_qiangdan_pinggu, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.cb_isSelect = (ImageView) convertView.findViewById(R.id.cb_isSelect);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                //保存到convertView上面
                convertView.setTag(holder);
            } else {
                //复用历史缓存
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(datas_jishutiaojian.get(position).getDiag_name());//set内容
            if (datas_jishutiaojian.get(position).isChecked()) {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }
    }

    //常用术语adapter，单选
    class ChangYongShuYuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same row binding as the other adapters, over datas_changyongshuyu.
            return datas_changyongshuyu.size();
        }

        @Override
        public Object getItem(int position) {
            return datas_changyongshuyu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(QiangDanPingGuActivity.this, R.layout.item_qiangdan_pinggu, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.cb_isSelect = (ImageView) convertView.findViewById(R.id.cb_isSelect);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                //保存到convertView上面
                convertView.setTag(holder);
            } else {
                //复用历史缓存
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(datas_changyongshuyu.get(position).getDiag_name());//set内容
            if (datas_changyongshuyu.get(position).isChecked()) {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }
    }

    //创建无法评估的adapter
    class WuFaPingGuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Unlike the other three adapters, this list allows several checked rows; the dialog's
            // click handler decides that, not the adapter.
            return datas_wufapinggu.size();
        }

        @Override
        public Object getItem(int position) {
            return datas_wufapinggu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(QiangDanPingGuActivity.this, R.layout.item_qiangdan_pinggu, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.cb_isSelect = (ImageView) convertView.findViewById(R.id.cb_isSelect);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                //保存到convertView上面
                convertView.setTag(holder);
            } else {
                //复用历史缓存
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(datas_wufapinggu.get(position).getDiag_name());//set内容
            // Shows each reason's own flag, which stays set between openings of the dialog until
            // the user taps it again or the list is reloaded.
            if (datas_wufapinggu.get(position).isChecked()) {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                holder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }
    }
}
