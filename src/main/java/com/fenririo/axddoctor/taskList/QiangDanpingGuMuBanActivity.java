/*
 * Lets the user pick diagnosis conclusions from a server-supplied two-level list and hands the
 * chosen names back to the caller as the result extra "zhengzhuang". initData fetches the groups,
 * drops three named classes and builds xuanzhongdatas from the children already flagged checked.
 * The adapter and the chip row in fl_xuanzhong both read datas and xuanzhongdatas directly, so
 * each selection change rebuilds xuanzhongdatas from the checked flags and then refreshes the
 * chips and the adapter. Alongside this, a broadcast receiver shows the countdown, and the
 * extension button asks the server for more time and restarts CountDownService; on timeout or a
 * refused extension, ecg_recovery is requested and a notice dialog is shown.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.widget.FlowLayout;
import com.fenririo.axddoctor.widget.MyExpandableListview;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result is set just before finish: RESULT_OK with the newline-joined names when the user
 * leaves by a key press or the return area, and 678 with no data after a refused extension.
 */
public class QiangDanpingGuMuBanActivity extends Activity {

    private RelativeLayout activity_return;

    private MyExpandableListview listview;

    private ImageView iv_wushuju;

    private QiangDanPingGuMuBanAdapter adapter;

    /**
     * Groups shown by the adapter. After a successful load it holds only the groups that passed
     * the class-name filter, and each group's content list holds the child rows with their checked
     * flags.
     */
    private List<QiangDanMuBanBean.DataBean> datas = new ArrayList<>();
    /**
     * Collects the groups kept by the filter in initData before they are copied back into datas.
     */
    private List<QiangDanMuBanBean.DataBean> datas1 = new ArrayList<>();
    /**
     * Flat list of every checked child, in group order and then child order. It is always rebuilt
     * from the checked flags in datas, never edited in place, so it cannot drift from what the
     * checkboxes show.
     */
    private List<QiangDanMuBanXuanZhongBean> xuanzhongdatas = new ArrayList<>();

    private FlowLayout fl_xuanzhong;

    /**
     * Timeout dialog, created only when time runs out or an extension is refused; onDestroy
     * dismisses it if it exists.
     */
    private TimerDialog timer;

    /**
     * tv_count_down shows the time text from the countdown broadcast; tv_yanshi is the extension
     * button, which the receiver shows or hides depending on the time left.
     */
    private TextView tv_count_down, tv_yanshi;
    /**
     * Stays null when task_type is "13" because it is then never registered; onDestroy unregisters
     * only when it is non-null.
     */
    private CountDownReceiver countDownReceiver;

    /**
     * Read from the launching intent. task_type picks the timeout message and whether the receiver
     * is registered, task_id is sent with the extension request, and ecg_id is sent with the
     * recovery request.
     */
    private String task_type, task_id, ecg_id;
    private Dialog loadDialog;

    /**
     * Builds the loading dialog from the loadingss layout with an animated drawable loaded by
     * Glide; onDestroy dismisses it if it is still showing.
     */
    private void initDialog() {

        View mLodingView = LayoutInflater.from(this).inflate(R.layout.loadingss, null);

        ImageView iv_gif = (ImageView) mLodingView.findViewById(R.id.iv_gif);
        Glide.with(this).load(R.drawable.ys).into(iv_gif);

        // 创建自定义样式的Dialog
        loadDialog = new Dialog(this, R.style.common_dialog);
        // 点击加载框以外的区域
        loadDialog.setCanceledOnTouchOutside(false);
        // 设置布局
        loadDialog.setContentView(mLodingView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiang_danping_gu_mu_ban);

        //添加常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Pairs with nothing in onDestroy here, unlike CountDownApplication, which is added below
        // and removed in onDestroy.
        AxdDoctorApplication.getInstance2().addActivity(this);

        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 修改状态栏颜色，5.0以上版本支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The colour string is ARGB, so the first byte aa sets a partly transparent grey.
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }


