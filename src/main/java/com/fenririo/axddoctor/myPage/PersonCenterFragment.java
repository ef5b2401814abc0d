/*
 * Shows the logged-in doctor's profile screen. It fetches the doctor's info over HTTP and puts the
 * name and login name in a header. Each module entry goes into a ListView, whose footer holds the
 * menu rows that open other screens. The fetch runs when the fragment is first set up, each time
 * it is shown again, and when the settings screen returns RESULT_OK. The rows for custom service
 * and feedback first check the phone or camera runtime permission. If the user denies it, a dialog
 * leads to the app's system settings page.
 */
package com.fenririo.axddoctor.myPage;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.myPage.my_custom_service.MyCustomServiceActivity;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionFragment;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends XPermissionFragment {

    private RelativeLayout rl_feedback;
    private RelativeLayout rl_ecg_color;
    private RelativeLayout rl_about_knx;
    private RelativeLayout rl_account_number_setting;
    private RelativeLayout rl_my_custom_service;
    private ListView listview;
    /**
     * Reads the shared module list, so it must be told about changes through notifyDataSetChanged
     * after that list is replaced.
     */
    private MyAdapter adapter;
    private TextView tv_doctor_name;
    /**
     * Stays null until the first successful info response, so click handlers must check it before
     * use.
     */
    private DoctorInformationBean.DataBean dataBean;
    /**
     * Backing list for MyAdapter; the network callback refills it in place so the adapter keeps
     * the same reference.
     */
    private List<DoctorInformationBean.DataBean.ModuleBean> module = new ArrayList<>();
    private Dialog mDialog;
    /**
     * Request codes that route onRequestPermissionsResult back to the row that asked for the
     * permission.
     */
    private static final int PHONE_PERMISSION_CODE = 101;
    private static final int CAMERA_PERMISSION_CODE = 102;
    private View view;
    private String[] phonePermission = {Manifest.permission.CALL_PHONE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because initView, called later from onActivityCreated, looks
        // up child views on it.
        view = inflater.inflate(R.layout.fragment_personcenter, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists. initView must come first because initlistener attaches to
        // footer rows found there, and initHttp's callback writes to tv_doctor_name and the
        // adapter.
        initAllDatas();
    }

    private void initAllDatas() {
        initView();
        initlistener();
        initHttp();
    }

    private void initHttp() {
        //请求网络,获取登录成功后的结果
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.doctor_info")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the body on the library's worker side; the returned string is what
                        // onResponse receives as its Object.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Skips the toast once the fragment is detached, since getResources and
                        // getActivity need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String toString = response.toString();
                        Log.e("TAG", "医生信息：" + toString);
                        try {
                            JSONObject jsonObject = new JSONObject(toString);
                            // optBoolean gives false when "status" is missing, so a malformed but
                            // valid JSON reply just leaves the screen unchanged.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String name = data.optString("name");
                                Gson gson = new Gson();
                                // The same text is parsed twice: the name comes from the raw
                                // JSONObject, and the login name and modules come from the
                                // Gson-mapped bean.
                                DoctorInformationBean doctorInformationBean = gson.fromJson(toString, DoctorInformationBean.class);
                                dataBean = doctorInformationBean.getData();
                                tv_doctor_name.setText(name + "（账号：" + dataBean.getLogin_name() + "）");

                                // Clearing before adding makes repeated fetches replace the rows
                                // instead of appending duplicates; a null module list leaves zero
                                // rows.
                                module.clear();
                                if (dataBean.getModule() != null) {
                                    module.addAll(dataBean.getModule());
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }


                        } catch (JSONException e) {
                            // Only JSON errors are caught, for example getJSONObject throwing when
                            // "data" is absent while status is true.
                            e.printStackTrace();
                        }

                    }

                });
    }

    private void initlistener() {
        rl_my_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that CleckFastUtils reports as too fast is dropped, so a double tap does
                // not open two screens.
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                // Runtime permission checks apply from API 23; on older systems the permission is
                // granted at install, so the screen opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //调用电话方法
                    if (checkPermissionAllGrants(phonePermission)) {
                        //已授权
                        Log.d("PERMISSIONS6", "已全部授权");
                        startActivity(new Intent(getActivity(), MyCustomServiceActivity.class));
                    } else {
                        // The answer arrives in onRequestPermissionsResult under
                        // PHONE_PERMISSION_CODE, which opens the screen or shows the settings
                        // dialog.
                        requestPermissions(phonePermission, PHONE_PERMISSION_CODE);
                    }
                } else {
                    startActivity(new Intent(getActivity(), MyCustomServiceActivity.class));
                }
            }
        });
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkPermissionAllGrants(cameraPermission)) {
                        //授权后跳转相机界面
                        startActivity(new Intent(getActivity(), PublishActivity.class));
                    } else {
                        requestPermissions(cameraPermission, CAMERA_PERMISSION_CODE);
                    }
                } else {
                    startActivity(new Intent(getActivity(), PublishActivity.class));
                }
            }
        });
        rl_about_knx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                //关于AXD
                Intent intent = new Intent(getActivity(), AboutAXDActivity.class);
                startActivity(intent);
            }
        });
        rl_account_number_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                //个人信息设置
                Intent intent = new Intent(getActivity(), PersonCenterSettingActivity.class);
                // Before the info request succeeds no phone extra is sent, and the settings screen
                // then refuses to change the phone number.
                if (dataBean != null) {
                    intent.putExtra("phone", dataBean.getLogin_name());
                }
                // Request code 1 is matched in onActivityResult; a RESULT_OK from settings (set
                // after a phone change) triggers a fresh info fetch.
                startActivityForResult(intent, 1);
            }
        });
        rl_ecg_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CleckFastUtils.isNotFastClick()) {
                    return;
                }
                //波形颜色设置
                Intent intent = new Intent(getActivity(), ECGColorSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            initHttp();
        }
    }

    /**
     * 判断是否已授权
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissionAllGrants(String[] permissions) {
        // Returns false at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                //没有被授权的权限
                return false;
            }
        }
        return true;
    }

    //权限回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code reopens the same screen its row would have opened, so a grant continues the
        // user's original tap.
        switch (requestCode) {
            case PHONE_PERMISSION_CODE:
                String phoneHtml = getResources().getString(R.string.permission_phone_hint);
                if (checkGrant(grantResults)) {
                    //用户授权后跳转
                    startActivity(new Intent(getActivity(), MyCustomServiceActivity.class));
                } else {
                    //当拒绝了授权
                    showDialogTipUserGoToAppSetting("电话权限", phoneHtml);
                }
                break;
            case CAMERA_PERMISSION_CODE:
                String cameraHtml = getResources().getString(R.string.permission_camera_hint);
                if (checkGrant(grantResults)) {
                    //用户授权后跳转
                    startActivity(new Intent(getActivity(), PublishActivity.class));
                } else {
                    //当拒绝了授权
                    showDialogTipUserGoToAppSetting("相机权限", cameraHtml);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkGrant(int[] grantResults) {
        boolean res = true;
        // Stops at the first denied entry; an empty results array leaves res true and counts as
        // granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                //权限拒绝
                res = false;
                break;
            }
        }
        return res;
    }

    private void showDialogTipUserGoToAppSetting(String permimssionTitle, String permissionHint) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_permission, null);

        TextView titleTxt = inflate.findViewById(R.id.per_title_txt);
        TextView contentTxt = inflate.findViewById(R.id.per_content_txt);
        Button cancle = inflate.findViewById(R.id.permission_cancel);
        Button goSetting = inflate.findViewById(R.id.permission_goSetting);

        titleTxt.setText(permimssionTitle);
        contentTxt.setText(permissionHint);

        // The dialog is rebuilt on every denial and stored in mDialog so the shared button
        // listener can dismiss it.
        mDialog = new Dialog(getActivity(), R.style.common_dialog);
        mDialog.setContentView(inflate);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
        mDialog.setCancelable(false);
        mDialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and tells them apart by view id.
                switch (v.getId()) {
                    case R.id.permission_cancel:
                        //点击取消
                        mDialog.dismiss();
                        break;
                    case R.id.permission_goSetting:
                        //前往设置
                        goToAppSetting();
                        mDialog.dismiss();
                        break;

                }
            }
        };
        cancle.setOnClickListener(listener);
        goSetting.setOnClickListener(listener);

        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams dialogP = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For a 1080 px wide display this gives (int)(1080 * 0.9) = 972 px.
        dialogP.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogP.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
        dialogP.gravity = Gravity.CENTER;
        // The width, height and gravity are applied after show(), directly on the dialog's window
        // attributes.
        mDialog.getWindow().setAttributes(dialogP);
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A package: URI makes the details action open this app's own settings page.
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        // These flags start settings in its own task and keep it off the back stack and out of
        // recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    private void initView() {
        tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        // The menu rows live in a separately inflated footer layout, so they scroll below however
        // many module rows the list holds.
        View inflate = View.inflate(getActivity(), R.layout.footer_my, null);
        rl_feedback = (RelativeLayout) inflate.findViewById(R.id.rl_feedback);
        rl_ecg_color = (RelativeLayout) inflate.findViewById(R.id.rl_ecg_color);
        rl_about_knx = (RelativeLayout) inflate.findViewById(R.id.rl_about_knx);
        rl_account_number_setting = (RelativeLayout) inflate.findViewById(R.id.rl_account_number_setting);
        rl_my_custom_service = (RelativeLayout) inflate.findViewById(R.id.rl_my_custom_service);
        listview.addFooterView(inflate);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again reloads the doctor info, so changes made elsewhere appear
            // without recreating the view.
            initHttp();  //当切换到我页面时重新请求医生信息
        }
    }

    /**
     * Makes one row per module entry from the shared module list: the center name plus the joined
     * module names.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return module.size();
        }

        @Override
        public Object getItem(int i) {
            return module.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Reuses recycled rows, whose child views are cached in a ViewHolder tag, instead of
            // looking them up on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_my, null);
                viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                viewHolder.tv_perimission = (TextView) convertView.findViewById(R.id.tv_perimission);
                viewHolder.view_line = (View) convertView.findViewById(R.id.view_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_hospital.setText(module.get(i).getCenter().getCenter_name());
            String permission = "";
            // Joins every module name with " | " after it.
            for (int j = 0; j < module.get(i).getModule_name().size(); j++) {
                permission += module.get(i).getModule_name().get(j) + " | ";
            }
            // Cutting the last two characters removes the final "| ". For ["A","B"] the text goes
            // from "A | B | " to "A | B ", and an empty name list shows only the prefix.
            viewHolder.tv_perimission.setText("权限：" + (permission.isEmpty() ? permission : permission.substring(0, permission.length() - 2)));
            return convertView;
        }

        class ViewHolder {
            TextView tv_hospital;
            TextView tv_perimission;
            View view_line;

        }
    }

}
