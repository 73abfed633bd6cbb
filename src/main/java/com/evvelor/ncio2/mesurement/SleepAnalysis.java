/*
 * Holds one set of oxygen desaturation results at three levels labelled 2%, 3% and 4%. Each level
 * has an index, a drop count, and total, longest and mean durations, plus a per-level status byte
 * array; a separate array holds sleep status. The constructor copies every argument into a public
 * field unchanged, and toString lays the numbers out as a small text table. Nothing here computes
 * or checks the values.
 */
package com.evvelor.ncio2.mesurement;

public class SleepAnalysis {
    public int sleepTime;
    public float odi2Index;
    public float odi3Index;
    public float odi4Index;
    public int odi2Drops;
    public int odi3Drops;
    public int odi4Drops;
    public int odi2TolDuration;
    public int odi3TolDuration;
    public int odi4TolDuration;
    public int odi2MaxDuration;
    public int odi3MaxDuration;
    public int odi4MaxDuration;
    public int odi2AvgDuration;
    public int odi3AvgDuration;
    public int odi4AvgDuration;
    public byte[] sleepStatus;
    public byte[] odi2Status;
    public byte[] odi3Status;
    public byte[] odi4Status;

    public SleepAnalysis(int sleepTime, float odi2Index, float odi3Index, float odi4Index,
                         int odi2Drops, int odi3Drops, int odi4Drops,
                         int odi2TolDuration, int odi3TolDuration, int odi4TolDuration,
                         int odi2MaxDuration, int odi3MaxDuration, int odi4MaxDuration,
                         int odi2AvgDuration, int odi3AvgDuration, int odi4AvgDuration,
                         byte[] sleepStatus, byte[] odi2Status, byte[] odi3Status, byte[] odi4Status) {
        this.sleepTime = sleepTime;
        this.odi2Index = odi2Index;
        this.odi3Index = odi3Index;
        this.odi4Index = odi4Index;
        this.odi2Drops = odi2Drops;
        this.odi3Drops = odi3Drops;
        this.odi4Drops = odi4Drops;
        this.odi2TolDuration = odi2TolDuration;
        this.odi3TolDuration = odi3TolDuration;
        this.odi4TolDuration = odi4TolDuration;
        this.odi2MaxDuration = odi2MaxDuration;
        this.odi3MaxDuration = odi3MaxDuration;
        this.odi4MaxDuration = odi4MaxDuration;
        this.odi2AvgDuration = odi2AvgDuration;
        this.odi3AvgDuration = odi3AvgDuration;
        this.odi4AvgDuration = odi4AvgDuration;
        // The arrays are stored as the caller's references rather than copies, so a caller that
        // reuses its buffers also changes this object.
        this.sleepStatus = sleepStatus;
        this.odi2Status = odi2Status;
        this.odi3Status = odi3Status;
        this.odi4Status = odi4Status;
    }

    @Override
    public String toString() {
        // The header gives the column order used by each ODI row below: index, drop count, total
        // duration, longest duration and mean duration, separated by " ~ ".
        String sum = "ODI / Drop times / total duration / max duration / avg duration \n";
        // Any field equal to zero prints as "--", so a real zero and a value never filled in look
        // the same; for example odi2Index 0.0f prints "--" while 3.5f prints "3.5".
        sum += "Sleep time: " + (sleepTime == 0 ? "--" : sleepTime) + "\n";
        sum += "2% ODI: " + (odi2Index == 0 ? "--" : odi2Index) + " ~ " + (odi2Drops == 0 ? "--" : odi2Drops)
                + " ~ " + (odi2TolDuration == 0 ? "--" : odi2TolDuration)
                + " ~ " + (odi2MaxDuration == 0 ? "--" : odi2MaxDuration)
                + " ~ " + (odi2AvgDuration == 0 ? "--" : odi2AvgDuration) + "\n";
        sum += "3% ODI: " + (odi3Index == 0 ? "--" : odi3Index) + " ~ " + (odi3Drops == 0 ? "--" : odi3Drops)
                + " ~ " + (odi3TolDuration == 0 ? "--" : odi3TolDuration)
                + " ~ " + (odi3MaxDuration == 0 ? "--" : odi3MaxDuration)
                + " ~ " + (odi3AvgDuration == 0 ? "--" : odi3AvgDuration) + "\n";
        sum += "4% ODI: " + (odi4Index == 0 ? "--" : odi4Index) + " ~ " + (odi4Drops == 0 ? "--" : odi4Drops)
                + " ~ " + (odi4TolDuration == 0 ? "--" : odi4TolDuration)
                + " ~ " + (odi4MaxDuration == 0 ? "--" : odi4MaxDuration)
                + " ~ " + (odi4AvgDuration == 0 ? "--" : odi4AvgDuration) + "\n";
        // Each of the four data lines ends with a newline, so the result has five lines including
        // the header.
        return sum;
    }
}
