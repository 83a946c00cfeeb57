/*
 * Lazily builds one process-wide Jackson ObjectMapper and hands out that same instance on every
 * call.
 */
package com.nd.hy.android.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 共用的 Jackson ObjectMapper (忽略未知字段)
 */
public final class ObjectUtils {

    private static ObjectMapper sMapper;

    private ObjectUtils() {
    }

    /**
     * Synchronized so that concurrent first callers cannot build two mappers; unknown JSON
     * properties are skipped instead of failing deserialization.
     */
    public static synchronized ObjectMapper getMapperInstance() {
        if (sMapper == null) {
            sMapper = new ObjectMapper();
            sMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return sMapper;
    }
}
