/*
 * Dialog fragment that cannot be cancelled. It shows the version from Constant.serverBean, when
 * one is set, and routes its buttons to a listener: OK to onClickOK, the other button to
 * onClickNO. With a listener set, the dialog does not close itself, so closing is up to the
 * listener.
 */
package com.evvelor.ncio2.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;

/**
 * Tells that a newer version of the app exists: Update, or Later.
 */
public class UpdateVersionDialog extends DialogFragment implements View.OnClickListener {

    public interface OnClickOKListener {
        void onClickOK();

        void onClickNO();
    }

    private OnClickOKListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_version, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches can't close it, so a button is the only way out.
        setCancelable(false);
        // Without a serverBean, the version view keeps the text from the layout.
        if (Constant.serverBean != null) {
            ((TextView) view.findViewById(R.id.tv_version)).setText(Constant.serverBean.getVersion());
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    public void setOnClickOKListener(OnClickOKListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button just closes the dialog.
        if (mListener == null) {
            dismiss();
        } else if (v.getId() == R.id.btn_ok) {
            mListener.onClickOK();
        } else {
            mListener.onClickNO();
        }
    }
}
