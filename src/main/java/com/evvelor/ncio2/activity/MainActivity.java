/*
 * Connects to a Bluetooth oximeter whose name starts with O2NCI, downloads the recording files it
 * lacks locally, sets the device clock, and then hands over to DetailActivity. Start-up checks
 * permissions and then asks a server for update info before it opens the database and starts
 * Bluetooth. Notification bytes from mBleReceiver go to dealData, which branches on the shared
 * Constant.status through the info, start-read, content, end-read and set-time steps. Delayed
 * Handler messages and two one-shot Timers act as watchdogs that resend a request or skip ahead.
 * Static Constant fields such as sFileNum, sO2Device and connected carry state between steps.
 */
package com.evvelor.ncio2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTConstant;
import com.evvelor.ncio2.bluetooth.BTReadUtils;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.bluetooth.EndReadAckPkg;
import com.evvelor.ncio2.bluetooth.GetInfoAckPkg;
import com.evvelor.ncio2.bluetooth.ParaSyncAckPkg;
import com.evvelor.ncio2.bluetooth.ReadContentAckPkg;
import com.evvelor.ncio2.bluetooth.StartReadAckPkg;
import com.evvelor.ncio2.element.ServerBean;
import com.evvelor.ncio2.eventBusEvent.FileListEvent;
import com.evvelor.ncio2.eventBusEvent.FinishEvent;
import com.evvelor.ncio2.eventBusEvent.IntEvent;
import com.evvelor.ncio2.eventBusEvent.RequestDeviceData;
import com.evvelor.ncio2.fragment.FragmentScanDialog;
import com.evvelor.ncio2.listener.BleScanCallback;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.mesurement.SleepAnalysis;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.tools.HomeWatcherReceiver;
import com.evvelor.ncio2.utils.ArrayUtils;
import com.evvelor.ncio2.utils.DoubleClickExitHelper;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.widget.HorizontalProgressBarWithNumber;
import com.evvelor.ncio2.widget.JProgressDialog;
import com.evvelor.ncio2.widget.UpdateVersionDialog;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Per-download state sits in the instance fields below, while the index of the file being fetched
 * lives in the static Constant.sFileNum. Callbacks touching this state arrive on the main thread,
 * on EventBus background threads and on Timer threads.
 */
public class MainActivity extends Activity {


    /**
     * Target of connection, service and device-found events. It is the scan dialog fragment
     * assigned in showDialog, and it stays null until showDialog first runs.
     */
    private BleScanCallback mCallback;
    protected IBle mBle;
    private FragmentScanDialog scanFragment;

