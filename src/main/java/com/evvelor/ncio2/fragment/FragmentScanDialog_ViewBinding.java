/*
 * Wires the dialog's seven view fields to views found by id in the inflated layout, and clears
 * them on unbind. findRequiredViewAsType throws when a view is missing or of the wrong type, so
 * the layout must hold all seven ids.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class FragmentScanDialog_ViewBinding implements Unbinder {
  private FragmentScanDialog target;

  @UiThread
  public FragmentScanDialog_ViewBinding(FragmentScanDialog target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progress'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.linearProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'linearProgress'", LinearLayout.class);
    target.lvDevice = Utils.findRequiredViewAsType(source, R.id.list_device, "field 'lvDevice'", ListView.class);
    target.btnOffline = Utils.findRequiredViewAsType(source, R.id.btn_offline, "field 'btnOffline'", Button.class);
    target.btnExist = Utils.findRequiredViewAsType(source, R.id.btn_exist, "field 'btnExist'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentScanDialog target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so bindings cannot be cleared twice.
    this.target = null;

    target.progress = null;
    target.tvProgress = null;
    target.linearProgress = null;
    target.lvDevice = null;
    target.btnOffline = null;
    target.btnExist = null;
    target.tvTitle = null;
  }
}
