/*
 * Stores one sleep oximetry recording as a database row through xUtils annotations and reduces its
 * samples to shorter series. The parsing constructor reads a fixed little-endian header from the
 * raw record into summary fields and copies everything after the first COMMONITEM_LEN bytes into
 * o2DataBuf. getO2List cuts o2DataBuf into fixed-size O2Item records. The three getSimple methods
 * rebuild that list on each call and reduce each block of num items to one value: the lowest SpO2,
 * the mean pulse rate or the highest movement value. A second group of columns mirrors
 * SleepAnalysis, and the parsing constructor leaves it at its defaults.
 */
package com.evvelor.ncio2.mesurement;

import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * Maps the class to the table sleepData, with each annotated field stored in the column named in
 * its annotation; mId is generated by the database when a row is saved.
 */
@Table(name = "sleepData")
public class SleepData {

    @Column(name = "mId", isId = true, autoGen = true)
    private int mId;
    @Column(name = "mSN")
    private String mSN;
    @Column(name = "mFileName")
    private String mFileName;
    @Column(name = "dataBuf")
    private byte[] dataBuf;
    @Column(name = "mIsRead")
    private boolean mIsRead;
    @Column(name = "mIsUploaded")
    private boolean mIsUploaded;
    /**
     * Holds a copy of dataBuf from offset COMMONITEM_LEN onward; getO2List slices this array into
     * O2Item records.
     */
    @Column(name = "o2DataBuf")
    private byte[] o2DataBuf;
    @Column(name = "mFileVer")
    private byte mFileVer;
    @Column(name = "mDeviceMode")
    private byte mDeviceMode;
    @Column(name = "mStartTime")
    private Long mStartTime;
    @Column(name = "mSize")
    private int mSize;
    @Column(name = "mRecordingTime")
    private int mRecordingTime;
    @Column(name = "mSleepTime")
    private int mSleepTime;
    @Column(name = "mAverageSPO2")
    private byte mAverageSPO2;
    @Column(name = "mLowestSPO2")
    private byte mLowestSPO2;
    @Column(name = "m3PercentODI")
    private byte m3PercentODI;
    @Column(name = "m4PercentODI")
    private byte m4PercentODI;
    @Column(name = "mPercentOfAsleepTime")
    private byte mPercentOfAsleepTime;
    @Column(name = "mLowSPO2Time")
    private int mLowSPO2Time;
    @Column(name = "mDropTimes")
    private int mDropTimes;
    @Column(name = "mO2Score")
    private byte mO2Score;
    @Column(name = "mStepResult")
    private int mStepResult;
    @Column(name = "mAvgHr")
    private int mAvgHr;
    @Column(name = "note")
    private String note;
    @Column(name = "isAnalysis")
    private boolean isAnalysis;

    /**
     * These columns use the same names and types as the fields of SleepAnalysis; the parsing
     * constructor does not set them, so a freshly parsed record has them at zero or null.
     */
    @Column(name = "sleepTime")
    private int sleepTime;
    @Column(name = "odi2Index")
    private float odi2Index;
    @Column(name = "odi3Index")
    private float odi3Index;
    @Column(name = "odi4Index")
    private float odi4Index;
    @Column(name = "odi2Drops")
    private int odi2Drops;
    @Column(name = "odi3Drops")
    private int odi3Drops;
    @Column(name = "odi4Drops")
    private int odi4Drops;
    @Column(name = "odi2TolDuration")
    private int odi2TolDuration;
    @Column(name = "odi3TolDuration")
    private int odi3TolDuration;
    @Column(name = "odi4TolDuration")
    private int odi4TolDuration;
    @Column(name = "odi2MaxDuration")
    private int odi2MaxDuration;
    @Column(name = "odi3MaxDuration")
    private int odi3MaxDuration;
    @Column(name = "odi4MaxDuration")
    private int odi4MaxDuration;
    @Column(name = "odi2AvgDuration")
    private int odi2AvgDuration;
    @Column(name = "odi3AvgDuration")
    private int odi3AvgDuration;
    @Column(name = "odi4AvgDuration")
    private int odi4AvgDuration;

