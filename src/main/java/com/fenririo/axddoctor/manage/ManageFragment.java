/*
 * Builds a management screen with four tab fragments stacked in one container, a hospital dropdown
 * list and a date-range popup. Creation inflates the layout, looks up the views, adds the four
 * tabs and posts a doctor-info request; the reply fills the hospital list and may pick the first
 * hospital. The chosen hospital code and date code live in public static fields, so other classes
 * can read them without a reference to this fragment. While the first tab is active, a new
 * hospital, a new date range or this fragment being shown again calls checkedFragment.resetPage()
 * and then initHttps(0).
 */
package com.fenririo.axddoctor.manage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * 管理页面
 */
public class ManageFragment extends XPermissionFragment {
    /**
     * Root view from onCreateView. Every findViewById in initView, and the popup anchor lookup in
     * showPopWindow, go through it, so those calls only work after onCreateView has run.
     */
    private View view;
    private LinearLayout ll_assess_statistic, ll_institutional_statistic, ll_checked, ll_checked_statistic, ll_hospital, ll_time;
    private TextView tv_assess_statistic, tv_institutional_statistic, tv_checked, tv_checked_statistic;
    private View view_assess_statistic, view_institutional_statistic, view_checked, view_checked_statistic;
    /**
     * Set in initFragment and used by switchFragment, so a tab switch cannot happen before
     * initFragment has run.
     */
    private FragmentManager manager = null;
    /**
     * Values "1" to "4" match the four tabs set in initlistener. Only "1" makes hospital, date and
     * visibility changes reload checkedFragment; a statistic tab reloads when switchFragment shows
     * it.
     */
    private String cleck_type = "1";

    private RelativeLayout rl_title;
    /**
     * Static labels for the selected hospital and date range, reassigned in initView each time the
     * view is built. HospitalAdapter compares hospital names against the hospital label's text to
     * decide which row to highlight.
     */
    public static TextView tv_hospitals, tv_date_longs;
    private LinearLayout ll_hospital_pop;
    private ListView lv_hospital;
    private HospitalAdapter adapter;
    private CheckedFragment checkedFragment;
    private XPermissionFragment checkedStatisticFragment, assessStatisticFragment, institutionalStatisticFragment;

