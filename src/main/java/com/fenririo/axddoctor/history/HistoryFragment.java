/*
 * Runs a history screen that keeps two child fragments, AssessFragment with type "2" and
 * VerifyFragment with type "4", in one frame and switches between them with show and hide. Above
 * them is a filter bar with a hospital drop-down list and a date-range popup. When the host
 * activity is created, the view lookups, the child setup and the listener wiring run first, and
 * then a POST fetches the doctor's centers into the hospital list. The chosen hospital code and
 * date code are kept in public static fields. Every filter change, and every time this fragment is
 * shown again, resets the visible child (picked by type_status) and reloads it from the start.
 */
package com.fenririo.axddoctor.history;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.myPage.DoctorInformationBean;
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

/**
 * 历史页面
 */

public class HistoryFragment extends XPermissionFragment {

    //顶部筛选页面底部的切换框
    private Button btn_assess, btn_check;

    //帮助fragment操作的
    private FragmentManager manager = null;

    //标识哪个界面
    private String type_status = "2";

    //fragment切换的
    private FrameLayout frame_fragment;

    //顶部筛选的
    private RelativeLayout rl_title;
    /**
     * The text of this label also works as selection state: HospitalAdapter colors the row whose
     * name equals the trimmed text, and initHttp(0) only fills it when it is blank.
     */
    public static TextView tv_hospital;
    private LinearLayout ll_hospital;
    private ListView lv_hospital;
    private LinearLayout ll_time;

    //点击医院后出现listview
    private LinearLayout ll_hospital_pop;
    /**
     * Rows for HospitalAdapter, one per module center in the doctor-info response; initHttp clears
     * it before each refill.
     */
    private List<HospitalBean> datas_hospital = new ArrayList<>();
    private HospitalAdapter adapter;

    //数量
    public static TextView tv_assess_number;
    public static TextView tv_assess_name;
    public static TextView tv_time_average;
    public static TextView tv_time_short;
    public static TextView tv_time_long;

    /**
     * Shows the name of the date range last picked in the popup, which is set together with
     * open_date_long_code.
     */
    public static TextView tv_date_long;//为今天 昨天 最近七天 最近30天

    //两个选项卡的fragment
    private AssessFragment assessFragment;
    private VerifyFragment verifyFragment;

    //点击医院名后的code值
    public static String open_hospital_code = "";

    //选中的日期范围code值
    public static String open_date_long_code = "1";

    /**
     * Rebuilt each time the date popup opens, so it always holds the four fixed entries and never
     * collects duplicates.
     */
    private List<DateLongBean> datas_date = new ArrayList<>();

