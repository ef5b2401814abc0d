/*
 * Phone-change screen. It shows the number handed in, checks the new number's shape and that a
 * code was entered, then posts both with the user token and the UpdatePhone method name to the
 * shared API address. When the reply's status is true, it returns the new number to the caller and
 * closes. Otherwise it shows the server's msg, or the network-error text when the reply is not
 * JSON or the request fails.
 */
package com.fenririo.axddoctor.myPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.url.URLAll;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号: shows the current number (extra "phone"), sends the new one and the SMS code sent to
 * it with aidoctor.update_phone and returns the new number as "phone_new" with RESULT_OK.
 */
public class ReplacePhoneActivity extends Activity {

    private EditText et_new_phone;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        AxdDoctorApplication.getInstance2().addActivity(this);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        TextView tv_old_phone = (TextView) findViewById(R.id.tv_old_phone);
        // getStringExtra gives null when the caller sent no phone extra, and the concatenation
        // then shows the word null after the label.
        tv_old_phone.setText("当前手机号：" + getIntent().getStringExtra("phone"));
        et_new_phone = (EditText) findViewById(R.id.et_new_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.activity_replace_phone_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn = (Button) findViewById(R.id.btn_replace_phone);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_new_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The new number must be exactly eleven digits starting with 1. For example,
                // 12345678901 passes, while 23456789012 or a ten-digit entry fails. Because this
                // check runs first, a bad number hides an empty-code message.
                if (!phone.matches("^1\\d{10}$")) {
                    Toast.makeText(ReplacePhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if ("".equals(code)) {
                    Toast.makeText(ReplacePhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    replacePhone(phone, code);
                }
            }
        });
    }

    /**
     * phone is final because the callback puts it in the result intent; code is only sent.
     */
    private void replacePhone(final String phone, String code) {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", URLAll.UpdatePhone)
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("phone", phone)
                .addParams("code", code)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once here as a string, and that string is what
                        // onResponse receives as response.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ReplacePhoneActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        Log.e("TAG", "更换手机号返回：" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing status reads as false, so such replies take the msg
                            // branch.
                            if (jsonObject.optBoolean("status")) {
                                Toast.makeText(ReplacePhoneActivity.this, "更换成功", Toast.LENGTH_SHORT).show();
                                // setResult has to come before finish for the caller's
                                // onActivityResult to receive RESULT_OK and the new number.
                                setResult(RESULT_OK, new Intent().putExtra("phone_new", phone));
                                finish();
                            } else {
                                // optString yields empty text when msg is absent, so the toast may
                                // be blank.
                                Toast.makeText(ReplacePhoneActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON object gets the same toast as a failed
                            // request.
                            Toast.makeText(ReplacePhoneActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
