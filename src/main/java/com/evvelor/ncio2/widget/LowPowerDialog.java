/*
 * Shows a one-button dialog fragment that the back key and outside touches cannot close, so OK is
 * its only exit. onCreateView inflates the layout, removes the title bar, binds the views and then
 * calls initViews. initViews wires OK and turns off cancelling. OK calls the optional listener and
 * then dismisses. tv_title is bound but not read here.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;

public class LowPowerDialog extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.btn_ok)
    public Button btn_ok;
    @BindView(R.id.tv_title)
    public TextView tv_title;

    OnClickOKListener onClickOKListener;

    public LowPowerDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lowpower, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//this line can remove the topbar of dialog
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        btn_ok.setOnClickListener(this);
        // setCancelable(false) stops the back key and outside touches from closing the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The listener runs before dismiss, so it fires while the dialog is still showing.
                if(null != onClickOKListener) {
                    onClickOKListener.onClickOK();
                }
                dismiss();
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
