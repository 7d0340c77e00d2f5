/*
 * Builds the byte arrays the SDK writes to the device. Most public builders fill a small data
 * block and pass it to buildFrame. buildFrame adds two fixed header bytes, a length byte and a
 * sequence byte in front, and a checksum byte at the end. The three ack builders take a received
 * frame, patch two bytes in a copy and recompute the checksum. The operation builders and
 * buildBlankPacket return bare type-length-value blocks with no framing. Framed builders all draw
 * from one static sequence counter, so every frame built advances it.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.util.Log;

import com.cynotra.zayatabluetoothsdk.bean.ParamTlvBean;
import com.cynotra.zayatabluetoothsdk.utils.ByteUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 蓝牙指令构造类
 */
public class CommandFrames {

    /**
     * Shared sequence counter for all framed builds; it is static and only nextSequence changes
     * it.
     */
    private static int sequence = 0x00;

    /**
     * Returns the current value and then increments it, resetting to 0 once it has reached 0xFF.
     * The emitted values therefore cycle 0x00..0xFE: after 0xFE is returned, the next call resets
     * and returns 0x00, so 0xFF is never sent.
     */
    private static byte nextSequence() {
        if (sequence == 0xFF) sequence = 0x00;
        return (byte) sequence++;
    }

    /**
     * 构建命令帧
     */
    private static byte[] buildFrame(byte[] data, boolean isSequenceRun, byte sequence2send) {
        // The frame is five bytes longer than data: header[0..1], length[2], sequence[3],
        // data[4..], checksum[last]. For example, 3 data bytes give an 8-byte frame with the data
        // at 4..6 and the checksum at 7.
        byte[] command = new byte[data.length + 5];
        command[0] = (byte) 0xBB;
        command[1] = (byte) 0x11;
        // Counts the data plus one byte; 3 data bytes give 0x04. The value wraps when data is
        // longer than 254 bytes because of the byte cast.
        command[2] = (byte) (data.length + 1);
        if (isSequenceRun)
            command[3] = nextSequence();
        else
            command[3] = sequence2send;
        System.arraycopy(data, 0, command, 4, data.length);
        // ChecksumUtil receives the whole array while its last byte is still 0, so the checksum
        // must be written last.
        command[command.length - 1] = ChecksumUtil.checksum(command);
        return command;
    }

    /**
     * 构建CTRL 0x81 控制帧
     */
    public static byte[] buildLoginAck(byte[] data) {
        // Works on a copy so the received array is left untouched. The input must be at least 7
        // bytes long, or the writes to indices 4 and 6 throw.
        byte[] command = new byte[data.length];
        System.arraycopy(data, 0, command, 0, data.length);
        // Index 4 is the first data byte in the buildFrame layout; the original sequence byte at
        // index 3 is kept, so the ack echoes it.
        command[4] = (byte) 0x02;
        command[6] = (byte) 0x81;
        command[command.length - 1] = ChecksumUtil.checksum(command);
        return command;
    }

    /**
     * Same patch-and-rechecksum steps as buildLoginAck, but writes 0x83 at index 6.
     */
    public static byte[] buildEventAck(byte[] data) {
        byte[] command = new byte[data.length];
        System.arraycopy(data, 0, command, 0, data.length);
        command[4] = (byte) 0x02;
        command[6] = (byte) 0x83;
        command[command.length - 1] = ChecksumUtil.checksum(command);
        return command;
    }

    /**
     * Same patch-and-rechecksum steps as buildLoginAck, but writes 0x84 at index 6.
     */
    public static byte[] buildNotifyAck(byte[] data) {
        byte[] command = new byte[data.length];
        System.arraycopy(data, 0, command, 0, data.length);
        command[4] = (byte) 0x02;
        command[6] = (byte) 0x84;
        command[command.length - 1] = ChecksumUtil.checksum(command);
        return command;
    }

