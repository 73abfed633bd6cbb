/*
 * Runs a two-stage firmware update for a BLE device over the Nordic DFU library. It fetches patch
 * metadata, downloads a bootloader zip and an application zip, and uploads the bootloader. It then
 * waits for the device to reconnect and report its services before uploading the application. The
 * Handler is the hub: download progress, stage completion, reconnect requests and final failure
 * all arrive as messages and choose the next step, while currentUploadType tells the DFU listener
 * which stage is running. Progress from every step is shown on one 0 to 100 ring as appPro plus
 * bootloaderPro, and connection state is shared through static fields on Constant.
 */
package com.evvelor.ncio2.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTConstant;
import com.evvelor.ncio2.bluetooth.DfuService;
import com.evvelor.ncio2.element.O2MobilePatch_DFU;
import com.evvelor.ncio2.internet.DownloadUtils;
import com.evvelor.ncio2.tools.HomeWatcherReceiver;
import com.evvelor.ncio2.tools.NetWorkUtils;
import com.evvelor.ncio2.utils.FileDriver;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.RegisterReceiverUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.LogUtils;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Use for Update O2 DFU
 */
public class DFUActivity extends AppCompatActivity {

    private static final String APP_PATCH_NAME = "app.zip";
    private static final String BOOTLOADER_PATCH_NAME = "bootloader.zip";

    /**
     * Same locations the downloads write to (Constant.dir + "/" + name), so the upload steps read
     * exactly what downloadPatches stored.
     */
    private static final File DFU_APP_FILE = new File(Constant.dir, APP_PATCH_NAME);
    private static final File DFU_BOOTLOADER_FILE = new File(Constant.dir, BOOTLOADER_PATCH_NAME);

    /**
     * Passed to DownloadUtils as the message arg1 and stored in currentUploadType, so one value
     * identifies a patch in both the download and upload phases.
     */
    private static final int PATCH_TYPE_APP = 1;
    private static final int PATCH_TYPE_BOOTLOADER = 2;

    @BindView(R.id.dfu_progress)
    DonutProgress dfu_progress;
    @BindView(R.id.tv_dfu_update)
    TextView tv_dfu_update;


    /**
     * Kept so onDestroy can cancel a download that is still running when the screen closes.
     */
    private org.xutils.common.Callback.Cancelable mBootloaderCancelable;
    private org.xutils.common.Callback.Cancelable mAppCancelable;

    /**
     * Written by uploadZip just before the DFU service starts and read by the progress and
     * completion callbacks; volatile makes the latest write visible to whichever thread reads it.
     */
    private volatile int currentUploadType;
    /**
     * The ring shows appPro + bootloaderPro; during uploads each holds its stage's percent halved,
     * so the bootloader fills 0 to 50 and the application 50 to 100.
     */
    private int appPro = 0;
    private int bootloaderPro = 0;
    private IBle mBle;
    private String defaultDeviceAddress = null;
    private String defaultDeviceName = null;
    /**
     * Target of the bootloader upload, of the post-bootloader reconnect and of the disconnect in
     * the failure dialog.
     */
    private String dfuDeviceAddress = null;
    /**
     * Counts DFU errors over the whole activity lifetime across both stages; it is not reset after
     * a successful stage.
     */
    private int errorTime = 0;

