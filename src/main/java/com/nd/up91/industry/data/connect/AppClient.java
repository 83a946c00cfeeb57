/*
 * Sends HTTP requests through a single enum instance. Each request's command becomes a full URL
 * and the current access token is attached to the request temps or to the URL. The call uses mock
 * data when Mock has an entry and NetworkUtils otherwise, and the body is parsed into a BaseEntity
 * that the shared listener inspects, possibly retrying or throwing. The typed overloads then
 * convert the entity's data with Gson, and low-level exceptions become BizException messages.
 * Multi requests bundle several dumped requests into one MULTI_REQUEST call whose raw body is
 * parsed as a list.
 */
package com.nd.up91.industry.data.connect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.ConnectionResult;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.NetworkUtils;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.json.MSStyleDateSerializer;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.OfflineRequestDao;
import com.nd.up91.industry.biz.entity.BaseEntity;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.data.debug.Mock;
import com.nd.up91.industry.data.offline.OfflineRequestException;

import java.util.Date;
import java.util.List;

/**
 * 应用网络连接，处理数据请求
 */
public enum AppClient {

    INSTANCE;

    private static final String EXCEPTION_CONNECTION_ERROR = "网络连接错误，请检查后重试";
    private static final String EXCEPTION_DATA_ERROR = "服务端数据解析出错，请重试";
    private static final String EXCEPTION_REQUEST_FAIL = "请求失败，请重试";

    private static final MSStyleDateSerializer dataSerializer = new MSStyleDateSerializer();

    private OnResponseEntityListener mListener;
    {
        // The listener is created once with the instance; for single requests it renews tokens and
        // throws on error codes.
        mListener = new OnResponseEntityListenerImpl();
    }

    /*
     * 根据TypeToken的类型将data中的Json转化成为相应的Bean
     */
    public <T> T doRequest(ReqWrapper req, TypeToken token)throws BizException{
        // This goes through the full single-request path, so the listener has already handled the
        // response code before the data is parsed.
        BaseEntity baseEntity = doRequest(req);
        return genGson().fromJson(baseEntity.getData(), token.getType());
    }

    public <T> T doMultiRequest(ReqWrapper req, TypeToken token)throws BizException{
        // This skips the listener: the raw body is parsed directly, and connection, data or
        // request errors are printed and produce a null result instead of an exception.
        try {

            String json = doMultiRequestOperation(req);
            return genGson().fromJson(json, token.getType());
        } catch (ConnectionException e) {
            e.printStackTrace();
        } catch (DataException e) {
            e.printStackTrace();
        } catch (CustomRequestException e) {
            e.printStackTrace();
        }

        return null ;
    }

    /**
     * 将BaseEntity中的data() 转化为相应的Bean
     * @param req 请求信息
     * @param clz Data Bean Type
     * @param <T> Data Bean实例
     * @return
     * @throws BizException
     */
    public <T> T doRequest(ReqWrapper req, Class<T> clz) throws BizException {
        BaseEntity baseEntity = doRequest(req);
        return genGson().fromJson(baseEntity.getData(), clz);
    }

    private Gson genGson() {
        // A new Gson is built on each call, with the shared MSStyleDateSerializer registered for
        // Date fields.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, dataSerializer).create();
    }

