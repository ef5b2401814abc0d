/*
 * Shows a paged, pull-to-refresh list of ECG verification history records and fills the statistics
 * header that HistoryFragment owns. Loading starts in onActivityCreated, after the views and
 * listeners are set up. initHttps posts the current page with the center and date filters read
 * from HistoryFragment's static fields, then replaces or appends rows in datas, which backs the
 * adapter and both click handlers. Pull-down and re-showing the fragment reset page to 1 and
 * replace the list; pull-up raises page and appends, and page is lowered again if that request
 * fails. getTime turns the second counts in the statistics into minute'second'' text.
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
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an inflated layout that holds a PullToRefreshListView with id pulltorefresh and an
 * empty-state RelativeLayout with id rl_kongshuju.
 */
public class VerifyFragment extends XPermissionFragment {
    private View view;
    private XinDianPingGuLiShiAdapter adapter;
    private ListView lv_history;
    /**
     * Backing list shared by the adapter and both click handlers. A clear 0 response replaces it
     * and any other response appends to it, so its positions must match what the adapter last
     * drew.
     */
    private List<EcgHistoryBean.DataBean.HistoryBean> datas = new ArrayList<>();
    /**
     * Empty-state layout, shown when a first page or a failed response leaves nothing to display.
     */
    private RelativeLayout rl_kongshuju;
    private PullToRefreshListView pulltorefresh;
    /**
     * Picks which time label rows show: "2" shows the diag time and "4" the verify time. Set from
     * the arguments in onCreateView and forced back to "4" whenever the fragment is shown again.
     */
    private String type_status = "4";
    /**
     * One-based page number sent with each request. Pull-up raises it before its request, and it
     * is lowered again if that request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_verify, container, false);
        // getArguments() must return a Bundle here or this throws a NullPointerException, so the
        // fragment has to be created with arguments carrying type_status.
        type_status = getArguments().getString("type_status");
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view is already inflated when initView looks up its
        // children.
        initAllDatas();
    }

    /**
     * Order matters: initView creates pulltorefresh, adapter and rl_kongshuju, which the listener
     * setup and the response callback both use.
     */
    private void initAllDatas() {
        initView();
        initlistener();
        // The first load uses clear 1 with page 1, so it appends to the still-empty list instead
        // of clearing it.
        initHttps("4", 1);
    }

    protected void resetPage() {
        page = 1;
    }

