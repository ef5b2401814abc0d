/*
 * Takes a phone number and a verification code, and refuses either one when it is blank after
 * trimming. It passes both to ResetPasswordActivity as the extras phone_number and code, starting
 * that screen for a result. This screen closes only when the reset screen returns RESULT_OK under
 * REQUEST_RESET, so backing out of the reset leaves this form open with its entries intact.
 */
package com.fenririo.axddoctor.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fenririo.axddoctor.R;

/**
 * 忘记密码：输入手机号和验证码，进入重置密码页面；重置成功后一并关闭。
 */
public class ForgetPasswordActivity extends Activity {
    /**
     * Request code matched in onActivityResult; a cancel or any other code keeps this screen open.
     */
    private static final int REQUEST_RESET = 1;
    private EditText et_phone, et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_password);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The checks run in order, so when both fields are empty only the phone message
                // shows.
                if ("".equals(phone)) {
                    Toast.makeText(ForgetPasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(code)) {
                    Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                    intent.putExtra("phone_number", phone);
                    intent.putExtra("code", code);
                    startActivityForResult(intent, REQUEST_RESET);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESET && resultCode == RESULT_OK) {
            finish();
        }
    }
}
