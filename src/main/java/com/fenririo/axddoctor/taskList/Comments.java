/*
 * Shows the notices for one member in a pull-to-refresh list, lets the user add a notice, and
 * reacts when a countdown broadcast reports that time ran out. The list is loaded page by page
 * from the notice_list endpoint. page holds 0 for a full reload, or the notice_id of the last
 * loaded row when more rows are requested. Each successful reply either replaces or extends
 * dataList, which the adapter reads directly. Adding a notice posts to notice_add and then reloads
 * from page 0 through handler. A finished countdown posts ecg_recovery and shows a dialog that
 * leads to MainActivity.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.SwipeRefreshCom;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.observerCom.NoticeBean;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.utils.status_utils.StateUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends Activity {
    private static final int UPDATE_DATA_TAG = 1;
    private static final String TAG = "comments";
    private String ecg_id;
    private String user_id;
    private String member_id;
    private String name;
    private String sex;
    private String age;
    private String phone;
    private String task_type;
    /**
     * 0 asks for the first page and makes the reply replace dataList. Any other value is the
     * notice_id of the last row shown, sent as the notice_id parameter, and the reply is appended.
     */
    private int page = 0;
    @BindView(R.id.com_title_txt)
    public TextView tv_title;
    @BindView(R.id.mSwipeRefreshView)
    public SwipeRefreshCom refreshView;
    @BindView(R.id.com_notice_list)
    public ListView lv_listView;
    @BindView(R.id.com_notice_insert)
    public Button btn_insert;
    @BindView(R.id.com_empty_view)
    public LinearLayout emptyView;
    @BindView(R.id.activity_return)
    public RelativeLayout back;
    private noticeListAdapter adapter;
    private Dialog mDialog;
    /**
     * Shared by the response callbacks and the adapter, which reads it directly in getCount and
     * getView.
     */
    private List<NoticeBean.Data.NoticeData> dataList = new ArrayList<NoticeBean.Data.NoticeData>();
    private CountDownReceiver countDownReceiver;
    private TimerDialog timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateUtils.setDarkStatusBarText(this,true,R.color.titleColor);
        CountDownApplication.addActivity(this);
        setContentView(R.layout.activity_comments);
        getMemberInfo();//获取上一个界面传递过来的数据
        // Binding comes after setContentView, so the views exist, and before iniEvents, which uses
        // tv_title, lv_listView and refreshView and would find them null otherwise.
        ButterKnife.bind(this);
        iniEvents();
       getNoticeListData();// 网络请求，获取通知列表数据

    }

    /**
     * 初始化
     */
    private void iniEvents() {
        //注册广播，用于接收倒计时服务传递过来的数据
        IntentFilter filter = new IntentFilter("CountDown_service");
        countDownReceiver = new CountDownReceiver();
        // Listens for the CountDown_service action and is unregistered in onDestroy.
        registerReceiver(countDownReceiver, filter);

        tv_title.setText(setInfo());//设置数据
        adapter = new noticeListAdapter();
        lv_listView.setAdapter(adapter);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        //下拉刷新
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Random mRandom = new Random();
                // After a 1.2 s delay the list restarts from page 0. setRefreshing(false) runs as
                // soon as the request is sent, not when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getNoticeListData();
                        refreshView.setRefreshing(false);
                    }
                }, 1200);
            }


        });

        //上拉加载
        refreshView.setOnLoadListener(new SwipeRefreshCom.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The last row's notice_id becomes the cursor: rows ending with id "57"
                        // send notice_id 57. This needs at least one loaded row and a numeric id,
                        // because get(-1) or parseInt would otherwise throw.
                        page = Integer.parseInt(dataList.get(adapter.getCount() - 1).getNotice_id());
                        getNoticeListData();
                        refreshView.setLoading(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getMemberInfo() {

        ecg_id = getIntent().getStringExtra("ecg_id");
        member_id = getIntent().getStringExtra("member_id");
        name = getIntent().getStringExtra("member_name");
        sex = getIntent().getStringExtra("member_sex");
        age = getIntent().getStringExtra("member_age");
        phone = getIntent().getStringExtra("member_phone");
        task_type = getIntent().getStringExtra("task_type");
        // Read from saved preferences; null when nothing was stored.
        user_id = SPutils.getString(this, "user_id", null);
    }

    /**
     * @Description 设置顶部显示数据
     */
    private StringBuilder setInfo() {
        // Builds the title. For example, name A, sex "2", age "30" and phone "123" give
        // 采集对象：A(女，30岁，123). Sex values other than "1" and "2" add nothing, and age and phone are
        // skipped only when exactly empty.
        StringBuilder builder = new StringBuilder();
        builder.append("采集对象：" + name);
        builder.append("(");
        if ("1".equals(sex)) {
            builder.append("男，");
        }
        if ("2".equals(sex)) {
            builder.append("女，");
        }
        if (!"".equals(age)) {
            builder.append(age + "岁，");
        }
        if (!"".equals(phone)) {
            builder.append(phone);
        }
        builder.append(")");
        return builder;
    }

    @OnClick({R.id.activity_return, R.id.com_notice_insert})
    void onClick(View view) {
        // Clicks are handled only when isNotFastClick returns true.
        if (CleckFastUtils.isNotFastClick()) {
            switch (view.getId()) {
                //返回
                case R.id.activity_return:
                    finish();
                    break;
                //添加信息通告
                case R.id.com_notice_insert:
                    initDialog();
                    break;
            }
        }
    }

    /**
     * 获取通知数据
     */
    private void getNoticeListData() {
        // Sends member_id and the page cursor as notice_id. The body string returned by
        // parseNetworkResponse is what onResponse receives.
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.notice_list")
                .addParams("member_id", this.member_id)
                .addParams("notice_id", String.valueOf(this.page))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            // optBoolean yields false when status is missing, so such replies
                            // change nothing.
                            Boolean status = object.optBoolean("status");
                            if (status) {
                                Gson gson = new Gson();
                                NoticeBean bean = gson.fromJson(s, NoticeBean.class);
                                NoticeBean.Data data = bean.getDataBean();
                                List<NoticeBean.Data.NoticeData> notice_data = data.getNotice_data();
                                // A first-page reply clears dataList and adds whatever arrived, so
                                // an empty or null notice list leaves it empty.
                                if (page == 0) {
                                    dataList.clear();
                                    if (notice_data != null) {
                                        dataList.addAll(notice_data);
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (notice_data.size() == 0) {
                                            Toast.makeText(Comments.this, "没有更多的数据！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dataList.addAll(notice_data);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Later pages only append. An empty batch shows a toast and
                                    // leaves both the list and the page cursor unchanged.
                                    if (notice_data == null || notice_data.size() == 0) {
                                        Toast.makeText(Comments.this, "没有更多的数据！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        dataList.addAll(notice_data);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // Set after each successful reply, so emptyView shows whenever
                                // dataList is empty.
                                lv_listView.setEmptyView(emptyView);
                                Log.d(TAG, "onResponse: --page " + page);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Failed loads are ignored, and the current list stays on screen.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Posts ecg_id, the notice text and the saved user_id. The server's msg is shown only when
     * status is true, and every outcome ends in a reload through handler.
     */
    private void uploadNotice(String content) {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.notice_add")
                .addParams("ecg_id", ecg_id)
                .addParams("content", content)
                .addParams("user_id", user_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        try {
                            JSONObject object = new JSONObject(s);
                            boolean status = object.optBoolean("status");
                            String msg = object.optString("msg");
                            if (status) {
                                Toast.makeText(Comments.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when status is false or the reply fails to parse, so the
                            // list reloads after every reply. Network errors reload in onError.
                            Message message = Message.obtain();
                            message.what = UPDATE_DATA_TAG;
                            Comments.this.handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Comments.this, "通知提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        Message message = Message.obtain();
                        message.what = UPDATE_DATA_TAG;
                        Comments.this.handler.sendMessage(message);
                    }
                });
    }

    /**
     * Created with the activity on the main thread, so reloads run there. Resetting the adapter
     * puts the list back at its first row, and page returns to 0 so the reply replaces dataList
     * rather than being appended.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA_TAG:
                    //刷新数据
                    lv_listView.setAdapter(adapter);
                    page = 0;
                    getNoticeListData();
                    refreshView.setRefreshing(false);
                    break;
            }
        }
    };


    /**
     * 添加通知dialog
     */
    private void initDialog() {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the two buttons dismiss it.
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_add_notice,null);
        final EditText et_content = (EditText) dialog.findViewById(R.id.notice_content_txt);
        Button cancel = (Button) dialog.findViewById(R.id.notice_cancel);
        Button confirm = (Button) dialog.findViewById(R.id.notice_confirm);
        mDialog = new Dialog(this, R.style.common_dialog);
        mDialog.setContentView(dialog);
        mDialog.setCancelable(false);
        mDialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.notice_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.notice_confirm:
                        Log.d("COMMENTSDAD", "onCreate: " + user_id);
                        // The trimmed text is sent and the dialog is closed at once, without
                        // waiting for the upload's reply.
                        uploadNotice(et_content.getText().toString().trim());
                        mDialog.dismiss();
                        break;
                }
            }
        };
        // Taps on the text field reach the listener but match no case, so they do nothing.
        et_content.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);

        //获取当前Activity所在的窗体
        Display d = this.getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        //宽度设置成当前窗口宽度的90%
        p.width = (int) (d.getWidth() * 0.9);
        p.height=WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity= Gravity.CENTER;
        // Applied after show, so the 90% width (972 px on a 1080 px wide display) and the
        // centering take effect on the visible dialog.
        mDialog.getWindow().setAttributes(p);
    }


//-------------------------------------------------倒计时相关---------------------------------------------//

    class noticeListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final NoticeBean.Data.NoticeData data = dataList.get(i);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so view lookup happens only
            // when a row is first inflated.
            if (view != null){
                holder = (ViewHolder) view.getTag();
            }else {
                view = View.inflate(Comments.this, R.layout.list_noticedata, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.name.setText(data.getDoctor_name());
            holder.time.setText(data.getCreate_time());
            holder.content.setText(data.getContent());
            return view;
        }

        /**
         * Its fields are filled through ButterKnife.bind by the generated ViewHolder_ViewBinding
         * class.
         */
        class ViewHolder {
            @BindView(R.id.list_notice_name)
            TextView name;
            @BindView(R.id.list_notice_time)
            TextView time;
            @BindView(R.id.list_notice_content)
            TextView content;
            public ViewHolder(View view) {
                ButterKnife.bind(this,view);
            }
        }
    }

    /**
     * 接收倒计时服务的广播消息
     */
    class CountDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts only when time is non-empty and onFinish is true; time_int, which
            // defaults to 360, is only logged.
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            if (!TextUtils.isEmpty(time)) {
                Log.e("jiwangxindian", time + "------" + time_int);
                if (onFinish) {
                    String reason = "";
                    // task_type values "12", "13" and "7" each pick their own message wording; any
                    // other value, including null, gets the last one.
                    if ("12".equals(task_type)) {
                        reason = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("13".equals(task_type)) {
                        reason = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("7".equals(task_type)) {
                        reason = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else {
                        reason = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    }
                    // Recovery is requested as soon as the countdown ends, before the dialog
                    // appears and regardless of the user's response to it.
                    recoverEcg();
                    timer = new TimerDialog(Comments.this);
                    timer.setTitle("提示");
                    timer.setMessage(reason);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timer.dismiss();
                            // Sets RESULT_OK and opens MainActivity; this handler does not finish
                            // the current activity.
                            Comments.this.setResult(Activity.RESULT_OK);
                            Intent intent = new Intent();
                            intent.setClass(Comments.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                }
            }
        }
    }
    /**
     * 超过倒计时之后，改变ecg的状态
     */
    private void recoverEcg(){
        // Sends the token from IpAddressUtils.getToken as user_id, where uploadNotice uses the
        // saved user_id. "" + ecg_id sends the text null when ecg_id is null. Both the reply and
        // any error are ignored.
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", "" +this.ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }


    /**
     * Unregisters the receiver from iniEvents and dismisses any timeout dialog so neither outlives
     * the activity, then calls removeActivity to undo the addActivity in onCreate.
     */
    protected  void onDestroy(){
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
        }
        if (timer != null) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }
}
