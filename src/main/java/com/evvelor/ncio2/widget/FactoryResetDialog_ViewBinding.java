/*
 * Lets ButterKnife fill and clear the four public view fields of the factory-reset dialog. The
 * constructor finds each view by id in the inflated layout, and unbind nulls all four fields and
 * drops its reference to the dialog.
 */
package com.evvelor.ncio2.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class FactoryResetDialog_ViewBinding implements Unbinder {
  private FactoryResetDialog target;

  @UiThread
  public FactoryResetDialog_ViewBinding(FactoryResetDialog target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or has the wrong view type, so the
    // layout must hold all four ids with matching types.
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lin_command = Utils.findRequiredViewAsType(source, R.id.lin_command, "field 'lin_command'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FactoryResetDialog target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_ok = null;
    target.btn_cancel = null;
    target.tv_title = null;
    target.lin_command = null;
  }
}
