/*
 * Copies the height screen's back row and wheel picker from a root view into HeightActivity's
 * fields, looking each one up by its id, and sets them back to null on unbind. The one-argument
 * constructor uses the window's decor view as that root. An instance can be unbound only once.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvelor.ncio2.R;

public class HeightActivity_ViewBinding implements Unbinder {
  private HeightActivity target;

  @UiThread
  public HeightActivity_ViewBinding(HeightActivity target) {
    // The decor view holds the whole window, so every id in the activity's content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeightActivity_ViewBinding(HeightActivity target, View source) {
    this.target = target;

    target.lin_height_back = Utils.findRequiredViewAsType(source, R.id.lin_height_back, "field 'lin_height_back'", LinearLayout.class);
    target.wheel_height_left = Utils.findRequiredViewAsType(source, R.id.wheel_height_left, "field 'wheel_height_left'", WheelPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeightActivity target = this.target;
    // A second call finds target already null and throws, so unbind cannot silently run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_height_back = null;
    target.wheel_height_left = null;
  }
}
