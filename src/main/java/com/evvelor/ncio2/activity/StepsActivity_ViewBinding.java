/*
 * ButterKnife binder for StepsActivity: binds the step field and wires a click on the back arrow
 * to target.onBack(). The arrow view is kept in a field so that unbind can remove its listener as
 * well as clear stepVal.
 */
package com.evvelor.ncio2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvelor.ncio2.R;

public class StepsActivity_ViewBinding implements Unbinder {
    private StepsActivity target;

    private View view2131296655;

    @UiThread
    public StepsActivity_ViewBinding(StepsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StepsActivity_ViewBinding(final StepsActivity target, View source) {
        this.target = target;

        View view;
        target.stepVal = Utils.findRequiredViewAsType(source, R.id.step_val, "field 'stepVal'", EditText.class);
        view = Utils.findRequiredView(source, R.id.step_back, "method 'onBack'");
        view2131296655 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the re-enable posted after
        // the previous click has run, so a quick double tap does not run onBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StepsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stepVal = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
    }
}
