/*
 * Saves one answer given during a video exercise. The constructor builds a JSON body from the
 * serial id, the current exercise's platCode and the answer. It then wraps the Boolean listener so
 * that the server's returned list becomes a single success flag. The request can also be converted
 * to a ConvertJsonWrapper for offline storage. When that storage succeeds, the same listener is
 * called with true.
 */
package com.nd.up91.module.exercise.request.industry;

import com.google.gson.Gson;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.VideoAnswerSendEntry;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.ConvertJsonWrapper;
import com.nd.up91.module.exercise.request.base.EntityJsonRequest;
import com.nd.up91.module.exercise.request.base.IOfflineHandler;

import java.util.List;

/**
 * 包装视频练习中保存答案的请求
 */
public class InsVideoSerialSaveAnswerRequest extends EntityJsonRequest<List<UserAnswer>> implements IOfflineHandler
{
    /**
     * A strong reference, used only by onOfflineRequestSuccess. The online result goes through the
     * wrapper built in the constructor.
     */
    private SuccessListener<Boolean> successListener;

    /**
     * 保存答案
     * @param pSerialId 串id
     * @param pQuestionId 题目id
     * @param pUserAnswer 最终答案（注意这里不是list了）
     * @param pSuccessListener 答案是否保存成功
     * @param pFailListener      失败回调
     */
    public InsVideoSerialSaveAnswerRequest(ExerciseRequire require, String pSerialId, int pQuestionId, UserAnswer pUserAnswer, SuccessListener<Boolean> pSuccessListener, FailListener pFailListener)
    {
        // The body and wrapped listener are built by static helpers, because nothing can run
        // before super. The question id sent is the one inside pUserAnswer, not pQuestionId.
        super(require, UserAnswer.LIST_TYPE_TOKEN, genJsonBody(pSerialId, pUserAnswer), genCheckResultListener(pSuccessListener), pFailListener);
        this.successListener = pSuccessListener;
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/course/savevideoanswer";
    }

    private static String genJsonBody(String pSerialId, UserAnswer pUserAnswer)
    {
        // The platCode is read from the current exercise when the request is built, not when it is
        // sent.
        VideoAnswerSendEntry paras = buildVideoAnswerSendEntry(pSerialId, genPlatCode(), pUserAnswer);
        return new Gson().toJson(paras);
    }

    //获得当前练习的platCode，没有当前练习时为空字符串
    private static String genPlatCode()
    {
        IExerciseExecutor exc = ExerciseStatusContainer.getCurrentExercise();
        if (null == exc) {
            return "";
        }
        else {
            return exc.getModuleRequire().getInfo().getPlatCode();
        }
    }

    //生成一个回调，把服务器对于答案判定结果回调出去
    private static SuccessListener<List<UserAnswer>> genCheckResultListener(final SuccessListener<Boolean> listener)
    {
        return new SuccessListener<List<UserAnswer>>()
        {
            @Override
            public void onResponse(List<UserAnswer> response)
            {
                if (null != listener) {
                    //只看返回列表中的第一条记录；列表为null或空时不回调
                    if (null != response && !response.isEmpty()) {
                        // The flag is true when the first element is non-null. For example, a list
                        // holding one answer gives true, and a list whose first element is null
                        // gives false.
                        listener.onResponse(response.get(0) != null);
                    }
                }
            }
        };
    }

    /////////////////////////////////////////////////////////////////////////
    ///////////////////////////{答案封装逻辑}//////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    public static VideoAnswerSendEntry buildVideoAnswerSendEntry(String pSerialId, String pPlatCode, UserAnswer pVerAnswer)
    {
        // Builds one send entry per serial, holding exactly one answer in its answers list.
        VideoAnswerSendEntry parameter = new VideoAnswerSendEntry(pPlatCode, pSerialId);
        parameter.getAnswers().add(buildVideoUserAnswer(pVerAnswer));
        return parameter;
    }

    public static VideoAnswerSendEntry.VideoUserAnswer buildVideoUserAnswer(UserAnswer pVerAnswer)
    {
        // Carries the answer's own question id and seconds spent, then the answer list produced by
        // genAnswerList.
        VideoAnswerSendEntry.VideoUserAnswer parameter = new VideoAnswerSendEntry.VideoUserAnswer(pVerAnswer.getQuestionId(), pVerAnswer.getCostSeconds());
        parameter.setAnswers(pVerAnswer.genAnswerList());
        return parameter;
    }

    /////////////////////////////////////////////////////
    /////////////////{离线答案保存}///////////////////////
    /////////////////////////////////////////////////////

    @Override
    public ReqWrapper convertOfflineRequest()
    {
        // Wraps this request so that its JSON body can be stored and replayed offline.
        return new ConvertJsonWrapper(this);
    }

    @Override
    public void offlineRequest()
    {
        // ExerciseRequire performs the storage. onOfflineRequestSuccess reports the result.
        getModuleRequire().offlineRequest(convertOfflineRequest());
    }

    /**
     * 离线存储成功，回调成功
     */
    @Override
    public void onOfflineRequestSuccess()
    {
        // A null listener makes this a no-op. Otherwise the caller sees true, just as for a
        // successful online save.
        if (this.successListener != null) {
            this.successListener.onResponse(true);
        }
    }
}
