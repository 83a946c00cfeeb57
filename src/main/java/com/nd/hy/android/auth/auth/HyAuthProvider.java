/*
 * Stores and reads the login state kept in a SharedPreferenceCache. That state covers the user and
 * client access grants, their tokens, the session id, the verify image, and the last account and
 * password. Each AccessGrantResult is split across separate keys: user-grant keys carry a "user_"
 * prefix and most client keys a "client_" prefix. setUserLogout clears the user grant again. Only
 * the user id is also held in a static field shared by every instance, loaded lazily from the
 * cache and reset to 0 whenever the stored id is rewritten.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;

import com.nd.hy.android.auth.cache.SharedPreferenceCache;
import com.nd.hy.android.auth.module.AccessGrantResult;

public class HyAuthProvider {

    private Context context;
    private SharedPreferenceCache cache;
    /**
     * Zero means not loaded yet; because the field is static, a grant or logout through any
     * instance invalidates it for all of them.
     */
    private static long userId = 0l;

    public HyAuthProvider(Context context) {
        this.context = context;
        this.cache = new SharedPreferenceCache(context);
    }

    public long getUserId() {
        // A stored id of 0 (nothing saved, or after logout) is reread from the cache on every
        // call, since 0 is also the not-loaded marker.
        if (0l == userId) {
            userId = cache.getSharedLongValue("user_id");
        }
        return userId;
    }

    public String getUserAccessToken() {
        return cache.getSharedStringValue("user_access_token");
    }

    public String getUserRefreshAccessToken() {
        return cache.getSharedStringValue("user_refresh_token");
    }

    public String getClientAccessToken() {
        return cache.getSharedStringValue("client_access_token");
    }

    public String getClientRefreshToken() {
        return cache.getSharedStringValue("client_refresh_token");
    }

    public String getUserSessionId() {
        return cache.getSharedStringValue("user_session_id");
    }

    public void setSessionId(String sessionId) {
        cache.setSharedStringValue("user_session_id", sessionId);
    }

    public void setPicVerifyImage(String picVerifyImage) {
        cache.setSharedStringValue("user_verify_image", picVerifyImage);
    }

    public String getPicVerifyImage() {
        return cache.getSharedStringValue("user_verify_image");
    }

    public String getLastUserAccount() {
        return cache.getSharedStringValue("user_last_account");
    }

    public String getLastUserPassword() {
        return cache.getSharedStringValue("user_password");
    }

    public void setLastUserAccount(String lastAccount) {
        cache.setSharedStringValue("user_last_account", lastAccount);
    }

    public void setLastUserPassword(String password) {
        cache.setSharedStringValue("user_password", password);
    }

    public void setUserAccessGrant(AccessGrantResult accessGrantResult, String lastAccount, String password) {
        cache.setSharedLongValue("user_client_id", accessGrantResult.getClientId());
        cache.setSharedStringValue("user_access_token", accessGrantResult.getAccessToken());
        cache.setSharedStringValue("user_refresh_token", accessGrantResult.getRefreshToken());
        cache.setSharedLongValue("user_expire_in", accessGrantResult.getExpireIn());
        cache.setSharedLongValue("user_create_timestamp", accessGrantResult.getCreateTimestamp());
        cache.setSharedStringValue("user_scope", accessGrantResult.getScope());
        cache.setSharedLongValue("user_id", accessGrantResult.getUid());
        // Resets the static copy instead of setting it, so the next getUserId reads back the value
        // just written.
        userId = 0l;
        cache.setSharedStringValue("user_last_account", lastAccount);
        cache.setSharedStringValue("user_password", password);
        cache.setSharedStringValue("user_session_id", accessGrantResult.getSessionId());
        cache.setSharedStringValue("user_verify_image", accessGrantResult.getImage());
    }

    public void setClientAccessGrant(AccessGrantResult accessGrantResult) {
        cache.setSharedLongValue("client_id", accessGrantResult.getClientId());
        cache.setSharedStringValue("client_access_token", accessGrantResult.getAccessToken());
        cache.setSharedStringValue("client_refresh_token", accessGrantResult.getRefreshToken());
        cache.setSharedLongValue("client_expire_in", accessGrantResult.getExpireIn());
        // The client creation time goes under "create_timestamp" with no prefix, and
        // ValidateAccessTokenUtil reads that same key.
        cache.setSharedLongValue("create_timestamp", accessGrantResult.getCreateTimestamp());
        cache.setSharedStringValue("client_scope", accessGrantResult.getScope());
    }

    /**
     * Clears only the user grant and the password; last account, session id and verify image stay,
     * and zeroing user_create_timestamp makes ValidateAccessTokenUtil report NO_EXIST_TOKEN.
     */
    public void setUserLogout(){
        cache.setSharedStringValue("user_access_token", null);
        cache.setSharedStringValue("user_password", null);
        cache.setSharedStringValue("user_refresh_token", null);
        cache.setSharedLongValue("user_client_id", 0);
        cache.setSharedLongValue("user_expire_in", 0);
        cache.setSharedLongValue("user_create_timestamp", 0);
        cache.setSharedStringValue("user_scope", null);
        cache.setSharedLongValue("user_id", 0);
        userId = 0l;
    }
}
