/*
 * Checks the frame builders against the layout that payload reads, the per-frame sequence counter,
 * acks for device frames, the time-sync frame, and the CRC16 and ByteUtil helpers.
 */
package com.cynotra.zayatabluetoothsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.cynotra.zayatabluetoothsdk.bean.ParamTlvBean;
import com.cynotra.zayatabluetoothsdk.bluetooth.ChecksumUtil;
import com.cynotra.zayatabluetoothsdk.bluetooth.CommandFrames;
import com.cynotra.zayatabluetoothsdk.bluetooth.PacketUtil;
import com.cynotra.zayatabluetoothsdk.utils.ByteUtil;
import com.cynotra.zayatabluetoothsdk.utils.CRC16Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/** Frames, checksum, CRC and byte helpers. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * A frame starts 0xBB 0x11, then has a length byte equal to the frame length minus 4, a
     * sequence byte, the payload and a checksum. A 3-byte payload makes an 8-byte frame with
     * length byte 4. The helper asserts all of this and returns only the payload.
     */
    private static byte[] payload(byte[] frame) {
        assertEquals((byte) 0xBB, frame[0]);
        assertEquals(0x11, frame[1]);
        assertEquals(frame.length - 4, frame[2]);
        assertEquals(ChecksumUtil.checksum(frame), frame[frame.length - 1]);
        return Arrays.copyOfRange(frame, 4, frame.length - 1);
    }

    @Test
    public void requestFramesReadBackWithPacketUtil() {
        byte[] e = CommandFrames.buildSupportConfigQuery((byte) 0x08);
        assertArrayEquals(new byte[]{0x08, 0, 0x0A}, payload(e));
        // The opcode is the payload's third byte, which is frame index 6.
        assertEquals(0x0A, PacketUtil.getOpcode(e));
        assertEquals(0, PacketUtil.getStatus(e));
        assertArrayEquals(new byte[]{0x05, 0, 0x0B}, payload(CommandFrames.buildSupportStateQuery((byte) 0x05)));
        assertArrayEquals(new byte[]{0, 0, 0x0C}, payload(CommandFrames.buildSupportControlQuery()));
        assertArrayEquals(new byte[]{0, 0, 0x0D}, payload(CommandFrames.buildSupportEventQuery()));
        // A command payload is 0, 0, the opcode, then TLVs; unbind uses opcode 0x08 with tag 0xE1,
        // length 1 and the given byte.
        assertArrayEquals(new byte[]{0, 0, 0x08, (byte) 0xE1, 1, 3}, payload(CommandFrames.buildUnbindFrame((byte) 3)));
        assertArrayEquals(new byte[]{0, 0, 0x08, (byte) 0xE2, 1, 1}, payload(CommandFrames.buildMuteFrame()));
        assertArrayEquals(new byte[]{0, 0, 0x06, 0x52, 1, 9}, payload(CommandFrames.buildHeader6Frame(CommandFrames.buildOpPacket82((byte) 9))));

        // The CRC string "4B37" goes into the key frame low byte first, as 0x37 then 0x4B.
        byte[] key = CommandFrames.buildKeyFrame(CRC16Util.getCRC("123456789".getBytes()));
        assertArrayEquals(new byte[]{0x08, 0, 0x02, (byte) 0xD0, 0x02, 0x37, 0x4B}, payload(key));

        ParamTlvBean tlv = new ParamTlvBean();
        tlv.setTag((byte) 0x54);
        tlv.setLen((byte) 4);
        tlv.setValue(new byte[]{7, 30, 3, 0x7F});
        byte[] write = CommandFrames.buildParamFrame((byte) 0x06, 6, Arrays.asList(tlv), (byte) 0x08);
        // getPayload(write, 3) skips the three payload bytes in front of the TLV list and returns
        // tag 0x54, length 4 and its four value bytes.
        assertArrayEquals(new byte[]{0x54, 4, 7, 30, 3, 0x7F}, PacketUtil.getPayload(write, 3));
        assertArrayEquals(new byte[]{0x54, 4, 0, 0, 0, 0}, CommandFrames.buildBlankPacket((byte) 0x54, 4));
        // Alarm 3 becomes tag 0x56, followed by hour 6 and minute 45. The two flags give 2 here,
        // and day slots 0 and 6 set bits 0 and 6, which is 0b1000001.
        assertArrayEquals(new byte[]{0x56, 4, 6, 45, 2, 0b1000001},
                CommandFrames.buildSettingsFrame(3, 6, 45, false, true, new int[]{1, 0, 0, 0, 0, 0, 1}));
    }

    @Test
    public void deviceFramesAreAckedAndSequenceWraps() {
        byte[] login = CommandFrames.buildTwoByteFrame((byte) 0x01, (byte) 0x08);
        // The login ack keeps the login frame's sequence byte and answers opcode 0x01 with 0x81;
        // event and notify acks use 0x83 and 0x84.
        byte[] ack = CommandFrames.buildLoginAck(login);
        assertArrayEquals(new byte[]{0x02, 0, (byte) 0x81}, payload(ack));
        assertEquals(login[3], ack[3]);
        assertEquals((byte) 0x83, PacketUtil.getOpcode(CommandFrames.buildEventAck(login)));
        assertEquals((byte) 0x84, PacketUtil.getOpcode(CommandFrames.buildNotifyAck(login)));

        // The sequence byte rises by one per frame, wraps from 0xFE to 0 and never takes 0xFF; 300
        // frames pass the wrap at least once.
        byte previous = CommandFrames.buildSupportControlQuery()[3];
        for (int i = 0; i < 300; i++) {
            byte next = CommandFrames.buildSupportControlQuery()[3];
            assertNotEquals((byte) 0xFF, next);
            assertEquals(previous == (byte) 0xFE ? 0 : (byte) (previous + 1), next);
            previous = next;
        }

        // A frame that does not start with 0xBB, or a null frame, reads as opcode or status 0xFF
        // and has no payload.
        byte[] notOurs = {0x01, 0, 0, 0, 0, 0, 0};
        assertEquals((byte) 0xFF, PacketUtil.getOpcode(notOurs));
        assertEquals((byte) 0xFF, PacketUtil.getStatus(null));
        assertNull(PacketUtil.getPayload(notOurs, 3));
    }

    @Test
    public void timeSyncCarriesTodayLowByteFirst() {
        // The year goes low byte first in payload bytes 5 and 6 and the month is one-based in byte
        // 7. Byte 12 holds Calendar's day of week minus 1, so Sunday is 0.
        Calendar now = Calendar.getInstance();
        byte[] sync = payload(CommandFrames.buildTimeSyncFrame());
        assertArrayEquals(new byte[]{0, 0, 0x08, (byte) 0xE0, 0x08}, Arrays.copyOf(sync, 5));
        assertEquals(now.get(Calendar.YEAR), (sync[5] & 0xFF) | (sync[6] & 0xFF) << 8);
        assertEquals(now.get(Calendar.MONTH) + 1, sync[7]);
        assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1, sync[12]);
    }

    @Test
    public void crcAndByteHelpers() {
        assertEquals("4B37", CRC16Util.getCRC("123456789".getBytes()));
        // With no input bytes, the CRC stays at its start value, FFFF.
        assertEquals("FFFF", CRC16Util.getCRC(new byte[0]));
        assertArrayEquals(new byte[]{(byte) 0xD0, 0x0A}, ByteUtil.hexStringToBytes("d00A"));
        assertEquals("D00A", ByteUtil.bytesToHexString(new byte[]{(byte) 0xD0, 0x0A}));
        // 2026 is 0x07EA, written low byte first across four bytes.
        assertArrayEquals(new byte[]{(byte) 0xEA, 0x07, 0, 0}, ByteUtil.intToByteArray(2026));
        // Bytes are shown unsigned and padded to two digits, so 0xFF prints as "255".
        assertEquals("05", ByteUtil.byteToFormatString((byte) 5));
        assertEquals("255", ByteUtil.byteToFormatString((byte) 0xFF));
        byte[] source = {0x50, 1, 0x51, 0x50, 1};
        assertEquals(0, ByteUtil.getByteIndexOf(source, new byte[]{0x50, 1}, 0));
        // A search from index 1 skips the match at 0, and a pattern that would run past the end
        // gives -1.
        assertEquals(3, ByteUtil.getByteIndexOf(source, new byte[]{0x50, 1}, 1));
        assertEquals(-1, ByteUtil.getByteIndexOf(source, new byte[]{0x52}, 0));
        assertEquals(-1, ByteUtil.getByteIndexOf(source, new byte[]{1, 0x52}, 4));
    }
}
