/*
 * Fetches the doctor's task list from the server, groups it into filter tabs by numeric task type,
 * shows it in a ListView and opens a detail screen when a row is tapped. Both initHttp (server
 * load) and setData (push via XinDianXiaoXiReceiver) end in the same routine: rebuild the tab
 * strip when request_tasktype is "0", count waiting tasks, and post Handler messages that start or
 * stop a looping alert sound and vibration. After that, type-2 rows are dropped from the 全部 list
 * and the adapter is refreshed. Two persisted switches gate the alert for two task groups, and
 * each toggle triggers a new load. The adapter, cleckItem and both loaders all read the shared
 * datas field, so a row position indexes the list the last load or push produced.
 */
package com.fenririo.axddoctor.taskList;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */
public class JudgeTaskFragment extends XPermissionFragment {
    /**
     * Sent as task_type with every list request. "0" loads all tasks, and it is the only value for
     * which the tab strip is rebuilt and type-2 rows are hidden. A tab tap sets it to that tab's
     * type string, for example "10". The switches, pull-to-refresh, the receiver and
     * onActivityResult all reset it to "0".
     */
    public String request_tasktype = "0"; //标示申请任务类型
    private TextView fragment_titlename;
    private LinearLayout ll_shaixuan;
    private RelativeLayout rl_tab_top;
    private View view_tab_top;
    private HorizontalScrollView hs_view;
    /**
     * Created in initAllDatas. It holds no rows itself and reads the datas field on every call, so
     * replacing datas with a new list is enough as long as notifyDataSetChanged follows.
     */
    public MyJudgeTaskFragmentAdapter adapter;
    /**
     * Rebuilt on each 全部 ("0") load: the 全部 entry first, then only the type tabs whose count is
     * above zero. Views are added to ll_shaixuan in the same order, so child i of ll_shaixuan
     * belongs to entry i, which the tab click handlers rely on.
     */
    private List<TaskTabBean> taskTabdatas = new ArrayList<>(); //type="0"标签数据
    /**
     * These five beans are reused across reloads. Their counts are zeroed and recounted each time,
     * and name and type are written only when a task of that type is seen.
     */
    TaskTabBean tabBean7 = new TaskTabBean(); //心电评估
    TaskTabBean tabBean10 = new TaskTabBean(); //心电审核
    TaskTabBean tabBean11 = new TaskTabBean(); //紧急审核
    TaskTabBean tabBean12 = new TaskTabBean(); //复核AI
    TaskTabBean tabBean2 = new TaskTabBean(); //提醒
    /**
     * Rows shown by the adapter and indexed by cleckItem. onDestroy sets it to null, and both
     * loaders check for null before changing it.
     */
    private List<RenWuListBean.DataBean> datas = new ArrayList<>();
    /**
     * Scratch buffer. Non-reminder rows are copied here first, so datas is never shrunk while it
     * is being iterated.
     */
    private List<RenWuListBean.DataBean> datas_linshi = new ArrayList<>();
    /**
     * Built in initDialog. initHttp shows it only when is_show_dialog is true; recoveryEcg shows
     * it every time.
     */
    private Dialog loadDialog;
    private View view;
    private Gson gson;
    private RenWuListBean.DataBean dataBean;
    /**
     * The same instance is passed to every register and unregister call in this class, so each
     * removal matches an earlier registration of this object.
     */
    private XinDianXiaoXiReceiver xindianReceiver;
    private ListView view1;
    /**
     * Non-null only while an alert is set up. Handler messages 2 and 3 and cleckItem release it
     * and set it back to null. The loaders test it so they do not send a new start while a sound
     * is already playing.
     */
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * The background of each image mirrors its switch: icon_quanbu_axd_kg when on,
     * icon_quanbu_axd_kg_guan when off.
     */
    private ImageView iv_kaiguan_shen, iv_kaiguan_ping;
    private LinearLayout ll_kaiguan_shen, ll_kaiguan_ping, ll_wurenwu;
    private RelativeLayout rootView;

