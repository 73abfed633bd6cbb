/*
 * Reacts to connectivity broadcasts by posting a NetWorkEvent on the default EventBus. A connected
 * Wi-Fi link posts true. A connected mobile link posts true again, but this is checked only on
 * devices with a phone radio. When neither link is connected, one false event is posted and a
 * short toast is shown. The isPad check decides whether the mobile network is queried at all.
 */
package com.evvelor.ncio2.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化的广播接收器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "网络状态改变");
        //获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnect = false;

        NetworkInfo.State wifi = cm.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (NetworkInfo.State.CONNECTED == wifi) {
            EventBus.getDefault().post(new NetWorkEvent(true));
            isConnect = true;
        }
        // Devices without telephony skip the mobile lookup entirely.
        if (!isPad(context)) {
            NetworkInfo.State mobile = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
            if (NetworkInfo.State.CONNECTED == mobile) {
                EventBus.getDefault().post(new NetWorkEvent(true));
                isConnect = true;
            }
        }

        // isConnect gathers both checks, so the false event and the toast fire only when no link
        // was found. With both links up, subscribers receive two true events.
        if (!isConnect) {
            EventBus.getDefault().post(new NetWorkEvent(false));
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 判断当前设备是手机还是平板
     *
     * @param context
     * @return 平板返回 True，手机返回 False
     */
    private boolean isPad(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A phone type of NONE, meaning the device has no telephony radio, is what classes it as a
        // tablet.
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
}
