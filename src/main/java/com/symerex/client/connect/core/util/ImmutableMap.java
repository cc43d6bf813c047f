package com.symerex.client.connect.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds static factories that return read-only maps; the class itself extends HashMap and is not
 * immutable.
 */
public final class ImmutableMap<K,V> extends HashMap<K,V> {
    private static final long serialVersionUID = -8783788844029922890L;

    /**
     * Returns an immutable map of only one element.
     *
     * @param key      key of immutable map element.
     * @param value    value of the immutable map element.
     * @return         immutable map of only one element.
     */
    public static Map<String, String> singletonMap(String key, String value) {
        // Keys and values are copied into a fresh map, and the returned view rejects put and
        // remove with UnsupportedOperationException.
        final Map<String, String> map = new HashMap<>(1);
        map.put(key, value);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns an immutable map of only two elements.
     *
     * @param key1      key of first map element.
     * @param value1    value of the first map element.
     * @param key2      key of second map element.
     * @param value2    value of the second map element.
     * @return          immutable map of only two elements.
     */

    public static Map<String, String> pairMap(String key1, String value1, String key2, String value2) {
        final Map<String, String> map = new HashMap<>(2);
        // Equal keys collapse, so key1 equal to key2 yields a one-entry map holding value2.
        map.put(key1, value1);
        map.put(key2, value2);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns an immutable map of only three elements.
     *
     * @param key1      key of first map element.
     * @param value1    value of the first map element.
     * @param key2      key of second map element.
     * @param value2    value of the second map element.
     * @param key3      key of the third map element.
     * @param value3    value of the third map element.
     * @return          immutable map of only three elements.
     */

    public static Map<String, String> tripleMap(String key1, String value1, String key2, String value2,
                                String key3, String value3) {
        final Map<String, String> map = new HashMap<>(3);
        // A later duplicate key overwrites an earlier value, so the map can hold fewer than three
        // entries.
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return Collections.unmodifiableMap(map);
    }
}
