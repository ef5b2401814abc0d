/*
 * Shows a paged, sortable list of per-institution statistics plus two totals, loaded from a POST
 * request. initHttps sends the current sort order, page number and the hospital and date filters
 * held in ManageFragment's static fields, then parses the JSON reply with Gson into
 * CheckedStatisticBean. Rows build up in the shared datas list, which the inner adapter reads
 * directly. Pulling down reloads page 1, pulling up appends the next page, and tapping the count
 * header toggles the sort order and reloads. onCreateView must run first, because initView looks
 * up every child inside the inflated view.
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

/**
 * 机构统计
 **/

public class InstitutionalStatisticFragment extends XPermissionFragment {


    /**
     * Root layout kept from onCreateView; initView and every later view lookup depend on it being
     * set.
     */
    private View view;

    private LinearLayout ll_number;
    private ImageView iv_number;
    /**
     * Sort-arrow state shared by the click handler and setStatus: 0 is the neutral icon, 1
     * ascending, 2 descending.
     */
    private int i_number = 0;
    private TextView tv_institutional_number;
    private TextView tv_ecg_number;
    private PullToRefreshListView pulltorefresh;
    private InstitutionalStatisticAdapter adapter;
    private ListView lv_history;
    private RelativeLayout rl_kongshuju;

