/*
 * Shows a one-button dialog fragment whose OK button closes it and then runs an optional callback.
 * onCreateView inflates the layout, removes the title bar, binds btn_ok and then attaches the
 * click listener, in that order.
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

public class MeasuringDialog extends DialogFragment implements View.OnClickListener{
    @BindView(R.id.btn_ok)
    public Button btn_ok;

    /**
     * Stays null unless setOnClickOKListener is called, and the click handler checks for null
     * before using it.
     */
    OnClickOKListener onClickOKListener;

    public MeasuringDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_measuring, null);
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
        switch (v.getId()){
            case R.id.btn_ok:
                // dismiss is requested before the callback here, the reverse of FactoryResetDialog
                // and LowPowerDialog. The listener therefore runs after the dialog has started
                // closing.
                dismiss();
                if(onClickOKListener != null){
                    onClickOKListener.onClickOK();
                }
                break;
        }
    }

    public interface OnClickOKListener {
        void onClickOK();
    }

    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.onClickOKListener = onClickOKListener;
    }
}
