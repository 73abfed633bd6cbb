/*
 * ButterKnife view binder for SexActivity: it finds the back row and the gender wheel under a root
 * view and stores them in the activity, and unbind sets both fields back to null.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvelor.ncio2.R;

public class SexActivity_ViewBinding implements Unbinder {
    private SexActivity target;

    @UiThread
    public SexActivity_ViewBinding(SexActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SexActivity_ViewBinding(SexActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the id is missing or the view has another
        // type; the quoted field name appears in that error.
        target.lin_sex_back = Utils.findRequiredViewAsType(source, R.id.lin_sex_back, "field 'lin_sex_back'", LinearLayout.class);
        target.mWheelPicker = Utils.findRequiredViewAsType(source, R.id.wheel_sex, "field 'mWheelPicker'", WheelPicker.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SexActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lin_sex_back = null;
        target.mWheelPicker = null;
    }
}
