// Stand-in for MMKV: a key-value store per ID whose values live as long as the process.
package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static final Map<String, MMKV> stores = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    /**
     * The mode is ignored and no MMKV.initialize call is needed here; the real MMKV throws if this
     * is called before initialize.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        return stores.computeIfAbsent(id, key -> new MMKV());
    }

    public synchronized boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
    }
}
