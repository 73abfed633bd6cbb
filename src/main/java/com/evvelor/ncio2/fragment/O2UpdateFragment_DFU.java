/*
 * Updates a Bluetooth device in two stages with Nordic DFU: a bootloader zip and an application
 * zip are downloaded at the same time, and their combined progress arrives on the fragment's own
 * handler. When the summed progress reaches 100, the device's bootloader version is compared with
 * the online one. On a match only the application zip is uploaded; otherwise the bootloader goes
 * first, and its completion message makes the handler request a reconnect and then upload the
 * application. currentUploadType, set in uploadZip, tells the shared DFU listener which stage is
 * running, and each stage fills half of the progress ring. setArgument must be called before the
 * view is created, and the host handler is told of the final result or of errors.
 */
package com.evvelor.ncio2.fragment;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.DfuService;
import com.evvelor.ncio2.element.O2MobilePatch_DFU;
import com.evvelor.ncio2.eventBusEvent.FinishEvent;
import com.evvelor.ncio2.eventBusEvent.NewServiceEvent;
import com.evvelor.ncio2.internet.DownloadUtils;
import com.evvelor.ncio2.utils.FileDriver;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.IBle;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

@SuppressWarnings("ALL")
public class O2UpdateFragment_DFU extends Fragment {

    @Nullable
    @BindView(R.id.arc_progress)
    DonutProgress mArcProgress;

    @Nullable
    @BindView(R.id.tv_O2_update)
    TextView tv_O2_update;

    /**
     * Both zips are deleted before downloading and later uploaded through DFU from Constant.dir.
     */
    private static final String APP_PATCH_NAME = "app.zip";
    private static final String BOOTLOADER_PATCH_NAME = "bootloader.zip";
    /**
     * Stage tags are passed to DownloadUtils, compared with msg.arg1 and stored in
     * currentUploadType.
     */
    private static final int PATCH_TYPE_APP = 1;
    public static final int PATCH_TYPE_BOOTLOADER = 2;


    /**
     * These static files are built once, when the class is initialised, from the value of
     * Constant.dir at that moment.
     */
    private static final File DFU_APP_FILE = new File(Constant.dir, APP_PATCH_NAME);
    private static final File DFU_BOOTLOADER_FILE = new File(Constant.dir, BOOTLOADER_PATCH_NAME);

    /**
     * Download handles kept so onDestroy can cancel unfinished downloads.
     */
    private Callback.Cancelable mAppCancelable;
    private Callback.Cancelable mBootloaderCancelable;

    /**
     * Set in onAttach and cleared in onDetach; delayed runnables and uploadZip check it before
     * use.
     */
    @Nullable
    private Context mContext;
    private IBle mBle;
    private Handler mHandler;
    private O2MobilePatch_DFU mO2MobilePatch;


