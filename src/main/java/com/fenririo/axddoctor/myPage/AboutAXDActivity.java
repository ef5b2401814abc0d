/*
 * Shows the app's about page. After tinting the status bar, it reads the app's label and version
 * name from the package manager and displays them, then builds one line of text holding two
 * tappable titles. Tapping the first title opens LoginWebActivity and tapping the second opens
 * LoginWebPriActivity. The back control finishes the activity. onCreate must call huoQuBanBenBao
 * before initView, because initView reads the fields that huoQuBanBenBao fills.
 */
package com.fenririo.axddoctor.myPage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.login.LoginWebActivity;
import com.fenririo.axddoctor.login.LoginWebPriActivity;

/**
 * 关于应用的页面（在我的里面）
 */
public class AboutAXDActivity extends Activity{

    //版本
    private String versionName;
    /**
     * Filled by huoQuBanBenBao from the label resource; stays null if the package lookup fails.
     */
    private String appname;
    private TextView app_ver;
    private TextView app_name;
    private TextView app_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_axd);
        AxdDoctorApplication.getInstance2().addActivity(this);

        // 透明状态栏
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 状态栏背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs only from API 21, where setStatusBarColor exists; older devices keep their
            // default bar.
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        View viewById = findViewById(R.id.activity_guanyukangnaixin_return);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        huoQuBanBenBao();
        initView();
    }


    private void initView() {
        app_ver = (TextView) findViewById(R.id.app_ver);
        // If the package lookup failed, versionName is null and the label reads "版本：Vnull".
        app_ver.setText("版本：V" + versionName);
        app_name = (TextView) findViewById(R.id.app_name);
        app_name.setText(appname);

        app_xieyi = (TextView) findViewById(R.id.app_xieyi);
        app_xieyi.setTextColor(getResources().getColor(R.color.textColor));
        app_xieyi.setText(updateText("《服务协议》与《隐私政策》"));
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        app_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that would otherwise flash on the tapped
        // title.
        app_xieyi.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
    }

    //修改指定文字样式
    private SpannableStringBuilder updateText(String textString) {
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(textString);

        // 链接文字着色，不显示下划线
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            // Sets the link color and turns off underlining each time the span is drawn.
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setColor(getResources().getColor(R.color.titleTextRightColor));
                textPaint.setUnderlineText(false);
            }
        };
        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setColor(getResources().getColor(R.color.titleTextRightColor));
                textPaint.setUnderlineText(false);
            }
        };

        // For "《服务协议》与《隐私政策》" this gives start 0 and end 6 (the first 》 is at 5). The lastIndexOf
        // calls give start1 7 and end1 13. Each span therefore covers one title with its brackets,
        // and 与 at 6 stays plain.
        int start = textString.indexOf("《");
        int end = textString.indexOf("》") + 1;
        // With a single bracket pair both ranges would coincide; with no 《, start is -1 and
        // setSpan throws.
        int start1 = textString.lastIndexOf("《");
        int end1 = textString.lastIndexOf("》") + 1;

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(AboutAXDActivity.this, LoginWebActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(AboutAXDActivity.this, LoginWebPriActivity.class);
                startActivity(intent);
            }
        };
        // SPAN_EXCLUSIVE_INCLUSIVE would let text inserted at a span's end join that span; the
        // text is not edited after this.
        spanString.setSpan(clickableSpan2, start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(clickableSpan1, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spanString.setSpan(underlineSpan2, start1, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * Reads this package's info; on NameNotFoundException it only logs, leaving appname and
     * versionName null. packageName, versionCode and firstInstallTime are used only in the log
     * line.
     */
    private void huoQuBanBenBao() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            //包名 APP名称
            appname = getResources().getString(packageInfo.applicationInfo.labelRes);
            String packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            long firstInstallTime = packageInfo.firstInstallTime;
            versionName = packageInfo.versionName;
            Log.e("TAG", "关于示例应用+++++++++appname" + appname + "======packageName" + packageName + "+++++++++++versionCode" + versionCode + "++++++++++++++firstInstallTime" + firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
