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

    /** 服务器时间与本地时间的差值(ms) */
    private long offset;

    /**
     * 获取保存的服务器时间，未获取过则返回本地当前时间
     * @return now
     */
    public Date getNow() {
        // Until remoteAndSave succeeds this falls back to the device clock; afterwards it returns
        // the device clock shifted by the offset to the server time, so it keeps advancing.
        return time == null ? new Date() : new Date(System.currentTimeMillis() + offset);
    }

    /**
     * 获取保存的服务器时间，未获取过则返回本地当前时间
     * @return time in ms
     */
    public long getNowTime() {
        return time == null ? System.currentTimeMillis() : System.currentTimeMillis() + offset;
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
        offset = time == null ? 0 : time.getTime() - System.currentTimeMillis();

        return time;
    }
}
