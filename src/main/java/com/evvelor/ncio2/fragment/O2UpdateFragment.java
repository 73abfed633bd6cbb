/*
 * Downloads a firmware patch for a Bluetooth device to a local file, shows the progress on an arc
 * view, and once the download finishes reads the file into memory and hands it on through EventBus
 * for writing. setArgument must be called first, because onCreateView deletes any older copy of
 * the file and immediately downloads from the supplied patch. Download progress arrives as Handler
 * messages from FileDownloadTask, while write progress and completion arrive as EventBus events
 * and are reported to the host handler. The fragment shares state through Constant (connection
 * flag, directory, device references), and onDestroy stops the download, disconnects and clears
 * those references.
 */
package com.evvelor.ncio2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.element.O2MobilePatch;
import com.evvelor.ncio2.eventBusEvent.EndUpdateEvent;
import com.evvelor.ncio2.eventBusEvent.FinishEvent;
import com.evvelor.ncio2.eventBusEvent.ProgressEvent;
import com.evvelor.ncio2.eventBusEvent.UpdateO2Event;
import com.evvelor.ncio2.internet.FileDownloadTask;
import com.evvelor.ncio2.utils.FileDriver;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.IBle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class O2UpdateFragment extends Fragment {

    @BindView(R.id.arc_progress)
    ArcProgress mArcProgress;

    /**
     * Name of the downloaded patch inside Constant.dir; it is deleted before each download and
     * read back in updateO2.
     */
    private static final String APP_PATCH_NAME = "app.bin";
    /**
     * Passed to FileDownloadTask as the patch type and matched against msg.arg1 so only this
     * patch's progress updates appPro.
     */
    public static final int PATCH_TYPE_APP = 1;


    /**
     * Whole patch file in memory; a field so the background runnable in updateO2 can reach it.
     */
    private byte[] fileBuf;

    private FileDownloadTask appDownloadTask;

    private IBle mBle;
    private Handler mHandler;
    private View rootView;
    private O2MobilePatch mO2MobilePatch;

    /**
     * Last download percentage received for the app patch, reset to 0 before downloading and
     * before writing.
     */
    private int appPro = 0;
    /**
     * Running total of event.getProgress() values, divided by the file size in onProgressEvent to
     * get a percentage.
     */
    private double downLoadSize = 0;


    /**
     * Must run before the view is created, since onCreateView passes mO2MobilePatch straight to
     * downloadNewPatch; h receives codes 1006 and 1007.
     */
    public void setArgument(Handler h, O2MobilePatch o2MobilePatch) {
        mHandler = h;
        mO2MobilePatch = o2MobilePatch;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscriber methods receive
        // events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_o2_update, container, false);
        ButterKnife.bind(this, rootView);
        // Kept so onDestroy can disconnect the device.
        mBle = ((BleApplication) getActivity().getApplication()).getIBle();
        // Removing the old file first means the existence check in updateO2 can only find the file
        // from this download.
        deleteOldPatch();
        downloadNewPatch(mO2MobilePatch);

        return rootView;
    }


    private void deleteOldPatch() {

        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME))
            FileDriver.delFile(Constant.dir, APP_PATCH_NAME);

    }

    private void downloadNewPatch(O2MobilePatch o2MobilePatch) {

        // Without a patch there is nothing to download: a failure toast is shown and the arc is
        // left as it is.
        if (o2MobilePatch == null) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.update_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        appPro = 0;

        appDownloadTask = new FileDownloadTask(o2MobilePatch.getFileLocate(), 5, Constant.dir + "/" + APP_PATCH_NAME, PATCH_TYPE_APP, handler);
        appDownloadTask.start();

        // Max of 100 lets the percentage in msg.arg2 be shown as is.
        mArcProgress.setMax(100);

    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 下载进度
                case 1004:
                    // A message for another patch type leaves appPro unchanged but still redraws
                    // the arc with it.
                    if (msg.arg1 == PATCH_TYPE_APP) {
                        appPro = msg.arg2;
                    }

                    mArcProgress.setProgress(appPro);
                    // Completion is detected by the arc reaching its max, e.g. arg2 = 100 gives
                    // setProgress(100) == getMax(); any lower value only moves the arc.
                    if (mArcProgress.getProgress() == mArcProgress.getMax()) {
                        // The arc restarts at 0 for the writing phase.
                        mArcProgress.setProgress(0);
                        if (getActivity() != null)
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.download_successfully),
                                    Toast.LENGTH_SHORT).show();
                        updateO2();
                        //上面下载成功后，直接开始升级功能，所以需要关闭 App下载的线程
                        if (appDownloadTask != null) {
                            SuperLogUtils.d("停止O2下载线程");
                            appDownloadTask.interrupt();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateO2() {

        // With the link down nothing is written and the host handler gets code 1006.
        if (!Constant.connected) {
            SuperLogUtils.d("蓝牙已断开，无法写入升级");
            MsgUtils.sendMsg(mHandler, 1006);
            return;
        }
        mArcProgress.setBottomText(getResources().getString(R.string.updating));
        appPro = 0;
        if (FileDriver.isFileExist(Constant.dir, APP_PATCH_NAME)) {

            mArcProgress.setMax(100);


            // Reads the whole patch into memory for the event.
            fileBuf = FileDriver.read(Constant.dir, APP_PATCH_NAME);              //将文件读取为字节数组

            // Posting from an xUtils background task means subscribers in POSTING mode handle the
            // buffer off the calling thread.
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UpdateO2Event(fileBuf));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
        // Example: a 20000-byte file with three 2000-byte events gives 6000 / 20000 * 100 = 30.
        downLoadSize += event.getProgress();
        double fileSize = event.getFileSize();
        int progress = (int) (downLoadSize / fileSize * 100);
        mArcProgress.setProgress(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndUpdateEvent(EndUpdateEvent event) {

        // The final value comes from the event, then the host handler is told with code 1007.
        int progress = event.getProgress();
        mArcProgress.setProgress(progress);
        mArcProgress.setBottomText(getResources().getString(R.string.completed));
        MsgUtils.sendMsg(mHandler, 1007);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * POSTING mode runs this on the poster's thread; a true finish flag exits the whole app.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFinishEvent(FinishEvent event) {
        if (event.isFinish()) {
            AppManager.getInstance().appExit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the download thread if the fragment goes away before the download ends.
        if (appDownloadTask != null) {

            SuperLogUtils.d("停止O2下载线程");
            appDownloadTask.interrupt();
        }

        if (mBle != null) {
            // Disconnects only when the shared flag says connected, then clears the flag so other
            // code sees the link as down.
            if (Constant.connected) {
                mBle.disconnect(Constant.sDeviceAddress);
                Constant.connected = false;
            }
        }

        // Clears the shared device references so no later screen reuses them.
        Constant.sDevice = null;
        Constant.sO2Device = null;
        EventBus.getDefault().unregister(this);

    }


}
