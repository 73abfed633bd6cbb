/*
 * Unpacks a reading of at least nine bytes into SpO2, heart rate, step count, battery and charging
 * state, each exposed through a getter and a setter.
 */
package com.evvelor.ncio2.mesurement;

public class ParaInstantData {

    /**
     * Nothing checks the length here, so an array shorter than nine bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public ParaInstantData(byte[] bytes) {
        mSpO2Val = bytes[0];

        // Two-byte little-endian unsigned heart rate, so bytes 0x48 then 0x00 give 72.
        mHrVal = ((bytes[2] & 0xFF) << 8) |
                ((bytes[1]) & 0xFF);

        // Four-byte little-endian step count over bytes 3 to 6; when byte 6 is 0x80 or above the
        // int is negative, so 00 00 00 80 gives Integer.MIN_VALUE.
        mStepsVal = ((bytes[3]) & 0xFF) |
                (((bytes[4]) & 0xFF) << 8) |
                (((bytes[5]) & 0xFF) << 16) |
                (((bytes[6]) & 0xFF) << 24);

        // Battery and charging state are copied as signed raw bytes, with no scaling.
        mBatteryVal = bytes[7];

        mChargingState = bytes[8];
    }

    private byte mSpO2Val;
    private int mHrVal;
    private int mStepsVal;
    private byte mBatteryVal;
    private byte mChargingState;

    public byte getSpO2Val() {
        return mSpO2Val;
    }

    public void setSpO2Val(byte mSpO2Val) {
        this.mSpO2Val = mSpO2Val;
    }

    public int getHrVal() {
        return mHrVal;
    }

    public void setHrVal(int mHrVal) {
        this.mHrVal = mHrVal;
    }

    public int getStepsVal() {
        return mStepsVal;
    }

    public void setStepsVal(int mStepsVal) {
        this.mStepsVal = mStepsVal;
    }

    public byte getBatteryVal() {
        return mBatteryVal;
    }

    public void setBatteryVal(byte mBatteryVal) {
        this.mBatteryVal = mBatteryVal;
    }

    public byte getChargingState() {
        return mChargingState;
    }

    public void setChargingState(byte mChargingState) {
        this.mChargingState = mChargingState;
    }

    @Override
    public String toString() {
        return "ParaInstantData{" +
                "mSpO2Val=" + mSpO2Val +
                ", mHrVal=" + mHrVal +
                ", mStepsVal=" + mStepsVal +
                ", mBatteryVal=" + mBatteryVal +
                ", mChargingState=" + mChargingState +
                '}';
    }
}
