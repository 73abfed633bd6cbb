/*
 * Runs a firmware update for an O2 device over BLE. onCreate shows an info fragment chosen by the
 * device model. Fragments send message codes back through mHandler, which fetches the patch list,
 * swaps in an update fragment or shows result dialogs. mBleReceiver turns BLE service broadcasts
 * into shared Constant flags and EventBus events. Once a firmware image arrives through
 * onUpdateO2Event, it is split into packages and sent as start, content and end packages, and
 * onReceiverEvent reads each device reply according to Constant.status. The receivers and the
 * EventBus subscription registered in onCreate are released in onDestroy.
 */
package com.evvelor.ncio2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTReadUtils;
import com.evvelor.ncio2.bluetooth.BTWriteUtils;
import com.evvelor.ncio2.bluetooth.EndUpdateAckPkg;
import com.evvelor.ncio2.bluetooth.StartUpdateAckPkg;
import com.evvelor.ncio2.bluetooth.UpdateContentAckPkg;
import com.evvelor.ncio2.element.O2MobilePatch;
import com.evvelor.ncio2.element.O2MobilePatch_DFU;
import com.evvelor.ncio2.eventBusEvent.BeginUpdateEvent;
import com.evvelor.ncio2.eventBusEvent.BooleanEvent;
import com.evvelor.ncio2.eventBusEvent.EndUpdateEvent;
import com.evvelor.ncio2.eventBusEvent.NewServiceEvent;
import com.evvelor.ncio2.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.ncio2.eventBusEvent.ProgressEvent;
import com.evvelor.ncio2.eventBusEvent.ReceiverEvent;
import com.evvelor.ncio2.eventBusEvent.UpdateO2Event;
import com.evvelor.ncio2.fragment.O2InfoFragment;
import com.evvelor.ncio2.fragment.O2InfoFragment_DFU;
import com.evvelor.ncio2.fragment.O2UpdateFragment;
import com.evvelor.ncio2.fragment.O2UpdateFragment_DFU;
import com.evvelor.ncio2.tools.HomeWatcherReceiver;
import com.evvelor.ncio2.tools.NetWorkUtils;
import com.evvelor.ncio2.tools.ToastUtils;
import com.evvelor.ncio2.utils.RegisterReceiverUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.utils.UpdateUtils;
import com.evvelor.ncio2.widget.JProgressDialog;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceUpdateActivity extends AppCompatActivity {
    /**
     * Whole firmware image from the last UpdateO2Event; fileSize is its byte length, sent in the
     * start package and used as the progress total.
     */
    private byte[] fileBuf;
    private int fileSize;
    /**
     * Number of content packages as computed by UpdateUtils.getPkgSize; curPkgNum counts up from 0
     * and the transfer moves to the end package when it reaches this value.
     */
    private int pkgSize;
    /**
     * Index into dataList of the package being sent; reset to 0 once the last package is
     * acknowledged, so a later update starts again at the first package.
     */
    private int curPkgNum = 0;

    protected IBle mBle;

    /**
     * Firmware image split into the packages sent one by one; null until onUpdateO2Event runs,
     * which case 5 of onReceiverEvent checks before sending.
     */
    private ArrayList<byte[]> dataList;
    /**
     * Resend timer for the content package awaiting an ack; cancelled and set to null on every
     * content ack, replaced after each new package, and cancelled in onDestroy.
     */
    private Timer mTimer = new Timer();
    private DbManager db;

    /**
     * Handles message codes from the fragments given mHandler: 1002 fetches the patch list, 1003
     * opens the update fragment with the patch in msg.obj, 1006 shows the offline toast, 1007 the
     * success dialog, 1020 the failure dialog, and 1021 reconnects to the address in msg.obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:

                    getO2Version();

                    break;
                case 1003:
                    //先判断设备是哪种升级设备
                    if(Constant.sO2Device.getModel().equals("1611")){
                        // Model "1611" carries an O2MobilePatch and any other model is cast to
                        // O2MobilePatch_DFU, so msg.obj must match the device model or the cast
                        // throws.
                        O2MobilePatch patch = (O2MobilePatch) msg.obj;
                        initO2UpdateFragment(patch);
                    }else{
                        O2MobilePatch_DFU patch = (O2MobilePatch_DFU) msg.obj;
                        initO2UpdateFragment(patch);
                    }


                    break;
                case 1006:
                    showCantUpdateInOffline();
                    break;
                case 1007:
                    showUpdateSuccess();
                    break;
                case 1020:
                    showUpdateFailedDialog();
                    break;
                case 1021:
                    String macAddress = (String) msg.obj;
                    reConnectDevice(macAddress);
                    break;
            }
        }
    };

    private void reConnectDevice(final String macAddress) {
        // Waits 3000 ms on a new Handler, created on the thread running handleMessage, before
        // asking the BLE layer to connect to macAddress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBle.requestConnect(macAddress);
            }
        }, 3000);
    }

    private void showUpdateSuccess() {
        // The dialog cannot be cancelled, so OK is the only way out; it disconnects the current
        // device, sets Constant.connected to false and exits the whole app through AppManager.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getResources().getString(R.string.restart_app));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setConfirmText(getResources().getString(R.string.ok));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (mBle != null) {
                    mBle.disconnect(Constant.sDevice.getAddress());
                    Constant.connected = false;
                }
                sDialog.dismissWithAnimation();
                AppManager.getInstance().appExit();

            }
        });
        dialog.show();
    }

    private void showUpdateFailedDialog() {
        // Same exit path as the success dialog but with an error icon and the update-failed title,
        // so the app closes after a failed update.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getResources().getString(R.string.update_failed));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setConfirmText(getResources().getString(R.string.ok));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (mBle != null) {
                    mBle.disconnect(Constant.sDevice.getAddress());
                    Constant.connected = false;
                }

                sDialog.dismissWithAnimation();
                AppManager.getInstance().appExit();

            }
        });
        dialog.show();
    }

    private void restartApp() {
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(i);
        finish();
    }

    /**
     * Translates BLE service broadcasts into shared Constant flags read by onReceiverEvent and
     * into EventBus events for the fragments; registered in onCreate with BleService's filter and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {

                Constant.connected = true;
                EventBus.getDefault().post(new BooleanEvent(true));

            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {

                Constant.connected = false;
                EventBus.getDefault().post(new BooleanEvent(false));

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.disconnected,
                                Toast.LENGTH_SHORT).show();

                    }

                });
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {

                // Drops any reconnect message (1021) still queued in mHandler, because services
                // were found on the link.
                mHandler.removeMessages(1021);

                String macAddress = intent.getExtras().getString("ADDRESS");
                String deviceName = intent.getExtras().getString("NAME");
                EventBus.getDefault().post(new NewServiceEvent(true, macAddress, deviceName));

            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action) || "com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {

                // Read results and notifications both carry the device reply in VALUE; they are
                // reposted as a ReceiverEvent and parsed off the main thread by onReceiverEvent.
                byte[] buf = intent.getExtras().getByteArray("VALUE");
                SuperLogUtils.d(buf.length + "buf");
                EventBus.getDefault().post(new ReceiverEvent(buf));

            } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {

                // A successful write clears the failure flag that case 7 of onReceiverEvent checks
                // before resending; writeSuccess is raised only while Constant.status is 7, the
                // content-package stage.
                Constant.requestFailed = false;
                if (Constant.status == 7) {
                    SuperLogUtils.d("write success!");
                    Constant.writeSuccess = true;
                }

            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {

                // Stays true until the next characteristic_write broadcast; while it is true, case
                // 7 of onReceiverEvent writes the current package again.
                Constant.requestFailed = true;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "BLE request failed!",
                                Toast.LENGTH_SHORT).show();
                    }

                });

            } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
            } else if ("com.xtremeprog.sdk.ble.characteristic_notification".equals(action)) {

                if (Constant.status == 7) {
                    Constant.notifySuccess = true;
                }

            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
            }
        }
    };



    /**
     * Runs on an EventBus background thread and interprets each reply according to Constant.status
     * to advance the start, content and end stages; when BTReadUtils.readData returns null for a
     * buffer, the switch does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiverEvent(ReceiverEvent receiverEvent){

        byte[] buf = receiverEvent.getBuf();

        switch (Constant.status){
            // start update ack
            case 5:

                byte[] strUpdateBuf = BTReadUtils.readData(buf,12,Constant.status);


                if (strUpdateBuf != null) {

                    StartUpdateAckPkg startUpdateAckPkg = new StartUpdateAckPkg(strUpdateBuf);

                    // Command 0 accepts the start request, so the first content package is sent
                    // (curPkgNum is 0 here); any other command resends the start package while
                    // connected, and otherwise the update is reported as failed.
                    if (startUpdateAckPkg.getCmd() == 0) {
                        if (dataList != null) {
                            SuperLogUtils.d(curPkgNum + "---自增前");
                            BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                        } else {
                            SuperLogUtils.d("APP patch is empty.");
                            showUpdateFailed();
                        }


                    } else {
                        SuperLogUtils.d("开始升级错误");
                        if (Constant.connected) {
                            BTWriteUtils.writeStartUpdatePkg(Constant.sDeviceAddress, mBle, "write start update", fileSize);
                        } else {
                            showUpdateFailed();
                        }
                    }
                }
                break;
            // update content ack
            case 7:

                byte[] bytes = BTReadUtils.readData(buf,12,Constant.status);

                if (bytes != null) {
                    // Any content ack stops the pending 15 s resend for the previous package
                    // before the code decides what to send next.
                    if(mTimer!= null){
                        mTimer.cancel();
                    }
                    mTimer = null;
                        SuperLogUtils.d("Timer is cancel...");
                    UpdateContentAckPkg updateContentAckPkg = new UpdateContentAckPkg(bytes);
                    if (updateContentAckPkg.getCmd() == 0) {

                        // With pkgSize 3, the acks for packages 0 and 1 send packages 1 and 2; the
                        // ack for package 2 makes curPkgNum 3, which takes the else branch and
                        // sends the end package.
                        curPkgNum++;
                        if (curPkgNum < pkgSize) {

                            SuperLogUtils.d(curPkgNum + "---自增后");
                            BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);

                            // Posts the byte length of the package just sent, with fileSize as the
                            // total, only when the last write did not report request_failed.
                            if(!Constant.requestFailed){

                                EventBus.getDefault().post(new ProgressEvent(dataList.get(curPkgNum).length,fileSize));
                            }
                            // If request_failed was reported while still connected, the same
                            // package is written once more and its progress is posted then.
                            if (Constant.connected) {
                                if (Constant.requestFailed) {
                                    BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                                    EventBus.getDefault().post(new ProgressEvent(dataList.get(curPkgNum).length,fileSize));
                                }
                            }

                            // resend the current package if no ack arrives in time
                            mTimer = new Timer();
                            // The task reads curPkgNum when it fires, so it resends whichever
                            // package is current after 15000 ms without an ack.
                            mTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                                SuperLogUtils.d("Timer is running...");
                                }
                            }, 15000);


                        } else {
                            // Last package acknowledged: the resend timer is cleared, curPkgNum is
                            // reset for any later update, and the end package is sent, whose ack
                            // is handled by the end-update case.
                            if(mTimer!= null){
                                mTimer.cancel();
                            }
                            mTimer = null;
                            curPkgNum = 0;
                            BTWriteUtils.writeEndUpdatePkg(Constant.sDeviceAddress, mBle, "write end update");
                        }
                    } else {
                        // A non-zero command writes the current package again; unless the link is
                        // both connected and marked failed, the update is also reported as failed
                        // after that write.
                        SuperLogUtils.d(curPkgNum + "---自增前");
                        if (Constant.connected && Constant.requestFailed) {
                            BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                        } else {
                            BTWriteUtils.writeUpdateContentPkg(Constant.sDeviceAddress, mBle, "write update content", dataList.get(curPkgNum), curPkgNum, pkgSize);
                            showUpdateFailed();
                        }
                    }
                }


                break;
            // end update ack
            case 6:

                byte[] endUpdatebuf = BTReadUtils.readData(buf,12,Constant.status);

                if (endUpdatebuf != null) {
                    EndUpdateAckPkg endUpdateAckPkg = new EndUpdateAckPkg(endUpdatebuf);
                    // Command 0 completes the transfer and posts EndUpdateEvent with 100;
                    // otherwise the end package is retried while connected, and if not connected
                    // the update is reported as failed.
                    if (endUpdateAckPkg.getCmd() == 0) {

                        EventBus.getDefault().post(new EndUpdateEvent(100));

                    } else {
                        if (Constant.connected) {
                            BTWriteUtils.writeEndUpdatePkg(Constant.sDeviceAddress, mBle, "write end update");
                        } else {
                            showUpdateFailed();
                        }
                    }
                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager so that appExit from the result dialogs can close this
        // activity; the screen stays on while this window is shown.
        AppManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_device_update);
        Constant.initStatusBar(this);

        // Each registration here is undone in onDestroy; this receiver delivers the device replies
        // that onReceiverEvent needs to advance the update.
        registerReceiver(mBleReceiver, BleService.getIntentFilter());
        registerHomeKeyReceiver(this);

        RegisterReceiverUtils.registerConnectionChangeReceiver(this);
        EventBus.getDefault().register(this);

        // Shared BLE interface held by the application object and used for every write and
        // connection request in this class.
        mBle = ((BleApplication) getApplication()).getIBle();

        SuperLogUtils.d("Model: " + Constant.sO2Device.getModel());


        // Model "1611" gets O2InfoFragment, which receives mHandler; "1641" gets
        // O2InfoFragment_DFU without it; any other model adds no fragment.
        if (Constant.sO2Device.getModel().equals("1611")) {
            //1611型号升级
            initO2InfoFragment();
        } else if (Constant.sO2Device.getModel().equals("1641")) {
            SuperLogUtils.d(" -- into dfu");

            initO2DfuFragment();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each resume with a known device address and BLE interface, clears the reconnect flag
        // and requests device info after a 50 ms delay on x.task().
        if (Constant.sDeviceAddress != null && mBle != null) {

            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Constant.reConnectEvent = false;
                    BTWriteUtils.writeInfoPkg(Constant.sDeviceAddress, mBle, "write info");
                }
            }, 50);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration from onCreate and cancels the resend timer, so a pending resend
        // does not fire after the activity is destroyed.
        unregisterReceiver(mBleReceiver);
        unregisterHomeKeyReceiver(this);
        RegisterReceiverUtils.unregisterConnectionChangeReceiver(this);
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Adds the first fragment into fl_update rather than replacing one; the handler lets it send
     * the message codes that mHandler handles.
     */
    private void initO2InfoFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        O2InfoFragment o2InfoFragment = new O2InfoFragment();
        o2InfoFragment.setHandler(mHandler);
        ft.add(R.id.fl_update, o2InfoFragment);
        ft.commit();
    }

    private void initO2DfuFragment(){

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        O2InfoFragment_DFU o2InfoFragment = new O2InfoFragment_DFU();
        ft.add(R.id.fl_update, o2InfoFragment);
        ft.commit();
    }



    /**
     * Does nothing for a null patch; otherwise it posts BeginUpdateEvent and replaces the info
     * fragment with a sliding animation, passing mHandler and the patch to the update fragment.
     */
    private void initO2UpdateFragment(O2MobilePatch mobilePatch) {
        if (mobilePatch == null) {
            return;
        }
        EventBus.getDefault().post(new BeginUpdateEvent(true));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);

        O2UpdateFragment o2UpdateFragment = new O2UpdateFragment();
        o2UpdateFragment.setArgument(mHandler, mobilePatch);
        ft.replace(R.id.fl_update, o2UpdateFragment);
        ft.commit();
    }


    private void initO2UpdateFragment(@Nullable O2MobilePatch_DFU patch){
        if (patch == null){
            return;
        }
        // Unlike the "1611" path, no BeginUpdateEvent is posted; any open DetailActivity is
        // finished through AppManager before the DFU update fragment replaces the current one.
        AppManager.getInstance().finishActivity(DetailActivity.class);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);

        O2UpdateFragment_DFU fragment_dfu = new O2UpdateFragment_DFU();
        fragment_dfu.setArgument(mHandler,patch);
        ft.replace(R.id.fl_update,fragment_dfu);
        ft.commit();
    }



    private void showCantUpdateInOffline() {
        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.update_in_offline));
    }

    private void getO2Version() {

        // Without a network, the progress dialog is closed, a toast is shown and no request is
        // made.
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            JProgressDialog.cancel();
            Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            SuperLogUtils.d("网络不可用");
            return;
        }

        // The request starts from x.task(); the endpoint depends on the model, with "1611" using
        // the O2 update path and every other model the O2 CE path.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams;
                //区分一下是O2还是O2 CE
                if (Constant.sO2Device.getModel().equals("1611")){
                    SuperLogUtils.d("device :--1611");
                    requestParams = new RequestParams(Constant.url("https://api.vendor.example/update"));

                }else{
                    //O2 CE 固件链接
                    SuperLogUtils.d("device :--1641:");
                    requestParams = new RequestParams(Constant.url("https://api.vendor.example/update/O2/ce"));
                }

                x.http().get(requestParams, new org.xutils.common.Callback.CacheCallback<JSONObject>() {
                    @Override
                    public boolean onCache(JSONObject result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(JSONObject res) {
                        SuperLogUtils.d("onSuccess:" + res.toString());

                        try {
                            // Parses the "o2" array as O2MobilePatch for every model and posts an
                            // O2MobilePatchEvent for each entry whose hardware version, model and
                            // region all equal the device's; no match posts nothing, and several
                            // matches post several events.
                            JSONArray jsonArray = res.getJSONArray("o2");

                            String arrayStr = jsonArray.toString();

                            Gson gson = new Gson();
                            O2MobilePatch[] mobilePatch = gson.fromJson(arrayStr, O2MobilePatch[].class);

                            for (int i = 0; i < mobilePatch.length; i++) {

                                if (mobilePatch[i].getHardware_version().equals(Constant.sO2Device.getHardwareVer())
                                        && mobilePatch[i].getModel().equals(Constant.sO2Device.getModel())
                                        && mobilePatch[i].getRegion().equals(Constant.sO2Device.getRegion())) {

                                    EventBus.getDefault().post(new O2MobilePatchEvent(mobilePatch[i]));

                                }

                            }


                        } catch (Exception e) {
                            // A missing "o2" array or a null field in an entry fails the update.
                            SuperLogUtils.d("JSONException" + e.getMessage());
                            showUpdateFailed();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A request error only reports the failure; onCancelled and onFinished do
                        // nothing.
                        DeviceUpdateActivity.this.showUpdateFailed();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });


    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateO2Event(UpdateO2Event updateO2Event) {

        // pkgSize and dataList both come from UpdateUtils and must agree, because curPkgNum
        // indexes dataList up to pkgSize - 1; the start package carries fileSize, and its ack is
        // handled in onReceiverEvent.
        fileBuf = updateO2Event.getFileBuf();

        fileSize = fileBuf.length;
        pkgSize = UpdateUtils.getPkgSize(fileBuf);
        dataList = UpdateUtils.fileArrayToList(fileBuf);

        BTWriteUtils.writeStartUpdatePkg(Constant.sDeviceAddress, mBle, "write start update", fileSize);

    }

    private void showUpdateFailed() {

        SuperLogUtils.d("升级失败");
        // The progress dialog is closed only while the activity is not finishing; the toast is
        // posted through x.task() because this method is also reached from onReceiverEvent on a
        // background thread.
        if (!isFinishing())
            JProgressDialog.cancel();

        x.task().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and is kept so onDestroy can unregister it; it stays
     * null if registration never ran.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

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
}
