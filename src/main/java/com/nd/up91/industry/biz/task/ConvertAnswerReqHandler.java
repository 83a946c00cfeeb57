/*
 * Before an answer request is sent, looks up a serialId for its cache key, requesting one from the
 * exercise start endpoint the first time a key is seen, and writes it into the request's URL.
 * Other ReqWrapper types pass through untouched.
 */
package com.nd.up91.industry.biz.task;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.request.industry.AnswerJsonReqWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频习题答案转化Request时需要的serialId可能是未知，
 * 本handler将为未知的serialId进行申请
 */
public class ConvertAnswerReqHandler {

    /**
     * Once a key has a serialId here, later requests with the same key reuse it without another
     * server call.
     */
    private Map<String, String> serialSet = new HashMap<String, String>();

    /**
     * 将ReqWrapper中的serialId指定为真实正确的serialId
     */
    public void serialFixed(ReqWrapper wrapper) throws BizException {
        if(wrapper instanceof AnswerJsonReqWrapper){
            AnswerJsonReqWrapper req = (AnswerJsonReqWrapper)wrapper;

            String key = req.genCacheKey();
            String serialId = serialSet.get(key);
            if (serialId == null) {
                serialId = requestSerialId(req.getTrainId(), req.getCourseId(), req.getResourceId(), req.getType());
                serialSet.put(key, serialId);
            }

            replaceSerialId(wrapper, serialId);
        }
    }

    private void replaceSerialId(ReqWrapper wrapper, String serialId){
        String command = wrapper.getCommand();
        // Only absolute URLs are rewritten; the first "serialId=" value up to the next '&' is
        // replaced, so "?serialId=0&t=1" with "42" becomes "?serialId=42&t=1". A command without
        // that parameter is left as it was.
        if(command.startsWith("http")){
            command = command.replaceFirst("serialId=[^&]*", "serialId=" + serialId);
            wrapper.setCommand(command);
        }
    }

    private String requestSerialId(String trainId, String courseId, String resourceId, int type) throws BizException {
        // 向服务端申请新的SerialId
        String cmd = String.format("/v3/%s/%s/%s/exercise/start", Config.APP_ID, trainId, courseId);
        ReqWrapper reqWrapper = new ReqWrapper()
                .setCommand(cmd)
                .addParam("unitResourceId", resourceId)
                .addParam("exerciseType", type);
        ExerciseStartEntry buildEntry = AppClient.INSTANCE.doRequest(reqWrapper, ExerciseStartEntry.class);
        return buildEntry.getSerialId();
    }
}