    /**
     * clear 0 replaces the list (fresh load) and clear 1 appends (next page). type only goes to
     * the log and to the detail screen; the request itself always sends ecg_type 4 and the current
     * page field.
     */
    protected void initHttps(final String type, final int clear) {
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_history")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("ecg_type", "4")
                .addParams("page", page + "")
                .addParams("center", HistoryFragment.open_hospital_code + "")
                .addParams("date_long", HistoryFragment.open_date_long_code + "")
                .build()
                .execute(new Callback<Object>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the body as a string on the network side; onResponse receives this
                        // string.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment is detached. getActivity()
                        // and getResources() need an attached fragment, so it stops here.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        // Undoes the pull-up increment so the same page is asked for again. If
                        // page 3 fails, page goes back to 2 and the next pull-up asks for 3 again.
                        // Page 1 is never lowered.
                        if (clear == 1 && page > 1) {
                            page = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String s = response.toString();

                        Log.e("TAG", "心电历史返回：" + type + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optBoolean yields false when status is missing or not a boolean,
                            // which takes the else branch below.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                rl_kongshuju.setVisibility(View.GONE);
                                EcgHistoryBean bean = new Gson().fromJson(s, EcgHistoryBean.class);
                                // Clearing only after a successful parse keeps the old rows on
                                // screen when a refresh fails.
                                if (clear == 0) {
                                    datas.clear();
                                }
                                //头布局
                                EcgHistoryBean.DataBean.StatisticalDataBean statistical_data = bean.getData().getStatistical_data();
                                // The header views are static fields of HistoryFragment, so these
                                // lines write into that fragment's layout.
                                HistoryFragment.tv_assess_name.setText("审核数量");
                                // A missing, empty or zero total is shown as "--".
                                if (statistical_data.getTotal() == null || "".equals(statistical_data.getTotal()) || "0".equals(statistical_data.getTotal())) {
                                    statistical_data.setTotal("--");
                                }
                                HistoryFragment.tv_assess_number.setText(statistical_data.getTotal() + "");
                                if (statistical_data.getTime_avg() == null || "".equals(statistical_data.getTime_avg())) {
                                    statistical_data.setTime_avg("--");
                                } else {
                                    // The time fields are whole seconds held as strings, and
                                    // getTime formats them. For example "125" becomes 2'5'', and a
                                    // value of 0 or less comes back as "--".
                                    int time = Integer.parseInt(statistical_data.getTime_avg());
                                    String time_avg = getTime(time);
                                    statistical_data.setTime_avg(time_avg);
                                }
                                HistoryFragment.tv_time_average.setText(statistical_data.getTime_avg() + "");

                                if (statistical_data.getTime_max() == null || "".equals(statistical_data.getTime_max())) {
                                    statistical_data.setTime_max("--");
                                } else {
                                    int time = Integer.parseInt(statistical_data.getTime_max());
                                    String time_max = getTime(time);
                                    statistical_data.setTime_max(time_max);
                                }
                                HistoryFragment.tv_time_long.setText(statistical_data.getTime_max() + "");

                                if (statistical_data.getTime_min() == null || "".equals(statistical_data.getTime_min())) {
                                    statistical_data.setTime_min("--");
                                } else {
                                    int time = Integer.parseInt(statistical_data.getTime_min());
                                    String time_min = getTime(time);
                                    statistical_data.setTime_min(time_min);
                                }
                                HistoryFragment.tv_time_short.setText(statistical_data.getTime_min() + "");
                                datas.addAll(bean.getData().getHistory());

                                // On later pages an empty batch means the end was reached: a toast
                                // shows and the loaded rows stay. On page 1 an empty batch shows
                                // the empty-state view, but the datas.size check below sets the
                                // final visibility.
                                if (page != 1) {
                                    Log.e("TAG", "心电历史返回" + bean.getData());
                                    if (bean.getData().getHistory().size() == 0) {
                                        Toast.makeText(getActivity(), "已到最后，没有更多", Toast.LENGTH_SHORT).show();
                                    }
                                    rl_kongshuju.setVisibility(View.GONE);
                                } else {
                                    if (bean.getData().getHistory().size() == 0) {
                                        rl_kongshuju.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Visibility follows the whole accumulated list, not just this
                                // batch.
                                if (datas.size() > 0) {
                                    rl_kongshuju.setVisibility(View.GONE);
                                    // The listener is attached again on every successful response
                                    // that leaves rows. The last one attached wins and captures
                                    // this call's type.
                                    lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (CleckFastUtils.isNotFastClick()) {
                                                Intent intent = new Intent(getActivity(), HistoryDetailsActivity.class);
                                                Bundle bundle = new Bundle();
                                                // The position passed to onItemClick counts the
                                                // header row that PullToRefreshListView adds above
                                                // the data, so one is subtracted to index datas.
                                                bundle.putSerializable("databean", datas.get(position - 1));
                                                intent.putExtra("databeans", bundle);
                                                intent.putExtra("ecg_id", "" + datas.get(position - 1).getEcg_id());
                                                intent.putExtra("ecg_data", datas.get(position - 1).getEcg_data());
                                                intent.putExtra("ecg_type", type);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    rl_kongshuju.setVisibility(View.VISIBLE);

                                }
                                if (adapter != null) {

                                    // adapter is created in initView before the first request, so
                                    // this redraws the rows from datas.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                rl_kongshuju.setVisibility(View.VISIBLE);
                                // On status false, shows the empty view and undoes a pull-up page
                                // increment, the same as onError.
                                if (clear == 1 && page > 1) {
                                    page = page - 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // For paging, a body that fails to parse is handled like a failed
                            // request.
                            if (clear == 1 && page > 1) {
                                page = page - 1;
                            }
                        }
                    }
                });

    }

    private void initlistener() {
        // BOTH enables pulling down from the top and pulling up from the bottom, handled by the
        // two callbacks below.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "xiala----------");
                page = 1;
                Log.e("TAG", "pages" + page);
                // The indicator closes after a fixed 500 ms, whether or not the request has
                // finished.
                pulltorefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefresh.onRefreshComplete();
                    }
                }, 500);
                // clear 0 with page 1 replaces the whole list.
                initHttps(type_status, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "上拉-------------");
                // If the top header is showing, no page is loaded; the indicator is only closed
                // and any running refresh is stopped.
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
                    // Raised before the request; initHttps lowers it again if this page fails.
                    page++;
                    Log.e("TAG", "pages" + page);
                    initHttps(type_status, 1);
                }
            }
        });
    }

    private void initView() {
        pulltorefresh = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
        lv_history = pulltorefresh.getRefreshableView();
        rl_kongshuju = (RelativeLayout) view.findViewById(R.id.rl_kongshuju);
        adapter = new XinDianPingGuLiShiAdapter();
        lv_history.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, page and type_status go back to 1 and "4",
        // and the list is replaced once the response arrives.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            type_status = "4";
            initHttps("4", 0);
        }
    }

    /**
     * Draws rows straight from datas, so every change to datas must be followed by
     * notifyDataSetChanged.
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
            // The row id is just the position; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their child views looked up once; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_jiwangxindiantu_qiangdan, null);
                holder.tv_cleck_name = (TextView) convertView.findViewById(R.id.tv_cleck_name);
                holder.tv_diagnosis = (TextView) convertView.findViewById(R.id.tv_diagnosis);
                holder.tv_base_ind = (TextView) convertView.findViewById(R.id.tv_base_ind);
                holder.tv_diag_time = (TextView) convertView.findViewById(R.id.tv_diag_time);
                holder.tv_shanchuan_time = (TextView) convertView.findViewById(R.id.tv_shanchuan_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_sex_age = (TextView) convertView.findViewById(R.id.tv_sex_age);
                holder.tv_read_status = (TextView) convertView.findViewById(R.id.tv_read_status);
                holder.iv_base_ind = (ImageView) convertView.findViewById(R.id.iv_base_ind);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.rl_xindianhuifang = (RelativeLayout) convertView.findViewById(R.id.rl_xindianhuifang);
                holder.img_diagnosis = (ImageView) convertView.findViewById(R.id.img_diagnosis);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_cleck_name.setText("心电审核详情");

            holder.cb_select.setVisibility(View.GONE);
            holder.tv_name.setText(datas.get(position).getName());
            holder.tv_sex_age.setVisibility(View.VISIBLE);
            String sex = "";
            // Sex codes are "1" male, "2" female and "0" undisclosed. Any other value leaves sex
            // empty, so the text becomes "（，30岁）".
            if ("1".equals(datas.get(position).getSex())) {
                sex = "男";
            } else if ("2".equals(datas.get(position).getSex())) {
                sex = "女";
            } else if ("0".equals(datas.get(position).getSex())) {
                sex = "保密";
            }
            // An age of "0" drops the age part, giving "（男）"; otherwise the text is "（男，45岁）".
            if ("0".equals(datas.get(position).getAge())) {
                holder.tv_sex_age.setText("（" + sex + "）");
            } else {
                holder.tv_sex_age.setText("（" + sex + "，" + datas.get(position).getAge() + "岁）");
            }
            // type_status values other than "2" and "4" leave tv_diag_time unchanged.
            if ("2".equals(type_status)) {
                holder.tv_diag_time.setText("评估：" + datas.get(position).getDiag_time());
            } else if ("4".equals(type_status)) {
                holder.tv_diag_time.setText("审核：" + datas.get(position).getVerify_time());
            }
            holder.tv_shanchuan_time.setText("上传："+datas.get(position).getRequest_time());
            holder.tv_diagnosis.setText(datas.get(position).getDiagnosis());
            holder.tv_read_status.setVisibility(View.GONE);
            String emergency = datas.get(position).getEmergency();
            // Emergency levels "1" to "4" pick the general, warning, critical and uta icons. Any
            // other string clears the icon, so a recycled row does not keep an old one.
            switch (emergency) {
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
                default:
                    holder.img_diagnosis.setImageDrawable(null);
                    break;
            }
            // The listener needs a final reference to this row's holder so the delayed message can
            // re-enable the same view.
            final ViewHolder finalHolder = holder;
            holder.rl_xindianhuifang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CleckFastUtils.isNotFastClick()) {
                        return;
                    }
                    // Disables the row's replay area so repeated taps can't open several screens;
                    // the handler turns it back on 1000 ms later.
                    finalHolder.rl_xindianhuifang.setClickable(false);
                    finalHolder.rl_xindianhuifang.setEnabled(false);
                    Message message = new Message();
                    message.obj = finalHolder.rl_xindianhuifang;
                    handler.sendMessageDelayed(message, 1000);
                    Intent intent = new Intent(getActivity(), XinDianHuiFangActivity.class);
                    Bundle bundle = new Bundle();
                    // Here position is the adapter position, which indexes datas directly, unlike
                    // the header-offset position in onItemClick.
                    bundle.putSerializable("databean", datas.get(position));
                    intent.putExtra("databeans", bundle);
                    // These extras differ from the detail screen's: ecg_id is passed unconverted
                    // and the ECG data goes under "data".
                    intent.putExtra("ecg_id", datas.get(position).getEcg_id());
                    intent.putExtra("data", datas.get(position).getEcg_data());
                    intent.putExtra("app_name", datas.get(position).getApp_name());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView tv_cleck_name;
            public TextView tv_shanchuan_time;
            private ImageView img_diagnosis;
            public CheckBox cb_select;
            public RelativeLayout rl_xindianhuifang;
            public TextView tv_read_status;
            public TextView tv_sex_age;
            public TextView tv_name;
            public ImageView iv_base_ind;
            public TextView tv_base_ind;
            public TextView tv_diag_time;
            public TextView tv_diagnosis;
        }

    }

    // Re-enables the clicked view after the delayed message arrives
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the RelativeLayout disabled in the click listener; a message without
            // one is ignored.
            RelativeLayout listener = (RelativeLayout) msg.obj;
            if (listener != null) {
                listener.setClickable(true);
                listener.setEnabled(true);
            }
        }
    };
    /**
     * Formats a count of seconds as minutes'seconds''. Below 60 the seconds are zero-padded: 5
     * gives 0'05'' and 45 gives 0'45''. 0 or less gives "--".
     */
    public String getTime(int totalTime) {
        if (totalTime < 60) {
            if (totalTime < 10) {
                if (totalTime <= 0){
                    return "--";
                }else {
                    return "0'0"+ totalTime+"''";
                }
            }else {
                return "0'"+ totalTime+"''";
            }
        } else {
            // From 60 on, minutes and the leftover seconds print without padding. 125 gives minute
            // 2 and remainder 5, so 2'5''; 600 gives 10'0''. All four branches below return this
            // same form.
            int minute = totalTime / 60;//分钟
            int remainder = totalTime - 60 * minute;//余数

            if (minute < 10) {
                if (remainder< 10) {
                    return minute + "'" + remainder + "''";
                }
                else {
                    return minute + "'" + remainder + "''";
                }
            }
            else {
                if (remainder < 10) {
                    return minute + "'" + remainder + "''";
                }
                else {
                    return minute + "'" + remainder + "''";
                }
            }
        }
    }

}
