/*
 * Builds command packets for a Bluetooth LE device and writes them to the WRITE characteristic of
 * BTConstant.SERVICE at a given address. Each public write method checks the IBle, the address and
 * the service, clears the shared read state in BTReadUtils, stores a request code in
 * Constant.status, turns on notifications on the READ characteristic, and gets the bytes from a
 * packet model's getBuf(). A sender then splits the bytes into chunks: sendPkg paces them with
 * fixed sleeps, while sendUpdatePkg blocks on Constant flags that another thread sets. Because
 * status and read state are static, two requests running at once would overwrite each other's
 * values.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.LogUtils;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields; all state it touches lives in Constant and BTReadUtils.
 */
public class BTWriteUtils {

    /**
     * 发送获取设备信息包
     */
    public static void writeInfoPkg(String address, IBle mIBle, String remark) {

        // Each guard logs and returns before any shared field is written, so a failed precondition
        // leaves Constant.status and BTReadUtils exactly as the previous request left them.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }

        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        // getService is called again below for each characteristic; this first call only decides
        // whether to go on.
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        // Clears data left from an earlier exchange so it is not mixed into this request's reply.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Set before any bytes go out, so code 1 is already in place when a reply can arrive.
        Constant.status = 1;

        // Both characteristics come from the same service; nothing is sent unless both exist.
        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            // Notifications on READ are requested before the write so the device's reply has a
            // path back.
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // getBuf supplies the whole command; sendPkg splits it into 20-byte writes.
            GetInfoPkg model = new GetInfoPkg();
            byte[] writePkg = model.getBuf();
            SuperLogUtils.d("writeInfoPkg--" + StringUtils.byte2hex(writePkg));

            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            // Logged only after sendPkg returns, which for a packet over 20 bytes includes its 500
            // ms pauses.
            SuperLogUtils.d("请求设备信息");
        } else {
            // Status and read state were already reset above, so this path still leaves them
            // changed even though nothing is sent.
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }


