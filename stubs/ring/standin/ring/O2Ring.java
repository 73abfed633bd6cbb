/*
 * Stand-in for the ring, a device that can't be had here: a plain O2NCI ring of model 1611 that
 * keeps an info record and the recordings in the folder it is given (files named yyyyMMddHHmmss:
 * a 40-byte header and 5-byte records), and answers the app's commands from that state.
 * It puts the app's 20-byte pieces back together by the frame's length field and answers in
 * notifications of at most 20 bytes (never a last piece under 3 bytes). A frame with a bad CRC or
 * an unknown command gets the BAD ack, and so does a start-read of a missing or empty file. The CRC is CRC-8, polynomial 0x07, initial value 0, over
 * all bytes but the last. A firmware image names its version on its first line, "version=1.3.0".
 */
package standin.ring;

import com.xtremeprog.sdk.ble.Radio;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class O2Ring implements Radio.Peripheral {

    public static final UUID SERVICE = UUID.fromString("14839AC4-7D7E-415C-9A42-167340CF2339");
    public static final UUID WRITE = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
    public static final UUID READ = UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57");

    private static final int OK = 0x00;
    private static final int BAD = 0x01;
    private static final int BLOCK = 512;
    private static final String TIME_FORMAT = "yyyy-MM-dd,HH:mm:ss";

    private final String mSN;
    private final File mFolder;
    private Radio.Central mCentral;
    private byte[] mFrame = new byte[0];

    private String mModel = "1611";
    private String mSoftwareVer = "1.0.0";
    private String mMotor;
    private String mOxiThr;
    private String mPedtar;
    private long mClockOffset;
    private int mBattery = 85;
    private boolean mCharging;
    /**
     * The instant-readings reply takes SpO2, heart rate and steps from these fields, which only
     * setReadings changes, and not from a sensor as on a real oximeter ring.
     */
    private int mSpO2 = 97;
    private int mHr = 68;
    private int mSteps;

    private byte[] mReading;
    private byte[] mImage;
    private byte[] mFirmware;

    /**
     * A new ring: factory settings, and a clock that still shows 2000-01-01.
     */
    public O2Ring(String sn, File folder) {
        mSN = sn;
        mFolder = folder;
        folder.mkdirs();
        reset();
        try {
            mClockOffset = format().parse("2000-01-01,00:00:00").getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The info record, as the ring sends it.
     */
    public synchronized JSONObject info() {
        try {
            StringBuilder files = new StringBuilder();
            for (String name : recordings()) {
                files.append(name).append(',');
            }
            return new JSONObject().put("Region", "CE").put("Model", mModel).put("HardwareVer", "1.0")
                    .put("SoftwareVer", mSoftwareVer).put("BootloaderVer", "1.0.0").put("SN", mSN)
                    .put("CurTIME", format().format(System.currentTimeMillis() + mClockOffset))
                    .put("CurBAT", mBattery + "%").put("CurBatState", mCharging ? "1" : "0")
                    .put("CurOxiThr", mOxiThr).put("CurMotor", mMotor).put("CurPedtar", mPedtar)
                    .put("CurMode", "0").put("FileList", files.toString()).put("SPCPVer", "1.3");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes this a ring of another model, such as 1641.
     */
    public synchronized void setModel(String model) {
        mModel = model;
    }

    /**
     * The firmware image of the last completed update, or null.
     */
    public synchronized byte[] getFirmware() {
        return mFirmware;
    }

    public synchronized void setReadings(int spo2, int hr, int steps) {
        mSpO2 = spo2;
        mHr = hr;
        mSteps = steps;
    }

    public synchronized void setBattery(int percent, boolean charging) {
        mBattery = percent;
        mCharging = charging;
    }

    /**
     * The link drops, as when the ring goes out of range.
     */
    public void dropLink() {
        Radio.Central central = mCentral;
        if (central != null) {
            central.disconnect();
        }
    }

    @Override
    public Map<UUID, List<UUID>> services() {
        return Collections.singletonMap(SERVICE, Arrays.asList(WRITE, READ));
    }

    @Override
    public synchronized void onConnect(Radio.Central central) {
        mCentral = central;
        mFrame = new byte[0];
    }

    @Override
    public synchronized void onWrite(UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic)) {
            return;
        }
        for (byte b : value) {
            if (mFrame.length == 0 && b != (byte) 0xAA) {
                continue;
            }
            mFrame = Arrays.copyOf(mFrame, mFrame.length + 1);
            mFrame[mFrame.length - 1] = b;
            if (mFrame.length >= 7 && mFrame.length == 8 + u16(mFrame, 5)) {
                byte[] frame = mFrame;
                mFrame = new byte[0];
                send(answer(frame));
            }
        }
    }

    private byte[] answer(byte[] f) {
        if (f[f.length - 1] != crc(f) || f[2] != (byte) ~f[1]) {
            return reply(BAD, 0, new byte[4]);
        }
        int number = u16(f, 3);
        byte[] data = Arrays.copyOfRange(f, 7, f.length - 1);
        switch (f[1]) {
            case 0x14: // get info
                byte[] json = info().toString().getBytes(StandardCharsets.UTF_8);
                return reply(OK, 0, Arrays.copyOf(json, BLOCK));
            case 0x03: // start read
                String name = new String(data, StandardCharsets.US_ASCII).trim();
                File file = new File(mFolder, name);
                if (name.isEmpty() || !file.isFile() || file.length() == 0) {
                    return reply(BAD, 0, new byte[4]);
                }
                mReading = read(file);
                return reply(OK, (mReading.length + BLOCK - 1) / BLOCK, le32(mReading.length));
            case 0x04: // read content
                if (mReading == null || number * BLOCK >= mReading.length) {
                    return reply(BAD, 0, new byte[4]);
                }
                return reply(OK, number, Arrays.copyOfRange(mReading, number * BLOCK,
                        Math.min(mReading.length, (number + 1) * BLOCK)));
            case 0x05: // end read
                mReading = null;
                return reply(OK, 0, new byte[4]);
            case 0x16: // parameter sync
                return reply(applySettings(new String(data, StandardCharsets.UTF_8)) ? OK : BAD, 0, new byte[4]);
            case 0x17: // instant readings
                byte[] readings = new byte[13];
                readings[0] = (byte) mSpO2;
                readings[1] = (byte) mHr;
                readings[2] = (byte) (mHr >> 8);
                System.arraycopy(le32(mSteps), 0, readings, 3, 4);
                readings[7] = (byte) mBattery;
                readings[8] = (byte) (mCharging ? 1 : 0);
                return reply(OK, 0, readings);
            case 0x18: // factory reset
                File[] all = mFolder.listFiles();
                for (File recording : all == null ? new File[0] : all) {
                    recording.delete();
                }
                reset();
                return reply(OK, 0, new byte[4]);
            case 0x0D: // update start: the image size
                mImage = data.length == 4 ? new byte[u32(data)] : null;
                return reply(mImage == null ? BAD : OK, 0, new byte[4]);
            case 0x0E: // update content: block number, then up to 512 bytes
                if (mImage == null || number * BLOCK + data.length > mImage.length) {
                    return reply(BAD, 0, new byte[4]);
                }
                System.arraycopy(data, 0, mImage, number * BLOCK, data.length);
                return reply(OK, number, new byte[4]);
            case 0x0F: // update end
                if (mImage == null) {
                    return reply(BAD, 0, new byte[4]);
                }
                mFirmware = mImage;
                mImage = null;
                // The stored image is only kept for getFirmware and read for a version line; it is
                // never run, unlike firmware installed on a real ring.
                String first = new String(mFirmware, StandardCharsets.US_ASCII).split("\n", 2)[0].trim();
                if (first.matches("version=\\d+(\\.\\d+)*")) {
                    mSoftwareVer = first.substring("version=".length());
                }
                return reply(OK, 0, new byte[4]);
            default:
                return reply(BAD, 0, new byte[4]);
        }
    }

    private boolean applySettings(String text) {
        try {
            JSONObject settings = new JSONObject(text);
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = settings.getString(key);
                switch (key) {
                    case "SetTIME":
                        mClockOffset = format().parse(value).getTime() - System.currentTimeMillis();
                        break;
                    case "SetMotor":
                        mMotor = checked(value, 0, 100);
                        break;
                    case "SetOxiThr":
                        mOxiThr = checked(value, 80, 95);
                        break;
                    case "SetPedtar":
                        mPedtar = checked(value, 0, 99999);
                        break;
                    default:
                        return false;
                }
            }
            return true;
        } catch (JSONException | ParseException | NumberFormatException e) {
            return false;
        }
    }

    private static String checked(String value, int min, int max) {
        int n = Integer.parseInt(value);
        if (n < min || n > max) {
            throw new NumberFormatException(value);
        }
        return String.valueOf(n);
    }

    private void reset() {
        mMotor = "60";
        mOxiThr = "90";
        mPedtar = "10000";
        mReading = null;
        mImage = null;
    }

    private String[] recordings() {
        String[] names = mFolder.list((dir, name) -> name.matches("\\d{14}"));
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    private void send(byte[] reply) {
        int pos = 0;
        while (pos < reply.length) {
            int n = Math.min(20, reply.length - pos);
            int rest = reply.length - pos - n;
            if (rest > 0 && rest < 3) {
                n -= 3 - rest;
            }
            if (mCentral != null) {
                mCentral.notify(READ, Arrays.copyOfRange(reply, pos, pos + n));
            }
            pos += n;
        }
    }

    /**
     * A reply frame: 55, the ack code and its complement, the number, the payload's length, the
     * payload and the CRC.
     */
    public static byte[] reply(int ack, int number, byte[] payload) {
        byte[] frame = new byte[payload.length + 8];
        frame[0] = 0x55;
        frame[1] = (byte) ack;
        frame[2] = (byte) ~ack;
        frame[3] = (byte) number;
        frame[4] = (byte) (number >> 8);
        frame[5] = (byte) payload.length;
        frame[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 1] = crc(frame);
        return frame;
    }

    private static byte crc(byte[] frame) {
        int crc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            crc ^= frame[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int u32(byte[] b) {
        return u16(b, 0) | u16(b, 2) << 16;
    }

    private static byte[] le32(int n) {
        return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
