/*
 * Fetches the user's profile and keeps a local copy: when NetStateManager.onNet2() is true it asks
 * the server, choosing between two commands by Config.SYNC_TO_AUC, and saves any non-null result
 * to cache under userId; otherwise it returns the cached copy. The userId argument is used only as
 * the cache key and is not sent with either request.
 */
package com.nd.up91.industry.biz.service;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.AucSyncEntry;
import com.nd.up91.industry.biz.model.User;
import com.nd.up91.industry.data.connect.AppClient;

public class IndustryService {

    /**
     * Gson type tokens passed to doRequest so the response is parsed as a User or as an
     * AucSyncEntry.
     */
    private static final TypeToken typeToken = new TypeToken<User>() {};
    private static final TypeToken entryToken = new TypeToken<AucSyncEntry>(){};

    /**
     * 捕获用户信息到本地cache，在获取时需要IO
     */
    public static User catchUserInfo(String userId) throws BizException {
        User user = null;
        if (NetStateManager.onNet2()){
            if (Config.SYNC_TO_AUC) {
                ReqWrapper req = ((ReqWrapper) new ReqWrapper().setCommand(Protocol.Commands.AUC_ACCOUNT_SYN_TO_NAE));
                req.addParam("projectId", Config.APP_ID);
                AucSyncEntry entry = (AucSyncEntry) AppClient.INSTANCE.doRequest(req, entryToken);
                user = entry.getTraineeBase();
            }else {
                ReqWrapper req = ((ReqWrapper) new ReqWrapper().setCommand(Protocol.Commands.GET_USER_INFO));
                user = (User) AppClient.INSTANCE.doRequest(req, typeToken);
            }
            if(user != null){
                user.saveToCache(userId);
            }
        }else {
            user = User.loadFromCache(userId, false);
        }
        return user;
    }


}
