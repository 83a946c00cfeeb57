package com.nd.hy.android.auth.utils;

/**
 * AccessToken 的状态
 */
public enum AccessTokenStatusEnum {
    /**
     * 不存在
     */
    NO_EXIST_TOKEN,
    /**
     * 已过期
     */
    INVALID_TOKEN,
    /**
     * 快过期, 需要刷新
     */
    NEED_REFRESH_TOKEN,
    /**
     * 有效, 不需要刷新
     */
    NO_NEED_REFRESH_TOKEN
}
