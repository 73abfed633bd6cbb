/*
 * Shows the device's online state, its battery level and live SpO2, heart-rate and step readings,
 * driven by EventBus events handled on the main thread. A starting TimerEvent clears the data pool
 * and runs initDevice. initDevice either shows placeholders when Constant.connected is false, or
 * starts two timers: one writes an instant-parameter request over BLE every 4 s, the other blinks
 * the heart-rate label every 2 s through mHandler. Readings arrive as FlushDashBoardEvent, which
 * fills the labels and saves the battery level to preferences. A cancelling TimerEvent or a
 * disconnect BooleanEvent stops both timers. The static Constant fields and the flag field carry
 * state between these handlers.
 */
package com.evvelor.ncio2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.activity.CloudActivity;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.element.O2DataPool;
import com.evvelor.ncio2.eventBusEvent.BooleanEvent;
import com.evvelor.ncio2.eventBusEvent.FlushDashBoardEvent;
import com.evvelor.ncio2.eventBusEvent.ServiceEvent;
import com.evvelor.ncio2.eventBusEvent.TimerEvent;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.mesurement.ParaInstantData;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.widget.BatteryView;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DashboardFragment extends Fragment implements View.OnClickListener{
    /**
     * Background thread that writes the saved battery string to the database on a cancelling
     * TimerEvent. A later starting event interrupts it and drops the reference.
     */
    private Thread mDBThread;

    @BindView(R.id.bv_dash_battery)
    BatteryView bv_dash_battery;

    private DbManager db;

    private ScheduledThreadPoolExecutor exec;

    @BindView(R.id.fl_step)
    RelativeLayout fl_step;

    private IBle mBle;

    private View rootView;

    private Float spcpver;

    @BindView(R.id.tv_battery_val)
    TextView tv_battery_val;

    @BindView(R.id.tv_fitness_hr)
    TextView tv_fitness_hr;

    @BindView(R.id.tv_fitness_hr_val)
    TextView tv_fitness_hr_val;

    @BindView(R.id.tv_fitness_spo2)
    TextView tv_fitness_spo2;

    @BindView(R.id.tv_fitness_spo2_val)
    TextView tv_fitness_spo2_val;

    @BindView(R.id.tv_fitness_steps_val)
    TextView tv_fitness_steps_val;

    @BindView(R.id.tv_state)
    TextView tv_state;

    /**
     * 超时检测timer
     */
    private Timer mTimer = new Timer();
    /**
     * 波动的demo timer
     */
    private Timer mPicTimer = new Timer();

    /**
     * True from a starting TimerEvent until a cancelling one. onServiceEvent restarts polling only
     * while it is set.
     */
    private volatile boolean flag = false;
    private O2DataPool mO2DataPool = new O2DataPool();


    /**
     * Message 1008 is posted every 2 s from the mPicTimer thread, so the view change happens here
     * on the handler's looper thread. Hiding the label and showing it again 1 s later gives a
     * blink of 1 s off and 1 s on.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1008:// 修改DashBoard的一些值
                    tv_fitness_hr.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_fitness_hr.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    break;
                default:
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The @Subscribe methods below receive events
        // only between the two calls.
        EventBus.getDefault().register(this);
        BleApplication app = (BleApplication) getActivity().getApplicationContext();
        mBle = app.getIBle();
        db = x.getDb(app.getDaoConfig());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated. bind still
        // runs every time so the fields are reassigned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(TimerEvent event) {
        if (event.isCancel()) {
            // Stopping: both timers are cancelled first so that no further request is written.
            stopTimer();
            mPicTimer.cancel();
            if (Constant.connected) {
                // getCurMode is parsed as an integer, so a non-numeric mode string throws here.
                // Only mode 1 saves the battery.
                if (Integer.valueOf(Constant.sO2Device.getCurMode()) == 1) {
                    mDBThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Writes the last string that onFlushDashBoardEvent saved under
                                // "current_device_power", for example "85%", to the O2Device row
                                // whose mSN matches the connected device's serial number. It runs
                                // on its own thread.
                                db.update(O2Device.class, WhereBuilder.b("mSN", "=", Constant.sO2Device.getSN()), new KeyValue("mCurBAT", PreferenceUtils.readStrPreferences(x.app(), "current_device_power")));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mDBThread.start();
                }
            }
            flag = false;
        } else {
            // Starting: stale pooled data is dropped before polling begins. Then any database
            // thread left over from the last stop is interrupted.
            cleanO2DataPool();
            initDevice();
            if (mDBThread != null) {
                mDBThread.interrupt();
                mDBThread = null;
            }
            flag = true;
        }
    }

    private void initDevice() {
        // Reads Constant.connected rather than any event data, so the offline layout appears only
        // if that flag is already false.
        if (!Constant.connected) {
            tv_state.setText(R.string.device_offline);
            notCorrectMode();
        } else {
            correctMode();
        }
    }

    private void notCorrectMode() {
        tv_battery_val.setVisibility(View.INVISIBLE);
        bv_dash_battery.setVisibility(View.INVISIBLE);
        tv_fitness_spo2_val.setText(R.string.useless_val);
        tv_fitness_hr_val.setText(R.string.useless_val);
        tv_fitness_steps_val.setText(R.string.useless_val);
    }

    private void charging() {
        tv_battery_val.setText(getResources().getString(R.string.charging));
        bv_dash_battery.setCharging(true);
        bv_dash_battery.setColor(getResources().getColor(R.color.green));
    }

    private void notCharging() {
        bv_dash_battery.setCharging(false);
        // Uses the device's cached CurBAT string until live readings arrive. Levels below 30 turn
        // the icon red, so 29 shows red and 30 shows green.
        bv_dash_battery.setPower(StringUtils.getBAT(Constant.sO2Device.getCurBAT()));
        tv_battery_val.setText(Constant.sO2Device.getCurBAT());

        if (StringUtils.getBAT(Constant.sO2Device.getCurBAT()) < 30) {
            bv_dash_battery.setColor(getResources().getColor(R.color.red));
        } else {
            bv_dash_battery.setColor(getResources().getColor(R.color.green));
        }
    }

    private void correctMode() {
        tv_state.setText(R.string.device_online);
        tv_battery_val.setVisibility(View.VISIBLE);
        bv_dash_battery.setVisibility(View.VISIBLE);
        // A battery state of exactly "1" counts as charging. Any other string shows the stored
        // level instead.
        if (Constant.sO2Device.getCurBatState().equals("1")) {//设备正在充电
            charging();
        } else {//设备未充电
            notCharging();
        }
        beginOldVerTimer();
        // A new Timer is required because a cancelled java.util.Timer rejects further schedule
        // calls with IllegalStateException.
        mPicTimer = new Timer();
        mPicTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MsgUtils.sendMsg(mHandler, 1008);
            }
        }, 100, 2000);
    }

    private void beginOldVerTimer() {
        LogUtils.d("old timer");
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once Constant.requestFailed is set, the next tick cancels both timers.
                // onServiceEvent clears the flag and restarts polling.
                if (Constant.requestFailed) {//请求失败时停止检测
                    mTimer.cancel();
                    mPicTimer.cancel();
                } else {
                    BTWriteUtils.writeInstantParaPkg(Constant.sDeviceAddress, mBle, "write para instant");
                }
            }
        }, 100, 4000);
    }
    /**
     * 结束检测
     */
    private void stopTimer() {
        // Cancels only the request timer. Callers cancel mPicTimer themselves.
        mTimer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlushDashBoardEvent(FlushDashBoardEvent event) {

        ParaInstantData paraInstantData = event.getParaInstantData();
        // An SpO2 of -1 or 0, or a heart rate of 65535 or 0, shows "--". SpO2 is cast to int, so
        // 97.6 shows "97%". Steps show "--" only when negative, so 0 steps display as "0".
        tv_fitness_spo2_val.setText((paraInstantData.getSpO2Val() != -1) && (paraInstantData.getSpO2Val() != 0) ? (int) paraInstantData.getSpO2Val() + "%" : "--");
        tv_fitness_hr_val.setText((paraInstantData.getHrVal() != 65535) && (paraInstantData.getHrVal() != 0) ? paraInstantData.getHrVal() + "" : "--");
        tv_fitness_steps_val.setText(paraInstantData.getStepsVal() >= 0 ? paraInstantData.getStepsVal() + "" : "--");

        // Charging state 1 shows the charging text in green. Otherwise the level is shown as a
        // whole percentage and coloured red below 30; for example, 29.9 gives "29%" in red.
        if (paraInstantData.getChargingState() == 1) {
            tv_battery_val.setText(getResources().getString(R.string.charging));
            bv_dash_battery.setPower(paraInstantData.getBatteryVal());
            bv_dash_battery.setCharging(true);
            bv_dash_battery.setColor(getResources().getColor(R.color.green));
        } else {
            tv_battery_val.setText((int) paraInstantData.getBatteryVal() + "%");
            bv_dash_battery.setPower(paraInstantData.getBatteryVal());
            bv_dash_battery.setCharging(false);

            if (paraInstantData.getBatteryVal() < 30) {
                bv_dash_battery.setColor(getResources().getColor(R.color.red));
            } else {
                bv_dash_battery.setColor(getResources().getColor(R.color.green));
            }
        }
        // Saved as, for example, "85%". The stopping branch of onTimerEvent writes this string to
        // the database.
        PreferenceUtils.savePreferences(getActivity().getApplicationContext(), "current_device_power", (int) paraInstantData.getBatteryVal() + "%");
    }

    //暂停fragment的时候，清除没有及时取走的数据
    @Override
    public void onPause() {
        super.onPause();
        SuperLogUtils.d("Dash Fragment pause");
        cleanO2DataPool();
    }

    public void cleanO2DataPool() {
        SuperLogUtils.d("cleanO2DataPool  clean");
        if (mO2DataPool != null) {
            mO2DataPool.removeData();
        }
    }

    private void cancelTimer() {//清理定时器，
        if (exec != null) {
            exec.shutdownNow();
            exec = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The polling timers end with the fragment; else they keep writing requests to the ring.
        stopTimer();
        mPicTimer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(BooleanEvent event) {
        // Only disconnects are acted on: initDevice redraws the offline layout, provided
        // Constant.connected is already false, and then both timers stop.
        if (!event.isConnected()) {
            initDevice();
            stopTimer();
            mPicTimer.cancel();
        }
    }

    /**
     * 设置requestFailed为false，重新初始化设备并开启定时器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent event) {
        // Acts only between a starting and a cancelling TimerEvent. requestFailed is cleared
        // before initDevice; otherwise the new request timer would cancel itself on its first
        // tick.
        if (flag) {
            Constant.requestFailed = false;
            initDevice();
        }
    }

    @Override
    public void onClick(View v) {
        // Only iv_dashboard_cloud is handled, and it opens CloudActivity. Any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_dashboard_cloud:
                startActivity(new Intent(getActivity(), CloudActivity.class));
                break;
            default:
                break;
        }
    }
}
