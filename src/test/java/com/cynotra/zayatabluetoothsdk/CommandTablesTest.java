/*
 * Checks the byte-keyed command tables: CmdSize gives a tag's value length, and CmdExplain and
 * CmdExplainEN give a tag's Chinese or English name.
 */
package com.cynotra.zayatabluetoothsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cynotra.zayatabluetoothsdk.bluetooth.CmdExplain;
import com.cynotra.zayatabluetoothsdk.bluetooth.CmdExplainEN;
import com.cynotra.zayatabluetoothsdk.bluetooth.CmdSize;

import org.junit.Test;

/** The command tables. */
public class CommandTablesTest {

    @Test
    public void sizesAndNamesOfTags() {
        // Each table is filled by its init call, so init runs before any lookup.
        CmdSize.init();
        CmdExplain.init();
        CmdExplainEN.init();
        assertEquals(1, CmdSize.getCmdSize((byte) 0x50));
        assertEquals(4, CmdSize.getCmdSize((byte) 0x54));
        assertEquals(8, CmdSize.getCmdSize((byte) 0xE0));
        assertEquals(10, CmdSize.getCmdSize((byte) 0xB0));
        // The unlisted tag 0x7F still gets size 1, while both name tables return null for it.
        assertEquals(1, CmdSize.getCmdSize((byte) 0x7F));

        // Decimal 91 is tag 0x5B.
        assertEquals("语言暂不可用", CmdExplain.getCmdExplain((byte) 91));
        assertEquals("闹钟1-开关", CmdExplain.getCmdExplain((byte) 0x81));
        assertNull(CmdExplain.getCmdExplain((byte) 0x7F));

        assertEquals("time format", CmdExplainEN.getCmdExplain((byte) 0x50));
        assertEquals("Early Dose", CmdExplainEN.getCmdExplain((byte) 0xE4));
        assertNull(CmdExplainEN.getCmdExplain((byte) 0x7F));
    }
}
