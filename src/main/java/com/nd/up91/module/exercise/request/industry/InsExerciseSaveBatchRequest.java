/*
 * Sends a batch of user answers as a JSON body and turns the server's list of checked answers into
 * a Boolean for the caller. Online, an anonymous listener saves each returned answer through an
 * ExerciseDao when one is given, then reports whether the list was non-empty. The request can also
 * be wrapped for offline storage. When that storage succeeds, the caller's listener gets true
 * through a weak reference. serialId, when set, is added as a URL parameter.
 */
package com.nd.up91.module.exercise.request.industry;

import com.google.gson.Gson;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.entry.ExerciseSaveEntry;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.base.EntityJsonRequest;
import com.nd.up91.module.exercise.request.base.IOfflineHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题批量保存
 * 返回的答题结果由{@link com.nd.up91.module.exercise.domain.dao.ExerciseDao}保存（传入非null时）
 */
public class InsExerciseSaveBatchRequest extends EntityJsonRequest<List<UserAnswer>> implements IOfflineHandler
{
    //非null时作为url参数serialId附加
    private String serialId;
    /**
     * Read only by onOfflineRequestSuccess. If the listener has been garbage-collected by then,
     * the offline success is reported to no one.
     */
    private final WeakReference<SuccessListener<Boolean>> successListenerRef;
    private final ExerciseDao exerciseDao;


    public InsExerciseSaveBatchRequest(ExerciseRequire require, String serialId, List<UserAnswer> answerList, SuccessListener<Boolean> listener,
                                       FailListener errorListener)
    {
        // Passes a null DAO, so returned answers are not saved locally. The answer list is
        // serialized into the body before delegating.
        this(require, null, serialId, generateBody(answerList), listener, errorListener);
    }

    public InsExerciseSaveBatchRequest(final ExerciseRequire require, final ExerciseDao pDao, String pSerialId, String body,
                                       final SuccessListener<Boolean> listener, FailListener errorListener)
    {
        // Wraps the Boolean listener. Answers are saved only when both the response and the DAO
        // are non-null, each with the flag false. The caller then gets true only for a non-empty
        // list, so both null and [] give false.
        super(require, UserAnswer.LIST_TYPE_TOKEN, body, new SuccessListener<List<UserAnswer>>()
        {
            @Override public void onResponse(List<UserAnswer> response)
            {
                if (response != null && pDao != null) {
                    for (UserAnswer ver : response) {
                        pDao.saveOrUpdateAnswerResult(false, ver);
                    }
                }

                if (listener != null) {
                    boolean flag = (response != null && !response.isEmpty());
                    listener.onResponse(flag);
                }
            }
        }, errorListener);
        this.successListenerRef = new WeakReference<SuccessListener<Boolean>>(listener);
        this.serialId = pSerialId;
        this.exerciseDao = pDao;
    }

    @Override
    protected void onCreateUrlParams(Params pairs)
    {
        super.onCreateUrlParams(pairs);
        // When serialId is null, no serialId parameter is added and only the base class's URL
        // parameters remain.
        if (null != serialId) {
            pairs.put("serialId", serialId);
        }
    }

    private static String generateBody(List<UserAnswer> answerList)
    {
        List<ExerciseSaveEntry> params = new ArrayList<ExerciseSaveEntry>();
        // answerList must be non-null. Each answer becomes one entry holding the question id as a
        // string, the seconds spent and the answer list. The result is serialized as a JSON array.
        for (UserAnswer answer : answerList) {
            ExerciseSaveEntry entry = new ExerciseSaveEntry(String.valueOf(answer.getQuestionId()), answer.getCostSeconds(), answer.genAnswerList());
            params.add(entry);
        }
        String body = new Gson().toJson(params, ExerciseSaveEntry.LIST_TYPE_TOKEN.getType());
        return body;
    }

    private static String generateBody(int questionId, UserAnswer answer)
    {
        List<ExerciseSaveEntry> params = new ArrayList<ExerciseSaveEntry>();
        ExerciseSaveEntry entry = new ExerciseSaveEntry(String.valueOf(questionId), answer.getCostSeconds(), answer.genAnswerList());
        params.add(entry);

        String body = new Gson().toJson(params, ExerciseSaveEntry.LIST_TYPE_TOKEN.getType());
        return body;
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/exercise/savebatch";
    }

    @Override
    public ReqWrapper convertOfflineRequest()
    {
        // Wraps this request together with the module info from ExerciseRequire so it can be
        // stored and sent later.
        return new AnswerJsonReqWrapper(InsExerciseSaveBatchRequest.this, getModuleRequire().getInfo());
    }

    @Override
    public void offlineRequest()
    {
        // Hands the wrapper to ExerciseRequire, which performs the offline storage.
        getModuleRequire().offlineRequest(convertOfflineRequest());
    }

    /**
     * 离线存储成功
     */
    @Override
    public void onOfflineRequestSuccess()
    {
        SuccessListener<Boolean> ver = this.successListenerRef.get();
        if (ver != null) {
            ver.onResponse(true);
        }
    }
}
