/*
 * Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), which no registry serves: small
 * working pickers on Android's NumberPicker that show the data, take the position or date set in
 * code, and report what the user picks to the listener.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Year, month and day pickers, each followed by its label.
 */
public class WheelDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final TextView mYearText;
    private final TextView mMonthText;
    private final TextView mDayText;
    private OnDateSelectedListener mListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        mYear = picker(now.get(Calendar.YEAR) - 100, now.get(Calendar.YEAR) + 100, now.get(Calendar.YEAR));
        mYearText = label();
        mMonth = picker(1, 12, now.get(Calendar.MONTH) + 1);
        mMonthText = label();
        mDay = picker(1, 31, now.get(Calendar.DAY_OF_MONTH));
        mDayText = label();
        fitDays();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        addView(picker);
        return picker;
    }

    private TextView label() {
        TextView text = new TextView(getContext());
        addView(text);
        return text;
    }

    private void fitDays() {
        int days = new GregorianCalendar(mYear.getValue(), mMonth.getValue() - 1, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setMaxValue(days);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        fitDays();
        if (mListener != null) {
            mListener.onDateSelected(this, new GregorianCalendar(mYear.getValue(),
                    mMonth.getValue() - 1, mDay.getValue()).getTime());
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    /**
     * The platform picker has no atmospheric or curved look.
     */
    public void setAtmospheric(boolean atmospheric) {
    }

    /**
     * The flag is ignored in this stub, unlike the library's WheelDatePicker, which draws its rows
     * bent around a wheel when it is set to true.
     */
    public void setCurved(boolean curved) {
    }

    public void setSelectedItemTextColor(int color) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay}) {
            picker.setTextColor(color);
        }
    }

    public void setItemTextSize(int size) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay}) {
            picker.setTextSize(size);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    public TextView getTextViewYear() {
        return mYearText;
    }

    public TextView getTextViewMonth() {
        return mMonthText;
    }

    public TextView getTextViewDay() {
        return mDayText;
    }

    public void setYearStart(int year) {
        mYear.setMinValue(year);
        fitDays();
    }

    public void setYearEnd(int year) {
        mYear.setMaxValue(year);
        fitDays();
    }

    public void setYearAndMonth(int year, int month) {
        mYear.setValue(year);
        mMonth.setValue(month);
        fitDays();
    }

    public void setSelectedDay(int day) {
        mDay.setValue(day);
    }
}
