package com.nd.up91.module.exercise.base.util;

import com.google.gson.Gson;

/**
 * Gson 序列化工具
 */
public final class GsonUtils {

    private GsonUtils() {
    }

    /**
     * 将对象转换为 JSON 文本; null 得到 "null"
     */
    public static String convertString(Object obj) {
        // A default Gson is used, so fields that are null are left out of the JSON.
        return new Gson().toJson(obj);
    }
}
