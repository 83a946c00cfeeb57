/*
 * Wraps the auth library behind one singleton that keeps the context, the current UserAuth and a
 * HyAuthProvider used for token and account lookups. AuthProvider.init must be called before any
 * other method, because the getters use provider and the token checks use ctx. The login and renew
 * methods create a UserAuth when none exists, and logout calls its logout and then clears it.
 * Token checks pass Config.CLIENT_ID and Config.APP_CLIENT, so Config should be set up first.
 */
package com.nd.up91.industry.biz.auth;

import android.content.Context;

import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.hy.android.auth.impl.IAuth;
import com.nd.hy.android.auth.impl.UserAuth;
import com.nd.hy.android.auth.utils.AccessTokenStatusEnum;
import com.nd.hy.android.auth.utils.ValidateAccessTokenUtil;
import com.nd.hy.android.auth.wrapper.AuthEntity;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.base.Config;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 *  用户信息提供者
 */
public enum AuthProvider {
    INSTANCE;
    
    private Context ctx;
    private boolean isLogin;
    private HyAuthProvider provider;

    /**
     * The application context is kept for later calls, but the provider is built from the context
     * that was passed in.
     */
    public void init(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        userAuth = new UserAuth();
        provider = new HyAuthProvider(ctx);
    }
    
    private UserAuth userAuth;
    public IAuth getUserAuth() {
        return userAuth;
    }
    
    public void setUserAuth(UserAuth auth) {
        userAuth = auth;
    }

    public long getUserId() {
        return provider.getUserId();
    }

    public String getUserAccessToken() {
        return provider.getUserAccessToken();
    }

    public String getUserRefreshAccessToken() {
        return provider.getUserRefreshAccessToken();
    }

    public String getClientAccessToken() {
        return provider.getClientAccessToken();
    }

    public String getClientRefreshToken() {
        return provider.getClientRefreshToken();
    }

    public String getUserSessionId() {
        return provider.getUserSessionId();
    }
    
    public void setSessionId(String sessionId) {
        provider.setSessionId(sessionId);
    }
    
    public void setPicVerifyImage(String image) {
        provider.setPicVerifyImage(image);
    }
    
    public String getPicVerifyImage() {
        return provider.getPicVerifyImage();
    }

    public String getLastUserAccount() {
        return provider.getLastUserAccount();
    }
    
    public String getLastUserPassword() {
        return provider.getLastUserPassword();
    }
    
    public void setLastUserAccount(String account) {
        provider.setLastUserAccount(account);
    }
    
    public void setLastUserPassword(String password) {
        provider.setLastUserPassword(password);
    }
    
    /**
     * Returns true when neither the user access token nor the refresh token is present.
     */
    public boolean isVerifyCodeError() {
        String userAccessToken = getUserAccessToken();
        String userRefreshAccessToken = getUserRefreshAccessToken();
        return StringUtils.isEmpty(userAccessToken) && StringUtils.isEmpty(userRefreshAccessToken);
    }
    
    /**
     * Only a true result is cached. Once it is true it stays true until logout, while a false
     * result is checked again on each call. A login counts only when the access token is non-empty
     * and the validator reports NEED_REFRESH_TOKEN or NO_NEED_REFRESH_TOKEN.
     */
    public boolean isUserLogin() {
        if (!isLogin){
            String userAccessToken = getUserAccessToken();
            AccessTokenStatusEnum accessTokenStatusEnum = ValidateAccessTokenUtil.validateUserAccessToken(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
            boolean isAccessToken = !StringUtils.isEmpty(userAccessToken) && (accessTokenStatusEnum == AccessTokenStatusEnum.NEED_REFRESH_TOKEN || accessTokenStatusEnum == AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN);
            isLogin = isAccessToken;
        }

        return isLogin;
    }
    
    /**
     * Safe to call twice. Resetting isLogin makes the next isUserLogin call check the tokens
     * again.
     */
    public void logout() {
        if(this.userAuth != null) {
            userAuth.logout(ctx);
        }
        this.userAuth = null;

        isLogin = false;

    }
    
    /**
     * Unlike the token login and renewAccessToken, this does not catch exceptions from the auth
     * call, so they reach the caller.
     */
    public AuthEntity login(String name, String password, String verifyCode, String sessionId, String solution) {
        if(userAuth == null) {
            userAuth = new UserAuth();
        }

        return userAuth.auth(ctx, name, password, Config.CLIENT_ID, Config.APP_CLIENT, verifyCode, sessionId, solution);
    }
    
    /**
     * On failure the exception message is shown as a toast and null is returned, so callers must
     * check for null.
     */
    public String login(String token) {
        String loginUserToken = null;

        if(userAuth == null) {
            userAuth = new UserAuth();
        }
        try {
            loginUserToken = userAuth.thirdAuth(ctx, token, Config.getSolution(), Config.APP_CLIENT, Config.CLIENT_ID);
        } catch (Exception e) {
            ToastHelper.toast(e.getMessage());
        }

        return loginUserToken;
    }

    /**
     * Returns the new access token, or null after showing the error message as a toast.
     */
    public String renewAccessToken() {
        if(userAuth == null) {
            userAuth = new UserAuth();
        }
        String userAccessToken = null;
        try {
            userAccessToken = userAuth.renewal(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
        } catch (Exception e) {
            ToastHelper.toast(e.getMessage());
        }

        return userAccessToken;
    }


    public AccessTokenStatusEnum validateUserAccessToken() {
        return ValidateAccessTokenUtil.validateUserAccessToken(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
    }

    public void validateClientAccessToken() {
        ValidateAccessTokenUtil.validateClientAccessToken(ctx, Config.CLIENT_ID, Config.APP_CLIENT);
    }


}
