/*
 * Implements IAuth by passing each call straight to the AuthClient singleton, adding only a copy
 * step in auth. It also keeps a static list of OnUserChangeStateListener objects shared by all
 * instances. logout clears the stored user grant through HyAuthProvider and then tells each
 * registered listener. onUserAccessTokenSuccess only records the latest AccessGrantResult in an
 * instance field.
 */
package com.nd.hy.android.auth.impl;

import android.content.Context;

import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.task.UserAccessTokenTask;
import com.nd.hy.android.auth.wrapper.AuthEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于用户的认证
 * 用户
 *
 */
public class UserAuth implements IAuth,UserAccessTokenTask.OnUserAccessTokenSuccessListener{


    private final String TAG = "UserAuth";
    /**
     * Static, so listeners outlive any UserAuth instance and stay referenced until cancelled.
     */
    private static List<OnUserChangeStateListener> changeStateListeners=new ArrayList<OnUserChangeStateListener>();

    AccessGrantResult accessGrantResult;

    @Override
    public String sessionAuth(Context context,int clientId, String clientSecret) throws Exception {
        return AuthClient.INSTANCE.clientAuth(context,clientId,clientSecret);
    }

    @Override
    public AuthEntity auth(Context context,
                              String phone,
                              String pwd,
                              int clientId,
                              String clientSecret,
                              String verifycode,
                              String sessionid,
                              String solution) {
        // Only the message and access token are copied from AuthClient's result into a fresh
        // entity; any other fields it carries are not passed on.
        AuthEntity  authEntity = new AuthEntity();
        AuthEntity  wrapper = AuthClient.INSTANCE.auth(context,phone,pwd,clientId,clientSecret,verifycode,sessionid,solution);
        authEntity.setMessage(wrapper.getMessage());
        authEntity.setAccessToken(wrapper.getAccessToken());
        return  authEntity;
    }

    @Override
    public String bindThirdToken1(Context context, String redirectUri, String account, String password, String solution, String sessionId, String verfiycode, String responseType, String scope, String ip, int clientId) throws Exception {
        // AuthClient takes clientId right after account, and the interface's state argument
        // arrives here as responseType.
        return AuthClient.INSTANCE.bindThirdTokenStep1(context,redirectUri,account,clientId,password,solution,sessionId,verfiycode,responseType,scope,ip);
    }

    @Override
    public String bindThirdToken2(Context context, String redirectUri, String code, String clientSecret, int clientId) throws Exception {
        return AuthClient.INSTANCE.bindThirdTokenStep2(context,redirectUri,code,clientSecret,clientId);
    }

    @Override
    public String thirdAuth(Context context, String code, String platform, String clientSecret,int clientId) throws Exception {
        // clientId and clientSecret swap order between this interface method and
        // AuthClient.thirdAuth.
        return AuthClient.INSTANCE.thirdAuth(context, code, platform, clientId, clientSecret);
    }

    @Override
    public String verifyAuth(String accessToken) throws Exception {
        return AuthClient.INSTANCE.verifyAuth(accessToken);
    }

    @Override
    public String renewal(Context context, int clientId, String clientSecret) throws Exception {
        return AuthClient.INSTANCE.renewal(context,clientId,clientSecret);
    }

    @Override
    public String refreshVerifyCode(Context context, int clientId, String solution, String ip) throws Exception {
        return AuthClient.INSTANCE.refreshVerifyCode(context,clientId,solution,ip);
    }

    /**
     * 注册用户登录的回调
     * 注意，注册后要注意取消的操作，容易造成OOM
     * @param changeStateListener
     */
    public static void registerUserStateChangeListener(OnUserChangeStateListener changeStateListener){
        // Duplicates are detected through equals, so registering the same listener twice still
        // notifies it only once.
        if (!changeStateListeners.contains(changeStateListener)) {
            changeStateListeners.add(changeStateListener);
        }
    }
    /**
     * 取消用户登录的回调
     * @param changeStateListener
     */
    public static void cancelUserStateChangeListner(OnUserChangeStateListener changeStateListener){
        // Cancelling a listener that was never registered does nothing.
        if (changeStateListeners.contains(changeStateListener)) {
            changeStateListeners.remove(changeStateListener);
        }
    }

    @Override
    public void onUserAccessTokenSuccess(AccessGrantResult accessGrantResult) {
        this.accessGrantResult = accessGrantResult;
    }

    /**
     * 用户登出
     * @param context
     */
    public void logout(Context context){
        // Preferences are cleared before listeners run, so a listener reading HyAuthProvider
        // during onUserLogout already sees the cleared grant.
        HyAuthProvider provider = new HyAuthProvider(context);
        provider.setUserLogout();
        notifyUserLogout();
    }

    private static void notifyUserLogout(){
        // Null entries are skipped; a listener that registers or cancels from inside onUserLogout
        // changes the ArrayList during this for-each and can cause
        // ConcurrentModificationException.
        for (OnUserChangeStateListener listener: changeStateListeners){
            if (listener!=null){
                listener.onUserLogout();
            }
        }
    }
}
