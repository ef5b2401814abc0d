/*
 * Connects ShenHeXinDianPingGuActivity to its layout through Butter Knife's helper calls. The
 * constructor looks up the remark layout and three text views by id and stores them in the
 * target's fields. It also gives the remark layout a debounced click that calls target.onClick().
 * unbind clears those fields and the listener, and a second call throws.
 */
package com.fenririo.axddoctor.taskList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenririo.axddoctor.R;

public class ShenHeXinDianPingGuActivity_ViewBinding implements Unbinder {
    private ShenHeXinDianPingGuActivity target;

    private View remarkView;

    @UiThread
    public ShenHeXinDianPingGuActivity_ViewBinding(ShenHeXinDianPingGuActivity target){
        // Uses the window's decor view as the root, so the ids are searched across the activity's
        // entire view tree.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public ShenHeXinDianPingGuActivity_ViewBinding(final ShenHeXinDianPingGuActivity target, View source){
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source,R.id.ll_remark,"field 'remark' and method 'onClick'");
        target.remark = Utils.castView(view,R.id.ll_remark,"field 'remark'", LinearLayout.class);
        remarkView = view;
        // DebouncingOnClickListener drops clicks that follow too closely on another, so a double
        // tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.noticeDetails = Utils.findRequiredViewAsType(source,R.id.tv_remark_details,
                "field 'noticeDetails'", TextView.class);
        target.noticeSum = Utils.findRequiredViewAsType(source,R.id.tv_remark_sum,
                "field 'noticeSum'", TextView.class);
        target.tv_lead_model = Utils.findRequiredViewAsType(source,R.id.tv_lead_model,
                "field 'tv_lead_model'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShenHeXinDianPingGuActivity target = this.target;
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so a repeated unbind hits the check above and
        // throws.
        this.target = null;

        target.remark = null;
        target.noticeDetails = null;
        target.noticeSum = null;
        target.tv_lead_model = null;


        // The stored view drops its listener, so it no longer keeps a reference to the activity
        // after unbinding.
        remarkView.setOnClickListener(null);
        remarkView = null;
    }
}
