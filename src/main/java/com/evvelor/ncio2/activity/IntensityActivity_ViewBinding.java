/*
 * Copies the intensity screen's back row and list view from a root view into IntensityActivity's
 * fields by id, and nulls them on unbind. The one-argument constructor searches the window's decor
 * view. Unbinding a second time throws instead of doing nothing.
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

public class IntensityActivity_ViewBinding implements Unbinder {
  private IntensityActivity target;

  @UiThread
  public IntensityActivity_ViewBinding(IntensityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntensityActivity_ViewBinding(IntensityActivity target, View source) {
    this.target = target;

    target.lin_intensity_back = Utils.findRequiredViewAsType(source, R.id.lin_intensity_back, "field 'lin_intensity_back'", LinearLayout.class);
    // The list is stored in the field mListView even though its layout id is lv_intensity_list.
    // The message string names the field that could not be filled.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_intensity_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntensityActivity target = this.target;
    // The target is cleared before the fields, so any repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_intensity_back = null;
    target.mListView = null;
  }
}
