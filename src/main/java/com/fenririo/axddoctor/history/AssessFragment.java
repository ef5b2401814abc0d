/*
 * Loads and lists ECG assessment history from the server, page by page, and fills the summary
 * counters on the parent history screen. initHttps posts the page number together with the centre
 * and date filters read from HistoryFragment's static fields. It then writes the returned
 * statistics into HistoryFragment's static text views and replaces or extends the shared datas
 * list. The inner adapter draws each row from datas. Pull-down reloads from page 1 and pull-up
 * appends the next page. Row taps open a detail screen, and the replay button opens a replay
 * screen.
 */
package com.fenririo.axddoctor.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.taskList.XinDianHuiFangActivity;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  心电评估历史列表的fragment
 */

public class AssessFragment extends XPermissionFragment {

    /**
     * Root layout inflated in onCreateView; initView looks up every child view through it, so it
     * must be set before initAllDatas runs.
     */
    private View view;
    private PullToRefreshListView pulltorefresh;
    private ListView lv_history;
    private XinDianPingGuLiShiAdapter adapter;
    /**
     * Backing list shared by the adapter, both click handlers and the network callback; a response
     * empties it only when clear is 0, otherwise new items are appended.
     */
    private List<EcgHistoryBean.DataBean.HistoryBean> datas = new ArrayList<>();
    /**
     * Read by the adapter to choose which time to show and passed by the refresh listeners to
     * initHttps; nothing in this class sets it to anything but "2".
     */
    private String type_status = "2"; //默认 为 已评估
    private RelativeLayout rl_kongshuju;
    /**
     * One-based page counter. Pull-down and onHiddenChanged reset it to 1, pull-up raises it
     * before the request, and a failed append lowers it again.
     */
    private int page = 1;//请求网络的页数

    /**
     * Re-enables a row's replay button once the delayed message from its click handler arrives;
     * the message object carries the button's layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RelativeLayout mButton = (RelativeLayout) msg.obj;
            if (mButton != null) {
                mButton.setClickable(true); // 设置可点击
                mButton.setEnabled(true); // 重置是否可点击
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_assess, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already inflated when initView searches it.
        initAllDatas();
    }

    private void initAllDatas() {
        // initView must come first, because the listeners and the response callback use
        // pulltorefresh, lv_history and rl_kongshuju.
        initView();
        initlistener();
        // First load of page 1 with clear 1; datas is still empty, so appending gives the same
        // result as replacing.
        initHttps("2", 1);
    }

    /**
     * 重置页码。
     */
    protected void resetPage() {
        // Only resets the counter; the next request made by a caller picks it up.
        page = 1;
    }

