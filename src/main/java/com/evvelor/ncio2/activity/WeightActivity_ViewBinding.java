/*
 * Connects a WeightActivity's back layout and weight EditText to their views, and nulls them on
 * unbind. The one-argument constructor searches the window's decor view, so setContentView must
 * have run first. Unbind may run only once.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class WeightActivity_ViewBinding implements Unbinder {
  private WeightActivity target;

  @UiThread
  public WeightActivity_ViewBinding(WeightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeightActivity_ViewBinding(WeightActivity target, View source) {
    this.target = target;

    target.lin_weight_back = Utils.findRequiredViewAsType(source, R.id.lin_weight_back, "field 'lin_weight_back'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_weight_back = null;
    target.mEditText = null;
  }
}
