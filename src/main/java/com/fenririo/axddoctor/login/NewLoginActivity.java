/*
 * Login screen that serves as the view for a UserLoginPresenter, which is created with this
 * activity at field initialization. Taps go from onClick to presenter methods, and the view
 * methods below expose field contents, the saved push token and navigation targets. onCreate lays
 * out the screen, attaches listeners, builds the clickable agreement text and loads the stored
 * token last, so getHWToken returns null until that step runs. loginSuccess keeps the user id in
 * preferences, and toMainActivity opens the main screen with the User attached.
 */
package com.fenririo.axddoctor.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.bean.User;
import com.fenririo.axddoctor.presenter.UserLoginPresenter;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.view.IUserLoginView;
import com.fenririo.axddoctor.view.customview.LoadingDialog;

public class NewLoginActivity extends AppCompatActivity implements IUserLoginView<User>, View.OnClickListener {
    private TextView mTvForgetPwd;
    private Button mBtnLogin;
    private ImageView mImgClearPassword;
    private EditText mEtPassword;
    private ImageView mImgClearUsername;
    private EditText mEtUsername;
    /**
     * Built with this activity as its view during field initialization, before onCreate runs, so
     * the presenter already exists when any listener can fire.
     */
    private UserLoginPresenter mUserLoginPresenter = new UserLoginPresenter(this);
    private CheckBox mCbShowProtocol;
    /**
     * Push token read from the preferences key "token_hw" in getDataFromSP; it is an empty string
     * when nothing was saved and null before onCreate reaches that step.
     */
    private String HW_token;
    /**
     * Used once in initEvents as the checkbox's initial checked state and flipped on every
     * agreement tap in onClick; getCheckBox reads the widget, not this flag.
     */
    private Boolean status_mCheckbox = false;
    private ImageView mImgShowPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initEvents();
        setCheckBox();
        getDataFromSP();
    }

    private void initViews() {
    }

    private void initEvents() {
        mBtnLogin.setOnClickListener(this);
        mImgClearUsername.setOnClickListener(this);
        mImgClearPassword.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mCbShowProtocol.setOnClickListener(this);
        mImgShowPwd.setOnClickListener(this);
        mCbShowProtocol.setChecked(status_mCheckbox);
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only when the field goes from empty to non-empty, so a
                // keystroke does not set visibility again while the icon is showing; emptying the
                // field hides it.
                if (!TextUtils.isEmpty(editable) && mImgClearUsername.getVisibility()==View.GONE){
                    mImgClearUsername.setVisibility(View.VISIBLE);
                }else if (TextUtils.isEmpty(editable)){
                    mImgClearUsername.setVisibility(View.GONE);
                }
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the username field. Because clearUserPwd sets the text to "", this
                // watcher also hides the icon after a programmatic clear.
                if (!TextUtils.isEmpty(editable) && mImgClearPassword.getVisibility()==View.GONE){
                    mImgClearPassword.setVisibility(View.VISIBLE);
                }else if (TextUtils.isEmpty(editable)){
                    mImgClearPassword.setVisibility(View.GONE);
                }
            }
        });

    }
    @Override
    public Boolean isFirstInstall() {
        return null;
    }
    private void getDataFromSP() {
        // The empty-string default means a missing key yields "" rather than null.
        HW_token = SPutils.getString(getApplication(), "token_hw", "");
    }

    private void setCheckBox() {
        String protocol = new String("阅读并同意示例医疗《服务协议》与《隐私政策》");
        SpannableStringBuilder spannableStringBuilder = updateText(protocol);
        mCbShowProtocol.setText(spannableStringBuilder);
        // LinkMovementMethod turns taps on the ClickableSpans into onClick calls; without it the
        // links would be drawn but would not respond.
        mCbShowProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mCbShowProtocol.setTextColor(getResources().getColor(R.color.gray));
        // A transparent highlight stops a tapped link from showing a colored selection background.
        mCbShowProtocol.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
    }

    private SpannableStringBuilder updateText(String protocol) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(protocol);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mUserLoginPresenter.toServiceProtocolActivity();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mUserLoginPresenter.toPrivatePolicyActivity();
            }
        };
        // Overrides the draw state to paint the text in titleTextRightColor with no underline, so
        // these spans only recolor the bracketed titles.
        UnderlineSpan what2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.titleTextRightColor));
                ds.setUnderlineText(false);
            }
        };
        UnderlineSpan what = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.titleTextRightColor));
                ds.setUnderlineText(false);
            }
        };
        // Bracket positions choose the two link ranges, and the +1 makes each range include its
        // closing bracket. For the fixed text the first pair gives 9 to 15 and the last pair 16 to
        // 22. The text must contain both brackets, because indexOf returning -1 would give an
        // invalid span start.
        int start2 = protocol.indexOf("《");
        int end2 = protocol.indexOf("》") + 1;
        int start = protocol.lastIndexOf("《");
        int end = protocol.lastIndexOf("》") + 1;
        // The first bracketed title opens the service agreement and the last opens the privacy
        // policy, both through the presenter.
        builder.setSpan(clickableSpan, start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//添加点击事件
        builder.setSpan(clickableSpan2, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//添加点击事件
        builder.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(what2, start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public String getUserName() {
        // Trimmed, so surrounding spaces are dropped and a field holding only spaces yields an
        // empty string.
        return mEtUsername.getText().toString().trim();
    }

    @Override
    public String getUserPwd() {
        return mEtPassword.getText().toString().trim();
    }

    @Override
    public Boolean getCheckBox() {
        return mCbShowProtocol.isChecked();
    }

    @Override
    public String getHWToken() {
        return HW_token;
    }

    @Override
    public void initJPush() {
        // Turns on push through JPush; the callback does nothing with the token result.
        JPushUPSManager.turnOnPush(this, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
            }
        });
    }


    @Override
    public void clearUserName() {
        mEtUsername.setText("");
    }

    @Override
    public void clearUserPwd() {
        mEtPassword.setText("");
    }

    @Override
    public void showLoading() {
        LoadingDialog.load(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoad();
    }

    @Override
    public void loginSuccess(User data) {
        // Only the user id is kept, stored as a string under "user_id".
        SPutils.saveString(this, "user_id", String.valueOf(data.getData().getUser_id()));
    }

    @Override
    public void showFailedError(String msg) {
        // Appending "" turns a null message into the text "null" instead of passing null to
        // makeText.
        Toast.makeText(this, msg + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoNetwork() {
        Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toForgetPwdActivity() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void toServiceProtocolActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginWebActivity.class);
        startActivity(intent);
    }

    @Override
    public void toPrivatePolicyActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginWebPriActivity.class);
        startActivity(intent);
    }

    @Override
    public void switchShowPwd() {
        //144: visible password, 129: hidden text password
        if (mEtPassword.getInputType() != 144) {
            mEtPassword.setInputType(144);
            mImgShowPwd.setImageResource(R.mipmap.icon_member_login_psword_eye);
        } else {
            mEtPassword.setInputType(129);
            mImgShowPwd.setImageResource(R.mipmap.login_psword_eye_closed);
        }
        //cursor location
        String pwd = mEtPassword.getText().toString();
        // Puts the cursor after the last character once the type has changed, so typing continues
        // at the end; this step is skipped when the field is empty.
        if (!TextUtils.isEmpty(pwd)) {
            mEtPassword.setSelection(pwd.length());
        }
    }

    @Override
    public void autoLogin() {
        // Runs the same login path as tapping the login button.
        mUserLoginPresenter.login();
    }

    @Override
    public void toMainActivity(User data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The User is passed as a Serializable extra under the key "user".
        bundle.putSerializable("user", data);
        Log.d("TAG", "toMainActivity: " + data.getData().getUser_id());
        intent.putExtras(bundle);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id; any id not listed falls through to no action.
        switch (v.getId()) {
            case R.id.login:
                mUserLoginPresenter.login();
                break;
            case R.id.iv_clean_phone:
                mUserLoginPresenter.clear();
                break;
            case R.id.clean_password:
                mUserLoginPresenter.clearPassword();
                break;
            case R.id.contract:
                // Only the local flag is toggled here; the CheckBox changes its own checked state
                // when clicked.
                status_mCheckbox = !status_mCheckbox;
                break;
            case R.id.tv_forget_password:
                mUserLoginPresenter.forgetPassword();
                break;
            case R.id.iv_show_pwd:
                mUserLoginPresenter.switchShowPwd();
                break;
            default:
                break;
        }
    }

}