    @Column(name = "sleepStatus")
    private byte[] sleepStatus;
    @Column(name = "odi2Status")
    private byte[] odi2Status;
    @Column(name = "odi3Status")
    private byte[] odi3Status;
    @Column(name = "odi4Status")
    private byte[] odi4Status;

    /**
     * The empty constructor lets the database layer create instances when it loads rows; it leaves
     * every field at its default.
     */
    public SleepData() {
    }

    /**
     * alldata must hold at least COMMONITEM_LEN bytes, or creating o2DataBuf throws, and must
     * reach index 31, which the header reads. dataBuf keeps the caller's array itself, while
     * o2DataBuf is a fresh copy.
     */
    public SleepData(String sn, String fileName, byte[] alldata, boolean isRead) {
        mSN = sn;
        mFileName = fileName;
        dataBuf = alldata;
        o2DataBuf = new byte[dataBuf.length - MesurementConstant.COMMONITEM_LEN];
        System.arraycopy(alldata, MesurementConstant.COMMONITEM_LEN, o2DataBuf, 0, dataBuf.length - MesurementConstant.COMMONITEM_LEN);
        mIsRead = isRead;
        mFileVer = alldata[0];
        mDeviceMode = alldata[1];
        // Multi-byte header fields are little-endian: each byte is masked with 0xff to drop sign
        // extension and then shifted 8 bits per position, so the bytes 0x10 and 0x01 give 0x0110 =
        // 272.
        int year = (alldata[2] & 0xff) + ((alldata[3] & 0xff) << 8);
        int month = (alldata[4] & 0xff) - 1; // Calendar 的月份从 0 开始
        int day = (alldata[5] & 0xff);
        int hour = (alldata[6] & 0xff);
        int minute = (alldata[7] & 0xff);
        int second = (alldata[8] & 0xff);
        // The calendar uses the default time zone and is lenient, so out-of-range values roll over
        // instead of failing; for example, a month byte of 0 becomes month -1, which is December
        // of the previous year.
        Calendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
        mStartTime = calendar.getTime().getTime();
        // Four bytes combine into a signed int, so a top byte of 0x80 or more makes the value
        // negative; mStepResult is read the same way.
        mSize = (alldata[9] & 0xff) | (alldata[10] & 0xff) << 8 | (alldata[11] & 0xff) << 16 | (alldata[12] & 0xff) << 24;
        mRecordingTime = (alldata[13] & 0xff) | (alldata[14] & 0xff) << 8;
        mSleepTime = (alldata[15] & 0xff) | (alldata[16] & 0xff) << 8;
        // Single-byte fields stay signed Java bytes, so a stored 200 reads back as -56 unless the
        // caller masks it with 0xff.
        mAverageSPO2 = alldata[17];
        mLowestSPO2 = alldata[18];
        m3PercentODI = alldata[19];
        m4PercentODI = alldata[20];
        mPercentOfAsleepTime = alldata[21];
        mLowSPO2Time = (alldata[22] & 0xff) | (alldata[23] & 0xff) << 8;
        mDropTimes = alldata[24] & 0xff;
        mO2Score = alldata[25];
        mStepResult = (alldata[26] & 0xff) | (alldata[27] & 0xff) << 8 | (alldata[28] & 0xff) << 16 | (alldata[29] & 0xff) << 24;
        mAvgHr = (alldata[30] & 0xff) | (alldata[31] & 0xff) << 8;

        // note starts empty rather than null, and isAnalysis starts false.
        note = "";
        isAnalysis = false;
        SuperLogUtils.d("解析sleep data 成功");
    }

