/*
 * Runs the login screen: it prefills the account and password saved in the "axd" preferences,
 * checks the input, requires the agreement checkbox, and posts the credentials to the address from
 * IpAddressUtils. On a login tap, the READ_PHONE_STATE permission is checked first unless
 * "isClickPermission" was saved; a grant leads to initLogin, and a denial opens a dialog that
 * either logs in anyway or opens the app's system settings. A successful response stores the user
 * id, several flags and the credentials, fires a doctor_save request without waiting for it, and
 * opens MainActivity, sometimes only after uploading a saved token. Layout-change listeners slide
 * the content up and shrink the logo when the soft keyboard resizes the window, then undo both
 * when it closes.
 */
package com.fenririo.axddoctor.login;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.RomUtil;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissionUtils.Permission;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionActivity;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.widget.MyPermissionAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends XPermissionActivity and acts as the click listener for the two clear icons and the
 * password visibility toggle, which all arrive in onClick; other views get their own anonymous
 * listeners.
 */
public class LoginActivity extends XPermissionActivity implements View.OnClickListener {
    private ImageView iv_clean_phone;
    private ImageView clean_password;
    private ImageView iv_show_pwd;
    private Button login;
    /**
     * Editor for the "axd" preferences file; initLogin writes "user_name" and "pass_word" through
     * it, and initView reads them back to prefill the form on the next visit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private CheckBox auto_login;
    private CheckBox contract;
    private TextView tv_forget_password;
    private TextView tv_name_virsion;
    private TextView tv_fuwutiaokuan;
    private EditText username;
    private EditText password;
    /**
     * Loading dialog built by add(); initLogin's callbacks dismiss it through this field, and each
     * add() call replaces the reference with a new dialog.
     */
    private Dialog dialog;
    /**
     * 内容区域的View
     */
    private View content;
    /**
     * 屏幕高度
     */
    private int screenHeight = 0;
    /**
     * 软件盘弹起后所占高度阀值
     */
    private int keyHeight = 0;
    /**
     * Factor the logo shrinks to when the keyboard opens; zoomOut animates from this same value
     * back to 1.0, so both methods must share it.
     */
    private float scale = 0.6f;
    private ImageView logo;
    //scrollview
    private ScrollView scrollView;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;

    private String username_string = "";
    private String password_string = "";
    /**
     * Request codes of permissions not yet granted, rebuilt from scratch on each
     * getPermissionsUnGrant call.
     */
    private ArrayList<Integer> list;
    private AlertDialog dialog1;
    /**
     * Permissions checked before login; the denial dialog also lists whichever of these are still
     * missing.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Written by getErrorMessage and kept between calls, so an unknown code returns whatever
     * message was stored last, or "" before the first match.
     */
    private String msg = "";
    /**
     * Permission-denied dialog; the buttons' shared listener dismisses it through this field.
     */
    private Dialog mDialog;
    private Dialog pDialog;


    /**
     * Shows a centred loading dialog with the given text that a touch outside cannot dismiss, and
     * stores it in the dialog field for the login callbacks to close.
     */
    public void add(Context context, String str_id) {
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.loadings, null);
        TextView t = (TextView) v.findViewById(R.id.tv1);

