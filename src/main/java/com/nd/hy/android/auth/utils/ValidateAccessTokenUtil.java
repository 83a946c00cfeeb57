/*
 * Decides from the stored creation time and lifetime whether the client or user access token must
 * be fetched, refreshed or left alone, then starts the matching task. Both public methods read
 * keys that HyAuthProvider writes and pass them to checkAccessStatus, which grades the token by
 * the share of its lifetime left. The client check also logs each decision through
 * InfoDisplayUtil. The user check returns the status, so callers can treat a missing or invalid
 * token as logged out.
 */
package com.nd.hy.android.auth.utils;

import android.content.Context;

import com.nd.hy.android.auth.cache.SharedPreferenceCache;
import com.nd.hy.android.auth.task.ClientAccessTokenTask;
import com.nd.hy.android.auth.task.ClientRefreshTokenTask;
import com.nd.hy.android.auth.task.UserRefreshAccessTokenTask;

import java.util.Date;

/**
 * OAuth服务工具类
 */
public class ValidateAccessTokenUtil {

    /**
     * 校验客户端AccessToken
     * @param context
     * @param appClientId
     * @param appClientSecret
     */
    public static void validateClientAccessToken(final Context context, final int appClientId, final String appClientSecret){

        //1、验证access_token是否可用/存在
        SharedPreferenceCache spc = new SharedPreferenceCache(context) ;
        long createTimestamp = spc.getSharedLongValue("create_timestamp") ;
        long expireIn = spc.getSharedLongValue("client_expire_in") ;
        AccessTokenStatusEnum statusEnum =  checkAccessStatus(createTimestamp, expireIn) ;
        // A creation time of 0 means no grant was stored or it was cleared, so a fresh token is
        // requested whatever the computed status is.
        if(0==createTimestamp || statusEnum==AccessTokenStatusEnum.INVALID_TOKEN) {
            //access_toke过期或者不存在，则重新获取
            InfoDisplayUtil.appendInfo("APP Client AccessToken is null OR invalid");
            ClientAccessTokenTask acessTokenTask = new ClientAccessTokenTask(context, appClientId, appClientSecret) ;
            acessTokenTask.execute();
            InfoDisplayUtil.appendInfo("APP Client AccessToken has been grant now");
        }else{
            //2、access_token时间快结束，则使用refresh_token刷新
            if(statusEnum==AccessTokenStatusEnum.NEED_REFRESH_TOKEN){
                InfoDisplayUtil.appendInfo("APP Client AccessToken is valid but unavailable");
                ClientRefreshTokenTask refreshTokenTask = new ClientRefreshTokenTask(context, appClientId, appClientSecret) ;
                refreshTokenTask.execute();
                InfoDisplayUtil.appendInfo("APP Client AccessToken has been refresh");
            }else {
                InfoDisplayUtil.appendInfo("APP Client AccessToken is valid and available");
            }
        }
    }


    /**
     * 校验用户AccessToken
     * 校验通过则用户处于登录状态
     * 校验失败则用户为未登录状态
     * @param context
     * @param appClientId
     * @param appClientSecret
     */
    public static AccessTokenStatusEnum validateUserAccessToken(Context context, int appClientId, String appClientSecret){
        //1、验证access_token是否可用/存在
        SharedPreferenceCache spc = new SharedPreferenceCache(context) ;
        long createTimestamp = spc.getSharedLongValue("user_create_timestamp") ;
        long expireIn = spc.getSharedLongValue("user_expire_in") ;
        AccessTokenStatusEnum status;
        // Only a stored creation time of 0 maps to NO_EXIST_TOKEN; an expired token comes back as
        // INVALID_TOKEN and no task is started for it.
        if(0 == createTimestamp){
            status =  AccessTokenStatusEnum.NO_EXIST_TOKEN;
        }else {
            status =  checkAccessStatus(createTimestamp, expireIn) ;
            if(status==AccessTokenStatusEnum.NEED_REFRESH_TOKEN){
                //2、access_token时间快结束，则使用refresh_token刷新
                UserRefreshAccessTokenTask refreshTokenTask = new UserRefreshAccessTokenTask(context, appClientId, appClientSecret) ;
                // NEED_REFRESH_TOKEN is still returned after the refresh task is started.
                refreshTokenTask.execute();
            }
        }
        return status;
    }


    /**
     * access_token是否可用的判断规则
     * @param createTimestamp
     * @param expireIn
     * @return
     */
    private static AccessTokenStatusEnum checkAccessStatus( long createTimestamp, long expireIn ){

        Date d=new Date() ;
        long now = d.getTime() ;
        //结束时间
        long endTimestamp = (createTimestamp+expireIn)*1000;
        long interval = endTimestamp- now ;
        //剩余时间百分比
        double percent = (double)interval/(expireIn*1000) ;

        if(percent<0){
            //access_token已过期
            return AccessTokenStatusEnum.INVALID_TOKEN;
        }else if(percent <= 0.25){
            //access_token时间快结束
            return AccessTokenStatusEnum.NEED_REFRESH_TOKEN;
        }else{
            //access_token还未过期
            return AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN;
        }
    }
}
