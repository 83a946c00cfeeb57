/*
 * Builds the request that finishes an exercise serial and returns an ExerciseEndEntry. The
 * constructor sets up the response type and listeners through EntityRequest, then adds the serial
 * id and, when there is one, the task id as parameters. getCommand supplies the finish path
 * template.
 */
package com.nd.up91.module.exercise.request.industry;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.ExerciseEndEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

public class InsExerciseEndRequest extends EntityRequest<ExerciseEndEntry>
{
    public InsExerciseEndRequest(ExerciseRequire require, String exerciseSerialId, String taskId, SuccessListener<ExerciseEndEntry> listener,
                                 FailListener errorListener)
    {
        super(require, ExerciseEndEntry.class, listener, errorListener);
        this.genParams(exerciseSerialId, taskId);
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/exercise/finish";
    }

    private void genParams(String exerciseSerialId, String taskId)
    {
        Params paras = new Params();
        paras.put("serialId", exerciseSerialId);

        // The task id is optional. When it is null or an empty string, the taskId key is left out
        // and only serialId is sent.
        if (taskId != null && taskId.length() != 0) {
            paras.put("taskId", taskId);
        }
        this.setParams(paras);
    }
}
