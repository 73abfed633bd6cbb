/*
 * Sets up process-wide services when the app starts. It binds the BLE service, whose connection
 * callback stores the service and its IBle handle. It also initializes xUtils, registers a
 * connectivity receiver, prepares the storage directory and builds the database configuration.
 * Other code reaches these through the static instance and its getters. The BLE handle arrives
 * asynchronously, so getIBle returns null until the service connects, and the DaoConfig is null
 * until onCreate has run.
 */
package com.evvelor.ncio2.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvelor.ncio2.utils.RegisterReceiverUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import org.xutils.DbManager;
import org.xutils.x;

public class BleApplication extends Application {

    private DbManager.DaoConfig daoConfig;
    private static BleApplication sInstance = null;
    private IBle mBle;
    private BleService mService;

    /**
     * onServiceDisconnected clears only mService, so mBle keeps its last handle after the service
     * drops.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((BleService.LocalBinder) rawBinder).getService();
            mBle = mService.getBle();
            if (mBle != null && !mBle.adapterEnabled()) {
                mBle.adapterEnabled();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Returns null until onCreate has run for the application.
     */
    public static BleApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取到BleService
        sInstance = this;
        Intent bindIntent = new Intent(this, BleService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        x.Ext.init(this);
        // Network changes reach every screen, as NetWorkEvent.
        RegisterReceiverUtils.registerConnectionChangeReceiver(this);
        // initDir must run before the DaoConfig below is built, because that config places the
        // database in Constant.dir.
        Constant.initDir(this);
        SuperLogUtils.d(Constant.dir.toString());
        x.Ext.setDebug(false);
        daoConfig = new DbManager.DaoConfig()
                .setDbName("PlusebitO2.db")
                .setDbDir(Constant.dir)
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging is turned on each time the database opens, which
                        // lets reads proceed alongside a write.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
    }

    public IBle getIBle() {
        return mBle;
    }

}
