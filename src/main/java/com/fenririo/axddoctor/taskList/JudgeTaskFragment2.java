/*
 * Shows the user's ECG task list with per-type filter tabs and keeps it current through 30-second
 * polling, pull-to-refresh and socket messages delivered by broadcast. It also loops an alert
 * sound with vibration while tasks not yet in status "2" exist in a group whose reminder switch is
 * on. initHttp fetches the list for the filter in request_tasktype, rebuilds tab counts when the
 * all filter "0" is active, and posts the start (arg1 2) or stop (arg1 3) message to handler.
 * Pushes pass through handleSocketPush to insertTaskItem, removeTaskItem or updateTaskItem, which
 * edit datas and the TaskTabBean counters in place and then redraw tabs and list. Opening a task
 * stops polling, the receiver and the alert, and onActivityResult starts them again.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import com.fenririo.axddoctor.bean.TaskAddBean;
import com.fenririo.axddoctor.bean.TaskRemoveBean;
import com.fenririo.axddoctor.bean.TaskUpdateBean;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.network.ProjectUtil;
import com.fenririo.axddoctor.utils.permissions_utils.XPermissionFragment;
import com.fenririo.axddoctor.utils.saveUtils.SPutils;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;
import com.fenririo.axddoctor.utils.tools.InterceptRelayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeTaskFragment2 extends XPermissionFragment {
    /**
     * Root layout from onCreateView; initAllDatas and onResume look up their views through it, so
     * they must run after onCreateView.
     */
    private View view;
    private SwipeRefreshLayout srl;
    /**
     * The adapter reads the datas field directly, so assigning or editing datas and then calling
     * notifyDataSetChanged is how the list changes.
     */
    public MyJudgeTaskFragmentAdapter adapter;
    /**
     * Filter sent to the server as task_type: "0" means all tasks, any other value is one task
     * type as a string ("2", "7", "10", "11" or "12"). It also decides whether initHttp rebuilds
     * the tabs and where pushed tasks are inserted, and many paths reset it to "0" before
     * refetching.
     */
    public String request_tasktype = "0";
    /**
     * Tab strip model. Index 0 is the total tabBean and the rest are per-type beans; the entries
     * line up one-to-one with the child views of ll_shaixuan.
     */
    private List<TaskTabBean> taskTabdatas = new ArrayList<>();
    /**
     * One counter bean per task type, reused across refreshes. Because the same object sits in
     * taskTabdatas, push handlers can change a count through these fields without searching the
     * list.
     */
    TaskTabBean tabBean7 = new TaskTabBean();
    TaskTabBean tabBean10 = new TaskTabBean();
    TaskTabBean tabBean11 = new TaskTabBean();
    TaskTabBean tabBean12 = new TaskTabBean();
    TaskTabBean tabBean2 = new TaskTabBean();
    /**
     * The "全部" tab. Its count leaves out type 2 tasks because those are removed from the all view.
     */
    private TaskTabBean tabBean = new TaskTabBean();
    private TextView fragment_titlename;
    /**
     * Tasks currently shown. A successful initHttp replaces it and the push handlers edit it in
     * place. onDestroy sets it to null, and onResponse checks for null so that late replies are
     * ignored.
     */
    private List<RenWuListBean.DataBean> datas = new ArrayList<>();
    /**
     * Scratch list used to drop type 2 entries from the all view without replacing the datas
     * object.
     */
    private List<RenWuListBean.DataBean> datas_linshi = new ArrayList<>();
    private ImageView iv_kaiguan_shen, iv_kaiguan_ping;
    private LinearLayout ll_kaiguan_shen, ll_kaiguan_ping;
    private ImageView mImgEmpty;
    /**
     * Polling timer. It is cancelled and set to null whenever polling stops, because a cancelled
     * java.util.Timer cannot schedule again, and it is recreated on demand before scheduling.
     */
    private Timer timer = null;
    private RelativeLayout rootView;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    /**
     * Receiver for pushed task messages, registered in onCreateView. cleckItem unregisters it
     * while a task screen is open and onActivityResult registers it again.
     */
    private XinDianXiaoXiReceiver xindianReceiver;

    private InterceptRelayout interceptRelayout;
    private static final int GETMES_TOUPDATE = 0;
    private RequestTimerTask requestTimerTask;
    /**
     * Task id taken from the most recent receive push. insertTaskItem drops an add push for that
     * same id when a different type filter is active.
     */
    private String last_update_taskId;

    /**
     * Message codes in arg1: 1 refreshes the full list (sent by the timer), 2 starts the looping
     * sound and vibration, and 3 stops both. Any other value is ignored. The handler is bound to
     * the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timer tick: go back to the all filter and refetch so that the tabs and the alert
            // decision are recomputed.
            if (msg.arg1 == 1) {
                request_tasktype = "0";
                initHttp();
            } else if (msg.arg1 == 2) {
                Log.e("TAG", "启动音乐");
                // This only makes sure an instance exists for the reset and release below; the
                // player that actually sounds is the one built from the raw resource a few steps
                // down, so each start plays from the beginning.
                if (mediaPlayer == null) {
                    releaseMediaPlayer();
                    mediaPlayer = new MediaPlayer();
                }

                Log.d("TAGBUG", "msg2启动:" + mediaPlayer);
                try {
                    mediaPlayer.reset();
                    Log.d("TAGBUG", "msg21:" + mediaPlayer);
                    mediaPlayer.release();
                    // MediaPlayer.create returns an already prepared player, so start can follow
                    // at once. Looping keeps the sound going until message 3 releases it. If
                    // create returns null, the next call throws, the catch swallows the exception,
                    // and only the vibration runs.
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.renwutixing_kaiguan);
                    mediaPlayer.setLooping(true);
                    Log.e("TAG", "启动");
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("TAG", "启动震动");
                vibrator = null;
                // A new Vibrator handle is fetched on every start, and message 3 uses it to
                // cancel.
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // The pattern alternates wait and vibrate durations in milliseconds, starting
                    // with a wait: nine 2000 ms segments and a final 50 ms give 9 × 2000 + 50 =
                    // 18050 ms, played once.
                    long[] vibrationPattern = {2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 50};
                    vibrator.vibrate(vibrationPattern, -1); // -1不重复，非-1为从pattern的指定下标开始重复
                }
            } else if (msg.arg1 == 3) {
                Log.d("TAGBUG", "mediaPlayerState开关:" + mediaPlayer);
                releaseMediaPlayer();
                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
                Log.e("TAG", "关闭");
            }
        }
    };


    private ListView view1;

    private RelativeLayout rl_tab_top;
    private View view_tab_top;
    /**
     * Modal loading dialog. It cannot be cancelled, so every request callback that shows it also
     * has to dismiss it.
     */
    private Dialog loadDialog;
    /**
     * initHttp shows the loading dialog only while this flag is true, whereas recoveryEcg shows it
     * regardless of the flag.
     */
    public boolean is_show_dialog;
    /**
     * Holds one inflated tab view per taskTabdatas entry, in the same order. The tab click
     * handlers walk both with a shared index.
     */
    private LinearLayout ll_shaixuan, ll_wurenwu;
    /**
     * Horizontal scroller around the tabs; pull-to-refresh scrolls it back to the start.
     */
    private HorizontalScrollView hs_view;

    /**
     * Builds the loading dialog with an animated image loaded through Glide. Touching outside or
     * pressing back cannot close it, so it stays until a callback dismisses it.
     */
    private void initDialog() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.loadingss, null);
        ImageView gifView = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(getActivity()).load(R.drawable.ys).into(gifView);
        loadDialog = new Dialog(getActivity(), R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(false);
        loadDialog.setContentView(view);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root does not take layout parameters
        // from the container.
        view = inflater.inflate(R.layout.activity_fragment_judgetask_new, null);

        xindianReceiver = new XinDianXiaoXiReceiver();
        IntentFilter intentFilter = new IntentFilter("xindiantu");
        // The action "xindiantu" matches what XinDianXiaoXiReceiver checks again in its extras.
        registerOwnReceiver(xindianReceiver, intentFilter);

        initDialog();
        return view;
    }


    /**
     * Stops the player if it is playing, releases it and sets the field to null. Elsewhere,
     * mediaPlayer == null means no alert sound exists.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release(); // 释放资源 回收内存。
            mediaPlayer = null;
        }
    }

    /**
     * Starts polling, with the first tick after 30 s and one every 30 s after that, whatever the
     * switch states are. It then binds views and makes the first fetch through initAllDatas.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestTimerTask = new RequestTimerTask();
        if (timer == null) {
            timer = new Timer(true);
        }
        if (requestTimerTask == null) {
            requestTimerTask = new RequestTimerTask();
        }
        timer.schedule(requestTimerTask, 30000L, 30000L);

        initAllDatas();
    }

    /**
     * Schedules polling only when both reminder switches are off. The toggle listeners call this
     * before they set their own flag, so it runs exactly when the first switch is turned on.
     * Example: both are off, the user turns on 审核, this sees false/false and schedules. If 评估 was
     * already on, the running timer is left alone. Any old task is cancelled first because a
     * TimerTask can be scheduled only once.
     */
    private void startTimer() {
        if (!is_kai_shen && !is_kai_ping) {
            if (timer == null) {
                timer = new Timer(true);
            }
            if (requestTimerTask != null) {
                requestTimerTask.cancel();
                requestTimerTask = null;
            }
            if (requestTimerTask == null) {
                requestTimerTask = new RequestTimerTask();
            }
            timer.schedule(requestTimerTask, 30000L, 30000L);
        }

    }

    /**
     * Reminder switches, persisted under the same key names. In initHttp, shen covers types 10, 11
     * and 2 and ping covers types 7 and 12.
     */
    private boolean is_kai_shen = false;
    private boolean is_kai_ping = false;

    /**
     * Binds views, restores both switch states and their icons from SPutils, wires the listeners
     * and makes the first fetch. onHiddenChanged calls it again, which rebinds everything and
     * creates a new adapter.
     */
    private void initAllDatas() {
        ll_kaiguan_shen = view.findViewById(R.id.ll_kaiguan_shen);
        ll_kaiguan_ping = view.findViewById(R.id.ll_kaiguan_ping);
        iv_kaiguan_shen = view.findViewById(R.id.iv_kaiguan_shen);
        iv_kaiguan_ping = view.findViewById(R.id.iv_kaiguan_ping);
        rootView = view.findViewById(R.id.rootView);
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

        fragment_titlename = view.findViewById(R.id.fragment_titlename);

        fragment_titlename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ll_shaixuan = view.findViewById(R.id.ll_shaixuan);
        rl_tab_top = view.findViewById(R.id.rl_tab_top);
        view_tab_top = view.findViewById(R.id.view_tab_top);
        hs_view = view.findViewById(R.id.hs_view);

        // A new adapter is set on each call; the empty-list image appears whenever datas has no
        // entries.
        adapter = new MyJudgeTaskFragmentAdapter();
        mImgEmpty = view.findViewById(R.id.img_empty_list);
        view1 = view.findViewById(R.id.listview);
        view1.setAdapter(adapter);
        view1.setEmptyView(mImgEmpty);

        // Review reminder toggle. Turning it off cancels polling only if the 评估 switch is also
        // off, so polling continues while either switch is on. Both branches refetch the all list
        // so that initHttp decides again whether the alert should sound.
        ll_kaiguan_shen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks rejected by the shared fast-click check do nothing, so a double tap does
                // not toggle twice.
                if (CleckFastUtils.isNotFastClick()) {
                    if (is_kai_shen) {
                        iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
                        Toast.makeText(getActivity(), "审核任务声音提醒已关闭", Toast.LENGTH_SHORT).show();

                        if (timer != null && !is_kai_ping) {
                            timer.cancel();
                            timer = null;
                        }
                        is_kai_shen = false;
                        SPutils.saveBoolean(getActivity(), "is_kai_shen", is_kai_shen);
                        request_tasktype = "0";
                        initHttp();
                    } else {
                        iv_kaiguan_shen.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
                        Toast.makeText(getActivity(), "审核任务声音提醒已打开", Toast.LENGTH_SHORT).show();
                        //开启计时器
                        startTimer();

                        is_kai_shen = true;
                        SPutils.saveBoolean(getActivity(), "is_kai_shen", is_kai_shen);
                        request_tasktype = "0";
                        initHttp();
                    }

                }

            }
        });

        // Assessment reminder toggle. It mirrors the review toggle, with the roles of the two
        // flags swapped.
        ll_kaiguan_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CleckFastUtils.isNotFastClick()) {
                    if (is_kai_ping) {
                        iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg_guan);
                        Toast.makeText(getActivity(), "评估任务声音提醒已关闭", Toast.LENGTH_SHORT).show();

                        if (timer != null && !is_kai_shen) {
                            timer.cancel();
                            timer = null;
                        }
                        is_kai_ping = false;
                        SPutils.saveBoolean(getActivity(), "is_kai_ping", is_kai_ping);
                        request_tasktype = "0";
                        initHttp();
                    } else {
                        iv_kaiguan_ping.setBackgroundResource(R.mipmap.icon_quanbu_axd_kg);
                        Toast.makeText(getActivity(), "评估任务声音提醒已打开", Toast.LENGTH_SHORT).show();
                        //开启计时器
                        startTimer();

                        is_kai_ping = true;
                        SPutils.saveBoolean(getActivity(), "is_kai_ping", is_kai_ping);
                        request_tasktype = "0";
                        initHttp();
                    }

                }

            }
        });

        // Item clicks use the same fast-click check before opening the task screen.
        view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (CleckFastUtils.isNotFastClick()) {
                    cleckItem(position);
                }
            }
        });

        initHttp();

    }

    /**
     * Before opening a task screen, this marks the fragment paused, stops polling, unregisters the
     * receiver and silences the alert, so nothing changes datas underneath the open screen.
     * onActivityResult reverses these steps. is_pause also tells onDestroy that the receiver is
     * already unregistered.
     */
    private void cleckItem(int position) {
        is_pause = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (xindianReceiver != null) {
            getActivity().unregisterReceiver(xindianReceiver);
        }

        releaseMediaPlayer();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        // Types 7, 10, 11 and 12 open QingDanActivity with task_id, task_type and ecg_id_new as
        // strings. Type 2 opens OverTimeRemindActivity without a type. Request code 200 is the one
        // onActivityResult treats as a task screen returning.
        int task_type = (datas.get(position).getTask_type());
        if (7 == task_type) { //心电评价
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", "" + datas.get(position).getTask_id());
            intent.putExtra("task_type", "" + datas.get(position).getTask_type());
            intent.putExtra("ecg_id_new", "" + datas.get(position).getEcg_id());
            startActivityForResult(intent, 200);
        } else if (10 == task_type) { //心电审核
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", "" + datas.get(position).getTask_id());
            intent.putExtra("task_type", "" + datas.get(position).getTask_type());
            intent.putExtra("ecg_id_new", "" + datas.get(position).getEcg_id());
            startActivityForResult(intent, 200);
        } else if (11 == task_type) { //心电审核
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", "" + datas.get(position).getTask_id());
            intent.putExtra("task_type", "" + datas.get(position).getTask_type());
            intent.putExtra("ecg_id_new", "" + datas.get(position).getEcg_id());
            startActivityForResult(intent, 200);
        } else if (12 == task_type) { //心电复核AI
            Intent intent = new Intent(getActivity(), QingDanActivity.class);
            intent.putExtra("task_id", "" + datas.get(position).getTask_id());
            intent.putExtra("task_type", "" + datas.get(position).getTask_type());
            intent.putExtra("ecg_id_new", "" + datas.get(position).getEcg_id());
            startActivityForResult(intent, 200);
        } else if (2 == task_type) { //超时提醒
            Intent intent = new Intent(getActivity(), OverTimeRemindActivity.class);
            intent.putExtra("task_id", "" + datas.get(position).getTask_id());
            intent.putExtra("ecg_id_new", "" + datas.get(position).getEcg_id());
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Posts method aidoctor.ecg_recovery with the user token and the ECG id. The loading dialog is
     * shown for the duration of the request. A true status refetches the list; otherwise the
     * server's msg is shown as a toast.
     */
    private void recoveryEcg(final int ecg_id) {
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("ecg_id", "" + ecg_id)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read here as a string, and onResponse receives that string
                        // as its Object argument.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }

                        // Fragment.getResources throws when the fragment is not attached, so the
                        // toast is skipped once the fragment has been detached.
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
                    public void onResponse(Object object, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }

                        String result = object.toString();
                        Log.e("TAG", "重置心电任务返回" + result);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // optBoolean yields false when status is missing, so a reply without
                            // it is handled as a failure.
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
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
     * Polling always restarts here, whatever the result code. The list is refetched at once only
     * for request codes 453 or 200 with RESULT_OK; otherwise the next timer tick, 30 s later,
     * refreshes it. The receiver is registered again 500 ms later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        is_pause = false;
        if (timer == null) {
            timer = new Timer(true);
        }
        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            requestTimerTask = null;
        }
        if (requestTimerTask == null) {
            requestTimerTask = new RequestTimerTask();
        }
        timer.schedule(requestTimerTask, 30000L, 30000L);

        String task_type = request_tasktype;
        // Resetting to the all filter means the refetch, and every later timer tick, show every
        // task type.
        request_tasktype = "0";

        if (requestCode == 453 && resultCode == getActivity().RESULT_OK) {
            initHttp();
        }  else if (requestCode == 200 && resultCode == getActivity().RESULT_OK) { //心电任务
            initHttp();
        }

        Handler handler = new Handler();
        // Registers the receiver that cleckItem unregistered, with the same "xindiantu" filter,
        // after a 500 ms delay on a fresh main-looper-independent Handler created on this thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (xindianReceiver != null) {
                    IntentFilter intentFilter = new IntentFilter("xindiantu");
                    registerOwnReceiver(xindianReceiver, intentFilter);

                }
            }
        }, 500);

    }

    /**
     * 背景透明度
     */
    private void lightoff() {
        // Dims the whole activity window to 30 % opacity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 背景恢复
     **/
    private void lighton() {
        // Restores full window opacity after lightoff.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * True from opening a task until onActivityResult runs; onDestroy uses it to avoid
     * unregistering the receiver a second time.
     */
    private boolean is_pause = false;

    /**
     * Clears and nulls both lists (a null datas makes any late onResponse return early), cancels
     * polling, and unregisters the receiver unless a task screen already did. An
     * IllegalArgumentException from a receiver that is not registered is caught. The stop message
     * is queued, so it runs after onDestroy returns.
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (requestTimerTask != null) {
            requestTimerTask.cancel();
            requestTimerTask = null;
        }

        if (!is_pause) {
            if (xindianReceiver != null) {
                try {
                    getActivity().unregisterReceiver(xindianReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
        Message msg = new Message();
        msg.arg1 = 3;
        handler.sendMessage(msg);
        super.onDestroy();
    }

    /**
     * srl is looked up again on every resume and its listener replaced. A pull forces the spinner
     * on, scrolls the tabs to the start, resets the filter to all and refetches; both request
     * callbacks turn the spinner off.
     */
    @Override
    public void onResume() {
        super.onResume();

        srl = view.findViewById(R.id.srl);
        //设置进度条的颜色变化，最多可以设置4种颜色
        srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //下拉刷新监听
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//刷新动作
                if (!srl.isRefreshing()) {
                    srl.setRefreshing(true);
                }
                hs_view.smoothScrollTo(0, 0);
                request_tasktype = "0";
                initHttp();
            }
        });

    }

    /**
     * 获取信息
     */
    public void initHttp() {
        // Posts method aidoctor.task_list with the user token and the current filter. On success,
        // datas is replaced, the tabs are rebuilt in the all view, the alert is started or
        // stopped, and the adapter is refreshed.
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.task_list")
                .addParams("user_id", IpAddressUtils.getToken(getActivity()))
                .addParams("task_type", request_tasktype)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        // The list was disabled in onBefore, so it must be enabled again on
                        // failure as well.
                        view1.setClickable(true);
                        view1.setEnabled(true);
                        if (srl != null && srl.isRefreshing()) {
                            srl.setRefreshing(false);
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
                        // The list is disabled while the request runs, so no item can be clicked
                        // while datas is about to be replaced.
                        view1.setClickable(false);
                        view1.setEnabled(false);
                        if (loadDialog != null && !loadDialog.isShowing() && is_show_dialog) {
                            loadDialog.show();
                        }
                    }

                    @Override
                    public void onResponse(Object object, int id) {
                        // datas is null only after onDestroy, so a reply arriving after
                        // destruction is dropped.
                        if (datas == null) {
                            return;
                        }

                        String result = object.toString();
                        if (srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }


                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            String msgStr = jsonObject.optString("msg");

                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                datas.clear();
                                /**
                                 * 解析任务
                                 */
                                RenWuListBean renWuBean = new Gson().fromJson(result, RenWuListBean.class);
                                // datas now refers to the parsed list. The adapter reads the
                                // field, so it sees this list on its next notify.
                                datas = renWuBean.getData();
                                Log.d("JudgeTask", "initHttps: ");

                                // The tabs are rebuilt only under the all filter. Every counter is
                                // zeroed and recounted, and each non-empty tab is added in the
                                // fixed order 紧急审核, 审核, 评估, 复核AI, 提醒, with the total inserted at
                                // index 0. Example: three type 10, one type 7 and two type 2 tasks
                                // give [全部(4), 审核(3), 评估(1), 提醒(2)].
                                if ("0".equals(request_tasktype)) {
                                    fragment_titlename.setText("全部");
                                    taskTabdatas.clear();
                                    tabBean7.setTask_num(0);
                                    tabBean10.setTask_num(0);
                                    tabBean11.setTask_num(0);
                                    tabBean12.setTask_num(0);
                                    tabBean2.setTask_num(0);

                                    for (int i = 0; i < datas.size(); i++) {
                                        if (2 == (datas.get(i).getTask_type())) { //提醒
                                            tabBean2.setTask_name("提醒");
                                            tabBean2.setTask_type("" + datas.get(i).getTask_type());
                                            tabBean2.setTask_num(tabBean2.getTask_num() + 1);
                                        }
                                        if (7 == (datas.get(i).getTask_type())) { //评估
                                            tabBean7.setTask_name("评估");
                                            tabBean7.setTask_type("" + datas.get(i).getTask_type());
                                            tabBean7.setTask_num(tabBean7.getTask_num() + 1);
                                        }
                                        if (10 == (datas.get(i).getTask_type())) { //审核
                                            tabBean10.setTask_name("审核");
                                            tabBean10.setTask_type("" + datas.get(i).getTask_type());
                                            tabBean10.setTask_num(tabBean10.getTask_num() + 1);
                                        }
                                        if (11 == (datas.get(i).getTask_type())) { //紧急审核
                                            tabBean11.setTask_name("紧急审核");
                                            tabBean11.setTask_type("" + datas.get(i).getTask_type());
                                            tabBean11.setTask_num(tabBean11.getTask_num() + 1);
                                        }
                                        if (12 == (datas.get(i).getTask_type())) { //复核AI
                                            tabBean12.setTask_name("复核AI");
                                            tabBean12.setTask_type("" + datas.get(i).getTask_type());
                                            tabBean12.setTask_num(tabBean12.getTask_num() + 1);
                                        }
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
                                    tabBean.setTask_name("全部");
                                    // The total subtracts type 2 tasks because they are filtered
                                    // out of the all list further down. In the example, 6 − 2 = 4.
                                    tabBean.setTask_num((datas.size() - tabBean2.getTask_num()));
                                    tabBean.setTask_type("0");
                                    taskTabdatas.add(0, tabBean);

                                    // Tab views are recreated from scratch. The first one, the
                                    // total, is highlighted because the filter is "0" here.
                                    ll_shaixuan.removeAllViews();
                                    for (int i = 0; i < taskTabdatas.size(); i++) {
                                        View view = getActivity().getLayoutInflater().inflate(R.layout.item_task_list_select, null);
                                        TextView tv_select_name = view.findViewById(R.id.tv_select_name);
                                        View view_select_line = view.findViewById(R.id.view_select_line);

                                        tv_select_name.setText(taskTabdatas.get(i).getTask_name() + "(" + taskTabdatas.get(i).getTask_num() + ")");
                                        if (i == 0) {
                                            tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                            view_select_line.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_select_name.setTextColor(Color.parseColor("#717171"));
                                            view_select_line.setVisibility(View.INVISIBLE);
                                        }
                                        // A copy of the loop index is captured so that each click
                                        // handler knows its own tab.
                                        int finalI = i;
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (CleckFastUtils.isNotFastClick()) {

                                                    // Greys out every tab. The index j walks ll_shaixuan
                                                    // children and taskTabdatas together, which relies
                                                    // on both having the same size.
                                                    for (int j = 0; j < taskTabdatas.size(); j++) {
                                                        Log.e("TAG", "点击的position是：" + finalI);
                                                        TextView tv_select_name = ll_shaixuan.getChildAt(j).findViewById(R.id.tv_select_name);
                                                        tv_select_name.setTextColor(Color.parseColor("#717171"));
                                                        View view_select_line = ll_shaixuan.getChildAt(j).findViewById(R.id.view_select_line);
                                                        view_select_line.setVisibility(View.INVISIBLE);
                                                    }

                                                    // The views highlighted here are this tab's own,
                                                    // captured when it was inflated, so only the clicked
                                                    // tab turns blue and the title takes its name.
                                                    for (int k = 0; k < taskTabdatas.size(); k++) {
                                                        Log.e("TAG", "点击的position是：" + finalI);
                                                        if (finalI == k) {
                                                            view_select_line.setVisibility(View.VISIBLE);
                                                            tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                                            fragment_titlename.setText(taskTabdatas.get(k).getTask_name());
                                                        }
                                                    }


                                                    // Switching to a type filter and refetching. Because
                                                    // the filter is no longer "0", that refetch does not
                                                    // rebuild the tabs, so this highlight stays.
                                                    request_tasktype = taskTabdatas.get(finalI).getTask_type();
                                                    Log.d("onclick", "onClick: " + request_tasktype);
                                                    initHttp();
                                                }

                                            }
                                        });
                                        ll_shaixuan.addView(view);
                                    }
                                    // The tab header is shown only while the list has entries.
                                    if (datas.size() > 0) {
                                        rl_tab_top.setVisibility(View.VISIBLE);
                                        view_tab_top.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_tab_top.setVisibility(View.GONE);
                                        view_tab_top.setVisibility(View.GONE);
                                    }

                                }


                                // Tasks not in status "2" are sorted into the assessment group
                                // (types 7, 12) and the review group (types 10, 11, 2). Only the
                                // list sizes are used, and each entry is just "0". Under a type
                                // filter, datas holds that type alone, so only that group can be
                                // non-empty.
                                List<String> shenheTaskList = new ArrayList<>();
                                List<String> pinggulList = new ArrayList<>();
                                shenheTaskList.clear();
                                pinggulList.clear();

                                String task_status;
                                int task_type1;
                                for (int i = 0; i < datas.size(); i++) {
                                    task_status = datas.get(i).getTask_status();
                                    task_type1 = datas.get(i).getTask_type();
                                    if (!"2".equals(task_status)) { //未处理的
                                        if (7 == task_type1 || 12 == task_type1) { //7心电评价 12:复核AI
                                            pinggulList.add("0");
                                        } else if (10 == task_type1 || 11 == task_type1 || 2 == task_type1) { //审核、紧急审核、提醒
                                            shenheTaskList.add("0");
                                        }

                                    }
                                }

                                // An empty list stops the alert. Otherwise the review group starts
                                // the alert when shen is on, or stops it unless ping is on with
                                // assessment tasks waiting. The assessment group then plays the
                                // alert when ping is on, unless review already started it.
                                // Example: shen off, ping on, one waiting type 7 and two waiting
                                // type 10 tasks: no stop from the review step, then
                                // playMediaPlayer from the assessment step.
                                if (datas.size() <= 0) {
                                    Message msg = new Message();
                                    msg.arg1 = 3;
                                    handler.sendMessage(msg);
                                } else {
                                    if (shenheTaskList.size() > 0) { //审核
                                        if (is_kai_shen) {
                                            // Message 2 rebuilds the player from the start, so it
                                            // is sent only when nothing is playing.
                                            if (mediaPlayer != null) {
                                                if (!mediaPlayer.isPlaying()) {
                                                    Message msg = new Message();
                                                    msg.arg1 = 2;
                                                    handler.sendMessage(msg);
                                                    Log.d("TAGBUG", "onResponseMediaNotNUll: ");
                                                }
                                            } else {
                                                Message msg = new Message();
                                                msg.arg1 = 2;
                                                handler.sendMessage(msg);
                                            }
                                        } else {
                                            if (!(is_kai_ping && pinggulList.size() != 0)) {
                                                Message msg = new Message();
                                                msg.arg1 = 3;
                                                handler.sendMessage(msg);
                                            }
                                        }

                                    } else { //无未处理的审核任务
                                        if (!(is_kai_ping && pinggulList.size() != 0)) {
                                            Message msg = Message.obtain();
                                            msg.arg1 = 3;
                                            handler.sendMessage(msg);
                                        }
                                    }

                                    if (pinggulList.size() > 0) { //评估
                                        // Review tasks with shen on have already decided the alert
                                        // above, so nothing is changed here.
                                        if (is_kai_shen && shenheTaskList.size() > 0) {

                                        } else {
                                            if (is_kai_ping) {
                                                playMediaPlayer();
                                            } else {
                                                if (!(is_kai_shen && shenheTaskList.size() != 0)) {
                                                    Message msg = new Message();
                                                    msg.arg1 = 3;
                                                    handler.sendMessage(msg);
                                                }
                                            }
                                        }

                                    } else { //无未处理的评估任务
                                        if (!(is_kai_shen && shenheTaskList.size() != 0)) {
                                            Message msg = new Message();
                                            msg.arg1 = 3;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }


                                if (adapter != null) {


                                    // In the all view, type 2 tasks are removed after counting, so
                                    // they appear only under their own 提醒 tab. The push handlers
                                    // then never find type 2 entries in datas under this filter.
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
                                    Log.e("TAG", "看看是否刷新数据——————————————————————————————");
                                    adapter.notifyDataSetChanged();
                                }


                            } else {
                                Toast.makeText(getActivity(), msgStr + "", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            view1.setClickable(true);
                            view1.setEnabled(true);
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                        }
                    }
                });
    }


    /**
     * A payload that passes ProjectUtil.isJsonValid is routed by its "type" field: the three add_
     * types to insertTaskItem, the three reduce_ types to removeTaskItem and the two receive_
     * types to updateTaskItem, each after parsing with Gson into the matching bean. An unknown or
     * missing type leaves i at −1, so nothing happens. Any exception, including a failed number
     * parse in the converters, is printed and the push is dropped.
     */
    private void handleSocketPush(String s) {
        JsonReader reader = new JsonReader(new StringReader(s));
        try {
            if (ProjectUtil.isJsonValid(reader)) {
                String type = new JSONObject(s).optString("type");
                Gson gson = new Gson();
                int i = -1;
                // optString returns "" for a missing key, so the string switch never receives null
                // here.
                switch (type) {
                    case "add_c_task":
                        i = 0;
                        break;
                    case "add_t_task":
                        i = 1;
                        break;
                    case "add_e_task":
                        i = 2;
                        break;
                    case "reduce_c_task":
                        i = 3;
                        break;
                    case "reduce_t_task":
                        i = 4;
                        break;
                    case "reduce_e_task":
                        i = 5;
                        break;
                    case "receive_c_task":
                        i = 6;
                        break;
                    case "receive_e_task":
                        i = 7;
                        break;
                }
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        TaskAddBean addBean = gson.fromJson(s, TaskAddBean.class);
                        insertTaskItem(addBean);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        TaskRemoveBean removeBean = gson.fromJson(s, TaskRemoveBean.class);
                        removeTaskItem(removeBean);
                        break;
                    case 6:
                    case 7:
                        TaskUpdateBean updateBean = gson.fromJson(s, TaskUpdateBean.class);
                        updateTaskItem(updateBean);
                        break;
                }
            } else {
                // 进行拆包处理，按换行逐条处理
                String page = ProjectUtil.handleStickPage(s);
                Log.d("junit", "onReceive stick: \n" + page);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < page.length(); i++) {
                    if (page.charAt(i) == '\n') {
                        handleSocketPush(stringBuilder.toString());
                        stringBuilder.setLength(0);
                    } else {
                        stringBuilder.append(page.charAt(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 在当前显示的list里面进行检索
     *
     * @param dataBean
     * @return
     */
    private int searchPositionInList(RenWuListBean.DataBean dataBean) {
        // Index of the first entry in datas with the same task_id, or −1. It uses List.indexOf, so
        // the match goes through String.equals.
        ArrayList<String> strings = new ArrayList<>();
        for (RenWuListBean.DataBean bean : datas) {
            strings.add(bean.getTask_id());
        }
        return strings.indexOf(dataBean.getTask_id());
    }

    /**
     * Index of the first entry of the same task type, or −1. insertTaskItem uses it to place a new
     * task ahead of the existing tasks of its type.
     */
    private int searchPosByTaskType(RenWuListBean.DataBean dataBean) {
        ArrayList<Integer> integers = new ArrayList<>();
        for (RenWuListBean.DataBean bean : datas) {
            integers.add(bean.getTask_type());
        }
        return integers.indexOf(dataBean.getTask_type());
    }

    /**
     * Position in taskTabdatas of the tab whose type string equals the argument, or −1 if that tab
     * has not been added.
     */
    private int searchPosInTab(String taskType) {
        int i = 0;
        for (TaskTabBean bean : taskTabdatas) {
            if (bean.task_type.equals(taskType)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    /**
     * Maps an add push into a list bean. Name, app name and hospital name are unicode-decoded.
     * Task type and age are parsed from strings, so a non-numeric value throws and
     * handleSocketPush drops the push.
     */
    private RenWuListBean.DataBean convertInsertData(TaskAddBean.Data dataBean) {

        RenWuListBean.DataBean retBean = new RenWuListBean.DataBean(dataBean.getTask_id(),
                dataBean.getEcg_id(), Integer.valueOf(dataBean.getTask_type()),
                StringUtils.unicodeDecode(dataBean.getName()),
                dataBean.getSex(),
                Integer.valueOf(dataBean.getAge()),
                dataBean.getTask_status(),
                dataBean.getReceive_doctor_id(),
                dataBean.getRequest_time(),
                dataBean.getReceive_time(),
                dataBean.getDiag_time(),
                StringUtils.unicodeDecode(dataBean.getApp_name()),
                dataBean.getReceive_name(),
                dataBean.getRecover_task(),
                dataBean.getTask_level(),
                StringUtils.unicodeDecode(dataBean.getHospital_name()));
        return retBean;

    }

    /**
     * Same mapping for a remove push; here the ECG id is parsed from a string, while the task type
     * already arrives as an int.
     */
    private RenWuListBean.DataBean convertRemoveData(TaskRemoveBean.Task_data task_data) {

        RenWuListBean.DataBean retBean = new RenWuListBean.DataBean(task_data.getTask_id(),
                Integer.parseInt(task_data.getEcg_id()),
                task_data.getTask_type(), StringUtils.unicodeDecode(task_data.getName()),
                task_data.getSex(),
                Integer.valueOf(task_data.getAge()),
                task_data.getTask_status(),
                task_data.getReceive_doctor_id(),
                task_data.getRequest_time(),
                task_data.getReceive_time(),
                task_data.getDiag_time(),
                StringUtils.unicodeDecode(task_data.getApp_name()),
                task_data.getReceive_name(),
                task_data.getRecover_task(),
                task_data.getTask_level(),
                StringUtils.unicodeDecode(task_data.getHospital_name()));
        return retBean;

    }

    /**
     * Same mapping for a receive push; here the ECG id, task type and age are all parsed from
     * strings.
     */
    private RenWuListBean.DataBean convertUpdateBean(TaskUpdateBean.Task_data task_data) {
        RenWuListBean.DataBean retBean = new RenWuListBean.DataBean(task_data.getTask_id(),
                Integer.parseInt(task_data.getEcg_id()),
                Integer.valueOf(task_data.getTask_type()),
                StringUtils.unicodeDecode(task_data.getName()),
                task_data.getSex(),
                Integer.valueOf(task_data.getAge()),
                task_data.getTask_status(),
                task_data.getReceive_doctor_id(),
                task_data.getRequest_time(),
                task_data.getReceive_time(),
                task_data.getDiag_time(),
                StringUtils.unicodeDecode(task_data.getApp_name()),
                task_data.getReceive_name(),
                task_data.getRecover_task(),
                task_data.getTask_level(),
                StringUtils.unicodeDecode(task_data.getHospital_name()));
        return retBean;
    }


    /**
     * Drops an echo of the last received task, then either replaces an existing row or bumps the
     * tab counters, inserts into datas according to the filter, and redraws tabs and list.
     */
    private void insertTaskItem(TaskAddBean addBean) {
        String type = addBean.getType();
        TaskAddBean.Data data = addBean.getData();
        RenWuListBean.DataBean dataBean = convertInsertData(data);
        int posInList = searchPosByTaskType(dataBean);
        int searchPositionInList = searchPositionInList(dataBean);
        //判断添加的数据是否有效
        if (!request_tasktype.equals("0") && dataBean.getTask_type() != 2) {
            if (!request_tasktype.equals(String.valueOf(dataBean.getTask_type())) && !TextUtils.isEmpty(last_update_taskId)) {
                if (last_update_taskId.equals(dataBean.getTask_id())) {
                    return;
                }
            }
        }
        Log.d("junit", "onReceive: " + searchPositionInList + "---:" + posInList);
        if (request_tasktype.equals("2")) {
            //考虑超时处理
        } else {

            // A task already in datas (matched by id) is replaced and redrawn in place, and its
            // counters are left unchanged. The alert plays for types 7 and 12 when ping is on and
            // for type 10 when shen is on.
            if (searchPositionInList != -1 && dataBean.getTask_type() != 2) { //同时存在于List和该标签下
                datas.set(searchPositionInList, dataBean);
                updateItem(searchPositionInList, view1);
                if (is_kai_ping && (dataBean.getTask_type() == 7 || dataBean.getTask_type() == 12)) {
                    playMediaPlayer();
                }
                if (is_kai_shen && dataBean.getTask_type() == 10) {
                    playMediaPlayer();
                }
                return;
            }
        }
        // Activity.runOnUiThread runs the block at once when called on the UI thread; from any
        // other thread it is queued and runs after the redraw below.
        switch (type) {
            case "add_c_task":
                getActivity().runOnUiThread(() -> {
                    // Type 11 goes to the 紧急审核 counter and every other type to 审核. The total rises
                    // too. A tab missing from the strip is inserted at index 1, right after the
                    // total.
                    TaskTabBean tabBeanC = dataBean.getTask_type() == 11 ? tabBean11 : tabBean10;
                    int num = tabBeanC.getTask_num();
                    tabBeanC.setTask_num(num + 1);
                    tabBean.setTask_num(tabBean.getTask_num() + 1);
                    if (searchPosInTab(String.valueOf(dataBean.getTask_type())) == -1) {
                        tabBeanC.setTask_name(tabBeanC == tabBean11 ? "紧急审核" : "审核");
                        tabBeanC.setTask_type(String.valueOf(dataBean.getTask_type()));
                        taskTabdatas.add(1, tabBeanC);
                    }
                    if (is_kai_shen) {
                        playMediaPlayer();
                    }

                });
                break;
            case "add_t_task":
                // Only the 提醒 counter rises, because the total leaves out type 2. A missing 提醒 tab
                // goes just before the last entry: [全部, 审核, 评估] becomes [全部, 审核, 提醒, 评估].
                getActivity().runOnUiThread(() -> {
                    int num = tabBean2.getTask_num();
                    tabBean2.setTask_num(num + 1);
                    if (searchPosInTab("2") == -1) {
                        tabBean2.setTask_name("提醒");
                        tabBean2.setTask_type(String.valueOf(dataBean.getTask_type()));
                        taskTabdatas.add(taskTabdatas.size() - 1, tabBean2);
                    }
                });
                if (is_kai_shen) {
                    playMediaPlayer();
                }
                break;
            case "add_e_task":
                // Types 7 and 12 bump their own counter and the total. A missing tab is inserted
                // right after the 审核 tab, or at index 1 when 审核 is absent. Other types change no
                // counter but can still trigger the sound.
                getActivity().runOnUiThread(() -> {
                    int num;
                    switch (dataBean.getTask_type()) {
                        case 7:
                            num = tabBean7.getTask_num();
                            tabBean7.setTask_num(num + 1);
                            tabBean.setTask_num(tabBean.getTask_num() + 1);
                            if (searchPosInTab("7") == -1) {
                                tabBean7.setTask_name("评估");
                                tabBean7.setTask_type(String.valueOf(dataBean.getTask_type()));
                                int pos = searchPosInTab("10");
                                if (pos != -1) {
                                    taskTabdatas.add(pos + 1, tabBean7);
                                } else {
                                    taskTabdatas.add(1, tabBean7);
                                }
                            }
                            break;
                        case 12:
                            num = tabBean12.getTask_num();
                            tabBean12.setTask_num(num + 1);
                            tabBean.setTask_num(tabBean.getTask_num() + 1);
                            if (searchPosInTab("12") == -1) {
                                tabBean12.setTask_name("复核AI");
                                tabBean12.setTask_type(String.valueOf(dataBean.getTask_type()));
                                int pos = searchPosInTab("10");
                                if (pos != -1) {
                                    taskTabdatas.add(pos + 1, tabBean12);
                                } else {
                                    taskTabdatas.add(1, tabBean12);
                                }
                            }
                            break;
                    }
                    if (is_kai_ping) {
                        playMediaPlayer();
                    }

                });
                break;
        }

        // Under a type filter, the task is put at the top only if its type matches. In the all
        // view, a non-type-2 task goes to the first position of its type, found before any change.
        // Example: types [11, 10, 10, 7] plus a new type 10 give index 1, so [11, 10new, 10, 10,
        // 7]. A type not yet present goes to the top.
        switch (request_tasktype) {
            case "10":
            case "11":
            case "12":
            case "7":
            case "2":
                if (request_tasktype.equals(String.valueOf(dataBean.getTask_type()))) {
                    datas.add(0, dataBean);
                }
                break;
            case "0":
                if (dataBean.getTask_type() != 2) {
                    if (posInList == -1) {
                        datas.add(0, dataBean);
                    } else {
                        datas.add(posInList, dataBean);
                    }
                }
                break;
        }
        Log.d("junit", "onReceive: INSERT " + request_tasktype + "---:" + dataBean.getTask_type());
        notifyHeaderTabStatus();
        adapter.notifyDataSetChanged();

    }

    /**
     * reduce_t_task only decrements the 提醒 counter (the total is untouched) and returns early, so
     * its task_data is never read. The alert stops once 提醒 and 审核 are both at zero with ping off.
     * Under the "2" filter, the row is removed by id, and an empty 提醒 tab sends the view back to
     * the all list.
     */
    private void removeTaskItem(TaskRemoveBean removeBean) {
        String type = removeBean.getType();
        if (type.equals("reduce_t_task")) {
            tabBean2.setTask_num(tabBean2.getTask_num() - 1);
            notifyHeaderTabStatus();
            if (tabBean2.getTask_num() <= 0 && tabBean10.getTask_num() <= 0) {
                if (!is_kai_ping) {
                    Message msg = Message.obtain();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
            if (request_tasktype.equals("2")) {
                int i = searchPosByTask_id(removeBean.getTask_id());
                if (i != -1) {
                    datas.remove(i);
                }
                adapter.notifyDataSetChanged();
                if (tabBean2.getTask_num() == 0) {
                    request_tasktype = "0";
                    initHttp();
                }
            }
            return;
        }
        TaskRemoveBean.Task_data task_data = removeBean.getTask_data();
        RenWuListBean.DataBean dataBean = convertRemoveData(task_data);
        int searchPositionInList = searchPositionInList(dataBean);
        Log.d("remove", "removeTaskItem: " + searchPositionInList);
        switch (type) {
            // The counter of the task's review tab and the total drop by one. When that tab
            // reaches zero, the alert stops if no 提醒 remain, and a type filter falls back to the
            // all list with a refetch.
            case "reduce_c_task":
                TaskTabBean tabBeanC = dataBean.getTask_type() == 11 ? tabBean11 : tabBean10;
                tabBeanC.setTask_num(tabBeanC.getTask_num() - 1);
                tabBean.setTask_num(tabBean.getTask_num() - 1);
                if (tabBeanC.getTask_num() == 0) {
                    if (tabBean2.getTask_num() <= 0) {
                        Message msg = Message.obtain();
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                    }
                    if (!request_tasktype.equals("0")) {
                        request_tasktype = "0";
                        initHttp();
                    }

                }
                break;
            case "reduce_e_task":
                // Types 7 and 12 decrement their own counter and the total. A type filter falls
                // back to all when that counter hits zero. The alert stops once both assessment
                // counters are empty and shen is off.
                switch (dataBean.getTask_type()) {
                    case 7:
                        tabBean7.setTask_num(tabBean7.getTask_num() - 1);
                        tabBean.setTask_num(tabBean.getTask_num() - 1);
                        if (tabBean7.getTask_num() == 0) {
                            if (!request_tasktype.equals("0")) {
                                request_tasktype = "0";
                                initHttp();
                            }
                        }

                        break;
                    case 12:
                        tabBean12.setTask_num(tabBean12.getTask_num() - 1);
                        tabBean.setTask_num(tabBean.getTask_num() - 1);
                        if (tabBean12.getTask_num() == 0) {
                            if (!request_tasktype.equals("0")) {
                                request_tasktype = "0";
                                initHttp();
                            }
                        }
                        break;
                }
                if (tabBean12.getTask_num() <= 0 && tabBean7.getTask_num() == 0) {
                    if (!is_kai_shen) {
                        Message msg = Message.obtain();
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                    }
                }
                break;
        }


        // The removed task leaves datas only if it was shown; the counters above change either
        // way.
        if (searchPositionInList != -1) {
            datas.remove(searchPositionInList);
        }

        notifyHeaderTabStatus();
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the push's id for insertTaskItem and then replaces the matching row in place. Once
     * no task of that type is still in status "0", the alert may stop: for types 7 and 12 unless
     * shen is on with status "0" tasks of types 2 or 10 left, and for types 10 and 2 unless ping
     * is on with status "0" tasks of types 7 or 12 left. Other types leave the alert as it is.
     */
    private void updateTaskItem(TaskUpdateBean updateBean) {
        TaskUpdateBean.Task_data task_data = updateBean.getTask_data();
        RenWuListBean.DataBean dataBean = convertUpdateBean(task_data);
        int searchPositionInList = searchPositionInList(dataBean);
        last_update_taskId = updateBean.getTask_id();
        // A task not shown in datas changes nothing except last_update_taskId.
        if (searchPositionInList == -1) {
            return;
        }
        if (request_tasktype.equals("2")) {
            //考虑超时任务的更新
        } else {
            datas.set(searchPositionInList, dataBean);
            updateItem(searchPositionInList, view1);
            int task_type = dataBean.getTask_type();
            int count = searchCountByTask_status(task_type, "0");
            // Example: the only type 7 task in status "0" is received and becomes "2". The count
            // drops to 0, and with shen off the alert stops.
            if (count == 0) {
                switch (task_type) {
                    case 7:
                    case 12:
                        if (is_kai_shen) {
                            if (searchCountByTask_status(2, "0") == 0 && searchCountByTask_status(10, "0") == 0) {
                                Message msg = Message.obtain();
                                msg.arg1 = 3;
                                handler.sendMessage(msg);
                            }

                        } else {
                            Message msg = Message.obtain();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        }
                        break;
                    case 10:
                    case 2:
                        if (is_kai_ping) {
                            if (searchCountByTask_status(7, "0") == 0 && searchCountByTask_status(12, "0") == 0) {
                                Message msg = Message.obtain();
                                msg.arg1 = 3;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Counts the entries in datas with the given type.
     */
    private int searchCountByTask_type(int task_type) {
        int ret = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTask_type() == task_type) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Counts the entries in datas matching both the type and the exact status string.
     */
    private int searchCountByTask_status(int task_type, String task_status) {
        int ret = 0;
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (datas.get(i).getTask_type() == task_type && datas.get(i).getTask_status().equals(task_status)) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Index in datas of the task with the given id, or −1; remove pushes use it for the 提醒 list.
     */
    private int searchPosByTask_id(String task_id) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            strings.add(datas.get(i).getTask_id());
            Log.d("remove", "searchPosByTask_id: " + datas.get(i).getTask_id());
        }
        return strings.indexOf(task_id);
    }

    /**
     * 标签重建
     */

    private void notifyHeaderTabStatus() {
        ll_shaixuan.removeAllViews();
        int size = taskTabdatas.size();
        for (int i = 0; i < size; i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_task_list_select, null);
            TextView tv_select_name = view.findViewById(R.id.tv_select_name);
            View view_select_line = view.findViewById(R.id.view_select_line);

            tv_select_name.setText(taskTabdatas.get(i).getTask_name() + "(" + taskTabdatas.get(i).getTask_num() + ")");
            Log.d("notifyHeaderTabStatus", "notifyHeaderTabStatus: " + taskTabdatas.get(i).getTask_name() + "(" + taskTabdatas.get(i).getTask_num() + ")");
            if (i == searchPosInTab(request_tasktype)) {
                tv_select_name.setTextColor(Color.parseColor("#02befd"));
                view_select_line.setVisibility(View.VISIBLE);
            } else {
                tv_select_name.setTextColor(Color.parseColor("#717171"));
                view_select_line.setVisibility(View.INVISIBLE);
            }
            int finalI = i;
            // Same click behaviour as the tabs built in initHttp: grey all tabs, highlight this
            // tab's own captured views, set the title, switch the filter and refetch.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CleckFastUtils.isNotFastClick()) {

                        for (int j = 0; j < taskTabdatas.size(); j++) {
                            Log.e("TAG", "点击的position是：" + finalI);
                            TextView tv_select_name = ll_shaixuan.getChildAt(j).findViewById(R.id.tv_select_name);
                            tv_select_name.setTextColor(Color.parseColor("#717171"));
                            View view_select_line = ll_shaixuan.getChildAt(j).findViewById(R.id.view_select_line);
                            view_select_line.setVisibility(View.INVISIBLE);
                        }

                        for (int k = 0; k < taskTabdatas.size(); k++) {
                            Log.e("TAG", "点击的position是：" + finalI);
                            if (finalI == k) {
                                view_select_line.setVisibility(View.VISIBLE);
                                tv_select_name.setTextColor(Color.parseColor("#02befd"));
                                fragment_titlename.setText(taskTabdatas.get(k).getTask_name());
                            }
                        }
                        request_tasktype = taskTabdatas.get(finalI).getTask_type();
                        initHttp();
                    }
                }
            });
            ll_shaixuan.addView(view);
            // A tab emptied by remove pushes stays in taskTabdatas and is only hidden.
            if (taskTabdatas.get(i).task_num == 0) {
                view.setVisibility(View.GONE);
            }
        }

        // Shows the header only while the list has entries, as in initHttp.
        if (datas.size() > 0) {
            rl_tab_top.setVisibility(View.VISIBLE);
            view_tab_top.setVisibility(View.VISIBLE);
        } else {
            rl_tab_top.setVisibility(View.GONE);
            view_tab_top.setVisibility(View.GONE);
        }
    }


    /**
     * One tab: display name, task count, and the type string that becomes request_tasktype when
     * the tab is clicked ("0" for the total).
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
     * Reads the fragment's datas field on every call, so it always shows whichever list is
     * currently assigned. Item ids are simply positions.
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
         * Uses the view-holder pattern: views are looked up once per inflated row, stored in the
         * tag, and reused when the ListView recycles the row.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            RenWuListBean.DataBean dataBean = datas.get(position);
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_renwu_new, parent, false);
                viewHolder.type = view.findViewById(R.id.type);
                viewHolder.user = view.findViewById(R.id.user);
                viewHolder.hospitalName = view.findViewById(R.id.hospital_name);
                viewHolder.content = view.findViewById(R.id.content);
                viewHolder.tv_come_from = view.findViewById(R.id.tv_come_from);
                viewHolder.tv_task_type = view.findViewById(R.id.tv_task_type);
                viewHolder.task_type = view.findViewById(R.id.task_type);
                viewHolder.iv_jinji = view.findViewById(R.id.iv_jinji);
                viewHolder.view_line = view.findViewById(R.id.view_line);
                viewHolder.view_user = view.findViewById(R.id.view_user);
                viewHolder.view_content = view.findViewById(R.id.view_content);
                viewHolder.tv_task_level = view.findViewById(R.id.tv_task_level);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The separator line is hidden under the last row only.
            if (position == (datas.size() - 1)) {
                viewHolder.view_line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.view_line.setVisibility(View.VISIBLE);
            }

            // Sex "1" and "2" map to 男 and 女; any other value shows an empty slot. An age of 0
            // leaves the age out.
            String user_sex = "";
            if ("1".equals(dataBean.getSex())) {
                user_sex = "男";
            } else if ("2".equals(dataBean.getSex())) {
                user_sex = "女";
            }
            if (dataBean.getAge() == 0) {
                viewHolder.user.setText(dataBean.getName() + "（" + user_sex + "）");
            } else {
                viewHolder.user.setText(dataBean.getName() + "（" + user_sex + "，" + dataBean.getAge() + "岁）");
            }

            viewHolder.hospitalName.setText(dataBean.getHospital_name());
            // Types 7 and 12 show the upload (request) time; every other type shows the assessment
            // (diag) time.
            if (7 == dataBean.getTask_type() || 12 == dataBean.getTask_type()) { //心电评价
                if (!"".equals(dataBean.getRequest_time())) {
                    viewHolder.content.setText("上传时间：" + dataBean.getRequest_time());
                } else {
                    viewHolder.content.setText("上传时间：" + dataBean.getRequest_time());
                }
            } else { //心电审核
                if (!"".equals(dataBean.getDiag_time())) {
                    viewHolder.content.setText("评估时间：" + dataBean.getDiag_time());
                } else {
                    viewHolder.content.setText("评估时间：" + dataBean.getDiag_time());
                }
            }

            // When the app name is empty or null, the source reads 【未知】.
            if (!"".equals(dataBean.getApp_name()) && dataBean.getApp_name() != null) {
                viewHolder.tv_come_from.setText("【" + dataBean.getApp_name() + "】");
            } else {
                viewHolder.tv_come_from.setText("【未知】");
            }

            // Each type sets its label and icon, and status "0" or "2" sets the badge. Status "2"
            // also replaces the source line with the receiver's name and the time line with the
            // receive time. Every type branch sets the visibility of the same five views, so a
            // recycled row does not keep another row's visibility.
            String tasK_status = dataBean.getTask_status();
            if (7 == dataBean.getTask_type()) { //心电评价
                viewHolder.tv_task_type.setText("心电评估");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_xdpg);
                if ("0".equals(tasK_status)) {
                    viewHolder.type.setText("未接单");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if ("2".equals(tasK_status)) {
                    viewHolder.type.setText("评估中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_pingguzhong);
                    viewHolder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("评估接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (10 == dataBean.getTask_type()) { //心电审核
                viewHolder.tv_task_type.setText("心电审核");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                if ("0".equals(tasK_status)) {
                    viewHolder.type.setText("已评估");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_yipinggu);
                } else if ("2".equals(tasK_status)) {
                    viewHolder.type.setText("审核中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_shenhezhong);
                    viewHolder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("审核接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (11 == dataBean.getTask_type()) { //心电紧急审核
                viewHolder.tv_task_type.setText("紧急心电审核");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                if ("0".equals(tasK_status)) {
                    viewHolder.type.setText("已评估");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_yipinggu);
                } else if ("2".equals(tasK_status)) {
                    viewHolder.type.setText("审核中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_shenhezhong);
                    viewHolder.tv_come_from.setText("【接单：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("审核接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (12 == dataBean.getTask_type()) { //心电复核AI
                viewHolder.tv_task_type.setText("复核AI");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_fhai1);
                if ("0".equals(tasK_status)) {
                    viewHolder.type.setText("待复核");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_orange_weidu);
                } else if ("2".equals(tasK_status)) {
                    viewHolder.type.setText("复核中");
                    viewHolder.type.setBackgroundResource(R.drawable.bg_pingguzhong);
                    viewHolder.tv_come_from.setText("【复核：" + dataBean.getReceive_name() + "】");
                    viewHolder.content.setText("复核接单：" + dataBean.getReceive_time());
                }
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.tv_come_from.setVisibility(View.VISIBLE);
                viewHolder.task_type.setVisibility(View.VISIBLE);
                viewHolder.view_user.setVisibility(View.INVISIBLE);
                viewHolder.view_content.setVisibility(View.INVISIBLE);
            } else if (2 == dataBean.getTask_type()) { //心电超时提醒
                viewHolder.tv_task_type.setText("心电审核");
                viewHolder.task_type.setImageResource(R.mipmap.icon_doc_tar_shxd);
                viewHolder.type.setVisibility(View.GONE);
                viewHolder.tv_come_from.setVisibility(View.GONE);
                viewHolder.task_type.setVisibility(View.GONE);
                viewHolder.view_user.setVisibility(View.GONE);
                viewHolder.view_content.setVisibility(View.GONE);
            }


            viewHolder.tv_task_type.getPaint().setFakeBoldText(true);
            // The alarm animation is loaded on every bind but is visible only on type 11 rows.
            Glide.with(getActivity()).load(R.drawable.jingbao).into(viewHolder.iv_jinji);
            if (11 == dataBean.getTask_type()) {
                viewHolder.iv_jinji.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_jinji.setVisibility(View.GONE);
            }

            // The level label is shown only when the task has a non-empty level.
            if (!TextUtils.isEmpty(dataBean.getTask_level())) {
                viewHolder.tv_task_level.setVisibility(View.VISIBLE);
                viewHolder.tv_task_level.setText(dataBean.getTask_level());
            } else {
                viewHolder.tv_task_level.setVisibility(View.GONE);
            }


            return view;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        class ViewHolder {
            TextView type, user, hospitalName, content, tv_come_from, tv_task_type, tv_task_level;
            ImageView task_type, iv_jinji;
            View view_line, view_user, view_content;

        }

    }


    /**
     * When the fragment becomes visible again, views and listeners are rebound and the list is
     * refetched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initAllDatas();
        }

    }

    /**
     * Accepts only intents whose "xindiantu" extra equals "xindiantu", and reads the payload from
     * "s1_json". Empty or missing payloads are ignored.
     */
    class XinDianXiaoXiReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "xindiantu".equals(intent.getStringExtra("xindiantu"))) {
                Log.d("junit", "onReceive: 收到推送消息：  " + intent.getStringExtra("s1_json"));
                String result = intent.getStringExtra("s1_json");

                Log.d("TAG", "onReceive: " + result);
                //判断是粘包还是正常接收的消息
                if (!TextUtils.isEmpty(result)) {

                    handleSocketPush(result);
                }

            }
        }
    }

    /**
     * Posts the start message only when no player exists or it is not playing, because message 2
     * rebuilds the player and would otherwise restart a sounding alert.
     */
    private void playMediaPlayer() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                Message msg = Message.obtain();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }

        } else {
            Message msg = Message.obtain();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }


    /**
     * Redraws one row in place by handing its existing child view back to adapter.getView, which
     * rebinds it through the view holder. Off-screen rows are skipped and pick up the new data
     * when scrolled into view. Example: first visible 5, position 7 gives child index 2.
     */
    private void updateItem(int posInList, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (posInList < firstVisiblePosition || posInList > lastVisiblePosition)
            return;
        View view = listView.getChildAt(posInList - firstVisiblePosition);
        adapter.getView(posInList, view, listView);
    }

    /**
     * Returns the attached child for a visible position; otherwise the adapter builds a new
     * unattached view. Example: first visible 3 and 4 children make 6 the last visible position,
     * so position 8 gets a new view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 1, and the refetch happens on the
     * handler's thread.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }


}
