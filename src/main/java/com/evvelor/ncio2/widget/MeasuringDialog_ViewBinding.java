/*
 * Lets ButterKnife bind and unbind the measuring dialog's OK button. It assigns the public btn_ok
 * field on construction and nulls it in unbind.
 */
package com.evvelor.ncio2.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class MeasuringDialog_ViewBinding implements Unbinder {
  private MeasuringDialog target;

  @UiThread
  public MeasuringDialog_ViewBinding(MeasuringDialog target, View source) {
    this.target = target;

    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasuringDialog target = this.target;
    // A repeated unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_ok = null;
  }
}
