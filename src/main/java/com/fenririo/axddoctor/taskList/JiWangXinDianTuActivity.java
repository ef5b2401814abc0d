/*
 * Lists a member's earlier ECG records from the server one page at a time, so the user can pick
 * one to compare against, send back its diagnosis as a reference, or open it for playback.
 * initHttp fills the shared datas list, which the inner adapter draws; pull-down reloads page 1
 * and pull-up asks for the next page. Picking a comparison calls getEcgHistoryDetails, which
 * returns the record's details to the caller and closes the screen. A countdown broadcast received
 * while the screen is open can end in a recovery request and a dialog that starts MainActivity.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.history.EcgHistoryBean;
import com.fenririo.axddoctor.history.HistoryDetailsBean;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.widget.SwipeRefreshView;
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

public class JiWangXinDianTuActivity extends Activity {

    /**
     * Has no list of its own: it reads the activity's datas, member_name, ecg_id_duibi and
     * task_type directly.
     */
    private JiWangXinDianTuAdapter adapter;
    private ListView listview;
    private CountDownReceiver countDownReceiver;
    private TimerDialog timer;

    private TextView tv_titlename;
    /**
     * Only compared with "duibi" to switch the title text.
     */
    private String duibi;

    /**
     * One-based page number. Pull-down sets it to 1 and pull-up adds one before each request;
     * onError subtracts the one back if that later page fails.
     */
    private int page = 1;
    /**
     * Backing list for the adapter: a page-1 response replaces its contents, and a later page
     * appends to it.
     */
    private List<DuiBiBean.DataBean> datas = new ArrayList<>();
    private String member_id;
    private String member_name;
    private LinearLayout mEmptyData;
    /**
     * ecg_id of the row marked as the comparison choice. It starts from the intent extra and
     * changes when a row's select area is tapped; getView compares every row against it.
     */
    private String ecg_id_duibi;
    /**
     * Sent only by recoverEcg when the countdown finishes.
     */
    private String ecg_id;
    /**
     * Picks the timeout message in CountDownReceiver and is forwarded to the playback screen.
     */
    private String task_type;
    private SwipeRefreshView mSwipeRefreshView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_wang_xin_dian_tu);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止屏幕锁屏
        // The activity is registered with two app-level registries. onDestroy undoes only the
        // CountDownApplication one.
        AxdDoctorApplication.getInstance2().addActivity(JiWangXinDianTuActivity.this);
        CountDownApplication.addActivity(JiWangXinDianTuActivity.this);

        //标题栏
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }
        //返回
        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any missing extra stays null; member_id and ecg_id are then sent as the text "null",
        // because they are joined to "" when used as request parameters.
        duibi = getIntent().getStringExtra("duibi");
        member_id = getIntent().getStringExtra("member_id");
        member_name =getIntent().getStringExtra("member_name");
        ecg_id_duibi=getIntent().getStringExtra("ecg_id_duibi");
        ecg_id = getIntent().getStringExtra("ecg_id");
        task_type = getIntent().getStringExtra("task_type");

        // Must run after the extras are read: initView sends the first request with member_id and
        // sets the title from duibi.
        initView();
    }

    private void initView() {
        adapter = new JiWangXinDianTuAdapter();

        listview = findViewById(R.id.listview);
        mSwipeRefreshView = findViewById(R.id.mSwipeRefreshView);
        mEmptyData = findViewById(R.id.empty_data_vg);

        //接收倒计时发送的广播，做出相应的处理
        IntentFilter intentFilter = new IntentFilter("CountDown_service");
        countDownReceiver = new CountDownReceiver();
        // Stays registered until onDestroy unregisters it.
        registerReceiver(countDownReceiver, intentFilter);

        // 设置下拉进度的背景颜色
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.colorPrimaryDark);
        //下拉刷新
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Random();
                // After a 1.2 s delay the page goes back to 1, so the response replaces the list
                // instead of appending to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        initHttp();
                        // The spinner is hidden as soon as the request is sent, not when its
                        // response arrives.
                        mSwipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });

        //上拉加载
        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page moves forward before the request. If the request fails, onError
                        // undoes the step so the same page can be asked for again.
                        page ++;
                        initHttp();
                        mSwipeRefreshView.setLoading(false);
                    }
                }, 1200);
            }
        });

        // Attached before the first request, so notifyDataSetChanged in the response has a list to
        // redraw.
        listview.setAdapter(adapter);

        initHttp();

        tv_titlename = findViewById(R.id.tv_titlename);
        if (duibi != null && "duibi".equals(duibi)) {
            tv_titlename.setText("选择对比心电图");
        }
    }

    private void initHttp() {
        // Keeps the page this request asked for, because page can change before the callback runs.
        // For example, page 3 fails while page is still 3, so page drops back to 2. If a refresh
        // has set page to 1 in the meantime, 3 != 1 and nothing is undone.
        final int requestPage = page;
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.member_ecg_history")
                .addParams("user_id", IpAddressUtils.getToken(JiWangXinDianTuActivity.this))
                .addParams("member_id","" + member_id)
                .addParams("page", "" + page)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Logged. The list and the empty view stay as they were; a failed later page is
                // counted back so the next load asks for it again.
                Log.e("TAG", "Exception:" + e.getMessage());
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
            }

            @Override
            public void onResponse(Object response, int i) {
                String string = response.toString();
                Log.e("TAG", "MemberEcgHistory:" + string);
                try {
                    JSONObject result = new JSONObject(string);
                    // optBoolean gives false when "status" is missing or not a boolean, so such
                    // replies take the failure branch.
                    boolean status = result.optBoolean("status");
                    if (status){
                        DuiBiBean duiBiBean  = new Gson().fromJson(string, DuiBiBean.class);
                        ArrayList<DuiBiBean.DataBean> data = (ArrayList<DuiBiBean.DataBean>) duiBiBean.getData();

                        // Shown first, then hidden again below if page 1 turns out to be empty.
                        mSwipeRefreshView.setVisibility(View.VISIBLE);
                        // Page 1 rebuilds the list and decides whether the empty view shows. Later
                        // pages only append rows or show a toast when there are none.
                        if (requestPage == 1){
                            datas.clear();
                            if (data != null) {
                                datas.addAll(data);
                            }

                            // For example, a page-1 reply with a null or empty data array leaves
                            // datas at size 0, so both list views hide and the empty view shows.
                            if (datas.size() == 0){
                                listview.setVisibility(View.GONE);
                                mSwipeRefreshView.setVisibility(View.GONE);
                                mEmptyData.setVisibility(View.VISIBLE);
                            }else {
                                listview.setVisibility(View.VISIBLE);
                                mSwipeRefreshView.setVisibility(View.VISIBLE);
                                mEmptyData.setVisibility(View.GONE);
                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            if (data == null || data.size() == 0){
                                Toast.makeText(JiWangXinDianTuActivity.this, "没有更多的数据！", Toast.LENGTH_SHORT).show();
                            }else {
                                datas.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        // A false status on page 1 shows the empty view. On a later page it only
                        // shows a toast, and the rows already loaded stay.
                        if (requestPage == 1){
                            listview.setVisibility(View.GONE);
                            mSwipeRefreshView.setVisibility(View.GONE);
                            mEmptyData.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(JiWangXinDianTuActivity.this, "没有更多的数据！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged. The list and the visibility
                    // of the views stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    //恢复任务接口
    private void recoverEcg() {
        // Called when the countdown finishes, to send ecg_recovery for the intent's ecg_id. Its
        // callbacks take no action, so the timeout dialog appears whatever the reply is.
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method","aidoctor.ecg_recovery")
                .addParams("user_id",IpAddressUtils.getToken(JiWangXinDianTuActivity.this))
                .addParams("ecg_id",""+ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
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
     * Draws one row per entry in datas, using the item_jiwangxindiantu_qiangdan_duibi layout.
     */
    class JiWangXinDianTuAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change whenever page 1 replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;
            // Inflates a new row and caches its views in a ViewHolder tag only when there is no
            // recycled view. Otherwise the cached views are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(JiWangXinDianTuActivity.this, R.layout.item_jiwangxindiantu_qiangdan_duibi, null);
                holder.tv_diagnosis = view.findViewById(R.id.tv_diagnosis);
                holder.tv_base_ind = view.findViewById(R.id.tv_base_ind);
                holder.tv_diag_time = view.findViewById(R.id.tv_diag_time);
                holder.tv_shanchuan_time = view.findViewById(R.id.tv_shanchuan_time);
                holder.iv_base_ind = view.findViewById(R.id.iv_base_ind);
                holder.rl_xindianhuifang = view.findViewById(R.id.rl_xindianhuifang);
                holder.rl_xuanzeduibi = view.findViewById(R.id.rl_xuanzeduibi);
                holder.rl_cankao = view.findViewById(R.id.rl_cankao);
                holder.cb_select = view.findViewById(R.id.cb_select);
                holder.view_line = view.findViewById(R.id.view_line);
                holder.img_diagnosis = view.findViewById(R.id.img_diagnosis);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.tv_diagnosis.setText(datas.get(position).getDiagnosis());
            holder.tv_diag_time.setText("审核：" + datas.get(position).getVerify_time());
            holder.tv_shanchuan_time.setText("上传：" + datas.get(position).getRequest_time());

            String emergency = datas.get(position).getEmergency();
            // A switch on a null String throws a NullPointerException, so null becomes "", which
            // matches no case. Any value outside 1–4 leaves the icon unchanged.
            switch (emergency == null ? "" : emergency){
                case "1":
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_general));
                    break;
                case "2":
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_warning));
                    break;
                case "3":
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_critical));
                    break;
                case "4":
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_uta));
                    break;
            }

            // Listeners are attached again on every bind, so each one captures the position the
            // recycled row now shows.
            holder.rl_xindianhuifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CleckFastUtils.isNotFastClick()){
                        Intent intent = new Intent(JiWangXinDianTuActivity.this, XinDianHuiFangActivity.class);

                        // Copies the DuiBiBean row into an EcgHistoryBean.DataBean.HistoryBean.
                        // That bean goes to XinDianHuiFangActivity as a serializable inside a
                        // bundle stored under "databeans".
                        EcgHistoryBean.DataBean.HistoryBean historyBean = new EcgHistoryBean.DataBean.HistoryBean();
                        historyBean.setAge(datas.get(position).getAge());
                        String nameStr;
                        // Name order: the row's name, then the member_name extra, then "". So
                        // setName never gets null.
                        if (TextUtils.isEmpty(datas.get(position).getName())){
                            nameStr = member_name;
                        }else {
                            nameStr = datas.get(position).getName();
                        }
                        if (!TextUtils.isEmpty(nameStr)) {
                            historyBean.setName(nameStr);
                        }else {
                            historyBean.setName("");
                        }
                        historyBean.setSex(datas.get(position).getSex());
                        historyBean.setRequest_time(datas.get(position).getRequest_time());
                        historyBean.setPacemaker_ind(datas.get(position).getPacemaker_ind());
                        historyBean.setDiag_time(datas.get(position).getDiag_time());


                        EcgHistoryBean.DataBean.HistoryBean.MeasureParaBean measure_para = new EcgHistoryBean.DataBean.HistoryBean.MeasureParaBean();
                        // measure_para为null时填入空值
                        DuiBiBean.DataBean.MeasureParaBean measure_para2 = datas.get(position).getMeasure_para();
                        // Either all nine measurement fields become "" or each is copied as a
                        // string by joining it to "".
                        if (measure_para2 == null) {
                            measure_para.setAvgHeartRate("");
                            measure_para.setPRInt("");
                            measure_para.setPRTAxis("");
                            measure_para.setQRSInt("");
                            measure_para.setQTcd("");
                            measure_para.setQTCInt("");
                            measure_para.setQTInt("");
                            measure_para.setRV5("");
                            measure_para.setSV1("");
                        }else {
                            //平均心率
                            measure_para.setAvgHeartRate(""+ measure_para2.getAvgHeartRate());
                            //PR
                            measure_para.setPRInt("" + measure_para2.getPRInt());
                            //PRt
                            measure_para.setPRTAxis("" + measure_para2.getPRTAxis());
                            //QRS
                            measure_para.setQRSInt("" + measure_para2.getQRSInt());
                            //Qt
                            measure_para.setQTcd("" + measure_para2.getQTcd());
                            //QtC
                            measure_para.setQTCInt("" + measure_para2.getQTCInt());
                            //QT
                            measure_para.setQTInt("" + measure_para2.getQTInt());
                            //RV5
                            measure_para.setRV5("" + measure_para2.getRV5());
                            //SV1
                            measure_para.setSV1("" + measure_para2.getSV1());
                        }
                        historyBean.setMeasure_para(measure_para);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("databean", historyBean);
                        intent.putExtra("databeans", bundle1);

                        // Raw ECG data, ecg_id, app_name, task_type and member_id also go to
                        // playback as extras, beside the bundle.
                        intent.putExtra("data", datas.get(position).getEcg_data());
                        intent.putExtra("ecg_id", datas.get(position).getEcg_id());
                        intent.putExtra("app_name",datas.get(position).getApp_name());
                        intent.putExtra("task_type", task_type);
                        intent.putExtra("member",member_id);
                        startActivity(intent);
                    }
                }
            });

            // Both branches set the color and the check mark, so a recycled row never keeps an
            // earlier row's highlight. Only the row whose ecg_id equals ecg_id_duibi gets #e6f9ff
            // and a checked box.
            if (TextUtils.isEmpty(ecg_id_duibi)){
                holder.rl_xuanzeduibi.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.cb_select.setChecked(false);
            }else {
                if (ecg_id_duibi.equals(datas.get(position).getEcg_id())){
                    holder.rl_xuanzeduibi.setBackgroundColor(Color.parseColor("#e6f9ff"));
                    holder.cb_select.setChecked(true);
                }else {
                    holder.rl_xuanzeduibi.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.cb_select.setChecked(false);
                }
            }

            // The anonymous listener needs a final reference to this holder.
            final ViewHolder finalHolder = holder;
            holder.rl_xuanzeduibi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the tapped row at once. Then the choice is stored and every row
                    // is redrawn, so the row chosen before loses its highlight.
                    finalHolder.rl_xuanzeduibi.setBackgroundColor(Color.parseColor("#e6f9ff"));
                    ecg_id_duibi = datas.get(position).getEcg_id();
                    adapter.notifyDataSetChanged();
                    // The result is returned and the screen closed only once the details request
                    // succeeds. On an error a message is shown; on a false status nothing happens.
                    // In both cases the list stays open.
                    getEcgHistoryDetails(datas.get(position).getEcg_id(),datas.get(position).getEcg_data());
                }
            });

            holder.rl_cankao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the row's diagnosis and emergency code with result code 384, and
                    // closes without any request.
                    Intent intent = new Intent();
                    intent.putExtra("references", datas.get(position).getDiagnosis());
                    intent.putExtra("compare_emergency", datas.get(position).getEmergency());
                    setResult(384, intent);
                    finish();
                }
            });

            return view;
        }
    }

    /**
     * Holds the row views found once when the row is inflated, so rebinding skips findViewById.
     */
    class ViewHolder{
        TextView tv_diagnosis;
        TextView tv_base_ind;
        TextView tv_diag_time;
        TextView tv_shanchuan_time;
        ImageView iv_base_ind;
        RelativeLayout rl_xindianhuifang;
        RelativeLayout rl_xuanzeduibi;
        RelativeLayout rl_cankao;
        CheckBox cb_select;
        View view_line;
        ImageView img_diagnosis;
    }

    class CountDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "time" text is ignored. time_int, which defaults to 360, is
            // only logged.
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);
            if (TextUtils.isEmpty(time)) {
                return;
            }
            //如果onFinish=true,则倒计时完成，就说明任务超时了，提示超时，然后点击按钮重回接单页面
            Log.e("jiwangxindian", time + "------" + time_int);
            // When the countdown reports it has finished, the task type picks the message: 12, 13
            // and 7 each have their own text, and every other value gets the default text.
            if (onFinish) {
                String toastStr ="";
                if ("12".equals(task_type)){
                    toastStr = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }else if ("13".equals(task_type)){
                    toastStr = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }else if ("7".equals(task_type)){
                    toastStr = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }else {
                    toastStr = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                }
                // The recovery request is sent before the dialog shows and is not waited for.
                recoverEcg();//该条任务超时进行恢复
                // Kept in a field so onDestroy can dismiss the dialog if the screen closes while
                // it is showing.
                timer = new TimerDialog(JiWangXinDianTuActivity.this);
                timer.setTitle("提示");
                timer.setMessage(toastStr);
                timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //重新进入接单页面
                        timer.dismiss();
                        // This activity is not finished here; MainActivity is started on top of it.
                        JiWangXinDianTuActivity.this.setResult(RESULT_OK);
                        Intent intent = new Intent();
                        intent.setClass(JiWangXinDianTuActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }, 6);
                timer.show();
                timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
            }

        }
    }

    /**
     * Undoes the receiver registration from initView and dismisses any timeout dialog before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        //解除注册广播
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
        }
        if (timer != null) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(JiWangXinDianTuActivity.this);
        super.onDestroy();
    }

    /**
     * 心电历史详情
     */
    private void getEcgHistoryDetails(String ecg_id, final String file_url) {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_history_details")
                .addParams("user_id", IpAddressUtils.getToken(JiWangXinDianTuActivity.this))
                .addParams("ecg_id", ecg_id)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        String string = o.toString();
                        Log.e("TAG", "----response string:" + string);
                        JSONObject result = null;
                        try {
                            result = new JSONObject(string);
                            String msg = result.optString("msg");
                            boolean status = result.optBoolean("status");
                            if (status) {
                                // The whole reply is parsed again into HistoryDetailsBean. Only
                                // lead_model and amplitude are read from its data.
                                HistoryDetailsBean ecgDetailsBean = new Gson().fromJson(string, HistoryDetailsBean.class);
                                HistoryDetailsBean.DataBean data = ecgDetailsBean.getData();

                                // 导联模式、增益
                                String lead_model = data.getLead_model();
                                String amplitude = data.getAmplitude();//默认的增益

                                Log.e("TAG", "----response string amplitude_compared: " + amplitude);

                                Intent intent = new Intent();
                                intent.putExtra("ecg_id", ecg_id);
                                // url_path carries the row's ecg_data that getView passed in, not
                                // anything from the details reply.
                                intent.putExtra("url_path", file_url);

                                intent.putExtra("lead_model", lead_model);
                                intent.putExtra("amplitude_compared", amplitude);//当前心电的默认增益，然后对比图做相应的转变

                                JiWangXinDianTuActivity.this.setResult(RESULT_OK, intent);
                                JiWangXinDianTuActivity.this.finish();

                            }

                        } catch (JSONException e) {
                            // An invalid JSON reply is only logged, and the screen stays open.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("TAG", "Exception:" + e.getMessage());
                        // A network failure shows a toast and leaves the comparison highlight
                        // already set in the list.
                        Toast.makeText(JiWangXinDianTuActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
