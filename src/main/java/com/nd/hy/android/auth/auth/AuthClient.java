/*
 * Wraps the server's OAuth-style token calls for an Android app as a single shared object. Each
 * method builds a new AccessTokenRequestWrapper with a grant type, a response type, a terminal
 * code (3002 on a tablet, otherwise 3001) and the client credentials. It then sends the request
 * through a static HyAuthModule call and reads getData() from the returned BaseResultEntry. Grants
 * obtained by password, refresh, client-credential and third-token login are saved through a
 * HyAuthProvider built from the Context. renewal reads its refresh token back from that provider,
 * so a user grant must have been saved first. The two bindThirdToken steps must run in order,
 * because step 1 yields the code that step 2 exchanges for a token.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.exception.AuthLoginException;
import com.nd.hy.android.auth.exception.HyException;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.module.AuthorizationCodeResult;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.PicVerifyCodeResult;
import com.nd.hy.android.auth.utils.DeviceTypeUtil;
import com.nd.hy.android.auth.utils.EncryptUtil;
import com.nd.hy.android.auth.wrapper.AccessTokenRequestWrapper;
import com.nd.hy.android.auth.wrapper.AuthEntity;

/**
 * 认证客戶端
 */
public enum AuthClient {
    /**
     * Having one enum constant gives one shared instance; the enum keeps no per-call state, so
     * anything that must outlive a call goes through HyAuthProvider.
     */
    INSTANCE;

    private final String TAG = "AuthClient";

    /**
     * 通过账号和密码获取AccessToken
     *
     * @param solution
     * @param verifyCode 如果没有此参数传null
     * @param sessionId  如果没有此参数传null
     **/
    public AuthEntity auth(Context context, String account, String password, int clientId, String
            clientSecret, String verifyCode, String sessionId, String solution) {

        // auth always returns this entity and never throws AuthLoginException; the caller tells
        // success from failure by whether an access token is present.
        AuthEntity authEntity = new AuthEntity();
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        //以下字段根据接口文档固定
        requestParam.setGrantType("password");
        requestParam.setResponseType("token");

        //设置平台: 3002 平板, 3001 手机
        if (DeviceTypeUtil.isTablit(context)) {
            // The terminal code is chosen from DeviceTypeUtil.isTablit, so the same account gets a
            // tablet or a phone token depending on the device.
            requestParam.setTerminalCode(3002);
        } else {
            requestParam.setTerminalCode(3001);
        }
        // 根据用户名密码获取账户信息
        requestParam.setUsername(account);
        // Only the encrypted password is sent, and the plain password is not handed to the
        // provider when the grant is saved.
        requestParam.setPassword(EncryptUtil.encryptPassword(password));
        //根据应用信息
        requestParam.setClientId(clientId);
        requestParam.setClientSecret(clientSecret);
        // verifyCode, sessionId and solution are null on a first attempt; on a retry, sessionId is
        // the one saved by the catch block below after the server asked for a picture code.
        requestParam.setVerifyCode(verifyCode);
        //如果第一次没有验证码函数传null
        requestParam.setSessionId(sessionId);
        //如果第一次没有验证码函数传null ,如果带验证码需要根据登录接口提供solution
        requestParam.setSolution(solution);

        // The provider is created before the try so that both the success branch and the catch
        // block can write to it.
        HyAuthProvider provider = new HyAuthProvider(context);
        try {
            // Only AuthLoginException is handled below; any other exception from this call leaves
            // auth uncaught.
            BaseResultEntry<AccessGrantResult> accessGrantResultBaseResultEntry = HyAuthModule
                    .getOauthTokenByUsernameAndPassword(requestParam);
            AccessGrantResult data = accessGrantResultBaseResultEntry.getData();
            // With no data, only the server message is copied, and the access token keeps whatever
            // AuthEntity starts with.
            if (data == null) {
                authEntity.setMessage(accessGrantResultBaseResultEntry.getMessage());
            } else {
                //保存账号信息（不存明文密码）
                provider.setUserAccessGrant(data,requestParam.getUsername(), null);
                // The grant has just been saved with the username and a null password, so the
                // token returned here matches the stored one.
                authEntity.setAccessToken(data.getAccessToken());
                authEntity.setMessage(null);
            }

        } catch (AuthLoginException e) {
            //需要验证码,服务器返回的错误码请检查AuthLoginException
            authEntity.setAccessToken(null);
            // getDetail() is used for the message here, whereas the other methods rethrow with
            // getMessage().
            authEntity.setMessage(e.getDetail());
            // When the failure carries a picture verify code, its session id and image are saved
            // so that the next auth call can send the session id together with the code the user
            // types.
            PicVerifyCodeResult picVerify = e.getPicVerifyCodeResult();
            //保存sessionid
            if (picVerify != null) {
                provider.setSessionId(picVerify.getSessionId());
                provider.setPicVerifyImage(picVerify.getImage());
            }
        }
        return authEntity;
    }


