/*
 * Task that downloads questions for a list of ids with InsExerciseQuestionsRequest and stores them
 * in the ExerciseDao through addQuestions. doInBackground returns null, so the request is started
 * from onPostExecute once the task has run. A failure is only logged, and the caller gets no
 * result or callback either way.
 */
package com.nd.up91.module.exercise.biz.task;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.request.industry.InsExerciseQuestionsRequest;

import java.util.List;

public class CatchVideoQuestionTask extends AsyncTask<Integer,Void,Question> {

    protected final ExerciseRequire      moduleRequire;
    protected final IRequestExecutor executor;
    protected int questionId;
    protected List<Integer> ids;
    private   ExerciseDao exerciseDao;
    /**
     * Keeps the given ids list itself, not a copy, so changes to it before onPostExecute change
     * the ids requested.
     */
    public CatchVideoQuestionTask(final ExerciseRequire require, final IRequestExecutor requestExecutor,
                             List<Integer> ids, ExerciseDao exerciseDao){
        this.exerciseDao = exerciseDao;
        this.moduleRequire = require;
        this.executor = requestExecutor;
        this.ids = ids;
    }

    @Override
    protected Question doInBackground(Integer... integers) {
        return null;
    }

    @Override
    protected void onPostExecute(Question question) {
        // The question argument is null here; only the stored fields drive the request.
        executor.doRequest(new InsExerciseQuestionsRequest(
                moduleRequire,  ids,
                new SuccessListener<List<Question>>() {
                    @Override
                    public void onResponse(List<Question> questionList) {
                        exerciseDao.addQuestions(questionList);
                    }
                },
                new FailListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failure is logged only; neither the dao nor any caller is told.
                        Log.e("CatchVideoQuestionTask", "down question fail.");
                    }
                }
        ));
    }

}
