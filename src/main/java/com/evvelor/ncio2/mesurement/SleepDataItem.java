/*
 * Decodes one stored sleep recording from a byte array into header values and a list of O2Item
 * points, then offers reduced series for charts. The constructor fills every field the getters
 * read from the header, builds O2List and keeps the raw array, but only when the length check
 * passes. The three getSimple methods share one grouping scheme over O2List: the points are cut
 * into full groups of stepResult, and each group gives one value, its minimum, its average or its
 * maximum.
 */
package com.evvelor.ncio2.mesurement;

import com.xtremeprog.sdk.ble.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 睡眠数据
 */
public class SleepDataItem implements Serializable {

  private static final long serialVersionUID = 7489723040177818688L;

  /**
   * 文件版本号
   */
  private byte mFileVer;
  /**
   * 设备模式
   */
  private byte mDeviceMode;
  /**
   * Epoch milliseconds of the record start, built from header offsets 2 to 8 in the default time
   * zone; stays null when the constructor rejects the length.
   */
  private Long mStartTime;
  /**
   * Four bytes from header offsets 9 to 12, low byte first.
   */
  private int mSize;
  /**
   * Read from offsets 13 and 14, low byte first, so it ranges from 0 to 65535; mSleepTime below
   * comes from offsets 15 and 16 the same way.
   */
  private int mRecordingTime;
  private int mSleepTime;
  /**
   * Kept as the signed bytes at header offsets 17 and 18.
   */
  private byte mAverageSPO2;
  private byte mLowestSPO2;

  private int m3PercentODI;
  private int m4PercentODI;

  /**
   * 3%的总时长
   */
  private int m3OdiTolDuration;

  /**
   *4%的总时长
   */
  private int m4OdiTolDuration;
  /**
   * 3%的最大时长
   */
  private int m3OdiMaxDuration;
  /**
   * 4%的最大时长
   */
  private int m4OdiMaxDuration;
  /**
   * 3%的平均时长
   */
  private int m3OdiAvgDuration;
  /**
   * 4%的平均时长
   */
  private int m4OdiAvgDuration;
  /**
   * Taken from header offsets 21, 22 to 23 and 24; getPercentOfAsleepTime and getLowSPO2Time
   * expose the first two under those names.
   */
  private byte mDropPercent;
  private int mDropDuration;
  private int mDropTimes;
  private byte mO2Score;
  /**
   * Four bytes from offsets 26 to 29, low byte first; it is only stored, and the getSimple methods
   * take their own step argument instead.
   */
  private int mStepResult;
  /**
   * 五个 byte 表示 一个点， 总共（长度- 头部 40byte）/ 5 个点数据
   */
  private ArrayList<O2Item> O2List;

  /**
   * Held by reference, not copied, so later changes the caller makes to the array show through
   * getBuf.
   */
  private byte[] buf; // 原始数据



  private int m2OdiTolDuration;

  private int m2OdiMaxDuration;

  private int m2OdiAvgDuration;


  private int m2PercentODI;


  private int mMeanPr;

  private int m2DropTimes;

  private int m3DropTimes;


  private int m4DropTimes;

