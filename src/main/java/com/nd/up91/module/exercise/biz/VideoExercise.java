/*
 * Runs a video-quiz exercise on top of SerialExercise: the constructor fixes the video quiz look,
 * and buildExercise checks mSerial and resets or keeps cached answers and questions. It then
 * builds an ExerciseStartEntry from the serial's video question ids, records status in the
 * ExerciseDao, and fetches the questions when the device is online. catchQuestions and
 * catchQuestion store fetched questions in that same dao, getQuestionByIndex reads them back by
 * position, and submitAnswer posts one answer under the serial id. buildExercise must run first,
 * since the later calls read the start entry it saved.
 */
package com.nd.up91.module.exercise.biz;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.AppearanceProfile;
import com.nd.up91.module.exercise.common.AppearanceProfileVideoQuiz;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.industry.InsVideoQuestionRequest;
import com.nd.up91.module.exercise.request.industry.InsVideoSerialSaveAnswerRequest;

import java.util.ArrayList;
import java.util.List;

public class VideoExercise extends SerialExercise {
    /**
     * Six single-choice option drawables, named a through f in order, handed to the appearance
     * profile by the constructor.
     */
    private static int[] SINGLE_SELECTOR = {R.drawable.def_video_choice_single_a_selector,
                                            R.drawable.def_video_choice_single_b_selector,
                                            R.drawable.def_video_choice_single_c_selector,
                                            R.drawable.def_video_choice_single_d_selector,
                                            R.drawable.def_video_choice_single_e_selector,
                                            R.drawable.def_video_choice_single_f_selector,};

    /**
     * Multiple-choice counterpart of SINGLE_SELECTOR, with the same six-entry order.
     */
    private static int[] MULTI_SELECTOR = {R.drawable.def_video_choice_multi_a_selector,
                                            R.drawable.def_video_choice_multi_b_selector,
                                            R.drawable.def_video_choice_multi_c_selector,
                                            R.drawable.def_video_choice_multi_d_selector,
                                            R.drawable.def_video_choice_multi_e_selector,
                                            R.drawable.def_video_choice_multi_f_selector,};


    /**
     * Builds a video-quiz AppearanceProfile with sub-quiz, option, submit-button and loading
     * layouts plus both selector arrays, and installs it on the exercise.
     */
    public VideoExercise(Serial serial){
        super(serial);

        /* pre-set */
        AppearanceProfile profile    = new AppearanceProfileVideoQuiz(0);
        profile.setSubQuizLayout(R.layout.list_item_sub_video_quiz);
        profile.setQuizOptionLayout(
                R.layout.check_item_video_quiz_option_single,
                R.layout.check_item_video_quiz_option_mult);
        profile.setQuizSumbitDrawable(R.drawable.def_btn_video_quiz_dialog_selector);

        profile.setLayoutQuizLoading(R.layout.include_video_loading);
        profile.setSingleOptionSelector(SINGLE_SELECTOR);
        profile.setMultiOptionSelector(MULTI_SELECTOR);
        setAppearanceProfile(profile);
    }

    /**
     * Reports results only through the two listeners; each early return calls failListener once
     * and never calls listener.
     */
    @Override
    public void buildExercise(
            IRequestExecutor executor,
            int exerciseState, int startFrom,
            final SuccessListener<ExerciseStartEntry> listener,
            final FailListener failListener){

        // A null serial would make every later mSerial call fail, so it is rejected here before
        // any dao state changes.
        if(mSerial == null){
            Ln.e("serial is Null!!!");
            failListener.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
            return;
        }
        // A serial that is not a video exercise goes down the same failure path, with the same log
        // and error text.
        if(!mSerial.isVideoExercise()){
            Ln.e("serial is Null!!!");
            failListener.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
            return;
        }

        final ExerciseDao exerciseDao   = getExerciseDao();
        final ExerciseStartEntry   startEntry = new ExerciseStartEntry();

        Log.e("DDDD","buildExercise::::::::::::");
        // Outside check (review) mode, stored user answers and cached questions are wiped so a new
        // attempt starts empty; in check mode both are kept for review.
        if(!mSerial.isCheckExercise()) {
            Log.e("DDDD","buildExercise::::::::::::"+mSerial.isCheckExercise());
            exerciseDao.cleanUserAnswer(true);
        }
        if(!mSerial.isCheckExercise()){
            exerciseDao.cleanQuestionCache();
        }
        startEntry.setExerciseDao(exerciseDao);

        startEntry.setSerialId(mSerial.getSerialId());
        startEntry.setSummary("");
        // CHECK_EXERCISE in check mode, START_NEW_EXERCISE otherwise; the dao's last and current
        // status below are copied from this value.
        startEntry.setLastStatus(mSerial.isCheckExercise() ? Constants.CHECK_EXERCISE : Constants.START_NEW_EXERCISE);
        List<ExerciseStartEntry.Part> partList  =
                new ArrayList<ExerciseStartEntry.Part>();
        // All video question ids go into one part, so positions in that id list are the indexes
        // used later by catchQuestion and getQuestionByIndex.
        ExerciseStartEntry.Part part = new ExerciseStartEntry.Part();
        part.setQuestionIds(mSerial.getVideoQuestionIds());
        partList.add(part);

        startEntry.setPaperPart(partList);

        // The three counts of the new status start at zero.
        exerciseDao.setLastStatus(new ExerciseStatusEntry(startEntry.getLastStatus(), 0, 0, 0));
        exerciseDao.setExerciseSerial(true,startEntry);
        exerciseDao.setCurrentStatus(startEntry.getLastStatus());
        // Check mode stores UNCOMMIT, a new exercise stores COMMITED.
        exerciseDao.setCommitStatus(mSerial.isCheckExercise() ? Constants.UNCOMMIT: Constants.COMMITED);

        // 无网络 直接返回
        if(!NetStateManager.onNet()){
            // Offline, the entry is returned with nothing fetched, so getQuestionByIndex can find
            // only questions already held in the dao.
            listener.onResponse(startEntry);
            return;
        }
        // Online, listener is not called here; catchQuestions calls it after the questions are
        // stored.
        catchQuestions(executor,startEntry,listener,failListener);
    }

