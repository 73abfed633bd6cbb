/*
 * Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), which no registry serves: small
 * working pickers on Android's NumberPicker that show the data, take the position or date set in
 * code, and report what the user picks to the listener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> mData = new ArrayList<>();

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public void setData(List<?> data) {
        mData = data;
        String[] shown = new String[data.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, shown.length - 1));
        setDisplayedValues(shown.length == 0 ? null : shown);
    }

    /**
     * The picker shows as many rows as the platform's does.
     */
    public void setVisibleItemCount(int count) {
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(WheelPicker.this, mData.get(newVal), newVal);
            }
        });
    }
}
