/*
 * Connects CloudActivity's four view fields to views in its layout: the back row, both buttons and
 * the cloud icon. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails if an id is absent or the view has another type. The activity can
 * use these fields only after binding, and unbind sets them all back to null.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class CloudActivity_ViewBinding implements Unbinder {
  private CloudActivity target;

  @UiThread
  public CloudActivity_ViewBinding(CloudActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudActivity_ViewBinding(CloudActivity target, View source) {
    this.target = target;

    target.lin_cloud_back = Utils.findRequiredViewAsType(source, R.id.lin_cloud_back, "field 'lin_cloud_back'", LinearLayout.class);
    target.bt_manual_sync = Utils.findRequiredViewAsType(source, R.id.bt_manual_sync, "field 'bt_manual_sync'", Button.class);
    target.bt_access_cloud = Utils.findRequiredViewAsType(source, R.id.bt_access_cloud, "field 'bt_access_cloud'", Button.class);
    target.iv_manual_cloud = Utils.findRequiredViewAsType(source, R.id.iv_manual_cloud, "field 'iv_manual_cloud'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared so it keeps no references to its views after unbind.
    target.lin_cloud_back = null;
    target.bt_manual_sync = null;
    target.bt_access_cloud = null;
    target.iv_manual_cloud = null;
  }
}
