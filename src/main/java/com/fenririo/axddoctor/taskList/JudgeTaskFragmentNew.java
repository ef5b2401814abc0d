/*
 * Shows ECG-related tasks fetched from the server, split by numeric task type into per-type lists
 * and filter tabs, and raises a looping sound with vibration while pending tasks remain for a kind
 * whose alert switch is on. initHttp reloads everything through a POST of method
 * aidoctor.task_list, while setData applies one add or remove message pushed through
 * XinDianXiaoXiReceiver; both then rebuild the type lists, the tabs, the adapter's datas for
 * request_tasktype and the alert decision in the same way. Alert start and stop, list re-enabling
 * and data-missing toasts run through the Handler by arg1 code. Tapping a row stops the alert,
 * unregisters the receiver and opens a detail screen.
 */
package com.fenririo.axddoctor.taskList;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.bean.TaskRemoveBean;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.ToastUtils;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionFragment;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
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
 * Fragment holding all task-list state. Every list and view field here is touched from main-thread
 * callbacks only: OkHttp callbacks of this library, the broadcast receiver, click listeners and
 * the Handler. Because of that, the lists are read and rebuilt without any locking.
 */
public class JudgeTaskFragmentNew extends XPermissionFragment {

    private View view;
    /**
     * Blocking loading dialog built once in initDialog from onCreateView. It cannot be dismissed
     * by the user, so every request path that shows it must also dismiss it, on error as well as
     * on success.
     */
    private Dialog loadDialog;
    /**
     * Gates the loading dialog for the task-list request only. initHttp shows the dialog in
     * onBefore only when this is true; recoveryEcg ignores it and always shows the dialog. Nothing
     * in this class assigns it, so it keeps its default of false unless something outside sets it.
     */
    public boolean is_show_dialog;
    private TextView fragment_titlename;
    private LinearLayout ll_shaixuan;
    private LinearLayout ll_wurenwu;
    private RelativeLayout rl_tab_top;
    private View view_tab_top;
    /**
     * Task type of the selected tab as a string: "0" for the combined tab, otherwise "2", "7",
     * "10", "11" or "12". It picks which per-type list is copied into datas and which tab is
     * highlighted. It falls back to "0" whenever the list for the selected type becomes empty
     * after a rebuild.
     */
    public String request_tasktype = "0";
    private HorizontalScrollView hs_view;

    /**
     * Tabs shown in ll_shaixuan, rebuilt on every refresh. Only types with at least one task get a
     * tab. Index i here always matches child i of ll_shaixuan, because both are filled in the same
     * loop; the tab click handlers depend on that.
     */
    private List<TaskTabBean> taskTabdatas = new ArrayList<>();
    /**
     * One reusable tab bean per task type, plus tabBean0 for the combined tab. Each rebuild resets
     * their counts to zero. Name and type are set only when the first matching task is seen, so a
     * bean's name stays from earlier rebuilds even when its count is zero; such a bean is simply
     * not added to taskTabdatas.
     */
    TaskTabBean tabBean7 = new TaskTabBean();
    TaskTabBean tabBean10 = new TaskTabBean();
    TaskTabBean tabBean11 = new TaskTabBean();
    TaskTabBean tabBean12 = new TaskTabBean();
    TaskTabBean tabBean2 = new TaskTabBean();
    TaskTabBean tabBean0 = new TaskTabBean();

    /**
     * Rows the ListView adapter reads directly. It is always cleared and refilled from one of the
     * per-type lists, followed by notifyDataSetChanged. Never change it without notifying the
     * adapter, or the ListView may read a size that no longer matches.
     */
    private List<RenWuListBean.DataBean> datas = new ArrayList<>();
    private List<RenWuListBean.DataBean> datas_2 = new ArrayList<>();
    private List<RenWuListBean.DataBean> datas_7 = new ArrayList<>();
    private List<RenWuListBean.DataBean> datas_10 = new ArrayList<>();
    private List<RenWuListBean.DataBean> datas_11 = new ArrayList<>();
    private List<RenWuListBean.DataBean> datas_12 = new ArrayList<>();
    private List<RenWuListBean.DataBean> datas_0 = new ArrayList<>();
    /**
     * Master list of every task from the last full load, with pushed adds and removes applied on
     * top. The per-type lists datas_0 through datas_12 hold references to the same bean objects,
     * not copies, so editing a bean here also changes it in those lists.
     */
    private List<RenWuListBean.DataBean> datas_all = new ArrayList<>();
    /**
     * Scratch buffer used only by the remove path of setData. It collects the survivors, is copied
     * back into datas_all and is then cleared, so between calls it is empty.
     */
    private List<RenWuListBean.DataBean> datas_linshi = new ArrayList<>();

    public MyJudgeTaskFragmentAdapter adapter;

    private ListView view1;
    private SwipeRefreshLayout srl;
    private LinearLayout ll_kaiguan_shen;
    private LinearLayout ll_kaiguan_ping;
    private ImageView iv_kaiguan_shen;
    private ImageView iv_kaiguan_ping;
    private Gson gson;
    private Vibrator vibrator;
    private RelativeLayout rootView;
    private MediaPlayer mediaPlayer;

    /**
     * Builds the non-cancelable loading dialog with an animated image loaded through Glide. It
     * needs an attached activity, which is why it runs from onCreateView.
     */
    private void initDialog() {
        View loadView = LayoutInflater.from(getActivity()).inflate(R.layout.loadingss, null);
        ImageView gifImageView = (ImageView) loadView.findViewById(R.id.iv_gif);
        Glide.with(getActivity()).load(R.drawable.ys).into(gifImageView);
        loadDialog = new Dialog(getActivity(), R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);       //点击dialog外部不关闭dialog
        loadDialog.setCancelable(false);                    //点击返回键不关闭dialog
        loadDialog.setContentView(loadView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and registers the push receiver for action "xindiantu" before any
        // data is loaded. The receiver object is kept in xindianReceiver so that cleckItem,
        // onActivityResult and onDestroy can unregister and register the same instance again.
        view = inflater.inflate(R.layout.activity_fragment_judgetask_new, null);

        //注册
        xindianReceiver = new XinDianXiaoXiReceiver();
        IntentFilter filter = new IntentFilter("xindiantu");
        registerOwnReceiver(xindianReceiver, filter);

        initDialog();

        return view;
    }

    /**
     * Alert switches for the two task groups, restored from SPutils in initAllDatas and saved
     * again on every toggle. In the counting code the is_kai_shen group covers task types 10, 11
     * and 2, and the is_kai_ping group covers types 7 and 12.
     */
    private boolean is_kai_shen = false;
    private boolean is_kai_ping = false;
    /**
     * Set by setData while it scans datas_all for an existing entry. When true, the pushed task
     * has already been merged in place and is not appended again.
     */
    private boolean is_chongfu = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view setup and first load run here rather than in onCreateView, so the views
        // inflated there already exist and the activity is attached when SPutils and getActivity
        // are used.
        initAllDatas();
    }

