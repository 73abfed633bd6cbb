/*
 * Edits the step goal on the connected device. onCreate fills the field with the device's current
 * goal. Leaving by the back arrow or the back key validates the text, sends it in a parameter sync
 * packet and posts FlushBVEvent(false). The arrow posts the event before sending and the key posts
 * it after. Both close the screen even when the value is refused with a toast.
 */
package com.evvelor.ncio2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.eventBusEvent.FlushBVEvent;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsActivity extends AppCompatActivity {

    private IBle mBle;

    @BindView(R.id.step_val)
    EditText stepVal;

    @OnClick(R.id.step_back)
    public void onBack() {
        EventBus.getDefault().post(new FlushBVEvent(false));
        setStep();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_steps);
        ButterKnife.bind(this);
        Constant.initStatusBar(this);

        mBle = ((BleApplication) getApplication()).getIBle();

        stepVal.setText(Constant.sO2Device.getCurPedtar());
    }

    /**
     * Checks run in two stages. More than five characters is refused at once, so "123456" is never
     * parsed. Any other text is parsed, with empty text counting as 0 and unparsable text as -1,
     * and only 0..99999 is sent. The raw text, not the parsed number, goes into "SetPedtar" and
     * Constant.sCurPedtar, so "007" is sent as "007".
     */
    private void setStep() {
        String stepText = stepVal.getText().toString();

        if (stepText.length() > 5) {
            Toast.makeText(this, R.string.out_of_range, Toast.LENGTH_LONG).show();
        } else {
            int set;
            if (TextUtils.isEmpty(stepText)) {
                set = 0;
            } else {
                try {
                    set = Integer.parseInt(stepText);
                } catch (NumberFormatException e) {
                    set = -1;
                }
            }

            // Negative input such as "-1" passes the length check and is refused here, and so is
            // text that is no number, such as a lone "-".
            if (set >= 0 && set <= 99999) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("SetPedtar", stepText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Constant.sCurPedtar = stepText;
                BTWriteUtils.writeParaSyncPkg(obj, Constant.sDeviceAddress, mBle, "write para sync", 10);
            } else {
                Toast.makeText(this, R.string.out_of_range, Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back runs setStep first, then posts the event and finishes; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                setStep();
                EventBus.getDefault().post(new FlushBVEvent(false));
                this.finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);

        }
        return false;
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric text instead of returning
     * false. Values in 0..99999 return true; anything else shows a toast and returns false.
     */
    private boolean isStepChecked(String spStep) {
        int step = Integer.parseInt(spStep);
        if (step >= 0 && step <= 99999) {
            return true;
        }
        Toast.makeText(this, R.string.out_of_range, Toast.LENGTH_LONG).show();
        return false;

    }
}
