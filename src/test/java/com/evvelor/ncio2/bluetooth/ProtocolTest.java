/*
 * Checks the byte framing of command and acknowledgement packets with no Bluetooth link at all.
 * Command packets must match fixed frames, and acknowledgements built by O2Ring.reply must give
 * back their command result and payload. The readers must rebuild whole frames from pieces of at
 * most 20 bytes. A reply is 8 bytes longer than its payload: a 512-byte payload makes a 520-byte
 * frame and a 4-byte payload a 12-byte frame, the lengths handed to the readers.
 */
package com.evvelor.ncio2.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.evvelor.ncio2.utils.StringUtils;

import static standin.ring.O2Ring.reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void commandFramesCarryTheirWordAndCrc() {
        // Each expected string is the whole frame in hex, so a change to any field or to the check
        // byte's computation breaks the match.
        assertEquals("AA14EB00000000C6", StringUtils.byte2hex(new GetInfoPkg().getBuf()));
        assertEquals("AA17E8000000001B", StringUtils.byte2hex(new GetInstantParaPkg().getBuf()));
        assertEquals("AA05FA0000000021", StringUtils.byte2hex(new EndReadPkg().getBuf()));
        assertEquals("AA0FF000000000E1", StringUtils.byte2hex(new EndUpdatePkg().getBuf()));
        assertEquals("AA18E700000000BB", StringUtils.byte2hex(new FactoryResetPkg().getBuf()));
        assertEquals("AA04FB010000007C", StringUtils.byte2hex(new ReadContentPkg(1).getBuf()));
        byte[] start = new StartReadPkg("20240101220000").getBuf();
        // The start-read frame carries a file name, so only its first ten bytes and its last two
        // are compared.
        assertEquals("AA03FC00000F00323032", StringUtils.byte2hex(Arrays.copyOf(start, 10)));
        assertEquals(0, start[start.length - 2]);
        assertEquals("4A", StringUtils.byte2hex(new byte[]{start[start.length - 1]}));
    }

    @Test
    public void acksTellGoodBadAndCorruptReplies() {
        // The file size is read low byte first: 0x04 + 0x06 * 256 = 1540.
        byte[] size = {0x04, 0x06, 0, 0};
        StartReadAckPkg good = new StartReadAckPkg(reply(0, 4, size));
        assertEquals(0, good.getCmd());
        assertEquals(1540, good.getFileSize());

        // The command result given to reply comes back unchanged from getCmd.
        assertEquals(1, new ParaSyncAckPkg(reply(1, 0, new byte[4])).getCmd());
        assertEquals(0, new ParaSyncAckPkg(reply(0, 0, new byte[4])).getCmd());
        assertArrayEquals(new byte[]{0, 0, 0, 1}, new GetFactoryResetResultAckPkg(reply(0, 0, new byte[]{0, 0, 0, 1})).getDataBuf());

        byte[] corrupt = reply(0, 4, size);
        // Flipping one bit of a payload byte leaves the check byte stale, so getCmd must report
        // something other than 0.
        corrupt[8] ^= 0x01;
        StartReadAckPkg bad = new StartReadAckPkg(corrupt);
        assertNotEquals(0, bad.getCmd());
        byte[] instant = reply(0, 0, new byte[13]);
        // Index 20 is the last byte of this 21-byte frame (13 payload bytes + 8). Corrupting it
        // makes getCmd nonzero and getDataBuf null.
        instant[20] ^= 0x40;
        GetInstantParaAckPkg badInstant = new GetInstantParaAckPkg(instant);
        assertNotEquals(0, badInstant.getCmd());
        assertNull(badInstant.getDataBuf());
    }

    @Test
    public void infoAndContentRepliesYieldTheirPayload() {
        byte[] json = "{\"SN\":\"2026A0042\"}".getBytes(StandardCharsets.US_ASCII);
        GetInfoAckPkg info = new GetInfoAckPkg(reply(0, 0, Arrays.copyOf(json, 512)));
        assertEquals(0, info.getCmd());
        assertEquals("{\"SN\":\"2026A0042\"}", info.getDataBufStr());
        assertNull(new GetInfoAckPkg(reply(0, 0, new byte[512])).getDataBufStr());

        // A short last block: pkgNum 3 and the 4-byte payload come back as given. Changing the
        // first payload byte, at index 7, without updating the check byte makes getDataBuf null.
        ReadContentAckPkg last = new ReadContentAckPkg(reply(0, 3, new byte[]{0x61, 0x48, 0, 0}));
        assertEquals(3, last.getPkgNum());
        assertArrayEquals(new byte[]{0x61, 0x48, 0, 0}, last.getDataBuf());
        byte[] corrupt = reply(0, 3, new byte[]{0x61, 0x48, 0, 0});
        corrupt[7] = 0x62;
        assertNull(new ReadContentAckPkg(corrupt).getDataBuf());
    }

    @Test
    public void readersReassembleRepliesFrom20ByteNotifications() {
        byte[] json = "{\"FileList\":\"20240101220000,\"}".getBytes(StandardCharsets.US_ASCII);
        byte[] frame = reply(0, 0, Arrays.copyOf(json, 512));
        byte[] assembled = null;
        // The 520-byte frame arrives in 26 pieces. readData returns null, as the assert at the top
        // of each turn checks, until the last piece completes the frame.
        for (int pos = 0; pos < frame.length; pos += 20) {
            assertNull(assembled);
            assembled = BTReadUtils.readData(Arrays.copyOfRange(frame, pos, Math.min(frame.length, pos + 20)), 520, 1);
        }
        assertArrayEquals(frame, assembled);

        byte[] ack = reply(0, 0, new byte[4]);
        // readData keeps bytes between calls: the first 9 bytes give null and the remaining 3
        // complete the 12-byte ack. With 4 as the last argument, the same first piece also gives
        // null.
        assertNull(BTReadUtils.readData(Arrays.copyOf(ack, 9), 12, 14));
        assertArrayEquals(ack, BTReadUtils.readData(Arrays.copyOfRange(ack, 9, 12), 12, 14));
        assertNull(BTReadUtils.readData(Arrays.copyOf(ack, 9), 12, 4));

        byte[] block = new byte[512];
        Arrays.fill(block, (byte) 0x55);
        byte[] full = reply(0, 0, block);
        byte[] tail = reply(0, 1, new byte[]{1, 2, 3, 4});
        // readCount and curNum are static and carry over between calls, so they are cleared before
        // a new read.
        BTReadUtils.readCount = 0;
        BTReadUtils.curNum = 0;
        byte[] got = null;
        for (int pos = 0; pos < full.length; pos += 20) {
            // Two blocks: a full 520-byte frame, then a 12-byte final frame whose length is the
            // third argument. Each call returns the frame once its last piece has arrived.
            got = BTReadUtils.readContentData(Arrays.copyOfRange(full, pos, Math.min(full.length, pos + 20)), 520, 12, 2);
        }
        assertArrayEquals(full, got);
        assertArrayEquals(tail, BTReadUtils.readContentData(tail, 520, 12, 2));
    }
}
