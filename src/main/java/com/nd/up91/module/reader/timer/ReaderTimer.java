/*
 * Two operations that start and stop a reading timer.
 */
package com.nd.up91.module.reader.timer;

public interface ReaderTimer {
    /**
     * 启动Timer.
     */
    void startReading();

    /**
     * 停止Timer.
     */
    void stopReading();
}
