/*
 * Shows a list of five motor-intensity levels and, when one is tapped, records that level and
 * writes it to the connected BLE device as a "SetMotor" parameter. A shared flag,
 * Constant.intensityClick, blocks further writes until onDealDataEvent receives a DealDataEvent
 * while Constant.status is 8. A successful acknowledgement also redraws the list. Leaving by the
 * back row or the back key posts FlushBVEvent(false) and then finishes. The activity is registered
 * with EventBus from onCreate until onDestroy.
 */
package com.evvelor.ncio2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.eventBusEvent.DealDataEvent;
import com.evvelor.ncio2.eventBusEvent.FlushBVEvent;
import com.evvelor.ncio2.tools.IntensityListAdapter;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IntensityActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    @BindView(R.id.lin_intensity_back)
    LinearLayout lin_intensity_back;

    @BindView(R.id.lv_intensity_list)
    ListView mListView;


    /**
     * BLE handle fetched once from BleApplication and passed to every parameter write.
     */
    private IBle mBle;

    private IntensityListAdapter mIntensityListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intensity);
        ButterKnife.bind(this);

        // Registration must come before any write, otherwise the device's reply would reach no
        // subscriber and the flag would stay set.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        lin_intensity_back.setOnClickListener(this);

        mBle =((BleApplication) getApplication()).getIBle();
        initListView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag here stops a write that is still waiting for its reply from
        // blocking sends the next time the screen is opened.
        Constant.intensityClick=false;
        EventBus.getDefault().unregister(this);
    }


    private void initListView() {
        mIntensityListAdapter =new IntensityListAdapter(this);
        mListView.setAdapter(mIntensityListAdapter);
        mListView.setOnItemClickListener(this);

    }

    /**
     * Sends at most one command at a time: while intensityClick is true the call does nothing. It
     * stores the level in Constant.sCurMotor and on Constant.sO2Device before writing, because the
     * reply handler only redraws the list and re-reads nothing.
     */
    private void sendData(String sCurMotor){
        if (!Constant.intensityClick){
            Constant.intensityClick=true;
            JSONObject para = new JSONObject();
            try {
                para.put("SetMotor",sCurMotor);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Constant.sCurMotor=sCurMotor;
            Constant.sO2Device.setCurMotor(sCurMotor);
            // The final argument 8 is the same number that onDealDataEvent compares
            // Constant.status with.
            BTWriteUtils.writeParaSyncPkg(para,Constant.sDeviceAddress,mBle,"write para sync",8);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row position picks the value: position 0 sends "20", and each following row adds 20, so
        // position 4 sends "100". Any other position sends nothing.
        switch (position) {
            case 0:
                sendData("20");
                break;
            case 1:
                sendData("40");
                break;
            case 2:
                sendData("60");
                break;
            case 3:
                sendData("80");
                break;
            case 4:
                sendData("100");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the device's reply to the motor intensity command.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(DealDataEvent event) {
        // With status 8 both outcomes release the flag, so another level can be chosen. Only a
        // successful ack refreshes the list. Replies arriving under any other status leave the
        // flag unchanged.
        if (Constant.status == 8&&event.getAckCmdOK()){
            mIntensityListAdapter.notifyDataSetChanged();
            mListView.invalidate();
            Constant.intensityClick=false;
        }else if (Constant.status == 8&&!event.getAckCmdOK()){
            Constant.intensityClick=false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.lin_intensity_back) {
            // Same post-then-finish order as the back-key path in onKeyDown.
            EventBus.getDefault().post(new FlushBVEvent(false));
            finish();
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new FlushBVEvent(false));
            finish();
            // The super call is skipped, so the default back handling does not run after this
            // finish.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
