/*
 * Constants for the device's Bluetooth protocol: acknowledgement codes, one-byte command words,
 * fixed packet and field lengths, and the identifiers of the O2 device's service and of its read
 * and write characteristics. Every member is static and final, so the class is used without an
 * instance.
 */
package com.evvelor.ncio2.bluetooth;

import java.util.UUID;

public class BTConstant {
    /* app层确认消息 */
    public final static int ACK_CMD_OK = 0;
    public final static int ACK_CMD_BAD = 1;

    /*app层指令*/
    public final static byte CMD_WORD_START_WRITE = 0;
    public final static byte CMD_WORD_WRITE_CONTENT = 1;
    public final static byte CMD_WORD_END_WRITE = 2;
    public final static byte CMD_WORD_START_READ = 3;
    public final static byte CMD_WORD_READ_CONTENT = 4;
    public final static byte CMD_WORD_END_READ = 5;
    public final static byte CMD_WORD_DEL_FILE = 6;
    public final static byte CMD_WORD_LIST_START = 7;
    public final static byte CMD_WORD_LIST_DATA = 8;
    public final static byte CMD_WORD_LIST_END = 9;
    public final static byte CMD_WORD_LANG_UPDATE_START = 10;
    public final static byte CMD_WORD_LANG_UPDATE_DATA = 11;
    public final static byte CMD_WORD_LANG_UPDATE_END = 12;
    public final static byte CMD_WORD_APP_UPDATE_START = 13;
    public final static byte CMD_WORD_APP_UPDATE_DATA = 14;
    public final static byte CMD_WORD_APP_UPDATE_END = 15;
    public final static byte CMD_WORD_GET_INFO = 20;
    public final static byte CMD_WORD_PING = 21;
    public final static byte CMD_WORD_PARA_SYNC = 22;
    public final static byte CMD_WORD_INSTANT_PARA = 23;
    public final static byte CMD_WORD_FACTORY_RESET = 24;
    public final static byte CMD_WORD_WAVE = 27;

    /* 指令相关长度 */
    public final static byte BT_WRITE_FILE_NAME_MAX_LENGTH = 30;
    public final static byte BT_READ_FILE_NAME_MAX_LENGTH = 30;
    public final static int UPDATE_CONTENT_PKG_FRONT_LENGTH = 8;
    public final static int READ_CONTENT_ACK_DATA_LENGTH = 512;
    public final static int READ_CONTENT_ACK_PKG_FRONT_LENGTH = 8;
    public final static int UPDATE_CONTENT_PKG_DATA_LENGTH = 512;
    public final static int APP_DATA_CHUNK_LENGTH = 4;
    public final static int COMMON_PKG_LENGTH = 8;
    public final static int COMMON_ACK_PKG_LENGTH = 12;
    public final static int INSTANT_PARA_DATA_LENGTH = 13;
    /**
     * Numerically, 21 is COMMON_PKG_LENGTH plus INSTANT_PARA_DATA_LENGTH (8 + 13), so changing
     * either of those without this one makes the three disagree.
     */
    public final static int INSTANT_PARA_ACK_PKG_LENGTH = 21;
    public final static int FACTORY_RESET_DATA_LENGTH = 12;
    public final static int GET_INFO_ACK_PKG_LENGTH = 520;

    /* O2 */
    public static final String BOOTLOADER_DEVICE_NAME = "O2 Updater";
    /**
     * Each identifier is held twice, as a parsed UUID and as the same text in a String, so callers
     * can use whichever form an API takes; each pair must be edited together or the two forms will
     * name different characteristics.
     */
    public final static UUID READ = UUID.fromString("0734594A-A8E7-4B1A-A6B1-CD5243059A57");
    public static final String O2_CHARACTERISTIC_READ = "0734594A-A8E7-4B1A-A6B1-CD5243059A57";
    public final static UUID WRITE = UUID.fromString("8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3");
    public static final String O2_CHARACTERISTIC_WRITE = "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3";
    public final static UUID SERVICE = UUID.fromString("14839AC4-7D7E-415C-9A42-167340CF2339");
    public static final String O2_SERVICE = "14839AC4-7D7E-415C-9A42-167340CF2339";
}
