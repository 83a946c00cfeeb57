// Stand-in for the platform's sign-in service (the server com.nd.hy.android.auth talks to): a plain
// stand-in for /v1/oauth/token (password, refresh_token, client_credentials, thirdtoken,
// authorization code), /v1/oauth/valid, /v1/oauth/servertime and /v1/oauth/token/verifycode.
// The password arrives RSA-encrypted with a public key whose private half nobody has, so it is
// treated as opaque: the account must exist and the password field must not be empty.
// A picture verify code is asked for from seeded users flagged RequireVerifyCode, and from any
// login name after VerifyCodeAfterFailures failed attempts.
// Envelope {code (0 = ok), message, detail, data}; JSON keys in snake case, as the app's
// com.nd.hy.android.auth.module classes read them (AccessGrantResult: access_token, refresh_token,
// expire_in, create_timestamp, scope, uid, client_id, session_id, image; PicVerifyCodeResult:
// session_id, image; ServerTimeEntry: time; AuthorizationCodeResult: code). A failed login that asks
// for a picture verify code carries {session_id, image} as its data.
package com.nd.up91.industry.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.nd.up91.industry.stubserver.StubState.obj;
import static com.nd.up91.industry.stubserver.StubState.s;

final class AuthApi {

    static final int BAD_CLIENT = 40001;
    static final int BAD_ACCOUNT = 40002;
    static final int BAD_VERIFY_CODE = 40003;
    static final int BAD_TOKEN = 40004;
    static final int BAD_GRANT = 40005;
    static final String INVALID_CODE = "无效验证码";

    private final StubState st;

    AuthApi(StubState st) {
        this.st = st;
    }

    JsonObject handle(StubServer.Req r) {
        String path = r.path.toLowerCase().replaceAll("/+$", "");
        try {
            if (path.equals("/v1/oauth/servertime")) {
                return ok(obj("time", StubState.msDate(System.currentTimeMillis())));
            }
            if (path.equals("/v1/oauth/token/verifycode")) {
                if (r.pi("appId", -1) != st.clientId) {
                    throw new Fail(BAD_CLIENT, "应用无效", null);
                }
                return ok(captcha());
            }
            if (path.equals("/v1/oauth/valid")) {
                StubState.Token t = r.p("accessToken") == null ? null : st.accessTokens.get(r.p("accessToken"));
                if (t == null || t.revoked || t.expired()) {
                    throw new Fail(BAD_TOKEN, "token 无效或已过期", null);
                }
                return ok(grant(t));
            }
            if (path.equals("/v1/oauth/token")) {
                return token(r);
            }
            throw new Fail(404, "接口不存在", null);
        } catch (Fail f) {
            return obj("code", f.code, "message", f.getMessage(), "detail", f.getMessage(), "data", f.data);
        }
    }

    private JsonObject token(StubServer.Req r) {
        String grant = r.p("grant_type");
        if ("code".equals(r.p("response_type")) && grant == null) {
            // Authorization-code step 1: account and password give a one-time code.
            checkClient(r, false);
            JsonObject user = login(r, "sessionid");
            String code = "c" + Long.toHexString(st.random.nextLong() & Long.MAX_VALUE);
            st.authCodes.put(code + "|" + r.p("redirect_uri"), StubState.l(user, "UserId"));
            return ok(obj("code", code));
        }
        checkClient(r, true);
        if ("client_credentials".equals(grant)) {
            return ok(grant(st.issue(0, st.clientId)));
        }
        if ("password".equals(grant)) {
            JsonObject user = login(r, "session_id");
            return ok(grant(st.issue(StubState.l(user, "UserId"), st.clientId)));
        }
        if ("refresh_token".equals(grant)) {
            StubState.Token old = r.p("refresh_token") == null ? null : st.refreshTokens.get(r.p("refresh_token"));
            if (old == null || old.revoked) {
                throw new Fail(BAD_TOKEN, "refresh_token 无效，请重新登录", null);
            }
            old.revoked = true;
            st.refreshTokens.remove(old.refresh);
            return ok(grant(st.issue(old.uid, old.clientId)));
        }
        if ("authorization_code".equals(grant)) {
            Long uid = st.authCodes.remove(r.p("code") + "|" + r.p("redirect_uri"));
            if (uid == null) {
                throw new Fail(BAD_GRANT, "授权码无效", null);
            }
            return ok(grant(st.issue(uid, st.clientId)));
        }
        if ("thirdtoken".equals(grant)) {
            for (JsonObject u : st.users) {
                if (r.p("third_token") != null && r.p("third_token").equals(s(u, "ThirdToken"))) {
                    return ok(grant(st.issue(StubState.l(u, "UserId"), st.clientId)));
                }
            }
            throw new Fail(BAD_GRANT, "第三方凭证无效", null);
        }
        throw new Fail(BAD_GRANT, "不支持的 grant_type: " + grant, null);
    }

    /** Checks verify code, account and password; a failure may bring a new verify code. */
    private JsonObject login(StubServer.Req r, String sessionParam) {
        String name = r.p("username") == null ? "" : r.p("username").trim();
        JsonObject user = name.length() == 0 ? null : st.userByLogin(name);
        Integer failed = st.failures.get(name.toLowerCase());
        boolean needCode = (user != null && StubState.b(user, "RequireVerifyCode"))
                || (failed != null && failed >= st.verifyCodeAfterFailures);
        String session = r.p(sessionParam);
        if (needCode || (session != null && session.length() > 0)) {
            String expected = session == null ? null : st.captchas.remove(session);
            String given = r.p("verifycode");
            if (expected == null || given == null || !expected.equalsIgnoreCase(given.trim())) {
                throw new Fail(BAD_VERIFY_CODE, INVALID_CODE, captcha());
            }
        }
        String password = r.p("password");
        if (user == null || password == null || password.length() == 0) {
            int n = (failed == null ? 0 : failed) + 1;
            st.failures.put(name.toLowerCase(), n);
            throw new Fail(BAD_ACCOUNT, "帐号或密码错误", n >= st.verifyCodeAfterFailures ? captcha() : null);
        }
        st.failures.remove(name.toLowerCase());
        return user;
    }

    private void checkClient(StubServer.Req r, boolean withSecret) {
        if (r.pi("client_id", -1) != st.clientId
                || (withSecret && !st.clientSecret.equals(r.p("client_secret")))) {
            throw new Fail(BAD_CLIENT, "应用 client_id / client_secret 无效", null);
        }
    }

    /** A new picture verify code {session_id, image (base64 PNG)}. */
    private JsonObject captcha() {
        String session = st.newCaptcha();
        byte[] png = StubFiles.captcha(st.captchas.get(session), st.random);
        return obj("session_id", session, "image", java.util.Base64.getEncoder().encodeToString(png));
    }

    private static JsonObject grant(StubState.Token t) {
        return obj("access_token", t.access, "refresh_token", t.refresh, "expire_in", t.expireIn,
                "create_timestamp", t.created, "scope", "", "uid", t.uid, "client_id", t.clientId,
                "session_id", null, "image", null);
    }

    private static JsonObject ok(JsonElement data) {
        return obj("code", 0, "message", "", "detail", "", "data", data);
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final JsonObject data;

        Fail(int code, String message, JsonObject data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }
}
