/*
 * Binds a list of SleepData records to list view rows, one row per record in list order. getView
 * inflates the list_o2_data layout only when no recycled row is passed in. It keeps the row's
 * seven views in a ViewHolder stored as the row's tag. It then fills the date, the time range, the
 * mode icon, two labels and two values from the record at that position. Unread records are drawn
 * in bold black and read ones in a plain, non-bold color.
 */
package com.evvelor.ncio2.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.Date;
import java.util.List;

public class O2DataAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up the next
     * time the list view asks for counts or rows.
     */
    private List<SleepData> sleepDataList;
    private Context context;

    public O2DataAdapter(Context context, List<SleepData> beans) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sleepDataList = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sleepDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return sleepDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the ID, so an ID stays tied to a record only while the list order
        // stays the same.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;

        // A null convertView means no row can be recycled, so the layout is inflated and its views
        // are looked up once. A recycled row brings its holder back through the tag set below.
        if (convertView == null) {
            SuperLogUtils.println("convertView=null");
            convertView = mInflater.inflate(R.layout.list_o2_data, null);
            holder = new ViewHolder();
            /**得到各个控件的对象*/
            holder.mO2IvMode = (ImageView) convertView
                    .findViewById(R.id.o2_iv_mode);
            holder.mO2TvDate = (TextView) convertView
                    .findViewById(R.id.o2_tv_date);
            holder.mO2TvTime = (TextView) convertView
                    .findViewById(R.id.o2_tv_time);
            holder.mO2TvFirstElement = (TextView) convertView
                    .findViewById(R.id.o2_tv_first_element);
            holder.mO2TvSecondElement = (TextView) convertView
                    .findViewById(R.id.o2_tv_second_element);
            holder.mO2TvFirstValue = (TextView) convertView
                    .findViewById(R.id.o2_tv_first_value);
            holder.mO2TvSecondValue = (TextView) convertView
                    .findViewById(R.id.o2_tv_second_value);
            convertView.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        SleepData bean = sleepDataList.get(position);
        boolean isRead = bean.isRead();
        byte mode = bean.getDeviceMode();
        Date start = new Date(bean.getStartTime());
        // The end is the start plus the recording time times 1000, taken as milliseconds for Date.
        // For example, a start of 1,000,000 ms and a recording time of 30 give an end of 1,030,000
        // ms.
        Date end = new Date(bean.getStartTime() + (long) (bean.getRecordingTime() * 1000));

        String dataDate = StringUtils.makeDataDateString(start);
        String dataTime = StringUtils.makeTimeString(start,end);

        holder.mO2TvDate.setText(dataDate);
        holder.mO2TvTime.setText(dataTime);


        // Mode 0 shows the ODI3 index and drop count, and mode 1 shows average heart rate and
        // average SpO2. Any other mode sets none of the icon, label or value views.
        if (mode == 0) {
            holder.mO2IvMode.setBackgroundResource(R.drawable.sleep);
            holder.mO2TvFirstElement.setText(R.string.o2_score);
            holder.mO2TvSecondElement.setText(R.string.new_drops);
            // Formats with one decimal place in the default locale, so an index of 4.26 shows as
            // 4.3.
            holder.mO2TvFirstValue.setText(String.format("%.1f", bean.getOdi3Index()));
            holder.mO2TvSecondValue.setText(String.valueOf(bean.getOdi3Drops()));

        } else if (mode == 1) {
            holder.mO2IvMode.setBackgroundResource(R.drawable.fitness);
            holder.mO2TvFirstElement.setText(R.string.hr);
            holder.mO2TvSecondElement.setText(R.string.spo2);
            // An average heart rate of 0xffff, or an average SpO2 of -1, is shown as "--" instead
            // of the number.
            holder.mO2TvFirstValue.setText(bean.getmAvgHr() == 0xffff ? "--" : String.valueOf(bean.getmAvgHr()));
            holder.mO2TvSecondValue.setText(bean.getAverageSPO2() == -1 ? "--" : String.valueOf(bean.getAverageSPO2()));
        }

        // Both branches set bold and color on all six text views, because a recycled row still
        // carries the styling of the record it showed before.
        if (!isRead) {
            holder.mO2TvFirstElement.getPaint().setFakeBoldText(true);
            holder.mO2TvFirstElement.setTextColor(Color.BLACK);


            holder.mO2TvSecondElement.getPaint().setFakeBoldText(true);
            holder.mO2TvSecondElement.setTextColor(Color.BLACK);

            holder.mO2TvFirstValue.getPaint().setFakeBoldText(true);
            holder.mO2TvFirstValue.setTextColor(Color.BLACK);

            holder.mO2TvSecondValue.getPaint().setFakeBoldText(true);
            holder.mO2TvSecondValue.setTextColor(Color.BLACK);

            holder.mO2TvDate.getPaint().setFakeBoldText(true);
            holder.mO2TvDate.setTextColor(Color.BLACK);

            holder.mO2TvTime.getPaint().setFakeBoldText(true);
            holder.mO2TvTime.setTextColor(Color.BLACK);
        } else {
            holder.mO2TvFirstElement.getPaint().setFakeBoldText(false);
            holder.mO2TvFirstElement.setTextColor(Color.parseColor("#545353"));


            holder.mO2TvSecondElement.getPaint().setFakeBoldText(false);
            holder.mO2TvSecondElement.setTextColor(Color.parseColor("#545353"));

            holder.mO2TvFirstValue.getPaint().setFakeBoldText(false);
            holder.mO2TvFirstValue.setTextColor(Color.parseColor("#545353"));

            holder.mO2TvSecondValue.getPaint().setFakeBoldText(false);
            holder.mO2TvSecondValue.setTextColor(Color.parseColor("#545353"));

            holder.mO2TvDate.getPaint().setFakeBoldText(false);
            holder.mO2TvDate.setTextColor(Color.parseColor("#545353"));

            holder.mO2TvTime.getPaint().setFakeBoldText(false);
            holder.mO2TvTime.setTextColor(Color.parseColor("#545353"));
        }


        return convertView;
    }

    /**
     * 存放控件
     */
    public static class ViewHolder {
        ImageView mO2IvMode;
        TextView mO2TvDate;
        TextView mO2TvTime;
        TextView mO2TvFirstElement;
        TextView mO2TvSecondElement;
        TextView mO2TvFirstValue;
        TextView mO2TvSecondValue;
    }
}
