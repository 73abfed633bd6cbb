/*
 * Lists the entries of Constant.threshold as single-choice rows and marks the one that matches the
 * device's current oximetry threshold. Each getView call reuses a recycled row when one is given
 * and sets the row's text from the array at that position. It then reads the threshold from
 * Constant.sO2Device and checks the row only when the position pairs with that threshold. The
 * device value is read on every call, so redrawing the list moves the mark after the threshold
 * changes. Constant.sO2Device must be set before the list is drawn.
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

public class ThresholdListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    public ThresholdListAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count follows the length of the shared Constant.threshold array, and getItem
        // indexes the same array.
        return Constant.threshold.length;
    }

    @Override
    public Object getItem(int position) {
        return Constant.threshold[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The CheckedTextView is looked up only when no row is recycled; otherwise the holder
        // comes back from the row's tag.
        if (convertView == null) {
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.threshold_item, null);

            holder = new ViewHolder();
            holder.mCheckedTextView = (CheckedTextView) convertView.findViewById(
                    R.id.ctv_threshold);
            convertView.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }


        holder.mCheckedTextView.setText(Constant.threshold[position]);

        // Read afresh for each row, so every row compares against the device's current value,
        // turned into an int by Integer.valueOf.
        int threshold = Integer.valueOf(Constant.sO2Device.getCurOxiThr());

        // Only a threshold N paired with position N minus 80, for N from 80 to 95, checks a row.
        // For example, a threshold of 88 checks position 8 alone, and any threshold outside 80 to
        // 95 leaves every row unchecked.
        if (threshold == 80&&position==0) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 81&&position==1) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 82&&position==2) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 83&&position==3) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 84&&position==4) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 85&&position==5) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 86&&position==6) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 87&&position==7) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 88&&position==8) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 89&&position==9) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 90&&position==10) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 91&&position==11) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 92&&position==12) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 93&&position==13) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 94&&position==14) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else if (threshold == 95&&position==15) {
            holder.mCheckedTextView.setChecked(true);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_on_background);
        } else {
            // Unchecked rows are reset explicitly, since a recycled view may still show the check
            // mark from its earlier position.
            holder.mCheckedTextView.setChecked(false);
            holder.mCheckedTextView.setCheckMarkDrawable(android.R.drawable.radiobutton_off_background);
        }
        return convertView;
    }

    /**
     * 存放控件
     */
    private static class ViewHolder {
        CheckedTextView mCheckedTextView;
    }

}