    /**
     * 将一组请求合并成为一个MULTI_REQUEST;
     * @param reqWrappers
     * @return
     */
    public ReqWrapper packagingMultiRequest(List<ReqWrapper> reqWrappers){
        ReqWrapper multiRegWrapper = new ReqWrapper().setCommand(Protocol.Commands.MULTI_REQUEST);

        try {
            for (ReqWrapper r : reqWrappers) {
                // Each sub-request gets the token in its temps. Its params are then rebuilt from
                // componeParams, and its dump() string is added as one more "urls" value of the
                // combined wrapper. An exception ends the loop, and the wrapper is returned with
                // the urls added so far.
                appendCommonParams(r) ;
                //先将参数拼装成为String形式, 获取到带有参数的Dump()
                multiRegWrapper.addParam("urls" ,r.setParams(r.componeParams()).dump()) ;
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        } catch (CustomRequestException e) {
            e.printStackTrace();
        } catch (DataException e) {
            e.printStackTrace();
        }

        return multiRegWrapper ;
    }

    public List<BaseEntity> doMultiRequest(ReqWrapper multiReqWrapper){

        // The result stays null when the call or the parsing fails.
        List<BaseEntity> returnList = null ;

        try {
            returnList = doMultiRequest(multiReqWrapper ,
                    new TypeToken<List<BaseEntity>>(){}
            );
        } catch (BizException e) {
            e.printStackTrace();
        }

        return returnList ;
    }

    public <T> T doMultiRequestOrNull(ReqWrapper req, TypeToken token){
        try {
            return doMultiRequest(req, token);
        } catch (BizException e) {
            e.printStackTrace();
            return null ;
        }
    }

    /**
     *
     * @param req
     * @param appendTokenInUrl 是否需要将凭证放在请求URL中，而非POST的Params中
     * @return
     * @throws BizException
     */
    public BaseEntity doRequest(ReqWrapper req, boolean appendTokenInUrl) throws BizException{

        try {


            // While there is no network, a request marked as work-offline is saved under the
            // current user id and the caller gets OfflineRequestException; SendOfflineRequestTask
            // later replays these.
            if(!NetStateManager.onNet(false) && req.isWorkOffline()){

                String uuid = String.valueOf(AuthProvider.INSTANCE.getUserId());
                OfflineRequestDao.insert(App.getApplication(), uuid, req);
                throw new OfflineRequestException();
            }

            return doRequestOperation(req, appendTokenInUrl);
        } catch (ConnectionException e) {
            Ln.e(e, EXCEPTION_CONNECTION_ERROR);
            throw new BizException(EXCEPTION_CONNECTION_ERROR);
        } catch (DataException e) {
            Ln.e(e, EXCEPTION_DATA_ERROR);
            throw new BizException(EXCEPTION_DATA_ERROR);
        } catch (CustomRequestException e) {
            // Each low-level failure becomes a BizException with a fixed message. A BizException
            // raised inside, for example by the listener, is rethrown unchanged, and any other
            // CustomRequestException ends at the generic request-failed BizException.
            Ln.e(e, EXCEPTION_REQUEST_FAIL);
            if(e instanceof BizException){
                throw (BizException)e;
            }
        }
        throw new BizException(EXCEPTION_REQUEST_FAIL);

    }

    /**
     * 等同于 doRequest(req, false)
     * @param req
     * @return
     * @throws BizException
     */
    public BaseEntity doRequest(ReqWrapper req) throws BizException{
        return doRequest(req, false);
    }

    private String doMultiRequestOperation(final ReqWrapper req)
            throws ConnectionException,
            DataException,
            CustomRequestException {
        final String url = generateUrl(req);
        // Unlike the single-request path, the token always goes into the temps and no listener
        // check runs.
        appendCommonParams(req);
        ConnectionResult result = getConnectionResult(req, url);
        return result.body ;
    }

    private BaseEntity doRequestOperation(final ReqWrapper req, boolean appendTokenInUrl)
            throws ConnectionException,
            DataException,
            CustomRequestException {
        String url = generateUrl(req);

        // With token t, a URL ending in /x becomes /x?accessToken=t; a URL that already contains
        // accessToken= is left as it is.
        if(appendTokenInUrl) {
            if(!url.contains("accessToken=")) {
                url += getUrlToken();
            }
        } else {
            appendCommonParams(req);
        }

        ConnectionResult result = getConnectionResult(req, url);
        BaseEntity entity = BaseEntity.valueOf(result.body);

        // The listener may throw here, or it may copy a retried response into this entity, so the
        // returned entity can differ from the first body.
        handleResponse(req, entity);

        return entity;
    }

    /**
     * 网络请求处理
     * @param req
     * @param url
     * @return
     * @throws ConnectionException
     */
    private ConnectionResult getConnectionResult(ReqWrapper req, String url)
            throws ConnectionException{

        FormatLog fl = new FormatLog();


        //传入的请求包含了Method,参数;
        String log = "[" + req.getMethod() + "] " + url + " params:" + req.componeParams();

        fl.start(FormatLog.SimpleType.HTTP_START, url);
        Ln.d(log);

        ConnectionResult result = null;
        // Mock data takes priority, and when it is present no network call is made.
        if (Mock.CLIENT.hasMock(req)) {
            //有Mock数据时直接使用Mock结果
            result = Mock.CLIENT.request(req);
            Ln.d("[Mock] " + result.body);
        } else {
            result = NetworkUtils.sendRequest(App.getApplication(), url, req);
            Ln.d(result.body);
        }


        fl.end(FormatLog.SimpleType.HTTP_END, url);
        return result;
    }

    /*
    统一处理请求错误码
     */
    public boolean handleRequestError(int code, String pMessage) {
        // The result is false when there is no listener or when the listener throws a
        // BizException, which is only logged; true means the listener renewed the token and the
        // caller may retry.
        boolean result = false;
        if (mListener != null) {
            try {
                result = mListener.handleRequestError(AuthProvider.INSTANCE.getUserAuth(), code, pMessage);
            } catch (BizException e) {
                Ln.e(e, BizException.class.getName());
            }
        }
        return result;
    }

    private void handleResponse(ReqWrapper req, BaseEntity entity) throws ConnectionException, CustomRequestException, DataException {
        if (mListener != null) {
            mListener.onResponseEntityObtained(AuthProvider.INSTANCE.getUserAuth(), entity, req);
        }
    }

    private String getUrlToken() throws ConnectionException, CustomRequestException, DataException {
        String token = AuthProvider.INSTANCE.getUserAccessToken();
        // A null token gives an empty suffix, so the request is sent without a token.
        return token != null ? "?accessToken=" + token : "";
    }

    /**
     * 获取登录TOKEN，存放到请求的temps当中
     * @param req
     * @throws ConnectionException
     * @throws CustomRequestException
     * @throws DataException
     */
    private void appendCommonParams(ReqWrapper req) throws ConnectionException,
                                                            CustomRequestException,
                                                            DataException {
        String token = AuthProvider.INSTANCE.getUserAccessToken();
        if(token!= null){
            req.addTemp("accessToken" ,token);
        }
    }

    /**
     * 根据命令字返回完整调用接口路径
     * @param req
     * @return
     */
    private String generateUrl(ReqWrapper req){
        String command = req.getCommand();

        return getMultiVersionApiUrl(command) ;
    }


    public static String getMultiVersionApiUrl(String command){

        // Worked examples: a command starting with http is returned unchanged. "/v2/a" becomes
        // RAW_API + "/v2/a", and "#v2#/a" becomes RAW_API + "/v2/" + APP_ID + "/a". "#v2", with no
        // second #, becomes API_URL + "#v2". Anything else is prefixed with API_URL, and a null
        // command throws NullPointerException.
        if(!command.startsWith("http")){
            if(command.startsWith("/v")){
                command = Config.RAW_API + command;
            } else if(command.startsWith("#")) {
                // "#版本#子命令" 转为 RAW_API/版本/APP_ID子命令
                StringBuilder cmd = new StringBuilder();
                int index = command.indexOf("#", 1);
                if(index>0){

                    String ver = command.substring(1, index);
                    String suffix = command.substring(index+1);
                    cmd.append(Config.RAW_API).append('/').append(ver).append('/')
                       .append(Config.APP_ID).append(suffix);
                    return cmd.toString();
                }
                return Config.API_URL + command;
            } else{
                command = Config.API_URL + command;
            }
        }
        return command;
    }
}
