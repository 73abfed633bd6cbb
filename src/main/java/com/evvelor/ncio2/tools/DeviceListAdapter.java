/*
 * Feeds a list of O2 devices into a list view, one checkable row per device. Each row shows a
 * display name derived from the device name. The row whose name and serial number both match the
 * selected device in Constant is marked. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.evvelor.ncio2.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.List;

/*
 * Device List Adapter
 */
public class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater=null;
    private List<O2Device> mDeviceList = null;

    public DeviceListAdapter(Context context, List<O2Device> deviceList) {
        mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so changes made to it show up once the view reloads the
        // adapter.
        mDeviceList = deviceList;
    }
    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the item id.
        return id;
    }

    /**
     * {@inheritDoc}
     * 使用 ViewHolder 显示数据项，并标记当前选中的设备
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a fresh inflation creates and tags a holder; a recycled view hands back the holder
        // stored on it earlier.
        if (convertView == null) {
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.device_item, null);
            holder = new ViewHolder();
            holder.mCheckedTextView = (CheckedTextView) convertView
                    .findViewById(R.id.ctv_device);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = StringUtils.makeNewName(mDeviceList.get(position).getDeviceName());
        String sn = mDeviceList.get(position).getSN();
        holder.mCheckedTextView.setText(name);

        // Both branches set the check state and the icon, because a recycled row still carries the
        // previous row's marks. A device counts as selected only when both its name and its serial
        // number equal those of Constant.sO2Device.
        if (Constant.sO2Device.getDeviceName().equals(mDeviceList.get(position).getDeviceName())
                && Constant.sO2Device.getSN().equals(sn)) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_on_background);
        } else {
            holder.mCheckedTextView.setChecked(false);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_off_background);
        }

        return convertView;
    }

    /**
     * @see CheckedTextView
     */
    private static class ViewHolder {
        CheckedTextView mCheckedTextView;
    }

}
