/*
 * Builds the request that asks the server for an exercise unit's best result. The constructor
 * passes ExerciseBestResultEntry as the response type to EntityRequest, then sets the unit
 * resource id and type as parameters. getCommand returns a path template with three %s
 * placeholders.
 */
package com.nd.up91.module.exercise.request.industry;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.ExerciseBestResultEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

/**
 * 获取练习的最好结果
 */
public class InsExerciseBestResultRequest extends EntityRequest<ExerciseBestResultEntry>
{

    public InsExerciseBestResultRequest(ExerciseRequire require, String unitId, int pCount, SuccessListener<ExerciseBestResultEntry> listener,
                                        FailListener errorListener)
    {
        super(require, ExerciseBestResultEntry.class, listener, errorListener);

        this.genParams(unitId, pCount);
    }

    @Override protected String getCommand()
    {
        return "/v3/%s/%s/%s/exercise/getbestrueslt";
    }

    /**
     * Called from the constructor after super, so the listeners and response type are already set.
     * pCount goes to the server under the key exerciseType.
     */
    private void genParams(String unitId, int pCount)
    {
        Params paras = new Params();
        paras.put("unitResourceId", unitId);
        paras.put("exerciseType", pCount);
        this.setParams(paras);
    }
}
