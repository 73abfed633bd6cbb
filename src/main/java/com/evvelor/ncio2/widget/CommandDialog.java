/*
 * Dialog fragment with a note field and OK and Cancel buttons. Both buttons close it, and only OK
 * posts the typed text on the default EventBus, where any subscriber for CommandEvent receives it.
 */
package com.evvelor.ncio2.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.eventBusEvent.CommandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes a note for the record shown; OK posts it as a CommandEvent.
 */
public class CommandDialog extends DialogFragment implements View.OnClickListener {

    private EditText mNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_command, null);
        // requestFeature has to run before the dialog gets its content, which the fragment sets
        // only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mNote = (EditText) view.findViewById(R.id.et_note);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // An empty field is still posted, as an empty string.
            EventBus.getDefault().post(new CommandEvent(mNote.getText().toString()));
        }
        // Every button dismisses; for OK, this happens after the event is posted.
        dismiss();
    }
}
