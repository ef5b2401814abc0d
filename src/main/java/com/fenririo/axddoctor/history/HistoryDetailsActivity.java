/*
 * Shows one history record in detail. onCreate takes the record id, raw data string, type and a
 * serialized HistoryBean from the launching Intent. initView then binds the views and click
 * handlers, and initData posts one request whose JSON reply fills them. initView has to run before
 * initData, because it looks up every view the response callback writes to and replaces an empty
 * ecg_type with "2", the value then sent as the request's ecg_type parameter. image_url, app_name
 * and diagnosis are filled only by the response and are read later by the tap handlers that open
 * the replay, report preview and explanation screens.
 */
package com.fenririo.axddoctor.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.taskList.XinDianHuiFangActivity;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.MycallSpan;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class HistoryDetailsActivity extends Activity {

    private RelativeLayout activity_return;
    private TextView tv_member_name,tv_member_number,tv_jinji_name,tv_jinji_number,tv_yisheng_name;
    private TextView tv_yisheng_number,tv_jigou_name,tv_member_sex_age,tv_lead_model;
    private TextView tv_qiboqi,tv_shentizhuangkuang,tv_pinggu_time,tv_doctor,tv_pinggujibie;
    private LinearLayout btn_huifang;
    private TextView tv_neirong;
    private TextView tv_shangchaun_time,tv_shenhe_doctor,tv_shenhe_time;
    private LinearLayout ll_shenhe;
    /**
     * Report text from the response, passed as "content" to ContentExplainActivity; it is still
     * null there if the explanation is tapped before the response arrives.
     */
    private String diagnosis;
    /**
     * Starts empty rather than null, but is overwritten by whatever the response carries, which
     * can be null.
     */
    private String first_diagnosis="";
    private TextView tv_chububaogao;
    private TextView tv_titlename;
    private LinearLayout btn_xindiantu_baogao;
    private TextView tv_content_explain;
    /**
     * ecg_id, ecg_data and ecg_type come from the Intent extras of the same names; ecg_id goes
     * into the request and into both launched screens, while ecg_data is only forwarded to the
     * replay screen as "data".
     */
    private String ecg_id;
    private String ecg_data;
    /**
     * image_url and app_name are set only in onResponse, so until then the report preview and
     * replay screens receive null for them.
     */
    private String image_url;
    private String app_name;
    /**
     * Chooses the title in initView and is sent as a request parameter; a null or empty value is
     * replaced by "2" before the request is built.
     */
    private String ecg_type;
    /**
     * Record passed in under "databean" inside the "databeans" bundle; it is not read here, only
     * handed on to the replay screen in the same bundle layout.
     */
    private EcgHistoryBean.DataBean.HistoryBean databean;

    /**
     * Layout and status-bar setup come first, then the extras are read into fields before initView
     * and initData, since both of those depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_yuan_xin_dian_ping_gu_li_shi_xiang_qing);
        AxdDoctorApplication.getInstance2().addActivity(this);
        Window window = getWindow();
        // Clearing the translucent-status flag and drawing system bar backgrounds lets
        // setStatusBarColor below take effect; that call exists only from Lollipop on, hence the
        // version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }
        Intent intent = getIntent();
        ecg_id = intent.getStringExtra("ecg_id");
        ecg_data = intent.getStringExtra("ecg_data");
        ecg_type = intent.getStringExtra("ecg_type");
        Bundle bundle = intent.getBundleExtra("databeans");
        // The cast requires the launcher to have put a Bundle under "databeans" holding an
        // EcgHistoryBean.DataBean.HistoryBean under "databean"; the replay button forwards it in
        // the same shape.
        databean = (EcgHistoryBean.DataBean.HistoryBean) bundle.getSerializable("databean");
        initView();
        initData();
    }

    /**
     * Posts the history-details method with the user token, ecg_type and ecg_id to the address
     * from IpAddressUtils; the callback either closes the screen on failure or maps the returned
     * fields onto the views bound in initView.
     */
    private void initData() {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_history_details")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_type",ecg_type)
                .addParams("ecg_id", ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    // Returns the raw body text; onResponse receives it as its Object and turns it
                    // back into a String for Gson.
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    // Any request failure shows the network error toast and closes the screen, so
                    // no partly filled details stay visible.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(HistoryDetailsActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String result = response.toString();
                        Log.e("TAG","历史详情："+result);
                        Gson gson = new Gson();
                        HistoryDetailsBean historyDetailsBean = gson.fromJson(result, HistoryDetailsBean.class);
                        HistoryDetailsBean.DataBean data = historyDetailsBean.getData();
                        // With no data object the views keep their layout defaults, and image_url
                        // and app_name stay null.
                        if(data == null) return;
                        image_url = data.getImg();//图像地址
                        app_name = data.getApp_name();
                        //会员姓名
                        tv_member_name.setText(data.getMember_name());
                        //性别年龄
                        String sex = "";
                        // Sex codes map "1" to 男, "2" to 女, "0" to 保密, and anything else, null
                        // included, to an empty label.
                        if("1".equals(data.getSex())){
                            sex="男";
                        }else if("2".equals(data.getSex())){
                            sex = "女";
                        }else if("0".equals(data.getSex())){
                            sex="保密";
                        }else{
                            sex="";
                        }
                        // An age of "0" hides the age part: sex "2" with age "0" shows （女）, while
                        // age "35" shows （女，35岁）.
                        if("0".equals(data.getAge())){
                            tv_member_sex_age.setText("（"+sex+"）");
                        }else{
                            tv_member_sex_age.setText("（"+sex+"，"+data.getAge()+"岁）");
                        }

                        //会员电话
                        Spannable span = new SpannableString(data.getMember_phone());
                        // Each phone number gets one MycallSpan over its whole text, built from
                        // the same number and this activity; the same three steps repeat for the
                        // emergency contact and the doctor.
                        span.setSpan(new MycallSpan(data.getMember_phone(),HistoryDetailsActivity.this), 0, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        // LinkMovementMethod is what lets clickable spans in a TextView receive
                        // touches, and the transparent highlight color keeps the pressed text from
                        // being tinted.
                        tv_member_number.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_member_number.setHighlightColor(HistoryDetailsActivity.this.getResources().getColor(R.color.transparent));
                        tv_member_number.setText(span);
                        //紧急联系人姓名
                        tv_jinji_name.setText("紧急联系人："+data.getUrgen_name());
                        //紧急联系人电话
                        Spannable span2 = new SpannableString(data.getUrgen_phone());
                        span2.setSpan(new MycallSpan(data.getUrgen_phone(),HistoryDetailsActivity.this), 0, span2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_jinji_number.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_jinji_number.setHighlightColor(HistoryDetailsActivity.this.getResources().getColor(R.color.transparent));
                        tv_jinji_number.setText(span2);
                        //医生姓名
                        tv_yisheng_name.setText("医生："+data.getDoctor_name());
                        //医生手机号
                        Spannable span3 = new SpannableString(data.getDoctor_phone());
                        span3.setSpan(new MycallSpan(data.getDoctor_phone(),HistoryDetailsActivity.this), 0, span3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_yisheng_number.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_yisheng_number.setHighlightColor(HistoryDetailsActivity.this.getResources().getColor(R.color.transparent));
                        tv_yisheng_number.setText(span3);
                        //机构名称
                        tv_jigou_name.setText(data.getHospital_name());
                        //上传时间
                        tv_shangchaun_time.setText("上传时间："+ StringUtils.getNewTime(data.getRequest_time()));
                        //病史
                        String med_history = data.getMed_history();
                        // Null or empty history falls back to 无, so this line always has content;
                        // the body condition below falls back to 未填写 the same way.
                        if(!TextUtils.isEmpty(med_history)){
                            tv_qiboqi.setText("病史："+med_history);
                        }else{
                            tv_qiboqi.setText("病史：无");
                        }
                        //身体状况
                        String shengticonndition = data.getPhys_sign();
                        if(!TextUtils.isEmpty(shengticonndition)){
                            tv_shentizhuangkuang.setText("采集前身体状况："+shengticonndition);
                        }else{
                            tv_shentizhuangkuang.setText("采集前身体状况："+"未填写");
                        }
                        //评估级别
                        String emergency = data.getEmergency();
                        // Emergency codes "1" to "4" map to four fixed labels; any other value,
                        // null included, shows 未知.
                        if("1".equals(emergency)){
                            tv_pinggujibie.setText("普通");
                        }else if("2".equals(emergency)){
                            tv_pinggujibie.setText("预警");
                        }else if("3".equals(emergency)){
                            tv_pinggujibie.setText("危急");
                        }else if("4".equals(emergency)){
                            tv_pinggujibie.setText("无法评估");
                        }else{
                            tv_pinggujibie.setText("未知");
                        }
                        //报告结果
                        diagnosis = data.getDiagnosis();
                        // When the report or preliminary report is empty the view is left
                        // untouched and keeps the layout's text; diagnosis is still stored,
                        // possibly null, for the explanation screen.
                        if(!TextUtils.isEmpty(diagnosis)){
                            tv_neirong.setText("报告："+diagnosis);
                        }
                        //初步报告
                        first_diagnosis = data.getFirst_diagnosis();
                        if(!TextUtils.isEmpty(first_diagnosis)){
                            tv_chububaogao.setText("初步报告："+first_diagnosis);
                        }

                        //评估时间
                        tv_pinggu_time.setText("评估时间："+StringUtils.getNewTime(data.getDiag_time()));
                        //评估医生姓名
                        tv_doctor.setText(data.getDiag_doctor_name()+"，"+data.getDiag_doctor_center());

                        String lead_msg = data.getLead_msg();
                        // Null or empty lead text hides the view; otherwise the text is appended,
                        // not set, so it follows any text the view already holds.
                        if(lead_msg != null && !"".equals(lead_msg)){
                            tv_lead_model.setVisibility(View.VISIBLE);
                            // Both branches color the opening characters the same way and differ
                            // only in the color of the remainder: color_red when the text contains
                            // "Wilson", titleTextRightColor otherwise.
                            if(lead_msg.contains("Wilson")){
                                SpannableString ss = new SpannableString(lead_msg);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_9933));
                                // The first 11 characters (or the whole text, if shorter) take
                                // color_9933 and the rest a second color.
                                ss.setSpan(foregroundColorSpan,0,Math.min(11,lead_msg.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_red));
                                // For a 20-character message the spans cover 0–11 and 11–20; for
                                // an 8-character one the first covers 0–8 and the second is empty
                                // at 8–8.
                                ss.setSpan(foregroundColorSpan2,Math.min(11,lead_msg.length()),lead_msg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_lead_model.append(ss);
                            }else{
                                SpannableString ss = new SpannableString(lead_msg);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_9933));
                                ss.setSpan(foregroundColorSpan,0,Math.min(11,lead_msg.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.titleTextRightColor));
                                ss.setSpan(foregroundColorSpan2,Math.min(11,lead_msg.length()),lead_msg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_lead_model.append(ss);
                            }
                        }else{
                            tv_lead_model.setVisibility(View.GONE);
                        }

                        //审核时间
                        if(data.getVerify_time() != null && !"".equals(data.getVerify_time())){
                            // The review time and the review section are toggled separately: the
                            // time needs only a non-empty verify time, while the section needs
                            // both a verify doctor name and a verify doctor center.
                            tv_shenhe_time.setText("审核时间："+StringUtils.getNewTime(data.getVerify_time()));
                            tv_shenhe_time.setVisibility(View.VISIBLE);
                        }else{
                            tv_shenhe_time.setVisibility(View.GONE);
                        }
                        //审核医生姓名
                        if(data.getVerify_doctor_name() != null && !"".equals(data.getVerify_doctor_name())
                                &&data.getVerify_doctor_center() != null && !"".equals(data.getVerify_doctor_center())){
                            // The joined text reads name，center with a full-width comma, like the
                            // assessing doctor line above.
                            tv_shenhe_doctor.setText(data.getVerify_doctor_name()+"，"+data.getVerify_doctor_center());
                            ll_shenhe.setVisibility(View.VISIBLE);
                        }else{
                            ll_shenhe.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Looks up views and wires the click handlers; it also fixes the title from ecg_type and may
     * rewrite ecg_type, which initData then sends.
     */
    private void initView() {
        // 会员信息
        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        tv_member_number = (TextView) findViewById(R.id.tv_member_number);
        tv_jinji_name = (TextView) findViewById(R.id.tv_jinji_name);
        tv_jinji_number = (TextView) findViewById(R.id.tv_jinji_number);
        tv_yisheng_name = (TextView) findViewById(R.id.tv_yisheng_name);
        tv_yisheng_number = (TextView) findViewById(R.id.tv_yisheng_number);
        tv_jigou_name = (TextView) findViewById(R.id.tv_jigou_name);
        tv_member_sex_age = (TextView) findViewById(R.id.tv_member_sex_age);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        // Type "2" gives the assessment title and "4" the review title; any other non-empty type
        // leaves the layout's title text.
        if(ecg_type != null && !"".equals(ecg_type)){
            if("2".equals(ecg_type)){
                tv_titlename.setText("心电评估详情");
            }else if("4".equals(ecg_type)){
                tv_titlename.setText("心电审核详情");
            }
        }else{
            // A missing type is treated as "2" for both the title and the later request.
            ecg_type = "2";
            tv_titlename.setText("心电评估详情");
        }
        //体征状态
        tv_qiboqi = (TextView) findViewById(R.id.tv_qiboqi);
        tv_shentizhuangkuang = (TextView) findViewById(R.id.tv_shentizhuangkuang);

        //评估信息
        tv_pinggu_time = (TextView) findViewById(R.id.tv_pinggu_time);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_lead_model = (TextView) findViewById(R.id.tv_lead_model);

        activity_return = (RelativeLayout) findViewById(R.id.activity_return);
        activity_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to the launching activity before closing, the same as the back
                // key in onKeyDown.
                setResult(RESULT_OK);
                finish();
            }
        });
        //回放
        btn_huifang = (LinearLayout) findViewById(R.id.btn_huifang);
        btn_huifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each launch is gated by CleckFastUtils.isNotFastClick(); when it returns false
                // the tap does nothing.
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent = new Intent(HistoryDetailsActivity.this,XinDianHuiFangActivity.class);
                    Bundle bundle = new Bundle();
                    // The replay screen receives the record in the same "databeans"/"databean"
                    // bundle shape this screen was given, plus ecg_id, app_name and the raw
                    // ecg_data under "data".
                    bundle.putSerializable("databean",databean);
                    intent.putExtra("databeans", bundle);
                    intent.putExtra("ecg_id", ecg_id);
                    intent.putExtra("app_name", app_name);
                    intent.putExtra("data",ecg_data);
                    startActivity(intent);
                }
            }
        });

        //评估级别
        tv_pinggujibie = (TextView) findViewById(R.id.tv_pinggujibie);
        tv_neirong = (TextView) findViewById(R.id.tv_neirong);
        tv_chububaogao = (TextView) findViewById(R.id.tv_chububaogao);
        tv_shangchaun_time = (TextView) findViewById(R.id.tv_shangchaun_time);

        //审核信息
        tv_shenhe_doctor = (TextView) findViewById(R.id.tv_shenhe_doctor);
        tv_shenhe_time = (TextView) findViewById(R.id.tv_shenhe_time);
        ll_shenhe = (LinearLayout) findViewById(R.id.ll_shenhe);

        //报告结果
        tv_content_explain = (TextView) findViewById(R.id.tv_content_explain);
        btn_xindiantu_baogao = (LinearLayout) findViewById(R.id.btn_xindiantu_baogao);
        btn_xindiantu_baogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent = new Intent(HistoryDetailsActivity.this,DiagnosisResultPreviewActivity.class);
                    // The report preview gets the image address from the response and fixed values
                    // for day, package and text, which are passed as they are.
                    intent.putExtra("image_url",image_url);
                    intent.putExtra("ecg_id",ecg_id);
                    intent.putExtra("day","year");
                    intent.putExtra("package","package_id");
                    intent.putExtra("text","");
                    startActivity(intent);
                }
            }
        });
        tv_content_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()){
                    Intent intent = new Intent(HistoryDetailsActivity.this,ContentExplainActivity.class);
                    // The explanation screen shows diagnosis as stored by onResponse.
                    intent.putExtra("content",diagnosis);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The back key records RESULT_OK and finishes before the event is handed to the superclass;
     * other keys go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
