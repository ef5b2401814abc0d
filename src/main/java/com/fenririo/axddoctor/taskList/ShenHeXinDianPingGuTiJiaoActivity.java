/*
 * Drives a screen on which a reviewer edits the assessment text for one ECG, picks an emergency
 * code and submits both to the server. onCreate copies the task context from intent extras, then
 * initView fills the views and initListener wires them. The text in et_neirong and the emergency
 * field are the shared state that every checkbox, picker dialog and submit path reads and
 * rewrites. Measurement parameters, template phrases and remark counts arrive from separate form
 * POSTs whose callbacks update fields and views. A Handler carries the parameter retry, a
 * one-second elapsed-time ticker and the remark refresh, and a broadcast countdown can extend the
 * task or release it.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.MycallSpan;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.date.DateUtil;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.observerCom.NoticeBean;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.fenririo.axddoctor.utils.tools.InterceptRelayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnTouchListener only for et_neirong, which initView registers as its last step.
 */
public class ShenHeXinDianPingGuTiJiaoActivity extends Activity implements View.OnTouchListener {

    /**
     * Message code for the remark labels. It differs from codes 1 and 2, which the same handler
     * switches on, so the three message kinds cannot collide.
     */
    private static final int CHECK_NOTICE = 238 ;
    /**
     * Emergency code sent on submit: "2" goes with cb_yujing checked, "3" with cb_weiji, "4" with
     * cb_wufapinggu, and "1" with none of them. onCreate overwrites the start value with the
     * intent extra, which leaves null when the extra is absent; initView turns an empty or null
     * value into "1".
     */
    private String emergency = "";
    private String compare_emergency;
    /**
     * When this extra holds anything other than empty or the literal text "null", initView copies
     * it over emergency, so it takes priority over the extra named emergency.
     */
    private String emergency_shoudong = "";
    private EditText et_neirong;
    /**
     * Text that initView appends to the editor on its own line, after the diagnosis or the
     * restored text.
     */
    private String references = "";
    private LinearLayout btn_pinggumuban;
    private CheckBox cb_weiji;
    private CheckBox cb_wufapinggu;
    private String ecg_id = "";
    private String phys_sign = "";
    private String med_history = "";
    private String member = "";
    private String pacemaker_ind = "";
    private String diagnosis = "";
    private String request_time = "";
    private String diag_time = "";
    private String name = "";
    private String member_name = "";
    private String member_birthday = "";
    private String member_sex = "";
    private String member_idcard = "";
    private String member_phone = "";
    private String urgen_name = "";
    private String urgen_phone = "";
    private String task_id = "";
    private String task_type = "";
    private String verify_name = "";
    private String verify_time = "";
    private LinearLayout ll_yujin;
    private CheckBox cb_yujing;
    /**
     * JSON text of the measurement parameters. Whether it is present decides if the submit button
     * starts enabled. It is sent as measure_para on submit and handed to SetMeasureParaActivity,
     * and getMeasurePara and onActivityResult replace it.
     */
    private String avg_heart_rate = "";
    /**
     * Editor text restored from the intent; when non-empty it replaces the diagnosis in initView.
     * backActivity returns the live editor text under the same key.
     */
    private String sss = "";
    private TextView tv_commit;
    /**
     * The three template adapters are created only when the template request succeeds and stay
     * null until then; yuJingAdapter is created directly in onCreate.
     */
    private ChangYongShuYuAdapter changYongShuYuAdapter;
    private JiShuTiaoJianAdapter jiShuTiaoJianAdapter;
    private YuJingAdapter yuJingAdapter;

    private WuFaPingGuAdapter wuFaPingGuAdapter;
    /**
     * All template classes from the last successful conclusion_list response. The three content
     * lists below are picked out of it by exact class_name.
     */
    private List<QiangDanMuBanBean.DataBean> datas = new ArrayList<>();
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_changyongshuyu = new ArrayList<>();
    private LinearLayout ll_changyongshuyu;
    private LinearLayout ll_jishutianjian;
    private LinearLayout ll_wufapinggu;
    /**
     * These lists are reassigned, not filled, when templates arrive, so each then refers to the
     * response's own content list for its class. The adapters read the fields on every call and so
     * follow the reassignment.
     */
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_jishutiaojian = new ArrayList<>();
    /**
     * Not filled from the server. onCreate adds the two fixed warning phrases, which the unchecked
     * branch of cb_yujing later strips from the text.
     */
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_yujing = new ArrayList<>();
    private List<QiangDanMuBanBean.DataBean.ContentBean> datas_wufapinggu = new ArrayList<>();
    /**
     * Holds the most recent timeout or failure dialog, so that its button handler and onDestroy
     * can dismiss it. Each new dialog overwrites the field.
     */
    private TimerDialog timer;
    private TextView tv_yanshi;
    private TextView tv_count_down;
    /**
     * Stays null when task_type is "13", because initView registers no receiver then; onDestroy
     * unregisters only a non-null receiver.
     */
    private CountDownReceiver countDownReceiver;
    private TextView tv_titlename;
    private TextView tv_shenhe_time;
    private TextView tv_shenhe_yisheng;
    private LinearLayout ll_shenhe_yisheng;
    private TextView tv_zhengzhuang;
    private TextView tv_qiboqi;
    @BindView(R.id.tv_upload_hospital_content)
    public TextView tv_hospital;
    private String hospital_name = "";
    private String doctor_name = "";
    private String doctor_phone = "";
    private LinearLayout ll_jibenxinxi;
    private String app_name = "";
    @BindView(R.id.tv_upload_content)
    public TextView tv_ecg;
    @BindView(R.id.tv_origin_content)
    public TextView tv_origin;
    @BindView(R.id.tv_upload_doctor_content)
    public TextView tv_doctor;
    @BindView(R.id.tv_lead_model)
    public TextView tv_lead_model;
    private String dept_name = "";
    private RelativeLayout rl_measurePara;
    /**
     * Display values taken from the measurement bean. An empty or null value shows a placeholder
     * in tv_heart or tv_pr instead of a number.
     */
    private String avgHeartRate;
    private String pr;
    private TextView tv_heart;
    private TextView tv_pr;
    private String ecg_num = "";
    private MeasureParaBean.DataBean measureParaBean;
    /**
     * Blocking progress dialog. initDialog rebuilds it before each submission, and any reply or
     * error, getMeasurePara's reply and onDestroy dismiss it.
     */
    private Dialog loadDialog;
    private RelativeLayout rl_content;
    private TextView tv_member_details;
    private TextView tv_pinggu_time;
    private TextView tv_pinggu_yisheng;
    /**
     * Upload instant in epoch milliseconds, parsed from request_time. It stays 0 when request_time
     * is empty, and in that case the elapsed-time ticker never starts.
     */
    private long uploud_time_millis;
    private TextView tv_shangchuan_time;
    private TextView tv_uploudtime_to_now;
    private String lead_msg = "";
    /**
     * Running item number used by the confirm button of the cb_wufapinggu picker. It must be 0
     * when that button runs, so every exit from that dialog, unchecking cb_wufapinggu and each
     * submission reply reset it.
     */
    private int xuhao = 0;

