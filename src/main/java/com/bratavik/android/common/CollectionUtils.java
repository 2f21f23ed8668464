package com.bratavik.android.common;

import java.util.Map;

/**
 * Small helpers for collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True when the map is null or holds no entries.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
