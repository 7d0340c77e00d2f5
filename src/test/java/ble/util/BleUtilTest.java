/*
 * Checks that LruCache evicts its least recently used entry and calls release on an evicted
 * Releasable value, and that BleLog writes under tag FastBle only while its static switch is on.
 */
package ble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ble.device.Releasable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The BLE layer's helpers. */
@RunWith(RobolectricTestRunner.class)
public class BleUtilTest {

    /**
     * BleLog.enabled is static, so it is turned back on after each test to keep a switched-off log
     * from carrying into later tests.
     */
    @After
    public void restoreLog() {
        BleLog.enabled = true;
    }

    @Test
    public void lruCacheEvictsLeastRecentlyUsedAndReleasesIt() {
        final List<String> released = new ArrayList<>();
        LruCache<String, Object> cache = new LruCache<>(2);
        cache.put("a", (Releasable) () -> released.add("a"));
        cache.put("b", (Releasable) () -> released.add("b"));
        // Reading "a" makes "b" the least recently used entry, so putting "c" into the two-slot
        // cache evicts and releases "b"; "d" then evicts "a".
        cache.get("a");
        cache.put("c", "plain");
        assertEquals(Arrays.asList("b"), released);
        assertEquals(Arrays.asList("a", "c"), new ArrayList<>(cache.keySet()));
        cache.put("d", "plain");
        assertEquals(Arrays.asList("b", "a"), released);
        assertFalse(cache.containsKey("a"));
    }

    @Test
    public void bleLogFollowsItsSwitch() {
        BleLog.info("shown");
        BleLog.enabled = false;
        BleLog.error("hidden");
        BleLog.enabled = true;
        // A null message adds no log entry, so "shown" is the only one counted.
        BleLog.warn(null);
        assertEquals(1, ShadowLog.getLogsForTag("FastBle").size());
        assertTrue(ShadowLog.getLogsForTag("FastBle").get(0).msg.equals("shown"));
    }
}