  /**
   * Parses a sleep record: a fixed header, then one 5-byte point after another from the header's
   * end. Multi-byte fields are low byte first. A length is accepted only if it holds a 40-byte or a
   * 1208-byte header and the bytes after it split evenly into 5-byte points.
   */
  public SleepDataItem(byte[] buf) {
    int sleepLength = buf.length;
    // The short header is tried first: if the bytes after COMMONITEM_LEN split into whole points
    // it is used, otherwise COMMONITEM_LEN_NEW is assumed and must pass the check below. A length
    // that fits both is read as the short form.
    int header = (sleepLength - MesurementConstant.COMMONITEM_LEN) % MesurementConstant.O2ITEM_LEN == 0
        ? MesurementConstant.COMMONITEM_LEN : MesurementConstant.COMMONITEM_LEN_NEW;
    // On rejection every field keeps its default, so mStartTime, O2List and buf stay null and the
    // getSimple methods return null; input shorter than the header is caught by the first test.
    if (sleepLength < header || (sleepLength - header) % MesurementConstant.O2ITEM_LEN != 0) {
      LogUtils.d("SleepDataItem length error!");
      return;
    }
    // The summary fields sit at offsets 0 to 29 whichever header length was chosen; the rest of a
    // longer header is skipped by starting the points at header.
    this.mFileVer = buf[0];
    this.mDeviceMode = buf[1];

    // Each byte is masked with 0xFF so that, for example, 0xE8 counts as 232 rather than -24
    // before it is shifted into place.
    int year = (buf[2] & 0xFF) + ((buf[3] & 0xFF) << 8);
    int month = (buf[4] & 0xFF) - 1; // Calendar.JANUARY value is 0
    int day = (buf[5] & 0xFF);
    int hour = (buf[6] & 0xFF);
    int min = (buf[7] & 0xFF);
    int second = (buf[8] & 0xFF);

    // GregorianCalendar is lenient by default, so an out-of-range day or hour rolls into the next
    // month or day instead of throwing.
    Calendar calendar = new GregorianCalendar(year, month, day, hour, min, second);
    mStartTime = calendar.getTime().getTime();

    // Example: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710, which is 10000.
    mSize = (buf[9] & 0xFF) | ((buf[10] & 0xFF) << 8) | ((buf[11] & 0xFF) << 16) | ((buf[12] & 0xFF) << 24);

    mRecordingTime = (buf[13] & 0xFF) | ((buf[14] & 0xFF) << 8);

    mSleepTime = (buf[15] & 0xFF) | ((buf[16] & 0xFF) << 8);

    this.mAverageSPO2 = buf[17];

    this.mLowestSPO2 = buf[18];

    this.m3PercentODI = buf[19];
    this.m4PercentODI = buf[20];
    this.mDropPercent = buf[21];

    this.mDropDuration = (buf[22] & 0xFF) | ((buf[23] & 0xFF) << 8);

    this.mDropTimes = buf[24];

    this.mO2Score = buf[25];

    mStepResult = (buf[26] & 0xFF) | ((buf[27] & 0xFF) << 8) | ((buf[28] & 0xFF) << 16)
        | ((buf[29] & 0xFF) << 24);

    O2List = new ArrayList<O2Item>();
    // Example: 540 bytes give (540 - 40) / 5 = 100 points.
    int o2Size = (sleepLength - header) / MesurementConstant.O2ITEM_LEN;
    // Point i starts at header + O2ITEM_LEN * i and is copied into a fresh array before O2Item
    // parses it, so each O2Item gets only its own bytes.
    for (int i = 0; i < o2Size; i++) {
      byte[] o2Buf = new byte[MesurementConstant.O2ITEM_LEN];
      System.arraycopy(buf, header + MesurementConstant.O2ITEM_LEN * i, o2Buf, 0, MesurementConstant.O2ITEM_LEN);
      O2Item o2Item = new O2Item(o2Buf);
      O2List.add(o2Item);
    }

    if (O2List.size() != o2Size) {
      LogUtils.d("O2List size error!" + O2List.size() + "---------" + o2Size);
    }

    // Assigned last, so only a record that passed the length check keeps its raw bytes.
    this.buf = buf;
  }

  public byte getFileVer() {
    return mFileVer;
  }

  public void setFileVer(byte fileVer) {
    this.mFileVer = fileVer;
  }

  public byte getDeviceMode() {
    return mDeviceMode;
  }

  public void setDeviceMode(byte deviceMode) {
    this.mDeviceMode = deviceMode;
  }

  public Long getStartTime() {
    return mStartTime;
  }