    /**
     * Counts notifications handled in the set-time state. After more than two without a success
     * ack, the flow moves on anyway. It is reset to 0 when leaving the screen and after the last
     * file.
     */
    private int setTimeNumbers = 0;
    private static final String TAG = "Cannot invoke method length() on null object";
    /**
     * Ties the requestPermissions call in checkPermission to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 521;
    /**
     * Opened in initData only after the version check completes, so dealData, odiCal and the
     * set-time update rely on that having run first.
     */
    private DbManager db;
    private LinearLayout lin_progress;
    private HorizontalProgressBarWithNumber pb_o2;
    private TextView tv_msg;
    /**
     * Buffer for the file being downloaded. It is sized to the length announced in the start-read
     * ack and filled at offsets of curNum * 512.
     */
    private byte[] dataPool;
    /**
     * 0 when the file size is a multiple of 512; otherwise the remainder plus 8. It is handed to
     * readContentData for the final package.
     */
    private int lastPkgBytes;
    /**
     * The device's full file list, used when flag is false.
     */
    private String[] fileList;
    /**
     * Length of the list most recently posted to onFileListEvent. Constant.sFileNum is compared
     * with fileListLen - 1 to detect the last file.
     */
    private int fileListLen;
    /**
     * Number of 512-byte packages in the current file, rounded up.
     */
    private int num;
    /**
     * Package number reported by the device in the last content ack. The next request asks for
     * curNum + 1.
     */
    private int curNum = 0;
    private int fileSize;
    /**
     * Device files not found among the stored records, used when flag is true.
     */
    private String[] difference;
    /**
     * Selects difference (true) or fileList (false), both for the saved file name and for the list
     * that is reposted to fetch the next file.
     */
    private boolean flag = false;
    /**
     * One-shot timer that resends the set time if no ack arrives within 8 s.
     */
    private Timer timeOutTimer;
    /**
     * One-shot timer that re-requests the next content package after 3 s of silence.
     */
    private Timer readDataTimer;
    /**
     * Running byte count of the current file, used for the progress percentage. It is zeroed
     * before each new file.
     */
    private double downLoadSize = 0;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Message codes for the handler. Each must be distinct, because the handler dispatches on
     * msg.what and removeMessages clears by code.
     */
    private int handler_GATT_CONNECTED = 11;
    private int handler_GATT_DISCONNECTED = 22;
    private int handler_SERVICE_DISCOVERED = 33;
    private int handler_READDATAWRONG = 44;
    private int handler_SETTIME = 55;
    private int handler_READDEVICEINFO = 66;
    private int handler_GATT_RECONNECTED = 77;
    private int handler_REREADONEDATA = 88;
    private int handler_JProgressDialogCancel = 99;
    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native SleepAnalysis testJNI(int ODI, char ppgData[], int length);

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so these
     * cases run on the main thread. Several codes reschedule themselves and act as repeaters until
     * some later step removes them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SuperLogUtils.d("msg.what ==--" + msg.what);
            if (msg.what == handler_GATT_CONNECTED) {
                mCallback.onConnectEvent(true);
            } else if (msg.what == handler_GATT_DISCONNECTED) {
                // Statuses 2 and 4 are the reading cases in dealData. A drop during them abandons
                // the sync and goes offline. A drop during the info or set-time steps (1 and 11)
                // reconnects through startConnect. Any other status only notifies the dialog.
                if (Constant.status == 2 || Constant.status == 4) {
                    offLine();
                } else {
                    mCallback.onConnectEvent(false);
                    if (Constant.status == 1 || Constant.status == 11) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startConnect();
                            }
                        });
                    }
                }
            } else if (msg.what == handler_SERVICE_DISCOVERED) {
                mCallback.onServiceDiscovered((BluetoothDevice) msg.obj);
            } else if (msg.what == handler_READDATAWRONG) {
                // An exception in dealData abandons whatever step was running and jumps to the
                // set-time step.
                setTime();
            } else if (msg.what == handler_SETTIME) {
                // Both the 5 s data watchdog and the set-time retries after a failed ack land
                // here.
                setTime();
            } else if (msg.what == handler_READDEVICEINFO) {
                // Resends the info request: posting the current device reaches onDeviceEvent,
                // which writes the info package again. dealData arms this 3 s after each info
                // notification and clears it when reading or set-time begins.
                EventBus.getDefault().post(Constant.sDevice);
            } else if (msg.what == handler_GATT_RECONNECTED) {
                // Repeats every 2 s, asking for device data, until a service_discovered broadcast
                // removes it. Removing first keeps only one copy queued.
                handler.removeMessages(handler_GATT_RECONNECTED);
                EventBus.getDefault().post(new RequestDeviceData(true));
                handler.sendEmptyMessageDelayed(handler_GATT_RECONNECTED, 2000);

            }else if (msg.what == handler_REREADONEDATA) {
                // Reposts the current list every 3 s, so onFileListEvent writes the start-read for
                // Constant.sFileNum again. A start-read ack in dealData removes it. downLoadSize
                // is zeroed so progress restarts for the retried file.
                SuperLogUtils.d(Constant.sFileNum + "Constant.sFileNum");
                downLoadSize = 0;
                handler.removeMessages(handler_REREADONEDATA);
                EventBus.getDefault().post(new FileListEvent(flag ? difference : fileList));
                handler.sendEmptyMessageDelayed(handler_REREADONEDATA, 3000);
            } else if (msg.what == handler_JProgressDialogCancel) {
                // Skipped once the activity is finishing, so the dialog is not touched on a
                // closing window.
                if (!isFinishing()) {
                    JProgressDialog.cancel();
                }
            }

        }
    };

    /**
     * Turns BleService broadcasts into state changes. Work that reaches the dialog callback goes
     * through the handler with a 500 ms delay, and each remove-then-send pair collapses a burst of
     * the same broadcast into one message.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            final String action = intent.getAction();

            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                SuperLogUtils.d("connected");
                // showDialog assigns mCallback before the delayed connected message reaches the
                // handler, so onConnectEvent has a target.
                showDialog();
                Constant.connected = true;
                handler.removeMessages(handler_GATT_CONNECTED);
                handler.sendEmptyMessageDelayed(handler_GATT_CONNECTED, 500);
                handler.removeMessages(handler_GATT_RECONNECTED);
                // Arms the 2 s device-data repeater; it keeps firing until service discovery
                // clears it.
                handler.sendEmptyMessageDelayed(handler_GATT_RECONNECTED, 2000);
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {

                SuperLogUtils.d("disconnected");
                Constant.connected = false;
                handler.removeMessages(handler_GATT_DISCONNECTED);
                handler.sendEmptyMessageDelayed(handler_GATT_DISCONNECTED, 500);
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                SuperLogUtils.d("BLE service");
                BluetoothDevice device = (BluetoothDevice) intent.getExtras().getParcelable("DEVICE");
                // Discovery cancels the pending connected and repeater messages, so the dialog
                // receives onServiceDiscovered without a late onConnectEvent after it.
                handler.removeMessages(handler_GATT_CONNECTED);
                handler.removeMessages(handler_GATT_RECONNECTED);
                handler.removeMessages(handler_SERVICE_DISCOVERED);
                Message msg = new Message();
                msg.what = handler_SERVICE_DISCOVERED;
                msg.obj = device;
                handler.sendMessageDelayed(msg, 500);
            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action) || "com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
                byte[] buf = intent.getExtras().getByteArray("VALUE");

                // Notifications with no bytes are ignored.
                if (buf.length == 0) {
                    return;
                } else {
                    SuperLogUtils.d(buf.length + "buf");

                }
                // Any exception from assembling or parsing a package schedules the set-time step 1
                // s later instead of ending the receiver.
                try {
                    dealData(buf);
                } catch (Exception e) {
                    SuperLogUtils.d("读取数据出错： dealData(buf);----" + e.getMessage());
                    handler.sendEmptyMessageDelayed(handler_READDATAWRONG, 1000);
                }
            } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
                // requestFailed records the outcome of the latest write; these two broadcasts are
                // the only places that toggle it.
                Constant.requestFailed = false;
                SuperLogUtils.d("write success!");
            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                Constant.requestFailed = true;
            } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {

            } else if ("com.xtremeprog.sdk.ble.characteristic_notification".equals(action)) {


            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
                if (mBle != null) {
                    mBle.adapterEnabled();
                }
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {

                final BluetoothDevice device = (BluetoothDevice) intent.getExtras().getParcelable("DEVICE");

                // The name filter runs on an xUtils background task. Only devices named with the
                // O2NCI prefix are offered to the dialog, and none while Constant.connected is
                // true.
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        if (device != null && device.getName() != null && !device.getName().equals("") && device.getName().startsWith("O2NCI") && !Constant.connected) {
                            mCallback.onDeviceFound(device);
                        }
                    }
                });
            }

        }
    };

    /**
     * Handles one notification according to Constant.status, following the step labels on each
     * case. Each case first asks BTReadUtils for a complete package of the expected length and
     * returns early while that yields null. Each case also rearms or clears handler watchdogs, so
     * a silent device leads to a resend or to the set-time step.
     */
    private void dealData(byte[] buf) {

        switch (Constant.status) {
            case 1://获取设备信息
                SuperLogUtils.d("case Constant.GET_INFO://获取设备信息");
                byte[] infoBuf = BTReadUtils.readData(buf, 520, Constant.status);
                // Rearmed on every info notification, so the info request is resent only after 3 s
                // with no further notification.
                handler.removeMessages(handler_READDEVICEINFO);
                handler.sendEmptyMessageDelayed(handler_READDEVICEINFO, 3000);

                if (infoBuf == null) {
                    return;
                }

                GetInfoAckPkg getInfoAckPkg = new GetInfoAckPkg(infoBuf);

                if (getInfoAckPkg.getDataBufStr() == null) {
                    return;
                }
                String s = getInfoAckPkg.getDataBufStr();
                SuperLogUtils.d("O2Info:" + s);
                // Decoding needs the name of the connected device. An undecodable info string ends
                // handling here and leaves the 3 s resend armed.
                final O2Device o2Device = O2Device.decodeO2Device(s, Constant.sDevice.getName());
                if (o2Device == null) {
                    return;
                }
                SuperLogUtils.d("o2Device:" + o2Device.toString());
                Constant.sO2Device = o2Device;


                // Once info is decoded, the scan dialog closes and the device name and SN are kept
                // in preferences.
                dismissScanFragment();
                PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", Constant.sO2Device.getDeviceName());
                PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", Constant.sO2Device.getSN());
                SuperLogUtils.d("dir:" + Constant.dir.toString());
                try {
                    // A device never saved, or saved without records, downloads its whole file
                    // list; otherwise only the files missing from the database are fetched. Both
                    // paths save the decoded device, and both go to setTime when nothing needs
                    // fetching.
                    O2Device storedDevice = db.findById(O2Device.class, o2Device.getSN());
                    if (storedDevice == null || storedDevice.getSleepData(db) == null) {//表明本地数据库没有同步过
                        db.saveOrUpdate(o2Device);
                        fileList = Constant.sO2Device.getDeviceFiles();

                        if (fileList.length != 0) {
                            flag = false;
                            // sFileNum is the index of the file to fetch. The end-of-list branches
                            // leave it at -1, so this increment selects index 0. The posted list
                            // reaches onFileListEvent, which writes the start-read request.
                            Constant.sFileNum++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initProgress();
                                }
                            });
                            EventBus.getDefault().post(new FileListEvent(fileList));
                        } else {
                            SuperLogUtils.d("主机没有数据文件!");
                            db.saveOrUpdate(o2Device);
                            setTime();
                        }

                    } else {//本地数据库同步过
                        if (storedDevice.getSleepData(db) != null) {
                            List<SleepData> sleepData = storedDevice.getSleepData(db);
                            // File names already stored under this device.
                            String[] dbFile = new String[sleepData.size()];
                            for (int i = 0; i < sleepData.size(); i++) {
                                dbFile[i] = sleepData.get(i).getFileName();
                            }//数据库记录下来的
                            String[] fileList = Constant.sO2Device.getDeviceFiles();//机身的文件
                            // difference is what ArrayUtils.substract leaves of the device list
                            // after taking out the shared names. Its length decides whether any
                            // download starts.
                            String[] sameFile = ArrayUtils.intersect(dbFile, fileList); //两者相同的

                            difference = ArrayUtils.substract(fileList, sameFile);
                            SuperLogUtils.d("App需要从设备下载的条目数量：" + difference.length);

                            if (difference.length > 0) {
                                flag = true;
                                Constant.sFileNum++;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initProgress();
                                    }
                                });
                                db.saveOrUpdate(o2Device);
                                EventBus.getDefault().post(new FileListEvent(difference));
                            } else {
                                SuperLogUtils.d("不用下载!!!做进一步操作");
                                db.saveOrUpdate(o2Device);
                                setTime();
                            }
                        }
                    }
                } catch (DbException e) {
                    SuperLogUtils.d("数据库发生错误：!" + e.getMessage());
                }
                break;
            case 2://开始读取数据的状态
                SuperLogUtils.d("  case Constant.START_READ://开始读取数据的状态");

                // A start-read ack ends the file-list and info resends, and arms a 5 s watchdog
                // that jumps to set time if the device goes quiet.
                handler.removeMessages(handler_REREADONEDATA);
                handler.removeMessages(handler_READDEVICEINFO);
                handler.removeMessages(handler_SETTIME);
                handler.sendEmptyMessageDelayed(handler_SETTIME, 5000);

                byte[] startReadBuf = BTReadUtils.readData(buf, 12, Constant.status);

                if (startReadBuf == null) {
                    return;
                }
                SuperLogUtils.d("result" + startReadBuf.length);

                StartReadAckPkg pks = new StartReadAckPkg(startReadBuf);
                // cmd 0 accepts the file. Any other cmd, a negative size, or a size too large to
                // allocate skips the file through solveWrongData.
                if (pks.getCmd() == 0) {
                    int size = pks.getFileSize();
                    if (size < 0) {
                        solveWrongData();
                        break;
                    }
                    byte[] pool;
                    try {
                        pool = new byte[size];
                    } catch (OutOfMemoryError e) {
                        SuperLogUtils.d("fileSize too large: " + size);
                        solveWrongData();
                        break;
                    }
                    fileSize = size;
                    EventBus.getDefault().post(new IntEvent(fileSize, 0));

                    dataPool = pool;
                    // Payloads are 512 bytes. For fileSize 1300: num = 2 and the remainder is 276,
                    // so num rounds up to 3 and lastPkgBytes becomes 284, just as a full 520 is
                    // 512 plus the same 8. For 1024, num is 2 and lastPkgBytes stays 0.
                    num = (fileSize / 512);
                    lastPkgBytes = fileSize % 512;
                    num = lastPkgBytes == 0 ? num : num + 1;

                    SuperLogUtils.d(num + "num");
                    lastPkgBytes = lastPkgBytes == 0 ? lastPkgBytes : lastPkgBytes + 8;

                    SuperLogUtils.d(lastPkgBytes + "lastPkgBytes");
                    SuperLogUtils.d(fileSize + "fileSize");

                    // Requests package 0; the content case requests each later package one at a
                    // time.
                    BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, "write read content", 0);
                } else {
                    solveWrongData();
                }
                break;
            case 4://读取数据过程中的状态
                // Each content notification pushes the 5 s watchdog back, so it fires only after 5
                // s without data.
                handler.removeMessages(handler_SETTIME);
                handler.sendEmptyMessageDelayed(handler_SETTIME, 5000);

                // The last-package length and package count computed at start-read are passed
                // along; a null result waits for more notifications.
                byte[] contentBuf = BTReadUtils.readContentData(buf, 520, lastPkgBytes, num);
                if (contentBuf == null) {
                    return;
                }
                SuperLogUtils.d("result" + contentBuf.length);
                ReadContentAckPkg readContentAckPkg = new ReadContentAckPkg(contentBuf);

                // curNum comes from the device's package number, not a local counter, so it sets
                // both where addDataToPool writes and which package is requested next.
                curNum = readContentAckPkg.getPkgNum();
                byte[] dataBuf = readContentAckPkg.getDataBuf();

                // The ratio is computed in double: 512 of 1300 bytes gives (int) 39.38 = 39.
                downLoadSize = downLoadSize + dataBuf.length;
                int progress = (int) (downLoadSize / fileSize * 100);
                SuperLogUtils.d("进度：" + progress);
                pb_o2.setProgress(progress);
                final byte[] res = addDataToPool(dataBuf);
                // When addDataToPool returns null, the pending re-request timer is cancelled, the
                // next package is requested, and a 3 s one-shot timer requests it again if nothing
                // arrives.
                if (res == null) {
                    stopReadData();

                    BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, "write read content", curNum + 1);

                    beginReadData(readDataTimerTask(), 3000L);

                } else {
                    // The file is complete. It is saved as a SleepData on a background task, under
                    // the name at index sFileNum of the same list the download used, and then
                    // end-read is sent.
                    stopReadData();
                    SuperLogUtils.d("数据下载完成");
                    String deviceSN = Constant.sO2Device.getSN();
                    String fileName = flag ? difference[Constant.sFileNum] : Constant.sO2Device.getDeviceFiles()[Constant.sFileNum];
                    final SleepData sleepData = new SleepData(deviceSN, fileName, res, false);
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                db.saveOrUpdate(sleepData);
                            } catch (DbException e) {
                                SuperLogUtils.d("保存至数据库出错");
                                e.printStackTrace();
                            }
                        }
                    });
                    BTWriteUtils.writeEndReadPkg(Constant.sDeviceAddress, mBle, "write end read");
                }
                break;
            case 3://数据读取结束的状态
                SuperLogUtils.d("  case Constant.END_READ://数据读取结束的状态");
                byte[] endReadBuf = BTReadUtils.readData(buf, 12, Constant.status);
                if (endReadBuf == null) {
                    return;
                }
                handler.removeMessages(handler_SETTIME);
                SuperLogUtils.d("result" + endReadBuf.length);

                new EndReadAckPkg(endReadBuf);

                // If files remain, the index advances, progress restarts and the list is posted
                // for the next start-read, with the 3 s repeater armed 2 s later in case no ack
                // comes. With 3 files and index 2, the else branch instead resets the index to -1,
                // hides progress and goes to set time.
                if (Constant.sFileNum != fileListLen - 1) {
                    Constant.sFileNum++;
                    SuperLogUtils.d(Constant.sFileNum + "Constant.sFileNum");
                    downLoadSize = 0;
                    EventBus.getDefault().post(new FileListEvent(flag ? difference : fileList));
                    handler.removeMessages(handler_REREADONEDATA);
                    handler.sendEmptyMessageDelayed(handler_REREADONEDATA, 2000);

                } else {
                    downLoadSize = 0;
                    Constant.sFileNum = -1;
                    SuperLogUtils.d("所有的设备文件读取结束!!!做下一步操作");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lin_progress.setVisibility(View.INVISIBLE);
                        }
                    });
                    setTime();
                    setTimeNumbers = 0;
                }

                break;

            case 11://设置时间
                SuperLogUtils.d("case Constant.PARA_SYNC_SET_TIME://设置时间");
                // Counts every notification in this state, including ones that do not yet complete
                // a package.
                setTimeNumbers++;
                handler.removeMessages(handler_READDEVICEINFO);
                handler.removeMessages(handler_SETTIME);
                byte[] contents = BTReadUtils.readData(buf, 12, Constant.status);
                if (contents == null) {
                    return;
                }
                // A complete ack stops the 8 s set-time resend timer.
                stopTimeOut();
                ParaSyncAckPkg paraSyncAckPkg = new ParaSyncAckPkg(contents);
                // On cmd 0, a separate thread stores the sent time as the device's mCurTIME and
                // reloads sO2Device, while the screen moves on without waiting for it. Any other
                // cmd retries after 1 s until the counter passes 2.
                if (paraSyncAckPkg.getCmd() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurTIME", Constant.sCurTime));
                                Constant.sO2Device = db.findById(O2Device.class, Constant.sO2Device.getSN());
                            } catch (DbException e) {
                                SuperLogUtils.d("设置时间时数据库发送错误--：" + e.getMessage());
                            }
                        }
                    }).start();
                    SuperLogUtils.d("设置时间成功--");
                    gotoAnotherActivity(DetailActivity.class);
                } else {
                    if (setTimeNumbers > 2) {
                        gotoAnotherActivity(DetailActivity.class);
                    } else {
                        handler.sendEmptyMessageDelayed(handler_SETTIME, 1000);
                    }

                }
        }
    }

    /**
     * Skips a file that cannot be read, using the same rule as the end-read case. It either
     * advances sFileNum and reposts the list, or after the last file resets to -1, hides progress
     * and goes to set time. No watchdog is armed here.
     */
    private void solveWrongData() {
        if (Constant.sFileNum != fileListLen - 1) {
            Constant.sFileNum++;
            SuperLogUtils.d("solveWrongData--Constant.sFileNum：" + Constant.sFileNum);
            EventBus.getDefault().post(new FileListEvent(flag ? difference : fileList));

        } else {
            Constant.sFileNum = -1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lin_progress.setVisibility(View.INVISIBLE);
                }
            });
            setTime();
        }
    }


    /**
     * Replaces any pending set-time timer with a fresh one-shot Timer. It is synchronized with
     * stopTimeOut because starting runs on an xUtils task while stopping runs from ack handling
     * and onDestroy.
     */
    private synchronized boolean beginTimeOut(TimerTask task, Long time) {
        stopTimeOut();
        timeOutTimer = new Timer();
        timeOutTimer.schedule(task, time);
        SuperLogUtils.d("start Timer");
        return true;
    }

    /**
     * Cancelling the Timer drops its task if it has not run yet; nulling lets the next
     * beginTimeOut start clean.
     */
    private synchronized boolean stopTimeOut() {
        if (timeOutTimer != null)
            timeOutTimer.cancel();
        timeOutTimer = null;
        return true;
    }

    /**
     * Resends the time once after the 8 s timeout; the timer is one-shot, so no further resends
     * come from it.
     */
    private TimerTask setTimeTimerTask() {

        return new TimerTask() {
            @Override
            public void run() {
                sendSetTimeData();
            }
        };
    }

    /**
     * Does not cancel an earlier timer itself; the content case calls stopReadData just before.
     */
    private boolean beginReadData(TimerTask task, Long time) {
        readDataTimer = new Timer();
        readDataTimer.schedule(task, time);
        return true;
    }

    private boolean stopReadData() {
        if (readDataTimer != null)
            readDataTimer.cancel();
        readDataTimer = null;
        SuperLogUtils.d("stop Timer");
        return true;
    }

    /**
     * curNum is read when the timer fires, so a package arriving in the meantime moves the target.
     */
    private TimerTask readDataTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                BTWriteUtils.writeReadContentPkg(Constant.sDeviceAddress, mBle, "write read content", curNum + 1);

            }
        };
    }

    /**
     * Final sync step. Without a decoded device or a live connection it goes straight to
     * DetailActivity. StringUtils.isSetTimeAvailable, applied to the stored device time, decides
     * whether the time is sent at all. When it is sent, the ack returns through the set-time case
     * of dealData.
     */
    private void setTime() {
        if (Constant.sO2Device == null || !Constant.connected) {
            gotoAnotherActivity(DetailActivity.class);
            return;
        }
        if (StringUtils.isSetTimeAvailable(Constant.sO2Device.getCurTIME())) {
            if (!isFinishing()) {
                JProgressDialog.show(MainActivity.this);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        // The time-out starts before the write, so that an ack handled at once
                        // finds it to stop.
                        beginTimeOut(setTimeTimerTask(), 8000L);
                        sendSetTimeData();
                    }
                });
            }

        } else {
            gotoAnotherActivity(DetailActivity.class);
        }
    }

    /**
     * odiCal runs on the calling thread before the switch, so unanalysed records are processed
     * before DetailActivity starts.
     */
    private void gotoAnotherActivity(Class activityName) {
        odiCal();
        setTimeNumbers = 0;
        startActivity(new Intent(MainActivity.this, activityName));
        MainActivity.this.finish();
    }

    /**
     * The time string is built twice: once for the SetTIME JSON sent to the device, and once into
     * Constant.sCurTime, which a success ack writes to the database. A JSONException is only
     * logged, and the package is written regardless.
     */
    private void sendSetTimeData() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("SetTIME", StringUtils.makeSetTimeString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Constant.sCurTime = StringUtils.makeSetTimeString();
        SuperLogUtils.d("当前时间" + Constant.sCurTime);
        BTWriteUtils.writeParaSyncPkg(parameters, Constant.sDeviceAddress, mBle, "write para sync", 11);
    }

    /**
     * Looks up the progress views and resets the bar to 0 of 100. dealData posts it to the UI
     * thread, since views must be changed there.
     */
    private void initProgress() {
        lin_progress = (LinearLayout) findViewById(R.id.lin_progress);
        pb_o2 = (HorizontalProgressBarWithNumber) findViewById(R.id.pb_o2);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        pb_o2.setProgress(0);
        pb_o2.setMax(100);
        lin_progress.setVisibility(View.VISIBLE);

    }


    /**
     * Copies one payload into dataPool at curNum * 512. Returns null for empty input, a missing
     * pool, or a payload that would run past the pool end, and also for every package but the
     * last. On package num - 1 it returns the pool itself; for example, package 2 of a 1300-byte
     * file fills 1024..1299.
     */
    public byte[] addDataToPool(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        if (dataPool == null) {
            return null;
        }
        byte[] nBytes = null;
        int start = curNum * 512;
        if (start + bytes.length > dataPool.length) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            dataPool[start + i] = bytes[i];
        }
        SuperLogUtils.d(dataPool.length + "dataPool");
        // the last package completes the file
        if (curNum == num - 1) {
            nBytes = dataPool;
        }
        return nBytes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.connect_ble);
        // The BLE receiver, home-key receiver and EventBus registration made here are undone in
        // onDestroy.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(MainActivity.this);
        EventBus.getDefault().register(this);
        AppManager.getInstance().addActivity(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(MainActivity.this, mBle);
        // Without the permissions, the flow resumes in onRequestPermissionsResult once the user
        // answers.
        if (checkPermission()) {
            checkVersion();
        }

    }

    /**
     * For each stored record not marked analysed, the bytes become chars and go to the native
     * testJNI with one fifth of the char count as length (5000 chars give 1000). The results are
     * written to that row by mId with isAnalysis set to true, so later runs skip it. A DbException
     * stops the loop for the remaining records.
     */
    private void odiCal() {
        try {
            List<SleepData> sleepDataList = db.selector(SleepData.class).findAll();
            if (sleepDataList == null || sleepDataList.size() == 0)
                return;
            for (SleepData sleepData: sleepDataList
                 ) {
                if (sleepData.isAnalysis())
                    continue;
                char[] wave = StringUtils.byte2char(sleepData.getDataBuf());
                SleepAnalysis sleepAnalysis = testJNI(2, wave, wave.length / 5);
                WhereBuilder where = WhereBuilder.b();
                where.and("mId", "=", sleepData.getId());
                db.update(SleepData.class, where, new KeyValue("isAnalysis", true),
                        new KeyValue("sleepTime", sleepAnalysis.sleepTime),
                        new KeyValue("odi2Index", sleepAnalysis.odi2Index),
                        new KeyValue("odi3Index", sleepAnalysis.odi3Index),
                        new KeyValue("odi4Index", sleepAnalysis.odi4Index),
                        new KeyValue("odi2Drops", sleepAnalysis.odi2Drops),
                        new KeyValue("odi3Drops", sleepAnalysis.odi3Drops),
                        new KeyValue("odi4Drops", sleepAnalysis.odi4Drops),
                        new KeyValue("odi2TolDuration", sleepAnalysis.odi2TolDuration),
                        new KeyValue("odi3TolDuration", sleepAnalysis.odi3TolDuration),
                        new KeyValue("odi4TolDuration", sleepAnalysis.odi4TolDuration),
                        new KeyValue("odi2MaxDuration", sleepAnalysis.odi2MaxDuration),
                        new KeyValue("odi3MaxDuration", sleepAnalysis.odi3MaxDuration),
                        new KeyValue("odi4MaxDuration", sleepAnalysis.odi4MaxDuration),
                        new KeyValue("odi2AvgDuration", sleepAnalysis.odi2AvgDuration),
                        new KeyValue("odi3AvgDuration", sleepAnalysis.odi3AvgDuration),
                        new KeyValue("odi4AvgDuration", sleepAnalysis.odi4AvgDuration),
                        new KeyValue("sleepStatus", sleepAnalysis.sleepStatus),
                        new KeyValue("odi2Status", sleepAnalysis.odi2Status),
                        new KeyValue("odi3Status", sleepAnalysis.odi3Status),
                        new KeyValue("odi4Status", sleepAnalysis.odi4Status));
                SuperLogUtils.d("ODI calculated: " + sleepData.getRecordingTime());
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and above, fine location and storage must both be granted; otherwise both are
     * requested and false is returned. Below 23, permissions are granted at install, so true is
     * returned.
     */
    private boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int storageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (locationCheck == PackageManager.PERMISSION_GRANTED && storageCheck == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "checkPermission: 222" + Build.VERSION.SDK_INT);
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                Log.e(TAG, "checkPermission: 111" + Build.VERSION.SDK_INT);
                return false;
            }
        } else {
            Log.e(TAG, "checkPermission: 333" + Build.VERSION.SDK_INT);
            return true;
        }
    }

    /**
     * Must run before any database use: it opens db from the application's config and then starts
     * the Bluetooth flow.
     */
    private void initData() {
        Constant.initDir(this);
        db = x.getDb(((BleApplication) getApplicationContext()).getDaoConfig());
        connectBLE();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request re-enters checkPermission, which asks again.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (checkPermission()) {
                    checkVersion();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode);
        Log.e(TAG, "onActivityResult: " + resultCode);
        // 2002 serves both the Bluetooth-enable request and the location settings screen. OK or
        // cancel re-runs startConnect, which re-checks location; any other result goes to
        // DetailActivity.
        if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                startConnect();
                Log.e(TAG, "onActivityResult: startConnect");
            } else {
                gotoAnotherActivity(DetailActivity.class);
                Log.e(TAG, "onActivityResult: gotoAnotherActivity");
            }
        }
    }

    /**
     * On API 23 and above with location off, location settings open first. Otherwise it shows the
     * scan dialog, or skips to DetailActivity when already connected.
     */
    private void startConnect() {
        if (!isLocationEnable(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            this.startActivityForResult(gpsIntent, 2002);
        } else {
            if (!Constant.connected) {
                showDialog();
            } else {
                gotoAnotherActivity(DetailActivity.class);
            }
        }
    }


    /**
     * Either the GPS or the network provider counts as enabled.
     */
    public static boolean isLocationEnable(Context ctx) {
        LocationManager locMan = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.d(gps + "-- location service: gps -- network -- " + network);
        return gps || network;
    }


    private void setCallback(FragmentScanDialog fragment) {
        mCallback = fragment;
    }

    /**
     * Removes any fragment tagged dialog, creates the scan fragment once and reuses it, shows it
     * only if not already added, and makes it the callback target. It is non-cancelable, and the
     * code closes it in dismissScanFragment after device info is decoded.
     */
    private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        try {
            if (scanFragment == null) {
                scanFragment = new FragmentScanDialog();
                scanFragment.setCancelable(false);
                scanFragment.show(ft, "dialog");
            } else {
                if (!scanFragment.isAdded()) {
                    scanFragment.show(ft, "dialog");
                }
            }
            setCallback(scanFragment);
        } catch (Exception e) {
            SuperLogUtils.d("显示对话框出错："+e.getMessage());
        }

    }

    private void dismissScanFragment() {
        if (!isFinishing())
            if (scanFragment != null)
                scanFragment.dismiss();
    }


    /**
     * With Bluetooth off, a warning dialog offers either the system enable request (answered in
     * onActivityResult with 2002) or going offline to DetailActivity. With Bluetooth on,
     * startConnect runs at once.
     */
    private void connectBLE() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            final SweetAlertDialog mDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            mDialog.setTitleText(getResources().getString(R.string.turn_on_bt))
                    .setConfirmText(getResources().getString(R.string.turn_on))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            SuperLogUtils.d("选择打开蓝牙");
                            Intent btEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(btEnable, 2002);
                            sDialog.dismiss();
                        }
                    });
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelText(getResources().getString(R.string.offline))

                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            gotoAnotherActivity(DetailActivity.class);
                        }
                    })
                    .show();
        } else {
            startConnect();

        }
    }

    /**
     * Runs on an EventBus background thread. The posted list sets fileListLen, which the
     * end-of-file checks use, and a start-read is written for index sFileNum unless that index is
     * at or past the end.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFileListEvent(FileListEvent event) {
        String[] fileList = event.getFileList();

        this.fileListLen = fileList.length;

        pb_o2.setProgress(0);
        if (Constant.sFileNum < this.fileListLen) {
            SuperLogUtils.d("Constant.sFileNum::--" + Constant.sFileNum);
            BTWriteUtils.writeStartReadPkg(Constant.sDeviceAddress, mBle, "write start read", fileList[Constant.sFileNum]);
        }

    }

    /**
     * Type 0 is posted on each accepted start-read. The label is one-based: sFileNum 0 of 3 files
     * shows 1/3, because sFileNum + 1 is added as ints before the string is joined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntEvent(IntEvent event) {
        if (event.getType() == 0) {
            pb_o2.setMax(100);
            tv_msg.setText(Constant.sFileNum + 1 + "/" + fileListLen);
        }
    }

    /**
     * A FinishEvent carrying true closes this screen. onDestroy posts one after unregistering, so
     * that event reaches other subscribers, not this instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    private HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast sent when the home key closes system
     * dialogs.
     */
    private void registerHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);

    }

    private void unregisterHomeKeyReceiver(Context context) {
        Log.i("MPAndroidChart", "unregisterHomeKeyReceiver");
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Both timers are stopped so no resend write fires after destruction. The receivers and
     * EventBus are unregistered before the FinishEvent is posted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JProgressDialog.cancel();
        // No reconnect, reread or set-time goes on for a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        stopTimeOut();
        stopReadData();
        handler.sendEmptyMessage(handler_JProgressDialogCancel);
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(MainActivity.this);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new FinishEvent(true));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by DoubleClickExitHelper, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 监测Back键
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sticky, so a device posted before registration is delivered when this activity registers,
     * and the handler's info resends also reach it here. A device with the bootloader name opens
     * DFUActivity with its address and the saved device address and name. Any other device becomes
     * current, its address is saved, and the info request is written; dealData handles the reply.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(final BluetoothDevice device) {
        final String defaultDeviceAddress = PreferenceUtils.readStrPreferences(getApplicationContext(), "device_address");//原来连接的设备地址
        boolean isDFU = device.getName().equals(BTConstant.BOOTLOADER_DEVICE_NAME);//判断是否为升级模式
        SuperLogUtils.d("device.getName():-->" + device.getName() + "---" + BTConstant.BOOTLOADER_DEVICE_NAME);
        if (isDFU) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    Constant.reConnectEvent = false;
                    String defaultName = PreferenceUtils.readStrPreferences(getApplicationContext(), "current_device_name");
                    Intent dfuIntent = new Intent(MainActivity.this, DFUActivity.class);
                    dfuIntent.putExtra("dfuDeviceAddress", device.getAddress());
                    dfuIntent.putExtra("defaultDeviceAddress", defaultDeviceAddress);
                    dfuIntent.putExtra("defaultDeviceName", defaultName);
                    startActivity(dfuIntent);
                    finish();
                }
            });

        } else {
            SuperLogUtils.d(device.getAddress() + ":deviceEvent");
            Constant.sDevice = device;
            Constant.sDeviceAddress = device.getAddress();
            x.view().inject(this);
            PreferenceUtils.savePreferences(getApplicationContext(), "device_address", device.getAddress());
            mBle = ((BleApplication) getApplication()).getIBle();
            Constant.reConnectEvent = false;
            SuperLogUtils.d("发送设备信息");
            BTWriteUtils.writeInfoPkg(device.getAddress(), mBle, "write info");
        }
    }


    /**
     * Skipped when finishing. It shows a progress dialog and fetches update info with 5 s connect
     * and read timeouts; call then continues to initData or to the update dialog.
     */
    public void checkVersion() {
        SuperLogUtils.d("checkVersion！");
        if (isFinishing()) {
            return;
        }
        JProgressDialog.show(MainActivity.this);
        RequestParams params = new RequestParams(Constant.url("https://cloud.example/update/app/android/CheckO2"));
        params.setConnectTimeout(5000);
        params.setReadTimeout(5000);
        x.http().get(params, call);
    }

    /**
     * Errors, and exceptions inside the version comparison, both fall back to initData, so the
     * Bluetooth flow still starts without the server. A cancelled request does neither, and the
     * flow stops there. onSuccess first records the check time in preferences.
     */
    Callback.CommonCallback call = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            PreferenceUtils.savePreferences(MainActivity.this.getApplicationContext(), "updateTime", System.currentTimeMillis());
            SuperLogUtils.d("onSuccess" + result);
            Gson gson = new Gson();
            ServerBean serverBean = gson.fromJson(result, ServerBean.class);
            Constant.serverBean = serverBean;
            SuperLogUtils.d("onSuccess  gson:" + serverBean.toString());
            try {
                String serverVersion = serverBean.getVersion();
                String appVersion = getVersionName();
                boolean isUpdateAvailable = StringUtils.isUpdateAvailable(serverVersion, appVersion);
                cancelJProgressDialog();
                if (isUpdateAvailable)
                    showDialogUpdate(serverBean);
                else
                    initData();


            } catch (Exception e) {
                SuperLogUtils.d("Exception  : " + e.getMessage());
                cancelJProgressDialog();
                initData();
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            SuperLogUtils.d("Throwable:" + ex.getMessage());
            cancelJProgressDialog();
            initData();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            SuperLogUtils.d("onCancelled" + cex.getMessage());
        }

        @Override
        public void onFinished() {
            SuperLogUtils.d("onFinished");
        }

    };

    /**
     * Throws if the package info cannot be read; onSuccess catches this and continues with
     * initData.
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packageInfo.versionName;
        return version;
    }

    /**
     * Runs the cancel on the UI thread, and only while the activity is not finishing.
     */
    private void cancelJProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    JProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * Accepting opens the store page and exits. Declining continues with initData only when the
     * server flag is "1"; any other flag exits the whole app.
     */
    private void showDialogUpdate(final ServerBean serverBean) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final UpdateVersionDialog dialog = new UpdateVersionDialog();
        dialog.show(transaction, "update_version_dialog");
        dialog.setOnClickOKListener(new UpdateVersionDialog.OnClickOKListener() {
            @Override
            public void onClickOK() {
                loadNewVersionProgress();
            }

            @Override
            public void onClickNO() {
                if (serverBean.getFlag().equals("1")) {
                    initData();
                    dialog.dismiss();
                } else {
                    AppManager.getInstance().appExit();
                }
            }
        });
    }

    private void loadNewVersionProgress() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evvelor.plusebito2ce");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        AppManager.getInstance().appExit();
    }
    /**
     * Reached when the link drops during a read: it stops scanning, clears isReConnect and moves
     * to DetailActivity. It does nothing if the application has no IBle.
     */
    private void offLine() {
        mBle = ((BleApplication) getApplicationContext()).getIBle();
        if (mBle == null) {
            return;
        }
        scanLeDevice(false);
        Constant.isReConnect = false;
        startActivity(new Intent(MainActivity.this, DetailActivity.class));
        MainActivity.this.finish();
    }

    /**
     * The IBle is fetched again from the application on each call, and the start or stop of the
     * scan runs on an xUtils background task.
     */
    private void scanLeDevice(boolean enable) {
        mBle = ((BleApplication) getApplicationContext()).getIBle();
        if (mBle == null) {
            return;
        }

        if (enable) {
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
    public void showToast(String text) {
        Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
    }
}