    /**
     * Requests every question id of the start entry in one call, adds the result to the dao, then
     * passes the same startEntry to listener; a failure goes straight to failListener.
     */
    @Override
    protected void catchQuestions(
            final IRequestExecutor executor,
            final ExerciseStartEntry   startEntry,
            final SuccessListener<ExerciseStartEntry> listener,
            FailListener failListener){

        final ExerciseDao   exerciseDao = getExerciseDao();

        // 获取题目
        executor.doRequest(
                new InsVideoQuestionRequest(
                        getModuleRequire(),
                        startEntry.getQuestionIds(),
                        new SuccessListener<List<Question>>() {
                            @Override
                            public void onResponse(List<Question> questionList) {
                                exerciseDao.addVideoQuestions(questionList);

                                listener.onResponse(startEntry);
                            }
                        },failListener
                )
        );
    }

    /**
     * Fetches the full id list even though one question is wanted, then picks the question whose
     * id equals the id at index; for ids [11, 14, 17] and index 2 it returns the question with id
     * 17. listener fires before the whole batch is cached, and if no id matches it is never
     * called.
     */
    @Override
    public void catchQuestion(
            final IRequestExecutor executor,
            final int index,
            final SuccessListener<Question> listener,
            final FailListener failListener){

        final ExerciseDao    exerciseDao    = getExerciseDao();
        final ExerciseStartEntry startEntry          = exerciseDao.getExerciseStartEntry(false);

        executor.doRequest(new InsVideoQuestionRequest(
                getModuleRequire(),
                startEntry.getQuestionIds(),
                new SuccessListener<List<Question>>() {
                    @Override
                    public void onResponse(List<Question> questions) {
                        List<Integer> qids = startEntry.getQuestionIds();
                        int qid = qids.get(index);
                        for (Question question : questions) {
                            if(question.getId() == qid){
                                question.setExerciseDao(exerciseDao);
                                listener.onResponse(question);
                                break;
                            }
                        }
                        exerciseDao.addVideoQuestions(questions);
                    }
                },failListener
        ));
    }

    /**
     * Synchronous lookup with no network: maps index to a question id through the start entry and
     * reads that question from the dao, returning null if it was never cached.
     */
    @Override
    public Question getQuestionByIndex(int index) {
        final ExerciseDao exerciseDao = getExerciseDao();
        final ExerciseStartEntry startEntry     = exerciseDao.getExerciseStartEntry(true);

        List<Integer> qids = startEntry.getQuestionIds();
        int           qid  = qids.get(index);
        Question question = exerciseDao.getQuestionByQid(1,qid);
        if(question != null){
            // Attaches the dao only to a found question, so callers must check for null.
            question.setExerciseDao(exerciseDao);
        }
        return question;
    }

    /**
     * Sends the serial id, question id and answer; the server's Boolean is passed to listener
     * unchanged, whether true or false.
     */
    @Override
    public void submitAnswer(
            final IRequestExecutor executor,
            final int questionId,
            final UserAnswer answer,
            final SuccessListener<Boolean> listener,
            FailListener failListener){

        executor.doRequest(new InsVideoSerialSaveAnswerRequest(
                getModuleRequire(), mSerial.getSerialId(),
                questionId, answer,
                new SuccessListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                        if(aBoolean){

                        }
                        listener.onResponse(aBoolean);
                    }
                },failListener
        ));

    }
}