    /**
     * Creates a fresh dialog that shows a drawable loaded through Glide. Because it is neither
     * cancelable nor closed by outside taps, only an explicit dismiss removes it.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(this).load(R.drawable.ys).into(iv_gif);
        loadDialog = new Dialog(this, R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(false);
        loadDialog.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, because it resolves the @BindView ids in
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_he_xin_dian_ping_gu_ti_jiao);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AxdDoctorApplication.getInstance2().addActivity(this);
        // Clears translucent status and lets the window draw the bar background; the colour call
        // needs API 21, hence the version check.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            //设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Paired with removeActivity in onDestroy.
        CountDownApplication.addActivity(ShenHeXinDianPingGuTiJiaoActivity.this);
        // Any extra read below may be absent, which leaves its field null in place of the
        // empty-string start value. Most later checks use TextUtils.isEmpty, which treats null as
        // empty.
        Intent intent = getIntent();
        ecg_id = intent.getStringExtra("ecg_id");
        phys_sign = intent.getStringExtra("phys_sign");
        task_id = intent.getStringExtra("task_id");
        member = intent.getStringExtra("member");
        pacemaker_ind = intent.getStringExtra("pacemaker_ind");
        emergency = intent.getStringExtra("emergency");
        diagnosis = intent.getStringExtra("diagnosis");
        request_time = intent.getStringExtra("request_time");
        diag_time = intent.getStringExtra("diag_time");
        name = intent.getStringExtra("name");
        member_name = intent.getStringExtra("member_name");
        member_birthday = intent.getStringExtra("member_birthday");
        member_age = intent.getStringExtra("member_age");
        member_sex = intent.getStringExtra("member_sex");
        member_idcard = intent.getStringExtra("member_idcard");
        member_phone = intent.getStringExtra("member_phone");
        urgen_name = intent.getStringExtra("urgen_name");
        urgen_phone = intent.getStringExtra("urgen_phone");
        task_type = intent.getStringExtra("task_type");
        verify_name = intent.getStringExtra("verify_name");
        verify_time = intent.getStringExtra("verify_time");
        med_history = intent.getStringExtra("med_history");
        avg_heart_rate = intent.getStringExtra("avg_heart_rate");
        sss = intent.getStringExtra("sss");
        emergency_shoudong = intent.getStringExtra("emergency_shoudong");
        references = intent.getStringExtra("references");
        doctor_name = intent.getStringExtra("doctor_name");
        doctor_phone = intent.getStringExtra("doctor_phone");
        app_name = intent.getStringExtra("app_name");
        hospital_name = intent.getStringExtra("hospital_name");
        dept_name = intent.getStringExtra("dept_name");
        ecg_num = intent.getStringExtra("ecg_num");
        lead_msg = intent.getStringExtra("lead_msg");
        Log.e("TAG", "emergency:" + emergency + "--------emergency_shoudong:" + emergency_shoudong);
        // Parsing happens before initView so that tv_heart and tv_pr show avgHeartRate and pr on
        // first fill. With no JSON both stay null, the labels show placeholders, and
        // getMeasurePara is asked for the values.
        if ( !TextUtils.isEmpty(avg_heart_rate) ) {
            Gson gson = new Gson();
            measureParaBean = gson.fromJson(avg_heart_rate, MeasureParaBean.DataBean.class);
            avgHeartRate = measureParaBean.getAvgHeartRate();
            pr = measureParaBean.getPRInt();
        } else {
            //没有特征参数时向服务器请求
            getMeasurePara();
        }

        // Sets the 890 result through backActivity before finishing, the same result the hardware
        // back key produces in onKeyDown.
        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backActivity();
                ShenHeXinDianPingGuTiJiaoActivity.this.finish();
            }
        });
        // initView must run before initListener, which attaches listeners to views that initView
        // looks up. initView also sets the starting checkbox states while no change listener
        // exists, so those calls rewrite neither the editor text nor emergency.
        initView();
        initListener();
        // Starts the template request; the three picker adapters appear only when it succeeds.
        initData_ChangYongShuYu();
        // Two fixed warning phrases with their checked flags cleared; the cb_yujing picker selects
        // one of them at a time.
        QiangDanMuBanBean.DataBean.ContentBean contentBean1 = new QiangDanMuBanBean.DataBean.ContentBean();
        contentBean1.setChecked(false);
        contentBean1.setDiag_name("请结合临床，及时就医");
        datas_yujing.add(contentBean1);
        QiangDanMuBanBean.DataBean.ContentBean contentBean2 = new QiangDanMuBanBean.DataBean.ContentBean();
        contentBean2.setChecked(false);
        contentBean2.setDiag_name("建议就医进一步检查");
        datas_yujing.add(contentBean2);

        yuJingAdapter = new YuJingAdapter();
        // First remark request. onStart sends another, so a fresh launch issues two, and each
        // reply posts CHECK_NOTICE.
        getNoticeData();
    }

    private String notice_details = "";
    private String notice_sum = "";

    @BindView(R.id.ll_remark)
    public LinearLayout remark;
    @BindView(R.id.tv_remark_details)
    TextView noticeDetails;
    @BindView(R.id.tv_remark_sum)
    TextView noticeSum;

    /**
     * Opens Comments with the member and ECG context, and isNotFastClick filters out repeated
     * taps. Because onStart fetches the remarks again, coming back from Comments refreshes the
     * remark labels.
     */
    @OnClick(R.id.ll_remark)
    void onClick() {
        if ( CleckFastUtils.isNotFastClick() ) {
            Intent intent = new Intent();
            intent.setClass(ShenHeXinDianPingGuTiJiaoActivity.this, Comments.class);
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
     * Asks for the member's remark list, sending notice_id "0". On a true status, the first
     * entry's content and the reported count go into notice_details and notice_sum, and an empty
     * list sets them to "" and "0". The finally block posts CHECK_NOTICE even after a JSON error,
     * so the labels redraw from the fields' current values. A network error posts nothing.
     */
    private void getNoticeData () {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.notice_list")
                .addParams("member_id", member)
                .addParams("notice_id", "0")
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
                        // Reads the whole body as a String on the library's worker thread. The
                        // library then passes it to onResponse on the main thread, and every
                        // request in this class uses the same pattern, which lets the callbacks
                        // touch views.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String result = response.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.optBoolean("status");
                            if ( status ) {
                                Gson gson = new Gson();
                                NoticeBean noticeBean = gson.fromJson(result, NoticeBean.class);
                                List<NoticeBean.Data.NoticeData> data1 = noticeBean.getDataBean().getNotice_data();
                                // The count comes from the response itself, not from the list
                                // size, so notice_sum can be larger than the one entry whose
                                // content is shown.
                                if ( data1.size() != 0){
                                    notice_details = data1.get(0).getContent();
                                    notice_sum = String.valueOf(noticeBean.getDataBean().getCount());
                                } else {
                                    notice_details = "";
                                    notice_sum = "0";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            Message message = Message.obtain();
                            message.what = CHECK_NOTICE;
                            handler.sendMessage(message);
                        }
                    }
                });


    }

    /**
     * Back records the 890 result, and then super.onKeyDown performs the default back handling.
     * Any other key passes straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            backActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refreshes the remark labels each time the screen becomes visible again.
     */
    @Override
    protected void onStart() {
        getNoticeData();
        super.onStart();
    }

    /**
     * Shown in tv_member_details only when non-empty and not "0", and forwarded to Comments.
     */
    private String member_age = "";

