package com.nd.hy.android.auth.impl;

import android.content.Context;

import com.nd.hy.android.auth.wrapper.AuthEntity;

/**
 * UserAuth implements each operation by delegating to AuthClient.INSTANCE. AuthClient takes the
 * same values in a different order, so map arguments by name, not position. auth is the only
 * method without a checked exception: its outcome comes back in the returned AuthEntity's message
 * and access token.
 */
public  interface IAuth {

    /**
     * Authenticates the app itself with only client id and secret, no user credentials. The string
     * comes straight from AuthClient.clientAuth.
     */
    public String sessionAuth(Context context, int clientId, String clientSecret) throws Exception;

    /**
     * 用户认证
     * @param context
     * @param phone
     * @param pwd
     * @param clientId
     * @param clientSecret
     * @param verify
     * @param sessionId
     * @param solution
     * @return
     */
    public AuthEntity auth(Context context, String phone, String pwd, int clientId, String clientSecret, String verify, String sessionId,String solution);

    /**
     * 绑定第三方账号第一步，获取第三方账号的token
     * @param context
     * @param redirectUrl
     * @param account
     * @param pwd
     * @param solution
     * @param sessionId
     * @param verfiycode
     * @param state
     * @param scope
     * @param ipaddress
     * @param clientId
     * @return
     * @throws Exception
     */
    public String bindThirdToken1(Context context,
                                  String redirectUrl,
                                  String account,
                                  String pwd,
                                  String solution,
                                  String sessionId,
                                  String verfiycode,
                                  String state,
                                  String scope,
                                  String ipaddress,
                                  int clientId) throws Exception;

    /**
     * 绑定第三方账号第二步，将code换取accessToken
     * @param context
     * @param redirectUri
     * @param code
     * @param clientSecret
     * @param clientId
     * @return
     * @throws Exception
     */
    public String bindThirdToken2(Context context,
                                  String redirectUri,
                                  String code,
                                  String clientSecret,
                                  int clientId) throws Exception;

    /**
     * 第三方登录
     * @param context
     * @param code
     * @param platform
     * @param clientSecret
     * @param clientId
     * @return
     * @throws Exception
     */
    public String thirdAuth(Context context, String code, String platform, String clientSecret,int clientId) throws Exception;

    /**
     * SSO 验证
     * @param accessToken
     * @return
     */
    public String verifyAuth(String accessToken) throws Exception;

    /**
     * 检测登陆token 是否实效
     * @param context
     * @param clientId
     * @param clientSecret
     * @return
     */
    public String renewal(Context context,int clientId,String clientSecret)throws Exception;

    /**
     * 刷新验证码
     * @param context
     * @param clientId
     * @param solution
     * @param ipaddress
     * @return
     * @throws Exception
     */
    public String refreshVerifyCode(Context context,int clientId,String solution,String ipaddress) throws Exception;
}
