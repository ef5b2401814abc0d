/*
 * Connects a QiangDanPingGuActivity to its layout with Butter Knife. The constructor finds four
 * views under a root view, stores them in the activity's fields, and wires a click on the remark
 * row to target.onClick(). unbind undoes all of this.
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

public class QiangDanPingGuActivity_ViewBinding implements Unbinder {
  private QiangDanPingGuActivity target;

  private View llRemarkView;

  @UiThread
  public QiangDanPingGuActivity_ViewBinding(QiangDanPingGuActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QiangDanPingGuActivity_ViewBinding(final QiangDanPingGuActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if ll_remark is absent from the layout, so the binding fails at
    // construction rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.ll_remark, "field 'll_remark' and method 'onClick'");
    target.ll_remark = Utils.castView(view, R.id.ll_remark, "field 'll_remark'", LinearLayout.class);
    llRemarkView = view;
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
    // double tap reaches onClick() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.noticeDetails = Utils.findRequiredViewAsType(source, R.id.tv_remark_details, "field 'noticeDetails'", TextView.class);
    target.noticeSum = Utils.findRequiredViewAsType(source, R.id.tv_remark_sum, "field 'noticeSum'", TextView.class);
    target.tv_lead_model = Utils.findRequiredViewAsType(source, R.id.tv_lead_model, "field 'tv_lead_model'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QiangDanPingGuActivity target = this.target;
    // A second unbind throws, because the first call clears target. After that call, the
    // activity's view fields and the click listener are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_remark = null;
    target.noticeDetails = null;
    target.noticeSum = null;
    target.tv_lead_model = null;

    llRemarkView.setOnClickListener(null);
    llRemarkView = null;
  }
}
