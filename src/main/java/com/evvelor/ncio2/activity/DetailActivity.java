/*
 * Hosts the four-tab main screen (home, dashboard, device, about) and links the Bluetooth service,
 * the local xUtils database, the update check and the cloud upload. BLE broadcasts reach
 * mBleReceiver, and characteristic values go to dealData. dealData picks a parser by the shared
 * status value, saves acknowledged settings to the O2Device row and posts EventBus events for the
 * fragments. Connection broadcasts start or stop scanning, and service discovery posts the device,
 * which sends an info request. While the dashboard tab is shown and connected, a 100 ms handler
 * loop asks for wave data at most once a second. Network or auto_sync events upload sleep records:
 * first a patient POST, then one observation POST per record not yet uploaded.
 */
package com.evvelor.ncio2.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.google.gson.Gson;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTReadUtils;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.bluetooth.GetFactoryResetResultAckPkg;
import com.evvelor.ncio2.bluetooth.GetInfoAckPkg;
import com.evvelor.ncio2.bluetooth.GetInstantParaAckPkg;
import com.evvelor.ncio2.bluetooth.ParaSyncAckPkg;
import com.evvelor.ncio2.bluetooth.WaveAckPkg;
import com.evvelor.ncio2.element.O2MobilePatch;
import com.evvelor.ncio2.eventBusEvent.BeginUpdateEvent;
import com.evvelor.ncio2.eventBusEvent.BooleanEvent;
import com.evvelor.ncio2.eventBusEvent.DealDataEvent;
import com.evvelor.ncio2.eventBusEvent.FactoryResetEvent;
import com.evvelor.ncio2.eventBusEvent.FlushBVEvent;
import com.evvelor.ncio2.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.ncio2.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.ncio2.eventBusEvent.GetInfoEvent;
import com.evvelor.ncio2.eventBusEvent.KeyboardEvent;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;
import com.evvelor.ncio2.eventBusEvent.ReddotEvent;
import com.evvelor.ncio2.eventBusEvent.ServiceEvent;
import com.evvelor.ncio2.eventBusEvent.TimerEvent;
import com.evvelor.ncio2.eventBusEvent.UploadDataEvent;
import com.evvelor.ncio2.fragment.AboutFragment;
import com.evvelor.ncio2.fragment.DashboardFragment;
import com.evvelor.ncio2.fragment.DeviceFragment;
import com.evvelor.ncio2.fragment.HomeFragment;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.mesurement.ParaInstantData;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.mesurement.WaveData;
import com.evvelor.ncio2.tools.HomeWatcherReceiver;
import com.evvelor.ncio2.tools.NetWorkUtils;
import com.evvelor.ncio2.tools.SoftKeyboardStateHelper;
import com.evvelor.ncio2.utils.DoubleClickExitHelper;
import com.evvelor.ncio2.utils.InternetUtils;
import com.evvelor.ncio2.utils.JsonUtils;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import static com.evvelor.ncio2.application.Constant.*;