    /**
     * Fetches the ECG's measurement parameters with 20-second connect, read and write timeouts.
     * Both a network error and a status-false reply queue handler message 1, which calls this
     * method again two seconds later.
     */
    private void getMeasurePara() {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.get_measure_para")
                .addParams("ecg_id", "" + ecg_id)
                .build()
                .connTimeOut(20 * 1000).readTimeOut(20 * 1000).writeTimeOut(20 * 1000)//设置连接的时间
                .execute(new Callback() {


                    @Override
                    public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Skips the retry once the activity is destroyed, because onDestroy has
                        // already cleared the handler and a new message would restart the loop.
                        if (!isDestroyed()) {
                            handler.sendEmptyMessageDelayed(1, 2 * 1000);
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // Dismisses whatever loadDialog currently holds; the field is non-null
                        // only after a submission has built one.
                        if ( loadDialog != null ) {
                            loadDialog.dismiss();
                        }
                        String result = response.toString();
                        Log.e("TAG", "获取特征参数返回：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.optBoolean("status");
                            if ( status ) {
                                Gson gson = new Gson();
                                MeasureParaBean measureParaBean1 = gson.fromJson(result, MeasureParaBean.class);
                                // A true status with null data leaves every field and view
                                // unchanged and queues no retry.
                                measureParaBean = measureParaBean1.getData();
                                if ( measureParaBean != null ) {
                                    avgHeartRate = measureParaBean.getAvgHeartRate();
                                    pr = measureParaBean.getPRInt();
                                    // Re-serialises the parsed bean rather than keeping the
                                    // response text. avg_heart_rate then holds only the data
                                    // object, the same shape that onCreate and onActivityResult
                                    // parse.
                                    avg_heart_rate = gson.toJson(measureParaBean);
                                    if ( tv_heart != null ) {
                                        // Same labelling as initView, a value plus its unit or a
                                        // placeholder. Example: a heart rate of "72" and a pr of
                                        // "160" show "72bpm；" and "160ms".
                                        if ( !TextUtils.isEmpty(avgHeartRate) ) {
                                            tv_heart.setText(avgHeartRate + "bpm；");
                                        } else {
                                            tv_heart.setText("无；");
                                        }
                                    }
                                    if ( tv_pr != null ) {
                                        if ( !TextUtils.isEmpty(pr) ) {
                                            tv_pr.setText(pr + "ms");
                                        } else {
                                            tv_pr.setText("无");
                                        }
                                    }

                                    // Apart from the start state set in initView, this is the only
                                    // place that enables the submit button and the parameter row.
                                    if (tv_commit!=null){
                                        tv_commit.setBackgroundResource(R.drawable.bg_login);
                                        tv_commit.setEnabled(true);
                                        tv_commit.setText("提交审核结果");
                                    }
                                    if(rl_measurePara!=null){
                                        rl_measurePara.setEnabled(true);
                                    }
                                }
                            } else {
                                if (tv_commit!=null){
                                    tv_commit.setBackgroundResource(R.drawable.bg_login_hui);
                                    tv_commit.setEnabled(false);
                                    tv_commit.setText("数据分析中...");
                                }
                                if(rl_measurePara!=null){
                                    rl_measurePara.setEnabled(false);
                                }

                                // While the server reports status false, the button stays disabled
                                // and message 1 re-requests the parameters every 2 s, also after a
                                // network error. Polling stops only on a true status or when
                                // onDestroy clears the handler. A JSON failure ends polling
                                // without enabling the button.
                                if (!isDestroyed()) {
                                    handler.sendEmptyMessageDelayed(1, 2 * 1000);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Request code for SetMeasureParaActivity. onActivityResult matches it together with RESULT_OK
     * to take new parameters.
     */
    private static final int REQUEST = 1001;

    /**
     * Builds the 890 result without finishing; callers finish afterwards. The extras use the keys
     * that onCreate reads (sss, avg_heart_rate, emergency_shoudong), so passing them into a new
     * launch restores the editor text, the parameters and the emergency choice. Empty text or
     * parameters are left out. emergency is sent as "" + emergency, so a null code becomes the
     * text "null", which initView ignores.
     */
    private void backActivity() {
        Intent intent = new Intent();
        String s = et_neirong.getText().toString();
        if ( !TextUtils.isEmpty(s) ) {
            intent.putExtra("sss", s);
        }
        if ( !TextUtils.isEmpty(avg_heart_rate) ) {
            intent.putExtra("avg_heart_rate", avg_heart_rate);
        }
        intent.putExtra("emergency_shoudong", "" + emergency);
        setResult(890, intent);
    }

    /**
     * Loads the template catalogue and picks out three classes by exact class_name match, clearing
     * every checked flag of each matched list. A class missing from the response leaves its list
     * as the emptied previous one, and if a name occurs twice the later class wins. A network
     * error only shows a toast.
     */
    private void initData_ChangYongShuYu() {
        OkHttpUtils.post().url(IpAddressUtils.getAddress()).addParams("method", "aidoctor.conclusion_list").build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                String result = response.toString();
                Log.e("TAG", "评估模板返回" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.optBoolean("status");

                    if ( status ) {
                        QiangDanMuBanBean muBanBean = new Gson().fromJson(result, QiangDanMuBanBean.class);
                        // Clearing first means a class absent from the new response shows no rows;
                        // matched classes are replaced by the response's own lists below.
                        datas.clear();
                        datas_changyongshuyu.clear();
                        datas_jishutiaojian.clear();
                        datas_wufapinggu.clear();
                        datas = muBanBean.getData();
                        for ( int i = 0; i < datas.size(); i++ ) {
                            if ( "常用术语".equals(datas.get(i).getClass_name()) ) {
                                datas_changyongshuyu = datas.get(i).getContent();
                                for ( int j = 0; j < datas_changyongshuyu.size(); j++ ) {
                                    datas_changyongshuyu.get(j).setChecked(false);
                                }
                            }
                        }
                        for ( int i = 0; i < datas.size(); i++ ) {
                            if ( "窦性心律及心律失常".equals(datas.get(i).getClass_name()) ) {
                                datas_jishutiaojian = datas.get(i).getContent();
                                for ( int j = 0; j < datas_jishutiaojian.size(); j++ ) {
                                    datas_jishutiaojian.get(j).setChecked(false);
                                }
                            }
                        }
                        for ( int i = 0; i < datas.size(); i++ ) {
                            if ( "无法评估".equals(datas.get(i).getClass_name()) ) {
                                datas_wufapinggu = datas.get(i).getContent();
                                for ( int j = 0; j < datas_wufapinggu.size(); j++ ) {
                                    datas_wufapinggu.get(j).setChecked(false);
                                }
                            }
                        }
                        if ( !datas_changyongshuyu.isEmpty() ) {
                            Log.e("TAG", "常用术语：" + datas_changyongshuyu.get(0).getDiag_name() + "---------" + datas_changyongshuyu.toString());
                        }
                        if ( !datas_jishutiaojian.isEmpty() ) {
                            Log.e("TAG", "窦性心律：" + datas_jishutiaojian.get(0).getDiag_name() + "---------" + datas_jishutiaojian.toString());
                        }
                        // New adapters are made on every successful load. Each picker dialog takes
                        // whichever instance the field holds at the moment it opens.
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

    /**
     * Looks up the plain views, fills them from the extras and sets the starting emergency state.
     * It relies on onCreate having parsed the parameters and on ButterKnife having bound the
     * annotated views.
     */
    private void initView() {
        tv_uploudtime_to_now = (TextView) findViewById(R.id.tv_uploudtime_to_now);
        rl_measurePara = (RelativeLayout) findViewById(R.id.rl_measurePara);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        tv_pr = (TextView) findViewById(R.id.tv_pr);
        tv_member_details = (TextView) findViewById(R.id.tv_member_details);
        cb_weiji = (CheckBox) findViewById(R.id.cb_weiji);
        //预警
        cb_yujing = (CheckBox) findViewById(R.id.cb_yujing);
        //无法评估
        cb_wufapinggu = (CheckBox) findViewById(R.id.cb_wufapinggu);
        //无法评估
        ll_wufapinggu = (LinearLayout) findViewById(R.id.ll_wufapinggu);
        //点击选择模板
        btn_pinggumuban = (LinearLayout) findViewById(R.id.btn_pinggumuban);
        //常用术语
        ll_changyongshuyu = (LinearLayout) findViewById(R.id.ll_changyongshuyu);
        //技术条件
        ll_jishutianjian = (LinearLayout) findViewById(R.id.ll_jishutianjian);
        //预警
        ll_yujin = (LinearLayout) findViewById(R.id.ll_yujin);
        rl_content = (RelativeLayout) findViewById(R.id.shenhe_content);

        // Example: avgHeartRate "75" shows "75bpm；", while a null value shows the placeholder.
        if ( !TextUtils.isEmpty(avgHeartRate) ) {
            tv_heart.setText(avgHeartRate + "bpm；");
        } else {
            tv_heart.setText("无；");
        }
        if ( !TextUtils.isEmpty(pr) ) {
            tv_pr.setText(pr + "ms");
        } else {
            tv_pr.setText("无");
        }

        et_neirong = (EditText) findViewById(R.id.et_neirong);
        // Prefill order: the diagnosis with doubled newlines collapsed, then sss replacing it,
        // then references appended on a new line after the trimmed text. Example: diagnosis
        // "A\n\nB", no sss and references "R" give "A\nB\nR"; with an empty diagnosis and no sss,
        // only "R" remains.
        if ( !TextUtils.isEmpty(diagnosis) ) {
            et_neirong.setText(diagnosis.replace("\n\n", "\n"));
        }
        if ( !TextUtils.isEmpty(sss) ) {
            et_neirong.setText(sss);
        }

        String trim = et_neirong.getText().toString().trim();
        if ( TextUtils.isEmpty(trim) ) {
            if ( !TextUtils.isEmpty(references) ) {
                et_neirong.setText(references);
            }
        } else {
            if ( !TextUtils.isEmpty(references) ) {
                et_neirong.setText(trim + "\n" + references);
            }
        }

        tv_yanshi = (TextView) findViewById(R.id.tv_yanshi);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_shenhe_time = (TextView) findViewById(R.id.tv_shenhe_time);
        tv_shenhe_yisheng = (TextView) findViewById(R.id.tv_shenhe_yisheng);
        ll_shenhe_yisheng = (LinearLayout) findViewById(R.id.ll_shenhe_yisheng);
        // For task_type "13" no countdown receiver is registered, so broadcasts never update
        // tv_count_down or tv_yanshi on that path.
        if ( !"13".equals(task_type) ) {
            //注册广播接受者
            IntentFilter countDownFilter = new IntentFilter("CountDown_service");
            countDownReceiver = new CountDownReceiver();
            registerReceiver(countDownReceiver, countDownFilter);
        }
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        // The submit button starts enabled only when parameters came with the intent. Otherwise it
        // stays greyed out until getMeasurePara succeeds.
        if ( !TextUtils.isEmpty(avg_heart_rate) ) {
            tv_commit.setBackgroundResource(R.drawable.bg_login);
            tv_commit.setEnabled(true);
            tv_commit.setText("提交审核结果");

        } else {
            tv_commit.setBackgroundResource(R.drawable.bg_login_hui);
            tv_commit.setEnabled(false);
            tv_commit.setText("数据分析中...");
        }

        et_neirong.getText().toString().trim();

        // The explicit test for "null" covers a code that was sent as that text, as backActivity
        // does when emergency is null.
        if ( emergency_shoudong != null && !"".equals(emergency_shoudong) && !"null".equals(emergency_shoudong) ) {
            emergency = emergency_shoudong;
        }
        Log.e("TAG", "emergency:" + emergency + "--------emergency_shoudong:" + emergency_shoudong + "----" + compare_emergency);
        // Each known code sets the three checkboxes and shows only its panels. "1" checks none,
        // "2" checks cb_yujing and shows ll_yujin, "3" checks cb_weiji, and "4" shows only
        // ll_wufapinggu and hides the template button. Any other non-empty code changes nothing
        // and is submitted as it is.
        if ( !TextUtils.isEmpty(emergency) ) {
            //需要评估
            if ( "1".equals(emergency) ) {
                cb_weiji.setChecked(false);
                cb_wufapinggu.setChecked(false);
                cb_yujing.setChecked(false);
                ll_wufapinggu.setVisibility(View.GONE);
                ll_changyongshuyu.setVisibility(View.VISIBLE);
                ll_jishutianjian.setVisibility(View.VISIBLE);
                ll_yujin.setVisibility(View.GONE);
                btn_pinggumuban.setVisibility(View.VISIBLE);
                //预警
            } else if ( "2".equals(emergency) ) {
                cb_weiji.setChecked(false);
                cb_wufapinggu.setChecked(false);
                cb_yujing.setChecked(true);
                ll_wufapinggu.setVisibility(View.GONE);
                ll_changyongshuyu.setVisibility(View.VISIBLE);
                ll_jishutianjian.setVisibility(View.VISIBLE);
                ll_yujin.setVisibility(View.VISIBLE);
                btn_pinggumuban.setVisibility(View.VISIBLE);
                //危急值
            } else if ( "3".equals(emergency) ) {
                cb_weiji.setChecked(true);
                cb_wufapinggu.setChecked(false);
                cb_yujing.setChecked(false);
                ll_wufapinggu.setVisibility(View.GONE);
                ll_changyongshuyu.setVisibility(View.VISIBLE);
                ll_jishutianjian.setVisibility(View.VISIBLE);
                ll_yujin.setVisibility(View.GONE);
                btn_pinggumuban.setVisibility(View.VISIBLE);
                //无法评估
            } else if ( "4".equals(emergency) ) {
                cb_weiji.setChecked(false);
                cb_wufapinggu.setChecked(true);
                cb_yujing.setChecked(false);
                ll_wufapinggu.setVisibility(View.VISIBLE);
                ll_changyongshuyu.setVisibility(View.GONE);
                ll_jishutianjian.setVisibility(View.GONE);
                ll_yujin.setVisibility(View.GONE);
                btn_pinggumuban.setVisibility(View.GONE);
            }
        } else {
            //需要评估
            emergency = "1";
            // With no code, emergency has just become "1" and all boxes start unchecked; panel
            // visibility stays as the layout defines it.
            cb_weiji.setChecked(false);
            cb_wufapinggu.setChecked(false);
            cb_yujing.setChecked(false);
        }

        tv_zhengzhuang = (TextView) findViewById(R.id.tv_zhengzhuang);
        if ( !TextUtils.isEmpty(phys_sign) ) {
            tv_zhengzhuang.setText("采集前身体状况：" + phys_sign);
        } else {
            tv_zhengzhuang.setText("采集前身体状况：" + "未填写");
        }

        tv_qiboqi = (TextView) findViewById(R.id.tv_qiboqi);
        if ( !TextUtils.isEmpty(med_history) ) {
            tv_qiboqi.setText("病史：" + med_history);
        } else {
            tv_qiboqi.setText("病史：" + "无");
        }

        // member_sex becomes text only by exact match on "0", "1" or "2". Any other value,
        // including an absent extra that "" + null turns into "null", leaves the sex label empty.
        // Example: "2" with age "30" shows the name, then （女/30岁）, then the phone.
        String member_sexs = "";
        if ( "0".equals("" + member_sex) ) {
            member_sexs = "保密";
        } else if ( "1".equals("" + member_sex) ) {
            member_sexs = "男";
        } else if ( "2".equals("" + member_sex) ) {
            member_sexs = "女";
        }

        String member_names = "";
        if ( !"".equals("" + member_name) && member_name != null ) {
            member_names = member_name;
        }
        if ( !TextUtils.isEmpty(member_age) && !"0".equals(member_age) ) {
            tv_member_details.setText(member_names + "（" + member_sexs + "/" + member_age + "岁）" + "  " + member_phone);
        } else {
            tv_member_details.setText(member_names + "（" + member_sexs + "）" + "  " + member_phone);
        }

        // Only a non-empty lead_msg makes tv_lead_model visible; otherwise the view is hidden and
        // its text is not touched.
        if ( lead_msg != null && !"".equals(lead_msg) ) {
            tv_lead_model.setVisibility(View.VISIBLE);
            if ( lead_msg.contains("Wilson") ) {
                SpannableString spannableString = new SpannableString(lead_msg);
                ForegroundColorSpan foregroundColorSpan01 = new ForegroundColorSpan(getResources().getColor(R.color.color_9933));
                // The first 11 characters (or the whole text, if shorter) take color_9933 and the
                // rest a second colour: color_red
                // when the text contains "Wilson", titleTextRightColor otherwise. Example: a
                // 15-character message colours characters 0 to 10 and 11 to 14. The spans are
                // appended to whatever text tv_lead_model already holds.
                spannableString.setSpan(foregroundColorSpan01, 0, Math.min(11, lead_msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan02 = new ForegroundColorSpan(getResources().getColor(R.color.color_red));
                spannableString.setSpan(foregroundColorSpan02, Math.min(11, lead_msg.length()), lead_msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_lead_model.append(spannableString);
            } else {
                SpannableString spannableString = new SpannableString(lead_msg);
                ForegroundColorSpan foregroundColorSpan01 = new ForegroundColorSpan(getResources().getColor(R.color.color_9933));
                spannableString.setSpan(foregroundColorSpan01, 0, Math.min(11, lead_msg.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan02 = new ForegroundColorSpan(getResources().getColor(R.color.titleTextRightColor));
                spannableString.setSpan(foregroundColorSpan02, Math.min(11, lead_msg.length()), lead_msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_lead_model.append(spannableString);
            }
        } else {
            tv_lead_model.setVisibility(View.GONE);
        }
        //设置发起人信息
        tv_origin.setText(app_name);
        String hospital = hospital_name + StringUtils.inParentheses(dept_name);

        tv_hospital.setText(hospital);
        // The doctor line is the name, a space, then the phone number with a MycallSpan over its
        // full length. LinkMovementMethod is what routes taps in the text to clickable spans, and
        // the highlight colour sets the pressed look to gray.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(doctor_name);
        ssb.append(" ");
        SpannableString ss = new SpannableString(doctor_phone);
        MycallSpan span = new MycallSpan(doctor_phone, ShenHeXinDianPingGuTiJiaoActivity.this);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_doctor.setMovementMethod(LinkMovementMethod.getInstance());
        tv_doctor.setHighlightColor(getResources().getColor(R.color.gray));
        ssb.append(ss);
        tv_doctor.setText(ssb);

        tv_ecg.setText(ecg_num);
        tv_shangchuan_time = (TextView) findViewById(R.id.tv_shangchuan_time);
        // The elapsed label and its ticker start only when request_time exists. Handler message 2
        // then reschedules itself every second until onDestroy removes it. Example: an upload 3725
        // seconds ago passes 3725 to DateUtil.timeConversion.
        if ( !TextUtils.isEmpty(request_time) ) {
            tv_shangchuan_time.setText("上传时间：" + StringUtils.getNewTime(request_time));
            //上传时间距离当前的时间差
            uploud_time_millis = DateUtil.parseTimeStamp(request_time, "yyyy-MM-dd HH:mm:ss");
            int millis = getTimeNowToUploud();
            tv_uploudtime_to_now.setText("（已过去" + DateUtil.timeConversion(millis) + "）");
            handler.sendEmptyMessageDelayed(2, 1000);
        }
        tv_pinggu_time = (TextView) findViewById(R.id.tv_pinggu_time);
        // diag_time and name are checked only for null, so an empty string still writes the label
        // prefix.
        if ( diag_time != null ) {
            tv_pinggu_time.setText("评估时间：" + StringUtils.getNewTime(diag_time));
        }
        tv_pinggu_yisheng = (TextView) findViewById(R.id.tv_pinggu_yisheng);
        if ( name != null ) {
            tv_pinggu_yisheng.setText(name);
        }
        ll_jibenxinxi = (LinearLayout) findViewById(R.id.ll_jibenxinxi);
        // Routes the editor's touch events to onTouch below.
        et_neirong.setOnTouchListener(this);
    }

    /**
     * Whole seconds since the upload instant, truncated by the integer division. Example: 90 500
     * ms of difference gives 90. A request_time later than the device clock gives a negative
     * count.
     */
    private int getTimeNowToUploud() {
        long currentTimeMillis = System.currentTimeMillis();
        int tolastTime = (int) ((currentTimeMillis - uploud_time_millis) / 1000);
        return tolastTime;
    }

    /**
     * While a finger is on et_neirong, asks the parent not to intercept touch events, so the
     * gesture stays with the editor inside an enclosing scrolling layout; ACTION_UP withdraws the
     * request. Returning false lets the editor still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ( v.getId() == R.id.et_neirong ) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ( (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ) {

                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Wires every interactive view. The three emergency checkboxes act as an exclusive group:
     * checking one unchecks the others, which runs their unchecked branches too, and each branch
     * updates emergency and its fixed sentences in the editor. The method ends by relabelling for
     * task_type "13".
     */
    private void initListener() {
        rl_measurePara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SetMeasureParaActivity with the current parameter JSON under REQUEST. The
                // row is disabled while getMeasurePara receives status false.
                if ( CleckFastUtils.isNotFastClick() ) {
                    Intent intent = new Intent(ShenHeXinDianPingGuTiJiaoActivity.this, SetMeasureParaActivity.class);
                    intent.putExtra("avg_heart_rate", avg_heart_rate);
                    intent.putExtra("ecg_id", ecg_id);
                    intent.putExtra("task_type", task_type);
                    startActivityForResult(intent, REQUEST);
                }

            }
        });
        tv_yanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the extension, then clears QingDanActivity.is_first_count_down so the
                // receiver never shows tv_yanshi again. It restarts CountDownService by stopping
                // it, sleeping 200 ms on the main thread, then starting it. The restart does not
                // wait for the extend_task reply.
                if ( CleckFastUtils.isNotFastClick() ) {
                    countDown();
                    QingDanActivity.is_first_count_down = false;
                    tv_yanshi.setVisibility(View.GONE);
                    tv_count_down.setTextColor(Color.parseColor("#02befd"));
                    Intent countDownService = new Intent(ShenHeXinDianPingGuTiJiaoActivity.this, CountDownService.class);
                    Log.e("TAG", "ShenHeXinDianPingGuTiJiaoActivity:stopService");
                    stopService(countDownService);
                    SystemClock.sleep(200);
                    startService(countDownService);
                }

            }
        });
        cb_weiji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking the other two first runs their own listeners if they were checked.
                // Since cb_weiji already reads as checked at that point, neither listener resets
                // emergency, and the branch of cb_wufapinggu empties the editor. Example: moving
                // from cb_wufapinggu to cb_weiji leaves only the 120 sentence in the text.
                if ( b ) {
                    cb_wufapinggu.setChecked(false);
                    cb_yujing.setChecked(false);
                    ll_wufapinggu.setVisibility(View.GONE);
                    ll_changyongshuyu.setVisibility(View.VISIBLE);
                    ll_jishutianjian.setVisibility(View.VISIBLE);
                    btn_pinggumuban.setVisibility(View.VISIBLE);
                    emergency = "3";
                    String s = et_neirong.getText().toString().trim();
                    String s1;
                    // The 120 sentence is added once: alone to empty text, otherwise on a new line
                    // unless already present. Example: "ST changes" becomes "ST
                    // changes\n请立即就医或拨打120急救电话".
                    if ( "".equals(s) ) {
                        s1 = "请立即就医或拨打120急救电话";
                    } else {
                        if ( !s.contains("请立即就医或拨打120急救电话") ) {
                            s1 = s + "\n请立即就医或拨打120急救电话";
                        } else {
                            s1 = s;
                        }
                    }
                    String replace = s1.replace("\n\n", "\n");
                    et_neirong.setText(replace);
                } else {
                    // Removes every occurrence of the sentence and collapses doubled newlines
                    // once. emergency returns to "1" only when no other box is checked, which
                    // keeps the code that a newly checked box has taken over.
                    String s = et_neirong.getText().toString().trim();
                    String s1;
                    if ( s.contains("请立即就医或拨打120急救电话") ) {
                        s1 = s.replace("请立即就医或拨打120急救电话", "");
                    } else {
                        s1 = s;
                    }
                    String replace = s1.replace("\n\n", "\n");
                    et_neirong.setText(replace);
                    if ( !cb_wufapinggu.isChecked() && !cb_yujing.isChecked() ) {
                        emergency = "1";
                    }
                }
            }
        });
        cb_wufapinggu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Shows only the reason panel and hides the template button. Unchecking cb_weiji
                // or cb_yujing from here still strips their fixed sentences from the editor, and
                // the reason picker's confirm later replaces the whole text.
                if ( b ) {
                    cb_weiji.setChecked(false);
                    cb_yujing.setChecked(false);
                    ll_wufapinggu.setVisibility(View.VISIBLE);
                    ll_changyongshuyu.setVisibility(View.GONE);
                    ll_jishutianjian.setVisibility(View.GONE);
                    ll_yujin.setVisibility(View.GONE);
                    btn_pinggumuban.setVisibility(View.GONE);
                    emergency = "4";
                } else {
                    // Leaving cb_wufapinggu always empties the editor and resets xuhao. Checked
                    // reason items are not cleared, so they stay selected the next time the picker
                    // opens.
                    ll_wufapinggu.setVisibility(View.GONE);
                    ll_changyongshuyu.setVisibility(View.VISIBLE);
                    ll_jishutianjian.setVisibility(View.VISIBLE);
                    btn_pinggumuban.setVisibility(View.VISIBLE);
                    xuhao = 0;
                    if ( !cb_weiji.isChecked() && !cb_yujing.isChecked() ) {
                        emergency = "1";
                    }
                    et_neirong.setText("");
                }
            }
        });

        cb_yujing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only shows ll_yujin; a warning phrase enters the text later through its picker.
                if ( b ) {
                    cb_wufapinggu.setChecked(false);
                    cb_weiji.setChecked(false);
                    ll_wufapinggu.setVisibility(View.GONE);
                    ll_changyongshuyu.setVisibility(View.VISIBLE);
                    ll_jishutianjian.setVisibility(View.VISIBLE);
                    ll_yujin.setVisibility(View.VISIBLE);
                    btn_pinggumuban.setVisibility(View.VISIBLE);
                    emergency = "2";
                } else {
                    // Strips both fixed phrases the warning picker can insert, then collapses
                    // doubled newlines once. Example: "A\n建议就医进一步检查\n" trims to "A\n建议就医进一步检查",
                    // loses the phrase and becomes "A\n". The selection in datas_yujing is kept.
                    ll_yujin.setVisibility(View.GONE);
                    String s = et_neirong.getText().toString().trim();
                    String s1;
                    String s2;
                    if ( s.contains("请结合临床，及时就医") ) {
                        s1 = s.replace("请结合临床，及时就医", "");
                    } else {
                        s1 = s;
                    }
                    if ( s1.contains("建议就医进一步检查") ) {
                        s2 = s1.replace("建议就医进一步检查", "");
                    } else {
                        s2 = s1;
                    }
                    String replace = s2.replace("\n\n", "\n");
                    et_neirong.setText(replace);
                    if ( !cb_weiji.isChecked() && !cb_wufapinggu.isChecked() && !cb_yujing.isChecked() ) {
                        emergency = "1";
                    }
                }
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses empty trimmed text with a toast. Otherwise it opens the confirmation
                // dialog, whose title and button text depend on task_type "13"; nothing is sent
                // until that dialog is confirmed.
                if ( CleckFastUtils.isNotFastClick() ) {
                    String trim = et_neirong.getText().toString().trim();
                    if ( "".equals(trim) ) {
                        Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, "评估内容为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        if ( isFinishing() ) {
                            return;
                        }
                        if ( "13".equals(task_type) ) {
                            showDialogConfirm("质控结果", et_neirong.getText().toString().trim(), "提交质控");
                        } else {

                            showDialogConfirm("审核结果", et_neirong.getText().toString().trim(), "提交审核");
                        }
                    }
                }
            }
        });

        //跳转到评估模板
        btn_pinggumuban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the template screen under request code 678. Its result either appends
                // phrases from the zhengzhuang extra or, with result code 678, closes this screen
                // too.
                Intent intent = new Intent(ShenHeXinDianPingGuTiJiaoActivity.this, QiangDanpingGuMuBanActivity.class);
                intent.putExtra("task_type", task_type);
                intent.putExtra("task_id", task_id);
                intent.putExtra("ecg_id", ecg_id);
                startActivityForResult(intent, 678);
            }
        });
        //常用术语弹框
        ll_changyongshuyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each picker reads its adapter field when it opens; before the template load
                // succeeds that field is null and the list shows no rows.
                showPopWindow_ChangYongShuYu();
            }
        });
        //技术条件弹框
        ll_jishutianjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow_JiShuTiaoJian();
            }
        });

        //预警弹框
        ll_yujin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow_YuJing();
            }
        });
        //无法评估弹框
        ll_wufapinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow_WuFaPingGu();
            }
        });

        //跳转到会员基本信息
        ll_jibenxinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( CleckFastUtils.isNotFastClick() ) {
                    Intent intent = new Intent(ShenHeXinDianPingGuTiJiaoActivity.this, HuiYuanJiBenXinXiActivity.class);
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

        // For task_type "13" the submit button, title and verification fields are relabelled and
        // shown. This runs after initView, so it overrides the initial button text, but a later
        // getMeasurePara success writes the default text back.
        if ( "13".equals(task_type) ) {
            tv_commit.setText("提交质控");
            tv_titlename.setText("修改审核内容");
            tv_shenhe_time.setVisibility(View.VISIBLE);
            ll_shenhe_yisheng.setVisibility(View.VISIBLE);
            tv_shenhe_yisheng.setText(verify_name);
            tv_shenhe_time.setText("审核时间：" + StringUtils.getNewTime(verify_time));
        }
    }

    /**
     * Sends the edited result for task_type "13" as method qc_ecg_result, keyed by ecg_id rather
     * than task_id. The form carries the user token, the emergency code, the trimmed text and,
     * when present, the parameter JSON. A fresh loading dialog blocks the screen until the reply,
     * and a network error only toasts and leaves the screen open for another try.
     */
    private void checkedEcg() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "aidoctor.qc_ecg_result");
        map.put("user_id", IpAddressUtils.getToken(ShenHeXinDianPingGuTiJiaoActivity.this));
        map.put("ecg_id", ecg_id);
        map.put("emergency", emergency);
        map.put("diagnosis", et_neirong.getText().toString().trim());
        if ( !TextUtils.isEmpty(avg_heart_rate) ) {
            map.put("measure_para", avg_heart_rate);
        }
        initDialog();
        loadDialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(IpAddressUtils.getAddress());
        postFormBuilder.params(map).build().execute(new Callback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if ( loadDialog != null ) {
                    loadDialog.dismiss();
                }
                //网络异常时
                Log.e("TAG", "网络异常" + call.toString());
                Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                if ( loadDialog != null ) {
                    loadDialog.dismiss();
                }
                String result = response.toString();
                xuhao = 0;
                Log.e("TAG", "质控心电完成返回" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    boolean status = jsonObject.optBoolean("status");
                    if ( status ) {
                        // Success and a server refusal both end with RESULT_OK and finish; the
                        // refusal does so only after its alert is acknowledged.
                        setResult(RESULT_OK);
                        Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, "修改后的审核结果已提交成功。", Toast.LENGTH_SHORT).show();
                        interceptEvents();
                        finish();
                    } else {
                        if ( isFinishing() ) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShenHeXinDianPingGuTiJiaoActivity.this).setTitle("提示").setMessage("" + msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        // setCancelable(false) on the shown dialog leaves its button, which
                        // finishes the screen, as the only way to close it.
                        builder.show().setCancelable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    //无法评估
    private void showPopWindow_WuFaPingGu() {
        // Multi-select picker in which a row tap flips that reason's checked flag. Confirm numbers
        // the checked reasons and replaces the whole editor text with one generated sentence; with
        // nothing checked it toasts and the dialog stays open.
        final Dialog dialog = new Dialog(ShenHeXinDianPingGuTiJiaoActivity.this, R.style.common_dialog);

        View view = LayoutInflater.from(ShenHeXinDianPingGuTiJiaoActivity.this).inflate(R.layout.dialog_pinggumuban_cysy, null, true);
        dialog.setContentView(view);
        ListView lv_cysy = (ListView) view.findViewById(R.id.lv_cysy);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("点击选择无法评估的原因");
        lv_cysy.setAdapter(wuFaPingGuAdapter);
        lv_cysy.requestDisallowInterceptTouchEvent(false);
        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TAG", "view:" + view.toString() + "id:" + l + "position:" + i);
                if ( datas_wufapinggu.get(i).isChecked() ) {
                    datas_wufapinggu.get(i).setChecked(false);
                } else {
                    datas_wufapinggu.get(i).setChecked(true);
                }
                wuFaPingGuAdapter.notifyDataSetChanged();
            }
        });
        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        TextView tv_left = (TextView) ll_button.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xuhao = 0;
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Numbering uses the xuhao field, so it starts at 1 only because every exit resets
                // the field to 0. When the list holds a single reason, the checked item ends in
                // "。"; otherwise each checked item becomes "n、name；". Example: reasons A and B
                // checked out of three give "1、A；2、B；".
                String s = "";
                for ( int i = 0; i < datas_wufapinggu.size(); i++ ) {
                    if ( datas_wufapinggu.get(i).isChecked() ) {
                        if ( datas_wufapinggu.size() == 1 ) {
                            s += datas_wufapinggu.get(i).getDiag_name() + "。";
                        } else {
                            ++xuhao;
                            s += xuhao + "、" + datas_wufapinggu.get(i).getDiag_name() + "；";
                        }
                    }
                }
                if ( !s.equals("") ) {
                    // A single numbered item loses its "1、" prefix, and substring drops the final
                    // "；" or "。". Example: "1、A；" becomes "A；" and then "A", while "1、A；2、B；"
                    // keeps its numbers and becomes "1、A；2、B" inside the fixed sentence.
                    if ( !s.contains("2、") && s.contains("1、") ) {
                        s = s.replace("1、", "");
                    }
                    String s1 = "上传的心电数据无法评估，平台免费赠送一次心电评估。可能原因：" + (s.substring(0, s.length() - 1)) + "。请确认是否正确穿戴后再采集上传心电图。";
                    String replace = s1.replace("\n\n", "\n");

                    et_neirong.setText(replace);

                    xuhao = 0;
                    dialog.dismiss();
                } else {
                    xuhao = 0;
                    Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, "请至少选择一个原因。", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
        // Window attributes change after show. Zero decor padding, MATCH_PARENT width and bottom
        // gravity turn the dialog into a full-width sheet at the screen's bottom edge, and every
        // picker uses the same layout.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    /**
     * Casts rl_content, so the layout's shenhe_content view must be an InterceptRelayout, or this
     * throws ClassCastException; it then sets its no-click flag. It runs on each submission
     * success and in each timeout dialog's button.
     */
    private void interceptEvents() {
        InterceptRelayout interceptLinearlayout = (InterceptRelayout) rl_content;
        interceptLinearlayout.setNoClick(true);
    }


    /**
     * Single-select picker over the two fixed warning phrases, where a tap checks only that row.
     * Confirm appends the checked phrase to the editor on a new line, and cancel keeps the
     * selection. Example: text "A" with the second phrase checked becomes "A\n建议就医进一步检查\n", while
     * with none checked only a trailing newline is added.
     */
    private void showPopWindow_YuJing() {
        final Dialog dialog = new Dialog(ShenHeXinDianPingGuTiJiaoActivity.this, R.style.common_dialog);

        View view = LayoutInflater.from(ShenHeXinDianPingGuTiJiaoActivity.this).inflate(R.layout.dialog_pinggumuban_cysy, null, true);
        dialog.setContentView(view);
        ListView lv_cysy = (ListView) view.findViewById(R.id.lv_cysy);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("点击选择预警的原因");
        lv_cysy.setAdapter(yuJingAdapter);
        lv_cysy.requestDisallowInterceptTouchEvent(false);

        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TAG", "view:" + view.toString() + "id:" + l + "position:" + i);
                for ( int j = 0; j < datas_yujing.size(); j++ ) {
                    datas_yujing.get(j).setChecked(false);
                }
                datas_yujing.get(i).setChecked(true);
                yuJingAdapter.notifyDataSetChanged();
            }
        });
        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        TextView tv_left = (TextView) ll_button.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                for ( int i = 0; i < datas_yujing.size(); i++ ) {
                    if ( datas_yujing.get(i).isChecked() ) {
                        s += datas_yujing.get(i).getDiag_name() + "\n";
                    }
                }
                // When the trimmed editor is empty, the selection becomes the whole text without a
                // leading newline.
                String s2 = et_neirong.getText().toString().trim();
                if ( "".equals(s2) ) {

                    et_neirong.setText(s.replace("\n\n", "\n"));
                } else {
                    String replace = (s2 + "\n" + s).replace("\n\n", "\n");
                    et_neirong.setText(replace);
                }
                dialog.dismiss();

            }
        });

        dialog.show();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    //技术条件弹框
    private void showPopWindow_JiShuTiaoJian() {
        // Same single-select pattern as the warning picker, over datas_jishutiaojian. The chosen
        // phrase stays selected on later openings, because its flags are cleared only when the
        // templates reload.
        final Dialog dialog = new Dialog(ShenHeXinDianPingGuTiJiaoActivity.this, R.style.common_dialog);

        View view = LayoutInflater.from(ShenHeXinDianPingGuTiJiaoActivity.this).inflate(R.layout.dialog_pinggumuban_cysy, null, true);
        dialog.setContentView(view);
        ListView lv_cysy = (ListView) view.findViewById(R.id.lv_cysy);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("选择窦性心律");
        lv_cysy.setAdapter(jiShuTiaoJianAdapter);
        lv_cysy.requestDisallowInterceptTouchEvent(false);

        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TAG", "view:" + view.toString() + "id:" + l + "position:" + i);
                for ( int j = 0; j < datas_jishutiaojian.size(); j++ ) {
                    datas_jishutiaojian.get(j).setChecked(false);
                }
                datas_jishutiaojian.get(i).setChecked(true);
                jiShuTiaoJianAdapter.notifyDataSetChanged();
            }
        });
        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        TextView tv_left = (TextView) ll_button.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                for ( int i = 0; i < datas_jishutiaojian.size(); i++ ) {
                    if ( datas_jishutiaojian.get(i).isChecked() ) {
                        s += datas_jishutiaojian.get(i).getDiag_name() + "\n";
                    }
                }
                String s2 = et_neirong.getText().toString().trim();
                if ( "".equals(s2) ) {

                    et_neirong.setText(s.replace("\n\n", "\n"));
                } else {
                    String replace = (s2 + "\n" + s).replace("\n\n", "\n");
                    et_neirong.setText(replace);
                }
                dialog.dismiss();

            }
        });

        dialog.show();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    // 常用术语弹框
    private void showPopWindow_ChangYongShuYu() {
        // Single-select over datas_changyongshuyu, confirming the same way as the other phrase
        // pickers. Here the content view is attached after the listeners are set, just before
        // show, with the same result.
        final Dialog dialog = new Dialog(ShenHeXinDianPingGuTiJiaoActivity.this, R.style.common_dialog);
        View view = LayoutInflater.from(ShenHeXinDianPingGuTiJiaoActivity.this).inflate(R.layout.dialog_pinggumuban_cysy, null);

        ListView lv_cysy = (ListView) view.findViewById(R.id.lv_cysy);
        lv_cysy.setAdapter(changYongShuYuAdapter);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("选择常用术语");
        lv_cysy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for ( int j = 0; j < datas_changyongshuyu.size(); j++ ) {
                    datas_changyongshuyu.get(j).setChecked(false);
                }
                // The position can index the field list directly, because the adapter maps each
                // position straight onto it with no headers.
                datas_changyongshuyu.get(i).setChecked(true);

                changYongShuYuAdapter.notifyDataSetChanged();
            }
        });
        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        TextView tv_left = (TextView) ll_button.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) ll_button.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "";
                for ( int i = 0; i < datas_changyongshuyu.size(); i++ ) {
                    if ( datas_changyongshuyu.get(i).isChecked() ) {
                        s += datas_changyongshuyu.get(i).getDiag_name() + "\n";
                    }
                }
                String s2 = et_neirong.getText().toString().trim();
                if ( "".equals(s2) ) {

                    et_neirong.setText(s.replace("\n\n", "\n"));
                } else {
                    String replace = (s2 + "\n" + s).replace("\n\n", "\n");
                    et_neirong.setText(replace);
                }

                dialog.dismiss();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == 0 && resultCode == RESULT_OK ) {
            setResult(RESULT_OK);
            finish();
        } else if ( requestCode == 0 && resultCode == 20 ) {
            setResult(20);
            finish();
        } else if ( requestCode == 678 && resultCode == RESULT_OK ) {
            // Template phrases come back in zhengzhuang, and a null or empty value adds nothing.
            // Otherwise they become the whole text of an empty editor, or are appended on a new
            // line with doubled newlines collapsed once.
            String zhengzhuang = data.getStringExtra("zhengzhuang");
            if ( zhengzhuang != null ) {
                if ( zhengzhuang.length() > 0 ) {
                    String s = et_neirong.getText().toString().trim();
                    if ( "".equals(s) ) {
                        et_neirong.setText(zhengzhuang.replace("\n\n", "\n"));
                    } else {
                        String replace = (s + "\n" + zhengzhuang).replace("\n\n", "\n");
                        et_neirong.setText(replace);
                    }
                }
            }
        } else if ( requestCode == 678 && resultCode == 678 ) {
            // Result code 678 from the template screen closes this screen too, with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if ( requestCode == REQUEST && resultCode == RESULT_OK ) {
            // The local variable shadows the field. Only a non-empty value replaces
            // this.avg_heart_rate, is parsed again and relabels the heart-rate and PR views; the
            // submit button is not touched here.
            String avg_heart_rate = data.getStringExtra("avg_heart_rate");
            if ( !TextUtils.isEmpty(avg_heart_rate) ) {
                this.avg_heart_rate = avg_heart_rate;
                measureParaBean = new Gson().fromJson(this.avg_heart_rate, MeasureParaBean.DataBean.class);
                avgHeartRate = measureParaBean.getAvgHeartRate();
                pr = measureParaBean.getPRInt();
                if ( !TextUtils.isEmpty(avgHeartRate) ) {
                    tv_heart.setText(avgHeartRate + "bpm；");
                } else {
                    tv_heart.setText("无；");
                }
                if ( !TextUtils.isEmpty(pr) ) {
                    tv_pr.setText(pr + "ms");
                } else {
                    tv_pr.setText("无");
                }
            }

        }

    }

    /**
     * Submits for every task_type except "13" as method ecg_result, keyed by task_id; apart from
     * that key and the method, the form matches the one checkedEcg builds. The loading dialog is
     * dismissed in onError and in the finally block of onResponse, so it closes even after a JSON
     * error.
     */
    private void tijiao() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "aidoctor.ecg_result");
        map.put("user_id", IpAddressUtils.getToken(ShenHeXinDianPingGuTiJiaoActivity.this));
        map.put("task_id", task_id);
        map.put("emergency", emergency);
        map.put("diagnosis", et_neirong.getText().toString().trim());
        if ( !TextUtils.isEmpty(avg_heart_rate) ) {
            map.put("measure_para", avg_heart_rate);
        }
        Log.e("TAG", "measureParaBean:" + avg_heart_rate);
        initDialog();
        loadDialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(IpAddressUtils.getAddress());
        postFormBuilder.params(map).build().execute(new Callback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if ( loadDialog != null ) {
                    loadDialog.dismiss();
                }
                //网络异常时
                Log.e("TAG", "网络异常" + call.toString());
                Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                String result = response.toString();
                xuhao = 0;
                Log.e("TAG", "抢单完成返回" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    boolean status = jsonObject.optBoolean("status");
                    if ( status ) {
                        setResult(RESULT_OK);
                        Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, "修改后的审核结果已提交成功。", Toast.LENGTH_SHORT).show();
                        interceptEvents();
                        finish();
                    } else {

                        // The timeout wording is chosen by task_type: "12", "13" and "7" each have
                        // their own text, and any other value falls back to the last one.
                        String recoryDate = "";
                        if ( "12".equals(task_type) ) {
                            recoryDate = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        } else if ( "13".equals(task_type) ) {
                            recoryDate = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        } else if ( "7".equals(task_type) ) {
                            recoryDate = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        } else {
                            recoryDate = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        }

                        // Every failed submission releases the ECG through recoverEcg, whatever msg
                        // says. The msg text only selects which dialog message is shown.
                        recoverEcg();
                        // Only the exact msg "用时超过规定" shows the fixed timeout wording, and any
                        // other msg is shown as sent. optString returns "" for a missing key, so
                        // "" + msg then shows empty text.
                        if ( "用时超过规定".equals("" + msg) ) {
                            // No dialog is shown once the activity is finishing; recoverEcg has
                            // been sent either way.
                            if ( isFinishing() ) {
                                return;
                            }
                            timer = new TimerDialog(ShenHeXinDianPingGuTiJiaoActivity.this);
                            timer.setTitle("提示");
                            timer.setMessage(recoryDate);
                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    timer.dismiss();
                                    interceptEvents();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 6);
                            timer.show();
                            timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);

                        } else {
                            if ( isFinishing() ) {
                                return;
                            }
                            timer = new TimerDialog(ShenHeXinDianPingGuTiJiaoActivity.this);
                            timer.setTitle("提示");
                            timer.setMessage("" + msg);
                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    timer.dismiss();
                                    interceptEvents();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 6);
                            timer.show();
                            timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if ( loadDialog != null ) {
                        loadDialog.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Rows for datas_wufapinggu built from item_qiangdan_pinggu. Count and items are read from the
     * outer field on each call, so the adapter follows any reassignment of that list.
     */
    class WuFaPingGuAdapter extends BaseAdapter {


        @Override
        public int getCount() {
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
            ViewHolder viewHolder;
            View view;
            // Inflates a row only when no recycled view is offered, and keeps its child views in a
            // ViewHolder tag. A recycled row gets its text and icon set again, so no state carries
            // over between positions.
            if ( convertView == null ) {
                viewHolder = new ViewHolder();
                view = View.inflate(ShenHeXinDianPingGuTiJiaoActivity.this, R.layout.item_qiangdan_pinggu, null);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.cb_isSelect = (ImageView) view.findViewById(R.id.cb_isSelect);
                viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_content.setText(datas_wufapinggu.get(position).getDiag_name());
            // The ImageView background shows xuanzhong for a checked item and moren otherwise, and
            // this is the only visible mark of selection.
            if ( datas_wufapinggu.get(position).isChecked() ) {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }

    }

    /**
     * Rows for the two fixed phrases in datas_yujing, built the same way as the reason rows.
     */
    class YuJingAdapter extends BaseAdapter {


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
            ViewHolder viewHolder;
            View view;
            if ( convertView == null ) {
                viewHolder = new ViewHolder();
                view = View.inflate(ShenHeXinDianPingGuTiJiaoActivity.this, R.layout.item_qiangdan_pinggu, null);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.cb_isSelect = (ImageView) view.findViewById(R.id.cb_isSelect);
                viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_content.setText(datas_yujing.get(position).getDiag_name());
            if ( datas_yujing.get(position).isChecked() ) {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }

    }

    /**
     * Rows for datas_jishutiaojian, following the same pattern as the other pickers.
     */
    class JiShuTiaoJianAdapter extends BaseAdapter {


        @Override
        public int getCount() {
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
            ViewHolder viewHolder;
            View view;
            if ( convertView == null ) {
                viewHolder = new ViewHolder();
                view = View.inflate(ShenHeXinDianPingGuTiJiaoActivity.this, R.layout.item_qiangdan_pinggu, null);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.cb_isSelect = (ImageView) view.findViewById(R.id.cb_isSelect);
                viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_content.setText(datas_jishutiaojian.get(position).getDiag_name());

            if ( datas_jishutiaojian.get(position).isChecked() ) {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }

    }

    /**
     * Rows for datas_changyongshuyu, following the same pattern as the other pickers.
     */
    class ChangYongShuYuAdapter extends BaseAdapter {


        @Override
        public int getCount() {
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
            ViewHolder viewHolder;
            View view;
            if ( convertView == null ) {
                viewHolder = new ViewHolder();
                view = View.inflate(ShenHeXinDianPingGuTiJiaoActivity.this, R.layout.item_qiangdan_pinggu, null);
                viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                viewHolder.cb_isSelect = (ImageView) view.findViewById(R.id.cb_isSelect);
                viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.tv_content.setText(datas_changyongshuyu.get(position).getDiag_name());
            if ( datas_changyongshuyu.get(position).isChecked() ) {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                viewHolder.cb_isSelect.setBackgroundResource(R.mipmap.moren);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView cb_isSelect;
            RelativeLayout rl_item;
        }

    }

    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views. Message 1 reruns getMeasurePara, message 2 refreshes the elapsed label and requeues
     * itself one second later, and CHECK_NOTICE writes the remark labels. onDestroy removes every
     * pending message, which stops both loops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case 1:
                    getMeasurePara();
                    break;
                case 2:
                    int timeNowToUploud = getTimeNowToUploud();
                    tv_uploudtime_to_now.setText("（已过去" + DateUtil.timeConversion(timeNowToUploud) + "）");
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case CHECK_NOTICE:
                    // notice_details may be "" and still gets the label prefix.
                    noticeDetails.setText("备注：" + notice_details);
                    // notice_sum is "0" when the list is empty and the count otherwise. It keeps
                    // its previous value, initially "", when the server returns a false status.
                    if ( !"".equals(notice_sum) ) {
                        noticeSum.setText( notice_sum + "条");
                    } else {
                        noticeSum.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * Removes pending handler messages first, so no retry or tick fires afterwards. It then
     * unregisters the receiver from initView, dismisses both dialogs and drops the
     * CountDownApplication entry added in onCreate.
     */
    @Override
    protected void onDestroy() {
        if ( handler != null ) {
            handler.removeCallbacksAndMessages(null);
        }
        if ( countDownReceiver != null ) {
            unregisterReceiver(countDownReceiver);
        }
        if ( loadDialog != null ) {
            loadDialog.dismiss();
        }
        if ( timer != null ) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(ShenHeXinDianPingGuTiJiaoActivity.this);
        super.onDestroy();
    }


    /*
   如果发现将要超时，延时
    */
    private void countDown() {

        // Asks the server to extend the task. A false status is handled like expiry: the ECG is
        // released through recoverEcg, and a timeout dialog closes the screen with RESULT_OK. A
        // true status changes nothing here, and an unparsable reply returns silently after
        // logging.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.extend_task")
                .addParams("user_id", IpAddressUtils.getToken(ShenHeXinDianPingGuTiJiaoActivity.this))
                .addParams("task_id", task_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ShenHeXinDianPingGuTiJiaoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String result = response.toString();
                        Log.e("TAG", "延时心电返回" + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        boolean status = jsonObject.optBoolean("status");
                        if ( !status ) {
                            //延时失败返回超时的处提示对话框
                            String recoryDate = "";
                            if ( "12".equals(task_type) ) {
                                recoryDate = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else if ( "13".equals(task_type) ) {
                                recoryDate = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else if ( "7".equals(task_type) ) {
                                recoryDate = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else {
                                recoryDate = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            }

                            recoverEcg();
                            if ( isFinishing() ) {
                                return;
                            }
                            timer = new TimerDialog(ShenHeXinDianPingGuTiJiaoActivity.this);
                            timer.setTitle("提示");
                            timer.setMessage(recoryDate);
                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    timer.dismiss();
                                    interceptEvents();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 6);
                            timer.show();
                            timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                        }
                    }
                });
    }

    /**
     * Sends ecg_recovery for this ecg_id and ignores both the reply and any error. Callers carry
     * on at once, without knowing whether the release went through.
     */
    private void recoverEcg() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(ShenHeXinDianPingGuTiJiaoActivity.this))
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(okhttp3.Response response, int id) throws Exception {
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

    class CountDownReceiver extends BroadcastReceiver {

        /**
         * Handles the CountDown_service broadcast: time is the display text, time_int the
         * remaining count (360 when absent), and onFinish marks expiry. A broadcast with empty
         * time is ignored entirely, even when onFinish is set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            if ( !TextUtils.isEmpty(time) ) {
                tv_count_down.setText(time);
                // On expiry the task is released through recoverEcg before the dialog shows. The
                // button then opens MainActivity instead of finishing this screen.
                if ( onFinish ) {
                    tv_yanshi.setVisibility(View.GONE);
                    String recoryDate = "";
                    if ( "12".equals(task_type) ) {
                        recoryDate = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ( "13".equals(task_type) ) {
                        recoryDate = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ( "7".equals(task_type) ) {
                        recoryDate = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else {
                        recoryDate = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    }

                    recoverEcg();
                    if ( isFinishing() ) {
                        return;
                    }
                    timer = new TimerDialog(ShenHeXinDianPingGuTiJiaoActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(recoryDate);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            timer.dismiss();
                            interceptEvents();
                            ShenHeXinDianPingGuTiJiaoActivity.this.setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setClass(ShenHeXinDianPingGuTiJiaoActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);

                } else {
                    // Colour and button rule by remaining count: above 30 the text is blue and the
                    // button hidden. From 10 to 30 it is red, and the button shows only while
                    // QingDanActivity.is_first_count_down is true; below 10 it is red with the
                    // button hidden. Example: 25 with the flag set shows the button, 5 hides it
                    // and 31 turns blue.
                    if ( time_int <= 30 ) {
                        tv_count_down.setTextColor(Color.parseColor("#ff0000"));
                        if ( time_int < 10 ) {
                            tv_yanshi.setVisibility(View.GONE);

                        } else {
                            if ( QingDanActivity.is_first_count_down ) {
                                tv_yanshi.setVisibility(View.VISIBLE);
                            }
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
     * Shows the trimmed text for a last check before sending. Confirm dismisses the dialog first
     * and then submits through checkedEcg for task_type "13" or tijiao otherwise; cancel only
     * closes it.
     */
    private void showDialogConfirm(String title, String content, String buttontext) {
        View view = LayoutInflater.from(ShenHeXinDianPingGuTiJiaoActivity.this).inflate(R.layout.dialog_commit, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        final Dialog dialog = new Dialog(ShenHeXinDianPingGuTiJiaoActivity.this, R.style.common_dialog);
        dialog.setContentView(view);
        tv_title.setText("请确认您要提交的" + title);
        tv_content.setText(content);
        tv_confirm.setText(buttontext);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if ( "13".equals(task_type) ) {
                    checkedEcg();
                } else {

                    tijiao();
                }
            }
        });
        dialog.show();

    }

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

}