    /**
     * The hospital code stays empty until a doctor-info reply or a list tap sets it. The date code
     * starts at "1", the code of the first entry initDateLong builds, so that entry is highlighted
     * the first time the popup opens.
     */
    public static String open_hospital_codes = "", open_date_long_codes = "1";
    /**
     * Filled by the doctor-info reply and indexed by position in HospitalAdapter and in the
     * hospital item click.
     */
    private List<HospitalBean> datas_hospital = new ArrayList<>();
    /**
     * Emptied and refilled each time showPopWindow opens the date popup.
     */
    private List<DateLongBean> datas_date = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so view is already set when initView looks up
        // its children.
        initAllDatas();
    }

    private void initAllDatas() {
        initView();
        // is_set 1 always selects the first hospital in the reply; the later call in
        // onHiddenChanged passes 0, which keeps the user's choice unless the label is blank.
        initHttp(1);
    }

    /**
     * Wires the title bar, the dropdown overlay, the hospital toggle, the date button and the four
     * tabs. A tab click stores its number in cleck_type, shows its fragment and colours its label
     * and underline blue (#02bffc); the other three are greyed (#717171) and their underlines
     * hidden.
     */
    private void initlistener() {
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_hospital_pop.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                // setCompoundDrawables uses the drawable's current bounds, so without setBounds
                // the arrow icon would be drawn with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospitals.setCompoundDrawables(null, null, drawable, null);
            }
        });
        ll_hospital_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_hospital_pop.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospitals.setCompoundDrawables(null, null, drawable, null);
            }
        });
        ll_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the dropdown. When it is open it is hidden and the arrow points down;
                // when it is closed it is shown and the arrow points up.
                if (ll_hospital_pop.getVisibility() == View.VISIBLE) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_hospitals.setCompoundDrawables(null, null, drawable, null);
                    ll_hospital_pop.setVisibility(View.GONE);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_shang);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_hospitals.setCompoundDrawables(null, null, drawable, null);
                    ll_hospital_pop.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hospital_pop.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospitals.setCompoundDrawables(null, null, drawable, null);
                // The hospital list is closed first, so it and the date popup are never open
                // together.
                showPopWindow();
            }
        });
        ll_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the first tab does not reload its list by itself. Only a hospital, date
                // or visibility change reloads it.
                cleck_type = "1";
                switchFragment("checkedFragment");
                tv_checked.setTextColor(Color.parseColor("#02bffc"));
                view_checked.setVisibility(View.VISIBLE);
                tv_checked_statistic.setTextColor(Color.parseColor("#717171"));
                view_checked_statistic.setVisibility(View.GONE);
                tv_assess_statistic.setTextColor(Color.parseColor("#717171"));
                view_assess_statistic.setVisibility(View.GONE);
                tv_institutional_statistic.setTextColor(Color.parseColor("#717171"));
                view_institutional_statistic.setVisibility(View.GONE);
            }
        });
        ll_checked_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleck_type = "2";
                switchFragment("checkedStatisticFragment");
                tv_checked.setTextColor(Color.parseColor("#717171"));
                view_checked.setVisibility(View.GONE);
                tv_checked_statistic.setTextColor(Color.parseColor("#02bffc"));
                view_checked_statistic.setVisibility(View.VISIBLE);
                tv_assess_statistic.setTextColor(Color.parseColor("#717171"));
                view_assess_statistic.setVisibility(View.GONE);
                tv_institutional_statistic.setTextColor(Color.parseColor("#717171"));
                view_institutional_statistic.setVisibility(View.GONE);
            }
        });
        ll_assess_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleck_type = "3";
                switchFragment("assessStatisticFragment");
                tv_checked.setTextColor(Color.parseColor("#717171"));
                view_checked.setVisibility(View.GONE);
                tv_checked_statistic.setTextColor(Color.parseColor("#717171"));
                view_checked_statistic.setVisibility(View.GONE);
                tv_assess_statistic.setTextColor(Color.parseColor("#02bffc"));
                view_assess_statistic.setVisibility(View.VISIBLE);
                tv_institutional_statistic.setTextColor(Color.parseColor("#717171"));
                view_institutional_statistic.setVisibility(View.GONE);
            }
        });
        ll_institutional_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleck_type = "4";
                switchFragment("institutionalStatisticFragment");
                tv_checked.setTextColor(Color.parseColor("#717171"));
                view_checked.setVisibility(View.GONE);
                tv_checked_statistic.setTextColor(Color.parseColor("#717171"));
                view_checked_statistic.setVisibility(View.GONE);
                tv_assess_statistic.setTextColor(Color.parseColor("#717171"));
                view_assess_statistic.setVisibility(View.GONE);
                tv_institutional_statistic.setTextColor(Color.parseColor("#02bffc"));
                view_institutional_statistic.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        // Tab rows, labels and underline views, in the same order the listeners in initlistener
        // use them.
        ll_checked = (LinearLayout) view.findViewById(R.id.ll_checked);
        ll_checked_statistic = (LinearLayout) view.findViewById(R.id.ll_checked_statistic);
        ll_assess_statistic = (LinearLayout) view.findViewById(R.id.ll_assess_statistic);
        ll_institutional_statistic = (LinearLayout) view.findViewById(R.id.ll_institutional_statistic);
        tv_checked = (TextView) view.findViewById(R.id.tv_checked);
        tv_checked_statistic = (TextView) view.findViewById(R.id.tv_checked_statistic);
        tv_assess_statistic = (TextView) view.findViewById(R.id.tv_assess_statistic);
        tv_institutional_statistic = (TextView) view.findViewById(R.id.tv_institutional_statistic);
        view_checked = (View) view.findViewById(R.id.view_checked);
        view_checked_statistic = (View) view.findViewById(R.id.view_checked_statistic);
        view_assess_statistic = (View) view.findViewById(R.id.view_assess_statistic);
        view_institutional_statistic = (View) view.findViewById(R.id.view_institutional_statistic);

        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv_hospitals = (TextView) view.findViewById(R.id.tv_hospital);
        ll_hospital = (LinearLayout) view.findViewById(R.id.ll_hospital);
        ll_hospital_pop = (LinearLayout) view.findViewById(R.id.ll_hospital_pop);
        lv_hospital = (ListView) view.findViewById(R.id.lv_hospital);
        // The adapter exists before the doctor-info reply arrives, so the reply's adapter null
        // check normally passes and the list refreshes.
        adapter = new HospitalAdapter();
        lv_hospital.setAdapter(adapter);
        lv_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is a position in datas_hospital. The label text set here is what
                // HospitalAdapter compares against to move the highlight.
                tv_hospitals.setText(datas_hospital.get(i).getHospital_name());

                Drawable drawable = getResources().getDrawable(R.mipmap.icon_aixindian_lishi_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_hospitals.setCompoundDrawables(null, null, drawable, null);

                // The code is stored before the reload so the checked list can pick it up.
                // Afterwards the dropdown hides and notifyDataSetChanged repaints the rows, so the
                // highlight moves to the new name.
                open_hospital_codes = datas_hospital.get(i).getHospital_code();
                if ("1".equals(cleck_type)) {
                    checkedFragment.resetPage();
                    checkedFragment.initHttps(0);
                }
                ll_hospital_pop.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        tv_date_longs = (TextView) view.findViewById(R.id.tv_date_long);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_time);

        // initFragment runs before initlistener because the tab listeners call switchFragment,
        // which needs manager.
        initFragment();
        initlistener();
    }

    /**
     * Adds the four tab fragments; switchFragment then shows one and hides the rest. switchFragment
     * commits a second transaction right after this one, and that works because committed
     * transactions run in commit order.
     */
    private void initFragment() {
        manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();

        checkedFragment = new CheckedFragment();
        // Only checkedFragment gets arguments: type_status "2". The three statistic fragments are
        // created without arguments.
        bundle.putString("type_status", "2");
        checkedFragment.setArguments(bundle);
        transaction.add(R.id.frame_fragments, checkedFragment, "checkedFragment");
        // Assigning inside add keeps the fields pointing at the same instances the manager holds,
        // which switchFragment later hides and shows.
        transaction.add(R.id.frame_fragments, checkedStatisticFragment = new CheckedStatisticFragment(), "checkedStatisticFragment");
        transaction.add(R.id.frame_fragments, assessStatisticFragment = new AssessStatisticFragment(), "assessStatisticFragment");
        transaction.add(R.id.frame_fragments, institutionalStatisticFragment = new InstitutionalStatisticFragment(), "institutionalStatisticFragment");

        transaction.commit();
        switchFragment("checkedFragment");
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(String fragmentTag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // All four fragments are hidden first, then the one matching the tag is shown. A tag that
        // matches none leaves all four hidden.
        transaction.hide(checkedFragment).hide(checkedStatisticFragment).hide(assessStatisticFragment).hide(institutionalStatisticFragment);
        //显示需要显示的Fragment
        if ("checkedFragment".equals(fragmentTag)) {
            transaction.show(checkedFragment);
        } else if ("checkedStatisticFragment".equals(fragmentTag)) {
            transaction.show(checkedStatisticFragment);
        } else if ("assessStatisticFragment".equals(fragmentTag)) {
            transaction.show(assessStatisticFragment);
        } else if ("institutionalStatisticFragment".equals(fragmentTag)) {
            transaction.show(institutionalStatisticFragment);
        }
        transaction.commit();
    }

    private void showPopWindow() {
        // Clearing before initDateLong keeps the list at four rows; without it a third opening
        // would show twelve.
        if (datas_date != null) {
            datas_date.clear();
        }
        initDateLong();
        // This local adapter shadows the HospitalAdapter field inside this method.
        TypeAdapter adapter = new TypeAdapter();
        final View contentView = getActivity().getLayoutInflater().inflate(
                R.layout.pop_history_date_long, null);
        RelativeLayout rl_all = (RelativeLayout) contentView.findViewById(R.id.rl_all);
        ListView type_listview = (ListView) contentView.findViewById(R.id.lv_type);
        type_listview.setAdapter(adapter);
        // Passing true makes the popup focusable. It can be closed by tapping rl_all, tapping an
        // item or touching outside it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped row sets the date label and the static date code; the checked list
                // reloads only when tab "1" is active.
                popupWindow.dismiss();
                tv_date_longs.setText(datas_date.get(position).getDate_name());
                open_date_long_codes = datas_date.get(position).getDate_code();
                if ("1".equals(cleck_type)) {
                    checkedFragment.resetPage();
                    checkedFragment.initHttps(0);
                }
            }
        });

        // An outside touch dismisses the popup only when a background drawable is also set, hence
        // the empty ColorDrawable.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored at the top-right corner of the root layout with zero offset.
        popupWindow.showAtLocation((View) view.findViewById(R.id.rootView), Gravity.TOP | Gravity.RIGHT, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Appends four entries, with codes "1" to "4", in display order. The code is what
     * open_date_long_codes stores and TypeAdapter compares.
     */
    private void initDateLong() {
        DateLongBean bean = new DateLongBean();
        bean.setDate_code("1");
        bean.setDate_name("今天");
        datas_date.add(bean);

        bean = new DateLongBean();
        bean.setDate_code("2");
        bean.setDate_name("昨天");
        datas_date.add(bean);

        bean = new DateLongBean();
        bean.setDate_code("3");
        bean.setDate_name("最近7天");
        datas_date.add(bean);

        bean = new DateLongBean();
        bean.setDate_code("4");
        bean.setDate_name("最近30天");
        datas_date.add(bean);
    }

    /**
     * Posts method "aidoctor.doctor_info" and the user id from IpAddressUtils.getToken to the
     * shared address. parseNetworkResponse reads the body as a string and hands it to onResponse
     * as an Object.
     */
    private void initHttp(final int is_set) {
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.doctor_info")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return string;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Returns early once the fragment is detached, since getActivity and
                        // getResources need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String jsonData = response.toString();
                        Log.e("TAG", "医生信息：" + jsonData);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // optBoolean yields false when "status" is missing or not a boolean,
                            // so such replies change nothing.
                            boolean status = jsonObject.optBoolean("status");

                            if (status) {
                                // The old hospital list is cleared only on a successful reply, so
                                // a failed request keeps the previous entries.
                                datas_hospital.clear();

                                jsonObject = jsonObject.getJSONObject("data");
                                String name = jsonObject.optString("name");

                                Gson gson = new Gson();
                                // The same text is parsed again with Gson into
                                // DoctorInformationBean. Each module's center supplies one
                                // hospital name and code, in reply order.
                                List<DoctorInformationBean.DataBean.ModuleBean> module = gson.fromJson(jsonData, DoctorInformationBean.class).getData().getModule();

                                for (int i = 0; i < module.size(); i++) {
                                    HospitalBean bean = new HospitalBean();
                                    bean.setHospital_name(module.get(i).getCenter().getCenter_name());
                                    bean.setHospital_code(module.get(i).getCenter().getCenter_code());
                                    datas_hospital.add(bean);
                                }
                                // With is_set 1 the first center always becomes the selection;
                                // with 0 only when the label is blank; any other value leaves it
                                // alone. For example, if the user picked the second hospital, then
                                // hid and showed this fragment, initHttp(0) finds the label
                                // non-empty and keeps that pick. An empty module list leaves the
                                // label and the code unchanged either way.
                                if (is_set==1) {
                                    if (module.size() > 0) {
                                        tv_hospitals.setText(module.get(0).getCenter().getCenter_name());
                                        open_hospital_codes = module.get(0).getCenter().getCenter_code();
                                    }
                                } else if (is_set==0) {
                                    if ("".equals(tv_hospitals.getText().toString().trim())) {
                                        if (module.size() > 0) {
                                            tv_hospitals.setText(module.get(0).getCenter().getCenter_name());
                                            open_hospital_codes = module.get(0).getCenter().getCenter_code();
                                        }
                                    }
                                }
                                // Repaints the dropdown with the rebuilt list and the current
                                // highlight.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Lists datas_hospital by name and highlights rows whose name equals the trimmed hospital
     * label, so two centers with the same name would both be highlighted.
     */
    class HospitalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas_hospital.size();
        }

        @Override
        public Object getItem(int i) {
            return datas_hospital.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row inflates item_history_hospital and keeps its TextView in a ViewHolder tag;
            // a recycled row reuses that holder.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_history_hospital, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(datas_hospital.get(i).getHospital_name());
            // Only the label is trimmed before the comparison; the row name is compared as stored.
            if (tv_hospitals.getText().toString().trim().equals(datas_hospital.get(i).getHospital_name())) {
                holder.tv_name.setTextColor(Color.parseColor("#02befd"));
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#000000"));
            }
            return view;
        }

        class ViewHolder {
            TextView tv_name;
        }
    }

    /**
     * Name and code of one center taken from the doctor-info reply; the code is what gets copied
     * into open_hospital_codes.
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

    /**
     * One date-range choice: a display name and the code stored in open_date_long_codes.
     */
    class DateLongBean {
        String date_name;
        String date_code;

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
     * Rows come from datas_date, which showPopWindow rebuilds before this adapter is attached.
     */
    class TypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_member_add_health_notes_type, null);
                holder.tv_item_type = (TextView) convertView
                        .findViewById(R.id.tv_item_type);
                holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item_type.setText(datas_date.get(position).getDate_name());
            // The row whose code equals the stored date code is shown in blue and the rest in
            // grey. The stored code is never null, since it starts at "1" and is only set from
            // bean codes.
            if (open_date_long_codes.equals(datas_date.get(position).getDate_code())) {
                holder.tv_item_type.setTextColor(Color.parseColor("#02befd"));
            } else {
                holder.tv_item_type.setTextColor(Color.parseColor("#717171"));
            }

            // The divider is hidden under the last row; with four entries that is position 3.
            if (position == (datas_date.size() - 1)) {
                holder.iv_line.setVisibility(View.GONE);
            } else {
                holder.iv_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item_type;
            ImageView iv_line;
        }
    }

    /**
     * Called when a transaction hides or shows this fragment, not at first creation. On show, the
     * hospital list is refetched with is_set 0, and the checked list is reset and reloaded if tab
     * "1" is active.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initHttp(0);
            if ("1".equals(cleck_type)) {
                checkedFragment.resetPage();
                checkedFragment.initHttps(0);
            }
        }
    }
}
