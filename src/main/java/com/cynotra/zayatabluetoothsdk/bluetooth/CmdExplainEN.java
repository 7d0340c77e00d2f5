/*
 * Keeps a lookup table from one-byte command codes to short English labels. init fills the shared
 * static map with fixed entries covering settings, alarm fields, device information, keys and
 * control actions, and getCmdExplain reads from it. Nothing is loaded until init runs, so a lookup
 * made before that returns null. Calling init again rewrites the same entries. The keys are the
 * same codes that CmdSize maps to sizes, so a label and a size can be looked up for the same code.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so one table is shared by all callers in the process and no instance is
 * ever needed.
 */
public class CmdExplainEN {
    /**
     * Public and mutable, so code outside this class can add or overwrite labels. Keys are
     * autoboxed Byte values, and since HashMap compares keys with equals, any Byte of the same
     * value finds the entry.
     */
    public static Map<Byte, String> cmd = new HashMap<>();

    /**
     * 指令数据封装
     */
    public static void init(){
        //时间格式
        cmd.put((byte) 0x50, "time format");

        //铃声类型
        cmd.put((byte) 0x51, "ring type");

        //铃声音量
        cmd.put((byte) 0x52, "volume size");

        //提醒时长
        cmd.put((byte) 0x53, "Remind length");

        //1闹钟
        cmd.put((byte) 0x54, "alarm 1");

        //2闹钟
        cmd.put((byte) 0x55, "alarm 2");

        //3闹钟
        cmd.put((byte) 0x56, "alarm 3");

        //4闹钟
        cmd.put((byte) 0x57, "alarm 4");

        //5闹钟
        cmd.put((byte) 0x58, "alarm 5");

        //6闹钟
        cmd.put((byte) 0x59, "alarm 6");

        //按键音开关
        cmd.put((byte) 0x5A, "Key tone switch");

        //语言（未使用）
        cmd.put((byte) 0x5B, "Language (unused)");

        //连接音
        cmd.put((byte) 0x5C, "Connection tone");

        //不可用
        cmd.put((byte)0x5B,"unavailable");

        //1闹钟hour
        cmd.put((byte)0x61,"alarm1-hour");

        //2闹钟hour
        cmd.put((byte)0x62,"alarm2-hour");

        //3闹钟hour
        cmd.put((byte)0x63,"alarm3-hour");

        //4闹钟hour
        cmd.put((byte)0x64,"alarm4-hour");

        //5闹钟hour
        cmd.put((byte)0x65,"alarm5-hour");

        //6闹钟hour
        cmd.put((byte)0x66,"alarm6-hour");

        //7闹钟hour
        cmd.put((byte)0x67,"alarm7-hour");

        //8闹钟hour
        cmd.put((byte)0x68,"alarm8-hour");

        //9闹钟hour
        cmd.put((byte)0x69,"alarm9-hour");

        //1闹钟minute
        cmd.put((byte)0x71,"alarm1-minute");

        //2闹钟minute
        cmd.put((byte)0x72,"alarm2-minute");

        //3闹钟minute
        cmd.put((byte)0x73,"alarm3-minute");

        //4闹钟minute
        cmd.put((byte)0x74,"alarm4-minute");

        //5闹钟minute
        cmd.put((byte)0x75,"alarm5-minute");

        //6闹钟minute
        cmd.put((byte)0x76,"alarm6-minute");

        //7闹钟minute
        cmd.put((byte)0x77,"alarm7-minute");

        //8闹钟minute
        cmd.put((byte)0x78,"alarm8-minute");

        //9闹钟minute
        cmd.put((byte)0x79,"alarm9-minute");

        //1闹钟开关
        cmd.put((byte)0x81,"alarm1-switch");

        //2闹钟开关
        cmd.put((byte)0x82,"alarm2-switch");

        //3闹钟开关
        cmd.put((byte)0x83,"alarm3-switch");

        //4闹钟开关
        cmd.put((byte)0x84,"alarm4-switch");

        //5闹钟开关
        cmd.put((byte)0x85,"alarm5-switch");

        //6闹钟开关
        cmd.put((byte)0x86,"alarm6-switch");

        //7闹钟开关
        cmd.put((byte)0x87,"alarm7-switch");

        //8闹钟开关
        cmd.put((byte)0x88,"alarm8-switch");

        //9闹钟开关
        cmd.put((byte)0x89,"alarm9-switch");

        //设备类型
        cmd.put((byte)0x01,"device type");

        //单位类型
        cmd.put((byte)0x02,"unit type");

        //固件版本
        cmd.put((byte)0x03,"Firmware revision");

        //注册信息
        cmd.put((byte)0x04,"Registration Info");

        //M10X 电池电量
        cmd.put((byte)0x10,"battery m10x");

        //M10X 电池状态
        cmd.put((byte)0x11,"battery status_m10x");

        //M11X 电池状态
        cmd.put((byte)0x12,"battery status_m11x");

        //旋转失败
        cmd.put((byte)0x13,"Rotational failure");

        //1闹钟状态
        cmd.put((byte)0x21,"alarm1-status");

        //2闹钟状态
        cmd.put((byte)0x22,"alarm2-status");

        //3闹钟状态
        cmd.put((byte)0x23,"alarm3-status");

        //4闹钟状态
        cmd.put((byte)0x24,"alarm4-status");

        //5闹钟状态
        cmd.put((byte)0x25,"alarm5-status");

        //6闹钟状态
        cmd.put((byte)0x26,"alarm6-status");

        //7闹钟状态
        cmd.put((byte)0x27,"alarm7-status");

        //8闹钟状态
        cmd.put((byte)0x28,"alarm8-status");

        //9闹钟状态
        cmd.put((byte)0x29,"alarm9-status");

        //公钥
        cmd.put((byte)0xD0,"public key");

        //私钥
        cmd.put((byte)0xD1,"private key");

        //重启
        cmd.put((byte)0xD2,"reboot");

        //出厂设置
        cmd.put((byte)0xD3,"reset");

        //取得结果
        cmd.put((byte)0xB0,"Taking results");

        //时间同步
        cmd.put((byte)0xE0,"time synchronization");

        //解绑设备
        cmd.put((byte)0xE1,"Unbundling equipment");

        //闹钟静音
        cmd.put((byte)0xE2,"alarm clock mute");

        //响铃开关
        cmd.put((byte)0xE3,"Ring switch");

        //即时服药
        cmd.put((byte)0xE4,"Early Dose");
    }

    /**
     * Returns the label for the code, or null when that code was never put or init has not yet
     * run. Codes above 0x7F are stored as negative bytes such as (byte)0xD2, so a byte taken
     * straight from a received frame matches without conversion. A caller holding an int must cast
     * it with (byte), which yields the same signed key that init stored. The byte is boxed before
     * the map lookup.
     */
    public static String getCmdExplain(byte key){
        return cmd.get(key);
    }
}