    /**
     * 获取和当前数据同一个设备的信息
     */
    public O2Device getO2Device(DbManager db) throws DbException {
        // Matches on serial number only and returns the first matching row the query yields.
        O2Device device = db.selector(O2Device.class).where("mSN", "=", mSN).findFirst();
        return device;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    /**
     * 处理ByteBuf，获取时间连续的血氧数据，并分割成list
     *
     * @return ArrayList<O2Item>
     */
    public ArrayList<O2Item> getO2List() {
        ArrayList<O2Item> o2list = new ArrayList<O2Item>();
        // Integer division drops trailing bytes that do not fill a whole O2ITEM_LEN record; each
        // record is copied into its own array before O2Item parses it.
        int num = o2DataBuf.length / MesurementConstant.O2ITEM_LEN;
        for (int i = 0; i < num; i++) {
            byte[] item = new byte[MesurementConstant.O2ITEM_LEN];
            System.arraycopy(o2DataBuf, i * MesurementConstant.O2ITEM_LEN, item, 0, item.length);
            o2list.add(new O2Item(item));
        }
        if (o2list.size() != num) {
            SuperLogUtils.d("getO2List----O2List size error!");
        }
        return o2list;
    }


    /**
     * Produces one value per block of num consecutive items: the lowest SpO2 in the block. Items
     * after the last full block are dropped, so 10 items with num 3 give 3 values and ignore the
     * tenth. Returns null when num is zero or negative.
     */
    public List<Integer> getSimpleSpO2List(int num) {


        // Each call parses the whole buffer again through getO2List, so asking for several series
        // repeats that work.
        ArrayList<O2Item> o2List = getO2List();
        if (null == o2List || num <= 0) {
            return null;
        }
        List<Integer> simpleSpO2List = new ArrayList<>();

        int simple = o2List.size() / num;
        for (int i = 0; i < simple; i++) {
            // Starting at 255 lets any real reading replace it; for example, a block of 97, 95 and
            // 96 gives 95.
            int min = 255;
            for (int j = 0; j < Math.min(num, o2List.size() - i * num); j++) {
                min = Math.min(min, o2List.get(i * num + j).getSPO2());
            }
            simpleSpO2List.add(min);
        }
        return simpleSpO2List;
    }


    /**
     * Uses the same blocking as getSimpleSpO2List, but each value is the integer mean of the pulse
     * rates in the block, and readings equal to 0xFFFF are left out.
     */
    public List<Integer> getSimplePrList(int num) {

        ArrayList<O2Item> o2List = getO2List();
        if (null == o2List || num <= 0) {
            return null;
        }
        List<Integer> simplePrList = new ArrayList<>();

        int simple = o2List.size() / num;
        for (int i = 0; i < simple; i++) {
            int sumPr = 0;
            int numPr = 0;

            for (int j = 0; j < Math.min(num, o2List.size() - i * num); j++) {
                // For example, a block of 60, 0xFFFF and 63 averages to (60 + 63) / 2 = 61, with
                // the fraction dropped.
                if (o2List.get(i * num + j).getHR() != 0XFFFF) {
                    numPr++;
                    sumPr += o2List.get(i * num + j).getHR();
                }
            }
            // A block with no usable reading yields 0xFFFF, the same marker the samples use.
            if (numPr == 0) {
                simplePrList.add(0XFFFF);
            } else {
                simplePrList.add(sumPr / numPr);
            }

        }

        return simplePrList;
    }

    /**
     * Uses the same blocking again and keeps the highest movement value in each block; starting at
     * -1 lets any non-negative reading replace it.
     */
    public List<Integer> getSimpleMovementList(int num) {
        ArrayList<O2Item> o2List = getO2List();
        if (null == o2List || num <= 0) {
            return null;
        }
        List<Integer> simpleMovementList = new ArrayList<>();
        int simple = o2List.size() / num;
        for (int i = 0; i < simple; i++) {
            int max = -1;
            for (int j = 0; j < Math.min(num, o2List.size() - i * num); j++) {
                max = Math.max(max, o2List.get(i * num + j).getMovementValue());
            }
            simpleMovementList.add(max);
        }
        return simpleMovementList;
    }


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getSN() {
        return mSN;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public byte getDeviceMode() {
        return mDeviceMode;
    }

    public Long getStartTime() {
        return mStartTime;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    public byte getAverageSPO2() {
        return mAverageSPO2;
    }

    public byte getLowestSPO2() {
        return mLowestSPO2;
    }

    public byte getM4PercentODI() {
        return m4PercentODI;
    }

    public int getLowSPO2Time() {
        return mLowSPO2Time;
    }

    public int getStepResult() {
        return mStepResult;
    }

    public byte getmO2Score() {
        return mO2Score;
    }

    /**
     * Returns the internal array itself, so a caller that changes it also changes what getO2List
     * parses later.
     */
    public byte[] getO2DataBuf() {
        return o2DataBuf;
    }

    public boolean isUploaded() {
        return mIsUploaded;
    }

    public void setUploaded(boolean mIsUploaded) {
        this.mIsUploaded = mIsUploaded;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The text includes both full byte arrays, so it grows with the recording; the analysis
     * columns and mAvgHr are left out.
     */
    @Override
    public String toString() {
        return "SleepData{" +
                "mId=" + mId +
                ", mSN='" + mSN + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", dataBuf=" + Arrays.toString(dataBuf) +
                ", mIsRead=" + mIsRead +
                ", mIsUploaded=" + mIsUploaded +
                ", mFileVer=" + mFileVer +
                ", mDeviceMode=" + mDeviceMode +
                ", mStartTime=" + mStartTime +
                ", mSize=" + mSize +
                ", mRecordingTime=" + mRecordingTime +
                ", mSleepTime=" + mSleepTime +
                ", mAverageSPO2=" + mAverageSPO2 +
                ", mLowestSPO2=" + mLowestSPO2 +
                ", m3PercentODI=" + m3PercentODI +
                ", m4PercentODI=" + m4PercentODI +
                ", mPercentOfAsleepTime=" + mPercentOfAsleepTime +
                ", mLowSPO2Time=" + mLowSPO2Time +
                ", mDropTimes=" + mDropTimes +
                ", mO2Score='" + mO2Score + '\'' +
                ", mStepResult=" + mStepResult +
                ", o2DataBuf=" + Arrays.toString(o2DataBuf) +
                ", note='" + note + '\'' +
                '}';
    }

    public boolean isAnalysis() {
        return isAnalysis;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public float getOdi2Index() {
        return odi2Index;
    }

    public float getOdi3Index() {
        return odi3Index;
    }

    public float getOdi4Index() {
        return odi4Index;
    }

    public int getOdi2Drops() {
        return odi2Drops;
    }

    public int getOdi3Drops() {
        return odi3Drops;
    }

    public int getOdi4Drops() {
        return odi4Drops;
    }

    public int getOdi2TolDuration() {
        return odi2TolDuration;
    }

    public int getOdi3TolDuration() {
        return odi3TolDuration;
    }

    public int getOdi4TolDuration() {
        return odi4TolDuration;
    }

    public int getOdi2MaxDuration() {
        return odi2MaxDuration;
    }

    public int getOdi3MaxDuration() {
        return odi3MaxDuration;
    }

    public int getOdi4MaxDuration() {
        return odi4MaxDuration;
    }

    public int getOdi2AvgDuration() {
        return odi2AvgDuration;
    }

    public int getOdi3AvgDuration() {
        return odi3AvgDuration;
    }

    public int getOdi4AvgDuration() {
        return odi4AvgDuration;
    }

    /**
     * Returns the stored array itself, which is null on a freshly parsed record.
     */
    public byte[] getSleepStatus() {
        return sleepStatus;
    }

    public byte[] getOdi2Status() {
        return odi2Status;
    }

    public byte[] getOdi3Status() {
        return odi3Status;
    }

    public byte[] getOdi4Status() {
        return odi4Status;
    }

    public int getmAvgHr() {
        return mAvgHr;
    }

}
