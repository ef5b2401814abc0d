/*
 * Second step of password recovery: it takes the phone number and verification code from the
 * launching Intent, lets the user type a new password twice with separate show/hide toggles, and
 * posts it to the server. submitPassword checks emptiness, format and equality in that order
 * before any request is sent. The loading dialog is built in the request's onBefore and dismissed
 * in both onError and onResponse. A true "status" in the JSON reply clears the "axd" preferences,
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.fenririo.axddoctor.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {
    private EditText password1,password2;
    private Button reset_password;
    /**
     * Visibility state for each password field; false means masked, which matches the closed-eye
     * icon set in onCreate.
     */
    private boolean isShow;
    private boolean isShow2;
    private ImageButton show_hide_password1,show_hide_password2;
    private RelativeLayout activity_back;
    /**
     * Read once from the Intent extras "phone_number" and "code" and sent unchanged with the new
     * password; each is null if its extra is absent.
     */
    private String phone_number,code;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Dialog loadDialog;
    /**
     * Creates a new Dialog on every call, so each request gets a fresh instance in loadDialog.
     * Glide loads the animated image into it, and outside taps cannot cancel it.
     */
    private void initDialog() {
        View mViewLogin = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) mViewLogin.findViewById(R.id.iv_gif);
        Glide.with(this).load(R.drawable.ys).into(iv_gif);
        loadDialog = new Dialog(this, R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setContentView(mViewLogin);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resetpasswordactivity);
        // This is the same "axd" file that the success handler later clears; the editor is created
        // here and reused there.
        preferences = getSharedPreferences("axd", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        phone_number=getIntent().getStringExtra("phone_number");
        code=getIntent().getStringExtra("code");
        password1 = (EditText) findViewById(R.id.password1);
        password2=(EditText) findViewById(R.id.password2);
        reset_password=(Button)findViewById(R.id.reset_password);
        show_hide_password1= (ImageButton) findViewById(R.id.show_hide_password1);
        show_hide_password1.setImageResource(R.mipmap.bi);
        show_hide_password2= (ImageButton) findViewById(R.id.show_hide_password2);
        show_hide_password2.setImageResource(R.mipmap.bi);
        activity_back=(RelativeLayout)findViewById(R.id.activity_back);
        activity_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordActivity.this.finish();
            }
        });
        show_hide_password1.setOnClickListener(new View.OnClickListener() {//显示密码监听器
            @Override
            public void onClick(View v) {
                // Each tap switches the field between plain and masked display. setSelection to
                // the text length keeps the cursor after the last character when the
                // transformation changes.
                if(!isShow){
                    //如果选中，显示密码
                    password1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    password1.setSelection(password1.length());
                    show_hide_password1.setImageResource(R.mipmap.eye);
                    isShow=true;
                }else{
                    //否则隐藏密码
                    password1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    password1.setSelection(password1.length());
                    show_hide_password1.setImageResource(R.mipmap.bi);
                    isShow=false;
                }
            }
        });
        show_hide_password2.setOnClickListener(new View.OnClickListener() {//显示密码监听器
            @Override
            public void onClick(View v) {
                // Same toggle logic for the confirmation field, using its own flag.
                if(!isShow2){
                    //如果选中，显示密码
                    password2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    password2.setSelection(password2.length());
                    show_hide_password2.setImageResource(R.mipmap.eye);
                    isShow2=true;
                }else{
                    //否则隐藏密码
                    password2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    password2.setSelection(password2.length());
                    show_hide_password2.setImageResource(R.mipmap.bi);
                    isShow2=false;
                }
            }
        });
        reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission depends on CleckFastUtils.isNotFastClick(); when it returns false,
                // the tap is dropped.
                if(CleckFastUtils.isNotFastClick()) {
                    submitPassword();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty new password, empty
     * confirmation, format of both fields, then equality. Because format is checked before
     * equality, a pair such as "Abcdefg1" and "abc" reports the format rule rather than the
     * mismatch. Each field is trimmed at every read, so surrounding spaces are ignored.
     */
    private void submitPassword() {
        if("".equals(password1.getText().toString().trim())){
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();

        }else if("".equals(password2.getText().toString().trim())){
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();

        }
        else if(isPasswordValid(password1.getText().toString().trim()) && isPasswordValid(password2.getText().toString().trim())){
            if(!password1.getText().toString().trim().equals(password2.getText().toString().trim())){
                Toast.makeText(this, "两次输入的新密码不一致，重新输入！", Toast.LENGTH_SHORT).show();

            }else{
                // Form post carrying the method name, phone, code and trimmed new password to the
                // address from IpAddressUtils.
                OkHttpUtils.post()
                        .url(IpAddressUtils.getAddress())
                        .addParams("method", "aidoctor.save_password")
                        .addParams("phone", phone_number)
                        .addParams("code", code)
                        .addParams("password", password1.getText().toString().trim())
                        .build()
                        .execute(new Callback() {
                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                initDialog();
                                loadDialog.show();
                            }
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // Hands the raw body text to onResponse, which does the JSON
                                // parsing.
                                return response.body().string();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                if (loadDialog!=null)
                                    loadDialog.dismiss();
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                if (loadDialog!=null)
                                    loadDialog.dismiss();
                                String data = response.toString();
                                Log.e("TAG", "重置密码返回："+data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // optBoolean yields false when "status" is missing or not a
                                    // boolean, so such replies take the failure branch and show
                                    // "msg", which is "" if that key is absent.
                                    boolean status = jsonObject.optBoolean("status");
                                    if (status){
                                        Toast.makeText(ResetPasswordActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                                        // Every key in the "axd" preferences file (the login
                                        // screen's remembered account and password) is removed.
                                        // commit() writes synchronously before finishing.
                                        editor.clear();
                                        editor.commit();
                                        // RESULT_OK tells a caller that started this screen for a
                                        // result that the reset succeeded.
                                        ResetPasswordActivity.this.setResult(RESULT_OK);
                                        ResetPasswordActivity.this.finish();
                                    } else {
                                        Log.e("TAG", jsonObject.optString("msg"));
                                        Toast.makeText(ResetPasswordActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply that is not valid JSON gets the same network-error
                                    // text as a failed request.
                                    Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

        }else{
            Toast.makeText(this, "新密码必须为8-16位字符，并且含大写字母+小写字母+数字。", Toast.LENGTH_SHORT).show();
        }
    }
    public static boolean isPasswordValid(String str){
        // Lookaheads require at least one lowercase letter, one uppercase letter and one digit,
        // and the body allows only ASCII letters and digits, 8 to 16 characters long. "Abcdefg1"
        // passes, "abcdefg1" fails for lack of an uppercase letter, and "Abcdef1!" fails because
        // of the symbol.
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z0-9]{8,16}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }
}
