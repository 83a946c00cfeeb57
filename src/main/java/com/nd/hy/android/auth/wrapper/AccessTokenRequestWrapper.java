/*
 * Plain mutable holder for the parameters of an access-token request. Nothing here validates,
 * combines or sends them, so callers set whatever their grant type needs and read the values back
 * through the getters.
 */
package com.nd.hy.android.auth.wrapper;

/**
 * 获取 AccessToken 的请求参数, 由 HyAuthModule 按授权方式取用
 */
public class AccessTokenRequestWrapper {

    /**
     * Decides which of the other fields a request uses; any string is accepted here, including
     * null.
     */
    private String grantType;
    /**
     * Every String field starts as null, so the getter for a field that was never set returns null
     * rather than an empty string.
     */
    private String username;
    private String password;
    private String responseType;
    /**
     * An unset clientId reads as 0, because int fields cannot be null; a caller cannot tell an
     * explicit 0 from one that was never set.
     */
    private int clientId;
    private String clientSecret;
    /**
     * Like clientId, this reads 0 when never set.
     */
    private int terminalCode;
    private String solution;
    private String sessionId;
    private String verifyCode;
    private String ipAddress;
    private String refreshToken;
    private String redirectUri;
    private String state;
    private String scope;
    private String code;
    private String thirdToken;

    /**
     * All accessors read and write the field directly with no checks, so when a setter is called
     * twice only the last value is kept.
     */
    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public int getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(int terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }
}
