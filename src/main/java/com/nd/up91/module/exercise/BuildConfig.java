package com.nd.up91.module.exercise;

/**
 * App编译信息配置
 * 
 */
public final class BuildConfig {

    /** 是否调试模式 */
    public final static boolean DEBUG = true;
}
