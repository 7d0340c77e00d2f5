/*
 * Bounded map that keeps entries in access order and, once a put pushes the size past the limit,
 * evicts the least recently used entry, calling release on it first when it is Releasable.
 */
package ble.util;

import ble.device.Releasable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * lru缓存管理器
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public LruCache(final int maxSize) {
        // Capacity is sized so maxSize entries fit without a rehash, e.g. maxSize 10 gives
        // ceil(13.33)+1 = 15; the true flag makes get and put move an entry to the tail.
        super((int) Math.ceil(maxSize / 0.75) + 1, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() > maxSize) {
            Object obj = eldest.getValue();
            if (obj instanceof Releasable) {
                ((Releasable) obj).release();
            }
        }
        return size() > maxSize;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = this.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Entries print in order from least to most recently accessed, each as "key:value "
            // with a trailing space.
            stringBuilder.append(String.format("%s:%s ", entry.getKey(), entry.getValue()));
        }
        return stringBuilder.toString();
    }
}
