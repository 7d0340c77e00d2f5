package com.cynotra.zayatabluetoothsdk.bluetooth;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a command code to the number of value bytes that command carries. Most codes take 1 byte;
 * for example alarms 0x54-0x59 take 4, time synchronization 0xE0 takes 8 and result 0xB0 takes 10.
 */
public class CmdSize {

    /**
     * Empty until init() runs. Before that, every lookup falls back to the default size in
     * getCmdSize.
     */
    public static Map<Byte, Integer> cmd = new HashMap<>();

    /**
     * 指令数据封装
     */
    public static void init(){
        //时间格式
        cmd.put((byte) 0x50, 1);

        //铃声类型
        cmd.put((byte) 0x51, 1);

        //铃声音量
        cmd.put((byte) 0x52, 1);

        //提醒时长
        cmd.put((byte) 0x53, 1);

        //1闹钟
        cmd.put((byte) 0x54, 4);

        //2闹钟
        cmd.put((byte) 0x55, 4);

        //3闹钟
        cmd.put((byte) 0x56, 4);

        //4闹钟
        cmd.put((byte) 0x57, 4);

        //5闹钟
        cmd.put((byte) 0x58, 4);

        //6闹钟
        cmd.put((byte) 0x59, 4);

        //按键音开关
        cmd.put((byte) 0x5A, 1);

        //语言（未使用）
        cmd.put((byte) 0x5B, 1);

        //连接音
        cmd.put((byte) 0x5C, 1);

        //不可用
        cmd.put((byte)0x5B,1);

        //1闹钟hour
        cmd.put((byte)0x61,1);

        //2闹钟hour
        cmd.put((byte)0x62,1);

        //3闹钟hour
        cmd.put((byte)0x63,1);

        //4闹钟hour
        cmd.put((byte)0x64,1);

        //5闹钟hour
        cmd.put((byte)0x65,1);

        //6闹钟hour
        cmd.put((byte)0x66,1);

        //7闹钟hour
        cmd.put((byte)0x67,1);

        //8闹钟hour
        cmd.put((byte)0x68,1);

        //9闹钟hour
        cmd.put((byte)0x69,1);

        //1闹钟minute
        cmd.put((byte)0x71,1);

        //2闹钟minute
        cmd.put((byte)0x72,1);

        //3闹钟minute
        cmd.put((byte)0x73,1);

        //4闹钟minute
        cmd.put((byte)0x74,1);

        //5闹钟minute
        cmd.put((byte)0x75,1);

        //6闹钟minute
        cmd.put((byte)0x76,1);

        //7闹钟minute
        cmd.put((byte)0x77,1);

        //8闹钟minute
        cmd.put((byte)0x78,1);

        //9闹钟minute
        cmd.put((byte)0x79,1);

        //1闹钟开关
        cmd.put((byte)0x81,1);

        //2闹钟开关
        cmd.put((byte)0x82,1);

        //3闹钟开关
        cmd.put((byte)0x83,1);

        //4闹钟开关
        cmd.put((byte)0x84,1);

        //5闹钟开关
        cmd.put((byte)0x85,1);

        //6闹钟开关
        cmd.put((byte)0x86,1);

        //7闹钟开关
        cmd.put((byte)0x87,1);

        //8闹钟开关
        cmd.put((byte)0x88,1);

        //9闹钟开关
        cmd.put((byte)0x89,1);

        //设备类型
        cmd.put((byte)0x01,1);

        //单位类型
        cmd.put((byte)0x02,1);

        //固件版本
        cmd.put((byte)0x03,1);

        //注册信息
        cmd.put((byte)0x04,1);

        //M10X 电池电量
        cmd.put((byte)0x10,1);

        //M10X 电池状态
        cmd.put((byte)0x11,1);

        //M11X 电池状态
        cmd.put((byte)0x12,1);

        //旋转失败
        cmd.put((byte)0x13,1);

        //1闹钟状态
        cmd.put((byte)0x21,1);

        //2闹钟状态
        cmd.put((byte)0x22,1);

        //3闹钟状态
        cmd.put((byte)0x23,1);

        //4闹钟状态
        cmd.put((byte)0x24,1);

        //5闹钟状态
        cmd.put((byte)0x25,1);

        //6闹钟状态
        cmd.put((byte)0x26,1);

        //7闹钟状态
        cmd.put((byte)0x27,1);

        //8闹钟状态
        cmd.put((byte)0x28,1);

        //9闹钟状态
        cmd.put((byte)0x29,1);

        //公钥
        cmd.put((byte)0xD0,2);

        //私钥
        cmd.put((byte)0xD1,2);

        //重启
        cmd.put((byte)0xD2,1);

        //出厂设置
        cmd.put((byte)0xD3,1);

        //取得结果
        cmd.put((byte)0xB0,10);

        //时间同步
        cmd.put((byte)0xE0,8);

        //解绑设备
        cmd.put((byte)0xE1,1);

        //闹钟静音
        cmd.put((byte)0xE2,1);

        //响铃开关
        cmd.put((byte)0xE3,1);

        //即时服药
        cmd.put((byte)0xE4,1);
    }

    /**
     * Returns 1 for an unknown code. This also happens before init(), so a missing entry silently
     * reads as a one-byte value.
     */
    public static int getCmdSize(byte key){
        try{
            // The map returns a null Integer for a missing key, and unboxing it throws
            // NullPointerException, which the catch below turns into the default of 1.
            return cmd.get(key);
        }catch (NullPointerException e){
            return 1;
        }
    }

}
