/*
 * Holds a token grant read from JSON, with snake_case names mapped to these camelCase fields. It
 * is a plain bean that other code fills and reads. When a request fails,
 * BaseResultEntry.checkResultCode copies its session id and image into a picture challenge.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * 授权结果 (access token grant). expire_in 为有效秒数, create_timestamp 为创建时间 (秒)
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class AccessGrantResult {

    private String accessToken;
    private String refreshToken;
    /**
     * With createTimestamp also in seconds, the expiry moment is createTimestamp + expireIn; for
     * example, 1000 + 7200 = 8200.
     */
    private long expireIn;
    private long createTimestamp;
    private String scope;
    private long uid;
    private long clientId;
    /**
     * sessionId and image work as a pair: checkResultCode ignores them unless both are non-null.
     */
    private String sessionId;
    private String image;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
