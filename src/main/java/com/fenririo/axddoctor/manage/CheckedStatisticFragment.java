/*
 * Shows quality-control "verify" statistics: summary totals and average, longest and shortest
 * times at the top, and a per-doctor list below. Data comes from a POST request through
 * OkHttpUtils; the string reply is checked with JSONObject and then mapped by Gson into
 * CheckedStatisticBean. onActivityCreated binds the views, wires the listeners and makes the first
 * request. Four sort headers, pull-down and pull-up then change the shared fields field, order and
 * page and call initHttps again. The results land in datas, which the inner adapter reads
 * directly; second counts are turned into minute/second text by getTime.
 */
package com.fenririo.axddoctor.manage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckedStatisticFragment extends XPermissionFragment{

    /**
     * Root view inflated in onCreateView; initView looks up every widget in it, so it must be set
     * before onActivityCreated runs.
     */
    private View view;
    private TextView tv_assess_number;
    private TextView tv_time_average;
    private TextView tv_time_long;
    private TextView tv_time_short;
    private LinearLayout ll_number;
    private LinearLayout ll_time_avg;
    private LinearLayout ll_time_max;
    private LinearLayout ll_time_min;
    private ImageView iv_number;
    private ImageView iv_time_avg;
    private ImageView iv_time_max;
    private ImageView iv_time_min;
    /**
     * Sort state for each column: 0 shows the neutral icon, 1 the up icon and 2 the down icon (see
     * setStatus). Each header click sets the other three back to 0, so at most one column is
     * non-zero at a time.
     */
    private int i_number;
    private int i_time_avg;
    private int i_time_max,i_time_min = 0;
    private PullToRefreshListView pulltorefresh;
    private ListView lv_history;
    private RelativeLayout rl_kongshuju;
    private CheckedStatisticAdapter adapter;
    /**
     * Sent as the "order" parameter of every request; starts descending and is changed by the
     * header clicks.
     */
    private String order = "desc";
    /**
     * Sent as the "field" parameter; starts sorting by count and is set to "count", "time_avg",
     * "time_max" or "time_min" by the four headers.
     */
    private String field = "count";
    private String type_status = "2";
    /**
     * One-based page number sent with each request. Pull-up adds one and a failed append subtracts
     * it again; every other reload sets it back to 1.
     */
    private int page = 1;
    /**
     * Backing list for the adapter. A successful replace request (clear 0) empties it first, and
     * an append request (clear 1) adds the next page to the end.
     */
    private List<CheckedStatisticBean.DataBean.DatasBean> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checked_statistic, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAllDatas();
    }

    private void initAllDatas() {
        //初始化控件
        initView();
        //初始化监听
        initlistener();
        // The first load replaces the list (clear 0), using the default field, order and page 1.
        initHttps(0);
    }
    /**
     * Resets all four sort icons to neutral and the page to 1 without sending a request; field and
     * order keep their values.
     */
    protected void resetPage(){
        i_number = 0;
        i_time_avg = 0;
        i_time_max = 0;
        i_time_min = 0;
        setStatus(iv_number, i_number);
        setStatus(iv_time_avg, i_time_avg);
        setStatus(iv_time_max, i_time_max);
        setStatus(iv_time_min, i_time_min);
        page = 1;
    }
    /**
     * Requests one page of statistics. With clear 0 the list is replaced; with clear 1 the page is
     * appended. The hospital and date filters come from static fields on ManageFragment, so
     * whatever they hold at call time is sent.
     */
    protected void initHttps(final int clear){
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.qc_statistical")//方法
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("static_type", "verify")
                .addParams("field", field+"")
                .addParams("order", order+"")
                .addParams("page", page+"")
                .addParams("center",ManageFragment.open_hospital_codes+"")
                .addParams("date_long",ManageFragment.open_date_long_codes+"")
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the body into a String here, so onResponse receives plain text it
                        // can parse twice (JSONObject, then Gson).
                        String string = response.body().string();
                        return string;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "报错信息：" + e.toString()+"             "+call.toString());
                        // Returns if the fragment is no longer attached, because getActivity and
                        // getResources would then have no context for the Toast.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                        // Undoes the pull-up increment so the same page is asked for again. For
                        // example, a failure while loading page 3 sets page back to 2, and the
                        // next pull-up requests 3 again.
                        if (clear==1 && page>1) {
                            page = page-1;
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();
                        Log.e("TAG","质控统计返回："+s);

                        try {
                            JSONObject ob = new JSONObject(s);
                            // A missing or false "status" counts as a failed request: the block at
                            // the else branch shows the empty layout and leaves datas as it was.
                            if (ob.optBoolean("status")) {
                                rl_kongshuju.setVisibility(View.GONE);
                                // The list is cleared only after a successful reply, so a failed
                                // replace request still shows the old rows.
                                if (clear==0) {
                                    datas.clear();
                                }

                                Gson gson = new Gson();
                                CheckedStatisticBean listBean = gson.fromJson(s, CheckedStatisticBean.class);

                                CheckedStatisticBean.DataBean.StatisticalBean statistical = listBean.getData().getStatistical();

                                // A missing, empty or "0" total is shown as "--" rather than a
                                // number.
                                if (statistical.getTotal()==null || "".equals(statistical.getTotal()) ||
                                        "0".equals(statistical.getTotal())){
                                    statistical.setTotal("--");
                                }
                                tv_assess_number.setText(statistical.getTotal()+"");

                                if (statistical.getTime_avg()==null || "".equals(statistical.getTime_avg())){
                                    statistical.setTime_avg("--");
                                }else{
                                    // Time values arrive as strings of whole seconds; getTime
                                    // formats them, for example "125" becomes 2'05''.
                                    int time = Integer.parseInt(statistical.getTime_avg());
                                    statistical.setTime_avg(getTime(time));
                                }
                                tv_time_average.setText(statistical.getTime_avg()+"");

                                if (statistical.getTime_max()==null || "".equals(statistical.getTime_max())){
                                    statistical.setTime_max("--");
                                }else{
                                    int time = Integer.parseInt(statistical.getTime_max());
                                    statistical.setTime_max(getTime(time));
                                }
                                tv_time_long.setText(statistical.getTime_max()+"");

                                if (statistical.getTime_min()==null || "".equals(statistical.getTime_min())){
                                    statistical.setTime_min("--");
                                }else{
                                    int time = Integer.parseInt(statistical.getTime_min());
                                    statistical.setTime_min(getTime(time));
                                }
                                tv_time_short.setText(statistical.getTime_min()+"");

                                datas.addAll(listBean.getData().getDatas());

                                // For any page after the first, an empty result means there is
                                // nothing more to load, so the user gets a notice.
                                if (page!=1){
                                    if (listBean.getData().getDatas().size()==0){
                                        Toast.makeText(getActivity(), "已到最后，没有更多", Toast.LENGTH_SHORT).show();
                                    }
                                    rl_kongshuju.setVisibility(View.GONE);
                                }else {
                                    if (listBean.getData().getDatas().size()==0){
                                        rl_kongshuju.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Visibility is finally decided by the size of the whole
                                // accumulated list, overriding the page-based choice above. An
                                // empty later page still leaves earlier rows visible.
                                if (datas.size() > 0) {
                                    rl_kongshuju.setVisibility(View.GONE);
                                } else {
                                    rl_kongshuju.setVisibility(View.VISIBLE);
                                }
                                // The adapter reads datas directly, so the list must be told to
                                // redraw after every change to it.
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // On a false status the empty layout is shown even if datas still
                                // holds rows from an earlier load.
                                rl_kongshuju.setVisibility(View.VISIBLE);
                                if (clear==1 && page>1) {
                                    page = page-1;
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            if (clear==1 && page>1) {
                                page = page-1;
                            }
                        }
                    }
                });
    }


    /**
     * Adapter over the shared datas list; its row count and items always follow that list's
     * current contents.
     */
    class CheckedStatisticAdapter extends BaseAdapter{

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views. The TextView lookups are kept in a ViewHolder stored as
            // the view's tag, so findViewById runs only once for each inflated row.
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_checked_statistic_fragment, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_avg = (TextView) convertView.findViewById(R.id.tv_avg);
                holder.tv_long = (TextView) convertView.findViewById(R.id.tv_long);
                holder.tv_short = (TextView) convertView.findViewById(R.id.tv_short);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(datas.get(position).getDoctor_name());
            // The per-doctor total is shown as received, with no "--" substitution, unlike the
            // summary total.
            holder.tv_num.setText(datas.get(position).getTotal());

            // Null or empty times show "--"; otherwise the seconds are formatted by getTime, which
            // also returns "--" for zero or negative values.
            if (datas.get(position).getTime_avg()==null || "".equals(datas.get(position).getTime_avg())){
                holder.tv_avg.setText("--");
            }else{
                int time = Integer.parseInt(datas.get(position).getTime_avg());
                holder.tv_avg.setText(getTime(time));
            }

            if (datas.get(position).getTime_max()==null || "".equals(datas.get(position).getTime_max())){
                holder.tv_long.setText("--");
            }else{
                int time = Integer.parseInt(datas.get(position).getTime_max());
                holder.tv_long.setText(getTime(time));
            }

            if (datas.get(position).getTime_min()==null || "".equals(datas.get(position).getTime_min())){
                holder.tv_short.setText("--");
            }else{
                int time = Integer.parseInt(datas.get(position).getTime_min());
                holder.tv_short.setText(getTime(time));
            }

            return convertView;
        }

        class ViewHolder{
            TextView tv_name;
            TextView tv_num;
            TextView tv_avg;
            TextView tv_long;
            TextView tv_short;
        }
    }

    /**
     * Maps a sort state to its icon: 0 neutral, 1 up, 2 down. Any other value leaves the current
     * background unchanged.
     */
    private void setStatus(ImageView view,int i) {
        if (i==0) {
            view.setBackgroundResource(R.mipmap.icon_ysfu_normal);
        } else
        if (1 == i) {
            view.setBackgroundResource(R.mipmap.icon_ysfu_up);
        } else
            if (2==i){
                view.setBackgroundResource(R.mipmap.icon_ysfu_down);

        }
    }



    //初始化监听
    private void initlistener() {
        // Sorting by count. The first click sorts ascending, and each later click flips between
        // descending and ascending (1 goes to 2, 2 goes back to 1). State 0 is reached only when
        // another header is clicked, on a reset, or when the fragment is shown again.
        ll_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_time_avg = 0;
                i_time_max = 0;
                i_time_min = 0;
                if (i_number==0){
                    i_number = 1;
                    order = "asc";
                }else
                if (1==i_number){
                    i_number = 2;
                    order = "desc";
                }else
                if (2==i_number){
                    i_number = 1;
                    order = "asc";
                }
                setStatus(iv_number,i_number);
                setStatus(iv_time_avg,i_time_avg);
                setStatus(iv_time_max,i_time_max);
                setStatus(iv_time_min,i_time_min);

                // Changing the sort always restarts at page 1 and replaces the list, so pages from
                // different orderings are never mixed.
                field = "count";
                page = 1;
                initHttps(0);
            }
        });
        // Same three-state cycle as the count header, applied to the average-time column.
        ll_time_avg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_number = 0;
                i_time_max = 0;
                i_time_min = 0;
                if (i_time_avg==0){
                    i_time_avg = 1;
                    order = "asc";
                }else
                if (1==i_time_avg){
                    i_time_avg = 2;
                    order = "desc";
                }else
                if (2==i_time_avg){
                    i_time_avg = 1;
                    order = "asc";
                }
                setStatus(iv_number,i_number);
                setStatus(iv_time_avg,i_time_avg);
                setStatus(iv_time_max,i_time_max);
                setStatus(iv_time_min,i_time_min);

                field = "time_avg";
                page = 1;
                initHttps(0);
            }
        });
        // Same cycle for the longest-time column.
        ll_time_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_number = 0;
                i_time_avg = 0;
                i_time_min = 0;
                if (i_time_max==0){
                    i_time_max = 1;
                    order = "asc";
                }else
                if (1==i_time_max){
                    i_time_max = 2;
                    order = "desc";
                }else
                if (2==i_time_max){
                    i_time_max = 1;
                    order = "asc";
                }
                setStatus(iv_number,i_number);
                setStatus(iv_time_avg,i_time_avg);
                setStatus(iv_time_max,i_time_max);
                setStatus(iv_time_min,i_time_min);

                field = "time_max";
                page = 1;
                initHttps(0);
            }
        });
        // Same cycle for the shortest-time column.
        ll_time_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_number = 0;
                i_time_avg = 0;
                i_time_max = 0;
                if (i_time_min==0){
                    i_time_min = 1;
                    order = "asc";
                }else
                if (1==i_time_min){
                    i_time_min = 2;
                    order = "desc";
                }else
                if (2==i_time_min){
                    i_time_min = 1;
                    order = "asc";
                }
                setStatus(iv_number,i_number);
                setStatus(iv_time_avg,i_time_avg);
                setStatus(iv_time_max,i_time_max);
                setStatus(iv_time_min,i_time_min);

                field = "time_min";
                page = 1;
                initHttps(0);
            }
        });
        // BOTH enables the pull-down (reload) and pull-up (next page) gestures on the same list.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "下拉----------");
                page = 1;
                Log.e("TAG", "pages"+page);
                // Hides the refresh indicator after a fixed 500 ms, whether or not the request has
                // finished yet.
                pulltorefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                    }
                }, 500);

                initHttps(0);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "上拉-------------");

                // If the header is showing during a pull-up, only the refresh state is ended; no
                // page is requested.
                if (refreshView.isHeaderShown()) {
                    pulltorefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulltorefresh.onRefreshComplete();
                        }
                    }, 1000);
                    if (refreshView.isRefreshing()) {
                        refreshView.setRefreshing(false);
                    }
                } else {
                    pulltorefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulltorefresh.onRefreshComplete();
                        }
                    }, 1000);
                    // Moves to the next page and appends it (clear 1). If that request fails,
                    // initHttps subtracts the page again.
                    page = page+1;
                    Log.e("TAG", "pages" + page);
                    initHttps(1);
                }
            }
        });
    }

    private void initView() {
        ll_number = (LinearLayout) view.findViewById(R.id.ll_number);
        ll_time_avg = (LinearLayout) view.findViewById(R.id.ll_time_avg);
        ll_time_max = (LinearLayout) view.findViewById(R.id.ll_time_max);
        ll_time_min = (LinearLayout) view.findViewById(R.id.ll_time_min);
        iv_number = (ImageView) view.findViewById(R.id.iv_number);
        iv_time_avg = (ImageView) view.findViewById(R.id.iv_time_avg);
        iv_time_max = (ImageView) view.findViewById(R.id.iv_time_max);
        iv_time_min = (ImageView) view.findViewById(R.id.iv_time_min);

        tv_assess_number = (TextView) view.findViewById(R.id.tv_assess_number);
        tv_time_average = (TextView) view.findViewById(R.id.tv_time_average);
        tv_time_long = (TextView) view.findViewById(R.id.tv_time_long);
        tv_time_short = (TextView) view.findViewById(R.id.tv_time_short);

        pulltorefresh = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
        // The pull-to-refresh widget wraps a ListView; the adapter must be set on that inner list.
        lv_history = pulltorefresh.getRefreshableView();
        rl_kongshuju = (RelativeLayout) view.findViewById(R.id.rl_kongshuju);
        // The adapter is created and attached before the first request returns, so it starts with
        // the empty datas list.
        adapter = new CheckedStatisticAdapter();
        lv_history.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the icons and page are reset and the data
        // reloaded. The field and order from the last header click are kept and sent with that
        // request.
        if (!hidden){
            i_number = 0;
            i_time_avg = 0;
            i_time_max = 0;
            i_time_min = 0;
            setStatus(iv_number,i_number);
            setStatus(iv_time_avg,i_time_avg);
            setStatus(iv_time_max,i_time_max);
            setStatus(iv_time_min,i_time_min);
            page = 1;

            type_status = "2";
            initHttps(0);
        }
    }
    //传入秒，返回格式化 分'秒''
    public String getTime(int time) {
        int mins = 0;
        int second = 0;
        if (time < 60) {//不到1分钟
            if (time < 10) {//小于10秒
                if (time <= 0) {//没有秒
                    return "--";
                } else {
                    return "0'0" + time + "''";
                }
            } else {//10秒及以上
                return "0'" + time + "''";
            }
        }
        // From here on time is at least 60: mins is the integer quotient and second is the
        // remainder. For example, 125 gives mins 2 and second 5.
        mins = (time / 60);
        second = time - mins * 60;
        // Both branches produce the same format, so the result does not depend on whether mins is
        // below 10.
        if (mins < 10) {
            if (second < 10) {
                return mins + "'0" + second + "''";
            }
            return mins + "'" + second + "''";
        } else {
            if (second < 10) {
                return mins + "'0" + second + "''";
            }
            return mins + "'" + second + "''";
        }
    }

}
