/*
 * Binds the server time string from JSON as it is; nothing here parses it into a number or a date.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * 服务器时间, 格式如 "/Date(1400000000000+0800)/"
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ServerTimeEntry {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
