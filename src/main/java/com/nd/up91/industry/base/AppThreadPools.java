/*
 * Holds two shared background executors, one with a size argument of 2 for general operations and
 * one with 3 for watch-info operations.
 */
package com.nd.up91.industry.base;

import com.nd.up91.core.image.thread.BackgroundThreadExecutor;

public class AppThreadPools {
    
    public final static BackgroundThreadExecutor BACKGROUND_OPERATION_POOLS = new BackgroundThreadExecutor(2, "BackgroundOperationPools");
    
    public final static BackgroundThreadExecutor BACKGROUND_WATCHINFO_OPERATION_POOLS = new BackgroundThreadExecutor(3, "BackgroundWatchInfoOperationPools");
    
}