    /**
     * Root of the inflated layout, kept for id lookups; showPopWindow declares a local view of its
     * own, so it reaches this one as this.view.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until the activity exists because it uses getActivity(),
        // getFragmentManager() and getResources().
        initAllDatas();
    }

    private void initAllDatas() {
        // initView must run before initHttp, because the response callback writes to tv_hospital
        // and adapter; is_set 1 makes the first center the initial selection.
        initView();
        initHttp(1);


    }


    /**
     * Called at the end of initView, after every view has been found, since each listener refers
     * to those fields. Every path that closes the hospital list also resets the arrow to the down
     * icon.
     */
    private void initlistener() {

        // A tap on the title bar area closes an open hospital list.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hospital_pop.setVisibility(View.GONE);
                // setBounds is required because setCompoundDrawables, unlike the IntrinsicBounds
                // variant, draws a drawable with empty bounds as nothing.
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospital.setCompoundDrawables(null, null, drawable, null);
            }
        });

        ll_hospital_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hospital_pop.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospital.setCompoundDrawables(null, null, drawable, null);
            }
        });

        //点击医院出现listview
        ll_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: an open list closes and shows the down arrow, a closed list
                // opens and shows the up arrow.
                if (ll_hospital_pop.getVisibility() == View.VISIBLE) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_hospital.setCompoundDrawables(null, null, drawable, null);
                    ll_hospital_pop.setVisibility(View.GONE);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_shang);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_hospital.setCompoundDrawables(null, null, drawable, null);
                    ll_hospital_pop.setVisibility(View.VISIBLE);
                }
            }
        });

        //日期筛选
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital list is closed before the date popup appears, so only one menu is
                // open at a time.
                ll_hospital_pop.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospital.setCompoundDrawables(null, null, drawable, null);
                showPopWindow();
            }
        });

        //切换事件评价和事件审核的
        btn_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type_status is set here because it decides which child later filter changes
                // reload; "2" matches the argument given to AssessFragment in initFragment.
                switchFragment("assess");
                type_status = "2";
                // The selected tab takes the _ffffff background with white text, and the other tab
                // takes the _02bffc style.
                btn_assess.setBackgroundResource(R.drawable.bg_history_left_ffffff);
                btn_assess.setTextColor(Color.parseColor("#ffffff"));
                btn_check.setBackgroundResource(R.drawable.bg_history_right_02bffc);
                btn_check.setTextColor(Color.parseColor("#02bffc"));
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment("verify");
                // "4" matches the argument given to VerifyFragment, so filter changes now reload
                // the verify list.
                type_status = "4";
                btn_check.setBackgroundResource(R.drawable.bg_history_right_ffffff);
                btn_check.setTextColor(Color.parseColor("#ffffff"));
                btn_assess.setBackgroundResource(R.drawable.bg_history_left_02bffc);
                btn_assess.setTextColor(Color.parseColor("#02bffc"));
            }
        });
    }


    private void initView() {
        //切换框的
        btn_assess = view.findViewById(R.id.btn_assess);
        btn_check = view.findViewById(R.id.btn_check);


        //fragment框
        frame_fragment = view.findViewById(R.id.frame_fragment);

        //筛选
        rl_title = view.findViewById(R.id.rl_title);
        tv_hospital = view.findViewById(R.id.tv_hospital);
        ll_hospital = view.findViewById(R.id.ll_hospital);
        ll_hospital_pop = view.findViewById(R.id.ll_hospital_pop);
        lv_hospital = view.findViewById(R.id.lv_hospital);
        // The adapter is attached while the list is still empty; initHttp fills datas_hospital and
        // then notifies it.
        adapter = new HospitalAdapter();
        lv_hospital.setAdapter(adapter);

        lv_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping row 1 copies that center's name into the label and its code
                // into open_hospital_code, and that row is highlighted after the notify below.
                tv_hospital.setText(datas_hospital.get(position).getHospital_name());
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospital.setCompoundDrawables(null, null, drawable, null);
                open_hospital_code = datas_hospital.get(position).getHospital_code();
                // Only the child matching type_status reloads; resetPage runs before initHttps so
                // the new filter starts from the first page.
                if ("2".equals(type_status)) {
                    assessFragment.resetPage();
                    assessFragment.initHttps(type_status, 0);
                } else if ("4".equals(type_status)) {
                    verifyFragment.resetPage();
                    verifyFragment.initHttps(type_status, 0);
                }
                ll_hospital_pop.setVisibility(View.GONE);
                // Needed so the rows repaint their colors, because the highlight depends on the
                // label text changed above.
                adapter.notifyDataSetChanged();

            }
        });

        //底部数量 文字
        tv_date_long = view.findViewById(R.id.tv_date_long);
        ll_time = view.findViewById(R.id.ll_time);
        tv_assess_number = view.findViewById(R.id.tv_assess_number);
        tv_assess_name = view.findViewById(R.id.tv_assess_name);
        tv_time_average = view.findViewById(R.id.tv_time_average);
        tv_time_long = view.findViewById(R.id.tv_time_long);
        tv_time_short = view.findViewById(R.id.tv_time_short);
        //初始化fragment的
        initFragment();
        //初始化监听的
        initlistener();
    }

    /**
     * Both children are added once in a single transaction and kept; switching only changes
     * visibility, so each keeps its state. manager must be assigned before switchFragment is
     * called.
     */
    private void initFragment() {
        //初始化fragment
        manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Bundle bundle = new Bundle();
        assessFragment = new AssessFragment();
        // "2" matches the default type_status, so the assess tab is the one that filter changes
        // reload at first.
        bundle.putString("type_status", "2");
        assessFragment.setArguments(bundle);
        transaction.add(R.id.frame_fragment, assessFragment, "assess");

        verifyFragment = new VerifyFragment();
        //每个fragment使用独立的参数
        bundle = new Bundle();
        bundle.putString("type_status", "4");
        verifyFragment.setArguments(bundle);
        transaction.add(R.id.frame_fragment, verifyFragment, "verify");

        //提交
        transaction.commit();

        //默认显示第一页
        switchFragment("assess");
    }

    /**
     * 切换fragment
     */
    public void switchFragment(String tag) {
        // Any tag other than "assess" or "verify" commits an empty transaction and leaves
        // visibility unchanged.
        FragmentTransaction transaction = manager.beginTransaction();
        //显示切换
        if ("assess".equals(tag)) {
            transaction.show(assessFragment);
            transaction.hide(verifyFragment);
        } else if ("verify".equals(tag)) {
            transaction.show(verifyFragment);
            transaction.hide(assessFragment);
        }
        transaction.commit();
    }

    /**
     * 打开阴影（调暗窗口）
     */
    private void lightoff() {
        // Dims the whole activity window to 30% opacity through its layout params; lighton sets
        // the same field back to 1f.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 关掉阴影（恢复不透明）
     */
    private void lighton() {
        // Restores full window opacity (alpha 1f) by writing the changed attributes back to the
        // activity window.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 点击显示日期弹窗
     */
    private void showPopWindow() {
        //先清空
        if (datas_date != null) {
            datas_date.clear();
        }

        // Because the list was cleared first, refilling it here leaves exactly four entries each
        // time the popup opens.
        initDateLong();
        // A new adapter is made for each popup, but it reads the shared datas_date list and the
        // static open_date_long_code.
        final TypeAdapter adapter = new TypeAdapter();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_history_date_long, null);

        //全部控件透明部分 点击popwindow消失
        RelativeLayout rl_all = view.findViewById(R.id.rl_all);

        //listview
        ListView lv_time = view.findViewById(R.id.lv_type);
        //设置适配器
        lv_time.setAdapter(adapter);
        // The true flag makes the popup focusable, so it takes touch input and the back key
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        //周围有一圈 全部是透明
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //listview的点击事件
        lv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                // For example, picking position 2 sets the label to 最近7天 and open_date_long_code
                // to "3", then reloads the visible child.
                tv_date_long.setText(datas_date.get(position).getDate_name());
                open_date_long_code = datas_date.get(position).getDate_code();


                if ("2".equals(type_status)) {
                    assessFragment.resetPage();
                    assessFragment.initHttps(type_status, 0);
                } else if ("4".equals(type_status)) {
                    verifyFragment.resetPage();
                    verifyFragment.initHttps(type_status, 0);
                }

            }
        });
        //点击空白周边 让popwindow消失
        popupWindow.setOutsideTouchable(true);
        // A background is set together with setOutsideTouchable so that taps outside close the
        // popup; without one, older Android releases ignore outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 以rootView为锚点，显示在右上角
        popupWindow.showAtLocation((View) this.view.findViewById(R.id.rootView),
                Gravity.TOP | Gravity.RIGHT, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 日期范围ListView初始化数据
     */
    private void initDateLong() {
        // Codes "1" to "4" follow display order; "1" equals the default open_date_long_code, so 今天
        // is highlighted until another range is picked.
        DateLongBean bean = new DateLongBean();
        bean.setDate_code("1");
        bean.setDate_name("今天");
        datas_date.add(bean);

        DateLongBean bean1 = new DateLongBean();
        bean1.setDate_code("2");
        bean1.setDate_name("昨天");
        datas_date.add(bean1);

        DateLongBean bean2 = new DateLongBean();
        bean2.setDate_code("3");
        bean2.setDate_name("最近7天");
        datas_date.add(bean2);

        DateLongBean bean3 = new DateLongBean();
        bean3.setDate_code("4");
        bean3.setDate_name("最近30天");
        datas_date.add(bean3);

    }

    /**
     * 获取医院
     *
     * @param is_set
     */
    private void initHttp(final int is_set) {
        // POSTs the doctor_info method with the stored token as user_id to the address from
        // IpAddressUtils; is_set controls whether the hospital label is overwritten.
        OkHttpUtils.post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.doctor_info")//查询
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))//token
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Reads the whole body into a String, which onResponse then receives as
                        // its Object argument.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // If the fragment is no longer attached, getResources() would throw, so
                        // the toast is skipped.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        final String doctor_info = response.toString();
                        Log.e("TAG", "医生信息：" + doctor_info);
                        try {
                            JSONObject jsonObject = new JSONObject(doctor_info);
                            // optBoolean gives false when "status" is missing, so such a reply
                            // leaves the hospital list as it was.
                            boolean status = jsonObject.optBoolean("status");

                            if (status) {
                                // The list is cleared before refilling so that repeated calls,
                                // such as the one on every onHiddenChanged show, do not duplicate
                                // centers.
                                datas_hospital.clear();

                                //缺少data时抛出JSONException
                                jsonObject.getJSONObject("data").optString("name");
                                // The full reply is parsed again with Gson; each module's center
                                // supplies a name and code for one HospitalBean.
                                Gson gson = new Gson();
                                DoctorInformationBean bean = gson.fromJson(doctor_info, DoctorInformationBean.class);
                                List<DoctorInformationBean.DataBean.ModuleBean> module = bean.getData().getModule();
                                for (int i = 0; i < module.size(); i++) {
                                    HospitalBean hospitalBean = new HospitalBean();
                                    hospitalBean.setHospital_name(module.get(i).getCenter().getCenter_name());
                                    hospitalBean.setHospital_code(module.get(i).getCenter().getCenter_code());
                                    datas_hospital.add(hospitalBean);
                                }

                                //设置文字
                                if (is_set == 1) {
                                    if (module.size() > 0) {
                                        tv_hospital.setText(module.get(0).getCenter().getCenter_name());
                                        open_hospital_code = module.get(0).getCenter().getCenter_code();
                                    }
                                } else if (is_set == 0) {
                                    if ("".equals(tv_hospital.getText().toString().trim())) {
                                        if (module.size() > 0) {
                                            tv_hospital.setText(module.get(0).getCenter().getCenter_name());
                                            open_hospital_code = module.get(0).getCenter().getCenter_code();
                                        }
                                    }
                                }

                                // adapter is checked for null before the notify, which redraws the
                                // list with the new rows and highlight.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // JSON parse errors are only printed; the label and adapter are not
                            // updated in that case.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Called when a parent shows or hides this fragment. On show, it refreshes the centers without
     * overriding the current choice, then reloads the visible child from the first page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initHttp(0);
            //选中哪个
            if ("2".equals(type_status)) {
                assessFragment.resetPage();
                assessFragment.initHttps(type_status, 0);
            } else if ("4".equals(type_status)) {
                verifyFragment.resetPage();
                verifyFragment.initHttps(type_status, 0);
            }
        }

    }

    /**
     * 日期弹窗的适配器
     */
    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Backed directly by datas_date, so the count is four once showPopWindow has refilled
            // it.
            return datas_date.size();
        }

        @Override
        public Object getItem(int position) {
            return datas_date.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views by keeping a ViewHolder in the view's tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_member_add_health_notes_type, null);
                holder.tv_item_type = (TextView) convertView.findViewById(R.id.tv_item_type);
                holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置资源
            holder.tv_item_type.setText(datas_date.get(position).getDate_name());
            // The row whose code equals the static open_date_long_code is drawn in #02befd and the
            // rest in #717171; because the field is static, the highlight persists across
            // openings.
            if (open_date_long_code.equals(datas_date.get(position).getDate_code())) {
                holder.tv_item_type.setTextColor(Color.parseColor("#02befd"));
            } else {
                holder.tv_item_type.setTextColor(Color.parseColor("#717171"));
            }

            //最后一根线隐藏
            if (position == datas_date.size() - 1) {
                // The divider is hidden on the last row only; with four entries that is position
                // 3.
                holder.iv_line.setVisibility(View.GONE);
            } else {
                holder.iv_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the row's text and divider views so reused rows skip the lookups.
         */
        class ViewHolder {
            TextView tv_item_type;
            ImageView iv_line;
        }
    }

    /**
     * Pairs a date-range code, copied to open_date_long_code when chosen, with the name shown in
     * the popup and in tv_date_long.
     */
    class DateLongBean {
        String date_code;//code值
        String date_name;//为今天 昨天 最近七天 最近30天

        public String getDate_code() {
            return date_code;
        }

        public void setDate_code(String date_code) {
            this.date_code = date_code;
        }

        public String getDate_name() {
            return date_name;
        }

        public void setDate_name(String date_name) {
            this.date_name = date_name;
        }
    }

    /**
     * 医院列表适配器
     */
    class HospitalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas_hospital.size();
        }

        @Override
        public Object getItem(int position) {
            return datas_hospital.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent; the list supplies the layout params when it adds
                // the row.
                convertView = View.inflate(getActivity(), R.layout.item_history_hospital, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置资源
            holder.tv_name.setText(datas_hospital.get(position).getHospital_name());
            // Matches by name, not code, against the trimmed label text, so two centers with the
            // same name would both be highlighted.
            if (tv_hospital.getText().toString().trim().equals(datas_hospital.get(position).getHospital_name())) {
                holder.tv_name.setTextColor(Color.parseColor("#02befd"));
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#000000"));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
        }


    }

    /**
     * Holds one center's display name and its code, which is copied to open_hospital_code when the
     * row is tapped.
     */
    class HospitalBean {

        String hospital_name;
        String hospital_code;

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public String getHospital_code() {
            return hospital_code;
        }

        public void setHospital_code(String hospital_code) {
            this.hospital_code = hospital_code;
        }
    }
}
