package com.evvelor.ncio2.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvelor.ncio2.utils.SuperLogUtils;

/**
 * Logs when the user leaves the app with the Home or Recents key.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            SuperLogUtils.d("system dialogs closed: " + intent.getStringExtra("reason"));
        }
    }
}
