/*
 * Connects BirthdayActivity's back row and wheel picker fields to views in its layout, and clears
 * them again. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails if an id is missing or the view has another type.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.evvelor.ncio2.R;

public class BirthdayActivity_ViewBinding implements Unbinder {
  private BirthdayActivity target;

  @UiThread
  public BirthdayActivity_ViewBinding(BirthdayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BirthdayActivity_ViewBinding(BirthdayActivity target, View source) {
    this.target = target;

    target.lin_birthday_back = Utils.findRequiredViewAsType(source, R.id.lin_birthday_back, "field 'lin_birthday_back'", LinearLayout.class);
    target.mWheelDatePicker = Utils.findRequiredViewAsType(source, R.id.wheel_birthday, "field 'mWheelDatePicker'", WheelDatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayActivity target = this.target;
    // unbind works only once: the first call sets target to null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_birthday_back = null;
    target.mWheelDatePicker = null;
  }
}