    private void initAllDatas() {
        gson = new Gson();

        ll_kaiguan_shen = (LinearLayout) view.findViewById(R.id.ll_kaiguan_shen);
        ll_kaiguan_ping = (LinearLayout) view.findViewById(R.id.ll_kaiguan_ping);

        iv_kaiguan_shen = (ImageView) view.findViewById(R.id.iv_kaiguan_shen);
        iv_kaiguan_ping = (ImageView) view.findViewById(R.id.iv_kaiguan_ping);

        // Restores each alert switch from its stored value, default false, and picks the on or off
        // icon to match. The icons must agree with the flags, because the click handlers flip the
        // flag based on its current value and not on what the icon shows.
        is_kai_shen = SPutils.getBoolean(getActivity(), "is_kai_shen", false);
        if (is_kai_shen) {
            iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
        } else {
            iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
        }
        is_kai_ping = SPutils.getBoolean(getActivity(), "is_kai_ping", false);
        if (is_kai_ping) {
            iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
        } else {
            iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
        }

        fragment_titlename = (TextView) view.findViewById(R.id.fragment_titlename);
        fragment_titlename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_shaixuan = (LinearLayout) view.findViewById(R.id.ll_shaixuan);
        rl_tab_top = (RelativeLayout) view.findViewById(R.id.rl_tab_top);
        view_tab_top = view.findViewById(R.id.view_tab_top);
        hs_view = (HorizontalScrollView) view.findViewById(R.id.hs_view);

        adapter = new MyJudgeTaskFragmentAdapter();
        view1 = (ListView) view.findViewById(R.id.listview);
        view1.setAdapter(adapter);

        ll_wurenwu = (LinearLayout) view.findViewById(R.id.ll_wurenwu);
        rootView = (RelativeLayout) view.findViewById(R.id.rootView);

        // Toggles the alert switch for the type 10/11/2 group. It updates the icon, shows a toast,
        // saves the new value, then reloads the list. The reload matters because the start or stop
        // decision for the sound only runs after a list rebuild; without it, turning the switch
        // off would leave a sound that is already playing running.
        ll_kaiguan_shen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    if (is_kai_shen) {
                        iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
                        Toast.makeText(getActivity(), "审核任务声音提醒已关闭", Toast.LENGTH_SHORT).show();
                        is_kai_shen = false;
                        SPutils.saveBoolean(getActivity(), "is_kai_shen", is_kai_shen);

                        initHttp();
                    } else {
                        iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
                        Toast.makeText(getActivity(), "审核任务声音提醒已打开", Toast.LENGTH_SHORT).show();
                        is_kai_shen = true;
                        SPutils.saveBoolean(getActivity(), "is_kai_shen", is_kai_shen);

                        initHttp();
                    }
                }
            }
        });
        // Same toggle for the type 7/12 group, saved under its own key. It also ends in initHttp
        // so the alert is re-evaluated with the new flag.
        ll_kaiguan_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    if (is_kai_ping) {
                        iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
                        Toast.makeText(getActivity(), "评估任务声音提醒已关闭", Toast.LENGTH_SHORT).show();
                        is_kai_ping = false;
                        SPutils.saveBoolean(getActivity(), "is_kai_ping", is_kai_ping);

                        initHttp();
                    } else {
                        iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
                        Toast.makeText(getActivity(), "评估任务声音提醒已打开", Toast.LENGTH_SHORT).show();
                        is_kai_ping = true;
                        SPutils.saveBoolean(getActivity(), "is_kai_ping", is_kai_ping);

                        initHttp();
                    }
                }
            }
        });

        // Row taps are debounced by CleckFastUtils and also blocked for one second inside
        // cleckItem. Together these stop a quick double tap from opening two detail screens.
        view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CleckFastUtils.isNotFastClick()) {
                    cleckItem(position);
                }
            }
        });

        // First full load. Later loads come from pull-to-refresh, tab taps, switch toggles,
        // onHiddenChanged and recoveryEcg.
        initHttp();
    }

    /**
     * Opens the detail screen for datas[position]. The position comes from the ListView, so datas
     * must match what the adapter last displayed. Before opening, it locks the list, takes the
     * push receiver off and silences any alert, so nothing changes the list or plays sound while
     * the child screen is in front.
     */
    private void cleckItem(int position) {
        view1.setClickable(false);
        view1.setEnabled(false);
        // Disables the ListView and queues Handler code 4 to enable it again after 1000 ms. This
        // second guard blocks taps that get past the fast-click check.
        Message message = Message.obtain();
        message.arg1 = 4;
        handler.sendMessageDelayed(message, 1000);

        // The receiver is registered again through registerOwnReceiver and then unregistered from
        // the activity. The net effect here is that no push updates reach the list until
        // onActivityResult registers it once more.
        IntentFilter filter = new IntentFilter("xindiantu");
        registerOwnReceiver(xindianReceiver, filter);

        //取消注册
        if (xindianReceiver != null) {
            getActivity().unregisterReceiver(xindianReceiver);
        }

        // Stops and releases the looping alert sound and cancels vibration directly, not through
        // the Handler, so they stop before the new screen starts. Both fields are set to null,
        // which the alert logic later reads as "not playing".
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        // Chooses the screen by task type and uses that same number as the request code. Types 7,
        // 10, 11 and 12 open QingDanActivity with task_id, task_type and ecg_id_new as strings.
        // Any type not listed here opens nothing, but the list stays disabled for a second and the
        // alert has already been stopped.
        int task_type = datas.get(position).getTask_type();
        if (7 == task_type) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 7);
        } else if (10 == task_type) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 10);
        } else if (11 == task_type) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 11);
        } else if (12 == task_type) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 12);
        } else if (2 == task_type) {
            // Type 2 rows open OverTimeRemindActivity, which receives only the task id and ECG id;
            // no task_type extra is sent.
            Intent intent = new Intent(getActivity(), OverTimeRemindActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Posts method aidoctor.ecg_recovery with the user token and an ECG id. On a true "status" in
     * the reply it reloads the whole list; otherwise it shows the server's "msg". Here the loading
     * dialog is always shown in onBefore, whatever is_show_dialog says.
     */
    private void recoveryEcg(int ecg_id) {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is dismissed before the isAdded check, so it never stays on
                        // screen even when the fragment is gone. The early return avoids calling
                        // getResources on a detached fragment, which throws IllegalStateException.
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (loadDialog != null) {
                            loadDialog.show();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        String s = response.toString();
                        Log.e("TAG", "重置心电任务返回" + s);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            // optBoolean returns false when "status" is missing or is not a
                            // boolean, so those replies also go to the message toast.
                            if (object.optBoolean("status")) {
                                initHttp();
                            } else {
                                Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs for any request code and any result. Its only job is to register the push receiver
     * again, which cleckItem took off before opening the detail screen. The list is not reloaded
     * here, so pushes sent while the child screen was open are not replayed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (xindianReceiver != null) {
            //注册
            IntentFilter filter = new IntentFilter("xindiantu");
            registerOwnReceiver(xindianReceiver, filter);
        }
    }

    /**
     * Dims the whole host window to 30% opacity by changing the window's alpha attribute. lighton
     * sets it back to fully opaque; each call needs an attached activity.
     */
    private void lightoff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Clears and nulls every list so late callbacks can tell the fragment is gone. initHttp and
     * setData check datas_all and datas for null and return early. The lists are nulled before the
     * receiver is removed, so a push arriving in between is dropped by that check.
     */
    @Override
    public void onDestroy() {
        if (taskTabdatas != null) {
            taskTabdatas.clear();
            taskTabdatas = null;
        }

        if (datas != null) {
            datas.clear();
            datas = null;
        }

        if (datas_0 != null) {
            datas_0.clear();
            datas_0 = null;
        }

        if (datas_2 != null) {
            datas_2.clear();
            datas_2 = null;
        }

        if (datas_7 != null) {
            datas_7.clear();
            datas_7 = null;
        }

        if (datas_10 != null) {
            datas_10.clear();
            datas_10 = null;
        }

        if (datas_11 != null) {
            datas_11.clear();
            datas_11 = null;
        }

        if (datas_12 != null) {
            datas_12.clear();
            datas_12 = null;
        }

        if (datas_all != null) {
            datas_all.clear();
            datas_all = null;
        }

        if (datas_linshi != null) {
            datas_linshi.clear();
            datas_linshi = null;
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered
        // at that moment, for example after cleckItem without a matching onActivityResult. That
        // exception is caught so onDestroy can finish.
        try {
            getActivity().unregisterReceiver(xindianReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Queues Handler code 3 to stop and release any alert sound and vibration. It is handled
        // after onDestroy returns, and code 3 does not touch the activity.
        Message message = Message.obtain();
        message.arg1 = 3;
        handler.sendMessage(message);

        super.onDestroy();
    }

    /**
     * The SwipeRefreshLayout is looked up and wired on every resume, not once. initHttp's
     * onResponse reads srl, so it relies on this having run before the first reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();

        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!srl.isRefreshing()) {
                    srl.setRefreshing(true);
                }
                // Scrolls the tab strip back to its start before reloading, because the rebuild
                // may remove tabs and the selection can fall back to the first, combined tab.
                hs_view.smoothScrollTo(0, 0);
                initHttp();
            }
        });
    }

    /**
     * Full reload. It always requests task_type "0", meaning every type, and does the filtering
     * for request_tasktype locally in onResponse. The reply rebuilds datas_all and everything
     * derived from it, then runs the alert decision, so any caller that changes a switch or a
     * selection can call this to bring the screen and sound up to date.
     */
    public void initHttp() {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.task_list")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("task_type", "0")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the list and alert state are left as they were. Only the
                        // dialog is closed and, if still attached, a network-error toast is shown;
                        // the refresh spinner is not stopped on this path.
                        Log.e("TAG", "e:" + e.getMessage());
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Log.e("TAG", "is_show_dialog:" + is_show_dialog);
                        if (loadDialog != null) {
                            // Shows the dialog only when the caller asked for it through
                            // is_show_dialog and it is not already showing. This keeps
                            // pull-to-refresh and background reloads free of a blocking dialog.
                            if (!loadDialog.isShowing() && is_show_dialog) {
                                loadDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null) {
                            if (loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                        String s = response.toString();
                        // Ends the pull-to-refresh spinner whichever path started the request; the
                        // check avoids resetting a layout that is not refreshing.
                        if (srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                        Log.e("TAG", "任务列表数据" + s);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            if (object.optBoolean("status")) {
                                // datas_all is null only after onDestroy, so a reply that arrives
                                // after teardown stops here and does not touch released views.
                                if (datas_all == null) {
                                    return;
                                }
                                datas_all.clear();
                                // Parses the same text a second time, now into the typed bean, and
                                // replaces datas_all with its data list. If Gson returns null,
                                // datas_all is left empty and the screen shows the no-task view.
                                RenWuListBean renWuListBean = new Gson().fromJson(s, RenWuListBean.class);
                                if (renWuListBean != null) {
                                    datas_all.addAll(renWuListBean.getData());
                                }

                                // Resets every derived list, the tab list and the counts before
                                // bucketing. The tab beans are reused objects, so without this
                                // reset each refresh would add to the previous counts.
                                datas_2.clear();
                                datas_7.clear();
                                datas_10.clear();
                                datas_11.clear();
                                datas_12.clear();
                                datas_0.clear();
                                taskTabdatas.clear();
                                tabBean7.setTask_num(0);
                                tabBean10.setTask_num(0);
                                tabBean11.setTask_num(0);
                                tabBean12.setTask_num(0);
                                tabBean2.setTask_num(0);
                                tabBean0.setTask_num(0);
                                // Puts each task into its type list and counts it on that type's
                                // tab. Example: types [7, 10, 2, 11, 7] give datas_7 of size 2,
                                // datas_10 1, datas_2 1, datas_11 1, and datas_0 of size 4. Types
                                // other than 2, 7, 10, 11 and 12 land only in datas_0.
                                for (int i = 0; i < datas_all.size(); i++) {
                                    if (2 == datas_all.get(i).getTask_type()) {
                                        tabBean2.setTask_name("提醒");
                                        tabBean2.setTask_type(datas_all.get(i).getTask_type() + "");
                                        tabBean2.setTask_num(tabBean2.getTask_num() + 1);
                                        datas_2.add(datas_all.get(i));
                                    }
                                    if (7 == datas_all.get(i).getTask_type()) {
                                        tabBean7.setTask_name("评估");
                                        tabBean7.setTask_type(datas_all.get(i).getTask_type() + "");
                                        tabBean7.setTask_num(tabBean7.getTask_num() + 1);
                                        datas_7.add(datas_all.get(i));
                                    }
                                    if (10 == datas_all.get(i).getTask_type()) {
                                        tabBean10.setTask_name("审核");
                                        tabBean10.setTask_type(datas_all.get(i).getTask_type() + "");
                                        tabBean10.setTask_num(tabBean10.getTask_num() + 1);
                                        datas_10.add(datas_all.get(i));
                                    }
                                    if (11 == datas_all.get(i).getTask_type()) {
                                        tabBean11.setTask_name("紧急审核");
                                        tabBean11.setTask_type(datas_all.get(i).getTask_type() + "");
                                        tabBean11.setTask_num(tabBean11.getTask_num() + 1);
                                        datas_11.add(datas_all.get(i));
                                    }
                                    if (12 == datas_all.get(i).getTask_type()) {
                                        tabBean12.setTask_name("复核AI");
                                        tabBean12.setTask_type(datas_all.get(i).getTask_type() + "");
                                        tabBean12.setTask_num(tabBean12.getTask_num() + 1);
                                        datas_12.add(datas_all.get(i));
                                    }
                                    // The combined tab counts every task except type 2, so type 2
                                    // tasks are reachable only through their own tab; tabBean0
                                    // always has type "0".
                                    if (2 != datas_all.get(i).getTask_type()) {
                                        tabBean0.setTask_name("全部");
                                        tabBean0.setTask_num(tabBean0.getTask_num() + 1);
                                        tabBean0.setTask_type("0");
                                        datas_0.add(datas_all.get(i));
                                    }
                                }
                                // Fixed tab order: combined first, then 11, 10, 7, 12 and last 2,
                                // each only when its count is above zero. The list was just
                                // cleared, so insert at index 0 behaves the same as append. For
                                // the example above this gives combined(4), 11(1), 10(1), 7(2),
                                // 2(1).
                                if (tabBean0.getTask_num() > 0) {
                                    taskTabdatas.add(0, tabBean0);
                                }
                                if (tabBean11.getTask_num() > 0) {
                                    taskTabdatas.add(tabBean11);
                                }
                                if (tabBean10.getTask_num() > 0) {
                                    taskTabdatas.add(tabBean10);
                                }
                                if (tabBean7.getTask_num() > 0) {
                                    taskTabdatas.add(tabBean7);
                                }
                                if (tabBean12.getTask_num() > 0) {
                                    taskTabdatas.add(tabBean12);
                                }
                                if (tabBean2.getTask_num() > 0) {
                                    taskTabdatas.add(tabBean2);
                                }

                                // If the selected type now has no tasks, the selection falls back
                                // to the combined tab, so a tab that vanished is never left
                                // selected with an empty list. Example: on the 11 tab with its
                                // single task completed elsewhere, the reload sets
                                // request_tasktype to "0".
                                if (!"0".equals(request_tasktype)) {
                                    if ("2".equals(request_tasktype)) {
                                        if (datas_2.size() == 0) {
                                            request_tasktype = "0";
                                        }
                                    } else if ("7".equals(request_tasktype)) {
                                        if (datas_7.size() == 0) {
                                            request_tasktype = "0";
                                        }
                                    } else if ("10".equals(request_tasktype)) {
                                        if (datas_10.size() == 0) {
                                            request_tasktype = "0";
                                        }
                                    } else if ("11".equals(request_tasktype)) {
                                        if (datas_11.size() == 0) {
                                            request_tasktype = "0";
                                        }
                                    } else if ("12".equals(request_tasktype)) {
                                        if (datas_12.size() == 0) {
                                            request_tasktype = "0";
                                        }
                                    }
                                }
                                // The title is set only for the combined selection; for other
                                // types it keeps the name written when that tab was clicked.
                                if ("0".equals(request_tasktype)) {
                                    fragment_titlename.setText("全部");
                                }

                                // Rebuilds every tab view from scratch. A tab is highlighted when
                                // its type string equals request_tasktype, so after a fallback to
                                // "0" the combined tab lights up.
                                ll_shaixuan.removeAllViews();
                                for (int i = 0; i < taskTabdatas.size(); i++) {
                                    View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_task_list_select, null);
                                    final TextView tv_select_name = (TextView) itemView.findViewById(R.id.tv_select_name);
                                    final View view_select_line = itemView.findViewById(R.id.view_select_line);
                                    tv_select_name.setText(taskTabdatas.get(i).getTask_name() + "(" + taskTabdatas.get(i).getTask_num() + ")");
                                    if (request_tasktype.equals(taskTabdatas.get(i).getTask_type())) {
                                        tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                        view_select_line.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_select_name.setTextColor(Color.parseColor("#717171"));
                                        view_select_line.setVisibility(View.INVISIBLE);
                                    }
                                    final int finalI = i;
                                    // Captures the tab index so the listener can find its bean
                                    // later. The listener reads taskTabdatas and ll_shaixuan when
                                    // clicked, not when created, so both must still have matching
                                    // size and order at that time.
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (CleckFastUtils.isNotFastClick()) {
                                                // The first pass greys every tab by child index of
                                                // ll_shaixuan; the second pass highlights the
                                                // clicked one through the captured views and sets
                                                // the title and request_tasktype from its bean. The
                                                // loop runs over all indices but changes state only
                                                // where j equals finalI.
                                                for (int j = 0; j < taskTabdatas.size(); j++) {
                                                    Log.e("TAG", "点击的position是：" + finalI);
                                                    ((TextView) ll_shaixuan.getChildAt(j).findViewById(R.id.tv_select_name)).setTextColor(Color.parseColor("#717171"));
                                                    ll_shaixuan.getChildAt(j).findViewById(R.id.view_select_line).setVisibility(View.INVISIBLE);
                                                }
                                                for (int j = 0; j < taskTabdatas.size(); j++) {
                                                    Log.e("TAG", "点击的position是：" + finalI);
                                                    if (finalI == j) {
                                                        view_select_line.setVisibility(View.VISIBLE);
                                                        tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                                        fragment_titlename.setText(taskTabdatas.get(j).getTask_name());
                                                        request_tasktype = taskTabdatas.get(j).getTask_type();
                                                        Log.e("TAG", "request_tasktype0:" + request_tasktype);
                                                    }
                                                }

                                                // Reloads from the server so the list, the tab
                                                // counts and the alert state all follow the new
                                                // selection.
                                                initHttp();
                                            }
                                        }
                                    });
                                    ll_shaixuan.addView(itemView);
                                }
                                // The tab header shows whenever datas_all has tasks, even if every
                                // one of them is type 2 and the combined tab is missing.
                                if (datas_all.size() > 0) {
                                    rl_tab_top.setVisibility(View.VISIBLE);
                                    view_tab_top.setVisibility(View.VISIBLE);
                                } else {
                                    rl_tab_top.setVisibility(View.GONE);
                                    view_tab_top.setVisibility(View.GONE);
                                }

                                // Copies the selected type's list into the adapter's list. A
                                // request_tasktype outside the six known strings leaves datas
                                // empty.
                                datas.clear();
                                if ("0".equals(request_tasktype)) {
                                    datas.addAll(datas_0);
                                } else if ("2".equals(request_tasktype)) {
                                    datas.addAll(datas_2);
                                } else if ("7".equals(request_tasktype)) {
                                    datas.addAll(datas_7);
                                } else if ("10".equals(request_tasktype)) {
                                    datas.addAll(datas_10);
                                } else if ("11".equals(request_tasktype)) {
                                    datas.addAll(datas_11);
                                } else if ("12".equals(request_tasktype)) {
                                    datas.addAll(datas_12);
                                }

                                Log.e("TAG", "request_tasktype1http:" + request_tasktype);
                                // These lists are used only through their sizes: one "0" is added
                                // per counted task. integers_shen counts not-in-progress tasks of
                                // types 10, 11 and 2; integers_ping counts those of types 7 and
                                // 12.
                                List<String> integers_shen = new ArrayList<>();
                                List<String> integers_ping = new ArrayList<>();
                                integers_shen.clear();
                                integers_ping.clear();
                                if ("0".equals(request_tasktype)) {
                                    for (int i = 0; i < datas_all.size(); i++) {
                                        String task_status = datas_all.get(i).getTask_status();
                                        int task_type = datas_all.get(i).getTask_type();
                                        // A task whose status is "2" is skipped; the adapter
                                        // renders that status with the receiver's name and receive
                                        // time. Tasks with any other status, or a null status, are
                                        // counted.
                                        if (!("" + 2).equals(task_status)) {
                                            if (7 == task_type || 12 == task_type) {
                                                integers_ping.add("0");
                                            } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                                                integers_shen.add("0");
                                            }
                                        }
                                    }
                                } else if ("7".equals(request_tasktype) || "12".equals(request_tasktype)) {
                                    // Selecting either the 7 or the 12 tab counts both datas_7 and
                                    // datas_12, so the alert depends on the whole 7/12 group and
                                    // not only on the tab shown. Only integers_ping can grow here.
                                    for (int i = 0; i < datas_7.size(); i++) {
                                        String task_status = datas_7.get(i).getTask_status();
                                        int task_type = datas_7.get(i).getTask_type();
                                        if (!("" + 2).equals(task_status)) {
                                            if (7 == task_type || 12 == task_type) {
                                                integers_ping.add("0");
                                            } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                                                integers_shen.add("0");
                                            }
                                        }
                                    }
                                    for (int i = 0; i < datas_12.size(); i++) {
                                        String task_status = datas_12.get(i).getTask_status();
                                        int task_type = datas_12.get(i).getTask_type();
                                        if (!("" + 2).equals(task_status)) {
                                            if (7 == task_type || 12 == task_type) {
                                                integers_ping.add("0");
                                            } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                                                integers_shen.add("0");
                                            }
                                        }
                                    }
                                } else if ("2".equals(request_tasktype) || "10".equals(request_tasktype) || "11".equals(request_tasktype)) {
                                    // Selecting the 2, 10 or 11 tab counts all three lists, so
                                    // only integers_shen can grow and the 7/12 group is ignored
                                    // while one of these tabs is selected.
                                    for (int i = 0; i < datas_2.size(); i++) {
                                        String task_status = datas_2.get(i).getTask_status();
                                        int task_type = datas_2.get(i).getTask_type();
                                        if (!("" + 2).equals(task_status)) {
                                            if (7 == task_type || 12 == task_type) {
                                                integers_ping.add("0");
                                            } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                                                integers_shen.add("0");
                                            }
                                        }
                                    }
                                    for (int i = 0; i < datas_10.size(); i++) {
                                        String task_status = datas_10.get(i).getTask_status();
                                        int task_type = datas_10.get(i).getTask_type();
                                        if (!("" + 2).equals(task_status)) {
                                            if (7 == task_type || 12 == task_type) {
                                                integers_ping.add("0");
                                            } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                                                integers_shen.add("0");
                                            }
                                        }
                                    }
                                    for (int i = 0; i < datas_11.size(); i++) {
                                        String task_status = datas_11.get(i).getTask_status();
                                        int task_type = datas_11.get(i).getTask_type();
                                        if (!("" + 2).equals(task_status)) {
                                            if (7 == task_type || 12 == task_type) {
                                                integers_ping.add("0");
                                            } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                                                integers_shen.add("0");
                                            }
                                        }
                                    }
                                }

                                // Alert decision. Code 2 restarts the sound and vibration, code 3
                                // stops them. Code 2 is sent only when nothing is playing, since
                                // the handler releases and recreates the player. Example: shen=1,
                                // ping=0, is_kai_shen on: the first block sends 2; the second
                                // block sends no stop, because the shen group is both on and
                                // non-empty.
                                if (datas_all.size() > 0) {
                                    if (integers_shen.size() > 0) {
                                        if (is_kai_shen) {
                                            if (mediaPlayer != null) {
                                                if (!mediaPlayer.isPlaying()) {
                                                    Message message = Message.obtain();
                                                    message.arg1 = 2;
                                                    handler.sendMessage(message);
                                                }
                                            } else {
                                                Message message = Message.obtain();
                                                message.arg1 = 2;
                                                handler.sendMessage(message);
                                            }
                                        } else {
                                            if (!is_kai_ping || integers_ping.size() == 0) {
                                                Message message = Message.obtain();
                                                message.arg1 = 3;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } else {
                                        if (!is_kai_ping || integers_ping.size() == 0) {
                                            Message message = Message.obtain();
                                            message.arg1 = 3;
                                            handler.sendMessage(message);
                                        }
                                    }

                                    // The 7/12 group may start the alert only when the other group
                                    // is not already responsible for it. Example: shen=0, ping=2,
                                    // is_kai_ping on, is_kai_shen off: the first block sends no
                                    // stop, because ping is on and non-empty, and this block sends
                                    // 2.
                                    if (integers_ping.size() > 0) {
                                        if (is_kai_shen && integers_shen.size() > 0) {

                                        } else {
                                            if (is_kai_ping) {
                                                if (mediaPlayer != null) {
                                                    if (!mediaPlayer.isPlaying()) {
                                                        Message message = Message.obtain();
                                                        message.arg1 = 2;
                                                        handler.sendMessage(message);
                                                    }
                                                } else {
                                                    Message message = Message.obtain();
                                                    message.arg1 = 2;
                                                    handler.sendMessage(message);
                                                }
                                            } else {
                                                if (!is_kai_shen || integers_shen.size() == 0) {
                                                    Message message = Message.obtain();
                                                    message.arg1 = 3;
                                                    handler.sendMessage(message);
                                                }
                                            }
                                        }
                                    } else {
                                        if (!is_kai_shen || integers_shen.size() == 0) {
                                            Message message = Message.obtain();
                                            message.arg1 = 3;
                                            handler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    // An empty master list always stops any alert that is playing.
                                    Message message = Message.obtain();
                                    message.arg1 = 3;
                                    handler.sendMessage(message);
                                }

                                // The no-task view follows datas_all, not datas. With only type 2
                                // tasks and the combined tab selected, the list area is empty and
                                // this view stays hidden.
                                if (datas_all.size() > 0) {
                                    ll_wurenwu.setVisibility(View.GONE);
                                } else {
                                    ll_wurenwu.setVisibility(View.VISIBLE);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                integers_shen.clear();
                                integers_ping.clear();
                            } else {
                                // On a reply with a false status, the server's "code" field is
                                // shown as the toast text and the list is left as it was.
                                ToastUtils.toast(getActivity(), object.optString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Applies one pushed message and then rebuilds everything from datas_all, without a network
     * call. type 1 adds or updates a task and type 2 removes one; other values skip the edit but
     * still rebuild. The datas null check makes calls after onDestroy do nothing.
     */
    private void setData(String s, int type) {
        if (datas != null) {
            if (1 == type) {
                String content = s;
                // Uses the shared gson from initAllDatas. A payload without usable data produces
                // Handler code 5, a toast, and leaves the list unchanged.
                ReceiveAddBean.DataBean data = gson.fromJson(content, ReceiveAddBean.class).getData();
                if (data == null) {
                    Message message = Message.obtain();
                    message.arg1 = 5;
                    handler.sendMessage(message);
                    return;
                }

                // A pushed task counts as already present only when task id, ECG id and task type
                // all match an entry. The same task id with another type is appended as a separate
                // row.
                is_chongfu = false;
                for (int i = 0; i < datas_all.size(); i++) {
                    if (datas_all.get(i).getTask_id() == data.getTaskId() && datas_all.get(i).getEcg_id() == data.getEcgId() && datas_all.get(i).getTask_type() == data.getTaskType()) {
                        is_chongfu = true;
                        datas_all.get(i).setTask_id(data.getTaskId());
                        datas_all.get(i).setEcg_id(data.getEcgId());
                        datas_all.get(i).setTask_type(data.getTaskType());
                        // Values are stored with string concatenation, so a null field from the
                        // push becomes the text "null" rather than staying null. The adapter then
                        // shows that text, and TextUtils.isEmpty no longer hides the task level.
                        datas_all.get(i).setName(data.getName() + "");
                        datas_all.get(i).setSex(data.getSex() + "");
                        datas_all.get(i).setRecover_task(data.getRecoverTask() + "");
                        datas_all.get(i).setAge(data.getAge());
                        datas_all.get(i).setTask_status(data.getTaskStatus() + "");
                        datas_all.get(i).setRequest_time(data.getRequestTime() + "");
                        datas_all.get(i).setReceive_time(data.getReceiveTime() + "");
                        datas_all.get(i).setDiag_time(data.getDiagTime() + "");
                        datas_all.get(i).setApp_name(data.getAppName() + "");
                        datas_all.get(i).setReceive_doctor_id(data.getReceiveDoctorId() + "");
                        datas_all.get(i).setReceive_name(data.getReceiveName() + "");
                        datas_all.get(i).setTask_level(data.getTaskLevel() + "");
                        break;
                    }
                }
                // A new task is appended at the end of datas_all, so after the rebuild it appears
                // after the tasks from the last full load.
                if (!is_chongfu) {
                    RenWuListBean.DataBean bean = new RenWuListBean.DataBean();
                    bean.setTask_id(data.getTaskId());
                    bean.setEcg_id(data.getEcgId());
                    bean.setTask_type(data.getTaskType());
                    bean.setName(data.getName() + "");
                    bean.setSex(data.getSex() + "");
                    bean.setRecover_task(data.getRecoverTask() + "");
                    bean.setAge(data.getAge());
                    bean.setTask_status(data.getTaskStatus() + "");
                    bean.setRequest_time(data.getRequestTime() + "");
                    bean.setReceive_time(data.getReceiveTime() + "");
                    bean.setDiag_time(data.getDiagTime() + "");
                    bean.setApp_name(data.getAppName() + "");
                    bean.setReceive_doctor_id(data.getReceiveDoctorId() + "");
                    bean.setReceive_name(data.getReceiveName() + "");
                    bean.setTask_level(data.getTaskLevel() + "");
                    datas_all.add(bean);
                }
            } else if (2 == type) {
                String content = s;
                // Removal payload. When parsing yields null, Handler code 6 shows a toast and
                // nothing is removed.
                TaskRemoveBean data = gson.fromJson(content, TaskRemoveBean.class);
                if (data == null) {
                    Message message = Message.obtain();
                    message.arg1 = 6;
                    handler.sendMessage(message);
                    return;
                }
                // Keeps every task whose id differs from the pushed one, so all entries sharing
                // that id are dropped, whatever their type. Example: ids [5, 8, 5] with task_id
                // "5" leaves [8].
                String task_id = data.getTask_id();
                for (int i = 0; i < datas_all.size(); i++) {
                    if (!datas_all.get(i).getTask_id().equals(task_id)) {
                        datas_linshi.add(datas_all.get(i));
                    }
                }
                datas_all.clear();
                datas_all.addAll(datas_linshi);
                datas_linshi.clear();
            }

            // From here the rebuild follows the same steps as initHttp's success path, including
            // the tabs, the fallback of request_tasktype, datas and the alert decision. A change
            // to one copy needs the same change in the other, or pushes and reloads will disagree.
            datas_2.clear();
            datas_7.clear();
            datas_10.clear();
            datas_11.clear();
            datas_12.clear();
            datas_0.clear();
            taskTabdatas.clear();
            tabBean7.setTask_num(0);
            tabBean10.setTask_num(0);
            tabBean11.setTask_num(0);
            tabBean12.setTask_num(0);
            tabBean2.setTask_num(0);
            tabBean0.setTask_num(0);
            // Same bucketing as a full reload. After an add, the new task raises its type count by
            // one; after a remove, a count can drop to zero and hide that tab.
            for (int i = 0; i < datas_all.size(); i++) {
                if (2 == datas_all.get(i).getTask_type()) {
                    tabBean2.setTask_name("提醒");
                    tabBean2.setTask_type(datas_all.get(i).getTask_type() + "");
                    tabBean2.setTask_num(tabBean2.getTask_num() + 1);
                    datas_2.add(datas_all.get(i));
                }
                if (7 == datas_all.get(i).getTask_type()) {
                    tabBean7.setTask_name("评估");
                    tabBean7.setTask_type(datas_all.get(i).getTask_type() + "");
                    tabBean7.setTask_num(tabBean7.getTask_num() + 1);
                    datas_7.add(datas_all.get(i));
                }
                if (10 == datas_all.get(i).getTask_type()) {
                    tabBean10.setTask_name("审核");
                    tabBean10.setTask_type(datas_all.get(i).getTask_type() + "");
                    tabBean10.setTask_num(tabBean10.getTask_num() + 1);
                    datas_10.add(datas_all.get(i));
                }
                if (11 == datas_all.get(i).getTask_type()) {
                    tabBean11.setTask_name("紧急审核");
                    tabBean11.setTask_type(datas_all.get(i).getTask_type() + "");
                    tabBean11.setTask_num(tabBean11.getTask_num() + 1);
                    datas_11.add(datas_all.get(i));
                }
                if (12 == datas_all.get(i).getTask_type()) {
                    tabBean12.setTask_name("复核AI");
                    tabBean12.setTask_type(datas_all.get(i).getTask_type() + "");
                    tabBean12.setTask_num(tabBean12.getTask_num() + 1);
                    datas_12.add(datas_all.get(i));
                }
                if (2 != datas_all.get(i).getTask_type()) {
                    tabBean0.setTask_name("全部");
                    tabBean0.setTask_num(tabBean0.getTask_num() + 1);
                    tabBean0.setTask_type("0");
                    datas_0.add(datas_all.get(i));
                }
            }
            if (tabBean0.getTask_num() > 0) {
                taskTabdatas.add(0, tabBean0);
            }
            if (tabBean11.getTask_num() > 0) {
                taskTabdatas.add(tabBean11);
            }
            if (tabBean10.getTask_num() > 0) {
                taskTabdatas.add(tabBean10);
            }
            if (tabBean7.getTask_num() > 0) {
                taskTabdatas.add(tabBean7);
            }
            if (tabBean12.getTask_num() > 0) {
                taskTabdatas.add(tabBean12);
            }
            if (tabBean2.getTask_num() > 0) {
                taskTabdatas.add(tabBean2);
            }

            // A removal that empties the selected type sends the view back to the combined tab, as
            // a full reload would.
            if (!"0".equals(request_tasktype)) {
                if ("2".equals(request_tasktype)) {
                    if (datas_2.size() == 0) {
                        request_tasktype = "0";
                    }
                } else if ("7".equals(request_tasktype)) {
                    if (datas_7.size() == 0) {
                        request_tasktype = "0";
                    }
                } else if ("10".equals(request_tasktype)) {
                    if (datas_10.size() == 0) {
                        request_tasktype = "0";
                    }
                } else if ("11".equals(request_tasktype)) {
                    if (datas_11.size() == 0) {
                        request_tasktype = "0";
                    }
                } else if ("12".equals(request_tasktype)) {
                    if (datas_12.size() == 0) {
                        request_tasktype = "0";
                    }
                }
            }
            if ("0".equals(request_tasktype)) {
                fragment_titlename.setText("全部");
            }

            // Tab views are rebuilt here as well, with listeners that call initHttp, so tapping a
            // tab after a push still triggers a full reload.
            ll_shaixuan.removeAllViews();
            for (int i = 0; i < taskTabdatas.size(); i++) {
                View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_task_list_select, null);
                final TextView tv_select_name = (TextView) itemView.findViewById(R.id.tv_select_name);
                final View view_select_line = itemView.findViewById(R.id.view_select_line);
                tv_select_name.setText(taskTabdatas.get(i).getTask_name() + "(" + taskTabdatas.get(i).getTask_num() + ")");
                if (request_tasktype.equals(taskTabdatas.get(i).getTask_type())) {
                    tv_select_name.setTextColor(Color.parseColor("#02befd"));
                    view_select_line.setVisibility(View.VISIBLE);
                } else {
                    tv_select_name.setTextColor(Color.parseColor("#717171"));
                    view_select_line.setVisibility(View.INVISIBLE);
                }
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CleckFastUtils.isNotFastClick()) {
                            for (int j = 0; j < taskTabdatas.size(); j++) {
                                Log.e("TAG", "点击的position是：" + finalI);
                                ((TextView) ll_shaixuan.getChildAt(j).findViewById(R.id.tv_select_name)).setTextColor(Color.parseColor("#717171"));
                                ll_shaixuan.getChildAt(j).findViewById(R.id.view_select_line).setVisibility(View.INVISIBLE);
                            }
                            for (int j = 0; j < taskTabdatas.size(); j++) {
                                Log.e("TAG", "点击的position是：" + finalI);
                                if (finalI == j) {
                                    view_select_line.setVisibility(View.VISIBLE);
                                    tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                    fragment_titlename.setText(taskTabdatas.get(j).getTask_name());
                                    request_tasktype = taskTabdatas.get(j).getTask_type();
                                    Log.e("TAG", "request_tasktype0:" + request_tasktype);
                                }
                            }

                            initHttp();
                        }
                    }
                });
                ll_shaixuan.addView(itemView);
            }
            if (datas_all.size() > 0) {
                rl_tab_top.setVisibility(View.VISIBLE);
                view_tab_top.setVisibility(View.VISIBLE);
            } else {
                rl_tab_top.setVisibility(View.GONE);
                view_tab_top.setVisibility(View.GONE);
            }

            datas.clear();
            if ("0".equals(request_tasktype)) {
                datas.addAll(datas_0);
            } else if ("2".equals(request_tasktype)) {
                datas.addAll(datas_2);
            } else if ("7".equals(request_tasktype)) {
                datas.addAll(datas_7);
            } else if ("10".equals(request_tasktype)) {
                datas.addAll(datas_10);
            } else if ("11".equals(request_tasktype)) {
                datas.addAll(datas_11);
            } else if ("12".equals(request_tasktype)) {
                datas.addAll(datas_12);
            }

            Log.e("TAG", "request_tasktype1setData:" + request_tasktype);
            // Counts the same two groups as initHttp, from the freshly rebuilt lists, so a pushed
            // new task can start the alert at once and a removal can stop it.
            List<String> integers_shen = new ArrayList<>();
            List<String> integers_ping = new ArrayList<>();
            integers_shen.clear();
            integers_ping.clear();
            if ("0".equals(request_tasktype)) {
                for (int i = 0; i < datas_all.size(); i++) {
                    String task_status = datas_all.get(i).getTask_status();
                    int task_type = datas_all.get(i).getTask_type();
                    if (!("" + 2).equals(task_status)) {
                        if (7 == task_type || 12 == task_type) {
                            integers_ping.add("0");
                        } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                            integers_shen.add("0");
                        }
                    }
                }
            } else if ("7".equals(request_tasktype) || "12".equals(request_tasktype)) {
                for (int i = 0; i < datas_7.size(); i++) {
                    String task_status = datas_7.get(i).getTask_status();
                    int task_type = datas_7.get(i).getTask_type();
                    if (!("" + 2).equals(task_status)) {
                        if (7 == task_type || 12 == task_type) {
                            integers_ping.add("0");
                        } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                            integers_shen.add("0");
                        }
                    }
                }
                for (int i = 0; i < datas_12.size(); i++) {
                    String task_status = datas_12.get(i).getTask_status();
                    int task_type = datas_12.get(i).getTask_type();
                    if (!("" + 2).equals(task_status)) {
                        if (7 == task_type || 12 == task_type) {
                            integers_ping.add("0");
                        } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                            integers_shen.add("0");
                        }
                    }
                }
            } else if ("2".equals(request_tasktype) || "10".equals(request_tasktype) || "11".equals(request_tasktype)) {
                for (int i = 0; i < datas_2.size(); i++) {
                    String task_status = datas_2.get(i).getTask_status();
                    int task_type = datas_2.get(i).getTask_type();
                    if (!("" + 2).equals(task_status)) {
                        if (7 == task_type || 12 == task_type) {
                            integers_ping.add("0");
                        } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                            integers_shen.add("0");
                        }
                    }
                }
                for (int i = 0; i < datas_10.size(); i++) {
                    String task_status = datas_10.get(i).getTask_status();
                    int task_type = datas_10.get(i).getTask_type();
                    if (!("" + 2).equals(task_status)) {
                        if (7 == task_type || 12 == task_type) {
                            integers_ping.add("0");
                        } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                            integers_shen.add("0");
                        }
                    }
                }
                for (int i = 0; i < datas_11.size(); i++) {
                    String task_status = datas_11.get(i).getTask_status();
                    int task_type = datas_11.get(i).getTask_type();
                    if (!("" + 2).equals(task_status)) {
                        if (7 == task_type || 12 == task_type) {
                            integers_ping.add("0");
                        } else if (10 == task_type || 11 == task_type || 2 == task_type) {
                            integers_shen.add("0");
                        }
                    }
                }
            }

            // Same start and stop rules as the reload path. For example, one pushed type 10 task
            // with status "0" and is_kai_shen on gives shen=1 and starts the sound if nothing is
            // playing.
            if (datas_all.size() > 0) {
                if (integers_shen.size() > 0) {
                    if (is_kai_shen) {
                        if (mediaPlayer != null) {
                            if (!mediaPlayer.isPlaying()) {
                                Message message = Message.obtain();
                                message.arg1 = 2;
                                handler.sendMessage(message);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    } else {
                        if (!is_kai_ping || integers_ping.size() == 0) {
                            Message message = Message.obtain();
                            message.arg1 = 3;
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    if (!is_kai_ping || integers_ping.size() == 0) {
                        Message message = Message.obtain();
                        message.arg1 = 3;
                        handler.sendMessage(message);
                    }
                }

                if (integers_ping.size() > 0) {
                    if (is_kai_shen && integers_shen.size() > 0) {

                    } else {
                        if (is_kai_ping) {
                            if (mediaPlayer != null) {
                                if (!mediaPlayer.isPlaying()) {
                                    Message message = Message.obtain();
                                    message.arg1 = 2;
                                    handler.sendMessage(message);
                                }
                            } else {
                                Message message = Message.obtain();
                                message.arg1 = 2;
                                handler.sendMessage(message);
                            }
                        } else {
                            if (!is_kai_shen || integers_shen.size() == 0) {
                                Message message = Message.obtain();
                                message.arg1 = 3;
                                handler.sendMessage(message);
                            }
                        }
                    }
                } else {
                    if (!is_kai_shen || integers_shen.size() == 0) {
                        Message message = Message.obtain();
                        message.arg1 = 3;
                        handler.sendMessage(message);
                    }
                }
            } else {
                Message message = Message.obtain();
                message.arg1 = 3;
                handler.sendMessage(message);
            }

            if (datas_all.size() > 0) {
                ll_wurenwu.setVisibility(View.GONE);
            } else {
                ll_wurenwu.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            integers_shen.clear();
            integers_ping.clear();
        }
    }

    /**
     * Returns true when Gson can parse the text into a generic Object and false on any exception.
     * The receiver uses it to skip a broken piece of a batched message instead of passing it to
     * setData.
     */
    public boolean isJSONValid3(String test) {
        Object json = null;
        try {
            json = gson.fromJson(test, Object.class);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reloads each time the fragment becomes visible again after being hidden, so the list and the
     * alert catch up with changes made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initHttp();
        }
    }

    /**
     * Single place that owns the MediaPlayer and Vibrator. arg1 codes: 2 start alert, 3 stop
     * alert, 4 re-enable the list, 5 and 6 data-missing toasts. The no-argument Handler binds to
     * the looper of the thread that builds the fragment, so messages run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 2) {
                Log.e("TAG", "启动音乐");
                // Any existing player is stopped and released first, so at most one looping alert
                // sound exists at a time.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // The sound loops until a code 3 message or a row tap releases it; nothing else
                // stops it.
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.renwutixing_kaiguan);
                mediaPlayer.setLooping(true);
                Log.e("TAG", "启动");
                mediaPlayer.start();

                Log.e("TAG", "启动震动");
                vibrator = null;
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // In the Vibrator pattern the first value is the delay before vibrating, and later
                // values alternate between on and off times. With every entry at 2000 ms it waits
                // 2 s, vibrates 2 s, pauses 2 s and so on until the array ends. The -1 repeat
                // index means it runs once and does not repeat, unlike the looping sound.
                vibrator.vibrate(new long[]{2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000}, -1);
            } else if (msg.arg1 == 3) {
                // Stop is idempotent: when both fields are already null it only logs, so callers
                // may send code 3 freely.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
                Log.e("TAG", "关闭");
            } else if (msg.arg1 == 4) {
                // Delayed half of cleckItem's tap lock; it runs 1000 ms after the tap.
                view1.setClickable(true);
                view1.setEnabled(true);
            } else if (msg.arg1 == 5) {
                // Code 5 comes from a missing add payload in setData and code 6 from a missing
                // remove payload; both only show a toast.
                Toast.makeText(getActivity(), "需要添加的数据缺失", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 6) {
                Toast.makeText(getActivity(), "需要移除的数据缺失", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Adapter over datas; the row index doubles as the item id. It reads datas at bind time, so it
     * reflects whatever the last rebuild copied in.
     */
    class MyJudgeTaskFragmentAdapter extends BaseAdapter {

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

        /**
         * Caches row child views on the recycled convertView through setTag, so findViewById runs
         * only when a row is first inflated.
         */
        class ViewHolder {
            TextView type;
            TextView user;
            TextView content;
            TextView tv_come_from;
            TextView tv_task_type;
            ImageView task_type;
            ImageView iv_jinji;
            View view_line;
            TextView tv_task_level;
            View view_user;
            View view_content;
        }

        /**
         * Binds one task row. Since rows are recycled, each branch sets text and visibility for
         * the views it uses; a value that one branch does not set keeps whatever the recycled row
         * last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RenWuListBean.DataBean dataBean = datas.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_renwu_new, null);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.user = (TextView) convertView.findViewById(R.id.user);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.tv_come_from = (TextView) convertView.findViewById(R.id.tv_come_from);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                holder.task_type = (ImageView) convertView.findViewById(R.id.task_type);
                holder.iv_jinji = (ImageView) convertView.findViewById(R.id.iv_jinji);
                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.view_user = convertView.findViewById(R.id.view_user);
                holder.view_content = convertView.findViewById(R.id.view_content);
                holder.tv_task_level = (TextView) convertView.findViewById(R.id.tv_task_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Hides the divider under the last row only; recycled rows must reset it to visible.
            if (position == datas.size() - 1) {
                holder.view_line.setVisibility(View.INVISIBLE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }

            // Sex code "1" and "2" map to labels; any other value gives an empty label, so the
            // parentheses show no sex text.
            String sex = "";
            if ("1".equals(dataBean.getSex())) {
                sex = "男";
            } else if ("2".equals(dataBean.getSex())) {
                sex = "女";
            }
            // An age of 0 is treated as unknown and left out of the name line.
            if (dataBean.getAge() == 0) {
                holder.user.setText(dataBean.getName() + "（" + sex + "）");
            } else {
                holder.user.setText(dataBean.getName() + "（" + sex + "，" + dataBean.getAge() + "岁）");
            }
            // Types 7 and 12 show the request time, and every other type the diag time. For status
            // "2" the per-type branch below overwrites this with the receive time.
            if (dataBean.getTask_type() == 7 || dataBean.getTask_type() == 12) {
                holder.content.setText("上传时间：" + dataBean.getRequest_time());
            } else {
                holder.content.setText("评估时间：" + dataBean.getDiag_time());
            }
            // The equals check runs before the null check, but "".equals(null) is false, so a null
            // app name still reaches the null test and shows the unknown-source text.
            if (!"".equals(dataBean.getApp_name()) && dataBean.getApp_name() != null) {
                holder.tv_come_from.setText("【来源：" + dataBean.getApp_name() + "】");
            } else {
                holder.tv_come_from.setText("【来源：未知】");
            }

            // For types 7, 10, 11 and 12, status "0" and "2" choose the badge text and background.
            // Status "2" also replaces the source and time lines with the receiver's name and
            // receive time.
            String task_status = dataBean.getTask_status();
            if (7 == dataBean.getTask_type()) {
                holder.tv_task_type.setText("心电评估");
                holder.task_type.setImageResource(R.mipmap.icon_doc_tar_xdpg);
                if (("" + 0).equals(task_status)) {//未接单
                    holder.type.setText("未接单");
                    holder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if (("" + 2).equals(task_status)) {
                    holder.type.setText("评估中");
                    holder.type.setBackgroundResource(R.drawable.bg_pingguzhong);
                    holder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    holder.content.setText("评估接单：" + dataBean.getReceive_time());
                }
                holder.type.setVisibility(View.VISIBLE);
                holder.tv_come_from.setVisibility(View.VISIBLE);
                holder.task_type.setVisibility(View.VISIBLE);
                holder.view_user.setVisibility(View.INVISIBLE);
                holder.view_content.setVisibility(View.INVISIBLE);
            } else if (10 == dataBean.getTask_type()) {
                holder.tv_task_type.setText("心电审核");
                holder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                if (("" + 0).equals(task_status)) {//未接单
                    holder.type.setText("已评估");
                    holder.type.setBackgroundResource(R.drawable.bg_yipinggu);
                } else if (("" + 2).equals(task_status)) {
                    holder.type.setText("审核中");
                    holder.type.setBackgroundResource(R.drawable.bg_shenhezhong);
                    holder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    holder.content.setText("审核接单：" + dataBean.getReceive_time());
                }
                holder.type.setVisibility(View.VISIBLE);
                holder.tv_come_from.setVisibility(View.VISIBLE);
                holder.task_type.setVisibility(View.VISIBLE);
                holder.view_user.setVisibility(View.INVISIBLE);
                holder.view_content.setVisibility(View.INVISIBLE);
            } else if (11 == dataBean.getTask_type()) {
                holder.tv_task_type.setText("紧急心电审核");
                holder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                if (("" + 0).equals(task_status)) {//未接单
                    holder.type.setText("已评估");
                    holder.type.setBackgroundResource(R.drawable.bg_yipinggu);
                } else if (("" + 2).equals(task_status)) {
                    holder.type.setText("审核中");
                    holder.type.setBackgroundResource(R.drawable.bg_shenhezhong);
                    holder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    holder.content.setText("审核接单：" + dataBean.getReceive_time());
                }
                holder.type.setVisibility(View.VISIBLE);
                holder.tv_come_from.setVisibility(View.VISIBLE);
                holder.task_type.setVisibility(View.VISIBLE);
                holder.view_user.setVisibility(View.INVISIBLE);
                holder.view_content.setVisibility(View.INVISIBLE);
            } else if (12 == dataBean.getTask_type()) {
                holder.tv_task_type.setText("复核AI");
                holder.task_type.setImageResource(R.mipmap.icon_doc_tar_fhai1);
                if (("" + 0).equals(task_status)) {
                    holder.type.setText("待复核");
                    holder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if (("" + 2).equals(task_status)) {
                    holder.type.setText("复核中");
                    holder.type.setBackgroundResource(R.drawable.bg_pingguzhong);
                    holder.tv_come_from.setText("【复核：" + dataBean.getReceive_name() + "】");
                    holder.content.setText("复核接单：" + dataBean.getReceive_time());
                }
                holder.type.setVisibility(View.VISIBLE);
                holder.tv_come_from.setVisibility(View.VISIBLE);
                holder.task_type.setVisibility(View.VISIBLE);
                holder.view_user.setVisibility(View.INVISIBLE);
                holder.view_content.setVisibility(View.INVISIBLE);
            } else if (2 == dataBean.getTask_type()) {
                // Type 2 rows hide the badge, the source line, the type icon and both spacer
                // views, so they show only the name, time and type label.
                holder.tv_task_type.setText("心电审核");
                holder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                holder.type.setVisibility(View.GONE);
                holder.tv_come_from.setVisibility(View.GONE);
                holder.task_type.setVisibility(View.GONE);
                holder.view_user.setVisibility(View.GONE);
                holder.view_content.setVisibility(View.GONE);
            }

            holder.tv_task_type.getPaint().setFakeBoldText(true);
            // The alarm image is loaded on every bind, but it is shown only for type 11 rows.
            Glide.with(getActivity()).load(R.drawable.jingbao).into(holder.iv_jinji);
            if (11 == dataBean.getTask_type()) {
                holder.iv_jinji.setVisibility(View.VISIBLE);
            } else {
                holder.iv_jinji.setVisibility(View.GONE);
            }

            // The task level text is shown only when non-empty; a null or "" level hides the view.
            if (!TextUtils.isEmpty(dataBean.getTask_level())) {
                holder.tv_task_level.setVisibility(View.VISIBLE);
                holder.tv_task_level.setText(dataBean.getTask_level());
            } else {
                holder.tv_task_level.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Handles pushes for action "xindiantu" whose extra "xindiantu" has the same value. The JSON
     * comes in extra "s1_json", which may hold several JSON objects joined with no separator. Each
     * accepted piece is sent to setData as an add (1) or a remove (2) based on the marker text it
     * contains.
     */
    class XinDianXiaoXiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Any broadcast without the matching extra, without s1_json, or without "task_id"
                // in the text is ignored.
                if ("xindiantu".equals(intent.getStringExtra("xindiantu"))) {
                    String s1_json = intent.getStringExtra("s1_json");
                    if (!TextUtils.isEmpty(s1_json)) {
                        if (s1_json.contains("task_id")) {
                            // The outer marker check only picks a branch. In the batched case each
                            // piece is checked again, so a batch that starts with an add can still
                            // remove tasks in its later pieces.
                            if (s1_json.contains("add_e_task") || s1_json.contains("add_c_task") || s1_json.contains("add_t_task")) {
                                //多条消息拼接在一起时逐条拆开处理
                                if (s1_json.contains("}{")) {
                                    // Puts a marker between touching objects and splits on it.
                                    // Example: "{a}{b}" becomes "{a}#####{b}" and then ["{a}",
                                    // "{b}"]. A "}{" sequence inside a string value would also be
                                    // split, and the broken pieces are then dropped by
                                    // isJSONValid3.
                                    s1_json = s1_json.replace("}{", "}#####{");
                                    String[] split = s1_json.split("#####");
                                    for (int i = 0; i < split.length; i++) {
                                        // Each piece is validated and classified by its own
                                        // markers; a valid piece without any marker is skipped.
                                        if (isJSONValid3(split[i])) {
                                            if (split[i].contains("add_e_task") || split[i].contains("add_c_task") || split[i].contains("add_t_task")) {
                                                setData(split[i], 1);
                                            } else if (split[i].contains("reduce_e_task") || split[i].contains("reduce_c_task") || split[i].contains("reduce_t_task")) {
                                                setData(split[i], 2);
                                            }
                                        }
                                    }
                                } else {
                                    // A single message in the add branch always goes to setData as
                                    // an add, once it parses as JSON.
                                    if (isJSONValid3(s1_json)) {
                                        setData(s1_json, 1);
                                    }
                                }
                            } else if (s1_json.contains("reduce_e_task") || s1_json.contains("reduce_c_task") || s1_json.contains("reduce_t_task")) {
                                // Batched remove messages are handled like batched adds, with each
                                // piece classified by its own marker.
                                if (s1_json.contains("}{")) {
                                    s1_json = s1_json.replace("}{", "}#####{");
                                    String[] split = s1_json.split("#####");
                                    for (int i = 0; i < split.length; i++) {
                                        if (isJSONValid3(split[i])) {
                                            if (split[i].contains("add_e_task") || split[i].contains("add_c_task") || split[i].contains("add_t_task")) {
                                                setData(split[i], 1);
                                            } else if (split[i].contains("reduce_e_task") || split[i].contains("reduce_c_task") || split[i].contains("reduce_t_task")) {
                                                setData(split[i], 2);
                                            }
                                        }
                                    }
                                } else {
                                    if (isJSONValid3(s1_json)) {
                                        setData(s1_json, 2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Created in onCreateView; cleckItem, onActivityResult and onDestroy all work on this same
     * instance. onActivityResult checks it for null before registering it again.
     */
    private XinDianXiaoXiReceiver xindianReceiver;

    /**
     * Model for one filter tab: label, task count and type string. task_type is compared with
     * request_tasktype to choose the highlighted tab, and it is copied into request_tasktype when
     * the tab is clicked.
     */
    class TaskTabBean {
        String task_name;
        int task_num;
        String task_type;

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public int getTask_num() {
            return task_num;
        }

        public void setTask_num(int task_num) {
            this.task_num = task_num;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }
    }

}