    /**
     * Receives BLE connection and service discovery broadcasts
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, @NonNull Intent intent) {
            final String action = intent.getAction();
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                SuperLogUtils.d("DFU Activity BLE_GATT_CONNECTED");
                // Constant.connected is shared state, so other screens see this connection change
                // too.
                Constant.connected = true;
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                SuperLogUtils.d("DFU Activity BLE_GATT_DISCONNECTED");
                Constant.connected = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.disconnected, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                SuperLogUtils.d("DFU Activity BLE_SERVICE_DISCOVERED");
                // Service discovery after a reconnect is what starts the application stage; the
                // work is moved to the UI thread because updateO2 touches the progress view.
                final String address = intent.getExtras().getString("ADDRESS");
                final String name = intent.getExtras().getString("NAME");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // DFU
                        updateO2(address, name);
                    }

                });
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                SuperLogUtils.d("DFU Activity BLE_DEVICE_FOUND");
            }
        }
    };




    /**
     * Waits 3 seconds before asking the BLE layer to connect; once connected and its services are
     * discovered, mBleReceiver starts the application upload, so this is the bridge between the
     * two stages.
     */
    private void reConnectDevice(String deviceAddress) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mBle.requestConnect(deviceAddress);
            }
        }, 3000);
    }

    private void scanLeDevice(final boolean enable) {
        // Without a BLE instance there is nothing to scan with, so the call is ignored.
        if (mBle == null)
            return;
        if (enable) {
            // Starting and stopping the scan run on the xUtils task pool instead of the calling
            // thread.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.startScan();
                }
            });
        } else {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.stopScan();
                }
            });

        }
    }

    /**
     * Terminal error path: the dialog cannot be dismissed by touch or back, and its only button
     * disconnects the DFU device and exits the whole app.
     */
    private void showUpdateFailedDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(DFUActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.update_failed));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setConfirmText(getResources().getString(R.string.ok));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                if (mBle != null) {
                    mBle.disconnect(dfuDeviceAddress);
                    // Cleared only when a BLE instance exists, since that is the only case where a
                    // disconnect was requested.
                    Constant.connected = false;
                }
                sweetAlertDialog.dismissWithAnimation();
                AppManager.getInstance().appExit();
            }
        });
        dialog.show();
    }

    /**
     * Final success path: the only button clears the shared device references and the stored
     * current device name, so the rest of the app no longer treats the updated device as selected.
     */
    private void showUpdateSuccess() {
        SweetAlertDialog dialog = new SweetAlertDialog(DFUActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.restart_app));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setConfirmText(getResources().getString(R.string.ok));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(@NonNull SweetAlertDialog sweetAlertDialog) {

                Constant.sDevice = null;
                Constant.sO2Device = null;
                Constant.connected = false;
                sweetAlertDialog.dismiss();
                finish();
                PreferenceUtils.removeStrPreferences(DFUActivity.this, "current_device_name");
            }
        });
        dialog.show();
    }

    /**
     * Relaunches the package's launch activity and then finishes this activity through AppManager.
     */
    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        AppManager.getInstance().finishActivity(DFUActivity.class);
    }

    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // download progress; arg1 is the patch type, arg2 its share of the progress
                case 1004:
                    if (msg.arg1 == PATCH_TYPE_APP) {
                        appPro = msg.arg2;
                    } else if (msg.arg1 == PATCH_TYPE_BOOTLOADER) {
                        bootloaderPro = msg.arg2;
                    }
                    if (dfu_progress == null) {
                        break;
                    }
                    // Example: app download at 30 and bootloader download at 50 show 80; only when
                    // the two stored values add up to exactly 100 does the ring reset and the
                    // upload chain begin.
                    dfu_progress.setProgress(appPro + bootloaderPro);
                    if (dfu_progress.getProgress() == 100) {
                        dfu_progress.setProgress(0);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_successfully), Toast.LENGTH_SHORT).show();
                        // After a 1 second pause the bootloader is uploaded to dfuDeviceAddress
                        // under the fixed bootloader device name; without a saved address nothing
                        // starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // DFU
                                if (dfuDeviceAddress != null && dfuDeviceAddress.length() != 0) {
                                    updateBootloader(dfuDeviceAddress, BTConstant.BOOTLOADER_DEVICE_NAME);
                                }
                            }
                        }, 1000);
                    }
                    break;
                case 1007:
                    LogUtils.d("update all success");
                    showUpdateSuccess();
                    break;
                // Sent both when the bootloader stage completes and as the retry after a DFU
                // error, so a retry works by reconnecting and waiting for service discovery rather
                // than restarting an upload directly.
                case 1019:
                    SuperLogUtils.d("bootloader update success");
                    String deviceAddress = (String) msg.obj;
                    reConnectDevice(deviceAddress);
                    break;
                // Reached only from onError once errorTime hits 3.
                case 1020:
                    LogUtils.d("update all failed");
                    showUpdateFailedDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Turns DFU service callbacks into status text, ring progress and the next step of the update.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceConnecting:" + deviceAddress);
            tv_dfu_update.setText("DeviceConnecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceConnected:" + deviceAddress);
            tv_dfu_update.setText("DeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuProcessStarting:" + deviceAddress);
            tv_dfu_update.setText("DfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuProcessStarted:" + deviceAddress);
            tv_dfu_update.setText("DfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            SuperLogUtils.d("DFU--onEnablingDfuMode:" + deviceAddress);
            tv_dfu_update.setText("EnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            tv_dfu_update.setText("ProgressChanged");
            if (dfu_progress == null) {
                return;
            }
            // Example: during the bootloader stage at 60 percent, bootloaderPro becomes 30 and
            // appPro is 0 (reset by updateBootloader), so the ring shows 30; during the
            // application stage at 60 percent, appPro is 30 on top of the 50 set by updateO2,
            // showing 80.
            if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                bootloaderPro = percent / 2;
                dfu_progress.setProgress(appPro + bootloaderPro);
            }
            if (currentUploadType == PATCH_TYPE_APP) {
                appPro = percent / 2;
                dfu_progress.setProgress(appPro + bootloaderPro);
            }
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            SuperLogUtils.d("DFU--onFirmwareValidating:" + deviceAddress);
            tv_dfu_update.setText("FirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceDisconnecting:" + deviceAddress);
            tv_dfu_update.setText("DeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceDisconnected:" + deviceAddress);
            tv_dfu_update.setText("DeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuCompleted:" + deviceAddress);
            tv_dfu_update.setText("DfuCompleted");
            //cancel notification 
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                        bootloaderPro = 50;
                        appPro = 0;
                        cancelNotification();
                        LogUtils.d("dfuDeviceAddress:" + dfuDeviceAddress);
                        if (dfuDeviceAddress != null && dfuDeviceAddress.length() != 0) {
                            // With no saved address, no reconnect is scheduled and the update
                            // stops here.
                            MsgUtils.sendMsg(handler, dfuDeviceAddress, 1019);
                        }
                    } else {
                        appPro = 0;
                        bootloaderPro = 0;
                        cancelNotification();
                        MsgUtils.sendMsg(handler, 1007);
                    }
                }
            }, 1000);


        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuAborted:" + deviceAddress);
            tv_dfu_update.setText("DfuAborted");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            SuperLogUtils.d("DFU--onError：" + deviceAddress + "message:" + message + error + errorType);
            tv_dfu_update.setText("Error");
            // Example: the first and second errors each schedule a reconnect to the failing
            // address 2 seconds later; the third sends 1020 and shows the failure dialog.
            errorTime++;
            if (errorTime >= 3) {
                handler.sendEmptyMessage(1020);
            } else {
                Message reconnect = new Message();
                reconnect.what = 1019;
                reconnect.obj = deviceAddress;
                handler.sendMessageDelayed(reconnect, 2000);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on so the device does not sleep during a long download and upload.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_dfu);

        ButterKnife.bind(this);
        Constant.initStatusBar(this);

        AppManager.getInstance().addActivity(this);

        // Each receiver registered here is unregistered in onDestroy; the two lists must stay
        // matched.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(this);
        RegisterReceiverUtils.registerConnectionChangeReceiver(this);


        mBle = ((BleApplication) getApplication()).getIBle();
        if (getIntent() != null) {
            defaultDeviceAddress = getIntent().getStringExtra("defaultDeviceAddress");
            defaultDeviceName = getIntent().getStringExtra("defaultDeviceName");
            dfuDeviceAddress = getIntent().getStringExtra("dfuDeviceAddress");
        }
        // Removing leftover zips first means the existence checks in updateBootloader and updateO2
        // only see files downloaded in this session.
        deleteOldPatch();
        // The listener is registered before getO2Version starts the chain, so no DFU callback can
        // arrive unheard.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        getO2Version();

    }

    /**
     * Deletes both patch files if present; a missing file is simply skipped.
     */
    private void deleteOldPatch() {
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {
            FileDriver.delFile(Constant.dir, APP_PATCH_NAME);
        }
        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME)) {
            FileDriver.delFile(Constant.dir, BOOTLOADER_PATCH_NAME);
        }
    }

    private void getO2Version() {
        // Offline, the user gets a toast and the update never starts; nothing retries it later.
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            LogUtils.d("网络不可用");
            return;
        }
        // The request is posted to the xUtils task pool, and its result arrives through the
        // callback below.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(Constant.url("https://api.vendor.example/update/O2/ce"));
                x.http().get(params, new org.xutils.common.Callback.CacheCallback<JSONObject>() {
                    @Override
                    public void onSuccess(@NonNull JSONObject response) {
                        LogUtils.d(response.toString());
                        // Gson maps the JSON into the patch description; a null result means no
                        // download is started.
                        O2MobilePatch_DFU res = new Gson().fromJson(response.toString(), O2MobilePatch_DFU.class);
                        if (res != null) {
                            downloadPatches(res);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed request only shows a toast, leaving the screen on an empty
                        // ring.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public boolean onCache(JSONObject response) {

                        return false;
                    }

                });
            }
        });

    }

    private void downloadPatches(O2MobilePatch_DFU patch) {
        // A null patch shows the failure toast and stops before any download starts.
        if (patch == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both halves restart at 0 so leftover values cannot push the sum to 100 early.
        appPro = 0;
        bootloaderPro = 0;

        LogUtils.d("两个都升");

        // If the views are not bound, return before any download starts, since all later steps
        // depend on the ring.
        if (dfu_progress == null) {
            return;
        }
        dfu_progress.setMax(100);
        dfu_progress.setProgress(0);

        // Both downloads start at once and may finish in either order; the handler sums their
        // progress, so neither needs to wait for the other.
        mBootloaderCancelable = DownloadUtils.downloadPatch(patch.getBootloader().getFileLocate(), Constant.dir + "/" + BOOTLOADER_PATCH_NAME, PATCH_TYPE_BOOTLOADER, handler);
        mAppCancelable = DownloadUtils.downloadPatch(patch.getFirmware().getFileLocate(), Constant.dir + "/" + APP_PATCH_NAME, PATCH_TYPE_APP, handler);

        LogUtils.d("两个都升==");

    }


    /**
     * Resets both halves to 0 so the ring shows only bootloader upload progress; if the bootloader
     * zip is missing, nothing is uploaded and no error is shown.
     */
    private void updateBootloader(String address, String name) {
        appPro = 0;
        bootloaderPro = 0;

        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME)) {
            if (dfu_progress == null) {
                return;
            }
            dfu_progress.setMax(100);
            dfu_progress.setProgress(0);
            uploadZip(DFU_BOOTLOADER_FILE, PATCH_TYPE_BOOTLOADER, address, name);
        }
    }


    /**
     * Configures and starts the Nordic DFU service for one zip; a null Uri, address or name
     * returns early without starting anything.
     */
    private void uploadZip(File file, int type, String address, String name) {
        Uri uri = Uri.fromFile(file);
        if (uri == null) {
            return;
        }
        LogUtils.d(uri.getPath());

        if (address == null) {
            return;
        }

        if (name == null) {
            return;
        }

        boolean keepBond = false;
        boolean force = false;

        boolean mDfuPacketReceiverEnabled;
        // Packet receipt notifications are on below Android 6.0 (API 23) and off from 6.0 up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mDfuPacketReceiverEnabled = true;
        } else {
            mDfuPacketReceiverEnabled = false;
        }

        // When receipts are on, the device acknowledges every 12 packets.
        int mNumberOfPacketsBeforeNotification = 12;

        // Set before the service starts so the first progress callback already maps to the right
        // half of the ring.
        currentUploadType = type;
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setKeepBond(keepBond)
                .setForceDfu(force)
                .setPacketsReceiptNotificationsEnabled(mDfuPacketReceiverEnabled)
                .setPacketsReceiptNotificationsValue(mNumberOfPacketsBeforeNotification)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // The zip is given both as a Uri and as a file path.
        starter.setZip(uri, uri.getPath());
        starter.start(this, DfuService.class);
    }

    private void cancelNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 283; NotificationManager.cancel has no effect if no
        // such notification is showing.
        notificationManager.cancel(283);
    }

    /**
     * Called on service discovery after the bootloader stage; it starts the ring at 50 because the
     * bootloader half is already done, and does nothing if the application zip is missing.
     */
    private void updateO2(String address, String name) {
        bootloaderPro = 50;
        appPro = 0;

        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {
            if (dfu_progress == null) {
                return;
            }
            dfu_progress.setMax(100);
            dfu_progress.setProgress(50);
            uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, address, name);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and receivers registered in onCreate are released here.
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);

        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        RegisterReceiverUtils.unregisterConnectionChangeReceiver(this);

        // Only downloads that have not already been cancelled are cancelled.
        if (mAppCancelable != null && !mAppCancelable.isCancelled()) {
            mAppCancelable.cancel();
        }
        if (mBootloaderCancelable != null && !mBootloaderCancelable.isCancelled()) {
            mBootloaderCancelable.cancel();
        }
        EventBus.getDefault().unregister(this);
        cancelNotification();
        // Closing this screen exits the whole app through AppManager, not just this activity.
        AppManager.getInstance().appExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().appExit();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Nullable
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast the system sends when the home key or
     * recent-apps key is pressed.
     */
    private void registerHomeKeyReceiver(@NonNull Context context) {
        SuperLogUtils.d("registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(@NonNull Context context) {
        SuperLogUtils.d("receiver，unregisterHomeKeyReceiver");
        // Skips unregistering when the receiver was never created.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

}
