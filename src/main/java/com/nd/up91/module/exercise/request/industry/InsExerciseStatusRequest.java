/*
 * Requests the status of an exercise unit as an ExerciseStatusEntry, sending the unit resource id
 * and a type value as parameters.
 */
package com.nd.up91.module.exercise.request.industry;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

/**
 * 得到练习的状态结果
 */
public class InsExerciseStatusRequest extends EntityRequest<ExerciseStatusEntry>
{
    public InsExerciseStatusRequest(ExerciseRequire require, String unitId, int pCount, SuccessListener<ExerciseStatusEntry> listener, FailListener errorListener)
    {
        super(require, ExerciseStatusEntry.class, listener, errorListener);
        genParams(unitId, pCount);
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/exercise/status";
    }

    private void genParams(String unitId, int pCount)
    {
        Params paras = new Params();
        paras.put("unitResourceId", unitId);
        // The pCount argument is sent under the key exerciseType.
        paras.put("exerciseType", pCount);
        this.setParams(paras);
    }
}
