/*
 * Decodes one five-byte oxygen record into SpO2, heart rate, movement and step increment fields.
 */
package com.evvelor.ncio2.mesurement;

import com.evvelor.ncio2.utils.SuperLogUtils;

import java.io.Serializable;

public class O2Item implements Serializable {

    private static final long serialVersionUID = 7589723040177818699L;

    public O2Item(byte[] bytes) {
        // An array of any other length is only logged, and every field stays at zero instead of
        // the constructor failing.
        if (bytes.length != MesurementConstant.O2ITEM_LEN) {
            SuperLogUtils.d("O2ItemLength error!");
            return;
        }
        // SpO2, movement and step increment stay signed bytes, so a raw 200 reads back as -56.
        mSPO2 = bytes[0];
        // Heart rate is little-endian over bytes 1 and 2, each masked to unsigned, so 0x2C then
        // 0x01 gives 0x012C, which is 300.
        mHR = (((bytes[2]) & 0xFF) << 8) |
                ((bytes[1]) & 0xFF);

        mMovementValue = bytes[3];
        mStepIncrement = bytes[4];
    }

    public byte getSPO2() {
        return mSPO2;
    }

    public void setSPO2(byte mSPO2) {
        this.mSPO2 = mSPO2;
    }

    public int getHR() {
        return mHR;
    }

    public void setHR(int mHR) {
        this.mHR = mHR;
    }

    public byte getMovementValue() {
        return mMovementValue;
    }

    public void setMovementValue(byte mMovementValue) {
        this.mMovementValue = mMovementValue;
    }

    public byte getStepIncrement() {
        return mStepIncrement;
    }

    public void setStepIncrement(byte mStepIncrement) {
        this.mStepIncrement = mStepIncrement;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    private byte mSPO2;
    private int mHR;
    private byte mMovementValue;
    private byte mStepIncrement;

}
