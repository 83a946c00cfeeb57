package com.nd.hy.ImageBlurring;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    @SuppressWarnings("hiding")
    public static final boolean DEBUG = true;
}
