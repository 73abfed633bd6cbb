/*
 * Lists the fixed intensity labels from Constant.intensity as checkable rows. It marks the row
 * whose band contains the selected device's current motor intensity. Rows are recycled through a
 * ViewHolder kept in each view's tag, and each row's check state is set again on every bind.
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
import com.evvelor.ncio2.utils.SuperLogUtils;

/*
 * Intensity Adapter
 */
public class IntensityListAdapter extends BaseAdapter {

    private LayoutInflater mInflater=null;
    private Context mContext = null;

    public IntensityListAdapter(Context context) {
        mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }
    @Override
    public int getCount() {
        return Constant.intensity.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.intensity[position];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * {@inheritDoc}
     * 使用 ViewHolder 显示数据项，并标记当前强度对应的项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New views get a tagged holder; recycled ones reuse the holder they already carry.
        if (convertView == null) {
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.intensity_item, null);
            holder = new ViewHolder();
            holder.mCheckedTextView = (CheckedTextView) convertView
                    .findViewById(R.id.ctv_intensity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCheckedTextView.setText(Constant.intensity[position]);

        // The current motor value picks one band of 20. Up to 20 is row 0, 21 to 40 is row 1, 41
        // to 60 is row 2, 61 to 80 is row 3, and above 80 is row 4. For example, a value of 55
        // checks row 2 and clears every other row.
        int intensity = Integer.valueOf(Constant.sO2Device.getCurMotor());
        if (intensity > 80 && position ==4) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_on_background);
        } else if (intensity > 60 && intensity <=80 && position ==3) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_on_background);
        } else if (intensity > 40 && intensity <=60 && position ==2) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_on_background);
        } else if (intensity > 20 && intensity <=40 && position ==1) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_on_background);
        } else if (intensity <=20 && position == 0) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.
                    drawable.radiobutton_on_background);
        } else {
            // Every row outside the matching band is explicitly unchecked, so a recycled row never
            // keeps an old mark. Rows beyond position 4 always end up here.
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
