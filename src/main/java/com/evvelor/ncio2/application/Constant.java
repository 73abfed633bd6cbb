package com.evvelor.ncio2.application;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.element.ServerBean;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.tools.NetWorkUtils;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

/**
 * State shared by the screens and the BLE readers and writers, with the app's fixed tables.
 */
public class Constant {

    /**
     * Folder of the database, the downloaded firmware and the shared report.
     */
    public static File dir;

    /**
     * Code of the command waiting for its reply; BTWriteUtils sets it before each write.
     */
    public static volatile int status;
    public static volatile boolean connected;
    public static volatile boolean requestFailed;
    public static volatile boolean writeSuccess;
    public static volatile boolean notifySuccess;

    public static BluetoothDevice sDevice;
    public static String sDeviceAddress;
    public static O2Device sO2Device;

    /**
     * Index of the file being downloaded; -1 before the first one.
     */
    public static int sFileNum = -1;
    public static String sCurTime;
    public static String sCurMotor;
    public static String sCurOxiThr;
    public static String sCurPedtar;

    /**
     * True while the app may reconnect to the ring it lost; going offline turns it off.
     */
    public static boolean isReConnect = true;
    public static boolean reConnectEvent;
    public static boolean getInfoClick;
    public static boolean intensityClick;
    public static boolean thresholdClick;
    public static boolean showReddot;

    /**
     * Cloud upload: 0 none yet, 1 uploading, 2 done.
     */
    public static volatile int uploading;
    public static ServerBean serverBean;
    public static Timer batteryTimer;

    /**
     * Labels of the vibration strengths 20, 40, 60, 80 and 100.
     */
    public static final int[] intensity = {R.string.very_weak, R.string.weak, R.string.medium,
            R.string.strong, R.string.very_strong};

    /**
     * Labels of the SpO2 thresholds 80 to 95.
     */
    public static final int[] threshold = {R.string.eighty, R.string.eighty_one, R.string.eighty_two,
            R.string.eighty_three, R.string.eighty_four, R.string.eighty_five, R.string.eighty_six,
            R.string.eighty_seven, R.string.eighty_eight, R.string.eighty_nine, R.string.ninety,
            R.string.ninety_one, R.string.ninety_two, R.string.ninety_three, R.string.ninety_four,
            R.string.ninety_five};

    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat SDF_Y = new SimpleDateFormat("yyyy", Locale.US);
    public static final SimpleDateFormat SDF_M = new SimpleDateFormat("MM", Locale.US);
    public static final SimpleDateFormat SDF_D = new SimpleDateFormat("dd", Locale.US);

    /**
     * The address of a server call. With the JVM property ncio2.server set (for example
     * http://127.0.0.1:8080), it replaces the scheme and host of the URL; else the URL stays.
     */
    public static String url(String url) {
        String server = System.getProperty("ncio2.server");
        return server == null ? url : server + url.replaceFirst("^https?://[^/]+", "");
    }

    public static void initDir(Context context) {
        dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
    }

    public static void cancelBatteryTimer() {
        if (batteryTimer != null) {
            batteryTimer.cancel();
            batteryTimer = null;
        }
    }

    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.light_blue));
        }
    }

    /**
     * The cloud icon: the animation while uploading, else the uploaded cloud, dimmed without a
     * network.
     */
    public static void initCloudIV(Context context, ImageView imageView) {
        if (uploading == 1) {
            x.image().bind(imageView, "assets://uploading.gif",
                    new ImageOptions.Builder().setIgnoreGif(false).setUseMemCache(true).build(),
                    uploadedWhenDone(imageView));
        } else {
            imageView.setImageResource(R.drawable.uploaded);
        }
        imageView.setAlpha(NetWorkUtils.isNetWorkAvailable(context) ? 1f : 0.3f);
    }

    /**
     * Ends each load of the uploading GIF into the cloud icon. A load can end after the upload
     * did: xUtils binds the GIF again when another icon's load holds its cache file, and sets its
     * failure image on an error, over whatever the icon shows by then. So the uploaded cloud is
     * put back when a load ends and no upload runs.
     */
    public static Callback.CommonCallback<Drawable> uploadedWhenDone(final ImageView imageView) {
        return new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (uploading != 1) {
                    imageView.setImageResource(R.drawable.uploaded);
                }
            }
        };
    }
}
