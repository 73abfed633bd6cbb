/*
 * Runs the Nordic DFU library's firmware-update service: tapping its notification opens
 * NotificationActivity, and isDebug turns on debug mode for every update.
 */
package com.evvelor.ncio2.bluetooth;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.evvelor.ncio2.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    /**
     * 点击固件升级通知时打开的Activity
     */
    @Override
    @NonNull
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return true;
    }
}
