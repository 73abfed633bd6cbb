package com.evvelor.ncio2.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.xtremeprog.sdk.ble.IBle;

/**
 * Back once shows a hint; Back again within the interval closes the link and the app.
 */
public class DoubleClickExitHelper {

    public static final long INTERVAL = 2000;

    private final Activity mActivity;
    private final IBle mBle;
    private long mLastBack;

    /**
     * The link may still be unbound when the screen starts; then the application's is used.
     */
    public DoubleClickExitHelper(Activity activity, IBle ble) {
        mActivity = activity;
        mBle = ble;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - mLastBack > INTERVAL) {
            mLastBack = now;
            Toast.makeText(mActivity, R.string.back_again_to_exit, Toast.LENGTH_SHORT).show();
            return true;
        }
        IBle ble = mBle != null ? mBle : BleApplication.getInstance().getIBle();
        if (ble != null && Constant.sDeviceAddress != null) {
            ble.disconnect(Constant.sDeviceAddress);
        }
        AppManager.getInstance().appExit();
        return true;
    }
}