    /**
     * 通过 refresh token 更新用户的access Token
     *
     * @param context
     * @param clientId
     * @param clientSecret
     * @throws Exception 如果这个异常说明请重新登录
     */
    public String renewal(Context context, int clientId, String clientSecret) throws Exception {
        //access Token失效后获取AccessGrant
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        //以下字段根据接口文档固定
        HyAuthProvider provider = new HyAuthProvider(context);
        // The refresh token comes from the provider, so this only works after auth or thirdAuth
        // has saved a user grant.
        try {
            //设置平台: 3002 平板, 3001 手机
            int terminalCode = DeviceTypeUtil.isTablit(context) ? 3002 : 3001;
            requestParam.setGrantType("refresh_token");
            requestParam.setRefreshToken(provider.getUserRefreshAccessToken());
            requestParam.setResponseType("token");
            requestParam.setClientId(clientId);
            requestParam.setClientSecret(clientSecret);
            requestParam.setTerminalCode(terminalCode);


            // An AuthLoginException from this call is rethrown as a plain Exception with only its
            // message; the documented meaning is that the user must log in again.
            BaseResultEntry<AccessGrantResult> resultBaseResultEntry = HyAuthModule.getOauthTokenByRefreshToken
                    (requestParam);
            AccessGrantResult data = resultBaseResultEntry.getData();
            // A missing grant gives null instead of an exception, so callers must handle both a
            // null result and an Exception.
            if (data == null) {
                return null;
            }
            //保存账户信息
            provider.setUserAccessGrant(data,provider.getLastUserAccount(),provider.getLastUserPassword());
            // The new grant has just replaced the saved one, reusing the last account and password
            // from the provider so the stored identity carries over.
            return resultBaseResultEntry.getData().getAccessToken();
        } catch (AuthLoginException e) {
            //需要登录
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 更新图片验证码,没有数据时返回 null
     *
     * @param context
     * @throws Exception 获取失败时抛出
     */
    public String refreshVerifyCode(Context context, int appId, String solution, String ipAddress) throws
            Exception {
        try {
            // appId, solution and ipAddress are passed through unchanged, and no Context data is
            // used for the request itself.
            BaseResultEntry<PicVerifyCodeResult> pictureVerifycode = HyAuthModule.getVerifyCode(appId, solution,
                    ipAddress);
            PicVerifyCodeResult data = pictureVerifycode.getData();
            //保存验证码对象
            HyAuthProvider provider = new HyAuthProvider(context);
            String verifyCode=null;
            // With no data, the provider is left untouched, so any session id and image saved
            // earlier stay in place and null is returned.
            if (data != null) {
                //保存sessionId
                provider.setSessionId(data.getSessionId());
                provider.setPicVerifyImage(data.getImage());
                // The returned string is the same image value that was just saved, so the caller
                // can show it without reading the provider.
                verifyCode=data.getImage();
            }
            return verifyCode;
        } catch (AuthLoginException e) {
            throw new Exception(e.getMessage());
        }
    }


    /**
     * 更新应用的验证Token
     *
     * @return
     * @throws Exception 验证失败时抛出
     */
    public String verifyAuth(String accessToken) throws Exception {
        try {
            // The token is only checked with the server; nothing is read from or written to the
            // provider.
            BaseResultEntry<AccessGrantResult> resultBaseResultEntry = HyAuthModule.verfiyOauthToken(accessToken);
            // The returned token is taken from the server's result, not echoed from the argument.
            return resultBaseResultEntry.getData().getAccessToken();
        } catch (AuthLoginException e) {
            throw new Exception(e.getMessage());
        }
    }


    /**
     * client_credentials到无账号的应用授权 access Token
     *
     * @return
     * @throws Exception 获取失败时抛出
     */
    public String clientAuth(Context context, int clientId, String clientSecret) throws Exception {
        //access Token失效后获取AccessGrant
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        //以下字段根据接口文档固定
        requestParam.setGrantType("client_credentials");
        // Client credentials involve no user, so no username, password or verify fields are set.
        requestParam.setResponseType("token");

        HyAuthProvider provider = new HyAuthProvider(context);
        try {
            //设置平台: 3002 平板, 3001 手机
            int terminalCode = DeviceTypeUtil.isTablit(context) ? 3002 : 3001;

            requestParam.setTerminalCode(terminalCode);
            requestParam.setClientId(clientId);
            requestParam.setClientSecret(clientSecret);
            //保存到配置文件文件
            BaseResultEntry<AccessGrantResult> resultBaseResultEntry =
                    HyAuthModule.getOauthTokenByClientId(requestParam);
            AccessGrantResult data = resultBaseResultEntry.getData();
            if(data==null){
                return null;
            }else {
                // The grant is saved with setClientAccessGrant, apart from the user grant that
                // renewal reads.
                provider.setClientAccessGrant(data);
                return resultBaseResultEntry.getData().getAccessToken();
            }
        } catch (AuthLoginException e) {
            //需要登录
            throw new Exception(e.getMessage());
        }
    }
    /*第三方登录*/
    /**
     * 获取 Access Token Grant (基于 ThirdToken)
     *
     * @param thirdToken
     * @param solution
     * @return
     * @throws Exception
     */
    public String thirdAuth(Context context, String thirdToken, String solution, int clientId, String
            clientSecret) throws Exception {
        //access Token失效后获取AccessGrant
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        //以下字段根据接口文档固定
        HyAuthProvider provider = new HyAuthProvider(context);
        // The third-party token and solution form the credential here in place of a username and
        // password.
        requestParam.setGrantType("thirdtoken");
        requestParam.setResponseType("token");
        requestParam.setSolution(solution);
        requestParam.setThirdToken(thirdToken);
        requestParam.setClientId(clientId);
        requestParam.setClientSecret(clientSecret);
        // This method and the two bind steps catch HyException, where the earlier methods catch
        // AuthLoginException.
        try {
            //设置平台: 3002 平板, 3001 手机
            int terminalCode = DeviceTypeUtil.isTablit(context) ? 3002 : 3001;

            requestParam.setTerminalCode(terminalCode);
            //保存到配置文件文件
            BaseResultEntry<AccessGrantResult> resultBaseResultEntry =
                    HyAuthModule.getThirdOauthToken(requestParam);
            AccessGrantResult data = resultBaseResultEntry.getData();
            if(data==null){
                return null;
            }
            // The third-party grant is saved as the user grant, keeping the last stored account
            // and password, so a later renewal uses its refresh token.
            provider.setUserAccessGrant(data,provider.getLastUserAccount(),provider.getLastUserPassword());
            return resultBaseResultEntry.getData().getAccessToken();
        } catch (HyException e) {
            //需要登录
            throw new Exception(e.getMessage());
        }
    }


/**
 * 以下为授权码模式请参考授权码模式提供的接口两个
 */

    /**
     * 1.账户绑定本系统Code(绑定本系统账号，获取绑定Code)
     *
     * @param account
     * @param redirectUri
     * @param clientId
     * @param password
     * @param solution
     * @param sessionId
     * @param verifyCode
     * @param state
     * @param scope
     * @param ipAddress
     * @return
     * @throws Exception
     */
    public String bindThirdTokenStep1(Context context,
                                      String account, String redirectUri, int clientId,
                                      String password,
                                      String solution, String sessionId, String verifyCode, String state, String
                                              scope, String ipAddress
    ) throws Exception {
        // No grant type or client secret is set; a response type of "code" asks for an
        // authorization code rather than a token.
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        //以下字段根据接口文档固定
        requestParam.setResponseType("code");
        requestParam.setUsername(account);
        requestParam.setRedirectUri(redirectUri);
        requestParam.setClientId(clientId);

        try {
            //设置平台: 3002 平板, 3001 手机
            int terminalCode = DeviceTypeUtil.isTablit(context) ? 3002 : 3001;

            requestParam.setTerminalCode(terminalCode);
            // The password is encrypted as in auth, and the verify fields may be null when no
            // picture code was required.
            requestParam.setPassword(EncryptUtil.encryptPassword(password));
            requestParam.setSolution(solution);
            requestParam.setSessionId(sessionId);
            requestParam.setVerifyCode(verifyCode);
            requestParam.setState(state);
            requestParam.setScope(scope);
            requestParam.setIpAddress(ipAddress);

            BaseResultEntry<AuthorizationCodeResult> resultBaseResultEntry =
                    HyAuthModule.getOauthAuthorizationTokenStep1(requestParam);
            AuthorizationCodeResult data = resultBaseResultEntry.getData();
            if(data==null){
                return null;
            }
            // The code returned here is the one bindThirdTokenStep2 must receive, along with the
            // same redirectUri and clientId.
            return resultBaseResultEntry.getData().getCode();
        } catch (HyException e) {
            //需要登录
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 2.根据第一步获取的Code，获取 AccessToken
     *
     * @param redirectUri
     * @param code         第一步后获取 Code
     * @param clientSecret
     * @param clientId
     * @return
     * @throws Exception
     */
    public String bindThirdTokenStep2(Context context,
                                      String redirectUri, String code, String clientSecret, int
                                              clientId) throws Exception {
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        //以下字段根据接口文档固定
        requestParam.setGrantType("authorization_code");
        requestParam.setResponseType("token");
        requestParam.setClientId(clientId);
        requestParam.setClientSecret(clientSecret);
        requestParam.setRedirectUri(redirectUri);
        requestParam.setCode(code);// Code获取

        try {
            //设置平台: 3002 平板, 3001 手机
            int terminalCode = DeviceTypeUtil.isTablit(context) ? 3002 : 3001;
            requestParam.setTerminalCode(terminalCode);

            BaseResultEntry<AccessGrantResult> resultBaseResultEntry =
                    HyAuthModule.getOauthAuthorizationTokenStep2(requestParam);
            AccessGrantResult data = resultBaseResultEntry.getData();
            if(data==null){
                return null;
            }
            // Unlike the other grant flows, this token is returned without being saved to the
            // provider.
            return resultBaseResultEntry.getData().getAccessToken();
        } catch (HyException e) {
            //需要登录
            throw new Exception(e.getMessage());
        }
    }
}