    /**
     * 根据16进制字符串构建指令帧（前两个字节倒序写入）
     */
    public static byte[] buildKeyFrame(String hex) {
        byte[] data = new byte[7];
        data[0] = (byte) 0x08;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x02;
        data[3] = (byte) 0xD0;
        // The 0x02 here equals the number of bytes that follow, as in the other control frames.
        data[4] = (byte) 0x02;
        // The parsed hex must give at least two bytes. They are written swapped: if it yields
        // {0x12, 0x34}, data[5] is 0x34 and data[6] is 0x12. Any further bytes are ignored.
        byte[] hex10Int = ByteUtil.hexStringToBytes(hex);
        data[5] = hex10Int[1];
        data[6] = hex10Int[0];
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建查询帧：支持的配置标签（0x0A）
     */
    public static byte[] buildSupportConfigQuery(byte packageNum) {
        // The caller's packageNum goes in the first data byte; the result is an 8-byte frame.
        byte[] data = new byte[]{packageNum, (byte) 0x00, (byte) 0x0A};
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建查询帧：支持的状态标签（0x0B）
     */
    public static byte[] buildSupportStateQuery(byte packageNum) {
        byte[] data = new byte[]{packageNum, (byte) 0x00, (byte) 0x0B};
        return buildFrame(data, true, (byte) 0x00);
    }


    /**
     * 构建查询帧：支持的控制标签（0x0C）
     */
    public static byte[] buildSupportControlQuery() {
        // Unlike the config and state queries, the control and event queries fix the first byte at
        // 0x00.
        byte[] data = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x0C};
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建查询帧：支持的事件标签（0x0D）
     */
    public static byte[] buildSupportEventQuery() {
        byte[] data = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x0D};
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建HEADER帧
     */
    public static byte[] buildHeader6Frame(byte[] payload) {
        // The three header builders differ only in their first and third bytes, and the payload is
        // copied after them unchanged.
        byte[] data = new byte[payload.length + 3];
        data[0] = (byte) 0x00;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x06;
        System.arraycopy(payload, 0, data, 3, payload.length);
        return buildFrame(data, true, (byte) 0x00);

    }

    /**
     * 构建HEADER帧
     */
    public static byte[] buildHeader5Frame(byte[] payload) {
        byte[] data = new byte[payload.length + 3];
        data[0] = (byte) 0x08;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x05;
        System.arraycopy(payload, 0, data, 3, payload.length);
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建HEADER帧
     */
    public static byte[] buildHeader7Frame(byte[] payload) {
        byte[] data = new byte[payload.length + 3];
        data[0] = (byte) 0x08;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x07;
        System.arraycopy(payload, 0, data, 3, payload.length);
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建HEADER 0x00 0x00 0x08 0xE0帧
     */
    public static byte[] buildTimeSyncFrame() {
        byte[] data = new byte[13];
        data[0] = (byte) 0x00;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x08;
        data[3] = (byte) 0xE0;
        // 0x08 matches the eight time bytes at indices 5..12.
        data[4] = (byte) 0x08;

        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Only the first two entries of ByteUtil's array are used for the year; their byte order
        // comes from ByteUtil.
        byte[] year = ByteUtil.intToByteArray(calendar.get(Calendar.YEAR));
        data[5] = year[0];
        data[6] = year[1];
        // Calendar months are 0-based, so +1 turns January from 0 into 1.
        data[7] = (byte) (calendar.get(Calendar.MONTH) + 1);
        data[8] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        data[9] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        data[10] = (byte) calendar.get(Calendar.MINUTE);
        data[11] = (byte) calendar.get(Calendar.SECOND);
        // Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so -1 sends Sunday as 0 and
        // Saturday as 6.
        data[12] = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        return buildFrame(data, true, (byte) 0x00);
    }


    /**
     * 构建控制帧：解绑设备（0xE1）
     */
    public static byte[] buildUnbindFrame(byte type) {
        // The 0x01 length byte covers the single type byte that follows.
        byte[] data = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x08, (byte) 0xE1, (byte) 0x01, type};
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建控制帧：闹钟静音（0xE2）
     */
    public static byte[] buildMuteFrame() {
        byte[] data = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x08, (byte) 0xE2, (byte) 0x01, (byte) 0x01};
        return buildFrame(data, true, (byte) 0x00);
    }

    /**
     * 构建操作帧 0x50
     */
    public static byte[] buildOpPacket80(byte value) {
        // Returned unframed as [type, 0x01, value], so no sequence number is used and no checksum
        // is added.
        byte[] data = new byte[3];
        data[0] = (byte) 0x50;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }

    /**
     * 构建操作帧 0x51
     */
    public static byte[] buildOpPacket81(byte value) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x51;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }

    /**
     * 构建操作帧 0x52
     */
    public static byte[] buildOpPacket82(byte value) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x52;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }

    /**
     * 构建操作帧 0x53
     */
    public static byte[] buildOpPacket83(byte value) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x53;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }


