/*
 * Copies MedicalIDActivity's back row and ID text field from a root view into its fields by id,
 * and nulls them on unbind. The one-argument constructor searches the window's decor view. A
 * second unbind throws.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class MedicalIDActivity_ViewBinding implements Unbinder {
  private MedicalIDActivity target;

  @UiThread
  public MedicalIDActivity_ViewBinding(MedicalIDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicalIDActivity_ViewBinding(MedicalIDActivity target, View source) {
    this.target = target;

    target.lin_medical_ID_back = Utils.findRequiredViewAsType(source, R.id.lin_medical_ID_back, "field 'lin_medical_ID_back'", LinearLayout.class);
    // The text field is stored in mEditText although its layout id is et_medical_ID.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_medical_ID, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicalIDActivity target = this.target;
    // Because target was set to null by the first call, any later call stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_medical_ID_back = null;
    target.mEditText = null;
  }
}
