/*
 * Lists videos fetched from the server and plays them inline, one row per item. onCreate sets up
 * the image loader and an empty adapter, then initHttp posts a request built from the host and the
 * user token; a code of 0 makes Gson parse the reply into datas and refreshes the list.
 * HomeAdapter reuses rows through ViewHolder, and every holder it creates stays in mViewHolder so
 * that starting one player pauses the others, the back key can quit fullscreen on all of them, and
 * onDestroy releases them. On Wi-Fi a tap plays at once; on other networks a notice row appears
 * first and its play text starts the video.
 */
package com.fenririo.axddoctor.myPage.my_custom_service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.network.ProjectUtil;
import com.fenririo.axddoctor.utils.status_utils.StateUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;
import org.song.videoplayer.Util;
import org.song.videoplayer.rederview.testApplication;

public class VideoActivity extends Activity {

    private ArrayList<String> list = new ArrayList<String>();
    private HomeAdapter adapter;
    private ImageLoader imageLoader;
    private ListView listView;
    /**
     * Holds the last mode reported by any row's player through onMode; onKeyDown treats 101 as
     * fullscreen.
     */
    private int Itag = 100;
    /**
     * Points at the player of the row most recently bound in getView.
     */
    DemoQSVideoView demoVideoView;

    /**
     * Starts empty, so getCount returns 0 until the reply arrives; onResponse replaces the whole
     * list rather than adding to it.
     */
    private List<VideoBean.DatasBean> datas = new ArrayList<VideoBean.DatasBean>();

    /**
     * Gains one holder for each newly inflated row and never loses any, so it covers every row
     * view the list has created.
     */
    private List<ViewHolder> mViewHolder = new ArrayList<ViewHolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        AxdDoctorApplication.getInstance2().addActivity(this);
        StateUtils.changeState(this);
        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        listView = findViewById(R.id.listView);

        adapter = new HomeAdapter();
        // The adapter is attached before any data exists, so the list first shows no rows and
        // fills in when notifyDataSetChanged runs.
        listView.setAdapter(adapter);

