/*
 * ButterKnife view binder for NameActivity: the constructor looks up the back row and the name
 * field under a root view and assigns them to the activity's fields, and unbind clears them again.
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

public class NameActivity_ViewBinding implements Unbinder {
    private NameActivity target;

    @UiThread
    public NameActivity_ViewBinding(NameActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NameActivity_ViewBinding(NameActivity target, View source) {
        this.target = target;

        target.lin_name_back = Utils.findRequiredViewAsType(source, R.id.lin_name_back, "field 'lin_name_back'", LinearLayout.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NameActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lin_name_back = null;
        target.mEditText = null;
    }
}