        t.setText(str_id);
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v); //载入布局
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0); // 去除padding
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp); // 设置属性
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The workaround is applied only when the window already has FLAG_FULLSCREEN at this point
        // in onCreate.
        if (isFullScreen(this))
            AndroidBug5497Workaround.assistActivity(this);
        // preferences must be set before initView, because initView reads the saved user name and
        // password from it.
        preferences = getSharedPreferences("axd", MODE_PRIVATE);
        editor = preferences.edit();
        initView();
        initListener();
        checkBoxStatus();
        // This runs after initView, so it overrides the checked state initView sets when a
        // password was saved: unless "is_first_install" is "1", the contract box always starts
        // unchecked, and otherwise it takes the saved "CheckBox" value.
        String is_first_install = SPutils.getString(this, "is_first_install", "");
        boolean checkBox = SPutils.getBoolean(this, "CheckBox", false);
        Log.d("TAGLOGIN", is_first_install);
        if ("1".equals(is_first_install)) {
            contract.setChecked(checkBox);
        } else {
            contract.setChecked(false);
        }

        setWindowColor();
        setmCheckBox();
    }

    /**
     * 服务协议和隐私政策
     */
    private void setmCheckBox() {
        String text = "阅读并同意康乃心《服务协议》与《隐私政策》";
        // updateText turns both 《…》 titles into tappable links; LinkMovementMethod is what routes
        // taps on the checkbox text to those ClickableSpans, and the transparent highlight colour
        // hides the tap highlight.
        contract.setText(updateText(text));
        contract.setMovementMethod(LinkMovementMethod.getInstance());
        contract.setTextColor(getResources().getColor(R.color.gray));
        contract.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));

    }

    /**
     * Needs at least one 《 and one 》 in the text, or indexOf returns -1 and setSpan rejects the
     * range. The first bracket pair opens LoginWebActivity and the last pair opens
     * LoginWebPriActivity; with a single pair both spans cover the same range. For the text set in
     * setmCheckBox, the first title spans 8 to 14 and the second spans 15 to 21, end exclusive.
     */
    private SpannableStringBuilder updateText(String text) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        String one = text;
        mSpannableStringBuilder.append(one);
        // Colours the link text and turns the underline off, so the title reads as coloured text
        // rather than an underlined link.
        UnderlineSpan mUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.titleTextRightColor));
                ds.setUnderlineText(false);
            }

        };

        UnderlineSpan mUnderlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.titleTextRightColor));
                ds.setUnderlineText(false);
            }

        };
        //超文本链接
        int startOfLink = text.indexOf("《");
        // The +1 is needed because a span's end index is exclusive; without it the closing bracket
        // would fall outside the link.
        int endOfLink = text.indexOf("》") + 1;
        int startOfLink2 = text.lastIndexOf("《");
        int endOfLink2 = text.lastIndexOf("》") + 1;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, LoginWebActivity.class);
                startActivity(intent);
            }
        };ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intents = new Intent();
                intents.setClass(LoginActivity.this, LoginWebPriActivity.class);
                startActivity(intents);
            }
        };
        // Each title gets a click span and a styling span over the same range;
        // SPAN_EXCLUSIVE_INCLUSIVE would let text inserted at a range's end join it, but this text
        // is never edited.
        mSpannableStringBuilder.setSpan(clickableSpan2, startOfLink2, endOfLink2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(clickableSpan, startOfLink, endOfLink, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(mUnderlineSpan2, startOfLink2, endOfLink2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(mUnderlineSpan, startOfLink, endOfLink, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return mSpannableStringBuilder;
    }

    /**
     * Saves the box state only on a user click; setChecked calls from onCreate and initView do not
     * fire an OnClickListener, so those restores are not written back. onCreate reads the saved
     * "CheckBox" value on the next launch.
     */
    private void checkBoxStatus() {
        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPutils.saveBoolean(LoginActivity.this, "CheckBox", contract.isChecked());
            }
        });

    }


    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
     * setStatusBarColor take effect. ADJUST_RESIZE shrinks the window when the keyboard opens;
     * that resize changes the scroll view's bottom and fires the layout listener in initListener.
     */
    private void setWindowColor() {
        //由应用绘制状态栏背景
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置半透明状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }
        //适配软键盘，默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Tests the FLAG_FULLSCREEN bit in the window's flags; other flags set at the same time do not
     * affect the result.
     */
    public boolean isFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return true;
        }
        return false;
    }

    /**
     * Needs initView to have run first, since every view field used here is assigned there; the
     * clear and toggle icons go to this activity's onClick.
     */
    private void initListener() {


        iv_clean_phone.setOnClickListener(this);
        clean_password.setOnClickListener(this);
        iv_show_pwd.setOnClickListener(this);

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                // Shows the clear icon when text appears while it is hidden and hides it when the
                // field empties; non-empty text with the icon already visible changes nothing.
                if (!TextUtils.isEmpty(et) && iv_clean_phone.getVisibility() == View.GONE) {
                    iv_clean_phone.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(et)) {
                    iv_clean_phone.setVisibility(View.GONE);
                }

            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                if (!TextUtils.isEmpty(et) && clean_password.getVisibility() == View.GONE) {
                    clean_password.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(et)) {
                    clean_password.setVisibility(View.GONE);
                }
                // Empty text, such as after the clear icon is tapped, skips the character filter.
                if (et.toString().isEmpty()) {
                    return;
                }
                // Strips every character outside A–Z, a–z and 0–9. The replace call fires this
                // watcher again with the filtered text, which then passes the regex, so the
                // recursion ends after one more pass. Example: typing "ab#1" shows the toast,
                // leaves "ab1" and puts the cursor at 3; typing only "#" leaves an empty field,
                // and the nested call hides the clear icon and returns at the empty check.
                if (!et.toString().matches("[A-Za-z0-9]+")) {
                    String temp = et.toString();

                    Toast.makeText(LoginActivity.this, "请输入数字或字母", Toast.LENGTH_SHORT).show();


                    et.replace(0, et.length(), temp.replaceAll("[^A-Za-z0-9]", ""));

                    password.setSelection(et.length());

                }
            }
        });
        // Returning true consumes every touch, so the scroll view never scrolls by hand; its
        // content moves only through the keyboard animations below.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    Log.e("layoutdebug", "up------>" + (oldBottom - bottom));
                    // offset is how far the content's bottom sits below the shrunk scroll view.
                    // Example: content bottom 1500 and new bottom 1100 give 400, so the content
                    // moves up 400 over 300 ms while the logo moves up 400 and shrinks to 0.6. If
                    // offset is 0 or less nothing moves, but the version text is still hidden.
                    int offset = content.getBottom() - bottom;
                    if (offset > 0) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationY", 0.0f, -offset);
                        animator.setDuration(300);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                        //将内容区域的View 上移 并且缩小
                        zoomIn(logo, offset);
                    }
                    tv_name_virsion.setVisibility(View.INVISIBLE);
                }

                //现在认为只要控件将Activity向下放的高度超过了1/3屏幕高，就认为软键盘收起
                else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    Log.e("layoutdebug", "down------>" + (bottom - oldBottom));

                    if ((content.getBottom() - oldBottom) > 0) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), 0);
                        animator.setDuration(300);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                        //将内容区域View 恢复到最初状态 并且放大
                        zoomOut(logo);
                    }
                    tv_name_virsion.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Pivots on the bottom centre so the logo shrinks toward its lower edge. The two play().with()
     * calls tie translation, scaleX and scaleY together, so all three start at once and last 300
     * ms. It always starts from scale 1.0 and translation 0, whatever the view's current state.
     */
    public void zoomIn(View view, float dist) {
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet mAnimatorSet = new AnimatorSet();

        ObjectAnimator mAvatarScaleYAnimator0 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scale);
        ObjectAnimator mAvatarScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scale);
        ObjectAnimator mAvatarTranslateYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -dist);
        mAnimatorSet.play(mAvatarTranslateYAnimator).with(mAvatarScaleYAnimator0);
        mAnimatorSet.play(mAvatarScaleYAnimator0).with(mAvatarScaleYAnimator);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    /**
     * Mirrors zoomIn: scale goes from the shared factor back to 1.0, and translation goes from
     * wherever the logo currently sits back to 0, with the same pivot and 300 ms duration.
     */
    public void zoomOut(View view) {
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet mAnimatorSet = new AnimatorSet();

        ObjectAnimator mAvatarScaleYAnimator0 = ObjectAnimator.ofFloat(view, "scaleX", scale, 1.0f);
        ObjectAnimator mAvatarScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale, 1.0f);
        ObjectAnimator mAvatarTranslateYAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
        mAnimatorSet.play(mAvatarTranslateYAnimator).with(mAvatarScaleYAnimator0);
        mAnimatorSet.play(mAvatarScaleYAnimator0).with(mAvatarScaleYAnimator);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.start();
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.iv_clean_phone:
                username.setText("");
                break;
            case R.id.clean_password:
                password.setText("");
                break;
            case R.id.iv_show_pwd:
                // Compares the whole input type with the visible-password variation alone. The
                // else branch sets CLASS_TEXT with VARIATION_PASSWORD, which never equals it, so
                // successive taps alternate between visible and hidden and swap the eye icon to
                // match.
                if (password.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.icon_member_login_psword_eye);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_pwd.setImageResource(R.mipmap.login_psword_eye_closed);
                }
                // Puts the cursor back at the end of the password after the input type change; an
                // empty field needs no selection.
                String pwd = password.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    password.setSelection(pwd.length());
                }
                break;


        }

    }

    /**
     * Looks up the views, derives the keyboard threshold, prefills saved credentials, and wires
     * the forgot-password, login and contract listeners and the version label. Must run after
     * preferences is assigned and before initListener.
     */
    private void initView() {
        iv_clean_phone = (ImageView) findViewById(R.id.iv_clean_phone);
        clean_password = (ImageView) findViewById(R.id.clean_password);
        iv_show_pwd = (ImageView) findViewById(R.id.iv_show_pwd);
        logo = (ImageView) findViewById(R.id.logo);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        login = (Button) findViewById(R.id.login);
        content = findViewById(R.id.content);
        screenHeight = this.getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        // Example: a 2340-pixel-tall screen gives keyHeight 780, the bottom shift the layout
        // listener needs before it treats the keyboard as opened or closed.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        auto_login = (CheckBox) findViewById(R.id.auto_login);
        contract = (CheckBox) findViewById(R.id.contract);
        tv_fuwutiaokuan = (TextView) findViewById(R.id.tv_fuwutiaokuan);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        String namehistory = preferences.getString("user_name", "");
        // A saved user name fills the field and shows its clear icon; the text watcher is not
        // registered yet, so the icon must be shown here by hand.
        if (namehistory != null && !"".equals(namehistory)) {
            username.setText(namehistory);
            iv_clean_phone.setVisibility(View.VISIBLE);
        }//显示登陆历史

        String passhistory = preferences.getString("pass_word", "");
        // A saved password also checks the contract box, though onCreate then sets the box again
        // from "is_first_install" and "CheckBox".
        if (passhistory != null && !"".equals(passhistory)) {
            password.setText(passhistory);
            clean_password.setVisibility(View.VISIBLE);
            contract.setChecked(true);
        }//显示登陆历史
        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CleckFastUtils.isNotFastClick()) {
                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Always starts checked, so a successful login saves "auto_login" as true unless the user
        // unchecks the box first.
        auto_login.setChecked(true);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when CleckFastUtils.isNotFastClick() returns true. Empty trimmed
                // account or password, or an unchecked contract, stops the tap with a toast before
                // any network call.
                if (CleckFastUtils.isNotFastClick()) {

                    String usernames = username.getText().toString().trim();
                String passwords = password.getText().toString().trim();
                if ("".equals(usernames)) {
                    Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(passwords)) {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!contract.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请阅读并同意康乃心服务协议与隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "isClickPermission" is saved as true by the permission dialog's cancel button;
                // once set, every later tap skips the permission check and logs in directly.
                boolean aBoolean = SPutils.getBoolean(LoginActivity.this, "isClickPermission", false);
                if (username != null && password != null && contract.isChecked()) {
                    if (aBoolean) initLogin(); else checkPermissions(permissions);
                }



            }}
        });


        // Enables the login button only when the box becomes checked with a non-empty trimmed
        // account; both branches set the same background, and neither disables the button.
        contract.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && username.getText().toString().trim().length() > 0) {
                    login.setEnabled(true);
                    login.setBackgroundResource(R.drawable.bg_login);
                } else {
                    login.setBackgroundResource(R.drawable.bg_login);
                }
            }
        });

        tv_name_virsion = findViewById(R.id.tv_name_virsion);
        // Builds the label from "V" plus versionName, e.g. "V1.2.0". If the package lookup throws,
        // the exception is printed and the label keeps its layout text.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            String appName = getResources().getString(labelRes);
            String appVersion_name = "V" + info.versionName;
            tv_name_virsion.setText("爱心电" + " " + appVersion_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    //检查权限执行方法
    public void checkPermissions(String[] permissions) {
        // On API 23 and above this either logs in at once, if every permission is granted, or asks
        // the system; the answer arrives asynchronously in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissionAllGrants(permissions)) {
                Log.d("PERMISSIONS2", "已全部授权");
                initLogin();
            } else {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE);

            }
        } else {
            // Below Android 6 permissions are granted at install.
            initLogin();
        }
    }


    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGrants(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Rebuilds the list field and logs the names of missing permissions; the returned
                // list is not used here.
                getPermissionsUnGrant(permissions);
                for (String permission : permissions) {
                    Log.d("permissionOfLogin", "Permissions[]" + permission);
                }
                for (int grantResult : grantResults) {
                    Log.d("permissionOfLogin ", "grantResults[]" + grantResult);
                }
                {
                    boolean allGrant = true;

                    // 0 is PERMISSION_GRANTED. An empty grantResults array, as happens when the
                    // request is interrupted, leaves allGrant true, so login goes ahead.
                    for (int grantResult : grantResults) {

                        if (grantResult != 0) {
                            allGrant = false;
                            break;
                        }
                    }

                    if (allGrant == true) {
                        initLogin();
                    } else {
                        // 权限请求失败的逻辑（提示弹窗，引导用户到应用设置里手动开启权限）
                        showDialogTipUserGoToAppSetting();
                    }
                }
        }
    }

    /**
     * 收集未授予权限的请求码
     *
     * @return
     */
    private ArrayList<Integer> getPermissionsUnGrant(String[] permissions) {
        // Permission.getRequestCode's result is used as an index into both string arrays, so every
        // code must be a valid index in R.array.permissions and R.array.permission_name. The set
        // drops duplicate codes, and because HashSet order is unspecified the returned list may
        // not follow the order of permissions.
        list = new ArrayList<>(permissions.length);
        Set<Integer> set = new HashSet<>();
        for (String unDenyPermission : permissions) {
            //检查是否有未同意的权限
            if (ContextCompat.checkSelfPermission(this, unDenyPermission) != PackageManager.PERMISSION_GRANTED) {
                int req = Permission.getRequestCode(unDenyPermission);//若没有被同意过，将请求码放进set
                set.add(req);
            }
        }

        String[] setMess = getResources().getStringArray(R.array.permissions);
        String[] setMessName = getResources().getStringArray(R.array.permission_name);
        for (Integer i : set) {
            Log.d("TAGBug1", "setMessName: " + setMessName[i]);
            Log.d("TAGBug1", "setMess: " + setMess[i]);
            list.add(i);
        }
        Log.d("TAGBug1", "set: " + set.size());
        return list;
    }

    /**
     * Lists the permissions still missing, sized to 90% of the display width; it cannot be
     * dismissed without pressing one of its two buttons.
     */
    private void showDialogTipUserGoToAppSetting() {
        //使用自定义的弹窗制使弹窗。
        final View dialog_permission = LayoutInflater.from(this).inflate(R.layout.dialog_permission_login, null);
        TextView per_title_txt = (TextView) dialog_permission.findViewById(R.id.per_title_txt);
        TextView per_content_txt = (TextView) dialog_permission.findViewById(R.id.per_content_txt);
        ListView per_content_list = (ListView) dialog_permission.findViewById(R.id.per_content_list);
        Button permission_cancel = (Button) dialog_permission.findViewById(R.id.permission_cancel);
        Button permission_goSetting = (Button) dialog_permission.findViewById(R.id.permission_goSetting);


        per_title_txt.setText("权限提示");
        per_content_txt.setText("在使用过程中，需要您授权我们获取以下权限：");
        //自定义权限适配器
        MyPermissionAdapter adapter = new MyPermissionAdapter(this, getPermissionsUnGrant(permissions));
        //去掉listview的点击效果
        per_content_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        per_content_list.setAdapter(adapter);

        // Stored in mDialog so the shared button listener below can dismiss it.
        mDialog = new Dialog(this, R.style.common_dialog);
        mDialog.setContentView(dialog_permission);
        //点击外不可取消
        mDialog.setCancelable(false);
        mDialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.permission_cancel:
                        // Saving the flag makes later login taps skip the permission check, and
                        // login starts now even though the permission was refused.
                        SPutils.saveBoolean(LoginActivity.this, "isClickPermission", true);
                        mDialog.dismiss();
                        initLogin();
                        break;
                    case R.id.permission_goSetting:
                        // Opens the system settings without logging in; the user must tap login
                        // again, and checkPermissions then checks the grants afresh.
                        goToAppSetting();
                        mDialog.dismiss();
                        break;
                }
            }
        };

        permission_cancel.setOnClickListener(listener);
        permission_goSetting.setOnClickListener(listener);

        //控制对话框的大小,，对话框的参数设置要在show之后.
        Display d = this.getWindowManager().getDefaultDisplay();
        // Window size is set after show(), as the comment above requires; e.g. a 1080-pixel-wide
        // display gives a 972-pixel-wide dialog.
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);//设置宽度为屏幕的0.9
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(p);
    }

    /**
     * 跳转到应用信息界面
     */
    private void goToAppSetting() {
        // Opens the system's app details page for this package, built from a "package:" URI, where
        // the user can grant permissions by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started with request code 123.
        startActivityForResult(intent, 123);
    }

    /**
     * Posts the trimmed account and password with method "aidoctor.login". onBefore shows the
     * loading dialog, parseNetworkResponse hands the raw body string to onResponse, and both
     * onError and onResponse close the dialog.
     */
    private void initLogin() {
        String usernames = username.getText().toString().trim();
        String passwords = password.getText().toString().trim();
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.login")
                .addParams("login_name", usernames)
                .addParams("password", passwords)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // add() stores the new loading dialog in the dialog field, which both
                        // outcome callbacks dismiss.
                        add(LoginActivity.this, "正在登录...");
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the user stays on this screen with the
                        // network-error toast and can tap login again.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("TAG", "" + e.toString());
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        dialog.dismiss();
                        String s = response.toString();
                        Log.e("TAG", "aidoctor.login----返回-----" + s);
                        try {
                            // getJSONObject and getJSONArray throw when "data" or "qc_center" is
                            // missing; the JSONException is only printed, so the user stays here
                            // with the loading dialog already closed.
                            JSONObject jsonObject = new JSONObject(s);
                            boolean status = jsonObject.optBoolean("status");
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if (status) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray qc_center = data.getJSONArray("qc_center");
                                // A non-empty "qc_center" array saves "guanli_permission" as true;
                                // an empty one saves false, so the value from a previous account
                                // never lingers.
                                if (qc_center.length() > 0) {
                                    //判断有无管理的权限
                                    SPutils.saveBoolean(LoginActivity.this, "guanli_permission", true);
                                } else {
                                    SPutils.saveBoolean(LoginActivity.this, "guanli_permission", false);
                                }
                                int user_id = data.optInt("user_id");


                                // Fire-and-forget call: its parse step returns null and both
                                // callbacks are empty, so saving, navigation and finish() below go
                                // ahead without waiting for it.
                                OkHttpUtils.post()
                                        .url(IpAddressUtils.getAddress())
                                        .addParams("method", "aidoctor.doctor_save")
                                        .addParams("user_id", user_id + "")
                                        .addParams("sound_flag", "0")
                                        .build()
                                        .execute(new Callback() {
                                            @Override
                                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                                return null;
                                            }

                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(Object response, int id) {

                                            }
                                        });


                                //保存用户的user_id
                                SPutils.saveString(LoginActivity.this, "user_id", user_id + "");
                                // Saving "CheckBox" as true lets onCreate restore the contract box
                                // as checked on the next launch when "is_first_install" is "1".
                                SPutils.saveBoolean(LoginActivity.this, "CheckBox", true);
                                String pwd_type = data.optString("pwd_type");
                                // commit() writes synchronously; initView reads these two keys on
                                // the next visit to prefill the form.
                                editor.putString("user_name", username.getText().toString().trim()).commit();
                                editor.putString("pass_word", password.getText().toString().trim()).commit();
                                if (auto_login.isChecked()) {
                                    SPutils.saveBoolean(LoginActivity.this, "auto_login", true);
                                }

                                // Only when RomUtil.isEmui() returns true is a saved "token_hw"
                                // uploaded before leaving; every other device takes the else
                                // branch and turns on push instead.
                                if (RomUtil.isEmui()) {
                                    //华为Huawei Honor
                                    String tokenHw = SPutils.getString(getApplication(), "token_hw", "");

                                    // With no saved token MainActivity opens at once; otherwise
                                    // uploadToken opens it once its request finishes.
                                    if (TextUtils.isEmpty(tokenHw)) {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        if ("2".equals(pwd_type)) {
                                            intent.putExtra("isUpdatePwd", true);
                                        }
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // pwd_type "2" sets the "isUpdatePwd" extra passed to
                                        // MainActivity; any other value, including a missing
                                        // field, gives false.
                                        boolean isUpdatePwd = ("2".equals(pwd_type)) ? true : false;
                                        uploadToken(tokenHw, "" + user_id, isUpdatePwd);
                                    }
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    if ("2".equals(pwd_type)) {
                                        intent.putExtra("isUpdatePwd", true);
                                    }
                                    startActivity(intent);
                                    // Push is turned on only on this path; the callback just logs
                                    // the token result, and finish() runs without waiting for it.
                                    JPushUPSManager.turnOnPush(LoginActivity.this, new UPSTurnCallBack() {
                                        @Override
                                        public void onResult(TokenResult tokenResult) {
                                            Log.d("intimacydasd", "onResult: ---login"+tokenResult);
                                        }
                                    });
                                    finish();
                                }

                            } else {
                                // A false status shows the server's "msg"; optString returns ""
                                // when the field is missing, which gives an empty toast.
                                Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Posts the token with method "aidoctor.hw_token_save". onResponse and onError both open
     * MainActivity with the isUpdatePwd extra and finish, so a failed upload still completes
     * login.
     */
    private void uploadToken(String tokenStr, String user_id, boolean isUpdatePwd) {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.hw_token_save")
                .addParams("user_id", user_id + "")
                .addParams("token_hw", tokenStr + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "Exception:" + e.getMessage());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("isUpdatePwd", isUpdatePwd);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", "HwTokenSave:" + response.toString());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("isUpdatePwd", isUpdatePwd);
                        startActivity(intent);
                        finish();
                    }
                });
    }


    /**
     * Maps codes "11001" to "11008" to their fixed messages, e.g. "11007" gives the wrong-password
     * text, stores the result in the msg field and returns it. Any other code, or null, returns
     * the field's previous value unchanged.
     */
    private String getErrorMessage(String msg1) {

        if ("11001".equals(msg1)) {
            msg = "用户名不能为空";
        } else if ("11002".equals(msg1)) {
            msg = "用户名格式错误";
        } else if ("11003".equals(msg1)) {
            msg = "密码不能为空";
        } else if ("11004".equals(msg1)) {
            msg = "密码必须是6~20位数字和(或)字母组合";
        } else if ("11005".equals(msg1)) {
            msg = "此手机号未注册";
        } else if ("11006".equals(msg1)) {
            msg = "账号已被停用";
        } else if ("11007".equals(msg1)) {
            msg = "密码错误";
        } else if ("11008".equals(msg1)) {
            msg = "登录失败";
        }

        return msg;
    }


    /**
     * Walks the running app processes and returns the process name of the one whose pid matches.
     * Any exception in the label lookup is swallowed and the loop moves on, and no match returns
     * null.
     */
    private String getAppName(int pID) {
        String processName;
        List l = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        Iterator i = l.iterator();

        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }


}
