/*
 * Shows the customer service page: a back row closes it, a video row opens VideoActivity, and a
 * phone row opens a centered dialog whose confirm button opens the dialer with a fixed number.
 * onCreate inflates the layout, registers the activity with the application, and turns on
 * translucent bars on API 19 and above. It then calls initView, which looks up the three rows
 * before initListener attaches their handlers, so the fields are set before any click can use
 * them.
 */
package com.fenririo.axddoctor.myPage.my_custom_service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;

public class MyCustomServiceActivity extends Activity {

    private RelativeLayout rl_return;                   //返回
    private RelativeLayout rl_video_center;             //视频中心
    private RelativeLayout rl_custom_phone;             //回访客服电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_custom_service);
        AxdDoctorApplication.getInstance2().addActivity(this);
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist from API 19, so older
        // devices skip this block and keep opaque bars.
        if (Build.VERSION.SDK_INT >= 19) {
            /*透明状态栏 和 导航栏*/
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        initView();
    }

    private void initView(){
        rl_return = findViewById(R.id.rl_return);
        rl_video_center = findViewById(R.id.rl_video_center);
        rl_custom_phone = findViewById(R.id.rl_custom_phone);

        // initListener must run after the three findViewById calls above, because it dereferences
        // each row field.
        initListener();
    }


    private void initListener(){
        rl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_video_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoActivity is started only when CleckFastUtils.isNotFastClick returns true,
                // so a tap it rejects opens nothing.
                if(CleckFastUtils.isNotFastClick()){
                    Intent intent_video = new Intent(MyCustomServiceActivity.this, VideoActivity.class);
                    startActivity(intent_video);
                }
            }
        });

        rl_custom_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same CleckFastUtils.isNotFastClick check guards the dialog, so a tap it
                // rejects opens no dialog.
                if(CleckFastUtils.isNotFastClick()){
                    showDialogCustomPhone();
                }
            }
        });
    }


    //显示客服电话
    private void showDialogCustomPhone(){
        // Inflating with a null parent drops the layout root's own layout params, so the width is
        // set on the dialog window at the end of this method instead.
        View viewCustomPhone = LayoutInflater.from(MyCustomServiceActivity.this).inflate(R.layout.dialog_custom_service_phone,null);
        //电话号码
        final TextView tv_confirm = (TextView) viewCustomPhone.findViewById(R.id.tv_confirm);
        //取消
        TextView tv_cancel = (TextView) viewCustomPhone.findViewById(R.id.tv_cancel);

        final Dialog dialogCustomPhone = new Dialog(MyCustomServiceActivity.this, R.style.common_dialog);
        dialogCustomPhone.setContentView(viewCustomPhone);
        dialogCustomPhone.setCancelable(true);
        // The dialog is shown before its buttons get listeners and before its window is sized; no
        // click can reach the buttons before this method returns on the UI thread.
        dialogCustomPhone.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustomPhone.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in, but the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialogCustomPhone.dismiss();
            }
        });

        Window dialogWindow = dialogCustomPhone.getWindow();
        // Clearing the decor view's padding removes the default inset, so with WRAP_CONTENT the
        // window fits the inflated layout.
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; //宽高可设置具体大小
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

}