    /**
     * Builds the loading dialog, whose content is an animated drawable loaded through Glide.
     * setCancelable(false) also stops the back key from closing it, so only the request callbacks
     * dismiss it.
     */
    private void initDialog() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) inflate.findViewById(R.id.iv_gif);
        Glide.with(getActivity()).load(R.drawable.ys).into(iv_gif);
        loadDialog = new Dialog(getActivity(), R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        loadDialog.setCancelable(false);
        loadDialog.setContentView(inflate);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver for action "xindiantu" is registered once the view exists. The dialog is
        // built here so the first initHttp, run later from onActivityCreated, can already use it.
        view = inflater.inflate(R.layout.activity_fragment_judgetask_new, null);
        xindianReceiver = new XinDianXiaoXiReceiver();
        IntentFilter xindian_filter = new IntentFilter("xindiantu");
        registerOwnReceiver(xindianReceiver, xindian_filter);
        initDialog();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAllDatas();
    }

    /**
     * Runs from onActivityCreated and again each time the fragment is shown after being hidden. It
     * re-reads both switches from SPutils, rebinds the views and listeners, installs a fresh
     * adapter, and finishes with initHttp using the current request_tasktype.
     */
    private void initAllDatas() {
        gson = new Gson();
        dataBean = new RenWuListBean.DataBean();
        ll_kaiguan_shen = (LinearLayout) view.findViewById(R.id.ll_kaiguan_shen);
        ll_kaiguan_ping = (LinearLayout) view.findViewById(R.id.ll_kaiguan_ping);
        iv_kaiguan_shen = (ImageView) view.findViewById(R.id.iv_kaiguan_shen);
        iv_kaiguan_ping = (ImageView) view.findViewById(R.id.iv_kaiguan_ping);
        // The default of false means both alert switches start off until the user turns them on.
        // The icon is set from the stored value so it matches the switch after a restart.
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
        view_tab_top = (View) view.findViewById(R.id.view_tab_top);
        hs_view = (HorizontalScrollView) view.findViewById(R.id.hs_view);
        // Each call replaces the ListView's adapter with a new one. Because the adapter only reads
        // datas, nothing is lost.
        adapter = new MyJudgeTaskFragmentAdapter();
        view1 = (ListView) view.findViewById(R.id.listview);
        view1.setAdapter(adapter);
        ll_wurenwu = (LinearLayout) view.findViewById(R.id.ll_wurenwu);
        rootView = (RelativeLayout) view.findViewById(R.id.rootView);
        //关闭或打开审核声音
        ll_kaiguan_shen.setOnClickListener(new View.OnClickListener() {
            // Flips is_kai_shen, saves it under "is_kai_shen" and reloads the full list, so the
            // alert decision in onResponse runs again with the new value. Acts only when
            // CleckFastUtils.isNotFastClick returns true. Example: turning it off while type-10
            // tasks wait leads to message 3 (silence), unless the 评估 switch is on and type-7 or
            // type-12 tasks are also waiting.
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    //关闭
                    if (is_kai_shen) {
                        iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
                        Toast.makeText(getActivity(), "审核任务声音提醒已关闭", Toast.LENGTH_SHORT).show();
                        is_kai_shen = false;
                        SPutils.saveBoolean(getActivity(), "is_kai_shen", is_kai_shen);
                        request_tasktype = "0";
                        initHttp();
                    } else {
                        iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
                        Toast.makeText(getActivity(), "审核任务声音提醒已打开", Toast.LENGTH_SHORT).show();
                        is_kai_shen = true;
                        SPutils.saveBoolean(getActivity(), "is_kai_shen", is_kai_shen);
                        request_tasktype = "0";
                        initHttp();
                    }
                }
            }
        });
        //关闭或打开评估声音
        ll_kaiguan_ping.setOnClickListener(new View.OnClickListener() {
            // Same pattern as the 审核 switch, for the group made of types 7 and 12, stored under
            // "is_kai_ping". Turning it on while only waiting type-7 tasks exist makes the next
            // response send message 2 and start the alert.
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    //关闭
                    if (is_kai_ping) {
                        iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
                        Toast.makeText(getActivity(), "评估任务声音提醒已关闭", Toast.LENGTH_SHORT).show();
                        is_kai_ping = false;
                        SPutils.saveBoolean(getActivity(), "is_kai_ping", is_kai_ping);
                        request_tasktype = "0";
                        initHttp();
                    } else {
                        iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
                        Toast.makeText(getActivity(), "评估任务声音提醒已打开", Toast.LENGTH_SHORT).show();
                        is_kai_ping = true;
                        SPutils.saveBoolean(getActivity(), "is_kai_ping", is_kai_ping);
                        request_tasktype = "0";
                        initHttp();
                    }
                }
            }
        });
        // The tapped position goes straight to cleckItem. The adapter draws from the same datas
        // list, so the position identifies the tapped task.
        view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CleckFastUtils.isNotFastClick()) {
                    cleckItem(position);
                }
            }
        });
        // The first load uses whatever request_tasktype holds; on first creation that is "0".
        initHttp();
    }

    //审核、评估任务声音提醒开关
    private boolean is_kai_shen = false;
    /**
     * Read in initAllDatas and consulted on every reload and push. is_kai_shen gates the group of
     * types 10, 11 and 2; is_kai_ping gates the group of types 7 and 12, as counted in onResponse
     * and setData.
     */
    private boolean is_kai_ping = false;

    /**
     * Opens the screen for the tapped task. The list is disabled first and re-enabled by handler
     * message 4 after 1000 ms, so further taps in that second are ignored. Routing by type: 7 goes
     * to QingDanActivity with request code 453; 10, 11 and 12 go to QingDanActivity with 200; 2
     * goes to OverTimeRemindActivity with 200. Any other type opens nothing, but the list still
     * stays disabled for the second.
     */
    private void cleckItem(int position) {
        view1.setClickable(false);
        view1.setEnabled(false);
        Message message4 = new Message();
        message4.arg1 = 4;
        handler.sendMessageDelayed(message4, 1000);

        // Before leaving, the receiver goes through registerOwnReceiver and is then removed with
        // the activity's unregisterReceiver. onActivityResult passes it to registerOwnReceiver
        // again when the opened screen returns.
        IntentFilter xindian_filter = new IntentFilter("xindiantu");
        registerOwnReceiver(xindianReceiver, xindian_filter);
        if (xindianReceiver != null) {
            getActivity().unregisterReceiver(xindianReceiver);
        }
        //跳转之前，把音乐和震动关闭判断一下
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
        // Example: a type-11 row opens QingDanActivity with task_type "11", its ids as strings,
        // and request code 200. In the 全部 list, type-2 rows were already removed, so the type-2
        // branch is reached only while the 提醒 tab ("2") is the active filter.
        int aInt = datas.get(position).getTask_type();
        if (7 == aInt) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 453);
        } else if (10 == aInt) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 200);
        } else if (11 == aInt) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 200);
        } else if (12 == aInt) {
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("task_type", datas.get(position).getTask_type() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 200);
        } else if (2 == aInt) {
            // Reminder rows send only task_id and ecg_id_new, with no task_type extra.
            Intent intent = new Intent(getActivity(), OverTimeRemindActivity.class);
            intent.putExtra("task_id", datas.get(position).getTask_id() + "");
            intent.putExtra("ecg_id_new", datas.get(position).getEcg_id() + "");
            startActivityForResult(intent, 200);
        }
    }

    //恢复心电任务
    private void recoveryEcg(int ecg_id) {
        // Posts method "aidoctor.ecg_recovery" with the user token from IpAddressUtils and the ECG
        // id as a string. parseNetworkResponse hands the raw body string to onResponse. A true
        // "status" reloads the list with the current filter; a false one shows the server's "msg".
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("ecg_id", ecg_id + "")
                .build()//
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return string;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is dismissed before the isAdded check, so it is dismissed
                        // even when the fragment has been detached. The check then guards
                        // getResources, which needs an attached fragment.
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
                        String state = response.toString();
                        Log.e("TAG", "重置心电任务返回" + state);
                        try {
                            JSONObject jsonObject = new JSONObject(state);
                            // Only a body that is not JSON reaches the catch; it is logged and the
                            // dialog is already gone.
                            if (jsonObject.optBoolean("status")) {
                                initHttp();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }


    /**
     * Any return resets the filter to "0". The list reloads only when the opened screen reported
     * RESULT_OK, under request code 453 (type 7) or 200 (all other types). A cancelled return
     * leaves the rows as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        request_tasktype = "0";
        if (requestCode == 453) {
            if (resultCode == Activity.RESULT_OK) {
                initHttp();
            }
        }
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                //刷新任务列表
                initHttp();
            }
        }
        // Runs whatever the result, because cleckItem unregistered the receiver before opening the
        // screen.
        if (xindianReceiver != null) {
            IntentFilter xindian_filter = new IntentFilter("xindiantu");
            registerOwnReceiver(xindianReceiver, xindian_filter);
        }
    }

    /**
     * Sets the host activity window's alpha to 0.3, which makes the whole window mostly
     * transparent, not just this fragment. lighton restores it to 1.0.
     */
    private void lightoff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Both lists are cleared and set to null, so a late response or push hits the datas null
     * checks in onResponse and setData and returns.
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example after cleckItem removed it and no result came back. Catching it
        // lets onDestroy go on to stop the alert and call super.
        try {
            getActivity().unregisterReceiver(xindianReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Message 3 stops the sound and vibration. It is queued, so it runs after onDestroy
        // returns. Its branch touches only the player and vibrator fields, not the activity.
        Message message3 = new Message();
        message3.arg1 = 3;
        handler.sendMessage(message3);
        super.onDestroy();
    }

    private SwipeRefreshLayout srl;

    /**
     * The SwipeRefreshLayout is looked up on every resume. onResponse calls srl.isRefreshing, so
     * srl must be assigned before the first list response is handled.
     */
    @Override
    public void onResume() {
        super.onResume();
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A pull scrolls the tab strip back to its left edge, resets the filter to "0" and
        // reloads. The spinner is stopped in onResponse.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!srl.isRefreshing()) {
                    srl.setRefreshing(true);
                }
                //刷新时将滚动条移动最左边
                hs_view.smoothScrollTo(0, 0);
                request_tasktype = "0";
                initHttp();
            }
        });
    }

    /**
     * Posts "aidoctor.task_list" with the token and request_tasktype. The callback runs onBefore,
     * which may show the loading dialog, and then onResponse or onError, each of which dismisses
     * it. With status true, datas is replaced by the parsed list and the same tab, alert and
     * reminder-strip steps as in setData follow. With status false, the server's "code" is shown
     * through ToastUtils.
     */
    public void initHttp() {
        OkHttpUtils.post().url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.task_list")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("task_type", request_tasktype)
                .build()//
                .execute(new com.zhy.http.okhttp.callback.Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return string;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                        Log.e("TAG", "is_show_dialog:" + is_show_dialog + "");
                        // The dialog appears only if it is not already showing and is_show_dialog
                        // is true. is_show_dialog starts false and this class never assigns it.
                        if (loadDialog != null && !loadDialog.isShowing()) {
                            if (is_show_dialog == true) {
                                loadDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        String state = response.toString();
                        // The spinner is stopped before parsing, so it stops for both true and
                        // false status.
                        if (srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                        Log.e("TAG", "任务列表数据" + state + "");
                        try {
                            JSONObject jsonObject = new JSONObject(state);
                            if (jsonObject.optBoolean("status")) {
                                // datas is null only after onDestroy. Returning here stops a
                                // response that arrives after destruction from touching the
                                // cleared state.
                                if (datas == null) {
                                    return;
                                }
                                // The old list is emptied and then the field is pointed at the
                                // newly parsed list. The adapter follows the field, so it sees the
                                // new rows at the next notifyDataSetChanged.
                                datas.clear();
                                Gson gson = new Gson();
                                RenWuListBean renWuListBean = gson.fromJson(state, RenWuListBean.class);
                                datas = renWuListBean.getData();
                                // The tabs are rebuilt only on a 全部 load. A filtered load keeps
                                // the existing tab strip and the highlight set by the tab click,
                                // and only changes the rows.
                                if ("0".equals(request_tasktype)) {
                                    fragment_titlename.setText("全部");
                                    taskTabdatas.clear();
                                    tabBean7.setTask_num(0);
                                    tabBean10.setTask_num(0);
                                    tabBean11.setTask_num(0);
                                    tabBean12.setTask_num(0);
                                    tabBean2.setTask_num(0);
                                    // Counting example: a response with types [10, 10, 7, 2]
                                    // leaves tabBean10 at 2, tabBean7 at 1, tabBean2 at 1, and
                                    // tabBean11 and tabBean12 at 0.
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (2 == datas.get(i).getTask_type()) {
                                            tabBean2.setTask_name("提醒");
                                            tabBean2.setTask_type(datas.get(i).getTask_type() + "");
                                            tabBean2.setTask_num(tabBean2.getTask_num() + 1);
                                        }
                                        if (7 == datas.get(i).getTask_type()) { //评估
                                            tabBean7.setTask_name("评估");
                                            tabBean7.setTask_type(datas.get(i).getTask_type() + "");
                                            tabBean7.setTask_num(tabBean7.getTask_num() + 1);

                                        }
                                        if (10 == datas.get(i).getTask_type()) { //审核
                                            tabBean10.setTask_name("审核");
                                            tabBean10.setTask_type(datas.get(i).getTask_type() + "");
                                            tabBean10.setTask_num(tabBean10.getTask_num() + 1);
                                        }
                                        if (11 == datas.get(i).getTask_type()) { //紧急审核
                                            tabBean11.setTask_name("紧急审核");
                                            tabBean11.setTask_type(datas.get(i).getTask_type() + "");
                                            tabBean11.setTask_num(tabBean11.getTask_num() + 1);
                                        }
                                        if (12 == datas.get(i).getTask_type()) { //复核AI
                                            tabBean12.setTask_name("复核AI");
                                            tabBean12.setTask_type(datas.get(i).getTask_type() + "");
                                            tabBean12.setTask_num(tabBean12.getTask_num() + 1);
                                        }
                                    }
                                    //把有数据的对象存进集合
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

                                    TaskTabBean taskTabBean = new TaskTabBean();
                                    taskTabBean.setTask_name("全部");
                                    // 全部 excludes reminders because they are stripped from the "0"
                                    // list further down. In the example 4 − 1 = 3, so the strip
                                    // reads 全部(3), 审核(2), 评估(1), 提醒(1).
                                    taskTabBean.setTask_num(datas.size() - tabBean2.getTask_num());//排除提醒类型任务
                                    taskTabBean.setTask_type("0");
                                    taskTabdatas.add(0, taskTabBean);
                                    // The tab views are recreated from scratch. Index 0 (全部)
                                    // starts highlighted in #02befd with its underline, because
                                    // "0" is the active filter in this branch; the others start
                                    // grey.
                                    ll_shaixuan.removeAllViews();
                                    for (int i = 0; i < taskTabdatas.size(); i++) {
                                        View tabView = getActivity().getLayoutInflater().inflate(R.layout.item_task_list_select, null);
                                        TextView tv_select_name = (TextView) tabView.findViewById(R.id.tv_select_name);
                                        View view_select_line = (View) tabView.findViewById(R.id.view_select_line);
                                        tv_select_name.setText(taskTabdatas.get(i).getTask_name() + "(" + taskTabdatas.get(i).getTask_num() + ")");
                                        if (i == 0) {
                                            tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                            view_select_line.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_select_name.setTextColor(Color.parseColor("#717171"));
                                            view_select_line.setVisibility(View.INVISIBLE);
                                        }
                                        // finalI fixes the tab index for the click handler.
                                        // tv_select_name and view_select_line captured by the
                                        // handler are this tab's own views, not looked up again
                                        // later.
                                        int finalI = i;
                                        tabView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The first loop greys every child of ll_shaixuan
                                                // and hides its underline. The second loop acts only
                                                // where i equals finalI, highlighting the tapped tab
                                                // through its captured views and copying its name
                                                // into the title. Then the tab's type becomes the
                                                // filter and the list reloads.
                                                if (CleckFastUtils.isNotFastClick()) {
                                                    for (int i = 0; i < taskTabdatas.size(); i++) {
                                                        Log.e("TAG", "点击的position是：" + finalI);
                                                        TextView childAt_text = (TextView) ll_shaixuan.getChildAt(i).findViewById(R.id.tv_select_name);
                                                        childAt_text.setTextColor(Color.parseColor("#717171"));
                                                        ll_shaixuan.getChildAt(i).findViewById(R.id.view_select_line).setVisibility(View.INVISIBLE);
                                                    }
                                                    // 设置当前选中的position  
                                                    for (int i = 0; i < taskTabdatas.size(); i++) {
                                                        Log.e("TAG", "点击的position是：" + finalI);
                                                        if (finalI == i) {
                                                            view_select_line.setVisibility(View.VISIBLE);
                                                            tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                                            //标题
                                                            fragment_titlename.setText(taskTabdatas.get(i).getTask_name());
                                                        }
                                                    }
                                                    // Tapping 全部 sets "0", so the next response rebuilds
                                                    // the strip and moves the highlight back to the
                                                    // first tab. Any other tab sends its own type
                                                    // string, for example "12".
                                                    request_tasktype = taskTabdatas.get(finalI).getTask_type();
                                                    initHttp();
                                                }
                                            }
                                        });
                                        ll_shaixuan.addView(tabView);
                                    }
                                    // datas still contains type-2 rows at this point, so a list
                                    // that holds only reminders still shows the tab bar.
                                    if (datas.size() > 0) {
                                        rl_tab_top.setVisibility(View.VISIBLE);
                                        view_tab_top.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_tab_top.setVisibility(View.GONE);
                                        view_tab_top.setVisibility(View.GONE);
                                    }
                                }
                                //统计未在处理中的审核类任务和评估类任务，按声音开关决定播放或停止提醒
                                List<String> list_pingguwei_shenhe = new ArrayList<>();
                                // Counts tasks whose status is not "2" (the status the adapter
                                // shows as in progress). Types 10, 11 and 2 go into
                                // list_pingguwei_shenhe (the is_kai_shen group); types 7 and 12 go
                                // into list_pingguwei_shenhe_del (the is_kai_ping group). Only the
                                // sizes are used; the added strings are never read.
                                List<String> list_pingguwei_shenhe_del = new ArrayList<>();
                                list_pingguwei_shenhe.clear();
                                list_pingguwei_shenhe_del.clear();
                                for (int i = 0; i < datas.size(); i++) {
                                    String task_status_white = datas.get(i).getTask_status();
                                    int task_type_white = datas.get(i).getTask_type();
                                    if (!"2".equals(task_status_white)) {
                                        if (7 == task_type_white || 12 == task_type_white) {
                                            list_pingguwei_shenhe_del.add("0");
                                        } else if (10 == task_type_white || 11 == task_type_white || 2 == task_type_white) {
                                            list_pingguwei_shenhe.add("0");
                                        }
                                    }
                                }
                                // The first block handles the is_kai_shen group and the second the
                                // is_kai_ping group. A group sends message 2 when its switch is on
                                // and it has waiting tasks. Message 3 is sent only when neither
                                // group qualifies. Message 2 is skipped while the player is
                                // already playing, so a reload does not restart the sound.
                                // Example: is_kai_shen false, is_kai_ping true, two waiting
                                // type-10 tasks and one waiting type-7 task: the first block sends
                                // nothing because the other group qualifies, and the second block
                                // sends 2.
                                if (datas.size() > 0) {
                                    ll_wurenwu.setVisibility(View.GONE);
                                    if (list_pingguwei_shenhe.size() > 0) {
                                        if (is_kai_shen) {
                                            if (mediaPlayer != null) {
                                                if (!mediaPlayer.isPlaying()) {
                                                    //说明没有播音乐
                                                    Message message = new Message();
                                                    message.arg1 = 2;
                                                    handler.sendMessage(message);
                                                }
                                            } else {
                                                Message message = new Message();
                                                message.arg1 = 2;
                                                handler.sendMessage(message);
                                            }
                                        } else {
                                            if (!is_kai_ping || list_pingguwei_shenhe_del.size() == 0) {
                                                Message message = new Message();
                                                message.arg1 = 3;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } else {
                                        if (!is_kai_ping || list_pingguwei_shenhe_del.size() == 0) {
                                            Message message = new Message();
                                            message.arg1 = 3;
                                            handler.sendMessage(message);
                                        }
                                    }
                                    // The second block acts only when the first group did not
                                    // qualify (its switch is off or it has no waiting tasks).
                                    // Otherwise message 2 has already been sent or the sound is
                                    // already playing.
                                    if (list_pingguwei_shenhe_del.size() > 0) {
                                        if (!is_kai_shen || list_pingguwei_shenhe.size() <= 0) {
                                            if (is_kai_ping) {
                                                if (mediaPlayer != null) {
                                                    if (!mediaPlayer.isPlaying()) {
                                                        //说明没有播音乐
                                                        Message message = new Message();
                                                        message.arg1 = 2;
                                                        handler.sendMessage(message);
                                                    }
                                                } else {
                                                    Message message = new Message();
                                                    message.arg1 = 2;
                                                    handler.sendMessage(message);
                                                }
                                            } else {
                                                if (!is_kai_shen || list_pingguwei_shenhe.size() == 0) {
                                                    Message message = new Message();
                                                    message.arg1 = 3;
                                                    handler.sendMessage(message);
                                                }
                                            }
                                        }
                                    } else {
                                        if (!is_kai_shen || list_pingguwei_shenhe.size() == 0) {
                                            Message message = new Message();
                                            message.arg1 = 3;
                                            handler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    // An empty list shows the ll_wurenwu view and stops any alert.
                                    ll_wurenwu.setVisibility(View.VISIBLE);
                                    Message message = new Message();
                                    message.arg1 = 3;
                                    handler.sendMessage(message);
                                }
                                // In the 全部 view, type-2 rows are removed only after the tab
                                // counts and the alert check, so they count toward the sound and
                                // the 提醒 tab but never appear as rows there. With the 提醒 tab ("2")
                                // selected they stay in the list, and the adapter draws them with
                                // their badge views hidden.
                                if (adapter != null) {
                                    if ("0".equals(request_tasktype)) {
                                        datas_linshi.clear();
                                        for (int i = 0; i < datas.size(); i++) {
                                            if (datas.get(i).getTask_type() != 2) {
                                                datas_linshi.add(datas.get(i));
                                            }
                                        }
                                        datas.clear();
                                        datas.addAll(datas_linshi);
                                    }
                                    Log.e("TAG", "看看是否刷新数据————————————————————————");
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.toast(getActivity(), jsonObject.optString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Read only in initHttp's onBefore. When false, list loads run without the loading dialog.
     */
    public boolean is_show_dialog; //控制加载动画是否展示

    /**
     * Applies a pushed change to datas without a server request. Type 1 builds a row from a
     * ReceiveAddBean payload and appends it; type 2 removes the row whose task_id matches a
     * TaskRemoveBean payload. Both toast the raw JSON first. It then repeats the tab, alert and
     * reminder-strip steps of initHttp's onResponse, using request_tasktype as it was before the
     * receiver resets it.
     */
    private void setData(String s1_json, int type) {
        if (datas != null) {
            if (1 == type) {
                Toast.makeText(getActivity(), "收到添加消息：  " + s1_json, Toast.LENGTH_SHORT).show();
                ReceiveAddBean receiveAddBean = gson.fromJson(s1_json, ReceiveAddBean.class);
                ReceiveAddBean.DataBean renwuDataBean = receiveAddBean.getData();
                // A new bean is built for each add and also kept in the dataBean field. Values are
                // copied one by one from the payload's camelCase getters to the list bean's
                // setters. The row is appended at the end whatever the current filter is.
                dataBean = new RenWuListBean.DataBean();
                dataBean.setTask_id(renwuDataBean.getTaskId());
                dataBean.setEcg_id(renwuDataBean.getEcgId());
                dataBean.setTask_type(renwuDataBean.getTaskType());
                dataBean.setName(renwuDataBean.getName());
                dataBean.setSex(renwuDataBean.getSex());
                dataBean.setRecover_task(renwuDataBean.getRecoverTask());
                dataBean.setAge(renwuDataBean.getAge());
                dataBean.setTask_status(renwuDataBean.getTaskStatus());
                dataBean.setRequest_time(renwuDataBean.getRequestTime());
                dataBean.setReceive_time(renwuDataBean.getReceiveTime());
                dataBean.setDiag_time(renwuDataBean.getDiagTime());
                dataBean.setApp_name(renwuDataBean.getAppName());
                dataBean.setReceive_doctor_id(renwuDataBean.getReceiveDoctorId());
                dataBean.setReceive_name(renwuDataBean.getReceiveName());
                dataBean.setTask_level(renwuDataBean.getTaskLevel());
                datas.add(dataBean);
            } else if (2 == type) {
                Toast.makeText(getActivity(), "收到移除消息：  " + s1_json, Toast.LENGTH_SHORT).show();
                TaskRemoveBean receiveRemoveBean = gson.fromJson(s1_json, TaskRemoveBean.class);
                String task_id = receiveRemoveBean.getTask_id();
                // The loop does not break, so if several rows share the task_id the last one is
                // removed. For example, a match at positions 1 and 3 removes position 3. With no
                // match del_position stays −1 and datas is unchanged.
                int del_position = -1;
                for (int d = 0; d < datas.size(); d++) {
                    if (datas.get(d).getTask_id().equals(task_id)) {
                        del_position = d;
                    }
                }
                if (del_position != -1) {
                    datas.remove(del_position);
                }
            }
            // The same tab rebuild as in onResponse, run only under the 全部 filter, so the counts
            // follow the row that was just added or removed.
            if ("0".equals(request_tasktype)) {
                fragment_titlename.setText("全部");
                taskTabdatas.clear();
                tabBean7.setTask_num(0);
                tabBean10.setTask_num(0);
                tabBean11.setTask_num(0);
                tabBean12.setTask_num(0);
                tabBean2.setTask_num(0);
                for (int i = 0; i < datas.size(); i++) {
                    if (2 == datas.get(i).getTask_type()) {
                        tabBean2.setTask_name("提醒");
                        tabBean2.setTask_type(datas.get(i).getTask_type() + "");
                        tabBean2.setTask_num(tabBean2.getTask_num() + 1);
                    }
                    if (7 == datas.get(i).getTask_type()) { //评估
                        tabBean7.setTask_name("评估");
                        tabBean7.setTask_type(datas.get(i).getTask_type() + "");
                        tabBean7.setTask_num(tabBean7.getTask_num() + 1);

                    }
                    if (10 == datas.get(i).getTask_type()) { //审核
                        tabBean10.setTask_name("审核");
                        tabBean10.setTask_type(datas.get(i).getTask_type() + "");
                        tabBean10.setTask_num(tabBean10.getTask_num() + 1);
                    }
                    if (11 == datas.get(i).getTask_type()) { //紧急审核
                        tabBean11.setTask_name("紧急审核");
                        tabBean11.setTask_type(datas.get(i).getTask_type() + "");
                        tabBean11.setTask_num(tabBean11.getTask_num() + 1);
                    }
                    if (12 == datas.get(i).getTask_type()) { //复核AI
                        tabBean12.setTask_name("复核AI");
                        tabBean12.setTask_type(datas.get(i).getTask_type() + "");
                        tabBean12.setTask_num(tabBean12.getTask_num() + 1);
                    }
                }
                //把有数据的对象存进集合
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

                TaskTabBean taskTabBean = new TaskTabBean();
                taskTabBean.setTask_name("全部");
                // Reminders are left out of the 全部 count for the same reason as in onResponse: the
                // strip below removes them from the shown rows.
                taskTabBean.setTask_num(datas.size() - tabBean2.getTask_num());//排除提醒类型任务
                taskTabBean.setTask_type("0");
                taskTabdatas.add(0, taskTabBean);
                ll_shaixuan.removeAllViews();
                for (int t = 0; t < taskTabdatas.size(); t++) {
                    View tabView = getActivity().getLayoutInflater().inflate(R.layout.item_task_list_select, null);
                    TextView tv_select_name = (TextView) tabView.findViewById(R.id.tv_select_name);
                    View view_select_line = (View) tabView.findViewById(R.id.view_select_line);
                    tv_select_name.setText(taskTabdatas.get(t).getTask_name() + "(" + taskTabdatas.get(t).getTask_num() + ")");
                    if (t == 0) {
                        tv_select_name.setTextColor(Color.parseColor("#02befd"));
                        view_select_line.setVisibility(View.VISIBLE);
                    } else {
                        tv_select_name.setTextColor(Color.parseColor("#717171"));
                        view_select_line.setVisibility(View.INVISIBLE);
                    }
                    // The handler captures this tab's own label and underline views and its index,
                    // exactly as in onResponse, and a tap reloads from the server with that tab's
                    // type.
                    int finalI = t;
                    tabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CleckFastUtils.isNotFastClick()) {
                                for (int i = 0; i < taskTabdatas.size(); i++) {
                                    Log.e("TAG", "点击的position是：" + finalI);
                                    TextView childAt_text = (TextView) ll_shaixuan.getChildAt(i).findViewById(R.id.tv_select_name);
                                    childAt_text.setTextColor(Color.parseColor("#717171"));
                                    ll_shaixuan.getChildAt(i).findViewById(R.id.view_select_line).setVisibility(View.INVISIBLE);
                                }
                                // 设置当前选中的position  
                                for (int i = 0; i < taskTabdatas.size(); i++) {
                                    Log.e("TAG", "点击的position是：" + finalI);
                                    if (finalI == i) {
                                        view_select_line.setVisibility(View.VISIBLE);
                                        tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                        //标题
                                        fragment_titlename.setText(taskTabdatas.get(i).getTask_name());
                                    }
                                }
                                request_tasktype = taskTabdatas.get(finalI).getTask_type();
                                initHttp();
                            }
                        }
                    });
                    ll_shaixuan.addView(tabView);
                }
                if (datas.size() > 0) {
                    rl_tab_top.setVisibility(View.VISIBLE);
                    view_tab_top.setVisibility(View.VISIBLE);
                } else {
                    rl_tab_top.setVisibility(View.GONE);
                    view_tab_top.setVisibility(View.GONE);
                }
            }
            // The same waiting-task count as in onResponse, so a pushed add of a waiting type-10
            // task can start the alert when is_kai_shen is on.
            List<String> list_pingguwei_shenhe = new ArrayList<>();
            List<String> list_pingguwei_shenhe_del = new ArrayList<>();
            list_pingguwei_shenhe.clear();
            list_pingguwei_shenhe_del.clear();
            for (int i = 0; i < datas.size(); i++) {
                String task_status_white = datas.get(i).getTask_status();
                int task_type_white = datas.get(i).getTask_type();
                if (!"2".equals(task_status_white)) {
                    if (7 == task_type_white || 12 == task_type_white) {
                        list_pingguwei_shenhe_del.add("0");
                    } else if (10 == task_type_white || 11 == task_type_white || 2 == task_type_white) {
                        list_pingguwei_shenhe.add("0");
                    }
                }
            }
            // The decision matches onResponse: start when an enabled group has waiting tasks, and
            // stop only when neither group qualifies.
            if (datas.size() > 0) {
                ll_wurenwu.setVisibility(View.GONE);
                if (list_pingguwei_shenhe.size() > 0) {
                    if (is_kai_shen) {
                        if (mediaPlayer != null) {
                            if (!mediaPlayer.isPlaying()) {
                                //说明没有播音乐
                                Message message = new Message();
                                message.arg1 = 2;
                                handler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        }
                    } else {
                        if (!is_kai_ping || list_pingguwei_shenhe_del.size() == 0) {
                            Message message = new Message();
                            message.arg1 = 3;
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    if (!is_kai_ping || list_pingguwei_shenhe_del.size() == 0) {
                        Message message = new Message();
                        message.arg1 = 3;
                        handler.sendMessage(message);
                    }
                }
                if (list_pingguwei_shenhe_del.size() > 0) {
                    if (!is_kai_shen || list_pingguwei_shenhe.size() <= 0) {
                        if (is_kai_ping) {
                            if (mediaPlayer != null) {
                                if (!mediaPlayer.isPlaying()) {
                                    //说明没有播音乐
                                    Message message = new Message();
                                    message.arg1 = 2;
                                    handler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                message.arg1 = 2;
                                handler.sendMessage(message);
                            }
                        } else {
                            if (!is_kai_shen || list_pingguwei_shenhe.size() == 0) {
                                Message message = new Message();
                                message.arg1 = 3;
                                handler.sendMessage(message);
                            }
                        }
                    }
                } else {
                    if (!is_kai_shen || list_pingguwei_shenhe.size() == 0) {
                        Message message = new Message();
                        message.arg1 = 3;
                        handler.sendMessage(message);
                    }
                }
            } else {
                ll_wurenwu.setVisibility(View.VISIBLE);
                Message message = new Message();
                message.arg1 = 3;
                handler.sendMessage(message);
            }

            // Reminder rows are stripped only under "0", after counting, so a pushed type-2 task
            // raises the 提醒 count without adding a visible row.
            if (adapter != null) {
                if ("0".equals(request_tasktype)) {
                    datas_linshi.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getTask_type() != 2) {
                            datas_linshi.add(datas.get(i));
                        }
                    }
                    datas.clear();
                    datas.addAll(datas_linshi);
                }
                Log.e("TAG", "看看是否刷新数据————————————————————————");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. Work is chosen by arg1: 1 reloads the full list, 2 starts the alert, 3 stops it, 4
     * re-enables the ListView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                request_tasktype = "0";
                initHttp();
            } else if (msg.arg1 == 2) {
                //开始播放音乐同时震动
                Log.e("TAG", "启动音乐");
                // Any existing player is released before a new one is made, so at most one looping
                // sound plays at a time.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // setLooping keeps the sound going until message 3, cleckItem or another message 2
                // releases the player.
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.renwutixing_kaiguan);
                mediaPlayer.setLooping(true);
                Log.e("TAG", "启动");
                mediaPlayer.start();
                Log.e("TAG", "启动震动");
                vibrator = null;
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // In the vibrate(long[], int) API the entries alternate between pause and vibrate
                // durations in milliseconds. So 32 entries of 2000 give 16 rounds of a 2 s pause
                // followed by a 2 s buzz, about 64 s in all. The repeat index −1 plays the pattern
                // once, unlike the looping sound.
                vibrator.vibrate(new long[]{2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000,
                        2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000,
                        2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000}, -1);
            } else if (msg.arg1 == 3) {
                // stop is called only while the player is playing, but release and the null reset
                // always happen. If nothing is active, this message only logs.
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
                // Paired with the 1000 ms delayed message sent by cleckItem after a row tap.
                view1.setClickable(true);
                view1.setEnabled(true);
            }
        }
    };

    //接收心电推送信息,内部类接收信息并解析
    class XinDianXiaoXiReceiver extends BroadcastReceiver {
        /**
         * Accepts only intents whose "xindiantu" extra equals "xindiantu". Payload type is chosen
         * by substring: add_e_task or add_c_task means add, reduce_e_task or reduce_c_task means
         * remove. Because of the else-if, add wins when a payload contains both. An empty or null
         * payload, or one with neither marker, changes no rows.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "xindiantu".equals(intent.getStringExtra("xindiantu"))) {
                String s1_json = intent.getStringExtra("s1_json");
                if (!TextUtils.isEmpty(s1_json)) {
                    if (s1_json.contains("add_e_task") || s1_json.contains("add_c_task")) {
                        setData(s1_json, 1);
                    } else if (s1_json.contains("reduce_e_task") || s1_json.contains("reduce_c_task")) {
                        setData(s1_json, 2);
                    }
                }
                Log.e("TAG", "收到推送消息:" + s1_json + "");
                // The reset comes after setData, so setData worked with the previous filter. No
                // reload follows, so the tab strip changes only at the next load or push.
                request_tasktype = "0";
            }
        }
    }


    /**
     * Draws datas directly. getItemId is just the position, and counts change only when
     * notifyDataSetChanged is called after datas is edited.
     */
    class MyJudgeTaskFragmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        /**
         * The position is used as the id, so an id does not follow a task when rows are added or
         * removed.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Row views are reused through the ViewHolder stored in the tag. A recycled row may carry
         * another type's visibility, so each of the five task-type branches sets the visibility of
         * type, tv_come_from, task_type, view_user and view_content again.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            final RenWuListBean.DataBean dataBean = datas.get(i);
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_renwu_new, null);
                viewHolder.type = (TextView) view.findViewById(R.id.type);
                viewHolder.user = (TextView) view.findViewById(R.id.user);
                viewHolder.content = (TextView) view.findViewById(R.id.content);
                viewHolder.tv_come_from = (TextView) view.findViewById(R.id.tv_come_from);
                viewHolder.tv_task_type = (TextView) view.findViewById(R.id.tv_task_type);
                viewHolder.task_type = (ImageView) view.findViewById(R.id.task_type);
                viewHolder.iv_jinji = (ImageView) view.findViewById(R.id.iv_jinji);
                viewHolder.view_line = (View) view.findViewById(R.id.view_line);
                viewHolder.view_user = (View) view.findViewById(R.id.view_user);
                viewHolder.view_content = (View) view.findViewById(R.id.view_content);
                viewHolder.tv_task_level = (TextView) view.findViewById(R.id.tv_task_level);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The divider under the last row is hidden. Rows are reused, so every other row sets
            // it visible again.
            if (i == datas.size() - 1) {
                viewHolder.view_line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.view_line.setVisibility(View.VISIBLE);
            }
            // Sex "1" maps to 男 and "2" to 女; anything else leaves it empty. An age of 0 omits the
            // age, so sex "1" gives the name followed by （男）, while age 35 gives （男，35岁）.
            String sex = "";
            if ("1".equals(dataBean.getSex())) {
                sex = "男";
            } else if ("2".equals(dataBean.getSex())) {
                sex = "女";
            }
            if (dataBean.getAge() == 0) {
                viewHolder.user.setText(dataBean.getName() + "（" + sex + "）");
            } else {
                viewHolder.user.setText(dataBean.getName() + "（" + sex + "，" + dataBean.getAge() + "岁）");
            }
            // Types 7 and 12 show request_time as 上传时间; all other types show diag_time as 评估时间.
            // Rows with status "2" overwrite this line with the receive time in the branches
            // below.
            if (dataBean.getTask_type() == 7 || dataBean.getTask_type() == 12) {
                viewHolder.content.setText("上传时间：" + dataBean.getRequest_time());
            } else {
                viewHolder.content.setText("评估时间：" + dataBean.getDiag_time());
            }
            // Both empty and null fall back to 未知. The empty check comes first, but
            // "".equals(null) is false, so a null name reaches the null test without throwing.
            if (!"".equals(dataBean.getApp_name()) && dataBean.getApp_name() != null) {
                viewHolder.tv_come_from.setText("【来源：" + dataBean.getApp_name() + "】");
            } else {
                viewHolder.tv_come_from.setText("【来源：未知】");
            }
            // Status "0" gets the orange bg_orange_weidu badge and "2" gets bg_login. For status
            // "2" the source line is replaced by the receiver's name and the time line by the
            // receive time.
            final String status = dataBean.getTask_status();
            if (7 == dataBean.getTask_type()) {
                viewHolder.tv_task_type.setText("心电评估");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_xdpg);
                if ("0".equals(status)) {
                    viewHolder.type.setText("未接单");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if ("2".equals(status)) {
                    viewHolder.type.setText("评估中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_login);
                    viewHolder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("评估接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (10 == dataBean.getTask_type()) {
                viewHolder.tv_task_type.setText("心电审核");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                if ("0".equals(status)) {
                    viewHolder.type.setText("已评估");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if ("2".equals(status)) {
                    viewHolder.type.setText("审核中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_login);
                    viewHolder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("审核接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (11 == dataBean.getTask_type()) {
                viewHolder.tv_task_type.setText("紧急心电审核");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                if ("0".equals(status)) {
                    viewHolder.type.setText("已评估");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if ("2".equals(status)) {
                    viewHolder.type.setText("审核中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_login);
                    viewHolder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("审核接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (12 == dataBean.getTask_type()) {
                viewHolder.tv_task_type.setText("复核AI");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_fhai1);
                if ("0".equals(status)) {
                    viewHolder.type.setText("待复核");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if ("2".equals(status)) {
                    viewHolder.type.setText("复核中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_login);
                    viewHolder.tv_come_from.setText("【复核：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("复核接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (2 == dataBean.getTask_type()) {
                // Reminder rows reuse the 审核 label and icon but hide the icon, the status badge,
                // the source line and the two spacer views, so only the name, time and label text
                // stay visible.
                viewHolder.tv_task_type.setText("心电审核");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                viewHolder.type.setVisibility(View.GONE);
                viewHolder.tv_come_from.setVisibility(View.GONE);
                viewHolder.task_type.setVisibility(View.GONE);
                viewHolder.view_user.setVisibility(View.GONE);
                viewHolder.view_content.setVisibility(View.GONE);
            }

            viewHolder.tv_task_type.getPaint().setFakeBoldText(true);

            // The alarm animation is loaded into every row, but it is visible only for type 11
            // (紧急审核).
            Glide.with(getActivity()).load(R.drawable.jingbao).into(viewHolder.iv_jinji);
            if (11 == dataBean.getTask_type()) {
                viewHolder.iv_jinji.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_jinji.setVisibility(View.GONE);
            }

            //显示紧急度
            if (!TextUtils.isEmpty(dataBean.getTask_level())) {
                viewHolder.tv_task_level.setVisibility(View.VISIBLE);
                viewHolder.tv_task_level.setText(dataBean.getTask_level());
            } else {
                viewHolder.tv_task_level.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Holds the row's child views, found once when the row is inflated, so rebinding does not
         * look them up again.
         */
        class ViewHolder {
            TextView type;
            TextView content;
            TextView user;
            TextView tv_come_from;
            TextView tv_task_type;
            ImageView task_type;
            ImageView iv_jinji;
            TextView tv_task_level;
            View view_line;
            View view_user;
            View view_content;
        }
    }

    /**
     * One filter tab: its label, the count shown in parentheses, and the type string copied into
     * request_tasktype when tapped ("0" for 全部, otherwise the task type as text).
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


    /**
     * Only the change to visible is handled. initAllDatas then re-reads both switches, rebinds
     * listeners, replaces the adapter and reloads with the current filter. Hiding the fragment
     * does nothing here, so the alert keeps playing while it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initAllDatas();
        }
    }


}
