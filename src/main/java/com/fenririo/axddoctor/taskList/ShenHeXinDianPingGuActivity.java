/*
 * Shows one ECG task for a doctor to audit or quality-check. Patient, uploader, assessment and
 * lead details arrive as Intent extras in onCreate, initView renders them, and initListener wires
 * the buttons. Background requests fill in the rest: getNoticeData refreshes the note views on
 * each onStart, and getMeasurePara re-asks the server while it reports status false and enables
 * approval once data arrives; a shared Handler applies these results and drives a one-second
 * elapsed-time ticker. Approving posts the result, rejecting opens a follow-up screen whose result
 * code 890 feeds values back, and giving up or timing out releases the ECG on the server. Unless
 * task_type is "13", a registered CountDownReceiver shows the task deadline and offers an
 * extension.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenririo.axddoctor.utils.status_utils.StateUtils;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.fenririo.axddoctor.utils.tools.InterceptRelayout;
import com.fenririo.axddoctor.widget.UploudEcgTipsDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has two modes chosen by task_type. "13" shows verifier details, turns the approve button into a
 * plain close button, hides cancel and registers no countdown receiver. Every other value runs the
 * audit flow with the deadline countdown.
 */
public class ShenHeXinDianPingGuActivity extends Activity {
    private TextView tv_count_down;
    private TextView tv_pinggu_fenlei;
    private TextView tv_pinggu_neirong;
    private TextView tv_pinggu_yisheng;
    private TextView tv_pinggu_time;
    private TextView tv_shenhe_yisheng;
    private LinearLayout ll_shenhe_yisheng;
    private TextView tv_shenhe_time;
    private TextView tv_shenhe_no;
    private TextView tv_shenhe_yes;
    private TextView tv_yanshi;
    private TextView tv_shangchuan_time;
    /**
     * Sent with the approve and extend requests, and forwarded to the reject screen only when
     * non-null.
     */
    private String task_id;
    private String member;
    private String pacemaker_ind;
    /**
     * Holds a code from "1" to "4". initView turns null, "" or "null" into "", and shenHeYes
     * refuses to submit while it is "".
     */
    private String emergency;

    private TextView tv_member_details;
    private String name;

    private String diag_time;

    private String urgen_name;
    private String urgen_phone;

    private LinearLayout ll_jibenxinxi;
    private String member_name;
    private String member_sex;
    private String member_age;
    private String member_idcard;
    private String member_birthday;
    private String member_phone;
    /**
     * Stays null when task_type is "13" because initView registers no receiver then, so onDestroy
     * must check it before unregistering.
     */
    private CountDownReceiver countDownReceiver;
    /**
     * Starts from the "remark_sum" extra and is replaced by getNoticeData when the server answers
     * with status true. notice_details is handled the same way.
     */
    private String notice_sum;
    private String notice_details;
    /**
     * Handler message id for refreshing the note views. It must differ from the ids 1 and 2 that
     * the same Handler uses for polling and the ticker.
     */
    private static final int CHECK_NOTICE = 238;
    @BindView(R.id.tv_remark_sum)
    TextView noticeSum;
    @BindView(R.id.tv_remark_details)
    TextView noticeDetails;
    @BindView(R.id.ll_remark)
    public LinearLayout remark;
    /**
     * Modal loading dialog built by initDialog, shown only by shenHeYes and dismissed by the
     * request callbacks and onDestroy.
     */
    private Dialog loadDialog;
    private TextView tv_origin;
    private TextView tv_hospital;
    private String hospital_name;
    private TextView tv_doctor;
    private TextView tv_ecg;
    private String doctor_name;
    private String doctor_phone;
    private TextView tv_zhengzhuang;
    private String task_type;
    private String verify_time;
    private String verify_name;
    private MediaPlayer mediaPlayer;
    private String med_history;
    private TextView tv_cancal;
    /**
     * Despite its name, after a successful getMeasurePara this holds the JSON form of the whole
     * measurement data object. It is sent as measure_para on approval and passed back through
     * results. Empty means the data is still missing.
     */
    private String avg_heart_rate;
    private String sss;
    private TextView tv_titlename;
    /**
     * Only passed through: read from extras, returned from the reject screen via code 890, and
     * written into backActivity's result and the reject Intent.
     */
    private String emergency_shoudong;
    /**
     * Set only from a reject-screen result, and put into backActivity's result only when
     * non-empty.
     */
    private String compare_emergency;
    private TextView tv_qiboqi;

    /**
     * Cast to InterceptRelayout wherever setNoClick(true) is called, so the layout's real_content
     * view must be of that type or those casts throw ClassCastException.
     */
    private RelativeLayout tv_content;
    private String dept_name;
    private String ecg_num;
    private String lead_msg;
    private String app_name;
    /**
     * Upload moment in epoch milliseconds, parsed from request_time. It stays 0 when request_time
     * is empty, and in that case the ticker that reads it is never started.
     */
    private long uploud_time_millis;
    private TextView tv_uploudtime_to_now;
    private String request_time;
    /**
     * Holds the most recent deadline or error dialog so that onDestroy can dismiss it. Each new
     * dialog replaces the reference to the earlier one.
     */
    private TimerDialog timer;
    private String ecg_id;


