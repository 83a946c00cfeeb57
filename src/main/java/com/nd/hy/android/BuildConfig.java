package com.nd.hy.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    @SuppressWarnings("hiding")
    public static final boolean DEBUG = true;
}
