/*
 * Starts or resumes an exercise on the server and returns its basic properties as an
 * ExerciseStartEntry. The constructor registers the response type and listeners, then sends the
 * unit resource id, the exercise type and an isStart flag. The flag is inverted before sending.
 */
package com.nd.up91.module.exercise.request.industry;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

/**
 * 开始做题，得到练习的基本属性
 */
public class InsExerciseStartRequest extends EntityRequest<ExerciseStartEntry>
{

    /**
     * 开始、继续练习
     *
     * @param unitId       练习资源ID
     * @param pExerciseType 类型
     * @param pIsStart      首次/续做
     */
    public InsExerciseStartRequest(ExerciseRequire require, String unitId, int pExerciseType, Boolean pIsStart,
                                   SuccessListener<ExerciseStartEntry> listener, FailListener errorListener)
    {
        super(require, ExerciseStartEntry.class, listener, errorListener);

        this.genParams(unitId, pExerciseType, pIsStart);
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/exercise/start";
    }

    private void genParams(String unitId, int pExerciseType, Boolean pIsStart)
    {
        Params paras = new Params();
        paras.put("unitResourceId", unitId);
        paras.put("exerciseType", pExerciseType);
        //isStart参数取反后传给服务器
        paras.put("isStart", (pIsStart) ? ("false") : ("true"));
        this.setParams(paras);
    }
}