    /**
     * clear 0 replaces datas with the returned page and clear 1 appends to it. The request always
     * sends ecg_type 2; type is only logged and forwarded to the detail screen as ecg_type.
     */
    protected void initHttps(final String type, final int clear) {
        Log.e("TAG", "筛选诊断中心");
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_history")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("ecg_type", "2")
                .addParams("page", page + "")
                .addParams("center", HistoryFragment.open_hospital_code+"")
                .addParams("date_long", HistoryFragment.open_date_long_code+"")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body into a string, which onResponse receives as its
                        // Object argument.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "报错信息：" + e.toString() + "             " + call.toString());
                        // Stops if the fragment is no longer attached, since getResources and
                        // getActivity need a host.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        // Undoes the pull-up increment so the same page is asked for again. For
                        // example, a failed load of page 3 sets page back to 2, and the next
                        // pull-up requests 3 again. Page 1 is never lowered.
                        if (clear == 1 && page > 1) {
                            page = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String json = response.toString();
                        Log.e("TAG", "心电历史返回：" + type + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // optBoolean gives false when status is missing, so such a reply takes
                            // the failure branch.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {//请求成功
                                rl_kongshuju.setVisibility(View.GONE);
                                // A refresh (clear 0) drops the old rows only after the server has
                                // answered successfully, so a failed refresh keeps the old list.
                                if (clear == 0){
                                    datas.clear();//清空原来的数据
                                }
                                EcgHistoryBean bean = new Gson().fromJson(json, EcgHistoryBean.class);
                                //对评估统计数据赋值
                                EcgHistoryBean.DataBean.StatisticalDataBean statistical_data = bean.getData().getStatistical_data();
                                HistoryFragment.tv_assess_name.setText("评估数量");
                                // A total that is null, empty or "0" is shown as "--".
                                if (statistical_data.getTotal() == null || "".equals(statistical_data.getTotal()) || "0".equals(statistical_data.getTotal())){
                                    statistical_data.setTotal("--");
                                }
                                HistoryFragment.tv_assess_number.setText(""+statistical_data.getTotal());
                                if (statistical_data.getTime_avg() == null || "".equals(statistical_data.getTime_avg())){
                                    statistical_data.setTime_avg("--");
                                }else {
                                    // Time values arrive as whole seconds in a string and are
                                    // formatted by getTime; for example "125" becomes "2'5''".
                                    int time_avg = Integer.parseInt(statistical_data.getTime_avg());
                                    statistical_data.setTime_avg(getTime(time_avg));
                                }
                                HistoryFragment.tv_time_average.setText(""+statistical_data.getTime_avg());
                                if (statistical_data.getTime_max() == null || "".equals(statistical_data.getTime_max())){
                                    statistical_data.setTime_max("--");
                                }else {
                                    int time_max = Integer.parseInt(statistical_data.getTime_max());
                                    statistical_data.setTime_max(getTime(time_max));
                                }
                                HistoryFragment.tv_time_long.setText(""+statistical_data.getTime_max());
                                if (statistical_data.getTime_min() == null || "".equals(statistical_data.getTime_min())){
                                    statistical_data.setTime_min("--");
                                }else {
                                    int time_min = Integer.parseInt(statistical_data.getTime_min());
                                    statistical_data.setTime_min(getTime(time_min));
                                }
                                HistoryFragment.tv_time_short.setText(""+statistical_data.getTime_min());
                                //请求列表的数据，然后加载进去
                                datas.addAll(bean.getData().getHistory());
                                // On a later page, an empty result means the end has been reached;
                                // the placeholder stays hidden because earlier rows are still
                                // listed. On page 1, an empty result shows the placeholder.
                                if (page != 1){
                                    Log.e("TAG","心电历史返回"+bean.getData());
                                    if (bean.getData().getHistory().size() == 0){
                                        Toast.makeText(getActivity(),"已到最后，没有更多",Toast.LENGTH_SHORT).show();
                                    }
                                    rl_kongshuju.setVisibility(View.GONE);
                                }else if (bean.getData().getHistory().size() == 0) {
                                    rl_kongshuju.setVisibility(View.VISIBLE);
                                }
                                // The placeholder is settled by the size of the whole list, which
                                // overrides the per-page choice above.
                                if (datas.size() > 0) {
                                    rl_kongshuju.setVisibility(View.GONE);
                                    if ("2".equals(type)) { //已评估
                                    } else if ("4".equals(type)) { //已审核

                                    }

                                    //点击某一项进入详情
                                    lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            if (CleckFastUtils.isNotFastClick() ) {
                                                Intent intent = new Intent(getActivity(), HistoryDetailsActivity.class);
                                                Bundle bundle = new Bundle();
                                                // The position is lowered by one before indexing
                                                // datas, so list positions are treated as counting
                                                // one row ahead of the data.
                                                bundle.putSerializable("databean", (Serializable) datas.get(position-1));
                                                intent.putExtra("databeans", bundle);
                                                intent.putExtra("ecg_id", datas.get(position-1).getEcg_id() + "");
                                                intent.putExtra("ecg_data", datas.get(position-1).getEcg_data());
                                                // Forwards the type argument given to initHttps,
                                                // which is "2" for every call made in this class.
                                                intent.putExtra("ecg_type", type);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    rl_kongshuju.setVisibility(View.VISIBLE);
                                }
                                // The adapter reads datas directly, so notifying it is enough to
                                // redraw the rows.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {//请求失败
                                // A reply whose status is false shows the placeholder and rolls
                                // back a pull-up increment in the same way as a network error.
                                rl_kongshuju.setVisibility(View.VISIBLE);
                                if (clear == 1 && page > 1) {
                                    page = page - 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable JSON also rolls the page back, so the next pull-up
                            // retries the same page.
                            if (clear == 1 && page > 1) {
                                page = page - 1;
                            }
                        }

                    }
                });
    }

