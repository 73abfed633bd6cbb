/*
 * Binds O2InfoFragment's six view fields from a root view and clears them again. Each id is looked
 * up with findRequiredViewAsType, which throws when the view is absent or of another type, so the
 * layout must contain all six.
 */
package com.evvelor.ncio2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class O2InfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It is cleared on the first unbind, and that cleared state is what
   * rejects any later call.
   */
  private O2InfoFragment target;

  @UiThread
  public O2InfoFragment_ViewBinding(O2InfoFragment target, View source) {
    this.target = target;

    target.version_up_to_date = Utils.findRequiredViewAsType(source, R.id.version_up_to_date, "field 'version_up_to_date'", TextView.class);
    target.mSoftware = Utils.findRequiredViewAsType(source, R.id.FragmentO2InfoTextSoftware, "field 'mSoftware'", TextView.class);
    target.mSoftwareNew = Utils.findRequiredViewAsType(source, R.id.FragmentO2InfoTextSoftwareNew, "field 'mSoftwareNew'", TextView.class);
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.FragmentO2InfoBnUpdate, "field 'mUpdate'", Button.class);
    target.lin_update_back = Utils.findRequiredViewAsType(source, R.id.lin_update_back, "field 'lin_update_back'", LinearLayout.class);
    target.tv_last_ver = Utils.findRequiredViewAsType(source, R.id.tv_last_ver, "field 'tv_last_ver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2InfoFragment target = this.target;
    // Throws IllegalStateException on a repeated unbind, because target was already set to null
    // the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so after unbind the fragment holds no references to its views.
    target.version_up_to_date = null;
    target.mSoftware = null;
    target.mSoftwareNew = null;
    target.mUpdate = null;
    target.lin_update_back = null;
    target.tv_last_ver = null;
  }
}
