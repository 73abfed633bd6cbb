/*
 * Looks up the fragment's arc progress view when constructed and nulls it on unbind, so the
 * fragment keeps no view after teardown.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.evvelor.ncio2.R;

public class O2UpdateFragment_ViewBinding implements Unbinder {
  private O2UpdateFragment target;

  @UiThread
  public O2UpdateFragment_ViewBinding(O2UpdateFragment target, View source) {
    this.target = target;

    // This is a required lookup, so a layout without this id makes construction throw instead of
    // leaving the field null.
    target.mArcProgress = Utils.findRequiredViewAsType(source, R.id.arc_progress, "field 'mArcProgress'", ArcProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2UpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgress = null;
  }
}
