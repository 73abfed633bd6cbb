/*
 * Binds LowPowerDialog's btn_ok and tv_title fields to views found under the given root view.
 * unbind sets them back to null and can run only once.
 */
package com.evvelor.ncio2.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

/**
 * Assigns and clears the two bound views of LowPowerDialog.
 */
public class LowPowerDialog_ViewBinding implements Unbinder {
  private LowPowerDialog target;

  @UiThread
  public LowPowerDialog_ViewBinding(LowPowerDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or its view has another type, naming
    // the field in the error.
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LowPowerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.btn_ok = null;
    target.tv_title = null;
  }
}
