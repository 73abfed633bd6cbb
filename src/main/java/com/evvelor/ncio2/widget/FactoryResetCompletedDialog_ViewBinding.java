/*
 * Lets ButterKnife bind and unbind the completed-reset dialog's OK button. The constructor finds
 * the button in the inflated view and writes it into the dialog's public field, and unbind clears
 * that field and drops its reference to the dialog.
 */
package com.evvelor.ncio2.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class FactoryResetCompletedDialog_ViewBinding implements Unbinder {
  private FactoryResetCompletedDialog target;

  @UiThread
  public FactoryResetCompletedDialog_ViewBinding(FactoryResetCompletedDialog target, View source) {
    this.target = target;

    // Throws if the layout has no btn_ok view or if that view is not a Button.
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FactoryResetCompletedDialog target = this.target;
    // unbind may run only once, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_ok = null;
  }
}
