/*
 * Binds O2InfoFragment_DFU's six view fields from a root view and clears them again. The
 * constructor looks up each id with findOptionalViewAsType, so a view missing from the layout
 * leaves its field null rather than stopping the bind.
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

public class O2InfoFragment_DFU_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are written. It is set to null by the first unbind, which marks this
   * binding as spent.
   */
  private O2InfoFragment_DFU target;

  @UiThread
  public O2InfoFragment_DFU_ViewBinding(O2InfoFragment_DFU target, View source) {
    this.target = target;

    target.version_up_to_date = Utils.findOptionalViewAsType(source, R.id.version_up_to_date, "field 'version_up_to_date'", TextView.class);
    target.mSoftware = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoTextSoftware, "field 'mSoftware'", TextView.class);
    target.mSoftwareNew = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoTextSoftwareNew, "field 'mSoftwareNew'", TextView.class);
    target.mUpdate = Utils.findOptionalViewAsType(source, R.id.FragmentO2InfoBnUpdate, "field 'mUpdate'", Button.class);
    target.lin_update_back = Utils.findOptionalViewAsType(source, R.id.lin_update_back, "field 'lin_update_back'", LinearLayout.class);
    target.tv_last_ver = Utils.findOptionalViewAsType(source, R.id.tv_last_ver, "field 'tv_last_ver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    O2InfoFragment_DFU target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null and must not be dereferenced until a new
    // bind.
    target.version_up_to_date = null;
    target.mSoftware = null;
    target.mSoftwareNew = null;
    target.mUpdate = null;
    target.lin_update_back = null;
    target.tv_last_ver = null;
  }
}
