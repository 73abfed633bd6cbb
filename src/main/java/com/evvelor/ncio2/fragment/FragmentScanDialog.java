/*
 * Scans for BLE devices through the application's IBle, lists those whose names start with
 * "O2NCI", and connects to the one the user taps. If the remembered device is the only one listed
 * 3 s after it is found, it connects to that device on its own. BLE callbacks are turned into
 * Handler messages, so list and view changes all pass through handleMessage, while scan, connect
 * and disconnect calls are handed to x.task(). The root view is inflated once and reused each time
 * the dialog is shown, and the label on btnExist is the state its click acts on: scan, stop or
 * exit.
 */
package com.evvelor.ncio2.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.activity.DetailActivity;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.eventBusEvent.RequestDeviceData;
import com.evvelor.ncio2.listener.BleScanCallback;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class FragmentScanDialog extends DialogFragment implements BleScanCallback {
    /**
     * Static, so it is shared by every instance of this dialog; it is set while a 1013 message is
     * being handled so a second choice arriving then returns early.
     */
    private static boolean deviceChosen;
    /**
     * The device last chosen for connecting; disConnectState reconnects to it, and reDisconnect
     * disconnects it and clears it.
     */
    private BluetoothDevice device;
    private Context mContext;
    private View rootView;
    /**
     * Read again from BleApplication on each scanLeDevice call and on the offline click; null when
     * the application has no IBle.
     */
    private IBle mBle;
    private LeDeviceListAdapter mLeDeviceListAdapter;

    /**
     * Set once the automatic connect to the saved device has fired, so later finds do not trigger
     * it again.
     */
    private boolean defaultConnectFlag = false;
    // Message codes: 1013 device chosen, 1014 device found, 1015 connecting,
    // 1016 disconnected, 1017 add device to list
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that built the fragment, which is where every
            // MsgUtils.sendMsg call in this class delivers.
            switch (msg.what) {
                case 1014:
                    BluetoothDevice foundDevice = (BluetoothDevice) msg.obj;
                    deviceFound(foundDevice);
                    break;
                case 1013:
                    // A choice that arrives while another is being handled is dropped.
                    if (deviceChosen) return;
                    deviceChosen = true;
                    device = (BluetoothDevice) msg.obj;
                    if (device != null && mBle != null) {
                        final String address = device.getAddress();
                        // Stopping the scan also turns the button label to "scan".
                        scanLeDevice(false);
                        // The list is cleared and the connecting view shown only after 250 ms,
                        // while the connect request below is queued at once.
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLeDeviceListAdapter.clear();

                                lvDevice.setVisibility(View.GONE);
                                linearProgress.setVisibility(View.VISIBLE);
                                tvProgress.setText(R.string.connecting);
                                tvTitle.setText(R.string.loading);
                            }
                        }, 250);
                        deviceChosen = false;
                        requestConnect(mBle, address);
                    }
                    break;
                case 1017:
                    BluetoothDevice newDevice = (BluetoothDevice) msg.obj;
                    addDevice(newDevice);
                    break;
                case 1015:
                    connectingState();
                    break;
                case 1016:
                    disConnectState();
                    break;
                default:
                    break;
            }
        }
    };
    @BindView(R.id.pb)
    ProgressBar progress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.ll_progress)
    LinearLayout linearProgress;
    @BindView(R.id.list_device)
    ListView lvDevice;
    @BindView(R.id.btn_offline)
    Button btnOffline;
    @BindView(R.id.btn_exist)
    Button btnExist;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }



    /**
     * Reached on a lost connection (code 1016) and on a RequestDeviceData that asks for data; it
     * asks for the same address again 50 ms later and shows the connecting view meanwhile.
     */
    private void disConnectState() {
        if (mBle != null && device != null) {
            SuperLogUtils.d("reConnect");
            // The address is read now; reDisconnect() may null out device within the 50 ms.
            final String address = device.getAddress();
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestConnect(mBle, address);
                }
            }, 50);
            connectingState();
        } else {
            SuperLogUtils.d("mBle == null ... device == null");
        }
    }

    /**
     * On a background task this reads the saved name "current_device_name" and posts 1017 so the
     * device is listed. When the found name equals the saved name, it waits 3000 ms on the UI
     * thread and then sends 1013 only if the list holds exactly one device. For example, if two
     * O2NCI devices turn up within those 3 s, nothing is chosen and the user must tap one. The
     * flag is set only inside the delayed check, so each matching find before it fires schedules
     * its own check.
     */
    private void deviceFound(BluetoothDevice device) {
        x.task().run(
                new Runnable() {
                    @Override
                    public void run() {
                        String defaultDevice = PreferenceUtils.readStrPreferences(mContext.getApplicationContext(),
                                "current_device_name");

                        MsgUtils.sendMsg(mHandler, device, 1017);

                        /*------------------------------------------------
                                default connect
                         ------------------------------------------------*/
                        if (defaultDevice != null && defaultDevice.equals(device.getName())
                                && !defaultConnectFlag) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mLeDeviceListAdapter.mLeDevices.size() == 1) {
                                                defaultConnectFlag = true;
                                                MsgUtils.sendMsg(mHandler, device, 1013);
                                            }
                                        }
                                    }, 3000);
                                }
                            });
                        }
                    }
                }
        );

    }

    /**
     * The adapter skips a device it already holds. The progress view gives way to the list, and
     * the button reads "exit", so while the list is shown a tap on it leaves the app instead of
     * stopping the scan.
     */
    private void addDevice(BluetoothDevice device) {
        mLeDeviceListAdapter.addDevice(device);
        mLeDeviceListAdapter.notifyDataSetChanged();
        lvDevice.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        tvTitle.setTextColor(getResources().getColor(R.color.orange_light));
        tvTitle.setText(R.string.choose_device);
        btnExist.setText(R.string.exit);
    }

    /**
     * The list is hidden but keeps its contents; only searchingState and a chosen device clear it.
     */
    private void connectingState() {
        linearProgress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        lvDevice.setVisibility(View.GONE);
        // The view's resources: a dismissed dialog shows this state again when it is shown anew.
        tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.black));
        tvProgress.setText(R.string.connecting);
        tvTitle.setText(R.string.loading);
        btnExist.setText(R.string.exit);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and kept, so the view state and bound fields survive the dialog being
        // shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scan, null);
        } else if (rootView.getParent() != null) {
            // Shown again: the view leaves the window of the dialog shown before.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // requestFeature has to come before the dialog gets its content, which DialogFragment sets
        // after onCreateView returns.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        getDialog().setCanceledOnTouchOutside(false);
        ButterKnife.bind(this, rootView);
        // A fresh, empty adapter replaces the old one each time the view is created.
        initViews(mContext);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start runs a new search 100 ms later, which clears the list and turns on scanning.
        searchingDevice();
    }

    private void searchingDevice() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchingState();
            }
        }, 100);
    }

    private void initViews(final Context context) {
        tvTitle.setText(R.string.loading);
        mLeDeviceListAdapter = new LeDeviceListAdapter(mContext);
        lvDevice.setAdapter(mLeDeviceListAdapter);
        lvDevice.getParent().requestDisallowInterceptTouchEvent(true);
        // Rows also get their own click listener in getView, which sends the same 1013 message.
        lvDevice.setOnItemClickListener(connectDevice);
        lvDevice.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Redraws the rows once scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mLeDeviceListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        btnExist.setOnClickListener(scanDevice);
        btnOffline.setOnClickListener(viewOfflineData);

    }

    /**
     * Clears device even when no disconnect is sent, so a later disConnectState will not reconnect
     * to it.
     */
    private void reDisconnect() {

        if (mBle != null && device != null) {
            requestDisconnect(mBle, device.getAddress());
        }

        device = null;
    }

    /**
     * Clears the list first so devices from an earlier scan disappear; scanLeDevice(true) then
     * turns the button label to "stop".
     */
    private void searchingState() {
        mLeDeviceListAdapter.clear();
        linearProgress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        tvProgress.setText(R.string.searching);
        scanLeDevice(true);
    }

    private AdapterView.OnItemClickListener connectDevice = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SuperLogUtils.d("ListView item click!!");
            BluetoothDevice chosen = mLeDeviceListAdapter.getDevice(position);
            MsgUtils.sendMsg(mHandler, chosen, 1013);
        }
    };

    private View.OnClickListener scanDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label text is compared with the string resources, so the label set by
            // scanLeDevice, addDevice or connectingState chooses what this click does.
            if (btnExist.getText().equals(getString(R.string.scan))) {
                searchingState();
                Log.d("CD", "click");
            } else if (btnExist.getText().equals(getString(R.string.stop))) {
                linearProgress.setVisibility(View.GONE);
                scanLeDevice(false);
                Log.d("CD", "noClick");
            } else if (btnExist.getText().equals(getString(R.string.exit))) {
                // Disconnects the chosen device before the whole app is closed.
                reDisconnect();
                AppManager.getInstance().appExit();
            }
        }
    };

    private View.OnClickListener viewOfflineData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent;
            // Does nothing without an IBle; otherwise it stops scanning, clears the reconnect
            // flag, opens DetailActivity and finishes the host activity.
            BleApplication app = (BleApplication) mContext.getApplicationContext();
            mBle = app.getIBle();
            if (mBle == null) {
                return;
            }
            scanLeDevice(false);
            Constant.isReConnect = false;
            intent = new Intent(FragmentScanDialog.this.mContext, DetailActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate until onDestroy, which covers onRequestDeviceData.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        scanLeDevice(false);
        // Also stops any scan still running when the fragment goes away.
        mLeDeviceListAdapter.clear();
    }

    private static class ViewHolder {
        public TextView deviceName;
    }

    /**
     * Holds the found devices in order of discovery; positions in the list index mLeDevices
     * directly.
     */
    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflater;

        private LeDeviceListAdapter(Context context) {
            super();
            mLeDevices = new ArrayList<>();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void addDevice(BluetoothDevice device) {
            // BluetoothDevice.equals compares addresses, so a device seen again in the same scan
            // is added once.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        private BluetoothDevice getDevice(int position) {
            return mLeDevices.get(position);
        }

        private void clear() {
            // Clears the list contents while keeping the adapter.
            if (mLeDevices != null)
                mLeDevices.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.listitem_device, null);
                viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final BluetoothDevice device = mLeDevices.get(i);
            String deviceName = device.getName();
            String newName = StringUtils.makeNewName(deviceName);
            viewHolder.deviceName.setText(newName);

            // The listener is replaced on each bind so a recycled row sends its current device,
            // not the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperLogUtils.d("click!!!");
                    MsgUtils.sendMsg(mHandler, device, 1013);
                }
            });
            return view;
        }
    }

    /**
     * Button labels change on the calling thread, while startScan and stopScan run on x.task().
     */
    private void scanLeDevice(final boolean enable) {
        mBle = ((BleApplication) mContext.getApplicationContext()).getIBle();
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
            btnExist.setText(R.string.stop);
        } else {
            btnExist.setText(R.string.scan);
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    mBle.stopScan();
                }
            });
        }
    }

    private void requestConnect(final IBle ble, final String address) {
        // A null IBle or address sends nothing.
        if (ble == null || address == null) return;
        x.task().run(new Runnable() {
            @Override
            public void run() {
                SuperLogUtils.d("requestConnect address:" + address);
                ble.requestConnect(address);
            }
        });
    }

    private void requestDisconnect(final IBle ble, final String address) {
        if (ble == null || address == null) return;
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ble.disconnect(address);
            }
        });
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Only named devices starting with "O2NCI" pass, and only while no connection is up;
        // "O2NCI-12" passes, "O2N" and a nameless device do not.
        if (device != null &&
                device.getName() != null &&
                device.getName().length() >= 5 &&
                device.getName().startsWith("O2NCI") &&
                !Constant.connected) {
            SuperLogUtils.d("device found==" + device.getName() + "==" + device.getAddress());
            MsgUtils.sendMsg(mHandler, device, 1014);

        }
    }

    @Override
    public void onConnectEvent(boolean connected) {
        // Connected shows the connecting view (1015); disconnected leads to a reconnect attempt
        // (1016).
        if (connected) {
            MsgUtils.sendMsg(mHandler, 1015);
        } else {
            MsgUtils.sendMsg(mHandler, 1016);
        }
    }

    /**
     * Delivered on the main thread, so the view changes in disConnectState are made there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDeviceData(RequestDeviceData requestDeviceData) {
        boolean isNeedRequest = requestDeviceData.isNeedRequest();
        if (isNeedRequest) {
            disConnectState();
        } else {
            reDisconnect();
        }
    }

    @Override
    public void onServiceDiscovered(BluetoothDevice device) {
        try {
            // Removing before posting leaves one sticky copy, so a subscriber that registers later
            // gets the latest discovered device.
            EventBus.getDefault().removeStickyEvent(device);
            EventBus.getDefault().postSticky(device);
        } catch (Exception e) {
            SuperLogUtils.d("FragmentDialog onServiceDiscovered:" + e.getMessage());
        }
    }
}
