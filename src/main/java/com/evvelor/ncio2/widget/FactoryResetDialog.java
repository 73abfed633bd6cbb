/*
 * Asks the user to confirm a factory reset in a two-button dialog fragment. onCreateView inflates
 * the layout, removes the title bar, binds four views and then wires OK and Cancel to onClick. OK
 * calls the optional OnClickOKListener and then dismisses, while Cancel only dismisses. tv_title
 * and lin_command are bound but not read in this class.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;

public class FactoryResetDialog extends DialogFragment implements View.OnClickListener{
    @BindView(R.id.btn_ok)
    public Button btn_ok;
    @BindView(R.id.btn_cancel)
    public Button btn_cancel;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.lin_command)
    public LinearLayout lin_command;

    /**
     * Stays null until setOnClickOKListener is called. The null check in onClick lets the dialog
     * work without a listener.
     */
    OnClickOKListener onClickOKListener;

    public FactoryResetDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_factory_reset, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//this line can remove the topbar of dialog
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // The callback runs before dismiss, while the dialog is still showing.
                if(onClickOKListener != null){
                    onClickOKListener.onClick();
                }
                dismiss();

                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public interface OnClickOKListener {
        void onClick();
    }
    /**
     * The field is read at click time, so a listener set any time before the tap takes effect.
     */
    public void setOnClickOKListener(OnClickOKListener onClickOKListener) {
        this.onClickOKListener = onClickOKListener;
    }
}