        // All three extras may be null if the caller omits them; the string comparisons below put
        // the literal first, so a null task_type falls into the default branches.
        task_type = getIntent().getStringExtra("task_type");
        task_id = getIntent().getStringExtra("task_id");
        ecg_id = getIntent().getStringExtra("ecg_id");
        Log.e("TAG", "task_type:" + task_type + "---------task_id:" + task_id);

        // initData only starts an asynchronous request, so the adapter built in initView is
        // normally ready when its response arrives. initListener must follow initView because it
        // attaches listeners to views found there.
        initData();
        initView();
        initListener();

        CountDownApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, so the null check matters for
        // task_type "13".
        if (countDownReceiver != null) {
            unregisterReceiver(countDownReceiver);
        }

        // Dismissing open dialogs before the activity is destroyed avoids leaking their windows.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }

        if (timer != null) {
            timer.dismiss();
        }

        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Runs for any key, not only back. The result joins each selected name followed by a newline,
     * for example selections "A" and "B" give "A\nB\n", and no selection gives an empty string.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Intent intent = new Intent();

        String names = "";
        for (int i = 0; i < xuanzhongdatas.size(); i++) {
            names += xuanzhongdatas.get(i).getDiag_name() + "\n";
        }

        intent.putExtra("zhengzhuang", names);

        setResult(RESULT_OK, intent);

        finish();

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        tv_yanshi = (TextView) findViewById(R.id.tv_yanshi);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        iv_wushuju = (ImageView) findViewById(R.id.iv_wushuju);

        activity_return = (RelativeLayout) findViewById(R.id.activity_return);

        listview = (MyExpandableListview) findViewById(R.id.listview);

        adapter = new QiangDanPingGuMuBanAdapter();

        listview.setAdapter(adapter);

        fl_xuanzhong = (FlowLayout) findViewById(R.id.fl_xuanzhong);

