package com.evvelor.ncio2.widget;

import android.widget.RelativeLayout;

import com.evvelor.ncio2.element.GeneralData;

import java.util.List;

/**
 * A live monitor: a wave view in its parent layout, with the values refreshed from the waves.
 */
public abstract class MonitorComponent<T extends GeneralData> {

    protected final RelativeLayout mParentRel;
    protected final RTWaveView mWaveView;
    protected final List<Float> mRRWaves;
    protected final CompParameters mCompParameters;

    public MonitorComponent(RelativeLayout parentRel, RTWaveView waveView, List<Float> rRWaves,
                            CompParameters compParameters) {
        mParentRel = parentRel;
        mWaveView = waveView;
        mRRWaves = rRWaves;
        mCompParameters = compParameters;
    }

    protected abstract void refreshVals(List<Float> arrList);
}
