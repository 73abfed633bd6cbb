/*
 * Lists the rings saved in the xUtils database, makes the tapped one current and deletes one from
 * its swipe menu. onCreate opens the database through the application's config before showDevices
 * queries it. Both handlers index mDevices by row position, so mDevices has to be the very list
 * the adapter shows. showDevices keeps that true by building a new adapter on mDevices after each
 * query.
 */
package com.evvelor.ncio2.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.element.CommonCreator;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.tools.DeviceListAdapter;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings stored on the phone, the current one checked. Choosing one makes it the current ring;
 * a row swiped left can be deleted.
 */
public class DeviceListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    private DbManager db;
    private SwipeMenuListView mListView;
    /**
     * Starts empty so that a failed first query still gives the adapter a list.
     */
    private List<O2Device> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        Constant.initStatusBar(this);
        db = x.getDb(((BleApplication) getApplication()).getDaoConfig());
        findViewById(R.id.lin_device_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (SwipeMenuListView) findViewById(R.id.lv_device_list);
        mListView.setMenuCreator(CommonCreator.makeSmallSwipeMenuCreator(this));
        mListView.setOnMenuItemClickListener(this);
        mListView.setOnItemClickListener(this);
        showDevices();
    }

    private void showDevices() {
        try {
            List<O2Device> devices = db.selector(O2Device.class).findAll();
            // The null check turns a null result into an empty list, so the adapter and the
            // handlers never see null.
            mDevices = devices == null ? new ArrayList<O2Device>() : devices;
        } catch (DbException e) {
            // On a database error mDevices keeps its previous contents, so the list shown does not
            // change.
            SuperLogUtils.d("DeviceListActivity: " + e.getMessage());
        }
        mListView.setAdapter(new DeviceListAdapter(this, mDevices));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        O2Device device = mDevices.get(position);
        // The choice is kept in the shared Constant.sO2Device and also saved to preferences by
        // serial number and name.
        Constant.sO2Device = device;
        PreferenceUtils.savePreferences(getApplicationContext(), "current_device_SN", device.getSN());
        PreferenceUtils.savePreferences(getApplicationContext(), "current_device_name", device.getDeviceName());
        finish();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // Rows are deleted by serial number as the id; index is not checked, so any item of
            // the menu deletes the ring.
            db.deleteById(O2Device.class, mDevices.get(position).getSN());
        } catch (DbException e) {
            SuperLogUtils.d("DeviceListActivity: " + e.getMessage());
        }
        // Querying again rebuilds both the list and the adapter, so row positions match the table
        // once more.
        showDevices();
        // Returning false lets the swipe list close the menu.
        return false;
    }
}
