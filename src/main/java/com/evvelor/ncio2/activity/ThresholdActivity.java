/*
 * Lets the user choose an oximetry alarm threshold from a list and sends it to the connected
 * device. Tapping a row from 0 to 15 sends "80" to "95" through sendData, which allows one write
 * at a time using the shared flag Constant.thresholdClick. The reply comes back on the main thread
 * as a DealDataEvent. When Constant.status is 9 the flag is cleared, and on success the list is
 * redrawn. Closing the screen posts FlushBVEvent(false), and onDestroy clears the flag and
 * unregisters from EventBus.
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
import com.evvelor.ncio2.tools.ThresholdListAdapter;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ThresholdActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.lin_threshold_back)
    LinearLayout lin_threshold_back;
    @BindView(R.id.lv_threshold_list)
    ListView mListView;
    private IBle mBle;
    private ThresholdListAdapter mThresholdListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threshold);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so replies are received only while the
        // activity exists.
        EventBus.getDefault().register(this);
        Constant.initStatusBar(this);
        lin_threshold_back.setOnClickListener(this);
        mBle = ((BleApplication) getApplication()).getIBle();
        initListView();
    }

    private void initListView() {
        mThresholdListAdapter = new ThresholdListAdapter(this);
        mListView.setAdapter(mThresholdListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means a reply that never arrives cannot block sends the next time
        // the screen opens.
        Constant.thresholdClick = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_threshold_back:
                EventBus.getDefault().post(new FlushBVEvent(false));
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                EventBus.getDefault().post(new FlushBVEvent(false));
                this.finish();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //接受BLE返回值
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(DealDataEvent event) {
        //修改门限值指令
        if (Constant.status == 9 && event.getAckCmdOK()) {
            // Status 9 matches the code that sendData passes to writeParaSyncPkg, so only replies
            // to a threshold write are handled. On success the flag is released and
            // notifyDataSetChanged makes the adapter rebuild its rows.
            Constant.thresholdClick = false;

            mThresholdListAdapter.notifyDataSetChanged();
            mListView.invalidate();
        } else if (Constant.status == 9 && !event.getAckCmdOK()) {
            // A failed reply only releases the flag; Constant.sCurOxiThr keeps the value set in
            // sendData.
            Constant.thresholdClick = false;
        }
    }

    /**
     * While a write is pending, calls return without sending, so taps made before the reply are
     * ignored. The new value goes into Constant.sCurOxiThr before the write, not after the reply.
     */
    private void sendData(String threshold) {
        if (!Constant.thresholdClick) {
            Constant.thresholdClick = true;
            JSONObject obj = new JSONObject();
            try {
                obj.put("SetOxiThr", threshold);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Constant.sCurOxiThr = threshold;
            BTWriteUtils.writeParaSyncPkg(obj, Constant.sDeviceAddress, mBle, "write para sync", 9);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each row sends 80 plus its position; for example, row 7 sends "87". Positions above 15
        // send nothing.
        switch (position) {
            case 0:
                sendData("80");
                break;
            case 1:
                sendData("81");
                break;
            case 2:
                sendData("82");
                break;
            case 3:
                sendData("83");
                break;
            case 4:
                sendData("84");
                break;
            case 5:
                sendData("85");
                break;
            case 6:
                sendData("86");
                break;
            case 7:
                sendData("87");
                break;
            case 8:
                sendData("88");
                break;
            case 9:
                sendData("89");
                break;
            case 10:
                sendData("90");
                break;
            case 11:
                sendData("91");
                break;
            case 12:
                sendData("92");
                break;
            case 13:
                sendData("93");
                break;
            case 14:
                sendData("94");
                break;
            case 15:
                sendData("95");
                break;
        }
    }


}