    /**
     * 发送获取实时参数包
     */
    public static void writeInstantParaPkg(String address, IBle mIBle, String remark) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }

        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 12 marks this request; the rest of the flow matches writeInfoPkg.
        Constant.status = 12;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            GetInstantParaPkg model = new GetInstantParaPkg();
            byte[] writePkg = model.getBuf();
            SuperLogUtils.d("writeInfoPkg--" + StringUtils.byte2hex(writePkg));

            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求实时参数");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送开始读包
     */
    public static void writeStartReadPkg(String address, IBle mIBle, String remark, String type) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 2 marks this request.
        Constant.status = 2;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // The type string is handed unchanged to StartReadPkg, which builds the packet from
            // it.
            StartReadPkg startReadPkgModel = new StartReadPkg(type);
            byte[] writePkg = startReadPkgModel.getBuf();

            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求开始读信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }


    /**
     * 发送读内容包
     */
    public static void writeReadContentPkg(String address, IBle mIBle, String remark, int packetNum) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        // Only result is cleared here; readCount, flag and waveLength keep their values from the
        // previous request, unlike every other write method in this file.
        BTReadUtils.result = null;

        // Code 4 marks this request.
        Constant.status = 4;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // packetNum goes to ReadContentPkg, which encodes it into the request bytes.
            ReadContentPkg readContentPkgModel = new ReadContentPkg(packetNum);
            byte[] writePkg = readContentPkgModel.getBuf();

            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求读内容信息");

        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }


    /**
     * 发送读结束包
     */
    public static void writeEndReadPkg(String address, IBle mIBle, String remark) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 3 marks this request.
        Constant.status = 3;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            EndReadPkg model = new EndReadPkg();
            byte[] writePkg = model.getBuf();
            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求读结束信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送参数同步包
     */
    public static void writeParaSyncPkg(JSONObject jsonObject, String address, IBle mIBle, String remark, int type) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // The caller chooses the status code; any int is stored without a range check.
        Constant.status = type;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // ParaSyncPkg builds the packet from the JSONObject.
            ParaSyncPkg syncPkgModel = new ParaSyncPkg(jsonObject);
            byte[] writePkg = syncPkgModel.getBuf();
            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求参数同步信息");

        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送波形包
     */
    public static void writeWavePkg(String address, IBle mIBle, String remark, byte waveType) {
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 13 marks this request.
        Constant.status = 13;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // The single waveType byte goes to WavePkg.
            WavePkg wavePkgModel = new WavePkg(waveType);
            byte[] writePkg = wavePkgModel.getBuf();
            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求波形信息");

        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送开始升级包
     */
    public static void writeStartUpdatePkg(String address, IBle mIBle, String remark, int length) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }

        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 5 marks this request.
        Constant.status = 5;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // length goes to StartUpdatePkg, which encodes it into the packet.
            StartUpdatePkg startUpdatePkgModel = new StartUpdatePkg(length);
            byte[] writePkg = startUpdatePkgModel.getBuf();
            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求开始升级APP信息");

        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }


    /**
     * 发送升级内容包
     */
    public static void writeUpdateContentPkg(String address, IBle mIBle, String remark, byte[] buf,int numSend,int len) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 7 marks each content chunk request.
        Constant.status = 7;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            // 每10包重新请求一次通知，并等待通知开启成功
            if (numSend%10==0){
                mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);
                // Polls about every 50 ms until another thread sets notifySuccess, or until
                // connected turns false or requestFailed turns true; an interrupt is only logged
                // and polling goes on.
                while (!Constant.notifySuccess && Constant.connected && !Constant.requestFailed){
                    try{
                        Thread.sleep(50,50);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                // Cleared so the next re-request has to wait for a fresh confirmation instead of
                // passing on this one.
                Constant.notifySuccess=false;
                SuperLogUtils.d("notify===true");
            }

            // UpdateContentPkg builds the packet from buf and numSend.
            UpdateContentPkg updateContentPkgModel = new UpdateContentPkg(buf,numSend);
            byte[] writePkg = updateContentPkgModel.getBuf();
            //发送包
            sendUpdatePkg(writePkg, writeBleGattCharacteristic,notifyBleGattCharacteristic, address, mIBle, remark);
            // Reached only after sendUpdatePkg has waited out every chunk, so this method blocks
            // its thread for the whole transfer.
            SuperLogUtils.d("请求升级APP信息");

        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送升级结束包
     */
    public static void writeEndUpdatePkg(String address, IBle mIBle, String remark) {

        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            SuperLogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            SuperLogUtils.d("mIBle.getService为空");
            return;
        }

        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;

        // Code 6 marks this request.
        Constant.status = 6;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            // EndUpdatePkg takes no arguments; sendPkg is used here, so unlike the content chunks
            // this write does not wait for write confirmation.
            EndUpdatePkg model = new EndUpdatePkg();
            byte[] writePkg = model.getBuf();
            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, remark);
            SuperLogUtils.d("请求结束升级APP信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }


    /**
     * 发送数据
     */
    private static void sendPkg(byte[] writePkg, BleGattCharacteristic bleGattCharacteristic, String address, IBle mIBle, String remark) {
        //发送包
        int pkgNum;//分包数量
        int lastPkgLength;//最后一包的字节数

        // A null writePkg would throw here.
        int pkgLength = writePkg.length;
        //计算需要的包数
        pkgNum = pkgLength / 20;
        // Example: 45 bytes gives pkgNum 2 and lastPkgLength 5, so bytes 0-19 and 20-39 go out as
        // full chunks and 40-44 as the tail.
        lastPkgLength = pkgLength % 20;//最后一包的字节数
        // A packet shorter than 20 bytes goes out in one write; an empty array gives a zero-length
        // write.
        if (pkgNum == 0) {
            byte[] eachPkg = new byte[lastPkgLength];
            // pkgNum is 0 here, so the copy starts at offset 0 and takes the whole packet.
            System.arraycopy(writePkg, pkgNum * 20, eachPkg, 0, lastPkgLength);
            SuperLogUtils.d(" sendPkg-- " + StringUtils.byte2hex(eachPkg));
            bleGattCharacteristic.setValue(eachPkg);

            mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
        } else {
            for (int i = 0; i < pkgNum; i++) {
                byte[] eachPkg = new byte[20];
                System.arraycopy(writePkg, i * 20, eachPkg, 0, 20);
                SuperLogUtils.d(" sendPkg-- continuePkg" + StringUtils.byte2hex(eachPkg));
                // The same characteristic object carries every chunk, so each setValue replaces
                // the previous chunk's value.
                bleGattCharacteristic.setValue(eachPkg);

                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);

                try {
                    // No write confirmation is awaited here, so this fixed 500 ms pause is the
                    // only spacing between chunks; a 45-byte packet spends at least 1 s in this
                    // method.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A length that is an exact multiple of 20, such as 40, has no tail and ends after the
            // loop.
            if (lastPkgLength != 0) {
                byte[] eachPkg = new byte[lastPkgLength];
                System.arraycopy(writePkg, pkgNum * 20, eachPkg, 0, lastPkgLength);
                SuperLogUtils.d(" sendPkg-- lastPkg" + StringUtils.byte2hex(eachPkg));
                bleGattCharacteristic.setValue(eachPkg);

                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
            }
        }
    }




    /**
     * 发送数据
     */
    private static void sendNewPkg(byte[] writePkg, BleGattCharacteristic bleGattCharacteristic, String address, IBle mIBle, String remark) {
        //发送包
        int pkgNum;//分包数量
        int lastPkgLength;//最后一包的字节数

        int pkgLength = writePkg.length;
        //计算需要的包数
        pkgNum = pkgLength / 50;
        // Example: 120 bytes gives two 50-byte chunks and a 20-byte tail.
        lastPkgLength = pkgLength % 50;//最后一包的字节数
        if (pkgNum == 0) {
            byte[] eachPkg = new byte[lastPkgLength];
            System.arraycopy(writePkg, pkgNum * 50, eachPkg, 0, lastPkgLength);

            bleGattCharacteristic.setValue(eachPkg);

            mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
        } else {
            for (int i = 0; i < pkgNum; i++) {
                byte[] eachPkg = new byte[50];
                System.arraycopy(writePkg, i * 50, eachPkg, 0, 50);

                bleGattCharacteristic.setValue(eachPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);

                try {
                    // Chunks here are spaced 250 ms apart, with no wait for confirmation.
                    Thread.sleep(250);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (lastPkgLength != 0) {
                byte[] eachPkg = new byte[lastPkgLength];
                System.arraycopy(writePkg, pkgNum * 50, eachPkg, 0, lastPkgLength);

                bleGattCharacteristic.setValue(eachPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
            }
        }
    }



    /**
     * 发送数据
     */
    private static void sendUpdatePkg(byte[] writePkg, BleGattCharacteristic bleGattCharacteristic, BleGattCharacteristic notifyBleGattCharacteristic,String address, IBle mIBle, String remark) {
        //发送包
        int pkgNum;//分包数量
        int lastPkgLength;//最后一包的字节数

        int pkgLength = writePkg.length;
        //计算需要的包数
        pkgNum = pkgLength / 20;
        // Same 20-byte split as sendPkg: 45 bytes gives two full chunks and a 5-byte tail.
        lastPkgLength = pkgLength % 20;//最后一包的字节数
        SuperLogUtils.d(pkgNum+"==pkgNum");
        SuperLogUtils.d(lastPkgLength+"==lastPkgLength");

        // A packet under 20 bytes is a single write followed by one confirmation wait.
        if (pkgNum == 0) {
            byte[] eachPkg = new byte[lastPkgLength];
            System.arraycopy(writePkg, pkgNum * 20, eachPkg, 0, lastPkgLength);
            bleGattCharacteristic.setValue(eachPkg);
            mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);

            SuperLogUtils.d("requestWriteCharacteristic="+eachPkg.length);
            // The wait ends when another thread sets writeSuccess, or when the link drops or the
            // write fails; an interrupt is logged and polling continues.
            while(!Constant.writeSuccess && Constant.connected && !Constant.requestFailed){
                try{
                    Thread.sleep(50,50);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
            // Cleared so the next write waits for its own confirmation.
            Constant.writeSuccess=false;

        } else {
            for (int i = 0; i < pkgNum; i++) {
                byte[] eachPkg = new byte[20];
                System.arraycopy(writePkg, i * 20, eachPkg, 0, 20);
                bleGattCharacteristic.setValue(eachPkg);

                // Each chunk is written only after the previous one was confirmed, or after the
                // wait ended on disconnect or failure.
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
                SuperLogUtils.d("requestWriteCharacteristic="+eachPkg.length);
                SuperLogUtils.d("pkgNum="+i);

                // Same exit conditions as the wait in the single-write branch; a dropped link or
                // failed request ends each later wait at once.
                while(!Constant.writeSuccess && Constant.connected && !Constant.requestFailed){
                    try{
                        Thread.sleep(50,50);
                        SuperLogUtils.d("pkgNum="+i);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                // Reset before the next chunk; without it the next wait would end at once on this
                // chunk's confirmation.
                Constant.writeSuccess=false;

            }
            // The tail gets the same write and wait as the full chunks.
            if (lastPkgLength != 0) {
                byte[] eachPkg = new byte[lastPkgLength];
                System.arraycopy(writePkg, pkgNum * 20, eachPkg, 0, lastPkgLength);
                bleGattCharacteristic.setValue(eachPkg);

                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
                while(!Constant.writeSuccess && Constant.connected && !Constant.requestFailed){
                    try{
                        Thread.sleep(50,50);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                Constant.writeSuccess=false;
            }
        }
    }



    /**
     * 发送数据
     */
    private static void sendNewUpdatePkg(byte[] writePkg, BleGattCharacteristic bleGattCharacteristic,BleGattCharacteristic notifyBleGattCharacteristic, String address, IBle mIBle, String remark) {
        //发送包
        int pkgNum;//分包数量
        int lastPkgLength;//最后一包的字节数

        int pkgLength = writePkg.length;
        //计算需要的包数
        pkgNum = pkgLength / 50;
        // Example: 120 bytes gives two 50-byte chunks and a 20-byte tail.
        lastPkgLength = pkgLength % 50;//最后一包的字节数

        if (pkgNum == 0) {
            byte[] eachPkg = new byte[lastPkgLength];
            System.arraycopy(writePkg, pkgNum * 50, eachPkg, 0, lastPkgLength);
            bleGattCharacteristic.setValue(eachPkg);
            mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);


            // The loop body is empty, so the thread spins without sleeping until one of the three
            // flags changes.
            while(!Constant.writeSuccess && Constant.connected && !Constant.requestFailed){

            }
            // Cleared so the next write waits for its own confirmation.
            Constant.writeSuccess=false;

        } else {
            for (int i = 0; i < pkgNum; i++) {
                byte[] eachPkg = new byte[50];
                System.arraycopy(writePkg, i * 50, eachPkg, 0, 50);

                bleGattCharacteristic.setValue(eachPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
                // Same spin wait per 50-byte chunk.
                while(!Constant.writeSuccess && Constant.connected && !Constant.requestFailed){

                }
                Constant.writeSuccess=false;
            }
            if (lastPkgLength != 0) {
                byte[] eachPkg = new byte[lastPkgLength];
                System.arraycopy(writePkg, pkgNum * 50, eachPkg, 0, lastPkgLength);

                bleGattCharacteristic.setValue(eachPkg);

                mIBle.requestWriteCharacteristic(address, bleGattCharacteristic, remark);
                // The tail also spins until confirmed, disconnected or failed.
                while(!Constant.writeSuccess && Constant.connected && !Constant.requestFailed){

                }
                Constant.writeSuccess=false;
            }
        }
    }

    /**
     * 发送恢复出厂设置包
     */
    public static void writeFactoryResetPkg(String address, IBle mIBle) {
        // Logs through the SDK's LogUtils rather than SuperLogUtils.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        }
        if (address == null) {
            LogUtils.d("address为空");
            return;
        }
        if (mIBle.getService(address, BTConstant.SERVICE) == null) {
            LogUtils.d("mIBle.getService为空");
            return;
        }

        // waveLength is not reset here, unlike most other write methods.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;

        // Code 14 marks this request.
        Constant.status = 14;

        BleGattCharacteristic notifyBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic writeBleGattCharacteristic = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);

        if (notifyBleGattCharacteristic != null && writeBleGattCharacteristic != null) {
            mIBle.requestCharacteristicNotification(address, notifyBleGattCharacteristic);

            FactoryResetPkg model = new FactoryResetPkg();
            byte[] writePkg = model.getBuf();
            LogUtils.d("writeFactoryResetPkg------:" + StringUtils.byte2hex(writePkg));
            //发送包
            sendPkg(writePkg, writeBleGattCharacteristic, address, mIBle, "write end update");
            LogUtils.d("发送恢复出厂数据的命令包！");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }
    }


}
