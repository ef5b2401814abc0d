/*
 * Shows a paged, pull-to-refresh list of quality-control records fetched by POST with method
 * "aidoctor.qc_list", and opens a record's detail screen when its row is tapped. Setup runs
 * onActivityCreated, then initView, then initlistener, then initHttps(0). Every load goes through
 * initHttps, which shares the page counter and the datas list with the pull listeners and the
 * adapter. A mode of 0 replaces the list and a mode of 1 appends to it. Pull-up raises page before
 * its request, and a failed load lowers it again. Returning from the detail screen with RESULT_OK,
 * or showing the fragment again, reloads from page 1.
 */
package com.fenririo.axddoctor.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.taskList.QingDanActivity;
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
 * Fragment whose list rows come from datas through the inner adapter; the handler field re-enables
 * rows that were disabled on click.
 */
public class CheckedFragment extends XPermissionFragment {

    private View view;
    private PullToRefreshListView pulltorefresh;
    private ListView lv_history;
    /**
     * One-based page number sent with each request; the pull listeners, onHiddenChanged and
     * resetPage change it before calling initHttps.
     */
    private int page = 1;
    /**
     * Backing list read directly by the adapter; a mode-0 response clears it first and a mode-1
     * response appends to it.
     */
    List<CheckedFragmentBean.DataBean.HistoryBean> datas = new ArrayList<>();
    private XinDianPingGuLiShiAdapter adapter;
    /**
     * Empty-state layout, shown when the server reports failure or when datas ends up empty after
     * a successful response.
     */
    private RelativeLayout rl_kongshuju;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in a field because initView looks up its children after
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_checked, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAllDatas();
    }

    /**
     * initView must run first: the listeners use pulltorefresh, and the request callbacks use
     * rl_kongshuju and adapter.
     */
    private void initAllDatas() {
        initView();
        initlistener();
        initHttps(0);
    }

    /**
     * Used before a mode-0 reload so the first page is fetched again.
     */
    protected void resetPage() {
        page = 1;
    }

    /**
     * pullUpDown 0 replaces the list with the current page and 1 appends it. center and date_long
     * are read from ManageFragment's static fields on each call, so a filter changed there takes
     * effect on the next load.
     */
    protected void initHttps(int pullUpDown) {
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.qc_list")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("page", page + "")
                .addParams("center", ManageFragment.open_hospital_codes + "")
                .addParams("date_long", ManageFragment.open_date_long_codes + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {

                        // Reads the body once as text; onResponse receives this string and parses
                        // it itself.
                        return response.body()
                                .string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "报错信息：" + e.toString() + "             " + call.toString());
                        // getResources and the Toast need an attached fragment, so a callback that
                        // arrives after detach returns here and the page rollback below is
                        // skipped.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error),
                                Toast.LENGTH_SHORT)
                                .show();
                        // This undoes the increment made by a failed pull-up. For example, page
                        // goes 2 to 3, the request fails and page returns to 2, so the next
                        // pull-up asks for page 3 again.
                        if (pullUpDown == 1 && page > 1) {
                            page = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String string = response.toString();
                        Log.e("TAG", "质控返回：" + string);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(string);
                            // The JSON status flag is checked before Gson mapping, so a response
                            // with status false never touches datas.
                            if (obj.optBoolean("status")) {
                                rl_kongshuju.setVisibility(View.GONE);
                                if (pullUpDown == 0) {
                                    datas.clear();
                                }
                                // The same text is parsed a second time, this time into the typed
                                // bean whose history list is appended.
                                CheckedFragmentBean historyBean = new Gson().fromJson(string, CheckedFragmentBean.class);
                                datas.addAll(historyBean.getData()
                                        .getHistory());
                                // On a later page, an empty history means the end of the list. The
                                // toast tells the user so, and page stays at the empty page
                                // number.
                                if (page != 1) {
                                    if (historyBean.getData().getHistory().size() == 0) {
                                        Toast.makeText(getActivity(), "已到最后，没有更多", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    rl_kongshuju.setVisibility(View.GONE);
                                } else {
                                    if (historyBean.getData().getHistory().size() == 0) {
                                        rl_kongshuju.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Settles visibility on the total list size and overrides the
                                // earlier branches. For example, a page-2 refresh that returns
                                // nothing still hides the placeholder while older rows remain.
                                if (datas.size() > 0) {
                                    rl_kongshuju.setVisibility(View.GONE);
                                } else {
                                    rl_kongshuju.setVisibility(View.VISIBLE);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // When the server reports failure, the placeholder is shown even
                                // if rows from an earlier load are still in datas.
                                rl_kongshuju.setVisibility(View.VISIBLE);
                                if (pullUpDown == 1 && page > 1) {
                                    page = page - 1;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON also rolls back a pull-up page increment, the same as
                            // a network error.
                            e.printStackTrace();
                            if (pullUpDown == 1 && page > 1) {
                                page = page - 1;
                            }
                        }
                    }
                });
    }

    private void initlistener() {
        // Enables both the pull-down (refresh) gesture and the pull-up (load more) gesture.
        pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "xiala----------");
                // Page is reset before initHttps(0), so the refresh requests the first page and
                // replaces the list.
                page = 1;
                Log.e("TAG", "pages" + page);
                // The spinner is closed on a fixed 500 ms timer, not when the response arrives.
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
                // When the header is showing during a pull-up event, no page is loaded; the
                // refresh indicator is just closed.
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
                    // Incremented before the request is sent; initHttps lowers it again if that
                    // load fails.
                    page = page + 1;
                    Log.e("TAG", "pages" + page);
                    initHttps(1);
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
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it reloads page 1 and replaces the list.
        if (!hidden) {
            page = 1;
            initHttps(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call made on a row click.
        if (requestCode == 1) {
            if (resultCode == getActivity().RESULT_OK) {
                resetPage();
                initHttps(0);
            }
        }
    }

    /**
     * Renders datas by position; getItemId returns the position itself, so ids are not stable
     * across reloads.
     */
    class XinDianPingGuLiShiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder finalHolder;
            View view1 = null;
            ViewHolder holder = null;
            // A new row is inflated and its views cached in a ViewHolder only when there is no
            // recycled view; otherwise the holder is taken back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view1 = View.inflate(getActivity(), R.layout.item_checked_fragment, null);
                holder.tv_shenhe_doctor = view1.findViewById(R.id.tv_shenhe_doctor);//审核
                holder.tv_diagnosis = view1.findViewById(R.id.tv_diagnosis);
                holder.tv_shanchuan_time = view1.findViewById(R.id.tv_shanchuan_time);
                holder.tv_name = view1.findViewById(R.id.tv_name);
                holder.tv_sex_age = view1.findViewById(R.id.tv_sex_age);
                holder.rl_quality_control = view1.findViewById(R.id.rl_quality_control);
                holder.img_diagnosis = view1.findViewById(R.id.img_diagnosis);

                view1.setTag(holder);
            } else {
                view1 = view;
                holder = (ViewHolder) view1.getTag();
            }

            finalHolder = holder;
            holder.tv_name.setText(datas.get(position).getMember_name());
            holder.tv_sex_age.setVisibility(View.VISIBLE);

            String sex = "";
            // Codes "1", "2" and "0" map to labels; any other value leaves sex empty, giving for
            // example "（，30岁）" for age "30".
            if ("1".equals(datas.get(position).getMember_sex())) {
                sex = "男";
            } else if ("2".equals(datas.get(position).getMember_sex())) {
                sex = "女";
            } else if ("0".equals(datas.get(position).getMember_sex())) {
                sex = "保密";
            }

            // An age of "0" shows only the sex label, so the age part is dropped.
            if ("0".equals(datas.get(position).getMember_age())) {
                holder.tv_sex_age.setText("（" + sex + "）");
            } else {
                holder.tv_sex_age.setText("（" + sex + "，" + datas.get(position).getMember_age() + "岁）");
            }

            holder.tv_shanchuan_time.setText("上传：" + datas.get(position).getRequest_time());
            holder.tv_diagnosis.setText(datas.get(position).getDiagnosis());
            holder.tv_shenhe_doctor.setText("审核：" + datas.get(position).getVerify_time()
                    + " " + datas.get(position).getVerifier_name());
            //按紧急程度显示图标
            switch (datas.get(position).getEmergency()) {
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
                // An unmatched emergency code clears the icon, so a recycled row does not keep the
                // previous row's image.
                default:
                    holder.img_diagnosis.setImageDrawable(null);
                    break;

            }
            //详情
            holder.rl_quality_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the row for 1000 ms; the handler re-enables it using the layout
                    // passed in msg.obj, which blocks repeated opens.
                    if (CleckFastUtils.isNotFastClick()) {
                        finalHolder.rl_quality_control.setClickable(false);
                        finalHolder.rl_quality_control.setEnabled(false);
                        Message msg = new Message();
                        msg.obj = finalHolder.rl_quality_control;
                        handler.sendMessageDelayed(msg, 1000);
                        Intent intent = new Intent(getActivity(), QingDanActivity.class);
                        // position is the value captured at bind time, so the ecg_id is read from
                        // datas at that index when the click happens.
                        intent.putExtra("ecg_id", datas.get(position).getEcg_id());
                        //任务类型 13：质控
                        intent.putExtra("task_type", "13");
                        // Request code 1 makes onActivityResult reload page 1 when the detail
                        // screen returns RESULT_OK.
                        startActivityForResult(intent, 1);
                    }
                }
            });

            return view1;
        }


        /**
         * Cached child views of one row, stored on the row through setTag.
         */
        class ViewHolder {
            TextView tv_shenhe_doctor;//审核
            TextView tv_diagnosis;
            TextView tv_shanchuan_time;
            TextView tv_name;
            TextView tv_sex_age;
            RelativeLayout rl_quality_control;
            ImageView img_diagnosis;//紧急程度图标
        }
    }
    //延时恢复条目的可点击状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enables the row layout sent by the click handler; a message without obj does
            // nothing.
            RelativeLayout result = (RelativeLayout) msg.obj;
            if (result != null) {
                result.setClickable(true);
                result.setEnabled(true);
            }

        }
    };
}