    /**
     * order, field and page are read each time initHttps builds a request, so they must be updated
     * before it is called.
     */
    private String order = "desc";
    private String field = "count";
    private int page = 1;
    /**
     * Backing list for the adapter: emptied by a successful clear == 0 response and appended to by
     * every successful response.
     */
    private List<CheckedStatisticBean.DataBean.DatasBean> datas= new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_institutional_statistic ,container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already inflated when initView looks up children.
        initAllDatas();
    }

    /**
     * Views are bound before listeners are attached to them, and the first request (clear 0)
     * replaces the list.
     */
    private void initAllDatas() {
        initView();
        initlistener();
        initHttps( 0);
    }
    /**
     * Puts the icon back to neutral and the page back to 1, but leaves order unchanged and sends
     * no request.
     */
    protected void resetPage() {
        i_number=0;
        setStatus(iv_number,i_number);
        page=1;

    }


    /**
     * clear 0 replaces the list and clear 1 appends a page; when an append fails, page is moved
     * back, so if page 3 fails it returns to 2 and the next pull-up asks for 3 again.
     */
    protected  void initHttps(final  int clear){
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method","aidoctor.qc_statistical")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("static_type", "community")
                .addParams("field", ""+field)
                .addParams("order", ""+order)
                .addParams("page", ""+page)
                .addParams("center", ""+ManageFragment.open_hospital_codes)
                .addParams("date_long", ""+ManageFragment.open_date_long_codes)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the body as a string here so onResponse receives plain text to
                        // parse.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("TAG", "报错信息："+e.toString()+"             "+call.toString());
                        // The reply can arrive after the fragment is detached, and getResources
                        // would then fail, so such errors end here.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                        if (clear == 1 && page > 1) {
                            page = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(Object response, int i) {
                        String responseStr = response.toString();
                        Log.e("TAG","机构统计返回："+responseStr);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseStr);
                            // optBoolean yields false when "status" is missing, which sends the
                            // reply to the else branch.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                rl_kongshuju.setVisibility(View.GONE);
                                // The list is cleared only after a successful status, so a failed
                                // refresh keeps the rows already shown.
                                if(clear == 0){
                                    datas.clear();
                                }
                                Gson gson = new Gson();
                                CheckedStatisticBean institutional_statistic =gson.fromJson(responseStr, CheckedStatisticBean.class);
                                CheckedStatisticBean.DataBean.StatisticalBean  institutional_statistic_data =  institutional_statistic.getData().getStatistical();
                                // Null, empty or "0" totals are shown as "--" instead of a number.
                                if(institutional_statistic_data.getDept_total()==null||"".equals(institutional_statistic_data.getDept_total())||"0".equals(institutional_statistic_data.getDept_total())){
                                    institutional_statistic_data.setDept_total("--");
                                }
                                tv_institutional_number.setText("机构总数："+institutional_statistic_data.getDept_total());
                                if(institutional_statistic_data.getEcg_total()==null||"".equals(institutional_statistic_data.getEcg_total())||"0".equals(institutional_statistic_data.getEcg_total())){
                                    institutional_statistic_data.setEcg_total("--");
                                }
                                tv_ecg_number.setText("合计数量："+institutional_statistic_data.getEcg_total());
                                // Runs for both modes; with clear 0 the list was just emptied, so
                                // this replaces the rows.
                                datas.addAll(institutional_statistic.getData().getDatas());
                                // A later page that comes back empty means the end of the list has
                                // been reached.
                                if(page!=1){//不是第一页，即加载更多的时候
                                    if(institutional_statistic.getData().getDatas().size()==0){
                                        Toast.makeText(getActivity(), "已到最后，没有更多", Toast.LENGTH_SHORT).show();
                                    }
                                    rl_kongshuju.setVisibility(View.GONE);

                                }else{//后台返回没有数据
                                    if(institutional_statistic.getData().getDatas().size()==0){
                                        rl_kongshuju.setVisibility(View.VISIBLE);
                                    }
                                }

                                // This check on the whole list overrides the branch above, so an
                                // empty page 2 after 20 loaded rows still hides the empty-state
                                // view.
                                if(datas.size()>0){//有数据，缺省页不显示
                                    rl_kongshuju.setVisibility(View.GONE);
                                }else{//无数据，显示缺省页
                                    rl_kongshuju.setVisibility(View.VISIBLE);
                                }

                                // The adapter is created in initView, so it is null only if a
                                // reply arrives before that runs.
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();

                                }



                            } else {
                                // A reply with a false status shows the empty-state view even if
                                // older rows remain, and rolls back the page of an append.
                                rl_kongshuju.setVisibility(View.VISIBLE);
                                if (clear == 1 && page > 1) {
                                    page = page - 1;
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON also undoes the page increment of a pull-up so it can
                            // be retried.
                            if (clear == 1 && page > 1) {
                                page = page - 1;
                            }
                        }
                    }
                });


    }

    /**
     * Maps the sort state to an icon; any value other than 0, 1 or 2 leaves the background
     * unchanged.
     */
    private void setStatus(ImageView imageView,int i_status) {
        if(i_status==0){
            imageView.setBackgroundResource(R.mipmap.icon_ysfu_normal);
        }else if(1 == i_status) {
            imageView.setBackgroundResource(R.mipmap.icon_ysfu_up);
        }else if (2 == i_status){
            imageView.setBackgroundResource(R.mipmap.icon_ysfu_down);
        }
    }


    private void initlistener() {
        ll_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycle: 0 goes to 1 (asc), 1 to 2 (desc), 2 back to 1 (asc). Clicks never return
                // to 0; only resetPage and onHiddenChanged do.
                if (i_number==0){
                    i_number = 1;
                    order = "asc";
                }else if(1 == i_number) {
                    i_number=2;
                    order = "desc";
                }else if (2 == i_number){
                    i_number=1;
                    order = "asc";
                }
                setStatus(iv_number,i_number);

                // A new sort order restarts at page 1 and replaces the list instead of appending.
                page=1;
                field = "count";
                initHttps( 0);

            }
        });

        // BOTH turns on pull-down refresh and pull-up loading together.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG","下拉----------");

                    page = 1;
                    Log.e("TAG", "pages" + page);
                    // Closes the refresh indicator after a fixed 500 ms, whether or not the
                    // request has finished.
                    pulltorefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pulltorefresh.onRefreshComplete();
                        }
                    }, 500);
                initHttps( 0);

            }
            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG","上拉-------------");
                // If the header is showing during a pull-up, the pull is treated as a refresh
                // gesture and no page is requested.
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

                    // Page is moved forward before the request, and initHttps moves it back if the
                    // append fails.
                    page = page + 1;
                    Log.e("TAG", "pages" + page);
                    initHttps(1);

                }

            }
        });




    }

    private void initView() {
        ll_number = (LinearLayout) view.findViewById(R.id.ll_number);
        iv_number = (ImageView) view.findViewById(R.id.iv_number);
        tv_institutional_number = (TextView) view.findViewById(R.id.tv_institutional_number);
        tv_ecg_number = (TextView) view.findViewById(R.id.tv_ecg_number);
        pulltorefresh = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
        // The list inside the pull-to-refresh wrapper is the one that gets the adapter.
        lv_history = pulltorefresh.getRefreshableView();
        rl_kongshuju = (RelativeLayout) view.findViewById(R.id.rl_kongshuju);

        // The adapter reads datas directly, so each change to the list is followed by
        // notifyDataSetChanged in initHttps.
        adapter  = new InstitutionalStatisticAdapter();
        lv_history.setAdapter(adapter);


    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the icon is reset and page 1 is reloaded;
        // order keeps its last value.
        if (!hidden){

            i_number = 0;
            setStatus(iv_number,i_number);
            page=1;
            initHttps(0);

        }
    }

    /**
     * Adapter over the outer datas list; each row shows the hospital name, department name and
     * total.
     */
    class InstitutionalStatisticAdapter extends BaseAdapter{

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
            // Uses the row position as its id, so ids point to different rows after a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
            // Inflates a row and caches its three TextViews in a ViewHolder tag only when no
            // recycled view is passed in; otherwise it reuses the cached ones.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_institutional_statistic_fragment, null);
                viewHolder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
                viewHolder.tv_department = (TextView) view.findViewById(R.id.tv_department);
                viewHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.tv_hospital.setText(datas.get(position).getHospital_name());
            viewHolder.tv_department.setText(datas.get(position).getDept_name());
            viewHolder.tv_number.setText(datas.get(position).getTotal());

            return view;
        }
        class ViewHolder{
            TextView tv_hospital;
            TextView tv_department;
            TextView tv_number;
        }
    }
}