public class DetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Bundle key for the selected pager index. onSaveInstanceState writes it and onCreate reads
     * it, with 0 (home) as the default.
     */
    private final static String KEY_SELECTED_POSITION = "key_selected_position";
    /**
     * Badge on the device tab. initViews hides it at start, and checkFirmwareUpdate shows or hides
     * it.
     */
    private ShapeBadgeItem reddot;
    /**
     * Index of the page now shown, updated by onPageSelected. The wave loop in handler only runs
     * while it is 1 (dashboard).
     */
    private int pagerPosition = 0;

    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar mBottomNavBar;

    /**
     * Fragments in tab order. A nav-bar position is used directly as an index into this list, so
     * the order must match the items added in initViews.
     */
    private ArrayList<Fragment> mFragment;


    /**
     * Taken from BleApplication in onCreate. Callers check it for null before use (scanLeDevice,
     * the wave loop).
     */
    protected IBle mBle;
    /**
     * Set only when a scanned device matches the saved sDevice during reconnect. The
     * service_discovered branch posts it as an event.
     */
    private BluetoothDevice mDevice;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Opened from the application's DaoConfig in onCreate. It holds O2Device and SleepData rows,
     * keyed by serial number in the updates below.
     */
    private DbManager db;

    /**
     * Message code for the self-repeating wave poll; onDestroy and onPageSelected remove it by
     * this code.
     */
    private int waveHandler = 0x58;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * loop runs on the main thread. Each message checks the page, the link, the address and mBle.
     * If all hold, it requests a wave only when more than 1000 ms have passed since beforeTime,
     * then books itself again after 100 ms. Example: with beforeTime at 0, messages at 100 to 1000
     * ms send nothing, and the one near 1100 ms sends and resets the clock.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == waveHandler) {
                long afterTime = System.currentTimeMillis();//当前时间
                // beforeTime is also reset when a wave packet arrives (status 13 in dealData), so
                // incoming data pushes the next request back by a full second.
                long infoTime = afterTime - beforeTime;
                if (pagerPosition == 1 && connected && sDeviceAddress != null && mBle != null) {
                    if (infoTime > 1000) {
                        SuperLogUtils.d("时间间隔："+infoTime);
                        BTWriteUtils.writeWavePkg(sDeviceAddress,mBle,"write wave",(byte)0);
                        beforeTime = System.currentTimeMillis();
                    }
                    // The message is re-sent only inside the guard. Once the page changes or the
                    // link drops, the loop stops until onPageSelected starts it again.
                    handler.sendEmptyMessageDelayed(waveHandler,100);//100毫秒循环
                }
            }
        }
    };
    /**
     * Static, and shared between the handler loop and the wave branch of dealData, which writes it
     * inside a synchronized block.
     */
    public static long beforeTime;

    /**
     * Turns BleService action strings into shared static state and EventBus posts. It is
     * registered in onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            byte[] data = null;

            // The shared connected flag gates the wave loop and the firmware check. The
            // BooleanEvent reaches onBooleanEvent, which stops scanning.
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));

            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                // BooleanEvent(false) makes onBooleanEvent start a scan, so device_found can drive
                // a reconnect. The toast goes through runOnUiThread so it is shown on the main
                // thread.
                connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.disconnected,
                                Toast.LENGTH_SHORT).show();

                    }
                });

            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                // Posting the BluetoothDevice object itself reaches onDeviceEvent, which sends the
                // info request. mDevice is assigned only in the device_found branch, so nothing is
                // posted until a reconnect match has set it.
                if (mDevice != null) {
                    EventBus.getDefault().post(mDevice);
                }

            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action) ||
                    "com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {

                // The "VALUE" extra holds the raw bytes; dealData decides how to read them from
                // the current status.
                data = intent.getExtras().getByteArray("VALUE");

                dealData(data);

            } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
                // A successful write clears requestFailed, and a request_failed broadcast sets it.
                requestFailed = false;

            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                requestFailed = true;

            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                // Found devices matter only in reconnect mode. A device with a null or empty
                // address is skipped, and a connect is requested only when its address equals the
                // saved sDevice address.
                if (isReConnect) {
                    Bundle bund = intent.getExtras();
                    BluetoothDevice device = (BluetoothDevice) bund
                            .getParcelable("DEVICE");
                    if (device != null && device.getAddress() != null && !device.getAddress().equals("")) {
                        if (sDevice != null){
                            if (sDevice.getAddress().equals(device.getAddress())) {
                                mBle.requestConnect(device.getAddress());
                                mDevice = device;
                            }
                        }
                    }
                }
            }
        }

    };

    /**
     * intensity
     * count
     * fw
     * factory reset
     * @param data
     */
    private void dealData(byte[] data) {
        // Every branch below updates or reads the current device, so nothing is parsed until one
        // is selected.
        if (sO2Device == null)   return;

        // status tells which command the device is answering. Each branch passes the bytes and an
        // expected packet length to BTReadUtils, and a null result makes the method return without
        // posting.
        switch (status){
            case 1://获取设备信息

                // Device-info answer, read with an expected length of 520.
                byte[] infoPkg = BTReadUtils.readData(data, 520, status);
                if (infoPkg == null) return;
                GetInfoAckPkg getInfoAckPkg = new GetInfoAckPkg(infoPkg);
                // A command code of 0 is taken as success. The decoded device becomes sO2Device,
                // its name and serial are stored in preferences (onCreate reads current_device_SN
                // back), and the row is saved or updated.
                if (getInfoAckPkg.getCmd() == 0){
                    if (getInfoAckPkg.getDataBufStr() != null){
                        // The name comes from sDevice, which onDeviceEvent sets before the info
                        // request is written.
                        O2Device o2Device = O2Device.decodeO2Device(getInfoAckPkg.getDataBufStr(),sDevice.getName());
                        if (o2Device == null) return;
                        SuperLogUtils.d(o2Device.toString());

                        PreferenceUtils.savePreferences(getApplicationContext(),"current_device_name",o2Device.getDeviceName());
                        PreferenceUtils.savePreferences(getApplicationContext(),"current_device_SN",o2Device.getSN());
                        try {
                            //把新设备加入数据库
                            sO2Device = o2Device;
                            db.saveOrUpdate(o2Device);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // reConnectEvent, set by onDeviceEvent, picks ServiceEvent for an answer
                        // after service discovery. Otherwise getInfoClick is cleared, so
                        // onPageSelected may request info again, and FlushBVEvent is posted.
                        if (reConnectEvent){
                            EventBus.getDefault().post(new ServiceEvent(true));
                        }else {
                            getInfoClick = false;
                            EventBus.getDefault().post(new FlushBVEvent(true));
                        }
                    }
                }else {
                    // A non-zero command code posts the same events as success, so listeners stop
                    // waiting either way.
                    if (reConnectEvent){
                        EventBus.getDefault().post(new ServiceEvent(true));
                    }else {
                        getInfoClick = false;
                        EventBus.getDefault().post(new FlushBVEvent(true));
                    }
                }
                break;

            case 8://intensity
                // Intensity answer (12 bytes). On success, sCurMotor is written to the device row
                // on an xUtils background task, sO2Device is reloaded by serial, and then
                // DealDataEvent(true) is posted and intensityClick is cleared.
                byte[] motorPkg = BTReadUtils.readData(data, 12, status);
                if (motorPkg == null) return;
                ParaSyncAckPkg motorAckPkg = new ParaSyncAckPkg(motorPkg);
                if (motorAckPkg.getCmd() == 0){
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                db.update(O2Device.class, WhereBuilder.b("mSN", "=",sO2Device.getSN()),
                                        new KeyValue("mCurMotor",sCurMotor));
                                sO2Device = db.findById(O2Device.class,sO2Device.getSN());
                                SuperLogUtils.d(sO2Device.getCurMotor());
                                EventBus.getDefault().post(new DealDataEvent(true));
                                intensityClick = false;
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    // Failure posts DealDataEvent(false) and clears intensityClick right away,
                    // without touching the database.
                    EventBus.getDefault().post(new DealDataEvent(false));
                    intensityClick = false;
                }
                break;

            case 9://threshold
                // Threshold answer, 12 bytes. Unlike intensity, the database write and reload run
                // on the receiving thread, and DealDataEvent(true) is posted even when the update
                // throws.
                byte[] thresholdPkg = BTReadUtils.readData(data, 12, status);
                if (thresholdPkg == null) return;
                ParaSyncAckPkg thresholdAckPkg = new ParaSyncAckPkg(thresholdPkg);
                if (thresholdAckPkg.getCmd() == 0){
                    try {
                        db.update(O2Device.class, WhereBuilder.b("mSN", "=",sO2Device.getSN()),
                                new KeyValue("mCurOxiThr",sCurOxiThr));
                        sO2Device = db.findById(O2Device.class,sO2Device.getSN());
                        SuperLogUtils.d(sO2Device.getCurOxiThr());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new DealDataEvent(true));
                    thresholdClick = false;
                }else {
                    EventBus.getDefault().post(new DealDataEvent(false));
                    thresholdClick = false;
                }
                break;

            case 10:
                // Answer for the sCurPedtar setting, same 12-byte shape. This branch changes no
                // click flag.
                byte[] paramPkg = BTReadUtils.readData(data, 12, status);
                if (paramPkg == null) return;
                ParaSyncAckPkg paraSyncAckPkg = new ParaSyncAckPkg(paramPkg);
                if (paraSyncAckPkg.getCmd() == 0){
                    try {
                        db.update(O2Device.class, WhereBuilder.b("mSN", "=",sO2Device.getSN()),
                                new KeyValue("mCurPedtar",sCurPedtar));
                        sO2Device = db.findById(O2Device.class,sO2Device.getSN());
                        SuperLogUtils.d(sO2Device.getCurPedtar());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new DealDataEvent(true));

                }else {
                    EventBus.getDefault().post(new DealDataEvent(false));
                }
                break;
            case 12:
                // Instant-parameter answer, 21 bytes. On success, the data buffer becomes a
                // ParaInstantData posted for the dashboard, and a non-zero code posts nothing.
                byte[] readDataPkg = BTReadUtils.readData(data,21,status);
                if (readDataPkg == null) return;
                GetInstantParaAckPkg instantAckPkg = new GetInstantParaAckPkg(readDataPkg);
                if (instantAckPkg.getCmd() == 0) {
                    ParaInstantData paraInstantData = new ParaInstantData(instantAckPkg.getDataBuf());

                    //view refresh
                     EventBus.getDefault().post(new FlushDashBoardEvent(paraInstantData));
                }
                break;
            case 13:
                // Locked on the activity. beforeTime is reset before parsing, so even an
                // incomplete packet (null from readWaveData) delays the next wave request by a
                // second.
                synchronized (this){
                    beforeTime = System.currentTimeMillis();//记录进入该方法的时间

                    byte[] bytes = BTReadUtils.readWaveData(data);
                    if (bytes == null) return;
                    //data process like many data packages coming, but only read the whole package
                    WaveAckPkg waveAckPkg = new WaveAckPkg(bytes);
                    WaveData waveData = new WaveData(waveAckPkg.getDataBuf());

                    // Running total across all wave packets since the activity was built; here it
                    // is only logged.
                    allWaveLength += waveData.getWaveLength();
                    SuperLogUtils.d("waveResult:length:"+waveAckPkg.getWaveLength()+"Package No:"+waveAckPkg.getPackageNo()+"allWaveLength:"+allWaveLength);

                }
                break;

            case 14://恢复出厂设置
                LogUtils.d(status+" Constant.FACTORY_RESET://恢复出厂设置");
                // Factory-reset answer, 12 bytes. Unlike the other branches, a null packet posts
                // FactoryResetEvent(false) instead of returning silently.
                byte[] readFactoryResetDataPkg = BTReadUtils.readData(data, 12, status);
                if (readFactoryResetDataPkg != null){
                    GetFactoryResetResultAckPkg resetAckPkg = new GetFactoryResetResultAckPkg(readFactoryResetDataPkg);
                    if (resetAckPkg.getCmd() == 0){
                        LogUtils.d("恢复出厂设置成功");
                        EventBus.getDefault().post(new FactoryResetEvent(true));
                    }else {
                        EventBus.getDefault().post(new FactoryResetEvent(false));
                    }
                }else {
                    EventBus.getDefault().post(new FactoryResetEvent(false));
                }
                break;

            // Other status values are ignored.
            default:
                break;

        }
    }

    /**
     * Sum of wave lengths received, only added to and logged in the wave branch.
     */
    int allWaveLength = 0;
    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; it is set in registerHomeKeyReceiver and checked
     * for null when unregistering.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views would not be found.
        setContentView(R.layout.activity_detail);
        Constant.initStatusBar(this);

        // Every registration here (BLE receiver, home-key receiver, EventBus) is undone in
        // onDestroy.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(this);

        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        BleApplication application = (BleApplication) getApplication();

        // mBle must be assigned before DoubleClickExitHelper is built, because it receives the
        // same instance.
        mBle = application.getIBle();

        //把应用中所用到的数据库创建好（首次运行应用才创建）
        db = x.getDb(application.getDaoConfig());

        AppManager.getInstance().addActivity(this);
        mDoubleClickExitHelper = new DoubleClickExitHelper(this,mBle);

        // sO2Device is static and may already be set. Only when it is null is it loaded: the row
        // whose serial is stored under current_device_SN, or the first row if none is stored. An
        // empty table leaves it null.
        if (sO2Device == null){
            try {
                //如果没有保存当前设备，则选取第一个为当前设备
                if (PreferenceUtils.readStrPreferences(getApplicationContext(),"current_device_SN") == null){
                    sO2Device = db.selector(O2Device.class).findFirst();
                }else {
                    sO2Device = db.findById(O2Device.class,PreferenceUtils.readStrPreferences(getApplicationContext(),"current_device_SN"));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }


        //get saved pager position
        int selectedPosition = 0;
        // Restores the tab kept by onSaveInstanceState after a recreate; a fresh start opens tab
        // 0.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, 0);
        }
        initViews(selectedPosition);

        // The update check compares the current device's versions, so it runs only with a device
        // selected and a live link.
        if (sO2Device != null){
            if (connected){
                checkFirmwareUpdate();
            }
        }

        // Watches the ll_detail view for the soft keyboard and reports through
        // onSoftKeyboardOpened and onSoftKeyboardClosed.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.ll_detail));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen triggers an upload when auto_sync is on. upLoadDataEvent
        // handles it on a background thread.
        if (PreferenceUtils.readBoolPreferences(getApplicationContext(),"auto_sync"))
            EventBus.getDefault().post(new UploadDataEvent(true));

    }

    /**
     * Fetches the update list and looks for patches whose hardware version, model and region all
     * equal the current device's. For each match, StringUtils.isUpdateAvailable compares the patch
     * version with the device software version, which shows or hides the badge, sets showReddot
     * and posts ReddotEvent. If several patches match, the last one decides.
     */
    public void checkFirmwareUpdate() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(Constant.url("https://api.device-maker.example/update"));
                x.http().get(params, new Callback.CacheCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        SuperLogUtils.d("onSuccess:" + result.toString());

                        try {
                            String deviceMess = result.getJSONArray("o2").toString();
                            // The "o2" array is turned into O2MobilePatch objects with Gson. A
                            // missing key or a null field on a patch ends the whole loop in the
                            // catch below, which only logs.
                            O2MobilePatch[] o2MobilePatches = new Gson().fromJson(deviceMess,O2MobilePatch[].class);
                            for (int i = 0;i < o2MobilePatches.length;i++){
                                if (o2MobilePatches[i].getHardware_version().equals(sO2Device.getHardwareVer())
                                        && o2MobilePatches[i].getModel().equals(sO2Device.getModel())
                                        && o2MobilePatches[i].getRegion().equals(sO2Device.getRegion())){
                                    //判断是否有新版本
                                    if (StringUtils.isUpdateAvailable(o2MobilePatches[i].getVersion(),sO2Device.getSoftwareVer())){
                                        showReddot();
                                        showReddot = true;
                                        EventBus.getDefault().post(new ReddotEvent(true));
                                    }else {
                                        hideReddot();
                                        showReddot = false;
                                        EventBus.getDefault().post(new ReddotEvent(false));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            SuperLogUtils.d("JSONException" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SuperLogUtils.d("check update error" + ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public boolean onCache(JSONObject result) {
                        return false;
                    }

                });
            }
        });

    }

    /**
     * Runs on an EventBus background thread. A regained connection uploads only when auto_sync is
     * on.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetWorkEvent(NetWorkEvent event){
        if (event.isConnected()){
            if (PreferenceUtils.readBoolPreferences(getApplicationContext(),"auto_sync")){
                upLoadingData(db);
            }
        }
    }

    /**
     * A false flag is ignored; a true one starts the same upload path as onNetWorkEvent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void upLoadDataEvent(UploadDataEvent uploadDataEvent){
        if (uploadDataEvent.isUpload()){
            upLoadingData(db);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the pager index goes into the bundle this method hands on.
        outState.putInt(KEY_SELECTED_POSITION, mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * The badge is built first because the device item takes it. The four items are added in the
     * same order as the fragments, and setFirstSelectedPosition matches the bar to the restored
     * page.
     */
    private void initViews(int selectedPosition) {
        reddot = new ShapeBadgeItem()
                .setShape(ShapeBadgeItem.SHAPE_OVAL)
                .setShapeColor(Color.RED)
                .setSizeInPixels(20, 20)
                .setHideOnSelect(false);

        mBottomNavBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        BottomNavigationItem homeItem = new BottomNavigationItem(
                R.drawable.home_selected, R.string.home)
                .setInactiveIconResource(R.drawable.home)
                .setActiveColorResource(R.color.light_blue);

        BottomNavigationItem dashboardItem = new BottomNavigationItem(
                R.drawable.dashboard_selected, R.string.dashboard)
                .setInactiveIconResource(R.drawable.dashboard)
                .setActiveColorResource(R.color.light_blue);

        BottomNavigationItem deviceItem = new BottomNavigationItem(
                R.drawable.device_selected, R.string.device)
                .setInactiveIconResource(R.drawable.device)
                .setActiveColorResource(R.color.light_blue)
                .setBadgeItem(reddot);

        BottomNavigationItem aboutItem = new BottomNavigationItem(
                R.drawable.me_do, R.string.about)
                .setInactiveIconResource(R.drawable.me_undo)
                .setActiveColorResource(R.color.light_blue);

        mBottomNavBar.addItem(homeItem)
                .addItem(dashboardItem)
                .addItem(deviceItem)
                .addItem(aboutItem)
                .setFirstSelectedPosition(selectedPosition)
                .initialise();

        // Starts hidden; only a matching update found by checkFirmwareUpdate shows it.
        hideReddot();

        // A tapped tab switches the page without animation. onPageSelected then syncs the bar back
        // with selectTab(position, false), whose false keeps this listener from firing again.
        mBottomNavBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mViewPager.setCurrentItem(position, false);

            }
        });

        // The list is built only once per activity instance. HomeFragment gets the pager so it can
        // work with the pages.
        if (mFragment == null) {
            mFragment = new ArrayList<>();
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.setViewPager(mViewPager);
            mFragment.add(homeFragment);
            mFragment.add(new DashboardFragment());
            mFragment.add(new DeviceFragment());
            mFragment.add(new AboutFragment());
        }

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        });
        // The page is set before this activity joins as listener, so the starting page does not
        // reach onPageSelected. The wave loop and info request start only on a later page change.
        mViewPager.setCurrentItem(selectedPosition);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Shows the badge on the device tab; called from the update check.
     */
    public void showReddot() {
        reddot.show();
    }

    public void hideReddot() {
        // At once: a show() during a hide animation would be undone when that animation ends.
        reddot.hide(false);
    }



    /*-------------------------------------------------------------------
                                    connect module
     -------------------------------------------------------------------*/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBeginUpdate(BeginUpdateEvent beginUpdateEvent){
        // A starting update closes this screen.
        finish();
    }


    /**
     * Scans only while disconnected: a connect stops the scan, and a disconnect starts it so
     * device_found can reconnect.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBooleanEvent(BooleanEvent booleanEvent){
        if (booleanEvent.isConnected()){
            scanLeDevice(false);
        }else {
            scanLeDevice(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceEvent(BluetoothDevice device){
        // Makes the discovered device the shared sDevice and stores its address under
        // device_address. reConnectEvent makes the info answer in dealData post ServiceEvent
        // instead of FlushBVEvent.
        sDevice = device;
        sDeviceAddress = sDevice.getAddress();
        PreferenceUtils.savePreferences(getApplicationContext(),"device_address",sDeviceAddress);
        reConnectEvent = true;
        BTWriteUtils.writeInfoPkg(sDeviceAddress, mBle, "write info");
    }

    private void scanLeDevice(boolean enable) {

        // Without a BLE handle, scanning is skipped.
        if (mBle == null) {
            return;
        }

        if (enable) {

            mBle.startScan();
        } else {
            mBle.stopScan();
        }
    }

    //监听HOME键
    private void registerHomeKeyReceiver(Context context) {
        final String TAG = "MPAndroidChart";
        Log.i(TAG, "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home key is pressed, among other
        // cases. HomeWatcherReceiver reacts to it.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        final String TAG = "MPAndroidChart";
        Log.i(TAG, "unregisterHomeKeyReceiver");
        // Guards against the receiver never having been created.
        if (null != mHomeKeyReceiver) {

            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes each registration from onCreate. Removing waveHandler messages stops the poll
        // loop from running against a destroyed screen.
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        EventBus.getDefault().unregister(this);
        mViewPager.removeOnPageChangeListener(this);
        mFragment = null;
        handler.removeMessages(waveHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to DoubleClickExitHelper, and its return value decides whether the
        // event counts as handled. Other keys keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //退出应用
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded first, because the wave loop reads pagerPosition on every tick.
        pagerPosition = position;
        mBottomNavBar.selectTab(position,false);
        // Leaving the dashboard stops its timer and drops pending wave polls. Entering it sends
        // TimerEvent(false) and starts the wave polls.
        if (position != 1){
            EventBus.getDefault().post(new TimerEvent(true));
            handler.removeMessages(waveHandler);
        }else {
            EventBus.getDefault().post(new TimerEvent(false));
            handler.sendEmptyMessage(waveHandler);
        }

        // Leaving the device tab (2) posts GetInfoEvent(true) and clears getInfoClick. Entering it
        // posts GetInfoEvent(false) only when the flag is clear, then sets it. The flag is cleared
        // again by leaving the tab or by an info answer in dealData.
        if (position != 2){
            EventBus.getDefault().post(new GetInfoEvent(true));
            Constant.getInfoClick = false;
        }else {
            if (!Constant.getInfoClick){
                Constant.getInfoClick = true;
                EventBus.getDefault().post(new GetInfoEvent(false));
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Looking for the unloaded data, and loading this data
     * @param db
     */
    private void upLoadingData(DbManager db){
        if (sO2Device != null){
            if (PreferenceUtils.readStrPreferences(getApplicationContext(),"email") != null &&
                    PreferenceUtils.readStrPreferences(getApplicationContext(),"password") != null &&
                    PreferenceUtils.readStrPreferences(getApplicationContext(),"medicalId") != null){
                if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())){
                    try {
                        List<SleepData> sleepDataList = sO2Device.getSleepData(db);
                        if (sleepDataList != null && sleepDataList.size() != 0){
                            NotLoadDataList(sleepDataList);
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * find the unloaded data
     * @param list
     */
    private void NotLoadDataList(List<SleepData> list){
        List<SleepData> notLoadDataList = new ArrayList<>();
        for (SleepData sleepData : list){
            if (!sleepData.isUploaded()){
                notLoadDataList.add(sleepData);
            }
        }
        upLoadingDataList(notLoadDataList);
    }

    /**
     * An empty list sends no request and leaves uploading and the indicator untouched.
     */
    private void upLoadingDataList(List<SleepData> uploadingData){
        if (uploadingData.size() == 0){
            return;
        }
        // uploading is 1 while work is pending and 2 after; the same value goes out through
        // FlushUpLoadEvent.
        uploading = 1;
        /*uploading 显示*/
        EventBus.getDefault().post(new FlushUpLoadEvent(true));
        //上传病人参数，获取病人ID
        RequestParams patientParams = new RequestParams(Constant.url("https://cloud.device-maker.example/patient"));
        patientParams.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
        patientParams.addHeader("Content-Type","application/json+fhir");
        patientParams.setAsJsonContent(true);
        // The patient request comes first, and its answer is saved through
        // InternetUtils.savePatientId before any observation is sent.
        patientParams.setBodyContent(InternetUtils.patientToString(getApplicationContext()));
        // 10000 * 6 = 60000 ms connect timeout, the same for the observation requests.
        patientParams.setConnectTimeout(10000 * 6);
        x.http().post(patientParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                //保存病人ID
                InternetUtils.savePatientId(result,getApplicationContext());
                // The records are posted one by one from a background task. Each POST is
                // asynchronous, so the loop does not wait for earlier answers before sending the
                // next.
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        for (SleepData sleepData : uploadingData){
                            uploading = 1;
                            /*uploading 显示*/
                            EventBus.getDefault().post(new FlushUpLoadEvent(true));

                            SuperLogUtils.d(sleepData.getSN());
                            //上传数据
                            RequestParams params = new RequestParams(Constant.url("https://cloud.device-maker.example/observation"));
                            params.addHeader("Authorization", InternetUtils.makeAuthorization(getApplicationContext()));
                            params.addHeader("Accept","application/json+fhir");
                            params.addHeader("Content-Type","application/json+fhir");
                            params.setAsJsonContent(true);
                            params.setBodyContent(observationToJson(sleepData));
                            params.setConnectTimeout(10000 * 6);
                            x.http().post(params, new Callback.CommonCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    SuperLogUtils.d(result.toString());
                                    try {
                                        // Marks only the row with the current device serial and
                                        // this record's file name as uploaded. Records that fail
                                        // keep the false flag and are sent again on the next
                                        // upload.
                                        db.update(SleepData.class, WhereBuilder.b("mSN", "=", sO2Device.getSN())
                                                .and("mFileName","=",sleepData.getFileName()), new KeyValue("mIsUploaded", true));
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    /*hidden uploading*/
                                    EventBus.getDefault().post(new FlushUpLoadEvent(false));
                                    uploading = 2;
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    Toast.makeText(getApplicationContext(),R.string.network_error,Toast.LENGTH_SHORT).show();
                                    ex.printStackTrace();
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                }

                                @Override
                                public void onFinished() {
                                    SuperLogUtils.d("finish===");
                                    /*hidden uploading*/
                                    EventBus.getDefault().post(new FlushUpLoadEvent(false));
                                    uploading = 2;
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                /*network error*/
                Toast.makeText(getApplicationContext(),R.string.network_error,Toast.LENGTH_SHORT).show();
                // A failed patient request sends no observations, but still hides the indicator
                // and sets uploading to 2.
                EventBus.getDefault().post(new FlushUpLoadEvent(false));
                uploading = 2;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Device mode 0 builds sleep-mode JSON; any other mode builds fitness-mode JSON.
     */
    private String observationToJson(SleepData sleepData){
        String jsonDataMessage = null;

        if (sleepData.getDeviceMode() == 0){
            //睡眠模式
            jsonDataMessage =  JsonUtils.makeSleepModeData(getApplicationContext(),sleepData);
        }else {
            //fitness模式
            jsonDataMessage =  JsonUtils.makeFitnessModeData(getApplicationContext(),sleepData);
        }
        return jsonDataMessage;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

        // The posted value is the opposite of the keyboard state: false when it opens and true
        // when it closes.
        EventBus.getDefault().post(new KeyboardEvent(false));
    }

    @Override
    public void onSoftKeyboardClosed() {
        EventBus.getDefault().post(new KeyboardEvent(true));
    }
}
