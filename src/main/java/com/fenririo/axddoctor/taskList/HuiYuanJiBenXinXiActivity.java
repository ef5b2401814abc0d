/*
 * Shows one member's basic profile, taken entirely from Intent extras, and lets the user phone the
 * member or the member's emergency contact after a format check and a confirmation dialog.
 * onCreate reads the extras first, then initView binds the views and calls initData, which
 * registers a countdown broadcast receiver and fills the views, and then initListener, which wires
 * the two phone rows. When a countdown broadcast carries a time and a finish flag, the receiver
 * posts a recovery request for the current ECG and shows a timed notice whose button returns to
 * MainActivity. onDestroy undoes the receiver registration, the notice and the
 * CountDownApplication entry made during creation.
 */
package com.fenririo.axddoctor.taskList;

import android.Manifest;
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionActivity;
import com.fenririo.axddoctor.widget.PromptDialog;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @des 会员基本信息
 */

public class HuiYuanJiBenXinXiActivity extends XPermissionActivity {

    /**
     * Profile text views; only some of them are filled in initData, and the rest keep whatever the
     * layout gives them.
     */
    private TextView tv_name, tv_xinbie, tv_shengri, tv_shenfenzheng, tv_jinjilianxiren, tv_jinjilianxirendianhua,
            tv_minzu, tv_hunyinzhuangkuan, tv_zhiye, tv_wenhuachengdu, tv_lianxifangshi, tv_nickname, tv_weight,
            tv_height;

    /**
     * Tappable rows for the member's phone and the emergency contact's phone; their click handlers
     * are set in initListener.
     */
    private RelativeLayout rl_lianxidianhua, rl_jinjidianhua;

    /**
     * Values copied from the launching Intent in onCreate; any extra the caller did not supply is
     * null here.
     */
    private String member, name, birthday, sex, member_idcard, member_phone, urgen_name, urgen_phone,task_type,ecg_id;

    /**
     * Most recent timeout notice, kept so onDestroy can dismiss it if it is still on screen.
     */
    private TimerDialog timer;

    //计时器广播
    private CountDownReceiver countDownReceiver;

    /**
     * Call icons next to the two phone numbers, shown only when the matching number passes
     * isPhoneNumberValid.
     */
    private ImageView iv_phone1, iv_phone2;

    //加载框
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(this).load(Integer.valueOf(R.drawable.ys)).into(iv_gif);
        loadDialog = new Dialog(this, R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_yuan_ji_ben_xin_xi);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AxdDoctorApplication.getInstance2().addActivity(this);
        Window window = getWindow();
        // Status bar drawn by the app with its own color
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the default
        // status bar; the colour string is ARGB with an alpha byte of aa.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        findViewById(R.id.activity_huiyuanjibenxinxi_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //接收值
        member = getIntent().getStringExtra("member");
        // All extras must be read before initView runs, because initView calls initData, which
        // writes these fields into the views and reads task_type and ecg_id later.
        name = getIntent().getStringExtra("name");
        birthday = getIntent().getStringExtra("birthday");
        sex = getIntent().getStringExtra("sex");
        member_idcard = getIntent().getStringExtra("member_idcard");
        member_phone = getIntent().getStringExtra("member_phone");
        urgen_name = getIntent().getStringExtra("urgen_name");
        urgen_phone = getIntent().getStringExtra("urgen_phone");
        task_type = getIntent().getStringExtra("task_type");
        ecg_id=getIntent().getStringExtra("ecg_id");

        initView();

