/*
 * Holds two results together: an asleep time value and a sleep array.
 */
package com.evvelor.ncio2.mesurement;

public class AsleepAlgOut {
    public int asleep_time;
    public int[] sleep_arr;

    public AsleepAlgOut(int asleep_time, int[] sleep_arr) {
        this.asleep_time = asleep_time;
        this.sleep_arr = sleep_arr;
    }
}
