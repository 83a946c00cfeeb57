/*
 * Measures the time between start and end. Each message is written to the local log, and the end
 * message is prefixed with the elapsed milliseconds, such as "<120ms>done".
 */
package com.nd.up91.industry.biz.common;

import android.os.SystemClock;

import com.nd.up91.core.log.LocalLog;

public class TimeLog {
    private long start;
    private long use;
    
    public void start(String log) {
        this.start = SystemClock.elapsedRealtime();
        LocalLog.INSTANCE.writeLog(log);
    }
    
    public void end(String log) {
        use = SystemClock.elapsedRealtime() - start;
        LocalLog.INSTANCE.writeLog("<" + use + "ms>" + log);
    }
}