        // Paired with CountDownApplication.removeActivity in onDestroy.
        CountDownApplication.addActivity(this);
    }

    /**
     * Registers the countdown receiver, then fills the views from the extras and decides whether
     * each call icon is visible. It must run after the views are bound, because every field it
     * touches is assigned in initView.
     */
    private void initData() {
        //计时器广播初始化
        IntentFilter filter1 = new IntentFilter("CountDown_service");
        countDownReceiver = new CountDownReceiver();
        // On API 33 (TIRAMISU) and later, the flagged overload is used with RECEIVER_NOT_EXPORTED,
        // so only broadcasts sent from within this app are delivered; older versions have no such
        // flag and use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(countDownReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(countDownReceiver, filter1);
        }

        // A null extra passed to setText leaves the view showing empty text.
        tv_name.setText(name);
        // Sex codes map "1" to male, "2" to female and "0" to undisclosed; any other value,
        // including null, leaves the layout's default text in place.
        if ("1".equals(sex)) {
            tv_xinbie.setText("男");
        } else if ("2".equals(sex)) {
            tv_xinbie.setText("女");
        } else if ("0".equals(sex)) {
            tv_xinbie.setText("保密");
        }
        tv_shengri.setText(birthday);

        // The ID card and member phone are only written when present, so a missing extra keeps the
        // layout's own text rather than clearing it.
        if (member_idcard != null) {
            tv_shenfenzheng.setText(member_idcard);
        }

        tv_jinjilianxiren.setText(urgen_name);
        tv_jinjilianxirendianhua.setText(urgen_phone);

        if (member_phone != null) {
            tv_lianxifangshi.setText(member_phone);
        }

        //联系方式
        String tv_lianxi = tv_lianxifangshi.getText().toString().trim();
        // The icon depends on the text the view now shows, not on the raw extra. For example, an
        // empty number or "12345" hides the icon, and "13812345678" shows it.
        if (tv_lianxi == null || "".equals(tv_lianxi)) {
            iv_phone1.setVisibility(View.GONE);
        } else {
            if (isPhoneNumberValid(tv_lianxi)) {
                iv_phone1.setVisibility(View.VISIBLE);
            } else {
                iv_phone1.setVisibility(View.GONE);
            }
        }

        //紧急联系方式
        String tv_jinjilianxidianhua = tv_jinjilianxirendianhua.getText().toString().trim();
        // Same rule for the emergency contact number, which initData has just written into the
        // view.
        if (tv_jinjilianxidianhua == null || "".equals(tv_jinjilianxidianhua)) {
            iv_phone2.setVisibility(View.GONE);
        } else {
            if (isPhoneNumberValid(tv_jinjilianxidianhua)) {
                iv_phone2.setVisibility(View.VISIBLE);
            } else {
                iv_phone2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view by id and only then calls initData and initListener; moving those calls
     * earlier would leave the view fields null when they are used.
     */
    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_xinbie = (TextView) findViewById(R.id.tv_xinbie);
        tv_shengri = (TextView) findViewById(R.id.tv_shengri);
        tv_shenfenzheng = (TextView) findViewById(R.id.tv_shenfenzheng);
        tv_jinjilianxiren = (TextView) findViewById(R.id.tv_jinjilianxiren);
        tv_jinjilianxirendianhua = (TextView) findViewById(R.id.tv_jinjilianxirendianhua);
        tv_minzu = (TextView) findViewById(R.id.tv_minzu);
        tv_hunyinzhuangkuan = (TextView) findViewById(R.id.tv_hunyinzhuangkuan);
        tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
        tv_wenhuachengdu = (TextView) findViewById(R.id.tv_wenhuachengdu);
        tv_lianxifangshi = (TextView) findViewById(R.id.tv_lianxifangshi);
        rl_lianxidianhua = (RelativeLayout) findViewById(R.id.rl_lianxidianhua);
        rl_jinjidianhua = (RelativeLayout) findViewById(R.id.rl_jinjidianhua);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        iv_phone1 = (ImageView) findViewById(R.id.iv_phone1);
        iv_phone2 = (ImageView) findViewById(R.id.iv_phone2);

        //初始化数据
        initData();

        //监听
        initListener();
    }

    /**
     * Both phone rows follow the same steps: ignore clicks that CleckFastUtils.isNotFastClick
     * rejects, show a toast if the number is empty or fails isPhoneNumberValid, and otherwise ask
     * for confirmation before opening the dialer.
     */
    private void initListener() {
        rl_jinjidianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    // The number is read again from the view on each click, so the check always
                    // uses the text shown at that moment.
                    if ("".equals(tv_jinjilianxirendianhua.getText().toString().trim())) {
                        Toast.makeText(HuiYuanJiBenXinXiActivity.this, "请先通知会员登记紧急联系人电话，再拨打", Toast.LENGTH_SHORT).show();
                    } else if (!isPhoneNumberValid(tv_jinjilianxirendianhua.getText().toString().trim())) {
                        Toast.makeText(HuiYuanJiBenXinXiActivity.this, "无效的手机号，请联系会员更正后再拨打", Toast.LENGTH_SHORT).show();
                    } else {
                        //提示框
                        final PromptDialog selfDialog = new PromptDialog(HuiYuanJiBenXinXiActivity.this);
                        selfDialog.setCancelable(false);
                        selfDialog.setTitle("会员紧急联系人");
                        selfDialog.setMessage("拨打电话：" + tv_jinjilianxirendianhua.getText().toString().trim());
                        selfDialog.setYesOnclickListener("确定", "#1D8AEF", true, new PromptDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves the user to place the call, so the CALL_PHONE permission
                                // is not needed on this path.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_jinjilianxirendianhua.getText().toString().trim()));
                                // NEW_TASK is set on the dial Intent before startActivity; the
                                // dialog is dismissed only after the dialer has been launched.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                selfDialog.dismiss();
                            }
                        });
                        selfDialog.setNoOnclickListener("取消", "#999999", true, new PromptDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                selfDialog.dismiss();
                            }
                        });
                        selfDialog.show();
                    }
                }
            }
        });

        // Same flow for the member's own number, differing only in the empty-number message and
        // the dialog title.
        rl_lianxidianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    if ("".equals(tv_lianxifangshi.getText().toString().trim())) {
                        Toast.makeText(HuiYuanJiBenXinXiActivity.this, "请先通知会员登记电话，再拨打", Toast.LENGTH_SHORT).show();
                    } else if (!isPhoneNumberValid(tv_lianxifangshi.getText().toString().trim())) {
                        Toast.makeText(HuiYuanJiBenXinXiActivity.this, "无效的手机号，请联系会员更正后再拨打", Toast.LENGTH_SHORT).show();
                    } else {
                        //提示框
                        final PromptDialog selfDialog = new PromptDialog(HuiYuanJiBenXinXiActivity.this);
                        selfDialog.setCancelable(false);
                        selfDialog.setTitle("会员");
                        selfDialog.setMessage("拨打电话：" + tv_lianxifangshi.getText().toString().trim());
                        selfDialog.setYesOnclickListener("确定", "#1D8AEF", true, new PromptDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_lianxifangshi.getText().toString().trim()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                selfDialog.dismiss();
                            }
                        });
                        selfDialog.setNoOnclickListener("取消", "#999999", true, new PromptDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                selfDialog.dismiss();
                            }
                        });
                        selfDialog.show();
                    }
                }
            }
        });
    }

    private Dialog mDialog;
    private Dialog loadDialog;

    private void showDialogTipUserGoToAppSettting() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        TextView tv_title = (TextView) view.findViewById(R.id.per_title_txt);
        TextView tv_content = (TextView) view.findViewById(R.id.per_content_txt);
        Button btn_cancel = (Button) view.findViewById(R.id.permission_cancel);
        Button btn_goSetting = (Button) view.findViewById(R.id.permission_goSetting);
        tv_title.setText(getResources().getText(R.string.permission_phone_title));
        tv_content.setText(getResources().getText(R.string.permission_phone_hint));
        mDialog = new Dialog(this, R.style.common_dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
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
        btn_cancel.setOnClickListener(listener);
        btn_goSetting.setOnClickListener(listener);

        //调整弹出框大小
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = mDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * 跳转到权限设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 122);
    }

    //拨打会员电话
    private void callUrgentMember() {
        new AlertDialog.Builder(this).setTitle("拨打电话").setMessage("确认拨打会员的电话吗？").setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_lianxifangshi.getText().toString().trim()));
                    if (ActivityCompat.checkSelfPermission(HuiYuanJiBenXinXiActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent1);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    //拨打紧急联系人电话
    private void callMember() {
        new AlertDialog.Builder(this).setTitle("拨打电话").setMessage("确认拨打会员紧急联系人的电话吗？").setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_jinjilianxirendianhua.getText().toString().trim()));
                if (ActivityCompat.checkSelfPermission(HuiYuanJiBenXinXiActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 判断手机号码或座机号码
     */
    public boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        CharSequence inputStr = phoneNumber;
        // Worked cases: "13812345678" passes as 13 followed by 9 digits; "19912345678" fails
        // because 19 is not among the listed prefixes; "010-12345678" passes as 0, a digit from
        // the first class, one more digit, an optional hyphen and 8 digits; "0571-1234567" passes
        // as 0, a digit 3 to 9, two more digits and 7 digits; "010-12345678-123" adds an extension
        // of 1 to 4 digits after a hyphen, which must be present.
        String number9 = "((^(13|15|18|14|17)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))";//验证手机和电话

        // The pattern is compiled again on every call; matches() needs the entire input to match,
        // not just a substring.
        Pattern pattern = Pattern.compile(number9);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    //复核取消
    private void recoverEcg() {
        // Posts a form to the address from IpAddressUtils with the method name, the token from
        // IpAddressUtils.getToken as user_id, and this screen's ecg_id; if ecg_id is null, the
        // concatenation sends the four-letter text null.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Turns the response body into a String, which the library then passes to
                        // onResponse as the response object.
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


    //计时器广播接收器
    class CountDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");
            // Defaults to 360 when the extra is missing; the value is only written to the log.
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish=intent.getBooleanExtra("onFinish",false);
            // Broadcasts without a non-empty time string are ignored entirely, even if they carry
            // onFinish set to true.
            if (!TextUtils.isEmpty(time)) {
                Log.e("jiwangxindian", time + "------" + time_int);
                if (onFinish) {
                    String text;
                    // task_type chooses the wording: "12" names a review, "13" quality control,
                    // "7" an assessment, and any other value, including null, an audit; the rest
                    // of the message is the same in every case.
                    if ("12".equals(task_type)) {
                        text="您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("13".equals(task_type)) {
                        text="您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("7".equals(task_type)) {
                        text="您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else {
                        text="您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    }
                    // The recovery request is only started here; the notice below is shown at
                    // once, without waiting for the server's reply.
                    recoverEcg();//超时后调用恢复接口

                    // Each finishing broadcast builds a new notice and overwrites timer, so
                    // onDestroy can only dismiss the latest one.
                    timer = new TimerDialog(HuiYuanJiBenXinXiActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(text);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            timer.dismiss();
                            // RESULT_OK is set on this activity before MainActivity is started, so
                            // whichever activity launched this one for a result receives it once
                            // this screen finishes.
                            HuiYuanJiBenXinXiActivity.this.setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setClass(HuiYuanJiBenXinXiActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is always created in initData during onCreate, so this check only matters
        // if creation stopped before reaching that point.
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
        }
        if (timer != null) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }
}
