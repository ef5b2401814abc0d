/*
 * Lets the user pick one of two ECG color settings and keeps the choice in SPutils under the key
 * "ecg_color_set": "1" for the green row, "2" for the red row. On start, initView reads the saved
 * value and shows the check image for that row. Each row click swaps the visible image and saves
 * at once, with no confirm step. initListener must run after initView, because it uses the views
 * that initView finds.
 */
package com.fenririo.axddoctor.myPage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;

public class ECGColorSettingActivity extends Activity{

    private RelativeLayout activity_ecg_color_return;
    private RelativeLayout rl_green;
    private RelativeLayout rl_red;
    private ImageView iv_green;
    private ImageView iv_red;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_color_setting);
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

        initView();
        initListener();

    }

    private void initView() {
        activity_ecg_color_return = (RelativeLayout)findViewById(R.id.activity_ecg_color_return);
        rl_green = (RelativeLayout)findViewById(R.id.rl_green);
        rl_red = (RelativeLayout)findViewById(R.id.rl_red);
        iv_green = (ImageView)findViewById(R.id.iv_green);
        iv_red = (ImageView)findViewById(R.id.iv_red);
        //默认绿色
        String ecg_color_set = SPutils.getString(ECGColorSettingActivity.this, "ecg_color_set", "1");
        // The literals call equals, so a null value reaches the last test without throwing and
        // also shows green. Any value other than "", "1" or "2" changes neither image and leaves
        // the layout's own visibility.
        if("".equals(ecg_color_set) || "1".equals(ecg_color_set) || ecg_color_set == null){
            iv_green.setVisibility(View.VISIBLE);
            iv_red.setVisibility(View.GONE);
        }else if("2".equals(ecg_color_set)){
            iv_green.setVisibility(View.GONE);
            iv_red.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        activity_ecg_color_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //绿色
        rl_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_green.setVisibility(View.VISIBLE);
                iv_red.setVisibility(View.GONE);
                //保存绿色设置
                SPutils.saveString(ECGColorSettingActivity.this, "ecg_color_set", "1");
            }
        });
        //红色
        rl_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_green.setVisibility(View.GONE);
                iv_red.setVisibility(View.VISIBLE);
                //保存红色设置
                SPutils.saveString(ECGColorSettingActivity.this, "ecg_color_set", "2");
            }
        });
    }
}
