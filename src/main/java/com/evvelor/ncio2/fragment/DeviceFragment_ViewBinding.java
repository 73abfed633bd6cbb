/*
 * Connects the device settings fragment's view fields to views in its inflated layout and releases
 * them again. The constructor looks up each of the 32 fields by id in source and stores it on the
 * fragment. unbind sets the same 32 fields back to null and clears the stored target. The two
 * calls must therefore happen in that order, and unbind at most once.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.widget.BatteryView;

public class DeviceFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind. Nulling it in unbind is the guard against a second
   * release.
   */
  private DeviceFragment target;

  /**
   * Must be called on the UI thread, after the layout holding every listed id has been inflated,
   * since source is searched for each one.
   */
  @UiThread
  public DeviceFragment_ViewBinding(DeviceFragment target, View source) {
    this.target = target;

    // Lookups run in the order written. The first id that is absent from source, or whose view is
    // not of the requested class, throws and leaves the fields after it unassigned. The quoted
    // string names the field in that exception message.
    target.rl_intensity = Utils.findRequiredViewAsType(source, R.id.rl_intensity, "field 'rl_intensity'", RelativeLayout.class);
    target.rl_threshold = Utils.findRequiredViewAsType(source, R.id.rl_threshold, "field 'rl_threshold'", RelativeLayout.class);
    target.rl_device_update = Utils.findRequiredViewAsType(source, R.id.rl_device_update, "field 'rl_device_update'", RelativeLayout.class);
    target.rl_choose_device = Utils.findRequiredViewAsType(source, R.id.rl_choose_device, "field 'rl_choose_device'", RelativeLayout.class);
    target.rl_steps = Utils.findRequiredViewAsType(source, R.id.rl_steps, "field 'rl_steps'", RelativeLayout.class);
    target.o2_pic = Utils.findRequiredViewAsType(source, R.id.o2_pic, "field 'o2_pic'", ImageView.class);
    target.bv_battery = Utils.findRequiredViewAsType(source, R.id.bv_battery, "field 'bv_battery'", BatteryView.class);
    target.st_switch = Utils.findRequiredViewAsType(source, R.id.st_switch, "field 'st_switch'", Switch.class);
    // The view under this id is requested as a TextView, so any TextView subclass placed in the
    // layout satisfies the cast.
    target.et_steps_goal_val = Utils.findRequiredViewAsType(source, R.id.et_steps_goal_val, "field 'et_steps_goal_val'", TextView.class);
    target.o2_name = Utils.findRequiredViewAsType(source, R.id.o2_name, "field 'o2_name'", TextView.class);
    target.tv_battery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tv_battery'", TextView.class);
    target.o2_disconnected = Utils.findRequiredViewAsType(source, R.id.o2_disconnected, "field 'o2_disconnected'", TextView.class);
    target.tv_switch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    target.tv_intensity = Utils.findRequiredViewAsType(source, R.id.tv_intensity, "field 'tv_intensity'", TextView.class);
    target.tv_intensity_val = Utils.findRequiredViewAsType(source, R.id.tv_intensity_val, "field 'tv_intensity_val'", TextView.class);
    target.tv_threshold = Utils.findRequiredViewAsType(source, R.id.tv_threshold, "field 'tv_threshold'", TextView.class);
    target.tv_threshold_val = Utils.findRequiredViewAsType(source, R.id.tv_threshold_val, "field 'tv_threshold_val'", TextView.class);
    target.tv_steps_goal = Utils.findRequiredViewAsType(source, R.id.tv_steps_goal, "field 'tv_steps_goal'", TextView.class);
    target.tv_device_update = Utils.findRequiredViewAsType(source, R.id.tv_device_update, "field 'tv_device_update'", TextView.class);
    target.tv_choose_device = Utils.findRequiredViewAsType(source, R.id.tv_choose_device, "field 'tv_choose_device'", TextView.class);
    target.pic_switch = Utils.findRequiredViewAsType(source, R.id.pic_switch, "field 'pic_switch'", ImageView.class);
    target.pic_intensity = Utils.findRequiredViewAsType(source, R.id.pic_intensity, "field 'pic_intensity'", ImageView.class);
    target.pic_threshold = Utils.findRequiredViewAsType(source, R.id.pic_threshold, "field 'pic_threshold'", ImageView.class);
    target.pic_steps_goal = Utils.findRequiredViewAsType(source, R.id.pic_steps_goal, "field 'pic_steps_goal'", ImageView.class);
    target.pic_device_update = Utils.findRequiredViewAsType(source, R.id.pic_device_update, "field 'pic_device_update'", ImageView.class);
    target.pic_choose_device = Utils.findRequiredViewAsType(source, R.id.pic_choose_device, "field 'pic_choose_device'", ImageView.class);
    target.iv_device_cloud = Utils.findRequiredViewAsType(source, R.id.iv_device_cloud, "field 'iv_device_cloud'", ImageView.class);
    target.tv_version_val = Utils.findRequiredViewAsType(source, R.id.tv_version_val, "field 'tv_version_val'", TextView.class);
    // The field name and the layout id differ here: reddot is filled from set_reddot. Renaming
    // either side must keep this pairing.
    target.reddot = Utils.findRequiredViewAsType(source, R.id.set_reddot, "field 'reddot'", TextView.class);
    // The factory reset row, icon and label are bound last. Adding a field means adding both a
    // lookup here and a matching null in unbind.
    target.rl_factory_reset = Utils.findRequiredViewAsType(source, R.id.rl_factory_reset, "field 'rl_factory_reset'", RelativeLayout.class);
    target.pic_factory_reset = Utils.findRequiredViewAsType(source, R.id.pic_factory_reset, "field 'pic_factory_reset'", ImageView.class);
    target.tv_factory_reset = Utils.findRequiredViewAsType(source, R.id.tv_factory_reset, "field 'tv_factory_reset'", TextView.class);
  }

  /**
   * Subclasses overriding this must call super so that these fields are also released.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each view reference lets the fragment drop the old view tree. Any later use of
    // these fields before a new binding sees null.
    target.rl_intensity = null;
    target.rl_threshold = null;
    target.rl_device_update = null;
    target.rl_choose_device = null;
    target.rl_steps = null;
    target.o2_pic = null;
    target.bv_battery = null;
    target.st_switch = null;
    target.et_steps_goal_val = null;
    target.o2_name = null;
    target.tv_battery = null;
    target.o2_disconnected = null;
    target.tv_switch = null;
    target.tv_intensity = null;
    target.tv_intensity_val = null;
    target.tv_threshold = null;
    target.tv_threshold_val = null;
    target.tv_steps_goal = null;
    target.tv_device_update = null;
    target.tv_choose_device = null;
    target.pic_switch = null;
    target.pic_intensity = null;
    target.pic_threshold = null;
    target.pic_steps_goal = null;
    target.pic_device_update = null;
    target.pic_choose_device = null;
    target.iv_device_cloud = null;
    target.tv_version_val = null;
    target.reddot = null;
    target.rl_factory_reset = null;
    target.pic_factory_reset = null;
    target.tv_factory_reset = null;
  }
}
