/*
 * Binds the three text views of a notice list row to its ViewHolder fields and clears them again
 * on unbind; unbind may run only once per binding.
 */
package com.fenririo.axddoctor.taskList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenririo.axddoctor.R;

public class Comments$noticeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Comments.noticeListAdapter.ViewHolder target;

  @UiThread
  public Comments$noticeListAdapter$ViewHolder_ViewBinding(
      Comments.noticeListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and the
    // quoted field name appears in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.list_notice_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.list_notice_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.list_notice_content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Comments.noticeListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.time = null;
    target.content = null;
  }
}
