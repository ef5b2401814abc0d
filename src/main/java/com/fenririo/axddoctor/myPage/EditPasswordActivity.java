/*
 * Changes the logged-in user's password. The finish button checks the inputs locally, then posts
 * the old and new passwords to the server's "aidoctor.password" method with the user id from
 * IpAddressUtils.getToken. A loading dialog shows while the request runs. On success it starts
 * LoginActivity, runs three SPutils clear calls and calls the application's exit(). On failure it
 * shows the server's message or a network error, and the screen stays open.
 */
package com.fenririo.axddoctor.myPage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.login.LoginActivity;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.widget.MyToast;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends Activity {
    private RelativeLayout relativeLayout;
    private EditText olepassword;
    private EditText newpassword;
    private EditText newpassword2;
    private Button button;
    /**
     * Created anew by initDialog in each request's onBefore; null until the first request.
     */
    private Dialog loadDialog;
    /**
     * Shows the animated R.drawable.ys image through Glide in a dialog that a touch outside it
     * cannot dismiss.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView gifImageView = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(this)
                .load(R.drawable.ys)//加载本地图片或网络图片
                .into(gifImageView);
        loadDialog = new Dialog(this,R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpassword);
        AxdDoctorApplication.getInstance2().addActivity(this);

        // 透明状态栏
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 状态栏背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.activity_editpassword_return);
        olepassword = (EditText) findViewById(R.id.oldpassowrd);
        newpassword = (EditText) findViewById(R.id.newpassword1);
        newpassword2 = (EditText) findViewById(R.id.newpassword2);

        button = (Button) findViewById(R.id.editpassword_finish22);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty old password, then
                // mismatched new entries, then format. Every input is trimmed, so leading and
                // trailing spaces are neither checked nor sent.
                if ("".equals(olepassword.getText().toString().trim())) {
                    showToast("原密码不能为空");
                } else if (!newpassword.getText().toString().trim().equals(newpassword2.getText().toString().trim())) {
                    showToast("两次输入的新密码不一致，请重新输入");
                }else if (!isPasswordValid(newpassword.getText().toString().trim())|| !isPasswordValid(newpassword2.getText().toString().trim())){
                    showToast("新密码必须为8-16位字符，并且含大写字母+小写字母+数字");
                }else {
                    OkHttpUtils.post()
                            .url(IpAddressUtils.getAddress())
                            .addParams("method", "aidoctor.password")
                            .addParams("user_id", IpAddressUtils.getToken(EditPasswordActivity.this))
                            .addParams("newpassword", "" + newpassword.getText().toString().trim())
                            .addParams("oldpassword", "" + olepassword.getText().toString().trim())
                            .build()
                            .execute(new Callback() {

                                @Override
                                public void onBefore(Request request, int id) {
                                    super.onBefore(request, id);
                                    // The dialog is built here rather than in onCreate, so each
                                    // request gets a fresh one.
                                    initDialog();
                                    loadDialog.show();
                                }

                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    return response.body().string();
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    if (loadDialog != null) {
                                        loadDialog.dismiss();
                                    }
                                    // Any transport error dismisses the dialog and shows the
                                    // generic network_error text.
                                    Toast.makeText(EditPasswordActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                    // The dialog is dismissed without a null check, relying on
                                    // onBefore having created it.
                                    loadDialog.dismiss();
                                    String s = response.toString();
                                    Log.e("TAG", "修改密码返回：" + s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // optString yields "" when msg is absent, so a failure
                                        // reply without msg shows an empty toast.
                                        String msg = jsonObject.optString("msg");
                                        boolean status = jsonObject.optBoolean("status");
                                        if (status) {
                                            Toast.makeText(EditPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                            //强制回去登陆
                                            Intent intent = new Intent(EditPasswordActivity.this, LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("flag", 1);//不自动跳转
                                            Log.e("TAG", "putExtra putExtra putExtra putExtra");
                                            // Login is started before the stored data is cleared
                                            // and exit() runs, so the new screen is already
                                            // requested when the registered activities are
                                            // finished.
                                            startActivity(intent);
                                            //清缓存
                                            SPutils.selfclear(EditPasswordActivity.this);
                                            SPutils.clear(EditPasswordActivity.this);
                                            SPutils.loginclear(EditPasswordActivity.this);
                                            //销毁所有activity
                                            AxdDoctorApplication.getInstance2().exit();
                                        } else {
                                            Toast.makeText(EditPasswordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A body that is not JSON shows the same network error as
                                        // a transport failure.
                                        Toast.makeText(EditPasswordActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Validation messages go through the MyToast builder: centered, short, with message size 32.
     * Server replies use a plain Toast instead.
     */
    private void showToast(String message){
        new MyToast.Builder(this)
                .setDuration(Toast.LENGTH_SHORT)
                .setGravity(Gravity.CENTER)
                .shownAble(false)
                .setMessage(message)
                .setMessage_size(32)
                .build()
                .show();
    }
    /**
     * Requires 8 to 16 ASCII letters or digits, with at least one lowercase letter, one uppercase
     * letter and one digit. For example, "Abcdefg1" passes and "abcdefg1" fails for lack of an
     * uppercase letter. "Abcdef1" has only 7 characters and fails, and "Abcdefg1!" fails because !
     * is outside the allowed set.
     */
    public static boolean isPasswordValid(String password) {
        //正则表达式，对密码的格式进行判断
        String regularExpression = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z0-9]{8,16}$";
        // The pattern is compiled on every call. matches() tests the whole string, which the ^ and
        // $ anchors also demand.
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }
}
