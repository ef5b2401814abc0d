/*
 * Shows review statistics fetched from the server: four summary figures and a paged list of
 * per-doctor rows, sortable by tapping one of four header cells, with pull-down to reload and
 * pull-up to load the next page. The sort column (field), direction (order) and page number are
 * shared fields that every click handler and refresh callback updates before calling initHttps.
 * initHttps(0) replaces the contents of datas, and initHttps(1) appends to it and steps page back
 * if the request fails. The adapter reads datas directly, so each response just calls
 * notifyDataSetChanged. onActivityCreated must run initView before initlistener and initHttps,
 * because both of those use the views that initView looks up.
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

public class AssessStatisticFragment extends XPermissionFragment {

    //下拉刷新
    private PullToRefreshListView pulltorefresh;
    /**
     * Inner list taken from pulltorefresh in initView; the adapter is attached to it there.
     */
    private ListView lv_history;
    private RelativeLayout rl_kongshuju;

    /**
     * Root layout inflated in onCreateView; initView finds every child view in it, so it must be
     * set before onActivityCreated runs.
     */
    private View view;
    private LinearLayout ll_number;//审核量
    private LinearLayout ll_time_avg;//平均时长
    private LinearLayout ll_time_max;//最长
    private LinearLayout ll_time_min;//最短

    private ImageView iv_number;//审核量图片
    private ImageView iv_time_avg;//平均时长图片
    private ImageView iv_time_max;//最长图片
    private ImageView iv_time_min;//最短图片

    /**
     * Sort state for each header, where 0 is neutral, 1 is ascending and 2 is descending; the
     * click handlers keep at most one of the four nonzero and setStatus turns each into its arrow
     * icon.
     */
    private int i_number;
    private int i_time_avg;
    private int i_time_max;
    private int i_time_min = 0;

    /**
     * Sent unchanged as the "order" form parameter; the header click handlers switch it between
     * "asc" and "desc".
     */
    private String order = "desc";//排序规则，可以为asc,desc
    /**
     * Sent as the "field" parameter; the headers set it to "count", "time_avg", "time_max" or
     * "time_min".
     */
    private String field = "count";//排序字段

    private AssessStatisticAdapter adapter;
    /**
     * 1-based page number. Pull-up increments it before requesting, and initHttps decrements it
     * again when that append request fails.
     */
    private int page = 1;//数据的页码
    /**
     * Backing list shared with AssessStatisticAdapter; initHttps clears it only on a successful
     * clear==0 response and otherwise appends to it.
     */
    private List<CheckedStatisticBean.DataBean.DatasBean> datas = new ArrayList<CheckedStatisticBean.DataBean.DatasBean>();
    private TextView tv_assess_number;//审核总数
    private TextView tv_time_average;//审核平均时长
    private TextView tv_time_long;//最长
    private TextView tv_time_short;//最短

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assess_statistic, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAllDatas();

    }

    /**
     * The order of these calls matters: the listeners and the HTTP callback dereference the views
     * and the adapter that initView assigns.
     */
    private void initAllDatas() {
        //初始化view
        initView();
        //单击事件监听
        initlistener();
        //请求数据
        initHttps(0);
    }

    /**
     * Puts all four sort icons back to neutral and the page back to 1; it leaves field and order
     * as they are and does not start a request.
     */
    protected void resetPage() {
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
     * Posts the current field, order, page and the filter values held in ManageFragment as form
     * parameters. clear==0 means the list should be replaced (first page or new sort), and
     * clear==1 means the result is appended as the next page.
     */
    protected void initHttps(final int clear) {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.qc_statistical")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("static_type", "diag")
                .addParams("field", "" + field)
                .addParams("order", "" + order)
                .addParams("page", "" + page)
                .addParams("center", "" + ManageFragment.open_hospital_codes)
                .addParams("date_long", "" + ManageFragment.open_date_long_codes)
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
                        Log.e("TAG", "报错信息：" + e.toString() + "             " + call.toString());
                        // Once the fragment is detached, getActivity and getResources cannot be
                        // used, so the method returns early; the page rollback below is skipped in
                        // that case too.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        // Pull-up has already advanced page before sending, so a failed append
                        // undoes that and the next pull-up asks for the same page again; for
                        // example page 3 fails, page becomes 2, and the next pull-up requests 3
                        // again.
                        if (clear == 1 && page > 1) {
                            page = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String json = response.toString();
                        Log.e("TAG", "评估统计返回：" + json);
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(json);
                            // optBoolean yields false when "status" is missing, so such a reply
                            // goes to the failure branch below.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                rl_kongshuju.setVisibility(View.GONE);
                                // Clearing only after a successful reply means a failed reload or
                                // re-sort leaves the old rows on screen.
                                if (clear == 0) {
                                    datas.clear();
                                }

                                Gson gson = new Gson();
                                CheckedStatisticBean bean = gson.fromJson(json, CheckedStatisticBean.class);
                                //设置总数，平均数，最长，最短时间
                                CheckedStatisticBean.DataBean.StatisticalBean statistical = bean.getData().getStatistical();
                                // A null, empty or "0" total is shown as "--" instead of a number.
                                if (statistical.getTotal() == null || "".equals(statistical.getTotal()) || "0".equals(statistical.getTotal())) {
                                    statistical.setTotal("--");
                                }
                                tv_assess_number.setText("" + statistical.getTotal());
                                // The time values arrive as whole seconds in string form and are
                                // formatted by getTime; for example "125" becomes 2'05''. Null or
                                // empty values show "--".
                                if (statistical.getTime_avg() != null && !"".equals(statistical.getTime_avg())) {
                                    int time = Integer.parseInt(statistical.getTime_avg());
                                    String time_string = getTime(time);
                                    statistical.setTime_avg(time_string);
                                } else {
                                    statistical.setTime_avg("--");
                                }
                                tv_time_average.setText("" + statistical.getTime_avg());
                                if (statistical.getTime_max() != null && !"".equals(statistical.getTime_max())) {
                                    int time = Integer.parseInt(statistical.getTime_max());
                                    String time_string = getTime(time);
                                    statistical.setTime_max(time_string);
                                } else {
                                    statistical.setTime_max("--");
                                }
                                tv_time_long.setText("" + statistical.getTime_max());
                                if (statistical.getTime_min() != null && !"".equals(statistical.getTime_min())) {
                                    int time = Integer.parseInt(statistical.getTime_min());
                                    String time_string = getTime(time);
                                    statistical.setTime_min(time_string);
                                } else {
                                    statistical.setTime_min("--");
                                }
                                tv_time_short.setText("" + statistical.getTime_min());

                                //设置列表
                                datas.addAll(bean.getData().getDatas());


                                // On a later page, an empty batch means there is nothing more to
                                // load; page stays at the value already advanced.
                                if (page != 1) {
                                    if (bean.getData().getDatas().size() == 0) {
                                        Toast.makeText(getActivity(), "已到最后，没有更多", Toast.LENGTH_SHORT).show();
                                    }
                                    rl_kongshuju.setVisibility(View.GONE);
                                } else {
                                    if (bean.getData().getDatas().size() == 0) {
                                        rl_kongshuju.setVisibility(View.VISIBLE);
                                    }
                                }
                                // This final check is based on the whole accumulated list, and it
                                // overrides the visibility set just above; rl_kongshuju appears
                                // only when datas is empty.
                                if (datas.size() > 0) {
                                    rl_kongshuju.setVisibility(View.GONE);
                                } else {
                                    rl_kongshuju.setVisibility(View.VISIBLE);
                                }

                                // The adapter is created in initView, which runs before the first
                                // request, so this refreshes the list with the new contents of
                                // datas.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }


                            } else {
                                // A false status shows rl_kongshuju but does not clear datas, so
                                // earlier rows stay in the adapter.
                                rl_kongshuju.setVisibility(View.VISIBLE);
                                if (clear == 1 && page > 1) {
                                    page = page - 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (clear == 1 && page > 1) {
                                page = page - 1;
                            }
                        }


                    }
                });


    }


    /**
     * Maps a sort state to its icon: 0 is normal, 1 is up, 2 is down. Any other value leaves the
     * current background unchanged.
     */
    private void setStatus(ImageView imageView, int i_time_avg) {
        if (i_time_avg == 0) {
            imageView.setBackgroundResource(R.mipmap.icon_ysfu_normal);

        } else if (1 == i_time_avg) {
            imageView.setBackgroundResource(R.mipmap.icon_ysfu_up);

        } else if (2 == i_time_avg) {
            imageView.setBackgroundResource(R.mipmap.icon_ysfu_down);
        }
    }

    private void initlistener() {
        // Cycles the count column: the first tap goes from 0 to 1 (asc), then later taps alternate
        // between 2 (desc) and 1 (asc). The other three columns are reset to 0, and page returns
        // to 1 so initHttps(0) reloads from the start. For example, tapping count twice sorts asc
        // then desc, and tapping time_avg next resets count to neutral and sorts time_avg asc.
        ll_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_time_avg = 0;
                i_time_max = 0;
                i_time_min = 0;
                if (i_number == 0) {
                    i_number = 1;
                    order = "asc";//升序
                } else if (1 == i_number) {
                    i_number = 2;
                    order = "desc";//降序
                } else if (2 == i_number) {
                    i_number = 1;
                    order = "asc";//升序
                }
                setStatus(iv_number, i_number);//设置图片状态
                setStatus(iv_time_avg, i_time_avg);//设置图片状态
                setStatus(iv_time_max, i_time_max);//设置图片状态
                setStatus(iv_time_min, i_time_min);//设置图片状态
                field = "count";
                page = 1;
                initHttps(0);
            }
        });
        // Same three-state cycle as the count header, but it sorts by "time_avg" and resets the
        // other three columns.
        ll_time_avg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_number = 0;
                i_time_max = 0;
                i_time_min = 0;
                if (i_time_avg == 0) {
                    i_time_avg = 1;
                    order = "asc";
                } else if (1 == i_time_avg) {
                    i_time_avg = 2;
                    order = "desc";
                } else if (2 == i_time_avg) {
                    i_time_avg = 1;
                    order = "asc";
                }
                setStatus(iv_number, i_number);//设置图片状态
                setStatus(iv_time_avg, i_time_avg);//设置图片状态
                setStatus(iv_time_max, i_time_max);//设置图片状态
                setStatus(iv_time_min, i_time_min);//设置图片状态
                field = "time_avg";
                page = 1;

                initHttps(0);
            }
        });
        // Same cycle applied to the "time_max" column.
        ll_time_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_number = 0;
                i_time_avg = 0;
                i_time_min = 0;
                if (i_time_max == 0) {
                    i_time_max = 1;
                    order = "asc";
                } else if (1 == i_time_max) {
                    i_time_max = 2;
                    order = "desc";
                } else if (2 == i_time_max) {
                    i_time_max = 1;
                    order = "asc";
                }
                setStatus(iv_number, i_number);//设置图片状态
                setStatus(iv_time_avg, i_time_avg);//设置图片状态
                setStatus(iv_time_max, i_time_max);//设置图片状态
                setStatus(iv_time_min, i_time_min);//设置图片状态
                field = "time_max";
                page = 1;
                initHttps(0);
            }
        });
        // Same cycle applied to the "time_min" column.
        ll_time_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i_number = 0;
                i_time_avg = 0;
                i_time_max = 0;
                if (i_time_min == 0) {
                    i_time_min = 1;
                    order = "asc";
                } else if (1 == i_time_min) {
                    i_time_min = 2;
                    order = "desc";
                } else if (2 == i_time_min) {
                    i_time_min = 1;
                    order = "asc";
                }
                setStatus(iv_number, i_number);//设置图片状态
                setStatus(iv_time_avg, i_time_avg);//设置图片状态
                setStatus(iv_time_max, i_time_max);//设置图片状态
                setStatus(iv_time_min, i_time_min);//设置图片状态
                field = "time_min";
                page = 1;
                initHttps(0);
            }
        });


        //上拉下拉刷新数据
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);

        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1 and replaces the list. The spinner is
                // dismissed after 500 ms on a timer, whether or not the response has arrived.
                Log.e("TAG", "xiala----------");
                page = 1;

                Log.e("TAG", "pages" + page);
                pulltorefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                    }
                }, 500);
                initHttps(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "上拉-------------");
                // While the header is still showing, a pull-up does not change page or send a
                // request; it only dismisses the spinner after 1 s.
                if (refreshView.isHeaderShown()) {//头部显示时不加载更多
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
                    // Incremented before the request goes out; initHttps(1) rolls it back if the
                    // reply is an error, a false status or unparsable JSON.
                    page = page + 1;
                    Log.e("TAG", "pages" + page);
                    initHttps(1);
                }
            }
        });
    }


    /**
     * Looks up every view that the listeners and the HTTP callback use, and wires the adapter to
     * the list.
     */
    private void initView() {
        ll_number = view.findViewById(R.id.ll_number);
        ll_time_avg = view.findViewById(R.id.ll_time_avg);
        ll_time_max = view.findViewById(R.id.ll_time_max);
        ll_time_min = view.findViewById(R.id.ll_time_min);

        iv_number = view.findViewById(R.id.iv_number);
        iv_time_avg = view.findViewById(R.id.iv_time_avg);
        iv_time_max = view.findViewById(R.id.iv_time_max);
        iv_time_min = view.findViewById(R.id.iv_time_min);

        tv_assess_number = view.findViewById(R.id.tv_assess_number);
        tv_time_average = view.findViewById(R.id.tv_time_average);
        tv_time_long = view.findViewById(R.id.tv_time_long);
        tv_time_short = view.findViewById(R.id.tv_time_short);

        //下拉刷新数据

        pulltorefresh = view.findViewById(R.id.pulltorefresh);

        lv_history = pulltorefresh.getRefreshableView();
        rl_kongshuju = view.findViewById(R.id.rl_kongshuju);//空数据页面

        // The adapter has no data of its own; it indexes into datas every time it is asked.
        adapter = new AssessStatisticAdapter();
        lv_history.setAdapter(adapter);

    }

    /**
     * Each time the fragment becomes visible again, the icons are reset to neutral and page 1 is
     * reloaded. field and order keep their last values, so the request still uses the previous
     * sort while the icons show neutral.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            i_number = 0;
            i_time_avg = 0;
            i_time_max = 0;
            i_time_min = 0;
            setStatus(iv_number, i_number);//设置图片状态
            setStatus(iv_time_avg, i_time_avg);//设置图片状态
            setStatus(iv_time_max, i_time_max);//设置图片状态
            setStatus(iv_time_min, i_time_min);//设置图片状态
            page = 1;
            initHttps(0);
        }
    }

    /**
     * List adapter over datas; getCount and getItem read datas live, so the row count follows
     * whatever initHttps last left there.
     */
    class AssessStatisticAdapter extends BaseAdapter {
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

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_checked_statistic_fragment, null);

                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_num = convertView.findViewById(R.id.tv_num);
                holder.tv_avg = convertView.findViewById(R.id.tv_avg);
                holder.tv_long = convertView.findViewById(R.id.tv_long);
                holder.tv_short = convertView.findViewById(R.id.tv_short);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(datas.get(position).getDoctor_name());
            holder.tv_num.setText(datas.get(position).getTotal());
            if(datas.get(position).getTime_avg() != null && !"".equals(datas.get(position).getTime_avg())) {
                int time = Integer.parseInt(datas.get(position).getTime_avg() );
                String  time_string =getTime(time) ;
                holder.tv_avg.setText(time_string);
            }else {
                holder.tv_avg.setText("--");
            }
            if(datas.get(position).getTime_max() != null && !"".equals(datas.get(position).getTime_max())) {
                int time = Integer.parseInt(datas.get(position).getTime_max() );
                String  time_string =getTime(time) ;
                holder.tv_long.setText(time_string);
            }else {
                holder.tv_long.setText("--");
            }
            if(datas.get(position).getTime_min() != null && !"".equals(datas.get(position).getTime_min())) {
                int time = Integer.parseInt(datas.get(position).getTime_min() );
                String  time_string =getTime(time) ;
                holder.tv_short.setText(time_string);
            }else {
                holder.tv_short.setText("--");
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_num;
            TextView tv_avg;
            TextView tv_long;
            TextView tv_short;


        }

    }


    /**
     * Formats a number of seconds as minutes'seconds'', with seconds zero-padded to two digits and
     * minutes not padded. Zero or negative input returns "--". For example, 7 gives 0'07'', 45
     * gives 0'45'', 125 gives 2'05'' and 754 gives 12'34''.
     */
    public String getTime(int second) {
        int minute;
        String back;//待会儿返回的字符串
        if (second < 60) {
            if (second < 10) {
                if (second <= 0) {
                    return "--";
                }
                back = "0'0" + second + "''";
                return back;
            } else {
                back = "0'" + second + "''";
                return back;
            }
        } else {
            // Integer division gives whole minutes, and the next line leaves the remainder in
            // second; for example 754 gives minute 12 and second 34. Both minute branches below
            // produce the same format.
            minute = second / 60;//分
            second = second - minute * 60;//秒
            if (minute < 10) {
                if (second < 10) {
                    back = minute + "'0" + second + "''";
                    return back;
                } else {
                    back = minute + "'" + second + "''";
                    return back;
                }
            } else {
                if (second < 10) {
                    back = minute + "'0" + second + "''";
                    return back;

                } else {
                    back = minute + "'" + second + "''";
                    return back;

                }
            }
        }

    }

}
