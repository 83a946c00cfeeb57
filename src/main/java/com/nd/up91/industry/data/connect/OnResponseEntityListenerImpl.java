/*
 * Checks response codes: code 0 passes, a token-expired or token-invalid code triggers one
 * credential renewal and then a repeat of the same request through AppClient, and any other code
 * is thrown as a BizException. A static weak reference remembers the last renewed request, so a
 * request that hits a token error again after its own retry throws instead of looping.
 */
package com.nd.up91.industry.data.connect;

import com.nd.hy.android.auth.impl.IAuth;
import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.entity.BaseEntity;
import com.nd.up91.industry.biz.exception.BizException;

import java.lang.ref.WeakReference;
import java.util.List;

public class OnResponseEntityListenerImpl implements OnResponseEntityListener {
    /**
     * 401408 and 401000 are handled in every method, but 10000 is recognized only by
     * handleRequestError; in the other two methods it falls to the default and throws.
     */
    private static final int CODE_SUCCEED = 0,
            CODE_TOKEN_EXPIRE = 401408,
            CODE_TOKEN_INVALID = 401000 ,
            CODE_TOKEN_INVALID_TOO = 10000;

    /**
     * The weak reference lets the request be garbage-collected, and because it is static it is
     * shared by all instances.
     */
    private static WeakReference<ReqWrapper> mRefLastRequest = new WeakReference<ReqWrapper>(
            null);

    /** {@inheritDoc} */
    @Override
    public void onResponseEntityObtained(IAuth auth, BaseEntity pEntity, ReqWrapper pReq)
            throws CustomRequestException, ConnectionException, DataException {
        switch (pEntity.getCode()) {
            case CODE_SUCCEED:

                break;
            case CODE_TOKEN_INVALID:
            case CODE_TOKEN_EXPIRE:
                // Without auth, the break leaves the token error code in the entity and nothing is
                // thrown.
                if (auth != null) {
                    // A second token error for the same wrapper, compared by identity, means
                    // renewal did not help, so it throws instead of renewing again.
                    if (isLastRenewRequestWrapper(pReq)) {
                        throw new BizException("接口出现错误，无法验证应用或用户身份");
                    }
                    setLastRenewRequestWrapper(pReq);
                    try {
                        // A failed renewal is only shown as a toast, and the retry still runs.
                        auth.renewal(App.getApplication(), Config.CLIENT_ID, Config.APP_CLIENT);
                    } catch (Exception e) {
                        ToastHelper.toast(e.getMessage());
                    }
                    // Temps are cleared so the retry picks up the renewed token. The retry passes
                    // through this listener again, where the guard above stops a second renewal,
                    // and copy then puts the new result into the caller's entity.
                    pReq.cleanTemps();
                    final BaseEntity newEntity = AppClient.INSTANCE.doRequest(pReq);
                    pEntity.copy(newEntity);
                }
                break;
            default:
                throw new BizException(pEntity.getMessage());
        }

    }


    @Override
    public List<BaseEntity> onMultiResponseEntityObtained(IAuth auth, List<BaseEntity> pEntityList,
                                                            ReqWrapper pReqWrapper, Params params)
            throws CustomRequestException, ConnectionException, DataException {

        if(pEntityList == null || pEntityList.size() == 0){
            throw new BizException("请求返回实体为空");
        }else {
            // Only the first entity's code decides the outcome for the whole list.
            BaseEntity pEntity = pEntityList.get(0);

            switch (pEntity.getCode()) {
                case CODE_SUCCEED:

                    break;

                //accessToken 过期或无效时的处理
                case CODE_TOKEN_INVALID:
                case CODE_TOKEN_EXPIRE:
                    if (auth != null) {
                        if (isLastRenewRequestWrapper(pReqWrapper)) {
                            throw new BizException("接口出现错误，无法验证应用或用户身份");
                        }
                        setLastRenewRequestWrapper(pReqWrapper);
                        try {
                            auth.renewal(App.getApplication(), Config.CLIENT_ID, Config.APP_CLIENT);
                        } catch (Exception e) {
                            ToastHelper.toast(e.getMessage());
                        }
                        //清除临时参数，用备份参数重新请求
                        pReqWrapper.cleanTemps() ;
                        // The retry resends the wrapper with the given params and returns the new
                        // list directly, without any further listener check.
                        List<BaseEntity> entities = AppClient.INSTANCE.doMultiRequest(pReqWrapper.setParams(params));
                        return entities;
                    }
                    break;
                default:
                    throw new BizException(pEntity.getMessage());
            }
        }

        return pEntityList ;
    }



    /** {@inheritDoc} */
    @Override
    public boolean handleRequestError(IAuth auth, int pCode, String pMessage)
            throws BizException {
        switch (pCode) {
            case CODE_SUCCEED:
                return false;
            case CODE_TOKEN_INVALID_TOO:
            case CODE_TOKEN_INVALID:
            case CODE_TOKEN_EXPIRE:
                if (auth != null) {
                    try {
                        auth.renewal(App.getApplication(), Config.CLIENT_ID,
                                Config.APP_CLIENT);

                    } catch (Exception e) {
                        ToastHelper.toast(e.getMessage());
                    }
                    // true is returned after any renewal attempt, even one that failed; without
                    // auth the result is false.
                    return true;
                }
                return false;
            default:
                throw new BizException(pCode, pMessage);
        }
    }

    private boolean isLastRenewRequestWrapper(ReqWrapper pReq) {
        return mRefLastRequest.get() != null && mRefLastRequest.get() == pReq;
    }

    private void setLastRenewRequestWrapper(ReqWrapper pReq) {
        mRefLastRequest = new WeakReference<ReqWrapper>(pReq);
    }
}