  public void setStartTime(Long startTime) {
    this.mStartTime = startTime;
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

  public void setRecordingTime(int recordingTime) {
    this.mRecordingTime = recordingTime;
  }

  public int getSleepTime() {
    return mSleepTime;
  }

  public void setSleepTime(int sleepTime) {
    this.mSleepTime = sleepTime;
  }

  public byte getAverageSPO2() {
    return mAverageSPO2;
  }

  public void setAverageSPO2(byte averageSPO2) {
    this.mAverageSPO2 = averageSPO2;
  }

  public byte getLowestSPO2() {
    return mLowestSPO2;
  }

  public void setLowestSPO2(byte lowestSPO2) {
    this.mLowestSPO2 = lowestSPO2;
  }

  public int getM3PercentODI() {
    return m3PercentODI;
  }

  public void setM3PercentODI(byte m3PercentODI) {
    this.m3PercentODI = m3PercentODI;
  }

  public int getM4PercentODI() {
    return m4PercentODI;
  }

  public void setM4PercentODI(byte m4PercentODI) {
    this.m4PercentODI = m4PercentODI;
  }

  public byte getPercentOfAsleepTime() {
    return mDropPercent;
  }

  public void setPercentOfAsleepTime(byte percentOfAsleepTime) {
    this.mDropPercent = percentOfAsleepTime;
  }

  public int getLowSPO2Time() {
    return mDropDuration;
  }

  public void setLowSPO2Time(int lowSPO2Time) {
    this.mDropDuration = lowSPO2Time;
  }

  public int getDropTimes() {
    return mDropTimes;
  }

  public void setDropTimes(byte dropTimes) {
    this.mDropTimes = dropTimes;
  }

  public byte getO2Score() {
    return mO2Score;
  }

  public void setO2Score(byte o2Score) {
    this.mO2Score = o2Score;
  }

  public int getStepResult() {
    return mStepResult;
  }

  public void setStepResult(int stepResult) {
    this.mStepResult = stepResult;
  }

  public ArrayList<O2Item> getO2List() {
    return O2List;
  }

  /**
   * 对外提供 血氧波形的简化接口
   *
   * @param stepResult 将血氧列表 stepResult 个归一化为一个（取最小值）
   */
  public List<Integer> getSimpleSpO2List(int stepResult) {
    // A null O2List, from a rejected record or from setO2List(null), or a step below 1 gives null
    // rather than an empty list.
    if (O2List == null || stepResult <= 0) {
      return null;
    }
    List<Integer> spO2List = new ArrayList<Integer>();
    int spO2temp = 0xFF;

    // Integer division drops a trailing partial group: 100 points with a step of 30 give 3 values
    // built from the first 90 points.
    int count = O2List.size() / stepResult;
    for (int i = 0; i < count; i++) {
      // Each group restarts at 0xFF, so the lowest getSPO2 value in the group wins; for example
      // 97, 95 and 96 give 95.
      spO2temp = 0xFF;
      for (int j = 0; j < Math.min(stepResult, O2List.size() - stepResult * i); j++) {
        spO2temp = Math.min(spO2temp, O2List.get(i * stepResult + j).getSPO2());
      }
      spO2List.add(spO2temp);
    }
    return spO2List;
  }

  /**
   * 对外提供 脉率波形的简化接口
   *
   * @param stepResult 将脉率列表 stepResult 个归一化为一个（取有效值的平均值）
   */
  public List<Integer> getSimplePrList(int stepResult) {
    if (O2List == null || stepResult <= 0) {
      return null;
    }
    List<Integer> prList = new ArrayList<Integer>();
    int prTemp = 0;

    int count = O2List.size() / stepResult;
    for (int i = 0; i < count; i++) {
      prTemp = 0;
      int num = 0;
      for (int j = 0; j < Math.min(stepResult, O2List.size() - stepResult * i); j++) {
        // 0xFFFF marks a point with no valid rate; it is skipped and is not counted in the
        // divisor.
        if (O2List.get(i * stepResult + j).getHR() != 0xFFFF) {
          num++;
          prTemp += O2List.get(i * stepResult + j).getHR();
        }
      }
      // A group with no valid point reports 0xFFFF itself; otherwise the integer average
      // truncates, so 60, 61 and one invalid point give 121 / 2 = 60.
      if (num == 0) {
        prList.add(0xFFFF);
      } else {
        prList.add(prTemp / num);
      }
    }
    return prList;
  }

  /**
   * 对外提供 体动波形的简化接口
   *
   * @param stepResult 将体动值列表 stepResult 个归一化为一个（取最大值）
   */
  public List<Integer> getSimpleMovementList(int stepResult) {
    if (O2List == null || stepResult <= 0) {
      return null;
    }
    List<Integer> MovementList = new ArrayList<Integer>();
    // 0xFFFFFFFF is -1 as an int, so the start value gives way to any movement value of -1 or
    // more; for example a group of 0, 3 and 2 gives 3.
    int maxMovementtemp = 0xFFFFFFFF;

    int count = O2List.size() / stepResult;
    for (int i = 0; i < count; i++) {
      maxMovementtemp = 0xFFFFFFFF;
      for (int j = 0; j < Math.min(stepResult, O2List.size() - stepResult * i); j++) {
        maxMovementtemp = Math.max(maxMovementtemp, O2List.get(i * stepResult + j).getMovementValue());
      }
      MovementList.add(maxMovementtemp);
    }
    return MovementList;
  }

  /**
   * Replaces the list the getSimple methods read; buf and the header fields are left as they were,
   * so they can stop matching it.
   */
  public void setO2List(ArrayList<O2Item> o2List) {
    this.O2List = o2List;
  }

  public int getM2PercentODI() {
    return m2PercentODI;
  }

  public int getM2OdiTolDuration() {
    return m2OdiTolDuration;
  }

  public int getM3OdiTolDuration() {
    return m3OdiTolDuration;
  }

  public int getM4OdiTolDuration() {
    return m4OdiTolDuration;
  }

  public int getM2OdiMaxDuration() {
    return m2OdiMaxDuration;
  }

  public int getM3OdiMaxDuration() {
    return m3OdiMaxDuration;
  }

  public int getM4OdiMaxDuration() {
    return m4OdiMaxDuration;
  }

  public int getM2OdiAvgDuration() {
    return m2OdiAvgDuration;
  }

  public int getM3OdiAvgDuration() {
    return m3OdiAvgDuration;
  }

  public int getM4OdiAvgDuration() {
    return m4OdiAvgDuration;
  }

  public byte[] getBuf() {
    return buf;
  }

  public int getmMeanPr() {
    return mMeanPr;
  }

  public int getM2DropTimes() {
    return m2DropTimes;
  }

  public int getM3DropTimes() {
    return m3DropTimes;
  }

  public int getM4DropTimes() {
    return m4DropTimes;
  }

  public static long getSerialVersionUID() {
    return serialVersionUID;
  }
}
