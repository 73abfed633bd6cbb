/*
 * Holds a rolling buffer of wave samples that is trimmed from the oldest end, so it does not grow
 * without bound.
 */
package com.evvelor.ncio2.element;

import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Buffer of wave samples; adding, trimming and clearing lock on the list itself.
 */
public class O2DataPool {

    private List<Float> waveDataListPit = new LinkedList<Float>();

    // 添加波形数据
    public void addDataPit(List<Float> mList) {
        synchronized (waveDataListPit) {
            // Trimming runs before the append: with 251 items, 200 are removed and 51 stay, and
            // the new batch may push the size past 250 again.
            if (waveDataListPit.size() > 250) {
                for (int i = 0; i < 200; i++) {
                    waveDataListPit.remove(0);
                }

            }
            waveDataListPit.addAll(mList);



        }
        SuperLogUtils.d("waveDataListPit--:" + mList.size());
    }

    public void removeData() {
        synchronized (waveDataListPit) {
            waveDataListPit.clear();

        }
    }

    // 丢掉数据，防止堆积
    public void removeDatapart() {
        synchronized (waveDataListPit) {
            // At 130 items desIndex is 70, which leaves the newest 60; below 125 items nothing is
            // dropped.
            int desIndex = waveDataListPit.size() - 60;
            if (waveDataListPit.size() >= 125) {
                for (int i = 0; i < desIndex; i++) {
                    waveDataListPit.remove(0);
                }
            } else {
                return;
            }
        }
    }

    public List<Float> getWaveDataListPit() {
        // Returns the live list, not a copy.
        return waveDataListPit;
    }
}
