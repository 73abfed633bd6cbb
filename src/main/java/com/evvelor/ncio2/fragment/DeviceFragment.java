/*
 * Shows and edits the settings of the selected O2Device over BLE. It loads the device record from
 * the xUtils database and fills in its name, battery, vibration intensity, oxygen threshold and
 * step goal. It then enables or greys out each setting row from Constant.connected and the
 * vibration switch. Most refreshes come from EventBus events for connection, service discovery,
 * info replies, write acknowledgements and the keyboard closing, which lead into initDevice,
 * flushUI or the connect and disconnect painters. State lives in static fields of Constant rather
 * than here. Writes go through BTWriteUtils with the IBle taken from BleApplication.
 */
package com.evvelor.ncio2.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.activity.CloudActivity;
import com.evvelor.ncio2.activity.DeviceListActivity;
import com.evvelor.ncio2.activity.DeviceUpdateActivity;
import com.evvelor.ncio2.activity.IntensityActivity;
import com.evvelor.ncio2.activity.StepsActivity;
import com.evvelor.ncio2.activity.ThresholdActivity;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.eventBusEvent.BooleanEvent;
import com.evvelor.ncio2.eventBusEvent.DealDataEvent;
import com.evvelor.ncio2.eventBusEvent.FactoryResetEvent;
import com.evvelor.ncio2.eventBusEvent.FlushBVEvent;
import com.evvelor.ncio2.eventBusEvent.FlushIvEvent;
import com.evvelor.ncio2.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.ncio2.eventBusEvent.GetInfoEvent;
import com.evvelor.ncio2.eventBusEvent.KeyboardEvent;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;
import com.evvelor.ncio2.eventBusEvent.ReddotEvent;
import com.evvelor.ncio2.eventBusEvent.ServiceEvent;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.widget.BatteryView;
import com.evvelor.ncio2.widget.FactoryResetCompletedDialog;
import com.evvelor.ncio2.widget.FactoryResetDialog;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DeviceFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    @BindView(R.id.o2_name)
    TextView o2_name;
    @BindView(R.id.o2_pic)
    ImageView o2_pic;
    @BindView(R.id.o2_disconnected)
    TextView o2_disconnected;
    @BindView(R.id.tv_battery)
    TextView tv_battery;
    @BindView(R.id.bv_battery)
    BatteryView bv_battery;
    @BindView(R.id.pic_choose_device)
    ImageView pic_choose_device;
    @BindView(R.id.tv_choose_device)
    TextView tv_choose_device;
    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.tv_intensity)
    TextView tv_intensity;
    @BindView(R.id.tv_intensity_val)
    TextView tv_intensity_val;
    @BindView(R.id.tv_threshold)
    TextView tv_threshold;
    @BindView(R.id.tv_threshold_val)
    TextView tv_threshold_val;
    @BindView(R.id.tv_device_update)
    TextView tv_device_update;
    @BindView(R.id.tv_steps_goal)
    TextView tv_steps_goal;
    @BindView(R.id.pic_intensity)
    ImageView pic_intensity;
    @BindView(R.id.pic_threshold)
    ImageView pic_threshold;
    @BindView(R.id.pic_device_update)
    ImageView pic_device_update;
    @BindView(R.id.pic_switch)
    ImageView pic_switch;
    @BindView(R.id.pic_steps_goal)
    ImageView pic_steps_goal;
    @BindView(R.id.rl_choose_device)
    RelativeLayout rl_choose_device;
    @BindView(R.id.st_switch)
    Switch st_switch;
    @BindView(R.id.rl_device_update)
    RelativeLayout rl_device_update;
    @BindView(R.id.rl_intensity)
    RelativeLayout rl_intensity;
    @BindView(R.id.rl_steps)
    RelativeLayout rl_steps;
    @BindView(R.id.rl_threshold)
    RelativeLayout rl_threshold;
    @BindView(R.id.tv_version_val)
    TextView tv_version_val;
    @BindView(R.id.et_steps_goal_val)
    TextView et_steps_goal_val;
    @BindView(R.id.set_reddot)
    TextView reddot;
    @BindView(R.id.tv_factory_reset)
    TextView tv_factory_reset;
    @BindView(R.id.rl_factory_reset)
    RelativeLayout rl_factory_reset;
    @BindView(R.id.pic_factory_reset)
    ImageView pic_factory_reset;
    @BindView(R.id.iv_device_cloud)
    ImageView iv_device_cloud;

    /**
     * Database handle used by initListener to pick the current device record; it must be set
     * before initListener runs.
     */
    private DbManager db;

    /**
     * BLE interface from BleApplication, passed to every BTWriteUtils call in this class.
     */
    private IBle mBle;

    // Charging animation: each tick raises the battery level by 20 and wraps around
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1009 is the message that doBatteryTimer's TimerTask sends each second. From 40 the
            // level steps 60, 80, 100, then back to 0. From 90 the sum is 110, which exceeds 100,
            // so it jumps straight to 0 instead of stopping at 100.
            if (msg.what == 1009) {
                if (bv_battery.getPower() + 20 > 100) {
                    bv_battery.setPower(0);
                } else if (bv_battery.getPower() + 20 == 100) {
                    bv_battery.setPower(100);
                } else {
                    bv_battery.setPower(bv_battery.getPower() + 20);
                }
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        // Binds every @BindView field; no view field may be used before this line.
        ButterKnife.bind(this, view);

        BleApplication application = (BleApplication) getActivity().getApplicationContext();
        Handler delayHandler = new Handler();
        // The version text is filled in 50 ms later, on this thread's looper, after onCreateView
        // has returned.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initVersion();
            }
        }, 50);
        // mBle and db are assigned before initListener because initListener queries db at once.
        mBle = application.getIBle();
        this.db = x.getDb(application.getDaoConfig());

        initListener();
        return view;
    }

    private void initListener() {
        // The initial red-dot state comes from a static flag; onReddotEvent changes it later.
        if (Constant.showReddot) {
            reddot.setVisibility(View.VISIBLE);
        } else {
            reddot.setVisibility(View.INVISIBLE);
        }

        // setOnClickListener also makes each view clickable, so the clickable flags set by
        // doDisConnect, doConnected and the switch painters must come after this, as they do
        // through flushUI in onResume.
        rl_choose_device.setOnClickListener(this);
        rl_device_update.setOnClickListener(this);
        rl_intensity.setOnClickListener(this);
        rl_factory_reset.setOnClickListener(this);

        rl_threshold.setOnClickListener(this);
        rl_steps.setOnClickListener(this);
        et_steps_goal_val.setOnClickListener(this);
        iv_device_cloud.setOnClickListener(this);

        try {
            // With no saved "current_device_SN", the first stored O2Device becomes current;
            // otherwise the record whose id is that serial is used.
            if (PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN") == null) {
                Constant.sO2Device = db.selector(O2Device.class).findFirst();
            } else {
                Constant.sO2Device = db.findById(O2Device.class, PreferenceUtils.readStrPreferences(getActivity().getApplicationContext(), "current_device_SN"));
            }

            // A motor value of "0" leaves the switch off; any other value, including a null one,
            // turns it on.
            if (Constant.sO2Device.getCurMotor() != null && Constant.sO2Device.getCurMotor().equals("0")) {
                st_switch.setChecked(false);
            } else {
                st_switch.setChecked(true);
            }
        } catch (Exception e) {
            SuperLogUtils.d("DeviceFragment---initListener:" + e.getMessage());
            st_switch.setChecked(false);
        }
    }

    private void initVersion() {
        // Reads the version name of this app's own package, not of the connected device.
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            String packageName = getActivity().getPackageName();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            String version = info.versionName;
            tv_version_val.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment repaints the cloud icon and the whole device panel, so
        // changes made in the launched setting activities become visible.
        Constant.initCloudIV(getActivity(), iv_device_cloud);
        flushUI();


    }

    private void flushUI() {
        // initDevice refreshes texts and the switch first; the connected or disconnected painter
        // then sets colours and which rows respond.
        initDevice();
        if (Constant.connected) {
            doConnected();
        } else {
            doDisConnect();
        }
    }

    /**
     * Used whenever Constant.connected is false or a BooleanEvent reports a lost link. Only the
     * choose-device row stays usable; every setting row and the switch are disabled and greyed.
     */
    private void doDisConnect() {
        o2_pic.setImageResource(R.drawable.choose_device_connected);
        bv_battery.setVisibility(View.GONE);
        tv_battery.setVisibility(View.GONE);
        o2_disconnected.setVisibility(View.VISIBLE);

        rl_choose_device.setClickable(true);

        st_switch.setClickable(false);
        st_switch.setEnabled(false);

        rl_factory_reset.setClickable(false);
        rl_intensity.setClickable(false);
        rl_threshold.setClickable(false);
        rl_steps.setClickable(false);
        rl_device_update.setClickable(false);

        tv_switch.setTextColor(getResources().getColor(R.color.device_grey));
        tv_device_update.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_steps_goal.setTextColor(getResources().getColor(R.color.device_grey));
        et_steps_goal_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_choose_device.setTextColor(getResources().getColor(R.color.black));
        tv_factory_reset.setTextColor(getResources().getColor(R.color.device_grey));

        pic_switch.setImageResource(R.drawable.switch_disconnected);
        pic_intensity.setImageResource(R.drawable.intensity_disconnected);
        pic_threshold.setImageResource(R.drawable.threshold_disconnected);
        pic_steps_goal.setImageResource(R.drawable.steps_goal_disconnected);
        pic_device_update.setImageResource(R.drawable.device_update_disconnected);
        pic_choose_device.setImageResource(R.drawable.choose_device_disconnected);
        pic_factory_reset.setImageResource(R.drawable.device_factory_reset);
    }

    /**
     * Creates the shared Constant.batteryTimer on demand and adds a repeating task to it. Callers
     * check for a null timer first, so a running timer is not given a second task by them.
     */
    private void doBatteryTimer() {
        if (Constant.batteryTimer == null) {
            Constant.batteryTimer = new Timer();
        }
        // The first tick comes after 1000 ms and then one tick each 1000 ms. The TimerTask thread
        // only posts to mHandler, so the BatteryView is changed on the handler's thread.
        Constant.batteryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MsgUtils.sendMsg(mHandler, 1009);
            }
        }, 1000, 1000);
    }

    private void doGetInfo() {
        // The info request is sent 50 ms later through the xUtils task queue, and reConnectEvent
        // is cleared just before the write.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.reConnectEvent = false;
                BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle, "write info");
            }
        }, 50);
    }

    /**
     * A cancel event stops the charging animation and repaints. Otherwise, while connected, it
     * asks the device for info, starts the animation if charging, and repaints. When not
     * connected, a non-cancel event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInfoEvent(GetInfoEvent event) {
        if (event.isCancel()) {
            Constant.cancelBatteryTimer();
            flushUI();
        } else {
            if (Constant.connected) {
                doGetInfo();
                // Battery state "1" is the charging state; doConnected uses the same test to
                // choose charging().
                if (Constant.sO2Device.getCurBatState().equals("1")) {
                    if (Constant.batteryTimer == null) {
                        doBatteryTimer();
                    }
                }
                flushUI();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlushEvent(FlushBVEvent event) {
        // Same charging check as onGetInfoEvent but without sending an info request. changeSteps
        // also posts this event after its out-of-range warning so the panel is redrawn.
        if (Constant.sO2Device.getCurBatState().equals("1")) {
            if (Constant.batteryTimer == null) {
                doBatteryTimer();
            }
        }
        flushUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushIvEvent(FlushIvEvent event) {
        if (event.isFlush()) {
            // The cloud icon is only repainted when the event asks for it; a false flag leaves it
            // unchanged.
            Constant.initCloudIV(getActivity(), iv_device_cloud);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent event) {
        // Any network change repaints the cloud icon through the shared Constant helper.
        Constant.initCloudIV(getActivity(), iv_device_cloud);
    }


    /**
     * While charging, the label shows the charging text and the bar stays green; the level itself
     * is driven by the 1009 timer ticks, not by the stored battery value.
     */
    private void charging() {
        tv_battery.setText(getResources().getString(R.string.charging));
        bv_battery.setCharging(true);
        bv_battery.setColor(getResources().getColor(R.color.green));
    }

    /**
     * Stops the charging animation and shows the real level that StringUtils.getBAT derives from
     * the stored battery string. For example, 25 paints the bar red and 30 paints it green.
     */
    private void notCharging() {
        Constant.cancelBatteryTimer();
        bv_battery.setCharging(false);
        bv_battery.setPower(StringUtils.getBAT(Constant.sO2Device.getCurBAT()));
        tv_battery.setText(Constant.sO2Device.getCurBAT());
        if (StringUtils.getBAT(Constant.sO2Device.getCurBAT()) < 30) {
            bv_battery.setColor(getResources().getColor(R.color.red));
        } else {
            bv_battery.setColor(getResources().getColor(R.color.green));
        }
    }

    private void doConnected() {
        // With no current device the battery paint is skipped, but the rest of the connected
        // layout is still applied.
        if (Constant.sO2Device != null) {
            if (!Constant.sO2Device.getCurBatState().equals("1")) {
                notCharging();
            } else {
                charging();
            }
        }


        o2_pic.setImageResource(R.drawable.o2_connected);
        bv_battery.setVisibility(View.VISIBLE);
        tv_battery.setVisibility(View.VISIBLE);
        o2_disconnected.setVisibility(View.INVISIBLE);
        // Once connected, choosing another device is blocked and the update and factory-reset rows
        // become usable.
        rl_choose_device.setClickable(false);
        tv_choose_device.setTextColor(getResources().getColor(R.color.device_grey));
        pic_choose_device.setImageResource(R.drawable.choose_device_connected);
        tv_device_update.setTextColor(getResources().getColor(R.color.black));
        tv_factory_reset.setTextColor(getResources().getColor(R.color.black));
        pic_factory_reset.setImageResource(R.drawable.device_factory_reset2);

        rl_device_update.setClickable(true);
        rl_factory_reset.setClickable(true);
        pic_device_update.setImageResource(R.drawable.device_update_connected);

        // The intensity, threshold and steps rows follow the switch, which initDevice has just set
        // from the stored motor value.
        if (st_switch.isChecked()) {
            doChecked();
        } else {
            doNotChecked();
        }

        st_switch.setClickable(true);
        st_switch.setEnabled(true);

        // A new listener replaces the old one on every doConnected call. Because it stays
        // attached, a later setChecked in initDevice or initListener that changes the state also
        // reaches it and sends a motor write.
        st_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (st_switch.isChecked()) {

                    // Turning vibration on from a stored "0" sends "20" and stores it. Any other
                    // stored value is re-sent unchanged. Turning it off stores and sends "0".
                    if (Constant.sO2Device.getCurMotor().equals("0")) {
                        checkSwitch("20");
                        Constant.sO2Device.setCurMotor("20");

                    } else {
                        checkSwitch(Constant.sO2Device.getCurMotor());
                    }

                    doChecked();
                } else {
                    Constant.sO2Device.setCurMotor("0");
                    checkSwitch("0");
                    doNotChecked();
                }

            }
        });
    }

    /**
     * Sends {"SetMotor": val} as a parameter-sync packet with code 8 and records val in
     * Constant.sCurMotor. onDealDataEvent compares Constant.status with 8 to refresh the intensity
     * label after the device acknowledges.
     */
    private void checkSwitch(String val) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SetMotor", val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Constant.sCurMotor = val;
        BTWriteUtils.writeParaSyncPkg(jsonObject, Constant.sDeviceAddress, mBle, "write para sync", 8);
    }

    /**
     * Enables and darkens the three vibration-dependent rows; doNotChecked is its exact reverse
     * for the same views.
     */
    private void doChecked() {
        rl_intensity.setClickable(true);
        rl_threshold.setClickable(true);
        rl_steps.setClickable(true);

        tv_switch.setTextColor(getResources().getColor(R.color.black));
        tv_intensity.setTextColor(getResources().getColor(R.color.black));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.black));
        tv_threshold.setTextColor(getResources().getColor(R.color.black));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.black));
        tv_steps_goal.setTextColor(getResources().getColor(R.color.black));
        et_steps_goal_val.setTextColor(getResources().getColor(R.color.black));
        pic_switch.setImageResource(R.drawable.switch_connected);
        pic_intensity.setImageResource(R.drawable.intensity_connected);
        pic_threshold.setImageResource(R.drawable.threshold_connected);
        pic_steps_goal.setImageResource(R.drawable.steps_goal_connected);
    }

    private void doNotChecked() {
        rl_intensity.setClickable(false);
        rl_threshold.setClickable(false);
        rl_steps.setClickable(false);

        tv_switch.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity.setTextColor(getResources().getColor(R.color.device_grey));
        tv_intensity_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold.setTextColor(getResources().getColor(R.color.device_grey));
        tv_threshold_val.setTextColor(getResources().getColor(R.color.device_grey));
        tv_steps_goal.setTextColor(getResources().getColor(R.color.device_grey));
        et_steps_goal_val.setTextColor(getResources().getColor(R.color.device_grey));

        pic_switch.setImageResource(R.drawable.switch_disconnected);
        pic_intensity.setImageResource(R.drawable.intensity_disconnected);
        pic_threshold.setImageResource(R.drawable.threshold_disconnected);
        pic_steps_goal.setImageResource(R.drawable.steps_goal_disconnected);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and removal in onDestroy keep the subscriber methods live for
        // the fragment's whole life, not just while its view is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the shared battery timer so its task stops posting to this fragment's handler.
        Constant.cancelBatteryTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flushUpLoadEvent(FlushUpLoadEvent event) {
        // While uploading, the cloud icon plays the uploading GIF from assets, and
        // Constant.uploadedWhenDone receives the load callback. Otherwise it shows the static
        // uploaded image.
        if (event.isUpLoading()) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(iv_device_cloud, "assets://uploading.gif", imageOptions,
                    Constant.uploadedWhenDone(iv_device_cloud));
        } else {
            iv_device_cloud.setImageResource(R.drawable.uploaded);
        }
    }

    /**
     * A lost link greys the panel at once. A new link only refreshes texts here; the rows are
     * enabled when the ServiceEvent reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(BooleanEvent event) {
        initDevice();
        if (!event.isConnected()) {
            doDisConnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent event) {
        initDevice();
        if (event.isSuccessed()) {
            doConnected();
        }
    }

    /**
     * Fills the panel from Constant.sO2Device and returns early when there is none. Every step is
     * inside one try, so a value that fails to parse (motor, threshold) skips every step after it,
     * and the failure is only logged.
     */
    private void initDevice() {
        if (Constant.sO2Device == null) {
            return;
        }
        try {
            final String deviceName = StringUtils.makeNewName(Constant.sO2Device.getDeviceName());
            o2_name.setText(deviceName);
            showMotorVal();

            // Thresholds 80 to 95 each map to their own string resource. Any other number leaves
            // the previous text in place.
            int oxi = Integer.valueOf(Constant.sO2Device.getCurOxiThr());
            switch (oxi) {
                case 80:
                    tv_threshold_val.setText(R.string.eighty);
                    break;
                case 81:
                    tv_threshold_val.setText(R.string.eighty_one);
                    break;
                case 82:
                    tv_threshold_val.setText(R.string.eighty_two);
                    break;
                case 83:
                    tv_threshold_val.setText(R.string.eighty_three);
                    break;
                case 84:
                    tv_threshold_val.setText(R.string.eighty_four);
                    break;
                case 85:
                    tv_threshold_val.setText(R.string.eighty_five);
                    break;
                case 86:
                    tv_threshold_val.setText(R.string.eighty_six);
                    break;
                case 87:
                    tv_threshold_val.setText(R.string.eighty_seven);
                    break;
                case 88:
                    tv_threshold_val.setText(R.string.eighty_eight);
                    break;
                case 89:
                    tv_threshold_val.setText(R.string.eighty_nine);
                    break;
                case 90:
                    tv_threshold_val.setText(R.string.ninety);
                    break;
                case 91:
                    tv_threshold_val.setText(R.string.ninety_one);
                    break;
                case 92:
                    tv_threshold_val.setText(R.string.ninety_two);
                    break;
                case 93:
                    tv_threshold_val.setText(R.string.ninety_three);
                    break;
                case 94:
                    tv_threshold_val.setText(R.string.ninety_four);
                    break;
                case 95:
                    tv_threshold_val.setText(R.string.ninety_five);
                    break;
            }

            // The step goal string is shown exactly as stored; changeSteps validates it only when
            // the keyboard closes.
            String target = Constant.sO2Device.getCurPedtar();
            et_steps_goal_val.setText(target);
            // A motor value of "0" means vibration is off.
            if (Constant.sO2Device.getCurMotor().equals("0")) {
                st_switch.setChecked(false);
            } else {
                st_switch.setChecked(true);
            }
        } catch (Exception e) {
            SuperLogUtils.d("DeviceFragment-initDevice:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Rows that doDisConnect or doNotChecked made unclickable never reach this method, so
        // these launches only happen in the states that allow them.
        switch (view.getId()) {
            case R.id.iv_device_cloud:
                startActivity(new Intent(getActivity(), CloudActivity.class));
                break;
            case R.id.rl_choose_device:
                startActivity(new Intent(getActivity(), DeviceListActivity.class));
                break;
            case R.id.rl_factory_reset:
                showFactoryResetDialog();
                break;
            case R.id.rl_device_update:
                Intent updateIntent = new Intent(getActivity(), DeviceUpdateActivity.class);
                startActivity(updateIntent);
                break;
            case R.id.rl_intensity:
                startActivity(new Intent(getActivity(), IntensityActivity.class));
                break;
            case R.id.rl_steps:
                startActivity(new Intent(getActivity(), StepsActivity.class));
                break;
            case R.id.rl_threshold:
                startActivity(new Intent(getActivity(), ThresholdActivity.class));
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false leaves editor actions to the view's default handling.
        return false;
    }

    private void showMotorVal() {
        // Maps the motor value into five bands: above 80 is very strong, 61–80 strong, 41–60
        // medium, 21–40 weak, and 20 or less very weak, so both "20" and "0" show very weak.
        int motorval = Integer.valueOf(Constant.sO2Device.getCurMotor());
        if (motorval > 80) {
            tv_intensity_val.setText(R.string.very_strong);
        } else if (motorval > 60 && motorval <= 80) {
            tv_intensity_val.setText(R.string.strong);
        } else if (motorval > 40 && motorval <= 60) {
            tv_intensity_val.setText(R.string.medium);
        } else if (motorval > 20 && motorval <= 40) {
            tv_intensity_val.setText(R.string.weak);
        } else if (motorval <= 20) {
            tv_intensity_val.setText(R.string.very_weak);
        }
    }

    private void etClick() {
        // Clears the step-goal field when the keyboard opens. If it is still empty on close,
        // changeSteps falls back to the stored goal.
        et_steps_goal_val.setText("");
    }

    /**
     * Runs when the keyboard closes. It takes the typed goal, or the stored one if the field is
     * empty, and sends it only if it lies in 1 to 99999.
     */
    private void changeSteps() {
        String s;
        if (et_steps_goal_val.getText().toString().equals("")) {
            s = Constant.sO2Device.getCurPedtar();
        } else {
            s = et_steps_goal_val.getText().toString();
        }
        // Text that is no number, such as a lone "-", counts as out of range.
        int steps;
        try {
            steps = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            steps = -1;
        }

        // For example "0" or "120000" raises the warning and sends nothing, while "8000" sends
        // {"SetPedtar": "8000"}.
        if (steps < 1 || steps > 99999) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.out_of_range))
                    .setContentText("1-99999")
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Confirming the warning restores the stored goal in the field and
                            // posts FlushBVEvent, which this fragment handles itself to repaint
                            // the panel.
                            sweetAlertDialog.dismissWithAnimation();
                            if (Constant.sO2Device != null) {
                                et_steps_goal_val.setText(Constant.sO2Device.getCurPedtar());
                            }
                            EventBus.getDefault().post(new FlushBVEvent(false));
                        }
                    }).show();
            return;
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("SetPedtar", steps + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The pending goal is kept in Constant.sCurPedtar, and code 10 is the status
            // onDealDataEvent checks before showing the stored goal again.
            Constant.sCurPedtar = steps + "";
            BTWriteUtils.writeParaSyncPkg(jsonObject, Constant.sDeviceAddress, mBle, "write para sync", 10);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReddotEvent(ReddotEvent event) {
        if (event.isShow()) {
            reddot.setVisibility(View.VISIBLE);
        } else {
            reddot.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealDataEvent(DealDataEvent event) {
        // Only acknowledged writes refresh anything. Status 10 reloads the step goal text and
        // status 8 reloads the intensity label; other statuses are ignored here.
        if (Constant.status == 10 && event.getAckCmdOK()) {
            if (Constant.sO2Device != null) {
                et_steps_goal_val.setText(Constant.sO2Device.getCurPedtar());
            }
        } else if (Constant.status == 8 && event.getAckCmdOK()) {
            showMotorVal();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardEvent(KeyboardEvent event) {
        // A closed keyboard commits the step goal and an opened one clears the field for typing.
        if (event.isClosed()) {
            changeSteps();
        } else {
            etClick();
        }
    }

    /**
     * One dialog instance is kept and reused across shows.
     */
    FactoryResetDialog factoryResetDialog = null;

    private void showFactoryResetDialog() {
        // Any dialog already showing under the same tag is removed in the same transaction, so
        // only one is on screen, and the back stack entry lets Back close it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("factoryResetDialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        if (factoryResetDialog == null) {
            factoryResetDialog = new FactoryResetDialog();
        }
        factoryResetDialog.show(transaction, "factoryResetDialog");
        // On OK the factory-reset packet goes to Constant.sDevice's address, and the completion
        // dialog is shown 3000 ms later whatever the device replies.
        factoryResetDialog.setOnClickOKListener(new FactoryResetDialog.OnClickOKListener() {
            @Override
            public void onClick() {
                BTWriteUtils.writeFactoryResetPkg(Constant.sDevice.getAddress(), mBle);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFactoryResetComplete();
                    }
                }, 3000);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFactoryResetEvent(FactoryResetEvent event) {
        // A successful reset report also opens the completion dialog; a failed one is only logged.
        if (event.isSuccess()) {
            LogUtils.d("onFactoryResetEvent 成功");
            showFactoryResetComplete();
        } else {
            LogUtils.d("onFactoryResetEvent 不成功");
        }
    }

    /**
     * Builds a new completion dialog each time, after removing any one still showing under the
     * same tag.
     */
    private void showFactoryResetComplete() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("factoryResetEndDialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        FactoryResetCompletedDialog factoryResetCompletedDialog = new FactoryResetCompletedDialog();
        factoryResetCompletedDialog.show(transaction, "factoryResetEndDialog");
    }
}
