package com.evvelor.ncio2.element;

import java.util.Date;

/**
 * One value of a trend chart, at the date of its record.
 */
public class ChartItem {
    private float value;
    private Date date;

    public ChartItem(float value, Date date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public Date getDate() {
        return date;
    }
}
