/*
 * Connects a Comments screen to its layout. The constructor finds each view by id in the given
 * root, casts it to the field's type and stores it on the target. It gives the insert button and
 * the return view a click listener that forwards to target.onClick. Those two clickable views are
 * also kept here so unbind can later remove their listeners and clear every field.
 */
package com.fenririo.axddoctor.taskList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.SwipeRefreshCom;

public class Comments_ViewBinding implements Unbinder {
  private Comments target;

  /**
   * Kept only so unbind can detach the insert button's listener; the next field does the same for
   * the return view.
   */
  private View view2131230850;

  private View view2131230763;

  @UiThread
  public Comments_ViewBinding(Comments target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Comments_ViewBinding(final Comments target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when the id is absent or the view has another type, so
    // layout ids and field types must match.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.com_title_txt, "field 'tv_title'", TextView.class);
    target.lv_listView = Utils.findRequiredViewAsType(source, R.id.com_notice_list, "field 'lv_listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.com_notice_insert, "field 'btn_insert' and method 'onClick'");
    target.btn_insert = Utils.castView(view, R.id.com_notice_insert, "field 'btn_insert'", Button.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_return, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.activity_return, "field 'back'", RelativeLayout.class);
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.com_empty_view, "field 'emptyView'", LinearLayout.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshView, "field 'refreshView'", SwipeRefreshCom.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Comments target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.lv_listView = null;
    target.btn_insert = null;
    target.back = null;
    target.emptyView = null;
    target.refreshView = null;

    // Detaching the listeners drops their hold on the old target.
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
  }
}
