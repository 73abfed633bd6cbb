/*
 * Works like O2InfoFragment, but for an O2MobilePatch_DFU, whose version is read through
 * getFirmware().getVersion(). The patch arrives with an O2MobilePatchEvent_DFU. onResume and the
 * connection, service and network events then re-run the comparison, and canDownload or
 * canNotDownLoad applies the result to the views. Views are bound as optional. The update click
 * only compares the versions before sending code 1003 to the handler, without the network, link or
 * battery checks of the other fragment.
 */
package com.evvelor.ncio2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import com.evvelor.ncio2.element.O2MobilePatch_DFU;
import com.evvelor.ncio2.eventBusEvent.BooleanEvent;
import com.evvelor.ncio2.eventBusEvent.NetWorkEvent;
import com.evvelor.ncio2.eventBusEvent.O2MobilePatchEvent_DFU;
import com.evvelor.ncio2.eventBusEvent.ServiceEvent;
import com.evvelor.ncio2.tools.NetWorkUtils;
import com.evvelor.ncio2.utils.MsgUtils;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2InfoFragment_DFU extends Fragment implements View.OnClickListener {

    /**
     * Host handler set through setHandler, and the target of message 1002 from onResume and 1003
     * from onClick.
     */
    private Handler mHandler;
    /**
     * Null until the first O2MobilePatchEvent_DFU arrives. The comparisons in onResume, the event
     * handlers and onClick test it first.
     */
    private O2MobilePatch_DFU o2MobilePatch;

    /**
     * Bound with findOptionalViewAsType in O2InfoFragment_DFU_ViewBinding, so an id missing from
     * the layout leaves its field null instead of failing the bind.
     */
    @Nullable
    @BindView(R.id.FragmentO2InfoTextSoftware)
    TextView mSoftware;

    @Nullable
    @BindView(R.id.FragmentO2InfoTextSoftwareNew)
    TextView mSoftwareNew;

    @Nullable
    @BindView(R.id.FragmentO2InfoBnUpdate)
    Button mUpdate;

    @Nullable
    @BindView(R.id.lin_update_back)
    LinearLayout lin_update_back;

    @Nullable
    @BindView(R.id.version_up_to_date)
    TextView version_up_to_date;
    @Nullable
    @BindView(R.id.tv_last_ver)
    TextView tv_last_ver;

    public void setHandler(Handler msgHandler) {
        mHandler = msgHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Unlike O2InfoFragment, the root view is kept only as a local variable, since nothing
        // else here reads it.
        View rootView = inflater.inflate(R.layout.fragment_o2_info, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();
        // Same three-way choice as O2InfoFragment: request a patch, compare versions, or leave the
        // views alone.
        if (o2MobilePatch == null && NetWorkUtils.isNetWorkAvailable(getActivity()))
            MsgUtils.sendMsg(mHandler, 1002);
        else if ((Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity())) && o2MobilePatch != null) {
            mSoftwareNew.setText(o2MobilePatch.getFirmware().getVersion());
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                mUpdate.setBackgroundResource(R.color.light_blue);
                version_up_to_date.setVisibility(View.GONE);
                mSoftwareNew.setVisibility(View.VISIBLE);
                tv_last_ver.setVisibility(View.VISIBLE);
            } else {
                // The other fragment's else branch does the same label swap inline.
                canNotDownLoad();
            }
        }
    }

    private void initUI() {
        mSoftware.setText(Constant.sO2Device.getSoftwareVer());

        lin_update_back.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onO2MobilePatchEvent(@NonNull O2MobilePatchEvent_DFU event) {
        SuperLogUtils.d("DUF接收事件");
        // The versions are logged before the comparison, which helps trace why the update button
        // did or did not light up.
        o2MobilePatch = event.getO2MobilePatch();
        mSoftwareNew.setText(o2MobilePatch.getFirmware().getVersion());
        if ((Constant.connected && NetWorkUtils.isNetWorkAvailable(getActivity())) && o2MobilePatch != null) {
            String newVer = o2MobilePatch.getFirmware().getVersion();
            String currentVer = Constant.sO2Device.getSoftwareVer();
            SuperLogUtils.d("DUF接收事件,从服务器中获取到的版本：" + newVer + "当前版本：" + currentVer);
            boolean canUpdate = StringUtils.isUpdateAvailable(newVer, currentVer);
            if (canUpdate) {
                canDownload();
            } else {
                canNotDownLoad();
            }
        }
    }

    /**
     * Shows the up-to-date label and hides both new-version labels. The button's colour and
     * enabled state are left unchanged.
     */
    private void canNotDownLoad() {
        version_up_to_date.setVisibility(View.VISIBLE);
        mSoftwareNew.setVisibility(View.GONE);
        tv_last_ver.setVisibility(View.GONE);
    }

    /**
     * A connection event highlights the button only if the held firmware is newer. All other cases
     * fall through to the grey background, while the labels stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBooleanEvent(@NonNull BooleanEvent event) {
        //包括了设备连接、断开事件。
        if (event.isConnected() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                canDownload();
                return;
            }
        }

        mUpdate.setBackgroundResource(R.color.transparent_grey);
    }

    /**
     * Keyed on the service event's success flag plus network and patch. The device-link flag is
     * not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(@NonNull ServiceEvent event) {
        if (event.isSuccessed() && NetWorkUtils.isNetWorkAvailable(getActivity()) && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                canDownload();
                return;
            }
        }

        mUpdate.setBackgroundResource(R.color.transparent_grey);
    }

    //网络状态。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkEvent(@NonNull NetWorkEvent event) {
        // Combines the event's network flag with Constant.connected, and greys the button when
        // either fails or no newer firmware exists.
        if (event.isConnected() && Constant.connected && o2MobilePatch != null) {
            boolean canUpdate = StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer());
            if (canUpdate) {
                canDownload();
                return;
            }
        }
        mUpdate.setBackgroundResource(R.color.transparent_grey);
    }

    /**
     * Shared by onO2MobilePatchEvent and the three state events. It enables and highlights the
     * button and shows the new-version labels.
     */
    private void canDownload() {
        mUpdate.setEnabled(true);
        mUpdate.setBackgroundResource(R.color.light_blue);
        version_up_to_date.setVisibility(View.GONE);
        mSoftwareNew.setVisibility(View.VISIBLE);
        tv_last_ver.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Back finishes the activity. Update either forwards the patch or shows a Snackbar.
        switch (v.getId()) {
            case R.id.lin_update_back:
                getActivity().finish();
                break;
            case R.id.FragmentO2InfoBnUpdate:
                // A newer firmware goes to the handler, which opens the update page; else the
                // up-to-date Snackbar shows.
                if (o2MobilePatch != null && StringUtils.isUpdateAvailable(o2MobilePatch.getFirmware().getVersion(), Constant.sO2Device.getSoftwareVer())) {
                    // The break skips the up-to-date Snackbar below.
                    MsgUtils.sendMsg(mHandler, o2MobilePatch, 1003);
                    break;
                }
                // Reached both when no patch has arrived and when the firmware is not newer, so in
                // both cases the user sees the up-to-date message.
                Snackbar.make(v, R.string.version_up_to_date, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
