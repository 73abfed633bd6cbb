package com.evvelor.ncio2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one busy spinner of the app, shown over the current screen.
 */
public class JProgressDialog {

    private static Dialog sDialog;

    public static void show(Context context) {
        cancel();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new Dialog(context);
        sDialog.setContentView(new ProgressBar(context));
        sDialog.setCancelable(false);
        sDialog.show();
    }

    /**
     * Does nothing when no spinner shows.
     */
    public static void cancel() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
