/*
 * Binds the progress ring and status text views of DFUActivity by id, searching the given root
 * view or, by default, the window's decor view. Both lookups are required, so a missing or wrongly
 * typed view fails at bind time. unbind clears both fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.ncio2.R;

public class DFUActivity_ViewBinding implements Unbinder {
  private DFUActivity target;

  @UiThread
  public DFUActivity_ViewBinding(DFUActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DFUActivity_ViewBinding(DFUActivity target, View source) {
    this.target = target;

    target.dfu_progress = Utils.findRequiredViewAsType(source, R.id.dfu_progress, "field 'dfu_progress'", DonutProgress.class);
    target.tv_dfu_update = Utils.findRequiredViewAsType(source, R.id.tv_dfu_update, "field 'tv_dfu_update'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DFUActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dfu_progress = null;
    target.tv_dfu_update = null;
  }
}
