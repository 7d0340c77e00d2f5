/*
 * Holds a shared table from one-byte command or parameter codes to Chinese display labels, filled
 * by init() and read by getCmdExplain(). The table starts empty, so init() must run before lookups
 * return anything, and calling it again only rewrites the same entries.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import java.util.HashMap;
import java.util.Map;

public class CmdExplain {
    /**
     * Keys are signed Java bytes, so codes above 127 appear as negatives: (byte) -127 has the bit
     * pattern 0x81. A lookup must pass the same byte value, since Byte keys compare by value.
     */
    public static Map<Byte, String> cmd = new HashMap<>();

    public static void init() {
        cmd.put((byte) 80, "时间格式");
        cmd.put((byte) 81, "响铃类型");
        cmd.put((byte) 82, "音量大小");
        cmd.put((byte) 83, "提醒时长");
        cmd.put((byte) 84, "闹钟1");
        cmd.put((byte) 85, "闹钟2");
        cmd.put((byte) 86, "闹钟3");
        cmd.put((byte) 87, "闹钟4");
        cmd.put((byte) 88, "闹钟5");
        cmd.put((byte) 89, "闹钟6");
        cmd.put((byte) 90, "按键音开关");
        // Code 91 is put twice, and the later put for 91 below replaces this label, since a
        // HashMap keeps one value per key.
        cmd.put((byte) 91, "语言(未使用)");
        cmd.put((byte) 92, "连接提示音");
        cmd.put((byte) 91, "语言暂不可用");
        cmd.put((byte) 97, "闹钟1-时");
        cmd.put((byte) 98, "闹钟2-时");
        cmd.put((byte) 99, "闹钟3-时");
        cmd.put((byte) 100, "闹钟4-时");
        cmd.put((byte) 101, "闹钟5-时");
        cmd.put((byte) 102, "闹钟6-时");
        cmd.put((byte) 103, "闹钟7-时");
        cmd.put((byte) 104, "闹钟8-时");
        cmd.put((byte) 105, "闹钟9-时");
        cmd.put((byte) 113, "闹钟1-分");
        cmd.put((byte) 114, "闹钟2-分");
        cmd.put((byte) 115, "闹钟3-分");
        cmd.put((byte) 116, "闹钟4-分");
        cmd.put((byte) 117, "闹钟5-分");
        cmd.put((byte) 118, "闹钟6-分");
        cmd.put((byte) 119, "闹钟7-分");
        cmd.put((byte) 120, "闹钟8-分");
        cmd.put((byte) 121, "闹钟9-分");
        // Read as unsigned, these negative codes run from 0x81 to 0x89: -127 & 0xFF is 129 and
        // -119 & 0xFF is 137.
        cmd.put((byte) -127, "闹钟1-开关");
        cmd.put((byte) -126, "闹钟2-开关");
        cmd.put((byte) -125, "闹钟3-开关");
        cmd.put((byte) -124, "闹钟4-开关");
        cmd.put((byte) -123, "闹钟5-开关");
        cmd.put((byte) -122, "闹钟6-开关");
        cmd.put((byte) -121, "闹钟7-开关");
        cmd.put((byte) -120, "闹钟8-开关");
        cmd.put((byte) -119, "闹钟9-开关");
        cmd.put((byte) 1, "设备类型");
        cmd.put((byte) 2, "设备型号");
        cmd.put((byte) 3, "固件版本号");
        cmd.put((byte) 4, "注册信息");
        cmd.put((byte) 16, "电池电量m10x");
        cmd.put((byte) 17, "电池状态m10x");
        cmd.put((byte) 18, "电池状态m11x");
        cmd.put((byte) 19, "旋转故障");
        cmd.put((byte) 33, "闹钟1-状态");
        cmd.put((byte) 34, "闹钟2-状态");
        cmd.put((byte) 35, "闹钟3-状态");
        cmd.put((byte) 36, "闹钟4-状态");
        cmd.put((byte) 37, "闹钟5-状态");
        cmd.put((byte) 38, "闹钟6-状态");
        cmd.put((byte) 39, "闹钟7-状态");
        cmd.put((byte) 40, "闹钟8-状态");
        cmd.put((byte) 41, "闹钟9-状态");
        cmd.put((byte) -48, "公钥");
        cmd.put((byte) -47, "私钥");
        cmd.put((byte) -46, "设备重启");
        cmd.put((byte) -45, "恢复出厂");
        cmd.put((byte) -80, "服药结果");
        cmd.put((byte) -32, "时间同步");
        cmd.put((byte) -31, "解绑设备");
        cmd.put((byte) -30, "闹钟静音");
        cmd.put((byte) -29, "响铃开关");
        cmd.put((byte) -28, "提前取药");
    }

    /**
     * Returns null for any code never put, and for every code when init() has not run.
     */
    public static String getCmdExplain(byte code) {
        return cmd.get(code);
    }
}