    /**
     * Builds the loading dialog with an animated image loaded through Glide. It cannot be
     * cancelled by back press or an outside tap, so only code dismisses it, which keeps the user
     * from acting while a submission is in flight.
     */
    private void initDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) inflate.findViewById(R.id.iv_gif);
        Glide.with(this).load(R.drawable.ys).into(iv_gif);
        loadDialog = new Dialog(this, R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(false);
        loadDialog.setContentView(inflate);
    }
    /**
     * Reads every extra before initView, because initView renders these fields at once and decides
     * from task_type and avg_heart_rate whether to register the receiver and start polling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateUtils.setDarkStatusBarText(this, true, R.color.titleColor);
        setContentView(R.layout.activity_shen_he_xin_dian_ping_gu);
        ButterKnife.bind(this);
        // Keeps the screen awake while the deadline countdown runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AxdDoctorApplication.getInstance2().addActivity(this);
        Window window = getWindow();
        // The translucent flag is cleared and system-bar drawing enabled so that setStatusBarColor
        // takes effect. That call exists only from API 21, hence the version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }
        // Paired with CountDownApplication.removeActivity in onDestroy.
        CountDownApplication.addActivity(this);
        ecg_id = getIntent().getStringExtra("ecg_id");
        phys_sign = getIntent().getStringExtra("phys_sign");
        task_id = getIntent().getStringExtra("task_id");
        member = getIntent().getStringExtra("member");
        pacemaker_ind = getIntent().getStringExtra("pacemaker_ind");
        emergency = getIntent().getStringExtra("emergency");
        diagnosis = getIntent().getStringExtra("diagnosis");
        request_time = getIntent().getStringExtra("request_time");
        diag_time = getIntent().getStringExtra("diag_time");
        name = getIntent().getStringExtra("name");

        member_name = getIntent().getStringExtra("member_name");
        member_birthday = getIntent().getStringExtra("member_birthday");
        member_age = getIntent().getStringExtra("member_age");
        member_sex = getIntent().getStringExtra("member_sex");
        member_idcard = getIntent().getStringExtra("member_idcard");
        member_phone = getIntent().getStringExtra("member_phone");
        urgen_name = getIntent().getStringExtra("urgen_name");
        urgen_phone = getIntent().getStringExtra("urgen_phone");
        task_type = getIntent().getStringExtra("task_type");
        verify_name = getIntent().getStringExtra("verify_name");
        verify_time = getIntent().getStringExtra("verify_time");

        med_history = getIntent().getStringExtra("med_history");

        avg_heart_rate = getIntent().getStringExtra("avg_heart_rate");
        sss = getIntent().getStringExtra("sss");
        emergency_shoudong = getIntent().getStringExtra("emergency_shoudong");
        references = getIntent().getStringExtra("references");
        doctor_name = getIntent().getStringExtra("doctor_name");
        doctor_phone = getIntent().getStringExtra("doctor_phone");
        app_name = getIntent().getStringExtra("app_name");
        hospital_name = getIntent().getStringExtra("hospital_name");
        dept_name = getIntent().getStringExtra("dept_name");
        ecg_num = getIntent().getStringExtra("ecg_num");
        // These two use the extra keys "remark_sum" and "remark_content", not the field names.
        // They only seed the note views until getNoticeData answers.
        notice_sum = getIntent().getStringExtra("remark_sum");
        notice_details = getIntent().getStringExtra("remark_content");
        lead_msg = getIntent().getStringExtra("lead_msg");

        // initDialog runs after initView, so a getMeasurePara started inside initView can answer
        // before or after the dialog exists. Its callback therefore checks loadDialog for null.
        initView();
        initDialog();

    }

    /**
     * Refetches the notes each time the screen becomes visible, so a note added on the Comments
     * screen shows up after returning.
     */
    @Override
    protected void onStart() {
        getNoticeData();
        super.onStart();

    }

    /**
     * Opens the Comments screen for this ECG and member. onStart reloads the note count when the
     * user comes back.
     */
    @OnClick(R.id.ll_remark)
    void onClick() {
        // The screen is launched only when CleckFastUtils.isNotFastClick() returns true. The other
        // buttons use the same check.
        if (CleckFastUtils.isNotFastClick()) {
            Intent intent = new Intent();
            intent.setClass(this, Comments.class);
            intent.putExtra("ecg_id",ecg_id);
            intent.putExtra("member_id", member);
            intent.putExtra("member_name", member_name);
            intent.putExtra("member_sex",member_sex);
            intent.putExtra("member_age", member_age);
            intent.putExtra("member_phone", member_phone);
            intent.putExtra("task_type",task_type);
            startActivity(intent);
        }
    }

    /**
     * Forwarded to the reject screen. initView replaces null with "暂无" ("none yet"), so that text
     * is what gets forwarded.
     */
    private String diagnosis;
    private String phys_sign;
    /**
     * Forwarded to the reject screen and then cleared, so any later launch forwards an empty
     * string.
     */
    private String references;
    @BindView(R.id.tv_lead_model)
    public TextView tv_lead_model;

    /**
     * Binds views and renders the extras, registers the countdown receiver unless task_type is
     * "13", and starts the upload-time ticker and the measurement poll when needed. It then calls
     * initListener, which expects all the view fields found here to be set.
     */
    private void initView() {
        tv_uploudtime_to_now = findViewById(R.id.tv_uploudtime_to_now);
        tv_yanshi = findViewById(R.id.tv_yanshi);
        tv_count_down = findViewById(R.id.tv_count_down);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_shenhe_time = (TextView) findViewById(R.id.tv_shenhe_time);
        tv_shenhe_yisheng = (TextView) findViewById(R.id.tv_shenhe_yisheng);
        ll_shenhe_yisheng = (LinearLayout) findViewById(R.id.ll_shenhe_yisheng);
        tv_member_details =  findViewById(R.id.tv_member_details);
        tv_origin = (TextView) findViewById(R.id.tv_origin_content);
        tv_hospital = (TextView) findViewById(R.id.tv_upload_hospital_content);
        tv_doctor = (TextView) findViewById(R.id.tv_upload_doctor_content);
        tv_ecg = (TextView) findViewById(R.id.tv_upload_content);
        tv_content = (RelativeLayout) findViewById(R.id.real_content);
        // Matches only broadcasts with the action "CountDown_service".
        if(!"13".equals(task_type)){
            IntentFilter intentFilter = new IntentFilter("CountDown_service");
            countDownReceiver = new CountDownReceiver();
            registerReceiver(countDownReceiver, intentFilter);
        }

        tv_zhengzhuang = (TextView) findViewById(R.id.tv_zhengzhuang);
        if(!TextUtils.isEmpty(phys_sign)){
            tv_zhengzhuang.setText("采集前身体状况："+phys_sign);
        }else {
            tv_zhengzhuang.setText("采集前身体状况：未填写");
        }
        tv_pinggu_fenlei = findViewById(R.id.tv_pinggu_fenlei);
        Log.e("TAG","emergency:"+emergency);
        // Maps the code to a label, for example "3" becomes "危急" (critical). A missing value shows
        // "未知" (unknown) and is stored as "", which later blocks approval. A value outside "1" to
        // "4" leaves the label as the layout set it.
        if (emergency==null||"".equals(emergency)||"null".equals(emergency)) {
            emergency = "";
            tv_pinggu_fenlei.setText("未知");
        }else{
            if ("1".equals(emergency)) {
                tv_pinggu_fenlei.setText("普通");
            } else if ("2".equals(emergency)) {
                tv_pinggu_fenlei.setText("预警");
            } else if ("3".equals(emergency)) {
                tv_pinggu_fenlei.setText("危急");
            } else if ("4".equals(emergency)) {
                tv_pinggu_fenlei.setText("无法评估");
            }
        }
        tv_qiboqi = (TextView) findViewById(R.id.tv_qiboqi);

        if (!TextUtils.isEmpty(med_history)) {
            tv_qiboqi.setText("病史：" + med_history);
        } else {
            tv_qiboqi.setText("病史：无");
        }

        String str = "";
        // "" + member_sex turns null into "null", so a missing sex matches no branch and leaves
        // str empty instead of throwing.
        if ("0".equals("" + member_sex)) {
            str = "保密";
        } else if ("1".equals("" + member_sex)) {
            str = "男";
        } else if ("2".equals("" + member_sex)) {
            str = "女";
        }

        String memberName = "";
        // For a null name, "" + member_name is "null", which passes the first test; the null check
        // then keeps memberName at "".
        if (!"".equals("" + member_name) && member_name != null) {
            memberName = member_name;
        }
        // With age "30", sex "1" and a name, the text reads name（男/30岁） followed by the phone. An
        // empty age or "0" drops the "/age岁" part.
        if (!TextUtils.isEmpty(member_age) && !"0".equals(member_age)) {
            tv_member_details.setText(memberName + "（" + str + "/" + member_age + "岁）  "+member_phone);
        } else {
            tv_member_details.setText(memberName + "（" + str + "）  "+member_phone);
        }

        //评估内容
        tv_pinggu_neirong = (TextView) findViewById(R.id.tv_pinggu_neirong);
        // Only null counts as missing here, so an empty diagnosis is shown as an empty value and
        // is not replaced.
        if(diagnosis!=null){
            tv_pinggu_neirong.setText("评估内容："+diagnosis);
        }else {
            diagnosis="暂无";
            tv_pinggu_neirong.setText("评估内容："+"暂无");
        }

        tv_origin.setText(app_name);
        // The department text goes through StringUtils.inParentheses and is added after the
        // hospital name.
        String hospitalText = hospital_name+StringUtils.inParentheses(dept_name);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(doctor_name);
        builder.append(" ");
        // The doctor's phone becomes its own span carrying a MycallSpan. The movement method set
        // on the next line is what lets a clickable span in a TextView receive taps.
        Spannable doctortel = new SpannableString(doctor_phone);
        doctortel.setSpan(new MycallSpan(doctor_phone,this),0, doctortel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_doctor.setMovementMethod(LinkMovementMethod.getInstance());
        tv_doctor.setHighlightColor(getResources().getColor(R.color.gray));
        builder.append(doctortel);
        tv_doctor.setText(builder);
        tv_hospital.setText(hospitalText);
        tv_ecg.setText(ecg_num);
        // The lead row is shown only for a non-empty lead_msg and hidden otherwise.
        if (lead_msg!=null&&!"".equals(lead_msg) ) {
            tv_lead_model.setVisibility(View.VISIBLE);
            if (lead_msg.contains("Wilson")) {
                SpannableString spannableString = new SpannableString(lead_msg);
                // Both branches colour characters 0 to 11 (or the whole text, if shorter) with one
                // colour and the rest with a second colour, red when the text contains "Wilson".
                // append keeps any text the layout already put in the view.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9933)),0,Math.min(11,lead_msg.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)),Math.min(11,lead_msg.length()),lead_msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_lead_model.append(spannableString);
            }
            else {
                SpannableString spannableString = new SpannableString(lead_msg);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9933)),0,Math.min(11,lead_msg.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleTextRightColor)),Math.min(11,lead_msg.length()),lead_msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_lead_model.append(spannableString );
            }
        }
        else {
            tv_lead_model.setVisibility(View.GONE);

        }

        tv_shangchuan_time = (TextView) findViewById(R.id.tv_shangchuan_time);
        // The upload time label and the elapsed-time ticker both depend on request_time. Without
        // it, neither is set.
        if (!TextUtils.isEmpty(request_time)) {
            tv_shangchuan_time.setText("上传时间：" + StringUtils.getNewTime(request_time));

            // The pattern must match the server's request_time text for the elapsed value to be
            // correct.
            uploud_time_millis = DateUtil.parseTimeStamp(request_time, "yyyy-MM-dd HH:mm:ss");
            int timerNowToUploud = getTimeNowToUploud();
            tv_uploudtime_to_now.setText("（已过去" + DateUtil.timeConversion(timerNowToUploud) + "）");
            // Starts the ticker. Message 2 reschedules itself every 1000 ms until onDestroy clears
            // the Handler.
            handler.sendEmptyMessageDelayed(2, 1000);


        }
        //评估时间
        tv_pinggu_time = (TextView) findViewById(R.id.tv_pinggu_time);
        // A null diag_time leaves the label with no time after the colon.
        if(diag_time!=null){
            tv_pinggu_time.setText("评估时间：" + StringUtils.getNewTime(diag_time));
        }else {
            tv_pinggu_time.setText("评估时间：");
        }
        //评估人员
        tv_pinggu_yisheng = (TextView) findViewById(R.id.tv_pinggu_yisheng);
        if (name != null) {
            tv_pinggu_yisheng.setText(name);
        } else {
            tv_pinggu_yisheng.setText("");
        }

        //审核驳回
        tv_shenhe_no = (TextView) findViewById(R.id.tv_shenhe_no);
        //取消按钮
        tv_cancal = (TextView) findViewById(R.id.tv_cancal);
        //审核通过
        tv_shenhe_yes = (TextView) findViewById(R.id.tv_shenhe_yes);
        //基本信息
        ll_jibenxinxi = (LinearLayout) findViewById(R.id.ll_jibenxinxi);
        //如果分析结果是空，再次重新获取特征值
        if(TextUtils.isEmpty(avg_heart_rate)){
            getMeasurePara();
        }
        // Must run after the view lookups above, because the listeners it sets and the task_type
        // "13" adjustments touch these views.
        initListener();
    }

    /**
     * Returns whole seconds since upload, cut toward zero by the long division. For example,
     * 95,400 ms elapsed gives 95. An upload time later than the device clock gives a negative
     * number.
     */
    private int getTimeNowToUploud() {
        int time = (int) ((System.currentTimeMillis() - uploud_time_millis) / 1000);
        return time;
    }

    /**
     * Asks the server for this member's notes. With status true, it takes the first note's content
     * and the total count, or "" and "0" for an empty list. onError does nothing, so the views
     * keep the values from the extras.
     */
    private void getNoticeData() {
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.notice_list")
                .addParams("member_id", member)
                .addParams("notice_id", "0")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String string = o.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                Gson gson = new Gson();
                                NoticeBean noticeBean = gson.fromJson(string, NoticeBean.class);
                                List<NoticeBean.Data.NoticeData> notice_data = noticeBean.getDataBean().getNotice_data();
                                if(notice_data.size()!=0){
                                    notice_details = notice_data.get(0).getContent();
                                    notice_sum = String.valueOf(noticeBean.getDataBean().getCount());
                                }else{
                                    notice_details="";
                                    notice_sum="0";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Sits in finally, so the note views are refreshed even when the JSON
                            // fails to parse or status is false. In those cases they show whatever
                            // values the fields already hold.
                            Message message = Message.obtain();
                            message.what =CHECK_NOTICE;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Bound to the thread that creates the activity, so messages posted here from network
     * callbacks update views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_NOTICE:
                    // The count text gets the suffix "条" (items). An empty count clears the label
                    // instead of showing a bare suffix.
                    noticeDetails.setText("备注：" + notice_details);
                    if(!"".equals(notice_sum)){
                        noticeSum.setText(notice_sum + "条");
                    }else{
                        noticeSum.setText("");
                    }
                    break;
                // Retry of the measurement request, posted 2 s after the server reports status
                // false.
                case 1:
                    getMeasurePara();
                    break;
                // Refreshes the elapsed time and schedules itself again. At 125 seconds after
                // upload, the text shows DateUtil.timeConversion(125) inside "（已过去…）".
                case 2:
                    int timerNowToUploud = getTimeNowToUploud();
                    tv_uploudtime_to_now.setText("（已过去" + DateUtil.timeConversion(timerNowToUploud) + "）");
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
            }
        }
    };
    /**
     * Fetches measurement data for ecg_id with 20 s timeouts. Success stores the data and enables
     * approval. Status false disables approval and tries again after 2 s. An error or null data
     * ends the cycle without retrying.
     */
    private void getMeasurePara() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.get_measure_para")
                .addParams("ecg_id", ecg_id + "")
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);

                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        // The dialog may not be showing at this point; dismissing a dialog that is
                        // not shown does nothing.
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String res = o.toString();
                        Log.e("TAG", "获取特征参数返回：" + res);
                        try {

                            JSONObject object1 = new JSONObject(res);
                            boolean status = object1.optBoolean("status");
                            if (status) {
                                Gson gson = new Gson();
                                MeasureParaBean measureParaBean = gson.fromJson(res, MeasureParaBean.class);
                                MeasureParaBean.DataBean data = measureParaBean.getData();
                                if (data != null) {
                                    // Stores the JSON re-serialization of the data object, not a
                                    // single number. It is later sent as measure_para and passed
                                    // between screens.
                                    avg_heart_rate = gson.toJson(data);
                                    // In quality-control mode ("13") the approve button has become
                                    // a close button, so its state and label are left alone.
                                    if(!"13".equals(task_type)){
                                        if(tv_shenhe_yes!=null) {
                                            tv_shenhe_yes.setBackgroundResource(R.drawable.bg_login);
                                            tv_shenhe_yes.setEnabled(true);
                                            tv_shenhe_yes.setText("审核通过");
                                        }
                                    }
                                }
                            } else {
                                // Approval stays disabled with the label "数据分析中..." ("analyzing")
                                // while the server still reports status false.
                                if(!"13".equals(task_type)){
                                    if(tv_shenhe_yes!=null) {
                                        tv_shenhe_yes.setBackgroundResource(R.drawable.bg_login_hui);
                                        tv_shenhe_yes.setEnabled(false);
                                        tv_shenhe_yes.setText("数据分析中...");
                                    }
                                }
                                // Checked so that no retry is queued after destruction. onDestroy
                                // also removes any message already queued.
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
     * Sets the click handlers and, for task_type "13", swaps labels, visibility and the approve
     * action. It is called once, from initView.
     */
    private void initListener() {
        // Confirmation dialog for giving up the audit, with the title "提示", the prompt
        // "正在审核心电图，是否放弃？" and the buttons "放弃" (give up) and "取消" (cancel).
        uploudEcgTipsDialogFail = new UploudEcgTipsDialog(this,
                false, true, true, false, false, false, false, true,
                true, true,"提示", "正在审核心电图，是否放弃？", "放弃", "取消","");
        uploudEcgTipsDialogFail.setYesOnclickListener(new UploudEcgTipsDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                uploudEcgTipsDialogFail.dismiss();
                ((InterceptRelayout) tv_content).setNoClick(true);
                // Touches are blocked before the release request, and recoveryEcg closes the
                // screen with RESULT_OK whether the request succeeds or fails.
                recoveryEcg(ecg_id);
            }
        });

        uploudEcgTipsDialogFail.setNoOnclickListener(new UploudEcgTipsDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                uploudEcgTipsDialogFail.dismiss();
            }
        });

        //延时按钮
        tv_yanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extension request goes out, the extend button is hidden, the countdown turns
                // blue again, and CountDownService is stopped and started.
                if (CleckFastUtils.isNotFastClick()) {
                    countDown();
                    // Clearing this static flag keeps CountDownReceiver from showing the extend
                    // button again in a later 10 to 30 second window, so each task can be extended
                    // once through this path.
                    QingDanActivity.is_first_count_down = false;
                    tv_yanshi.setVisibility(View.GONE);
                    tv_count_down.setTextColor(Color.parseColor("#02befd"));
                    Intent intent = new Intent(ShenHeXinDianPingGuActivity.this, CountDownService.class);
                    Log.e("TAG","ShenHeXinDianPingGuActivity:stopService");
                    // The 200 ms SystemClock.sleep between stop and start blocks the thread
                    // handling the click.
                    stopService(intent);
                    SystemClock.sleep(200);
                    startService(intent);
                }
            }
        });

        //返回按钮
        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // backActivity sets the 890 result before finish, so the caller receives the
                // current measurement and emergency values.
                backActivity();
                finish();
            }
        });

        //审核驳回
        tv_shenhe_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CleckFastUtils.isNotFastClick()){
                    // Opens the reject screen with the full task state under request code 1.
                    // task_id is added only when non-null, and avg_heart_rate and sss only when
                    // non-empty.
                    Intent intentNo = new Intent(ShenHeXinDianPingGuActivity.this, ShenHeXinDianPingGuTiJiaoActivity.class);
                    intentNo.putExtra("ecg_id",ecg_id);
                    intentNo.putExtra("references",references);
                    if (task_id != null) {
                        intentNo.putExtra("task_id", task_id);
                    }
                    intentNo.putExtra("task_type", "" + task_type);
                    intentNo.putExtra("phys_sign", phys_sign);
                    intentNo.putExtra("pacemaker_ind", pacemaker_ind);
                    intentNo.putExtra("member", member);
                    intentNo.putExtra("emergency", emergency);
                    intentNo.putExtra("diagnosis", diagnosis);
                    intentNo.putExtra("request_time", request_time);
                    intentNo.putExtra("diag_time", diag_time);
                    intentNo.putExtra("name", name);
                    if (!TextUtils.isEmpty(avg_heart_rate)){
                        intentNo.putExtra("avg_heart_rate", avg_heart_rate);
                    }
                    intentNo.putExtra("ecg_num", ecg_num);
                    intentNo.putExtra("doctor_name", doctor_name);
                    intentNo.putExtra("doctor_phone", doctor_phone);
                    intentNo.putExtra("app_name", app_name);
                    intentNo.putExtra("hospital_name", hospital_name);
                    intentNo.putExtra("dept_name", dept_name);
                    intentNo.putExtra("verify_time", verify_time);
                    intentNo.putExtra("verify_name", verify_name);
                    intentNo.putExtra("member_name", member_name);
                    intentNo.putExtra("member_birthday", member_birthday);
                    intentNo.putExtra("member_age", member_age);
                    intentNo.putExtra("member_sex", member_sex);
                    intentNo.putExtra("member_idcard", member_idcard);
                    intentNo.putExtra("member_phone", member_phone);
                    intentNo.putExtra("urgen_name", urgen_name);
                    intentNo.putExtra("urgen_phone", urgen_phone);
                    intentNo.putExtra("med_history", med_history);
                    intentNo.putExtra("lead_msg",lead_msg);
                    if (!TextUtils.isEmpty(sss)){
                        intentNo.putExtra("sss", sss);
                    }
                    intentNo.putExtra("emergency_shoudong", ""+emergency_shoudong);
                    // onActivityResult handles request 1: RESULT_OK closes this screen, and 890
                    // copies the returned values in.
                    startActivityForResult(intentNo,1);
                    references="";

                }
            }
        });
        //审核通过
        tv_shenhe_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CleckFastUtils.isNotFastClick()) {
                    // In mode "13" this listener is replaced further down, so it submits only in
                    // the audit flow.
                    shenHeYes();
                }
            }
        });

        //基本信息
        ll_jibenxinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CleckFastUtils.isNotFastClick()) {
                    // Opens the member info screen using the Intent keys that screen reads:
                    // "name", "birthday" and "sex".
                    Intent intent = new Intent(ShenHeXinDianPingGuActivity.this, HuiYuanJiBenXinXiActivity.class);
                    intent.putExtra("name", member_name);
                    intent.putExtra("birthday", member_birthday);
                    intent.putExtra("sex", member_sex);
                    intent.putExtra("member_idcard", member_idcard);
                    intent.putExtra("member_phone", member_phone);
                    intent.putExtra("urgen_name", urgen_name);
                    intent.putExtra("urgen_phone", urgen_phone);
                    intent.putExtra("ecg_id",ecg_id);
                    intent.putExtra("task_type",task_type);
                    startActivity(intent);
                }
            }
        });

        //取消
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check prevents a second show call while the confirmation is
                // already open.
                if (uploudEcgTipsDialogFail != null && !uploudEcgTipsDialogFail.isShowing()) {
                    uploudEcgTipsDialogFail.show();
                }
            }
        });
        // Quality-control mode shows the verifier and review time, turns approve into "关闭质控"
        // (close quality control), rewords reject to "修改审核内容" (edit review content) and hides
        // cancel.
        if ("13".equals(task_type)) {
            tv_shenhe_time.setVisibility(View.VISIBLE);
            ll_shenhe_yisheng.setVisibility(View.VISIBLE);
            tv_shenhe_yisheng.setText(verify_name);
            tv_shenhe_time.setText("审核时间：" + StringUtils.getNewTime(verify_time));
            tv_shenhe_yes.setText("关闭质控");
            tv_shenhe_yes.setBackgroundResource(R.drawable.bg_ff0000_r5_kong);
            tv_shenhe_yes.setTextColor(Color.parseColor("#ff0000"));
            // setOnClickListener replaces the approve listener set above, so in this mode the
            // button only returns RESULT_OK and closes, with no submission.
            tv_shenhe_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

            tv_shenhe_no.setText("修改审核内容");
            tv_titlename.setText("心电质控");
            tv_cancal.setVisibility(View.GONE);

        }
    }

    /**
     * The back key gets the same 890 result as the on-screen back button. super.onKeyDown then
     * does the default back handling, which finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            backActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result code 890 uses the same extra keys that onActivityResult reads for code 890, so these
     * values travel back up a chain of these screens. emergency_shoudong is always written, as a
     * string built by concatenation.
     */
    private void backActivity() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(sss)){
            intent.putExtra("sss", sss);
        }
        if (!TextUtils.isEmpty(avg_heart_rate)){
            intent.putExtra("avg_heart_rate", avg_heart_rate);
        }
        intent.putExtra("emergency_shoudong", ""+emergency_shoudong);
        if (!TextUtils.isEmpty(compare_emergency)){
            intent.putExtra("compare_emergency", compare_emergency);
        }
        setResult(890, intent);
    }

    private void setNoClick() {
        ll_jibenxinxi.setEnabled(false);
        ll_jibenxinxi.setClickable(false);
        tv_cancal.setClickable(false);
        tv_cancal.setEnabled(false);
        tv_shenhe_yes.setEnabled(false);
        tv_shenhe_yes.setClickable(false);
        tv_shenhe_no.setClickable(false);
        tv_shenhe_no.setEnabled(false);
        tv_yanshi.setClickable(false);
        tv_yanshi.setEnabled(false);
    }


    /**
     * Submits approval with emergency, an empty diagnosis, need_verify "0" and the measurement
     * JSON. On success the screen blocks touches and opens MainActivity. On status false it
     * releases the ECG and shows a dialog whose confirm button closes the screen with RESULT_OK.
     */
    private void shenHeYes() {
        // Requires an emergency code. initView stores "" for unknown, so a task with no code
        // cannot be approved until a reject-screen round trip or similar flow supplies one.
        if (!"".equals(emergency) && (emergency != null)) {
            loadDialog.show();
            OkHttpUtils.post()
                    .url(IpAddressUtils.getAddress())
                    .addParams("method", "aidoctor.ecg_result")
                    .addParams("user_id", IpAddressUtils.getToken(this))
                    .addParams("task_id", task_id)
                    .addParams("emergency", emergency)
                    .addParams("diagnosis", "")
                    .addParams("need_verify", "0")
                    .addParams("measure_para", "" + avg_heart_rate)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback() {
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
                            Toast.makeText(ShenHeXinDianPingGuActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            if (loadDialog != null){
                                loadDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Object o, int i) {
                            String res = o.toString();
                            Log.e("TAG", "审核通过" + res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                String msg = jsonObject.optString("msg");
                                boolean status = jsonObject.optBoolean("status");
                                // On success the activity is not finished here; it sets RESULT_OK,
                                // blocks further touches through InterceptRelayout and opens
                                // MainActivity.
                                if (status) {
                                    setResult(RESULT_OK);
                                    Toast.makeText(ShenHeXinDianPingGuActivity.this, "审核通过，审核结果提交成功。", Toast.LENGTH_SHORT).show();
                                    ((InterceptRelayout) tv_content).setNoClick(true);
                                    Intent intent = new Intent();
                                    intent.setClass(ShenHeXinDianPingGuActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    // The message depends on task_type: "12" review, "13" quality
                                    // control, "7" evaluation, any other value audit. Each says
                                    // the ECG went past the time limit and was reset.
                                    String s = "";
                                    if ("12".equals(task_type)) {
                                        s = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                                    }else if ("13".equals(task_type)) {
                                        s = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                                    }else if ("7".equals(task_type)) {
                                        s = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                                    }
                                    else {
                                        s = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                                    }
                                    // The release is requested before the dialog appears, and its
                                    // response is ignored.
                                    recoverEcg();
                                    // Only the exact server message "用时超过规定" (time limit exceeded)
                                    // gets the task-type text. Any other failure shows the
                                    // server's msg as returned.
                                    if ("用时超过规定".equals(""+msg)){
                                        if (!isFinishing()) {
                                            timer = new TimerDialog(ShenHeXinDianPingGuActivity.this);
                                            timer.setTitle("提示");
                                            timer.setMessage(s);
                                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    timer.dismiss();
                                                    ((InterceptRelayout) tv_content).setNoClick(true);
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            }, 6);
                                            timer.show();
                                            timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                                        }
                                    }else {
                                        if (!isFinishing()) {
                                            timer = new TimerDialog(ShenHeXinDianPingGuActivity.this);
                                            timer.setTitle("提示");
                                            timer.setMessage(""+msg);
                                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    timer.dismiss();
                                                    ((InterceptRelayout) tv_content).setNoClick(true);
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            }, 6);
                                            timer.show();
                                            timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on every response path, including a JSON parse failure, so
                                // the loading dialog never stays up after a reply. The error path
                                // dismisses it separately.
                                if(loadDialog != null){
                                    loadDialog.dismiss();
                                }
                            }
                        }
                    });
        } else {
            // Shown when emergency is empty; the text asks the user to choose an urgency level.
            Toast.makeText(this, "请选择紧急程度", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request code 1, the reject screen, is handled. RESULT_OK closes this screen too. On
     * 890, sss, emergency_shoudong and compare_emergency are overwritten even with null, while
     * avg_heart_rate changes only when a non-empty value comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 890) {
                if (data != null) {
                    sss = data.getStringExtra("sss");
                    emergency_shoudong = data.getStringExtra("emergency_shoudong");
                    String avg_heart_ratetemp = data.getStringExtra("avg_heart_rate");
                    if (!TextUtils.isEmpty(avg_heart_ratetemp)){
                        avg_heart_rate = avg_heart_ratetemp;
                    }
                    compare_emergency = data.getStringExtra("compare_emergency");
                }
            }
        }
    }

    /**
     * Clearing the Handler stops the ticker and any queued measurement retry. The receiver is
     * unregistered only if initView registered one, and open dialogs are dismissed.
     */
    @Override
    protected void onDestroy() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        if(countDownReceiver != null){
            unregisterReceiver(countDownReceiver);
        }

        if(loadDialog != null){
            loadDialog.dismiss();
        }

        if(timer != null){
            timer.dismiss();
        }
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 延时
     */
    private void countDown() {
        // Asks the server to extend the task deadline. Success changes nothing here; the restarted
        // CountDownService drives the countdown. A parse failure returns silently, and onError
        // only shows a network toast.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.extend_task")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("task_id", task_id + "")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ShenHeXinDianPingGuActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String res = o.toString();
                        Log.e("TAG","延时心电返回"+res);

                        JSONObject object = null;
                        try {
                            object = new JSONObject(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        String s = "";
                        if ("12".equals(task_type)) {
                            s = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        }else if ("13".equals(task_type)) {
                            s = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        }else if ("7".equals(task_type)) {
                            s = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        }
                        else {
                            s = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                        }
                        boolean status = object.optBoolean("status");
                        // A refused extension releases the ECG and shows the task-type reset
                        // message. Confirming closes the screen with RESULT_OK.
                        if (!status) {
                            if (!isFinishing()) {
                                recoverEcg();
                                timer = new TimerDialog(ShenHeXinDianPingGuActivity.this);
                                timer.setTitle("提示");
                                timer.setMessage(s);
                                timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((InterceptRelayout) tv_content).setNoClick(true);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 5);
                                timer.show();
                                timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 5, true);
                            }
                        }
                    }

                });
    }

    /**
     * Created once in initListener and reused by every cancel tap.
     */
    private UploudEcgTipsDialog uploudEcgTipsDialogFail;

    /**
     * 循环播放提醒铃声
     */
    private void initMediaPlayer() {
        mediaPlayer = MediaPlayer.create(this, R.raw.renwutixing_kaiguan);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * Sends the ecg_recovery call for this ECG and ignores both the answer and errors. The
     * deadline and failure paths call it before showing their dialog.
     */
    private void recoverEcg() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(Object o, int i) {

                    }
                });
    }


    /**
     * 释放医生
     */
    private void recoveryEcg(final String task_id) {
        // Sends the same ecg_recovery call as recoverEcg with the id passed in; the cancel dialog
        // passes ecg_id. Unlike recoverEcg, it closes the screen with RESULT_OK on both error and
        // response.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", task_id + "")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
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
     * Reacts to countdown broadcasts. It shows the remaining time, colours it, toggles the extend
     * button, and on the final tick releases the ECG and asks the user to return to the main
     * screen.
     */
    class CountDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strTime = intent.getStringExtra("time");
            // With no "time_int" extra, the default 360 is above the 30 second threshold, so the
            // text stays blue and the extend button hidden.
            int time = intent.getIntExtra("time_int",30*12);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            Log.d("time of shenhe", "onReceive: time"+time);
            // A broadcast without time text is ignored entirely, even if it carries onFinish true.
            if (TextUtils.isEmpty(strTime)){
                return;
            }
            tv_count_down.setText(strTime);
            // On the final tick the ECG is released and a dialog is shown. Its confirm button sets
            // RESULT_OK and opens MainActivity without finishing this screen.
            if (onFinish){
                tv_yanshi.setVisibility(View.GONE);
                String s = "";
                if ("12".equals(task_type)) {
                    s = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }else if ("13".equals(task_type)) {
                    s = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }else if ("7".equals(task_type)) {
                    s = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }
                else {
                    s = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }
                recoverEcg();
                if (!isFinishing()) {
                    timer = new TimerDialog(ShenHeXinDianPingGuActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(s);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timer.dismiss();
                            ((InterceptRelayout) tv_content).setNoClick(true);
                            ShenHeXinDianPingGuActivity.this.setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setClass(ShenHeXinDianPingGuActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                }
            } else if(time<=30){
                tv_count_down.setTextColor(Color.parseColor("#ff0000"));
                if(time<10){
                    tv_yanshi.setVisibility(View.GONE);
                }else if(QingDanActivity.is_first_count_down){
                    tv_yanshi.setVisibility(View.VISIBLE);
                }
            }else{
                // Above 30 seconds the time is blue and extending is not offered.
                tv_count_down.setTextColor(Color.parseColor("#02befd"));
                tv_yanshi.setVisibility(View.GONE);
            }
        }
    }
}
