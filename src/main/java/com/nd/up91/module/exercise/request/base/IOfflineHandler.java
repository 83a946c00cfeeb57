/*
 * Contract for a request that can be turned into a ReqWrapper for offline use, cached while
 * offline, and cleaned up after that request later succeeds.
 */
package com.nd.up91.module.exercise.request.base;

import com.nd.up91.core.datadroid.request.ReqWrapper;

public interface IOfflineHandler {
    /**
     * 转换为离线请求
     * @return
     */
    public ReqWrapper convertOfflineRequest();

    /**
     * 处理请求离线缓存
     */
    public void offlineRequest();

    /**
     * 处于离线状态下请求成功后数据清理工作
     */
    public void onOfflineRequestSuccess();
}
