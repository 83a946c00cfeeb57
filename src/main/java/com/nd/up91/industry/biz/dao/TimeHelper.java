package com.nd.up91.industry.biz.dao;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.DateEntry;
import com.nd.up91.industry.data.connect.AppClient;

import java.util.Date;

/**
 * 主要是建议一个服务器和本地时间同步的时间工具
 */
public enum TimeHelper {

    /** 实例 */
    INSTANCE;

    /** 服务器时间 */
    private Date time;

    /**
     * 获取保存的服务器时间，未获取过则返回本地当前时间
     * @return now
     */
    public Date getNow() {
        // Until remoteAndSave succeeds this falls back to the device clock; afterwards it returns
        // the same fixed server instant on every call, it does not advance.
        return time == null ? new Date() : time;
    }

    /**
     * 获取保存的服务器时间，未获取过则返回本地当前时间
     * @return time in ms
     */
    public long getNowTime() {
        return time == null ? System.currentTimeMillis() : time.getTime();
    }

    /**
     * Remote 最新服务器时间并保存
     * @return new Date
     */
    public Date remoteAndSave() throws BizException {
        ReqWrapper reqWrapper = new ReqWrapper()
                .setCommand(Protocol.Commands.SERVER_TIME);

        final DateEntry entry = AppClient.INSTANCE.doRequest(reqWrapper, DateEntry.class);
        // Stored without a null check, so a response whose entry has no time puts getNow back on
        // the local clock.
        time = entry.getNow();

        return time;
    }
}
