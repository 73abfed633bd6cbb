/*
 * Pairs an SpO2 value with a slice of waveform points and exposes the points through GeneralData.
 */
package com.evvelor.ncio2.mesurement;

import com.evvelor.ncio2.element.GeneralData;

public class WaveListData implements GeneralData {

	/**
	 * Spo2值
	 */
	private byte mSpo2;

	/**
	 * 波形点的数据
	 */
	private Float[] mPieceWaveData;

	public WaveListData(byte spo2, Float[] waveDatas) {
		mSpo2 = spo2;
		mPieceWaveData = waveDatas;

	}

	public byte getSpo2() {
		return mSpo2;
	}

	public void setSpo2(byte spo2) {
		this.mSpo2 = spo2;
	}

	public Float[] getPieceWaveData() {
		return mPieceWaveData;
	}

	public void setPieceWaveData(Float[] pieceWaveData) {
		this.mPieceWaveData = pieceWaveData;
	}

	/**
	 * Returns the same array object as getPieceWaveData, not a copy.
	 */
	@Override
	public Float[] getDatas() {
		return this.mPieceWaveData;
	}

}
