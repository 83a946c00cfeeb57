/*
 * Holds a picture verification challenge, either bound from snake_case JSON or built by
 * BaseResultEntry.checkResultCode from a failed grant's session id and image.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * 图片验证码: session_id 与 base64 编码的图片
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class PicVerifyCodeResult {

    private String sessionId;
    private String image;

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
