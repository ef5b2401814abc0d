/*
 * Connects ShenHeXinDianPingGuTiJiaoActivity to its layout through Butter Knife's helper calls.
 * The constructor looks up the remark layout and seven text views by id and assigns them to the
 * target's fields, for the origin, hospital, doctor, ECG, remark details, remark sum and lead
 * model. The remark layout gets a debounced click that calls target.onClick(). unbind nulls every
 * bound field, removes the listener, and throws if the bindings were already cleared.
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

public class ShenHeXinDianPingGuTiJiaoActivity_ViewBinding implements Unbinder {
    private ShenHeXinDianPingGuTiJiaoActivity target;

    private View remarkView;

    @UiThread
    public ShenHeXinDianPingGuTiJiaoActivity_ViewBinding(ShenHeXinDianPingGuTiJiaoActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShenHeXinDianPingGuTiJiaoActivity_ViewBinding(final ShenHeXinDianPingGuTiJiaoActivity target, View source) {
        this.target = target;

        View view;
        // The view is fetched untyped first because it serves two purposes: it is cast for the
        // field and it also receives the click listener.
        view = Utils.findRequiredView(source, R.id.ll_remark, "field 'remark' and method 'onClick'");
        target.remark = Utils.castView(view, R.id.ll_remark, "field 'remark'", LinearLayout.class);
        remarkView = view;
        // DebouncingOnClickListener drops clicks that follow too closely on another, which stops a
        // double tap from calling onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        // Each lookup fails with its description string when the id is missing or the view has the
        // wrong type, so a layout change appears immediately when the binding is constructed.
        target.tv_origin = Utils.findRequiredViewAsType(source, R.id.tv_origin_content,
                "field 'tv_origin'", TextView.class);
        target.tv_hospital = Utils.findRequiredViewAsType(source, R.id.tv_upload_hospital_content,
                "field 'tv_hospital'", TextView.class);
        target.tv_doctor = Utils.findRequiredViewAsType(source, R.id.tv_upload_doctor_content,
                "field 'tv_doctor'", TextView.class);
        target.tv_ecg = Utils.findRequiredViewAsType(source, R.id.tv_upload_content,
                "field 'tv_ecg'", TextView.class);
        target.noticeDetails = Utils.findRequiredViewAsType(source, R.id.tv_remark_details,
                "field 'noticeDetails'", TextView.class);
        target.noticeSum = Utils.findRequiredViewAsType(source, R.id.tv_remark_sum,
                "field 'noticeSum'", TextView.class);
        target.tv_lead_model = Utils.findRequiredViewAsType(source, R.id.tv_lead_model,
                "field 'tv_lead_model'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShenHeXinDianPingGuTiJiaoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means a second call to unbind throws instead of clearing the fields
        // again.
        this.target = null;

        target.remark = null;
        target.tv_origin = null;
        target.tv_hospital = null;
        target.tv_doctor = null;
        target.tv_ecg = null;
        target.noticeDetails = null;
        target.noticeSum = null;
        target.tv_lead_model = null;

        // Removing the listener breaks the view's reference back to the activity, and remarkView
        // is then dropped as well.
        remarkView.setOnClickListener(null);
        remarkView = null;
    }
}
