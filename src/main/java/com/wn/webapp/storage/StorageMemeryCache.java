/*
 * Bounded in-memory map from key to SoftReference, kept in access order, so the least recently
 * used entries are dropped first when it grows. The garbage collector may also clear a value. A
 * cleared value reads as null while contains still reports its key.
 */
package com.wn.webapp.storage;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class StorageMemeryCache {
    private int maxSize;
    private Map<String, SoftReference> cache;

    public StorageMemeryCache(int maxSize) {
        this.maxSize = maxSize;
        // true selects access order, so each get or put moves that key to the end, and iteration
        // starts at the least recently used key.
        cache = new LinkedHashMap<String, SoftReference>(this.maxSize + 8, 0.75F, true);
    }

    public boolean contains(String key) {
        return cache.containsKey(key);

    }

    public Object getItem(String key) {
        SoftReference ref = cache.get(key);
        return ref == null ? null : ref.get();

    }

    public void setItem(String key, Object value) {
        // Trimming happens before the put. With maxSize 64 and 65 entries, one eldest entry is
        // removed and the put brings the size back to 65, so the map holds at most maxSize + 1
        // entries.
        int needDelSize = cache.size() - this.maxSize;
        if (needDelSize > 0) {
            for (Iterator<Map.Entry<String, SoftReference>> itor = cache.entrySet().iterator(); itor
                    .hasNext() && needDelSize-- > 0; ) {
                itor.next();
                itor.remove();
            }
        }
        cache.put(key, new SoftReference(value));

    }

    public void removeItem(String key) {
        cache.remove(key);

    }

    public void clear() {
        cache.clear();

    }

}
