/*
 * Shows a one-button dialog fragment from the reset-end layout, and tapping OK only closes it.
 * onCreateView inflates the layout, removes the title bar, binds btn_ok through ButterKnife and
 * only then calls initViews. That order matters: before bind runs, btn_ok is still null.
 */
package com.evvelor.ncio2.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;

public class FactoryResetCompletedDialog extends DialogFragment implements View.OnClickListener{
    @BindView(R.id.btn_ok)
    public Button btn_ok;

    public FactoryResetCompletedDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reset_end, null);
        // The request is made here, before the dialog's content view is set, because the window
        // accepts feature requests only up to that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//this line can remove the topbar of dialog
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        btn_ok.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only btn_ok is registered with this listener, so no other id reaches this switch.
        switch (v.getId()){
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
