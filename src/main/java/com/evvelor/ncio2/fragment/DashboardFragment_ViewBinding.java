/*
 * Wires the dashboard fragment's view fields to views found by id in a given root view, and later
 * clears them again. The constructor must run first, on the UI thread, with the inflated layout as
 * source. After that, unbind nulls every field it set and may be called only once per binding.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.widget.BatteryView;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards, which is how a second unbind is
   * detected.
   */
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. A missing or
    // wrongly typed view fails with an exception whose message uses the quoted field description,
    // so the layout must contain all nine ids.
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_battery_val = Utils.findRequiredViewAsType(source, R.id.tv_battery_val, "field 'tv_battery_val'", TextView.class);
    target.bv_dash_battery = Utils.findRequiredViewAsType(source, R.id.bv_dash_battery, "field 'bv_dash_battery'", BatteryView.class);
    target.tv_fitness_spo2 = Utils.findRequiredViewAsType(source, R.id.tv_fitness_spo2, "field 'tv_fitness_spo2'", TextView.class);
    target.tv_fitness_spo2_val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_spo2_val, "field 'tv_fitness_spo2_val'", TextView.class);
    target.tv_fitness_steps_val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_steps_val, "field 'tv_fitness_steps_val'", TextView.class);
    target.tv_fitness_hr = Utils.findRequiredViewAsType(source, R.id.tv_fitness_hr, "field 'tv_fitness_hr'", TextView.class);
    target.tv_fitness_hr_val = Utils.findRequiredViewAsType(source, R.id.tv_fitness_hr_val, "field 'tv_fitness_hr_val'", TextView.class);
    target.fl_step = Utils.findRequiredViewAsType(source, R.id.fl_step, "field 'fl_step'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // Checking and then clearing the stored target before nulling the views makes a repeated call
    // fail at once instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_state = null;
    target.tv_battery_val = null;
    target.bv_dash_battery = null;
    target.tv_fitness_spo2 = null;
    target.tv_fitness_spo2_val = null;
    target.tv_fitness_steps_val = null;
    target.tv_fitness_hr = null;
    target.tv_fitness_hr_val = null;
    target.fl_step = null;
  }
}