    /**
     * 构建设置操作帧（类型码为 0x53 + operateType）
     */
    public static byte[] buildSettingsFrame(int operateType, int btName,
                                            int elevatorSpeed, boolean remoteControl, boolean longTimeSleep, int[] positionMemoryLock) {
        byte[] data = new byte[6];
        // For example, operateType 1 gives type byte 0x54. The 0x04 that follows counts the four
        // setting bytes.
        data[0] = (byte) (operateType + 0x53);
        data[1] = (byte) 0x04;
        data[2] = (byte) btName;
        data[3] = (byte) elevatorSpeed;

        // setting byte d: bit0: remoteControl | bit1: longTime sleep
        data[4] = 0x00;
        // XOR on a zeroed byte acts as setting the bit, since each bit is touched once.
        if (remoteControl) {
            data[4] ^= 0x01;
        }
        if (longTimeSleep) {
            data[4] ^= 0x02;
        }

        // setting byte e: 座椅记忆 Position memory lock
        data[5] = (byte) 0x0;
        // Entry i-1 equal to 1 sets bit i-1; other values leave it clear. For example, {1,0,1}
        // gives 0x05. A null array throws, and bits from a ninth entry onward are dropped by the
        // byte narrowing.
        for (int i = 1; i <= positionMemoryLock.length; i++) {
            if (positionMemoryLock[i - 1] == 1) {
                data[5] ^= 0x01 << (i - 1);
            }
        }

        return data;
    }


    /**
     * 构建操作帧 0x10
     */
    public static byte[] buildCmd16(byte value) {
        // Unframed [0x10, 0x01, value] block, like the operation packets above.
        byte[] data = new byte[3];
        data[0] = (byte) 0x10;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }

    /**
     * 构建操作帧 0x11
     */
    public static byte[] buildCmd17(byte value) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x11;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }

    /**
     * 构建操作帧 0x12
     */
    public static byte[] buildCmd18(byte value) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x12;
        data[1] = (byte) 0x01;
        data[2] = value;
        return data;
    }

    /**
     * 构建参数操作帧
     */
    public static byte[] buildParamFrame(byte paramOp, int paramLen, List<ParamTlvBean> paramTlvBeanList, byte cmd) {
        // paramLen must equal the TLV bytes, two per entry plus each value's length. For example,
        // values of 1 and 2 bytes need 7, giving a 10-byte block and a 15-byte frame. If paramLen
        // is too large, zeros trail the TLVs.
        byte[] buff = new byte[paramLen + 3];
        buff[0] = cmd;
        buff[1] = (byte) (0x00);
        buff[2] = paramOp;
        try {
            int index = 3;
            for (int i = 0; i < paramTlvBeanList.size(); i++) {
                buff[index++] = paramTlvBeanList.get(i).getTag();
                // getLen is written as given; it is not checked against the value's actual length.
                buff[index++] = paramTlvBeanList.get(i).getLen();
                byte[] valueBuff = paramTlvBeanList.get(i).getValue();
                for (int j = 0; j < valueBuff.length; j++) {
                    buff[index++] = valueBuff[j];
                }
            }
        } catch (Exception e) {
            Log.e("BluetoothSdk", e.getMessage());
        }
        return buildFrame(buff, true, (byte) 0x00);
    }

    /**
     * 构建操作帧
     */
    public static byte[] buildTwoByteFrame(byte paramOp, byte cmd) {
        // Same three-byte prefix as buildParamFrame, with no TLVs.
        byte[] buff = new byte[3];
        buff[0] = cmd;
        buff[1] = (byte) (0x00);
        buff[2] = paramOp;
        return buildFrame(buff, true, (byte) 0x00);
    }

    /**
     * 构建空报文
     */
    public static byte[] buildBlankPacket(byte node, int length) {
        // Returns [node, length] followed by `length` zero bytes, unframed; a length over 255
        // wraps in the second byte.
        byte[] data = new byte[length + 2];
        data[0] = node;
        data[1] = (byte) length;
        return data;
    }
}
