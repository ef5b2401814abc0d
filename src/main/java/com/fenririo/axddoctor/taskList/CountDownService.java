/*
 * Runs one countdown in a started service and reports it by broadcast with action
 * "CountDown_service". Each start reads a length in seconds from the intent extra
 * "count_down_time", defaulting to 300. It then cancels any running timer and starts a new one
 * that ticks every second. Ticks carry the remaining time as "mm:ss" text and as whole seconds,
 * and the finish carries "00:00" and an onFinish flag. Destroying the service cancels the timer.
 */
package com.fenririo.axddoctor.taskList;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

public class CountDownService extends Service {

    /**
     * Holds the one live timer, or null when none is running.
     */
    private CountDownTimer timer;
    Intent broadcastIntent;

    public CountDownService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("qingdanactivity11_s","CountDownService——onStart");
        if (intent == null) {
            return;
        }
        int time_s =  intent.getIntExtra("count_down_time",5*60);
        Log.e("TAG", "onStart:"+time_s);
        // Converts seconds to milliseconds, e.g. the default 300 becomes 300000.
        getCountDownTime(time_s*1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("qingdanactivity11_s","CountDownService——onDestroy");
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        Log.d("qingdanactivity11_s","CountDownService——onCreate");
        super.onCreate();
    }

    public void cancel(){
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Broadcasts the remaining time as "mm:ss" every second
    private void getCountDownTime(int InTime){
        // Cancelling first means a new start replaces the old countdown instead of running two.
        cancel();
        timer = new CountDownTimer(InTime, 1000) {
            @Override
            public void onTick(long l) {
                // Splits the milliseconds left into minutes and seconds: 125400 gives m = 2 and s
                // = 5, so the text is "02:05" and time_int is 125.
                long m = l / (60 * 1000);
                long s = (l - m * 60 * 1000) / 1000;
                broadcastIntent = new Intent();
                broadcastIntent.setAction("CountDown_service");
                String time = "";
                if (m < 10) {
                    time += "0" + m + ":";
                } else {
                    time += m + ":";
                }
                if (s < 10) {
                    time += "0" + s;
                } else {
                    time += s;
                }
                broadcastIntent.putExtra("time", time);
                broadcastIntent.putExtra("time_int", (int) (l / 1000));
                sendBroadcast(broadcastIntent);
            }

            @Override
            public void onFinish() {
                Log.d("qingdanactivity11_s","CountDownService——onfinish");
                broadcastIntent = new Intent();
                broadcastIntent.setAction("CountDown_service");
                broadcastIntent.putExtra("time", "00:00");
                broadcastIntent.putExtra("onFinish", true);
                sendBroadcast(broadcastIntent);
            }
        };
        timer.start();
    }

}
