/*
 * Connects a ThresholdActivity's back layout and list view to their views in the layout, and
 * clears those fields again on unbind. The one-argument constructor searches the window's decor
 * view. Unbind may run only once per binding.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class ThresholdActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind nulls it, so a second unbind call finds null and throws.
   */
  private ThresholdActivity target;

  @UiThread
  public ThresholdActivity_ViewBinding(ThresholdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThresholdActivity_ViewBinding(ThresholdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent from source, so the
    // layout must contain both views.
    target.lin_threshold_back = Utils.findRequiredViewAsType(source, R.id.lin_threshold_back, "field 'lin_threshold_back'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_threshold_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThresholdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_threshold_back = null;
    target.mListView = null;
  }
}
