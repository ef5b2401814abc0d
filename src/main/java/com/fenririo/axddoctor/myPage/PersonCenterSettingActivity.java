/*
 * Runs the account settings screen opened from the profile page, showing the phone number passed
 * in the "phone" extra. The logout button turns off push delivery and starts the login screen with
 * flag 1. It then clears both stored preference sets and calls the application's exit(). With HMS
 * that means deleting the HMS token; otherwise the JPush alias is cleared and UPS push is turned
 * off. The password and phone change screens report back through onActivityResult. A changed phone
 * number updates the label and sets RESULT_OK so the caller reloads. Alias updates go through
 * mHandler, and mAliasCallback posts a retry after a timeout.
 */
package com.fenririo.axddoctor.myPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.login.LoginActivity;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.RomUtil;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.util.Set;

public class PersonCenterSettingActivity extends Activity {

    private RelativeLayout relativeLayout_return;
    private Button btn;
    /**
     * May be null when the caller had no login name yet; the replace-phone row checks this before
     * use.
     */
    private String phone;
    private TextView tv_phone_number;
    private RelativeLayout rl_edit_password;
    private RelativeLayout rl_replace_phone;

    /**
     * Message code for mHandler, used both for the first alias request and for its timed retries.
     */
    private static final int MSG_SET_ALIAS = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_setting);
        // Registers this activity with the application object, whose exit() is what the logout
        // path calls.
        AxdDoctorApplication.getInstance2().addActivity(this);
        Window window = getWindow();
        //去除顶部
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21; the color string carries an alpha byte
            // before the RGB.
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        // The string concatenation turns a missing extra into the text "null" instead of throwing.
        tv_phone_number.setText("" + phone);
        //找到控件
        relativeLayout_return = (RelativeLayout) findViewById(R.id.activity_personcentersetting_return);
        btn = (Button) findViewById(R.id.setting_finish);
        relativeLayout_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HMS token delete runs on a new thread so the blocking call stays off the
                // main thread, and logout does not wait for it.
                if (RomUtil.isEmui()) {
                    new Thread() {
                        public void run() {
                            try {
                                // The app id comes from the AGConnect config and is passed with
                                // the "HCM" scope to delete this device's push token.
                                String appId = AGConnectServicesConfig.fromContext(PersonCenterSettingActivity.this).getString("client/app_id");
                                HmsInstanceId.getInstance(PersonCenterSettingActivity.this).deleteToken(appId, "HCM");
                                Log.e("TAG", "HMS deleteToken success.");
                            } catch (ApiException e) {
                                Log.e("TAG", "HMS deleteToken failed." + e);
                            }
                        }
                    }.start();
                } else {
                    // Setting an empty alias goes through mHandler, so it completes asynchronously
                    // after this click returns.
                    setAlias("");
                    JPushUPSManager.turnOffPush(PersonCenterSettingActivity.this, new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            Log.d("intimacydasd", "onResult--person: "+tokenResult);
                        }
                    });
                }
                // The login screen is started before the preferences are cleared and exit() runs,
                // so the user lands there once this task is torn down.
                Intent intent = new Intent(PersonCenterSettingActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag", 1);
                Log.e("TAG", "putExtra putExtra putExtra putExtra");
                startActivity(intent);
                SPutils.clear(PersonCenterSettingActivity.this);
                SPutils.loginclear(PersonCenterSettingActivity.this);
                AxdDoctorApplication.getInstance2().exit();
            }
        });
        //修改密码
        rl_edit_password = (RelativeLayout) findViewById(R.id.rl_edit_password);
        rl_edit_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                Intent intent = new Intent(PersonCenterSettingActivity.this, EditPasswordActivity.class);
                // Request code 1: a RESULT_OK from the password screen closes this screen in
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        //更换手机号
        rl_replace_phone = (RelativeLayout) findViewById(R.id.rl_replace_phone);
        rl_replace_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                //设置当前手机号码
                if (phone != null) {
                    Intent intent = new Intent(PersonCenterSettingActivity.this, ReplacePhoneActivity.class);
                    intent.putExtra("phone", phone);
                    // Request code 2: on RESULT_OK the new number is read from the "phone_new"
                    // extra.
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(PersonCenterSettingActivity.this, "手机号异常，无法更换！", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String phone_new = data.getStringExtra("phone_new");
            if (phone_new != null) {
                // Updating the field as well keeps a second phone change starting from the new
                // number.
                phone = phone_new;
                tv_phone_number.setText(phone_new);
            }
            // Tells the profile fragment, which opened this screen with request code 1, to reload
            // the doctor info.
            setResult(RESULT_OK);
        }
    }


    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 needs nothing, and 6002 posts the same alias again after 1000 * 60 = 60000
            // ms. Any other code builds a log string and is not retried.
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }
        }
    };

    /**
     * Created with the activity on the main thread, so alias calls and their delayed retries run
     * on that thread's looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                default:
            }
        }
    };

    /**
     * Posts the alias through mHandler instead of calling JPush directly, which gives the first
     * call and the retry the same path.
     */
    private void setAlias(String alias) {

        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }



}
