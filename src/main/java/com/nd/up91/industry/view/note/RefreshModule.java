/*
 * Limits how often a reload callback runs. visit calls the listener only when the refresh period
 * has passed since the last run, or when forced.
 */
package com.nd.up91.industry.view.note;

import android.util.Log;

/**
 * 数据刷新模块 机制:每次要求读取新数据时 判断离上次读取数据<br>
 * 的时间是否大于刷新周期 如果大于则进行数据读取动作 反之则不更新<br>
 * 数据
 */
public class RefreshModule {
    private long visitPeriod = 3 * 60 * 1000;// 默认的是每隔三分钟刷新一次每隔多长
    private long lastVisit; // 最后访问
    /**
     * 设置间隔
     *
     * @param millis
     */
    public void setVisitPeriod(long millis) {
        visitPeriod = millis;
    }
    /**
     * 设置上一次读取数据的时间
     */
    public void setLastVisit() {
        lastVisit = System.currentTimeMillis();
    }

    /**
     * 尝试去数据
     *
     * @param listener
     * @param force
     *            是否强制执行
     */
    public void visit(OnVisitListener listener, boolean force) {
        long now = System.currentTimeMillis();
        // lastVisit starts at 0, so the first call always runs. It is updated before the listener
        // runs, so a listener that throws still restarts the period, and its exception is dropped.
        if ((now - lastVisit) >= visitPeriod || force) {
            lastVisit = now;
            if (listener != null) {
                try {
                    listener.onVisit();
                } catch (Exception e) {
                }
            }
        }
        Log.v(RefreshModule.class.getName(),
                " refresh after = " + (visitPeriod - (now - lastVisit)));
    }

    public interface OnVisitListener {
        public void onVisit();
    }

}