        // Keeps at most one group open: expanding group 2 collapses every other group index in the
        // adapter.
        listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //groupPosition：组号（对应的分组）
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listview.collapseGroup(i);
                    }
                }
            }
        });

        // For task_type "13" no broadcasts are received here, so tv_count_down is never updated by
        // this screen.
        if (!"13".equals(task_type)) {
            IntentFilter filter = new IntentFilter("CountDown_service");
            countDownReceiver = new CountDownReceiver();
            this.registerReceiver(countDownReceiver, filter);
        }

    }

    private void initListener() {

        // Builds the same result as onKeyDown, so the return area and a key press hand back
        // identical names.
        activity_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //传值
                Intent intent = new Intent();

                String names = "";
                for (int i = 0; i < xuanzhongdatas.size(); i++) {
                    names += xuanzhongdatas.get(i).getDiag_name() + "\n";
                }

                intent.putExtra("zhengzhuang", names);

                setResult(RESULT_OK, intent);

                finish();
            }
        });

        // CleckFastUtils debounces taps. The service is restarted right away, whatever the server
        // later answers to countDown.
        tv_yanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CleckFastUtils.isNotFastClick()) {

                    countDown();

                    // Clearing this shared flag stops the receiver from showing the extension
                    // button again in the 10 to 30 second window.
                    QingDanActivity.is_first_count_down = false;

                    tv_yanshi.setVisibility(View.GONE);

                    // Resets the warning red set by the receiver once the time drops to 30 or
                    // less.
                    tv_count_down.setTextColor(Color.parseColor("#02befd"));

                    Intent intent = new Intent(QiangDanpingGuMuBanActivity.this, CountDownService.class);
                    Log.e("TAG", "QiangDanpingGuMuBanActivity:stopService");
                    // The service is stopped and started again with a 200 ms pause in between,
                    // which restarts the countdown.
                    stopService(intent);
                    SystemClock.sleep(200);
                    startService(intent);
                }
            }
        });

    }

    private void initData() {
        //拿数据
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.conclusion_list")
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read as a string here, and onResponse receives that string as its
                // response object.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(QiangDanpingGuMuBanActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                String msg = response.toString();
                Log.e("TAG", "评估模板返回" + msg);

                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    // optBoolean returns false when "status" is missing or not a boolean, so such
                    // a reply is ignored without any message.
                    boolean status = jsonObject.optBoolean("status");

                    if (status) {

                        QiangDanMuBanBean bean = new Gson().fromJson(msg, QiangDanMuBanBean.class);

                        datas.clear();

                        // The field now points at the list parsed by Gson. The adapter reads the
                        // field on every call, so it sees this list once notified.
                        datas = bean.getData();

                        // A group is kept only if its class name matches none of the three
                        // excluded names.
                        for (int i = 0; i < datas.size(); i++) {
                            if (!"无法评估".equals(datas.get(i).getClass_name())) {
                                if (!"正常心电图".equals(datas.get(i).getClass_name())) {
                                    if (!"窦性心律".equals(datas.get(i).getClass_name())) {
                                        datas1.add(datas.get(i));
                                    }
                                }
                            }
                        }
                        // datas ends up holding only the kept groups, in server order.
                        datas.clear();
                        datas.addAll(datas1);

                        // Pre-selects whatever the server already marked checked. diag_id is
                        // turned into a string by concatenating "".
                        xuanzhongdatas.clear();

                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getContent().size(); j++) {

                                if (datas.get(i).getContent().get(j).isChecked()) {
                                    QiangDanMuBanXuanZhongBean xuanzhongBean = new QiangDanMuBanXuanZhongBean();

                                    xuanzhongBean.setClass_code(datas.get(i).getClass_code());
                                    xuanzhongBean.setDiag_code(datas.get(i).getContent().get(j).getDiag_code());
                                    xuanzhongBean.setDiag_name(datas.get(i).getContent().get(j).getDiag_name());
                                    xuanzhongBean.setDiag_id(datas.get(i).getContent().get(j).getDiag_id() + "");

                                    xuanzhongdatas.add(xuanzhongBean);

                                }
                            }
                        }

                        // Guards the case where the adapter has not been created yet. When it
                        // exists, this refreshes both group and child rows and the chips.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            showXuanZhongChips();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * The chips are removed and recreated together with xuanzhongdatas. This keeps chip index i
     * pointing at xuanzhongdatas.get(i), which the captured finalI relies on. Each chip is 33 dip
     * high with 10 dip margins on all sides and 10 dip horizontal padding; tapping it expands the
     * group that holds its class_code and diag_code.
     */
    private void showXuanZhongChips() {
        fl_xuanzhong.removeAllViews();
        for (int i = 0; i < xuanzhongdatas.size(); i++) {
            // dip2px rounds to the nearest pixel: at density 2.0, 10 dip gives 20.5 and so 20 px,
            // and 33 dip gives 66.5 and so 66 px.
            int margin = dip2px(this, 10);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(this, 33));
            params.setMargins(margin, margin, margin, margin);

            TextView tag = new TextView(this);
            tag.setPadding(margin, 0, margin, 0);
            tag.setTextColor(Color.parseColor("#2bbcff"));
            tag.setTextSize(15);
            tag.setText(xuanzhongdatas.get(i).getDiag_name());
            tag.setGravity(Gravity.CENTER);
            tag.setLines(1);
            tag.setBackgroundResource(R.drawable.bg_qd_mb_xuanzhong);
            fl_xuanzhong.addView(tag, params);

            final int finalI = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every group with the chip's class_code is scanned, and expandGroup runs once
                    // per matching diag_code. Through the group-expand listener, opening that
                    // group collapses all others.
                    for (int g = 0; g < datas.size(); g++) {
                        if (xuanzhongdatas.get(finalI).getClass_code().equals(datas.get(g).getClass_code())) {
                            for (int c = 0; c < datas.get(g).getContent().size(); c++) {
                                if (xuanzhongdatas.get(finalI).getDiag_code().equals(datas.get(g).getContent().get(c).getDiag_code())) {
                                    listview.expandGroup(g, true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example, 33
     * dip at density 1.5 gives 49.5 + 0.5 = 50 px.
     */
    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 50 px at density 1.5 gives 33.33 + 0.5, truncated
     * to 33 dip.
     */
    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


    /**
     * Reads the outer datas and xuanzhongdatas fields on every call, so any change to them needs
     * notifyDataSetChanged before the list shows it.
     */
    class QiangDanPingGuMuBanAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return datas.get(groupPosition).getContent().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition).getContent().get(childPosition);
        }

        /**
         * Ids are just positions and hasStableIds is false, so the list cannot track rows across
         * data changes by id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Rows are recycled: the holder is stored as the view tag on first inflate and read back
         * afterwards.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(QiangDanpingGuMuBanActivity.this, R.layout.item_qd_v2_listsview, null);
                holder = new ViewHolder();

                holder.weekday = (TextView) convertView.findViewById(R.id.weekday_textview);

                holder.img = (ImageView) convertView.findViewById(R.id.weekday_img);

                holder.item_v2_relative = (RelativeLayout) convertView.findViewById(R.id.item_v2_relative);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The arrow icon follows the expanded state passed in by the list.
            if (isExpanded) {
                holder.img.setBackgroundResource(R.mipmap.up2);
            } else {
                holder.img.setBackgroundResource(R.mipmap.down);
            }

            holder.weekday.setText(datas.get(groupPosition).getClass_name());
            // Rebuilt on each bind from the current selection, so group highlights stay in step
            // with the checkboxes after notifyDataSetChanged.
            String xuanzhong = "";
            for (int i = 0; i < xuanzhongdatas.size(); i++) {
                xuanzhong += xuanzhongdatas.get(i).getClass_code() + ",";
            }

            // A group is highlighted when its class_code equals one of the codes in the
            // comma-joined string of selected class codes. For example, with selections in classes
            // "A1" and "B2", the string is "A1,B2," and only groups "A1" and "B2" are highlighted.
            if (("," + xuanzhong).contains("," + datas.get(groupPosition).getClass_code() + ",")) {
                if (datas.get(groupPosition).getClass_name().equals("正常心电图")) {
                    holder.item_v2_relative.setBackgroundColor(Color.parseColor("#d7f2ff"));
                    holder.weekday.setTextColor(Color.parseColor("#2bbcff"));
                } else {
                    holder.item_v2_relative.setBackgroundColor(Color.parseColor("#d7f2ff"));
                    holder.weekday.setTextColor(Color.parseColor("#2bbcff"));
                }
            } else {
                // Groups with no selected child get grey background and text.
                holder.item_v2_relative.setBackgroundColor(Color.parseColor("#e1e1e1"));
                holder.weekday.setTextColor(Color.parseColor("#717171"));
            }

            return convertView;
        }

        /**
         * The checkbox and text colour are set from the model's checked flag, not from the
         * recycled view, so a reused row never keeps another child's state.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(QiangDanpingGuMuBanActivity.this, R.layout.item_expandablelistview_qdmb, null);

                holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);

                holder.tv_miaoshu = (TextView) convertView.findViewById(R.id.tv_miaoshu);

                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.expandablelistview_relative);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.tv_miaoshu.setText(datas.get(groupPosition).getContent().get(childPosition).getDiag_name());

            if (datas.get(groupPosition).getContent().get(childPosition).isChecked()) {
                holder.cb.setChecked(true);
                holder.tv_miaoshu.setTextColor(Color.parseColor("#474747"));
            } else {
                holder.cb.setChecked(false);
                holder.tv_miaoshu.setTextColor(Color.parseColor("#a9a9a9"));
            }

            final ChildViewHolder finalChildViewHolder = holder;

            // The listener is reattached on every bind so that it captures the current group and
            // child positions instead of those of the row the view was first made for.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CleckFastUtils.isNotFastClick()) {

                        // The checkbox was just set from the model at bind time, so its state here
                        // is the child's current checked flag and the tap toggles it.
                        if (finalChildViewHolder.cb.isChecked()) {
                            finalChildViewHolder.cb.setChecked(false);
                            datas.get(groupPosition).getContent().get(childPosition).setChecked(false);
                            // Rather than removing one entry, the whole selection is rebuilt from
                            // all checked flags, which keeps chip order the same as list order.
                            xuanzhongdatas.clear();

                            for (int i = 0; i < datas.size(); i++) {
                                for (int j = 0; j < datas.get(i).getContent().size(); j++) {
                                    if (datas.get(i).getContent().get(j).isChecked()) {
                                        QiangDanMuBanXuanZhongBean xuanzhongBean = new QiangDanMuBanXuanZhongBean();

                                        xuanzhongBean.setClass_code(datas.get(i).getClass_code());
                                        xuanzhongBean.setDiag_code(datas.get(i).getContent().get(j).getDiag_code());
                                        xuanzhongBean.setDiag_name(datas.get(i).getContent().get(j).getDiag_name());
                                        xuanzhongBean.setDiag_id(datas.get(i).getContent().get(j).getDiag_id() + "");

                                        xuanzhongdatas.add(xuanzhongBean);
                                        Log.e("TAG", "取消选中");
                                    }
                                }
                            }

                            showXuanZhongChips();

                            Log.e("TAG", "取消选中" + xuanzhongdatas.size() + "------------" + xuanzhongdatas.toString());
                        } else {

                            String name = "";
                            for (int i = 0; i < xuanzhongdatas.size(); i++) {
                                name += xuanzhongdatas.get(i).getDiag_name() + ",";
                            }
                            finalChildViewHolder.cb.setChecked(true);
                            (datas.get(groupPosition).getContent().get(childPosition)).setChecked(true);
                            xuanzhongdatas.clear();

                            for (int i = 0; i < datas.size(); i++) {
                                for (int j = 0; j < datas.get(i).getContent().size(); j++) {
                                    if (datas.get(i).getContent().get(j).isChecked()) {
                                        QiangDanMuBanXuanZhongBean xuanzhongBean = new QiangDanMuBanXuanZhongBean();

                                        xuanzhongBean.setClass_code(datas.get(i).getClass_code());
                                        xuanzhongBean.setDiag_code(datas.get(i).getContent().get(j).getDiag_code());
                                        xuanzhongBean.setDiag_name(datas.get(i).getContent().get(j).getDiag_name());
                                        xuanzhongBean.setDiag_id(datas.get(i).getContent().get(j).getDiag_id() + "");

                                        xuanzhongdatas.add(xuanzhongBean);
                                        Log.e("TAG", "选中");
                                    }
                                }
                            }

                            showXuanZhongChips();
                        }

                        // Refreshes both group highlights and child colours after either branch
                        // has changed the flags.
                        adapter.notifyDataSetChanged();

                    }

                }
            });

            // The empty-state image is updated only while child rows are being bound, hidden when
            // at least one child is selected and shown otherwise.
            if (xuanzhongdatas.size() > 0) {
                iv_wushuju.setVisibility(View.GONE);
            } else {
                iv_wushuju.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the group row's title, arrow and background view so getGroupView skips
         * findViewById on recycled rows.
         */
        public class ViewHolder {
            TextView weekday;
            ImageView img;

            RelativeLayout item_v2_relative;
        }

        /**
         * Caches the child row's checkbox, description and clickable container for recycled rows.
         */
        public class ChildViewHolder {
            CheckBox cb;
            TextView tv_miaoshu;
            RelativeLayout relativeLayout;
        }
    }

    //撤回心电图数据
    private void recoverEcg() {
        // Sends the recovery request with the user token and ecg_id; both callbacks ignore the
        // outcome, so the notice is shown whether or not the request succeeds.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(QiangDanpingGuMuBanActivity.this))
                .addParams("ecg_id", ecg_id + "")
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

    class CountDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing time_int defaults to 360, and a missing onFinish defaults to false.
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);

            // A broadcast with an empty or missing time string is ignored entirely, even if
            // onFinish is set.
            if (!TextUtils.isEmpty(time)) {
                tv_count_down.setText(time);

                if (onFinish) {
                    tv_yanshi.setVisibility(View.GONE);

                    String message = "";
                    // Task types "12", "13" and "7" each have their own wording, and any other
                    // value, including null, gets the default message.
                    if ("12".equals(task_type)) {
                        message = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("13".equals(task_type)) {
                        message = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else if ("7".equals(task_type)) {
                        message = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    } else {
                        message = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    }


                    recoverEcg();

                    // The 6 passed with the positive button and to setButtonType is handled inside
                    // TimerDialog.
                    timer = new TimerDialog(QiangDanpingGuMuBanActivity.this);

                    timer.setTitle("提示");

                    timer.setMessage(message);

                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Sets RESULT_OK with no data and opens MainActivity, but does not
                            // finish this activity.
                            timer.dismiss();
                            QiangDanpingGuMuBanActivity.this.setResult(Activity.RESULT_OK);
                            Intent mainIntent = new Intent();
                            mainIntent.setClass(QiangDanpingGuMuBanActivity.this, MainActivity.class);
                            startActivity(mainIntent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);

                } else {
                    // Example: at 20 seconds with the flag still true, the text turns red and the
                    // button shows; at 5 seconds it stays red and the button hides; at 45 seconds
                    // the text is blue and the button is hidden.
                    if (time_int <= 30) {
                        tv_count_down.setTextColor(Color.parseColor("#ff0000"));

                        if (time_int < 10) {
                            tv_yanshi.setVisibility(View.GONE);
                        } else {
                            if (QingDanActivity.is_first_count_down) {
                                tv_yanshi.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        tv_count_down.setTextColor(Color.parseColor("#02befd"));
                        tv_yanshi.setVisibility(View.GONE);
                    }

                }

            }
        }
    }

    //延时心电
    private void countDown() {
        // Sends the extension request with the user token and task_id; the result only matters
        // when it is refused.
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.extend_task")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("task_id", task_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Uses its own literal message here, while initData uses the network_error
                        // string resource.
                        Toast.makeText(QiangDanpingGuMuBanActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String msg = response.toString();
                        Log.e("TAG", "延时心电返回" + msg);

                        // A reply that is not valid JSON is logged and dropped, so no dialog
                        // appears.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        // A missing status also reads as false, so it is handled like a refused
                        // extension.
                        boolean status = jsonObject.optBoolean("status");

                        // A false status means the extension was refused. The same timeout message
                        // and ecg_recovery call are used as in the receiver. Here, however, the
                        // button finishes this activity with result 678 (no chosen names), which
                        // makes the calling screen close with RESULT_OK too.
                        if (!status) {
                            String message = "";
                            if ("12".equals(task_type)) {
                                message = "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else if ("13".equals(task_type)) {
                                message = "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else if ("7".equals(task_type)) {
                                message = "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            } else {
                                message = "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                            }

                            recoverEcg();

                            timer = new TimerDialog(QiangDanpingGuMuBanActivity.this);

                            timer.setTitle("提示");

                            timer.setMessage(message);
                            timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    timer.dismiss();
                                    setResult(678);
                                    finish();
                                }
                            }, 6);
                            timer.show();
                            timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);
                        }
                    }
                });
    }
}
