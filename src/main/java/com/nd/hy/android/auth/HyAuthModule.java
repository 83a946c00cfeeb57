/*
 * Wraps the authentication platform's HTTP API in one singleton whose static methods copy fields
 * from a request wrapper (or plain arguments) into a HyAuthApi call and return the parsed result
 * entry. init must run first: it stores the application context and builds the shared HY_API proxy
 * for either the test or the release endpoint, and every static method dereferences that proxy.
 * The password, refresh-token, client, verify-code, validation and server-time methods call
 * checkResultCode on the entry before returning it. The two authorization-code steps and the
 * third-token method return the entry unchecked. Each call is synchronous and runs on the caller's
 * thread.
 */
package com.nd.hy.android.auth;

import android.content.Context;

import com.nd.hy.android.auth.api.HyAuthApi;
import com.nd.hy.android.auth.api.HyAuthClient;
import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.auth.exception.HyException;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.module.AuthorizationCodeResult;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.PicVerifyCodeResult;
import com.nd.hy.android.auth.module.ServerTimeEntry;
import com.nd.hy.android.auth.wrapper.AccessTokenRequestWrapper;

/**
 * 授权模块
 */
public enum HyAuthModule {
    /**
     * Sole enum constant, giving one process-wide holder for the application context and the API
     * proxy.
     */
    INSTANCE;
    /**
     * Static proxy shared by every static method; it stays null until init runs, so any call made
     * before init fails with a NullPointerException.
     */
    private static HyAuthApi HY_API = null;
    private Context appContext;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context app) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to a shorter-lived component such as an Activity; a null argument throws
        // NullPointerException here.
        this.appContext = app.getApplicationContext();
    }


    public void init(Context app, boolean isDebug) {
        setAppContext(app);
        // isDebug picks the endpoint: true builds the proxy from HyAuthClient.TEST, false from
        // RELEASE. Calling init again replaces the shared proxy for all later calls.
        HY_API = isDebug ? HyAuthClient.TEST.generateApi() : HyAuthClient.RELEASE.generateApi();
    }


    /**
     * 用户名和密码，获取统一授权钥匙 ( 刷新 Verifycode )
     *
     * @param request
     * @return
     * @throws AuthLoginException
     */
    public static BaseResultEntry<AccessGrantResult> getOauthTokenByUsernameAndPassword(AccessTokenRequestWrapper
                                                                                                request) throws
            AuthLoginException {
        // Selects the eleven-argument getOauthToken overload, which sends username, password,
        // session id and verify code together with the client credentials, terminal code, solution
        // and IP address.
        BaseResultEntry<AccessGrantResult> grantResultBaseResultEntry = HY_API
                .getOauthToken(request.getGrantType(),
                        request.getUsername(),
                        request.getPassword(),
                        request.getResponseType(),
                        request.getClientId(),
                        request.getClientSecret(),
                        request.getTerminalCode(),
                        request.getSolution(),
                        request.getSessionId(),
                        request.getVerifyCode(),
                        request.getIpAddress());
        // Checks the entry's result code before it is returned; whatever exception checkResultCode
        // raises propagates to the caller instead of a returned entry.
        grantResultBaseResultEntry.checkResultCode();
        return grantResultBaseResultEntry;
    }

    /**
     * 刷新 Access Token Grant 至统一授权平台( 刷新 Access TOKEN )
     *
     * @param request
     * @return
     * @throws AuthLoginException
     */
    public static BaseResultEntry<AccessGrantResult> getOauthTokenByRefreshToken(AccessTokenRequestWrapper request) throws
            AuthLoginException {

        // Six-argument overload: the refresh token takes the place of the username, password and
        // verify-code fields.
        BaseResultEntry<AccessGrantResult> grantResultBaseResultEntry = HY_API
                .getOauthToken(request.getGrantType(),
                        request.getRefreshToken(),
                        request.getResponseType(),
                        request.getClientId(),
                        request.getClientSecret(),
                        request.getTerminalCode());
        grantResultBaseResultEntry.checkResultCode();
        return grantResultBaseResultEntry;
    }

    /**
     * 刷新 Client Access Token Grant 至统一授权平台
     *
     * @param request
     * @return
     * @throws AuthLoginException
     */
    public static BaseResultEntry<AccessGrantResult> getOauthTokenByClientId(AccessTokenRequestWrapper request) throws
            AuthLoginException {

        // Five-argument overload carries no user identity at all, only grant type, response type,
        // client id, client secret and terminal code.
        BaseResultEntry<AccessGrantResult> grantResultBaseResultEntry = HY_API
                .getOauthToken(request.getGrantType(),
                        request.getResponseType(),
                        request.getClientId(),
                        request.getClientSecret(),
                        request.getTerminalCode());
        grantResultBaseResultEntry.checkResultCode();
        return grantResultBaseResultEntry;
    }


    /**
     * 授权码模式第一步( 授权码TOKEN )
     *
     * @param request
     * @return
     * @throws HyException
     */
    public static BaseResultEntry<AuthorizationCodeResult> getOauthAuthorizationTokenStep1(AccessTokenRequestWrapper request) throws
            HyException {
        // Step one resolves to the overload returning AuthorizationCodeResult; it sends redirect
        // URI, state and scope, and sends neither grant type nor client secret.
        BaseResultEntry<AuthorizationCodeResult> entry = HY_API
                .getOauthToken(request.getResponseType(),
                        request.getUsername(),
                        request.getRedirectUri(),
                        request.getClientId(),
                        request.getTerminalCode(),
                        request.getPassword(),
                        request.getSolution(),
                        request.getSessionId(),
                        request.getVerifyCode(),
                        request.getState(),
                        request.getScope(),
                        request.getIpAddress());

        // Returned without checkResultCode, so the caller has to inspect the entry's result
        // itself.
        return entry;
    }


    /**
     * 授权码模式第二步( 获取 Access Token )
     *
     * @param request
     * @return
     * @throws HyException
     */
    public static BaseResultEntry<AccessGrantResult> getOauthAuthorizationTokenStep2(AccessTokenRequestWrapper request) throws
            HyException {
        // Passes the client secret before the client id, following the parameter order of the
        // seven-argument overload it resolves to.
        BaseResultEntry<AccessGrantResult> entry = HY_API.getOauthToken(request.getGrantType(),
                request.getRedirectUri(),
                request.getCode(),
                request.getResponseType(),
                request.getClientSecret(),
                request.getClientId(),
                request.getTerminalCode());

        // Unchecked like step one; the caller reads the result code.
        return entry;
    }


    /**
     * 获取 Access Token Grant (基于 ThirdToken)
     *
     * @param request
     * @return
     * @throws HyException
     */
    public static BaseResultEntry<AccessGrantResult> getThirdOauthToken(AccessTokenRequestWrapper request) throws
            HyException {
        // Uses the separate getThirdOauthToken method, which posts a third-party token and
        // solution to the same token path as the other grants.
        BaseResultEntry<AccessGrantResult> entry = HY_API.getThirdOauthToken(request.getGrantType(),
                request.getThirdToken(), request.getSolution(),
                request.getResponseType(), request.getClientId(),
                request.getClientSecret(), request.getTerminalCode());
        // Returned unchecked, as in the authorization-code steps.
        return entry;
    }


    /**
     * 获取图片验证码
     *
     * @param appId
     * @param solution
     * @param ipAddress
     * @return
     * @throws AuthLoginException
     */
    public static BaseResultEntry<PicVerifyCodeResult> getVerifyCode(int appId, String solution, String ipAddress) throws
            AuthLoginException {

        // Takes plain arguments instead of a wrapper; appId, solution and ipAddress go straight
        // into the query string.
        BaseResultEntry<PicVerifyCodeResult> pictureVerifycode = HY_API.getVerifyCode(appId, solution, ipAddress);
        pictureVerifycode.checkResultCode();
        return pictureVerifycode;
    }


    /**
     * 对已经存在的 Token 进行验证和查询
     *
     * @param accessToken 验证的token
     * @return
     * @throws AuthLoginException
     */
    public static BaseResultEntry<AccessGrantResult> verfiyOauthToken(String accessToken) throws AuthLoginException {
        // Validation is a GET that sends the token as the accessToken query parameter.
        BaseResultEntry<AccessGrantResult> grantResultBaseResultEntry = HY_API.validOauthToken(accessToken);
        grantResultBaseResultEntry.checkResultCode();
        return grantResultBaseResultEntry;
    }


    /**
     * 获取服务器时间
     *
     * @return
     * @throws AuthLoginException
     */
    public static BaseResultEntry<ServerTimeEntry> getServerTime() throws AuthLoginException {
        // Takes no input; the request is a bare GET to the server-time path.
        BaseResultEntry<ServerTimeEntry> serverTime = HY_API.getServerTime();
        serverTime.checkResultCode();
        return serverTime;
    }


}
