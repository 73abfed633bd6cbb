/*
 * Shows the device's current software version next to the version of a patch received over
 * EventBus, and sets how the update button looks and what pressing it does. The fragment registers
 * on EventBus in onCreate and unregisters in onDestroy, so its main-thread subscribers and the
 * lifecycle methods share the o2MobilePatch field and the global Constant.connected and
 * Constant.sO2Device state. onResume either asks the host handler for a patch with message 1002 or
 * re-evaluates the patch it already holds. Patch, device-connection, service and network events
 * re-evaluate it again. Clicking update checks the network, the device link and a battery reading
 * before it sends the patch to the handler with code 1003.
 */
package com.evvelor.ncio2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.element.O2MobilePatch;
import com.evvelor.ncio2.eventBusEvent.BooleanEvent;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;
import com.evvelor.ncio2.eventBusEvent.O2MobilePatchEvent;
import com.evvelor.ncio2.eventBusEvent.ServiceEvent;
import com.evvelor.ncio2.tools.NetWorkUtils;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.evvelor.ncio2.widget.LowPowerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2InfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated fragment_o2_info layout, stored by onCreateView.
     */
    private View rootView;
    /**
     * Supplied by the host through setHandler, and it is the only target of the 1002 and 1003
     * messages sent through MsgUtils.
     */
    private Handler mHandler;
    /**
     * Latest patch taken from an O2MobilePatchEvent. It stays null until the first event arrives,
     * and the update checks in onResume, the other event handlers and onClick test it before they
     * compare versions.
     */
    private O2MobilePatch o2MobilePatch;

    /**
     * The view fields below are filled by ButterKnife.bind in onCreateView.
     * O2InfoFragment_ViewBinding looks each one up as required, so every id must exist in
     * fragment_o2_info.
     */
    @BindView(R.id.FragmentO2InfoTextSoftware)
    TextView mSoftware;

    @BindView(R.id.FragmentO2InfoTextSoftwareNew)
    TextView mSoftwareNew;

    @BindView(R.id.FragmentO2InfoBnUpdate)
    Button mUpdate;

    @BindView(R.id.lin_update_back)
    LinearLayout lin_update_back;

    @BindView(R.id.version_up_to_date)
    TextView version_up_to_date;
    @BindView(R.id.tv_last_ver)
    TextView tv_last_ver;

    /**
     * Call this before the fragment resumes, because onResume may already send message 1002 to
     * whatever handler is held here.
     */
    public void setHandler(Handler msgHandler) {
        mHandler = msgHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so events are delivered for the
        // fragment's whole created lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_o2_info, container, false);
        // Binding must happen here, before onResume, because initUI and the update logic
        // dereference the bound views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the displayed current version always reflects
        // Constant.sO2Device at that moment.
        initUI();

        // Three cases. With no patch and network available, message 1002 is sent. With a patch, a
        // device link and network available, the versions are compared. In every other case, for
        // example no patch and no network, the views are left as they are.
        if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity()))
            MsgUtils.sendMsg(mHandler, 1002);
        else if ((Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity())) && o2MobilePatch != null) {
            mSoftwareNew.setText(o2MobilePatch.getVersion());
            // The patch version is passed first and the device's installed version second. A true
            // result takes the highlighted branch below.
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                // Neither branch resets the background to grey, so a colour set by an earlier
                // event stays until another handler changes it.
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                version_up_to_date.setVisibility(View.VISIBLE);
                mSoftwareNew.setVisibility(View.GONE);
                tv_last_ver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the installed-version text and re-attaches both click listeners to this fragment,
     * which dispatches them by view id in onClick.
     */
    private void initUI() {
        mSoftware.setText(Constant.sO2Device.getSoftwareVer());

        lin_update_back.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onO2MobilePatchEvent(O2MobilePatchEvent event) {
        // The patch is stored and its version text is set even when the device is disconnected,
        // but visibility and colour change only when a link and network are both present.
        o2MobilePatch = event.getO2MobilePatch();
        mSoftwareNew.setText(o2MobilePatch.getVersion());
        if ((Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity())) && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                version_up_to_date.setVisibility(View.VISIBLE);
                mSoftwareNew.setVisibility(View.GONE);
                tv_last_ver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights the button only when the event reports a connection, network is available, a
     * patch is held and it is newer. Every other case, including a disconnect, falls through to
     * the grey background, while the version labels keep their current visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(BooleanEvent event) {
        //包括了设备连接、断开事件。
        if (event.isConnected() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
                // The return skips the grey reset below, which is the fallback for all other
                // paths.
                return;
            }
        }

        mUpdate.setBackgroundResource(R.color.transparent_grey);
    }

    /**
     * Same decision as onBooleanEvent, keyed on the service event's success flag.
     * Constant.connected is not consulted here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ServiceEvent event) {
        if (event.isSuccessed() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
                return;
            }
        }

        mUpdate.setBackgroundResource(R.color.transparent_grey);
    }

    //网络状态。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(NetWorkEvent event) {
        // Uses the event's own network flag instead of asking NetWorkUtils, and combines it with
        // the global device-link flag.
        if (event.isConnected() && Constant.connected && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
                return;
            }
        }

        mUpdate.setBackgroundResource(R.color.transparent_grey);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery of the events subscribed above once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The back row closes the hosting activity. The update button runs a chain of guards, and
        // each failing guard returns early with a Snackbar or a patch request.
        switch (v.getId()) {
            case R.id.lin_update_back:
                getActivity().finish();
                break;
            case R.id.FragmentO2InfoBnUpdate:
                // Checked first, so with no network the user sees only the network message, even
                // if the device is also disconnected.
                if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {

                    // The cancel action's empty listener exists only to show a cancel button, and
                    // tapping it dismisses the Snackbar.
                    Snackbar.make(v, R.string.network_not_available, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    SuperLogUtils.d("网络不可用");
                    return;
                }
                // Second guard: the device link must be up before any battery or version check.
                if (!Constant.connected) {
                    Snackbar.make(v, R.string.ble_disconnected, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    SuperLogUtils.d("BLE未连接");
                    return;
                }
                // The network was verified above, so this path is effectively taken when no patch
                // has been received yet, and it requests one instead of updating.
                if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity())) {
                    MsgUtils.sendMsg(mHandler, 1002);
                } else {
                    // The battery reading is converted through makeBATVal. A result of 29 shows
                    // the low-power dialog, while 30 or more goes on to the version check.
                    int progress = StringUtils.makeBATVal(Constant.sO2Device.getCurBAT());
                    if (progress < 30) {
                        // Any dialog already tagged lowPowerDialog is removed within the same
                        // transaction, so repeated taps leave only one. addToBackStack lets the
                        // back key pop the dialog's transaction.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("lowPowerDialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        // Create and show the dialog.
                        LowPowerDialog dialog = new LowPowerDialog();
                        dialog.show(ft, "lowPowerDialog");

                        // Confirming the low-power dialog closes the whole activity, not just the
                        // dialog.
                        dialog.setOnClickOKListener(new LowPowerDialog.OnClickOKListener() {
                            @Override
                            public void onClickOK() {
                                getActivity().finish();
                            }
                        });
                    } else {

                        // Link, network and patch are tested again, and only when all hold is the
                        // version compared.
                        if ((Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity())) && o2MobilePatch != null && progress >= 30) {

                            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getVersion(), Constant.sO2Device.getSoftwareVer());

                            if (!canUpdate) {
                                Snackbar.make(v, R.string.version_up_to_date, Snackbar.LENGTH_SHORT)
                                        .setAction(R.string.cancel, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                                SuperLogUtils.d("版本已是最新");
                                return;
                            } else {
                                // The patch object itself travels with code 1003 to the host
                                // handler.
                                MsgUtils.sendMsg(mHandler, o2MobilePatch, 1003);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
