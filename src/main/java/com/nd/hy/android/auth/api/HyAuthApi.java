/*
 * Declares the Retrofit 1 REST interface of the authentication platform: base URLs, path constants
 * and one abstract method per request. Every method returns its result entry directly, so a call
 * blocks until the response is parsed, and network failures surface as Retrofit's unchecked error
 * rather than a declared exception. Five getOauthToken overloads and getThirdOauthToken all post
 * to the same token path and send every value as a query parameter, not a form body. Java picks
 * the overload from the argument count and types, while the grant and response type values tell
 * the server which flow is meant. Retrofit leaves null query values out of the URL.
 */
package com.nd.hy.android.auth.api;

import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.module.AuthorizationCodeResult;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.PicVerifyCodeResult;
import com.nd.hy.android.auth.module.ServerTimeEntry;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 统一认证平台 Api (若无特殊说明,统一不检查返回状态)
 */
public interface HyAuthApi {

    /**
     * Release base URL, used by HyAuthClient.RELEASE unless the hyauth.api.url system property is
     * set. Retrofit joins it with each annotation path, so CLIENT_OAUTH_TOKEN becomes this host
     * followed by /v1/oauth/token. The value has no trailing slash because every path constant
     * already starts with one.
     */
    String API_URL = "https://userapi.example";
    /**
     * Test base URL, used by HyAuthClient.TEST under the same system-property override. Switching
     * environments therefore changes only the host, while every path stays the same.
     */
    String API_URL_TEST = "https://test.userapi.example";
    /**
     * 验证Token
     */
    String CLIENT_OAUTH_VALID = "/v1/oauth/valid";
    /**
     * access_token
     */
    String CLIENT_OAUTH_TOKEN = "/v1/oauth/token";

    /**
     * 获取服务器时间
     */
    String CLIENT_SERVER_TIME = "/v1/oauth/servertime";
    String CLIENT_OAUTH_TOKEN_VERIFY_CODE = "/v1/oauth/token/verifycode";//图片验证码

    /**
     * 对已经存在的 Token 进行验证和查询 ( 应用或者 hy_web 访问接口用)
     *
     * @return result
     */
    @GET(CLIENT_OAUTH_VALID)
    public abstract BaseResultEntry<AccessGrantResult> validOauthToken(@Query("accessToken") String accessToken);

    /**
     * 获取 Access Token Grant
     *
     * @return result
     */
    @POST(CLIENT_OAUTH_TOKEN)
    public abstract BaseResultEntry<AccessGrantResult> getOauthToken(@Query("grant_type") String grantType,
                                                                     @Query("username") String username,
                                                                     @Query("password") String password,
                                                                     @Query("response_type") String responseType,
                                                                     @Query("client_id") int client_id,
                                                                     @Query("client_secret") String clientSecret,
                                                                     @Query("terminal_code") int terminalCode,
                                                                     @Query("solution") String solution,
                                                                     @Query("session_id") String sessionid,
                                                                     @Query("verifycode") String verifycode,
                                                                     @Query("ipaddress") String ipaddress);

    /**
     * 获取 Access Token Grant 至统一授权平台
     *
     * @return result
     */
    @POST(CLIENT_OAUTH_TOKEN)
    public abstract BaseResultEntry<AccessGrantResult> getOauthToken(@Query("grant_type") String grantType,
                                                                     @Query("refresh_token") String refreshToken,
                                                                     @Query("response_type") String responseType,
                                                                     @Query("client_id") int client_id,
                                                                     @Query("client_secret") String clientSecret,
                                                                     @Query("terminal_code") int terminalCode);

    /**
     * 获取 Client Access Token Grant 至统一授权平台
     *
     * @return result
     */
    @POST(CLIENT_OAUTH_TOKEN)
    public abstract BaseResultEntry<AccessGrantResult> getOauthToken(@Query("grant_type") String grantType,
                                                                     @Query("response_type") String responseType,
                                                                     @Query("client_id") int client_id,
                                                                     @Query("client_secret") String clientSecret,
                                                                     @Query("terminal_code") int terminalCode);

    /**
     * 授权码模式第二步, 返回AccessToken
     *
     * @return result
     */
    @POST(CLIENT_OAUTH_TOKEN)
    public abstract BaseResultEntry<AccessGrantResult> getOauthToken(@Query("grant_type") String grantType,
                                                                     @Query("redirect_uri") String redirectUri,
                                                                     @Query("code") String code,
                                                                     @Query("response_type") String responseType,
                                                                     @Query("client_secret") String clientSecret,
                                                                     @Query("client_id") int client_id,
                                                                     @Query("terminal_code") int terminalCode);

    /**
     * 授权码模式第一步, 返回CODE
     *
     * @return result
     */
    @POST(CLIENT_OAUTH_TOKEN)
    public abstract BaseResultEntry<AuthorizationCodeResult> getOauthToken(@Query("response_type") String responseType,
                                                                           @Query("username") String username,
                                                                           @Query("redirect_uri") String redirectUri,
                                                                           @Query("client_id") int client_id,
                                                                           @Query("terminal_code") int terminalCode,
                                                                           @Query("password") String password,
                                                                           @Query("solution") String solution,
                                                                           @Query("sessionid") String sessionId,
                                                                           @Query("verifycode") String verifycode,
                                                                           @Query("state") String state,
                                                                           @Query("scope") String scope,
                                                                           @Query("ipaddress") String ipAddress);


    /**
     * 获取 Access Token Grant (基于 ThirdToken)
     *
     * @return result
     */
    @POST(CLIENT_OAUTH_TOKEN)
    public abstract BaseResultEntry<AccessGrantResult> getThirdOauthToken(
            @Query("grant_type") String code,
            @Query("third_token") String thirdToken,
            @Query("solution") String solution,
            @Query("response_type") String access_token,
            @Query("client_id") int client_id,
            @Query("client_secret") String clientSecret,
            @Query("terminal_code") int terminalCode);

    /**
     * 获取服务器时间
     *
     * @return
     */
    @GET(CLIENT_SERVER_TIME)
    public abstract BaseResultEntry<ServerTimeEntry> getServerTime();


    /**
     * 获取图片验证码
     *
     * @param appId
     * @return
     */
    @GET(CLIENT_OAUTH_TOKEN_VERIFY_CODE)
    public abstract BaseResultEntry<PicVerifyCodeResult> getVerifyCode(@Query("appId") int appId, @Query
            ("solution") String solution, @Query
                                                                               ("ipAddress") String ipAddress);

}
