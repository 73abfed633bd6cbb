/*
 * Specialises MonitorComponent for WaveListData and stores the wave-enabled flag it is given.
 * refreshVals posts the value list to a handler as a MSG_REFRESH_VALS message, and handleMessage
 * reads only the message code.
 */
package com.evvelor.ncio2.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.evvelor.ncio2.mesurement.WaveListData;
import com.evvelor.ncio2.utils.MsgUtils;

import java.util.List;

public class OxiComponent extends MonitorComponent<WaveListData> {
    protected static final int MSG_REFRESH_VALS = 0x3E9;

    public int i = 1;


    private boolean waveEnabled;

    public OxiComponent(RelativeLayout parentRel, RTWaveView waveView, List<Float> rRWaves,
                        CompParameters compParameters, boolean waveEnabled) {
        super(parentRel, waveView, rRWaves, compParameters);

        this.waveEnabled = waveEnabled;
    }


    @Override
    protected void refreshVals(List<Float> arrList) {
        MsgUtils.sendMsg(handler, arrList, MSG_REFRESH_VALS);
    }

    /**
     * A Handler built without a Looper argument uses the Looper of the thread that constructs this
     * component, so that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
        }
    };
}
