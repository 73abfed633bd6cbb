/*
 * Decodes one real-time packet: SpO2, a pulse rate, battery and charging bytes, five reserved
 * bytes, a point count, then waveform points. Points take one byte each when the shared
 * Constant.sO2Device reports SPCP version 1.3 and two bytes otherwise, so that device object must
 * be set before parsing. A packet that is too short, or whose count does not fit, leaves mWaveData
 * null.
 */
package com.evvelor.ncio2.mesurement;

import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.utils.NumUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

/**
 * 实时波形数据
 */
public class WaveData {

	/**
	 * BYTE ： 血氧值
	 */
	private byte mSpO2Val;

	/**
	 * Word ： 脉率
	 */
	private short mHrVal;

	/**
	 * BYTE ：电池电量
	 */
	private byte mBatteryVal;

	/**
	 * BYTE : 充电状态
	 */
	private byte mChargingState;

	/**
	 * BYTE : 保留 五字节
	 */
	private byte[] mReserved;

	/**
	 * Word： 波形一包数据内有多少点
	 */
	private short mWaveLength;

	/**
	 * 波形数组，SPCP 版本 1.3 时每点一个字节，否则每点两个字节
	 */
	private Float[] mWaveData;

	public WaveData(byte[] data) {
		int curIndex = 0;
		// Twelve bytes cover the fixed part up to and including the point count.
		if (data == null || data.length < 12) {
			mWaveData = null;
			SuperLogUtils.d("wave packet too short");
			return;
		}
		mSpO2Val = data[0];
		mHrVal = (short) ((data[1] & 0xFF) | ((data[2] & 0xFF) << 8));
		mBatteryVal = data[3];
		mChargingState = data[4];

		curIndex += 5;
		mReserved = new byte[5];
		System.arraycopy(data, curIndex, mReserved, 0, mReserved.length);

		curIndex += mReserved.length;
		mWaveLength = (short) ((data[curIndex] & 0xFF)
				| ((data[curIndex + 1] & 0xFF) << 8));
		curIndex += 2;
		boolean singleBytePoints = Constant.sO2Device.getSPCPVer().equals("1.3");
		int bytesPerPoint = singleBytePoints ? 1 : 2;
		// The count must fit the bytes left: a 62-byte packet has 50 bytes after offset 12,
		// allowing at most 25 two-byte points. A count that reads negative as a short is rejected
		// too, while the fields above stay set.
		if (mWaveLength < 0 || mWaveLength > (data.length - curIndex) / bytesPerPoint) {
			mWaveData = null;
			SuperLogUtils.d("wave length out of range:--" + mWaveLength);
			return;
		}
		mWaveData = new Float[mWaveLength];
		if (singleBytePoints) {
			for (int i = 0; i < mWaveLength; i++) {
				try {
					mWaveData[i] = (float) (data[curIndex++] & 0xFF);
				} catch (ArrayIndexOutOfBoundsException e) {
					mWaveData = null;
					SuperLogUtils.d("ArrayIndexOutOfBoundsException:--"
							+ e.getMessage());
					return;
				}
			}
		} else {
			// Java evaluates arguments left to right, so bbTos gets the earlier byte first.
			for (int i = 0; i < mWaveLength; i++) {
				mWaveData[i] = (float) (NumUtils.bbTos(data[curIndex++],
						data[curIndex++]));
			}
		}
	}

	public byte getSpO2Val() {
		return mSpO2Val;
	}

	public short getHrVal() {
		return mHrVal;
	}

	public byte getBatteryVal() {
		return mBatteryVal;
	}

	public byte getChargingState() {
		return mChargingState;
	}

	public byte[] getReserved() {
		return mReserved;
	}

	public short getWaveLength() {
		return mWaveLength;
	}

	public Float[] getWaveData() {
		return mWaveData;
	}
}
