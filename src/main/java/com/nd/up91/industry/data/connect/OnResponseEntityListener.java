/*
 * Callbacks through which the business layer checks response codes for AppClient: one for single
 * responses, one for the lists from combined requests, and one for a bare error code.
 */
package com.nd.up91.industry.data.connect;

import com.nd.hy.android.auth.impl.IAuth;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.entity.BaseEntity;
import com.nd.up91.industry.biz.exception.BizException;

import java.util.List;

/**
 * AppClient holds one implementation. It calls onResponseEntityObtained after parsing each single
 * response and calls handleRequestError from its own method of that name. Exceptions thrown here
 * propagate out of the AppClient request.
 */
public interface OnResponseEntityListener {
    /**
     * 业务层实现，对返回的BaseEntity中code不为0的情况进行处理，
     * 例如accessToken过期时续期并重新请求
     *
     * @param auth
     * @param pEntity
     * @param pReq
     * @throws CustomRequestException
     * @throws ConnectionException
     * @throws DataException
     */
    public void onResponseEntityObtained(IAuth auth, BaseEntity pEntity, ReqWrapper pReq)
            throws CustomRequestException, ConnectionException, DataException;



    /**
     * 处理多请求返回的实体列表
     */
    public List<BaseEntity> onMultiResponseEntityObtained(IAuth auth,List<BaseEntity> pEntityList,
                                                ReqWrapper pReqWrapper , Params params)
            throws CustomRequestException, ConnectionException, DataException;

    /**
     * 统一处理错误码<br>
     * ex. accessToken过期等错误
     * @param auth
     * @param pCode
     * @param pMessage
     * @return 当采取再次请求的策略时，返回true
     * @throws BizException
     */
    public boolean handleRequestError(IAuth auth, int pCode, String pMessage) throws BizException;
}
