/*
 * Shows a custom Toast with a title, a message and a countdown, and ends the process when the
 * countdown runs out. The constructor inflates the layout and posts the first tick. Each tick
 * lowers count, shows it with the text animation and posts itself again one second later, until
 * getCount calls System.exit(0) when count reaches zero.
 */
package com.fenririo.axddoctor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;

public class ExitDialog {

    private Toast mToast;

    /**
     * Starting at 3, the ticks show 2 and then 1, and the third tick exits before any text is set.
     */
    private int count=3;

    private TextView textView3;
    private Animation animation;

    private ExitDialog(Context context, CharSequence title, CharSequence text, int duration){
        View dialog= LayoutInflater.from(context).inflate(R.layout.exit,null);
        TextView textView1= (TextView) dialog.findViewById(R.id.textView1);
        TextView textView2= (TextView) dialog.findViewById(R.id.textView2);
        textView3= (TextView) dialog.findViewById(R.id.textView);
        animation= AnimationUtils.loadAnimation(context,R.anim.animation_text);
        // handler is set by its field initializer, which runs before this constructor body. The
        // countdown starts here, whether or not show is ever called.
        handler.sendEmptyMessageDelayed(0,1000);
        textView1.setText(title);
        textView2.setText(text);
        mToast =new Toast(context);
        mToast.setDuration(duration);
        mToast.setView(dialog);
    }

    // 倒计时，归零时退出进程
    private int getCount(){
        count--;
        if(count==0){
            System.exit(0);
        }
        return count;
    }

    public static ExitDialog makeText(Context context, CharSequence title, CharSequence message, int duration){
        return new ExitDialog(context,title,message,duration);
    }


    public void show(){
        if(mToast!=null){
            mToast.show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset){
        if(mToast!=null){
            mToast.setGravity(gravity,xOffset,yOffset);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * makeText must run on a thread that has one.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                textView3.setText(getCount()+"");
                handler.sendEmptyMessageDelayed(0,1000);
                animation.reset();
                textView3.startAnimation(animation);
            }
        }
    };
}
