/*
 * Models one device's status, read from a JSON object and stored through xUtils' DbManager in the
 * o2device table, keyed by serial number. The JSON constructor copies each string field, splits
 * the comma-separated file list into a list and an array, and keeps the raw list as bytes.
 * decodeO2Device wraps that constructor and returns null on empty or malformed input, and
 * getSleepData fetches the SleepData rows that share this serial. decodeFileList applies the same
 * splitting to any list string.
 */
package com.evvelor.ncio2.mesurement;

import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * mSN is the id column and also has a unique index, so no two rows can share a serial.
 */
@Table(name = "o2device",
        onCreated = "CREATE UNIQUE INDEX index_name ON o2device(mSN)")
public class O2Device {


    /**
     * With no arguments every field is left unset except mSPCPVer, and the database layer can
     * create instances this way when it reads rows.
     */
    public O2Device() {

    }

    /**
     * Every key read with getString is mandatory, and a missing one throws JSONException out of
     * the constructor, which decodeO2Device turns into a null result.
     */
    public O2Device(JSONObject jsonObject, String name) throws JSONException {
        mRegion = jsonObject.getString("Region");
        mModel = jsonObject.getString("Model");
        mHardwareVer = jsonObject.getString("HardwareVer");
        mSoftwareVer = jsonObject.getString("SoftwareVer");
        mBootloaderVer = jsonObject.getString("BootloaderVer");
        mCurPedtar = jsonObject.getString("CurPedtar");
        mSN = jsonObject.getString("SN");
        mCurTIME = jsonObject.getString("CurTIME");
        mCurBAT = jsonObject.getString("CurBAT");
        mCurBatState = jsonObject.getString("CurBatState");
        mCurOxiThr = jsonObject.getString("CurOxiThr");
        mCurMotor = jsonObject.getString("CurMotor");
        mCurMode = jsonObject.getString("CurMode");
        mFileList = jsonObject.getString("FileList");
        // SPCPVer alone is optional: when it is absent the error is only logged and the field
        // keeps its initial value.
        try {
            mSPCPVer = jsonObject.getString("SPCPVer");
        } catch (Exception e) {
            SuperLogUtils.d("数据解析SPCPVer时异常" + e.getMessage());
        }
        // A name is added only when a comma follows it, so "a,b," gives [a, b], "a,b" gives [a],
        // an empty list gives no files and ",," gives two empty names.
        char[] chars = mFileList.toCharArray();
        mFileName = new StringBuffer();
        mFiles = new ArrayList<String>();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ',') {
                mFiles.add(mFileName.toString());
                // Clearing the buffer starts the next name empty; after the loop the buffer field
                // still holds any text after the last comma.
                mFileName.setLength(0);
            } else {
                mFileName.append(chars[i]);
            }
        }
        // mDeviceFiles mirrors mFiles in the same order, and both are filled only here.
        mDeviceFiles = new String[mFiles.size()];
        for (int i = 0; i < mFiles.size(); i++) {
            mDeviceFiles[i] = mFiles.get(i);
        }
        // getBytes uses the platform default charset, which on Android is UTF-8.
        myFiles = mFileList.getBytes();
        mDeviceName = name;
    }

    /**
     * Matches on this object's mSN, so the serial must be set, and any DbException from the query
     * reaches the caller.
     */
    public List<SleepData> getSleepData(DbManager dbManager) throws DbException {
        return dbManager.selector(SleepData.class).where("mSN", "=", mSN).findAll();
    }

    public static O2Device decodeO2Device(String jsonObject, String deviceName) {
        O2Device o2device = null;
        // Null or empty input returns null without any attempt to parse.
        if (jsonObject == null || jsonObject.length() == 0) {
            return o2device;
        } else {
            try {
                JSONObject json = new JSONObject(jsonObject);
                o2device = new O2Device(json, deviceName);
                return o2device;
            } catch (JSONException e) {
                e.printStackTrace();
                SuperLogUtils.d("解析数据异常");
            }
        }
        return null;
    }

    /**
     * Uses the same comma rule as the constructor but touches no instance state, so "x,y," gives
     * [x, y]; a null argument throws NullPointerException from toCharArray.
     */
    public static String[] decodeFileList(String fileList) {
        char[] chars = fileList.toCharArray();
        StringBuffer fn = new StringBuffer();
        ArrayList<String> files = new ArrayList<String>();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ',') {
                files.add(fn.toString());
                fn.setLength(0);
            } else {
                fn.append(chars[i]);
            }
        }
        String[] deviceFiles = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            deviceFiles[i] = files.get(i);
        }
        return deviceFiles;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public String getHardwareVer() {
        return mHardwareVer;
    }

    public void setHardwareVer(String mHardwareVer) {
        this.mHardwareVer = mHardwareVer;
    }

    public String getSoftwareVer() {
        return mSoftwareVer;
    }

    public void setSoftwareVer(String mSoftwareVer) {
        this.mSoftwareVer = mSoftwareVer;
    }


    public String getSN() {
        return mSN;
    }

    public void setSN(String mSN) {
        this.mSN = mSN;
    }

    public String getCurTIME() {
        return mCurTIME;
    }

    public void setCurBAT(String mCurBAT) {
        this.mCurBAT = mCurBAT;
    }

    public void setCurTIME(String mCurTIME) {
        this.mCurTIME = mCurTIME;
    }

    public String getCurBAT() {
        return mCurBAT;
    }

    public void setCurOxiThr(String mCurOxiThr) {
        this.mCurOxiThr = mCurOxiThr;
    }

    public String getCurOxiThr() {
        return mCurOxiThr;
    }

    public void setCurMotor(String mCurMotor) {
        this.mCurMotor = mCurMotor;
    }

    public String getCurMotor() {
        return mCurMotor;
    }

    public void setFileList(String mFileList) {
        this.mFileList = mFileList;
    }

    public void setFiles(ArrayList<String> mFiles) {
        this.mFiles = mFiles;
    }


    public String getFileList() {
        return mFileList;
    }

    public ArrayList<String> getFiles() {
        return mFiles;
    }

    public String getCurPedtar() {
        return mCurPedtar;
    }

    public void setCurPedtar(String mCurPedtar) {
        this.mCurPedtar = mCurPedtar;
    }

    public String[] getDeviceFiles() {
        return mDeviceFiles;
    }

    public void setDeviceFiles(String[] mDeviceFiles) {
        this.mDeviceFiles = mDeviceFiles;
    }

    public byte[] getMyFiles() {
        return myFiles;
    }

    public void setMyFiles(byte[] myFiles) {
        this.myFiles = myFiles;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getCurMode() {
        return mCurMode;
    }

    public void setCurMode(String mCurMode) {
        this.mCurMode = mCurMode;
    }

    public String getBootloaderVer() {
        return mBootloaderVer;
    }

    public void setBootloaderVer(String mBootloaderVer) {
        this.mBootloaderVer = mBootloaderVer;
    }

    public String getCurBatState() {
        return mCurBatState;
    }

    public void setCurBatState(String mCurBatState) {
        this.mCurBatState = mCurBatState;
    }

    public String getSPCPVer() {
        return mSPCPVer;
    }


    /**
     * Also prints the three unpersisted fields and the leftover name buffer, which hold values
     * only after the JSON constructor has run.
     */
    @Override
    public String toString() {
        return "O2Device{" +
                "mRegion='" + mRegion + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mHardwareVer='" + mHardwareVer + '\'' +
                ", mSoftwareVer='" + mSoftwareVer + '\'' +
                ", mSN='" + mSN + '\'' +
                ", mCurTIME='" + mCurTIME + '\'' +
                ", mCurBAT='" + mCurBAT + '\'' +
                ", mCurOxiThr='" + mCurOxiThr + '\'' +
                ", mCurMotor='" + mCurMotor + '\'' +
                ", mCurPedtar='" + mCurPedtar + '\'' +
                ", mCurMode='" + mCurMode + '\'' +
                ", mFileList='" + mFileList + '\'' +
                ", myFiles=" + Arrays.toString(myFiles) +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceFiles=" + Arrays.toString(mDeviceFiles) +
                ", mFiles=" + mFiles +
                ", mFileName=" + mFileName +
                '}';
    }

    @Column(name = "mRegion")
    private String mRegion;
    @Column(name = "mModel")
    private String mModel;
    @Column(name = "mHardwareVer")
    private String mHardwareVer;
    @Column(name = "mSoftwareVer")
    private String mSoftwareVer;
    @Column(name = "mBootloaderVer")
    private String mBootloaderVer;
    /**
     * The serial is the primary key and is supplied by the caller rather than generated;
     * getSleepData selects on it.
     */
    @Column(autoGen = false, isId = true, name = "mSN")
    private String mSN;
    @Column(name = "mCurTIME")
    private String mCurTIME;
    @Column(name = "mCurBAT")
    private String mCurBAT;
    @Column(name = "mCurBatState")
    private String mCurBatState;
    @Column(name = "mCurOxiThr")
    private String mCurOxiThr;
    @Column(name = "mCurMotor")
    private String mCurMotor;
    @Column(name = "mCurPedtar")
    private String mCurPedtar;
    @Column(name = "mCurMode")
    private String mCurMode;
    @Column(name = "mFileList")
    private String mFileList;

    /**
     * Raw bytes of mFileList, stored in a column of their own next to the string.
     */
    @Column(name = "myFiles")
    private byte[] myFiles;
    @Column(name = "mDeviceName")
    private String mDeviceName;

    private String[] mDeviceFiles;
    private ArrayList<String> mFiles;
    private StringBuffer mFileName;
    @Column(name = "mSPCPVer")
    private String mSPCPVer = "1";  //未赋值的时候为1


}