        initHttp();
    }

    private void initHttp() {
        // The token from IpAddressUtils.getToken is a path segment of the URL, and the post
        // carries no body parameters.
        OkHttpUtils
                .post()
                .url("https://" + IpAddressUtils.host("www.service-host.example") + "/v1_9/doctor/service/"+ IpAddressUtils.getToken(VideoActivity.this)+"/video")
                .build()
                .execute(new Callback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(VideoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        String res = response.toString();
                        Log.e("TAG", "视频中心返回：" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            int code = jsonObject.optInt("code");
                            // Any code other than 0 is dropped without a message, and datas keeps
                            // its previous contents.
                            if (code == 0) {
                                VideoBean videoBean = new Gson().fromJson(res, VideoBean.class);
                                // getCount, getItem and getView read this field on every call, so
                                // assigning a new list and then notifying is enough to show it.
                                datas = videoBean.getDatas();
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VideoActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // Runs before onResponse and reads the body once; the string returned here
                        // becomes onResponse's response argument.
                        return response.body().string();
                    }

                });
    }

    //判断是否是WiFi模式
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, as does an active network of any type other than
        // TYPE_WIFI.
        if (activeNetInfo != null &&
                activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player of every holder ever created, including rows no longer on screen.
        for (int i = 0; i < mViewHolder.size(); i++) {
            mViewHolder.get(i).qs.release();
        }
    }

    class HomeAdapter extends BaseAdapter {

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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Only newly created holders are added, so a recycled row never appears twice in
                // mViewHolder.
                mViewHolder.add(holder);
                convertView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.activity_my_video_line, null);

                holder.image_load = convertView.findViewById(R.id.image_load);
                holder.play_btn = convertView.findViewById(R.id.play_btn);
                holder.tishi = convertView.findViewById(R.id.tishi);
                holder.kangnaixin = convertView.findViewById(R.id.kangnaixin);
                holder.qs = convertView.findViewById(R.id.qs);
                testApplication.qSVideoViews.add(holder.qs);

                holder.paly_video = convertView.findViewById(R.id.paly_video);
                holder.video_title = convertView.findViewById(R.id.video_title);
                holder.video_time = convertView.findViewById(R.id.video_time);
                holder.tv2 = convertView.findViewById(R.id.tv2);
                holder.tv3 = convertView.findViewById(R.id.tv3);

                // The tag lets a recycled convertView give back its holder in the else branch
                // instead of repeating the lookups.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // A row bound to a new position starts again from its idle state.
            if (holder.boundPosition != position) {
                // For example, a row first bound to position 0 and later recycled for position 7
                // still has boundPosition 0, so its player is released and the cover shows again;
                // binding the same position again leaves playback running.
                holder.qs.release();
                holder.qs.setVisibility(View.GONE);
                holder.tishi.setVisibility(View.GONE);
                holder.kangnaixin.setVisibility(View.VISIBLE);
                holder.video_title.setVisibility(View.VISIBLE);
                holder.boundPosition = position;
            }

            // An empty image string skips loading and leaves image_load unchanged.
            if (!"".equals(datas.get(position).getImg())) {
                imageLoader.displayImage(datas.get(position).getImg(), holder.image_load);
            }
            holder.video_title.setText(datas.get(position).getTitle());
            // The time string is parsed to an int and multiplied by 1000 before formatting, so
            // "90" becomes 90000.
            holder.video_time.setText(Util.stringForTime(Integer.parseInt(datas.get(position).getTime())*1000));
            holder.tv2.setText("视频时长 "+Util.stringForTime(Integer.parseInt(datas.get(position).getTime())*1000));
            holder.tv3.setText("流量约"+datas.get(position).getSize()+"MB");
            demoVideoView = holder.qs;

            // The listeners are set on every bind, not only when the row is inflated, so each
            // closure captures the current position and holder.
            holder.play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isWifi(VideoActivity.this)) {
                        holder.tishi.setVisibility(View.GONE);
                        holder.kangnaixin.setVisibility(View.GONE);
                        holder.video_title.setVisibility(View.GONE);
                        holder.qs.setVisibility(View.VISIBLE);
                        holder.qs.setiMediaControl(0);
                        holder.qs.setUp(datas.get(position).getVideo(), datas.get(position).getTitle());
                        holder.qs.play();
                        // After this row starts, every other holder's player is paused. Holders
                        // are told apart by hashCode, which ViewHolder does not override.
                        for (int i = 0; i < mViewHolder.size(); i++) {
                            if (mViewHolder.get(i).hashCode() != holder.hashCode()) {
                                mViewHolder.get(i).qs.pause();
                            }
                        }
                    } else {
                        // Off Wi-Fi but online, the tishi notice is shown in place of the player,
                        // and playback waits for a tap on paly_video.
                        if (ProjectUtil.isNetworkAvailable(VideoActivity.this)) {
                            holder.video_title.setVisibility(View.GONE);
                            holder.kangnaixin.setVisibility(View.GONE);
                            holder.qs.setVisibility(View.GONE);
                            holder.tishi.setVisibility(View.VISIBLE);
                            // The listener is attached only after the notice appears. Its body
                            // repeats the Wi-Fi path but leaves video_title as it is.
                            holder.paly_video.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    holder.tishi.setVisibility(View.GONE);
                                    holder.kangnaixin.setVisibility(View.GONE);
                                    holder.qs.setVisibility(View.VISIBLE);
                                    holder.qs.setiMediaControl(0);
                                    holder.qs.setUp(datas.get(position).getVideo(), datas.get(position).getTitle());
                                    holder.qs.play();
                                    for (int i = 0; i < mViewHolder.size(); i++) {
                                        if (mViewHolder.get(i).hashCode() != holder.hashCode()) {
                                            mViewHolder.get(i).qs.pause();
                                        }
                                    }
                                }
                            });
                        } else {
                            // With no usable network, the row keeps its current views and only a
                            // toast appears.
                            Toast.makeText(VideoActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The listener is set on every bind, so the player always reports to the holder of its
            // current row.
            holder.qs.setPlayListener(new PlayListener() {

                @Override
                public void onEvent(int type, Integer... obj) {
                }

                @Override
                public void onStatus(int status) {
                    // When this row's player reports status 6, it leaves window fullscreen.
                    if (status == 6) {
                        holder.qs.quitWindowFullscreen();
                    }
                }

                @Override
                public void onMode(int mode) {
                    // Whichever row's player reports a mode last decides Itag, which onKeyDown
                    // reads.
                    Itag = mode;
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView image_load;
        RelativeLayout kangnaixin, tishi;
        TextView paly_video, video_title, video_time, tv2, tv3;
        DemoQSVideoView qs;
        ImageView play_btn;
        /**
         * Starts at -1, which no list position can equal, so the first bind of a new holder always
         * runs the reset in getView.
         */
        int boundPosition = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //101 为全屏模式，先退出全屏
            if (Itag == 101) {
                for (int i = 0; i < mViewHolder.size(); i++) {
                    mViewHolder.get(i).qs.quitWindowFullscreen();
                }
            } else {
                finish();
            }
        }
        return false;
    }

}