    private int appPro = 0;
    private int bootloaderPro = 0;
    private double downLoadSize = 0;
    /**
     * Counts onError calls; the third one switches the host message from 1021 to 1020.
     */
    private int errorTime = 0;
    /**
     * Written in uploadZip before the DFU service starts and read by the listener callbacks to
     * know the current stage; volatile makes the write visible to other threads.
     */
    private volatile int currentUploadType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }


    // 升级APP
    private void updateO2App() {
        // The 4 s delay is longer than reconnectDevice's 3 s, so the app upload starts after the
        // reconnect request; the address is taken from Constant.sDevice and converted in updateO2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateO2(Constant.sDevice.getAddress(), Constant.sDevice.getName());
            }
        }, 4 * 1000);
    }

    // 重新连接设备
    private void reConnectDevice(String address) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reconnects through IBle to the address given by the bootloader completion
                // message.
                mBle.requestConnect(address);
            }
        }, 3 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(NewServiceEvent event) {
        String address = event.getAddress();
        String name = event.getName();
        SuperLogUtils.d("update O2:" + address + "---" + name);
        // Uses the event's address as is, with no makeNewMacAddress conversion.
        updateO2App(address, name);

    }

    /**
     * Must be called before onCreateView, which starts the downloads from mO2MobilePatch.
     */
    public void setArgument(Handler h, O2MobilePatch_DFU o2MobilePatch_dfu) {
        mHandler = h;
        mO2MobilePatch = o2MobilePatch_dfu;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_o2_update_dfu, container, false);
        ButterKnife.bind(this, rootView);
        // Relies on mContext from onAttach, which runs before onCreateView.
        mBle = ((BleApplication) mContext.getApplicationContext()).getIBle();
        deleteOldPatch();
        // The listener is registered before any upload can start and unregistered in onDestroy.
        DfuServiceListenerHelper.registerProgressListener(mContext, mDfuProgressListener);
        // With no patch, nothing is downloaded and no toast is shown, because downloadPatches' own
        // null branch is not reached from here.
        if (mO2MobilePatch != null) {
            downloadPatches(mO2MobilePatch);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_O2_update.setText(getResources().getString(R.string.loading));
    }

    private void deleteOldPatch() {

        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME))
            FileDriver.delFile(Constant.dir, APP_PATCH_NAME);

        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME))
            FileDriver.delFile(Constant.dir, BOOTLOADER_PATCH_NAME);

    }

    private void downloadPatches(O2MobilePatch_DFU o2MobilePatch) {

        if (o2MobilePatch == null) {
            if (mContext == null) {
                return;
            }
            Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.update_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        appPro = 0;
        bootloaderPro = 0;
        SuperLogUtils.d("两个都升");

        // Without the progress view, neither download is started.
        if (mArcProgress == null) {
            return;
        }
        mArcProgress.setMax(100);

        mArcProgress.setProgress(0);


        // Both downloads start at once and report to the same handler, tagged by type in arg1.
        mBootloaderCancelable = DownloadUtils.downloadPatch(o2MobilePatch.getBootloader().getFileLocate(),
                Constant.dir + "/" + BOOTLOADER_PATCH_NAME, PATCH_TYPE_BOOTLOADER, handler);


        mAppCancelable = DownloadUtils.downloadPatch(o2MobilePatch.getFirmware().getFileLocate(),
                Constant.dir + "/" + APP_PATCH_NAME, PATCH_TYPE_APP, handler);
        SuperLogUtils.d("两个都升==");
    }


    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceConnecting:" + deviceAddress);
        }

        @Override
        public void onDeviceConnected(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceConnected:" + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuProcessStarting:" + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuProcessStarted:" + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onEnablingDfuMode:" + deviceAddress);
        }

        @Override
        public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {

            if (mArcProgress == null) {
                return;
            }

            // Example: percent 60 in the bootloader stage gives bootloaderPro 30; in the app
            // stage, with bootloaderPro preset to 50, percent 60 gives appPro 30 and the ring
            // shows 80.
            if (PATCH_TYPE_BOOTLOADER == currentUploadType) {
                bootloaderPro = percent / 2;
                mArcProgress.setProgress(appPro + bootloaderPro);
            }

            if (PATCH_TYPE_APP == currentUploadType) {
                appPro = percent / 2;
                mArcProgress.setProgress(appPro + bootloaderPro);
            }
        }

        @Override
        public void onFirmwareValidating(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onFirmwareValidating:" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceDisconnecting:" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDeviceDisconnected:" + deviceAddress);
        }

        @Override
        public void onDfuCompleted(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuCompleted:" + deviceAddress);


            //延时一秒再试图进行下面的操作
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The screen may be gone by now.
                    if (mContext == null) {
                        return;
                    }
                    //当前上传的类型为PATCH_TYPE_BOOTLOADER
                    if (currentUploadType == PATCH_TYPE_BOOTLOADER) {
                        // A finished bootloader stage counts as half of the ring.
                        bootloaderPro = 50;
                        appPro = 0;
                        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        // 取消升级通知
                        mNotificationManager.cancel(283);
                        // Sends the device address with code 1019 to this fragment's handler,
                        // which starts the reconnect and the app upload.
                        MsgUtils.sendMsg(O2UpdateFragment_DFU.this.handler, Constant.sDevice.getAddress(), 1019);
                    } else  //当前上传的类型为PATCH_TYPE_APP
                    {
                        appPro = 0;
                        bootloaderPro = 0;
                        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(283);
                        // Both stages are done; the host handler gets code 1007.
                        MsgUtils.sendMsg(mHandler, 1007);
                    }

                }
            }, 1000);

        }

        @Override
        public void onDfuAborted(@NonNull String deviceAddress) {
            SuperLogUtils.d("DFU--onDfuAborted:" + deviceAddress);

        }

        @Override
        public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
            SuperLogUtils.d("DFU--onError：" + deviceAddress + "message:" + message + error + errorType);
            // errorTime is never reset here, so errors add up across both stages.
            errorTime++;
            if (errorTime >= 3) {
                MsgUtils.sendMsg(mHandler, 1020);
            } else {
                // Below three errors the host handler receives the failing address with code 1021.
                MsgUtils.sendMsg(mHandler, deviceAddress, 1021);
            }

        }
    };

    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // bootloader 升级完成
                case 1019:
                    String address = (String) msg.obj;
                    SuperLogUtils.d("bootloader update success: " + StringUtils.makeNewMacAddress(address));
                    // Reconnect runs after 3 s and updateO2App() after 4 s; the upload then uses
                    // Constant.sDevice rather than this message's address.
                    reConnectDevice(address);
                    updateO2App();
                    break;
                // 下载进度
                case 1004:

                    // Each download's percentage is stored by its type, and the ring shows their
                    // sum.
                    if (msg.arg1 == PATCH_TYPE_APP) {
                        appPro = msg.arg2;
                    } else if (msg.arg1 == PATCH_TYPE_BOOTLOADER) {
                        bootloaderPro = msg.arg2;
                    }

                    if (mArcProgress == null) {
                        return;
                    }
                    mArcProgress.setProgress(appPro + bootloaderPro);
                    // Both downloads are treated as done when the sum is exactly 100, e.g. 50 +
                    // 50.
                    if (mArcProgress.getProgress() == 100) {
                        tv_O2_update.setText(getResources().getString(R.string.updating));
                        // The ring restarts at 0 for the upload phase.
                        mArcProgress.setProgress(0);
                        if (getActivity() != null)
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.download_successfully),
                                    Toast.LENGTH_SHORT).show();

                        //比较设备与线上的 bootloader 版本，决定先升级 bootloader 还是直接升级 APP
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // The one-second delay comes before reading the device's
                                // bootloader version from Constant.sO2Device.
                                String devBtLoader = Constant.sO2Device.getBootloaderVer();
                                String onLineBtLoader = mO2MobilePatch.getBootloader().getVersion();
                                SuperLogUtils.d("device btLoader:" + devBtLoader + "--->btLoader onLine:" +
                                        onLineBtLoader);

                                // contains also covers equals; e.g. a device version "1.2.0-b"
                                // with online "1.2.0" skips the bootloader and uploads only the
                                // app.
                                if (devBtLoader.equals(onLineBtLoader) || devBtLoader.contains(onLineBtLoader)) {
                                    updateO2App(Constant.sDevice.getAddress(), Constant.sDevice.getName());
                                } else {
                                    updateBootloader(Constant.sDevice.getAddress(), Constant.sDevice.getName());
                                }
                            }
                        }, 1 * 1000);


                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void updateBootloader(String address, String name) {
        appPro = 0;
        bootloaderPro = 0;
        // If the bootloader zip is missing, nothing is uploaded and progress stays reset.
        if (FileDriver.isFileExist(Constant.dir, BOOTLOADER_PATCH_NAME)) {

            if (mArcProgress == null) {
                return;
            }
            mArcProgress.setMax(100);
            mArcProgress.setProgress(0);
            uploadZip(DFU_BOOTLOADER_FILE, PATCH_TYPE_BOOTLOADER, address, name);

        }
    }

    /**
     * 用于升级 APP，使用 makeNewMacAddress 转换后的地址
     *
     * @param address mac 地址
     * @param name    设备的名称
     */
    private void updateO2(String address, String name) {
        // Presetting bootloaderPro to 50 makes the app stage's percent / 2 fill the ring from 50
        // to 100.
        bootloaderPro = 50;
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {

            if (mArcProgress == null) {
                return;
            }
            mArcProgress.setMax(100);
            mArcProgress.setProgress(50);
            // Unlike updateO2App, this converts the address with makeNewMacAddress before starting
            // DFU.
            uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, StringUtils.makeNewMacAddress(address), name);
        }

    }

    private void updateO2App(String address, String name) {
        bootloaderPro = 50;
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {

            if (mArcProgress == null) {
                return;
            }
            mArcProgress.setMax(100);
            mArcProgress.setProgress(50);
            // Uploads to the address exactly as given.
            uploadZip(DFU_APP_FILE, PATCH_TYPE_APP, address, name);
        }

    }

    @SuppressWarnings("ConstantConditions")
    private void uploadZip(File file, int fileType, String address, String name) {

        Uri mFileStreamUri = Uri.fromFile(file);
        if (mFileStreamUri == null) {
            return;
        }
        SuperLogUtils.d("mFileStreamUri:" + mFileStreamUri.getPath());

        if (address == null) {
            return;
        }

        if (name == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // Packet receipt notifications are enabled only below Android M (API 23), with a receipt
        // every 12 packets.
        boolean restore = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);

        int packetsReceiptNotificationsValue = 12;


        // The stage must be recorded before start so the listener callbacks read the right type.
        currentUploadType = fileType;


        // Bonding is not kept, DFU is not forced, and the buttonless Secure DFU service is
        // allowed.
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(restore)
                .setPacketsReceiptNotificationsValue(packetsReceiptNotificationsValue)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        //Notice: upload zip file

        starter.setZip(mFileStreamUri, mFileStreamUri.getPath());
        // DfuService runs the upload, and its progress comes back through mDfuProgressListener.
        starter.start(mContext, DfuService.class);

    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFinishEvent(@NonNull FinishEvent event) {
        if (event.isFinish()) {
            AppManager.getInstance().appExit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so mContext is still set here.
        DfuServiceListenerHelper.unregisterProgressListener(mContext, mDfuProgressListener);

        // Cancels each download only if it has not been cancelled already.
        if (mAppCancelable != null && !mAppCancelable.isCancelled()) {
            mAppCancelable.cancel();
        }

        if (mBootloaderCancelable != null && !mBootloaderCancelable.isCancelled()) {
            mBootloaderCancelable.cancel();
        }

        EventBus.getDefault().unregister(this);

    }


    // 获取 DfuService 是否在运行
    private boolean isDfuServiceRunning() {
        // Scans the running services for one whose class name matches DfuService.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
