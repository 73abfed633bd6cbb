/*
 * Orders sleep records by reading each file name as a number, largest first, with a null or empty
 * name counting as 0. For example, names "12", "5" and "" sort as 12, then 5, then the empty one.
 */
package com.evvelor.ncio2.tools;

import com.evvelor.ncio2.mesurement.SleepData;

import java.util.Comparator;

public class ComparatorSleepData implements Comparator<SleepData> {
    @Override
    public int compare(SleepData o1, SleepData o2) {

        double d1 = (o1.getFileName() == null || "".equals(o1.getFileName())) ? 0 : Double.parseDouble(o1.getFileName());
        double d2 = (o2.getFileName() == null || "".equals(o2.getFileName())) ? 0 : Double.parseDouble(o2.getFileName());

        // 降序
        if (d1 > d2) {
            return -1;
        } else if (d1 < d2) {
            return 1;
        } else {
            return 0;
        }
    }
}
