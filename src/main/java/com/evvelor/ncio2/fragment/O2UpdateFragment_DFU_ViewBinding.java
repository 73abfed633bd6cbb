/*
 * Binds the fragment's progress donut and update text view from an inflated layout, and nulls both
 * fields again on unbind. Either view may be missing from the layout, in which case the optional
 * lookup leaves that field null.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.ncio2.R;

public class O2UpdateFragment_DFU_ViewBinding implements Unbinder {
  private O2UpdateFragment_DFU target;

  @UiThread
  public O2UpdateFragment_DFU_ViewBinding(O2UpdateFragment_DFU target, View source) {
    this.target = target;

    target.mArcProgress = Utils.findOptionalViewAsType(source, R.id.arc_progress, "field 'mArcProgress'", DonutProgress.class);
    target.tv_O2_update = Utils.findOptionalViewAsType(source, R.id.tv_O2_update, "field 'tv_O2_update'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2UpdateFragment_DFU target = this.target;
    // A second unbind throws rather than passing silently, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgress = null;
    target.tv_O2_update = null;
  }
}
