/*
 * Lets the user view and edit one ECG's measurement values and hands them back to the caller as
 * JSON. onCreate parses the JSON from the "avg_heart_rate" extra into measureParaBean. initView
 * then fills the edit boxes and registers CountDownReceiver for "CountDown_service" broadcasts,
 * and initListener wires the return button, the live RV5+SV1 sum and the save button. Saving
 * writes the boxes back into the bean and returns it with RESULT_OK. When a broadcast reports
 * onFinish, recoverEcg posts a recovery request for ecg_id and a dialog leads to MainActivity.
 * onDestroy unregisters the receiver and dismisses that dialog.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

//测量参数设置
public class SetMeasureParaActivity extends Activity{

    private RelativeLayout activity_return;
    private Button btn_save;
    //心率
    private EditText et_heart;
    //PR间期
    private EditText et_pr_jianqi;
    //PRT轴
    private EditText et_prt1,et_prt2,et_prt3;
    //QRS
    private EditText et_qrs;
    //QTc
    private EditText et_qtc;
    private EditText et_qt,et_qtcd;
    private EditText et_rv5_sv1_or1,et_rv5_sv1_or2;
    private TextView et_rv5_sv1_and;

    /**
     * Despite its name, this holds the whole measurement bean as a JSON string, not just a heart
     * rate.
     */
    private String avg_heart_rate;

    /**
     * Stays null when the extra is empty, which makes initView skip all prefilling; the save
     * handler creates it on demand.
     */
    private MeasureParaBean.DataBean measureParaBean;
    private String ecg_id;
    /**
     * Only assigned when the countdown finishes, so onDestroy must null-check it before
     * dismissing.
     */
    private TimerDialog timer;
    private CountDownReceiver countDownReceiver;
    /**
     * Selects the timeout message: "12", "13" and "7" each get their own wording, and any other
     * value, null included, gets the default.
     */
    private String task_type;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_measure_para);
        //保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AxdDoctorApplication.getInstance2().addActivity(SetMeasureParaActivity.this);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }
        //隐藏键盘
        if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.CUPCAKE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // setSoftInputMode replaces the previous mode rather than adding to it, so this call
        // decides the final state: the keyboard starts hidden and the window resizes when it
        // opens.
        if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.CUPCAKE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        avg_heart_rate = getIntent().getStringExtra("avg_heart_rate");
        ecg_id = getIntent().getStringExtra("ecg_id");
        task_type = getIntent().getStringExtra("task_type");
        Log.d("TAG", "onCreate: "+avg_heart_rate);
        // An empty or missing extra leaves the bean null; Gson throws on text that is not valid
        // JSON for the bean.
        if(!TextUtils.isEmpty(avg_heart_rate)){
            measureParaBean= new Gson().fromJson(avg_heart_rate, MeasureParaBean.DataBean.class);
        }
        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
        //加入管理
        CountDownApplication.addActivity(this);
    }
    private void initView() {
        activity_return = findViewById(R.id.activity_return);
        btn_save = findViewById(R.id.btn_save);
        et_heart = findViewById(R.id.et_heart);
        et_pr_jianqi = findViewById(R.id.et_pr_jianqi);
        et_prt1 = findViewById(R.id.et_prt1);
        et_prt2 = findViewById(R.id.et_prt2);
        et_prt3 = findViewById(R.id.et_prt3);
        et_qrs = findViewById(R.id.et_qrs);
        et_qtc = findViewById(R.id.et_qtc);
        et_qt = findViewById(R.id.et_qt);
        et_qtcd = findViewById(R.id.et_qtcd);
        et_rv5_sv1_or1 = findViewById(R.id.et_rv5_sv1_or1);
        et_rv5_sv1_or2 = findViewById(R.id.et_rv5_sv1_or2);
        et_rv5_sv1_and = findViewById(R.id.et_rv5_sv1_and);
        //注册广播
        IntentFilter intentFilter = new IntentFilter("CountDown_service");
        countDownReceiver = new CountDownReceiver();
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen for its
        // whole lifetime.
        registerReceiver(countDownReceiver, intentFilter);
        if(measureParaBean != null){
            String avgHeartRate = measureParaBean.getAvgHeartRate();//平均心率
            String pRInt = measureParaBean.getPRInt();//PR间期
            String pRTAxis= measureParaBean.getPRTAxis();//PRT轴
            String qRSInt = measureParaBean.getQRSInt();//QRS
            String qTCInt = measureParaBean.getQTCInt();//QTc
            String qTInt = measureParaBean.getQTInt();//QT
            String qTcd = measureParaBean.getQTcd();//QTcd
            String rV5 = measureParaBean.getRV5();//RV5
            String sV1 = measureParaBean.getSV1();//SV1
            //赋值到各个EditText
            if(!TextUtils.isEmpty(avgHeartRate)){
                et_heart.setText(avgHeartRate);
            }
            if(!TextUtils.isEmpty(pRInt)){
                et_pr_jianqi.setText(pRInt);
            }
            if(!TextUtils.isEmpty(pRTAxis)){
                if(pRTAxis.contains("-")) {
                    // The limit of 3 keeps any extra dashes in the last part. "10-104-84" gives
                    // 10, 104 and 84; "10-104-84-5" puts "84-5" in the third box; "-10-104-84"
                    // gives "", "10", "104-84", so the first box stays empty.
                    String[] split = pRTAxis.split("-", 3);
                    //s[0] = 0 , s[1] = 1 , s[2] = 2  ，例如：10-104-84
                    Log.e("TAG", "" + split.length);
                    // A value with exactly one dash, such as "10-104", splits into two parts and
                    // fills none of the boxes.
                    if (3 == split.length) {
                        String s0 = split[0];
                        String s1 = split[1];
                        String s2 = split[2];
                        Log.e("TAG", "s0:" + s0 + "-----s1:" + s1 + "-----s2:" + s2);
                        if (!TextUtils.isEmpty(s0)) {
                            et_prt1.setText(s0);
                        }
                        if (!TextUtils.isEmpty(s1)) {
                            et_prt2.setText(s1);
                        }
                        if (!TextUtils.isEmpty(s2)) {
                            et_prt3.setText(s2);
                        }
                    }
                }else {
                    // A dash-free value is taken as a single number and goes to the middle box.
                    et_prt2.setText(pRTAxis);
                }
            }
            if(!TextUtils.isEmpty(qRSInt)){
                et_qrs.setText(qRSInt);
            }
            if(!TextUtils.isEmpty(qTCInt)){
                et_qtc.setText(qTCInt);
            }
            if(!TextUtils.isEmpty(qTInt)){
                et_qt.setText(qTInt);
            }
            if(!TextUtils.isEmpty(qTcd)){
                et_qtcd.setText(qTcd);
            }
            // Empty or non-numeric values count as 0. For example, RV5 "1.2" and SV1 "0.85"
            // display "2.050", while a sum that rounds to zero shows as blank.
            float parseFloat1 = 0;
            float parseFloat2 = 0;
            if(!TextUtils.isEmpty(rV5)){
                parseFloat1 = parseOrZero(rV5);
            }

            if(!TextUtils.isEmpty(sV1)){
                parseFloat2 = parseOrZero(sV1);
            }
            //保留三位小数
            DecimalFormat df=new DecimalFormat("0.000");
            String format = df.format(parseFloat1 + parseFloat2);
            if(!"0.000".equals(format)){
                et_rv5_sv1_and.setText(""+format);//和值
            }else {
                et_rv5_sv1_and.setText("");
            }
            // The watchers are only attached later in initListener, so setting these boxes here
            // does not trigger them; the sum above fills the total instead.
            if(!TextUtils.isEmpty(rV5)){
                et_rv5_sv1_or1.setText(rV5);
            }
            if(!TextUtils.isEmpty(sV1)){
                et_rv5_sv1_or2.setText(sV1);
            }

        }
    }
    /**
     * 倒计时广播接收，倒计时结束时提示并重置
     */
    class CountDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");
            // time_int defaults to 360 when absent and is only logged.
            int intExtra = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            // Broadcasts without a "time" string are ignored even when onFinish is true.
            if(!TextUtils.isEmpty(time)){
                Log.e("jiwangxindian", time+"------"+intExtra);
                if(onFinish){
                    String cixinxi = "";
                    if("12".equals(task_type))
                        cixinxi = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    else if("13".equals(task_type))
                        cixinxi = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    else if("7".equals(task_type))
                        cixinxi = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    else
                        cixinxi = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    // The recovery request is fire-and-forget: the dialog is shown without waiting
                    // for the server's reply.
                    recoverEcg();
                    //正在写报告，进入写报告时间过长自动重置为待接单。
                    timer = new TimerDialog(SetMeasureParaActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(
                            cixinxi);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timer.dismiss();
                            // No data intent is attached and this activity is not finished here.
                            SetMeasureParaActivity.this.setResult(RESULT_OK);
                            Intent intent = new Intent();
                            // This starts MainActivity on top of the stack; this screen stays open
                            // behind it.
                            intent.setClass( SetMeasureParaActivity.this, MainActivity.class );
                            startActivity( intent );
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6,true);
                }
            }
        }
    }


    private void initListener() {
        // finish() without setResult, so the caller gets the default canceled result and no data.
        activity_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both watchers compute the same total, each reading its own new text plus the other box,
        // so editing either box refreshes the sum.
        et_rv5_sv1_or1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            //当 EditText 值改变时触发回调
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged( Editable s) {
                float parseFloat1 = 0;
                float parseFloat2 = 0;
                // Whitespace-only text passes this check, but parseOrZero trims it to "", fails to
                // parse, and counts it as 0.
                if(!TextUtils.isEmpty(s.toString())){
                    parseFloat1 = parseOrZero(s.toString());
                }

                if(!TextUtils.isEmpty(et_rv5_sv1_or2.getText().toString().trim())){
                    parseFloat2 = parseOrZero(et_rv5_sv1_or2.getText().toString());
                }
                DecimalFormat df=new DecimalFormat("0.000");
                String format = df.format(parseFloat1 + parseFloat2);
                // A zero total, including opposite values such as 1 and -1, clears the sum box
                // instead of showing 0.000.
                if("0.000".equals(format)){
                    et_rv5_sv1_and.setText("");
                }else {
                    et_rv5_sv1_and.setText(""+format);//和值
                }
            }
        });
        et_rv5_sv1_or2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            //当 EditText 值改变时触发回调
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged( Editable s) {
                float parseFloat1 = 0;
                float parseFloat2 = 0;
                if(!TextUtils.isEmpty(s.toString().trim())){
                    parseFloat1 = parseOrZero(s.toString());
                }

                if(!TextUtils.isEmpty(et_rv5_sv1_or1.getText().toString().trim())){
                    parseFloat2 = parseOrZero(et_rv5_sv1_or1.getText().toString());
                }
                DecimalFormat df=new DecimalFormat("0.000");
                String format = df.format(parseFloat1 + parseFloat2);
                if("0.000".equals(format)){
                    et_rv5_sv1_and.setText("");
                }else {
                    et_rv5_sv1_and.setText(""+format);//和值
                }
            }
        });
        // Every box is saved as trimmed text, and empty values overwrite whatever the bean held
        // before.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String heart = et_heart.getText().toString().trim();
                String prjq = et_pr_jianqi.getText().toString().trim();
                String prt1 = et_prt1.getText().toString().trim();
                String prt2 = et_prt2.getText().toString().trim();
                String prt3 = et_prt3.getText().toString().trim();
                // The three axis boxes are stored as "P-QRS-T", e.g. "10-104-84", which splits
                // back into the three boxes on the next load.
                String prt = prt1+"-"+prt2+"-"+prt3;
                String qrs = et_qrs.getText().toString().trim();
                String qtc = et_qtc.getText().toString().trim();
                String qt = et_qt.getText().toString().trim();
                String qtcd = et_qtcd.getText().toString().trim();
                String rV5 = et_rv5_sv1_or1.getText().toString().trim();
                String sV1 = et_rv5_sv1_or2.getText().toString().trim();

                if(measureParaBean == null){
                    // Parsing "{}" gives a bean whose fields are all unset, so only the setters
                    // below determine its content.
                    measureParaBean = new Gson().fromJson("{}", MeasureParaBean.DataBean.class);
                }
                measureParaBean.setAvgHeartRate(heart);
                measureParaBean.setPRInt(prjq);
                measureParaBean.setPRTAxis(prt);
                measureParaBean.setQTCInt(qtc);
                measureParaBean.setQRSInt(qrs);
                measureParaBean.setQTcd(qtcd);
                measureParaBean.setQTInt(qt);
                measureParaBean.setRV5(rV5);
                measureParaBean.setSV1(sV1);
                Intent intent = new Intent();
                // The data goes back under the same key it arrived in, so the caller can pass this
                // JSON straight to the next launch.
                intent.putExtra("avg_heart_rate",new Gson().toJson(measureParaBean));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    /**
     * Sends a form POST with the method name, the token from IpAddressUtils as user_id, and
     * ecg_id; a null ecg_id is sent as the text "null".
     */
    private void recoverEcg() {
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())//IP地址
                .addParams( "method", "aidoctor.ecg_recovery" )
                .addParams( "user_id", IpAddressUtils.getToken(SetMeasureParaActivity.this) )
                .addParams("ecg_id",""+ecg_id)
                .build()
                .execute(new Callback() {
                             @Override
                             public Object parseNetworkResponse(Response response, int i) throws Exception {
                                 // The body is read into a string, but onResponse and onError both
                                 // leave the result unused.
                                 return response.body().string();
                             }

                             @Override
                             public void onBefore( Request request, int id) {
                                 super.onBefore(request,id);
                             }

                             @Override
                             public void onError(Call call, Exception e, int i) {

                             }

                             @Override
                             public void onResponse(Object response, int i) {

                             }
                         }

                );
    }
    /**
     * Trims the text and parses it as a float, returning 0 when it is not a number. For example, "
     * 1.5 " gives 1.5 and "abc" gives 0. Callers only pass non-null text.
     */
    private static float parseOrZero(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the receiver before super.onDestroy so that no broadcast arrives at a
        // destroyed activity.
        if(countDownReceiver!=null)
        this.unregisterReceiver(countDownReceiver);
        if(timer!= null)
        timer.dismiss();
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }
}