    private void initlistener() {
        // Enables both pull-down and pull-up gestures on the list.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);//设置上下拉刷新
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "xiala----------");
                // Pull-down always restarts from the first page.
                page =1;
                Log.e("TAG","pages"+page);
                //从第一页重新请求
                pulltorefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                    }
                }, 500);
                // clear 0 makes the response replace the list instead of extending it.
                initHttps(type_status,0);//请求网络
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "上拉-------------");
                // When the header is showing, the pull only closes the indicator and sends no
                // request.
                if (refreshView.isHeaderShown()) {//最上面
                    pulltorefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulltorefresh.onRefreshComplete();
                        }
                    }, 1000);
                    if (refreshView.isRefreshing()) {// 这里才取消刷新
                        refreshView.setRefreshing(false);
                    }
                } else {//最下面
                    pulltorefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulltorefresh.onRefreshComplete();
                        }
                    }, 1000);
                    // Raised before the request so initHttps sends the next page; a failure lowers
                    // it again.
                    page = page+1;
                    Log.e("TAG","pages"+page);
                    //page++，然后重新请求网络，之前的数据继续保存。
                    initHttps(type_status,1);//请求网络
                }
            }
        });
    }

    private void initView() {
        pulltorefresh = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);

        // The inner ListView, which is where the adapter and item click listener are set.
        lv_history = pulltorefresh.getRefreshableView();
        rl_kongshuju = (RelativeLayout) view.findViewById(R.id.rl_kongshuju);
        adapter = new XinDianPingGuLiShiAdapter();
        // Set once with the empty list; later loads only change datas and notify this adapter.
        lv_history.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it returns to page 1 with type 2 and replaces the
        // list with a fresh first page.
        if (!hidden) {
            page = 1;
            type_status = "2"; //默认 为 已评估
            initHttps("2", 0);
        }
    }

    /**
     * Formats a count of seconds as minutes'seconds''. Values of 0 or less give "--", values under
     * 10 get a leading zero on the seconds (7 gives "0'07''"), and 60 or more are split into
     * minutes and remaining seconds with no padding (125 gives "2'5''").
     */
    public String getTime(int time) {

        String timeStr = null;
        int minute = 0;
        int second = 0;

        if (time < 60) {
            if (time < 10) {
                if (time <= 0) {
                    timeStr = "--";
                } else {
                    timeStr = "0'" + "0" + time + "''";
                }
            } else {
                timeStr = "0'" + time + "''";
            }
        } else {
            // Integer division gives whole minutes and the rest is the leftover seconds; for
            // example 600 gives 10 and 0, which is shown as "10'0''".
            minute = time / 60;
            second = time - minute * 60;
            if (minute < 10) {
                if (second < 10) {
                    timeStr = minute + "'" + second + "''";
                } else {
                    timeStr = minute + "'" + second + "''";
                }
            } else {
                if (second < 10) {
                    timeStr = minute + "'" + second + "''";
                } else {
                    timeStr = minute + "'" + second + "''";
                }
            }
        }
        return timeStr;
    }

    /**
     * Draws one row per entry in datas, reusing recycled row views through a ViewHolder stored as
     * the view's tag.
     */
    class XinDianPingGuLiShiAdapter extends BaseAdapter {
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
            // The row position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated and its child views are looked up only when there is no
            // recycled view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_jiwangxindiantu_qiangdan, null);
                holder.tv_cleck_name = (TextView) view.findViewById(R.id.tv_cleck_name);
                holder.tv_diagnosis = (TextView) view.findViewById(R.id.tv_diagnosis);
                holder.tv_base_ind = (TextView) view.findViewById(R.id.tv_base_ind);
                holder.tv_diag_time = (TextView) view.findViewById(R.id.tv_diag_time);
                holder.tv_shanchuan_time = (TextView) view.findViewById(R.id.tv_shanchuan_time);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_sex_age = (TextView) view.findViewById(R.id.tv_sex_age);
                holder.tv_read_status = (TextView) view.findViewById(R.id.tv_read_status);
                holder.iv_base_ind = (ImageView) view.findViewById(R.id.iv_base_ind);
                holder.cb_select = (CheckBox) view.findViewById(R.id.cb_select);
                holder.rl_xindianhuifang = (RelativeLayout) view.findViewById(R.id.rl_xindianhuifang);
                holder.img_diagnosis = (ImageView) view.findViewById(R.id.img_diagnosis);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_cleck_name.setText("心电评估详情");
            // The checkbox and read-status label in this shared row layout are hidden for
            // assessment history.
            holder.cb_select.setVisibility(View.GONE);
            holder.tv_name.setText(datas.get(position).getName());
            holder.tv_sex_age.setVisibility(View.VISIBLE);
            String sex = "";
            // Sex codes 1, 2 and 0 map to male, female and undisclosed; any other value leaves the
            // label empty.
            if ("1".equals(datas.get(position).getSex())) {
                sex = "男";
            } else if ("2".equals(datas.get(position).getSex())) {
                sex = "女";
            } else if ("0".equals(datas.get(position).getSex())) {
                sex = "保密";
            }
            // An age of "0" is left out, so only the sex is shown.
            if ("0".equals(datas.get(position).getAge())) {
                holder.tv_sex_age.setText("（" + sex + "）");
            } else {
                holder.tv_sex_age.setText("（" + sex + "，" + datas.get(position).getAge() + "岁）");

            }

            // Type "2" shows the assessment time and "4" shows the review time.
            if ("2".equals(type_status)) {
                holder.tv_diag_time.setText("评估：" + datas.get(position).getDiag_time());
            } else if ("4".equals(type_status)) {
                holder.tv_diag_time.setText("审核：" + datas.get(position).getVerify_time());
            }

            holder.tv_shanchuan_time.setText("上传：" + datas.get(position).getRequest_time());
            holder.tv_diagnosis.setText(datas.get(position).getDiagnosis());
            holder.tv_read_status.setVisibility(View.GONE);
            //紧急程度1:普通,2:警告,3:严重
            String emergency = datas.get(position).getEmergency();
            // The emergency codes "1" to "4" map to states 0 to 3; any other code keeps -1, which
            // clears the icon.
            int state = -1;
            switch (emergency) {
                case "1":
                    state = 0;
                    break;
                case "2":
                    state = 1;
                    break;
                case "3":
                    state = 2;
                    break;
                case "4":
                    state = 3;
                    break;
            }
            switch (state) {
                case 0:
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_general));
                    break;
                case 1:
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_warning));
                    break;
                case 2:
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_critical));
                    break;
                case 3:
                    holder.img_diagnosis.setImageDrawable(getResources().getDrawable(R.drawable.img_uta));
                    break;
                default:
                    // Clearing the icon stops a recycled row from showing the previous row's icon.
                    holder.img_diagnosis.setImageDrawable(null);
                    break;
            }

            // Copied into a final local so the click listener can reach the holder.
            final ViewHolder finalHolder = holder;
            holder.rl_xindianhuifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CleckFastUtils.isNotFastClick() ) {
                        // The button is disabled at once and re-enabled by the handler after 1000
                        // ms, which blocks repeat taps while the replay screen opens.
                        finalHolder.rl_xindianhuifang.setClickable(false); // 设置无法点击
                        finalHolder.rl_xindianhuifang.setEnabled(false); // 重置是否可点击
                        Message msg = new Message();
                        msg.obj = finalHolder.rl_xindianhuifang; // 要操作的对象
                        handler.sendMessageDelayed(msg,1000); //表示延时1s进行任务的操作
                        Intent intent = new Intent(getActivity(), XinDianHuiFangActivity.class);
                        Bundle bundle = new Bundle();
                        // Here position comes from getView and indexes datas directly, without the
                        // offset used by the item click listener.
                        bundle.putSerializable("databean", (Serializable) datas.get(position));
                        intent.putExtra("databeans", bundle);
                        intent.putExtra("ecg_id", datas.get(position).getEcg_id());
                        intent.putExtra("data", datas.get(position).getEcg_data());
                        String app_name = datas.get(position).getApp_name();
                        intent.putExtra("app_name", app_name);
                        startActivity(intent);
                    }

                }
            });
            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView tv_cleck_name;
            RelativeLayout rl_xindianhuifang;
            TextView tv_diagnosis;
            TextView tv_base_ind;
            TextView tv_diag_time;
            TextView tv_shanchuan_time;
            TextView tv_name;
            TextView tv_sex_age;
            TextView tv_read_status;
            ImageView iv_base_ind;
            CheckBox cb_select;
            ImageView img_diagnosis;
        }
    }
}
