/*
 * Runs one serial exercise, a paper of questions, against a local ExerciseDao cache and the
 * industry server requests. Most operations read the DAO first and send a request through the
 * passed IRequestExecutor only when the cache lacks data or the network state allows it; results
 * arrive through SuccessListener and FailListener callbacks, not return values. One DAO, built
 * lazily, is shared by every method and holds the paper, questions, status, answers, commit state
 * and best result. Paper-fetching paths store the paper and then pull its questions with
 * catchQuestions, so readers such as getQuestionByIndex rely on that earlier download.
 */
package com.nd.up91.module.exercise.biz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.biz.rule.IndustryActionRule;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.entry.ExerciseBaseInfo;
import com.nd.up91.module.exercise.domain.entry.ExerciseBestResultEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseEndEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseSaveEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.QuestionType;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.industry.InsExerciseBestResultRequest;
import com.nd.up91.module.exercise.request.industry.InsExerciseEndRequest;
import com.nd.up91.module.exercise.request.industry.InsExerciseQuestionsRequest;
import com.nd.up91.module.exercise.request.industry.InsExerciseSaveBatchRequest;
import com.nd.up91.module.exercise.request.industry.InsExerciseStartRequest;
import com.nd.up91.module.exercise.request.industry.InsExerciseStatusRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Serial-based exercise; every server request it sends is keyed by the serial's unit resource id
 * and type, or by the stored paper's serial id.
 */
public class SerialExercise extends BaseExercise {
    /**
     * Source of the ids used for requests and for the DAO key; the request and build methods
     * report a failure when it is null, but other methods dereference it directly.
     */
    protected Serial mSerial;
    /**
     * Created on first use by getExerciseDao and reused afterwards; read it only through that
     * getter.
     */
    private ExerciseDao mExerciseDao;

    public SerialExercise(Serial serial){
        this.mSerial = serial;
    }

    /**
     * Builds a fresh info object on each call from the serial and the module's exercise info.
     */
    @Override
    public ExerciseBaseInfo getExerciseBaseInfo() {
        ExerciseBaseInfo baseInfo = new ExerciseBaseInfo();
        baseInfo.setSerial(mSerial);
        baseInfo.setExerciseInfo(getModuleRequire().getInfo());
        return baseInfo;
    }

    /**
     * Answers from the cached last status when one exists, otherwise asks the server once and
     * caches the reply.
     */
    @Override
    public void getUserLastStatus(IRequestExecutor requestExecutor, final SuccessListener<ExerciseStatusEntry> success, FailListener fail) {
        // Guard shared by the fetch methods: with no serial, the caller's fail listener gets a
        // VolleyError and no request is made.
        if (mSerial == null) {
            Ln.e("serial is Null!!!");
            fail.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
            return;
        }

        final ExerciseDao exerciseDao = getExerciseDao();
        ExerciseStatusEntry entry = exerciseDao.getCurrentStatus();   //加载上次练习状态
        // Only a missing cached status triggers the request; a cached one is returned as is, even
        // when offline.
        if(entry == null) {
            requestExecutor.doRequest(
                    new InsExerciseStatusRequest(getModuleRequire(),
                            mSerial.getUnitResourceId(),
                            mSerial.getType(),
                            new SuccessListener<ExerciseStatusEntry>() {
                                @Override
                                public void onResponse(ExerciseStatusEntry response) {
                                    // The reply is stored first and then read back, so the caller
                                    // receives the DAO's form of the status rather than the raw
                                    // response object.
                                    exerciseDao.setLastStatus(response);
                                    success.onResponse(exerciseDao.getCurrentStatus());
                                }
                            },
                            fail
                    )
            );
        }
        else{
            success.onResponse(entry);
        }

    }

    /**
     * Returns the best result, refreshing it from the server when the cache is empty or looks
     * unfilled and the device is online.
     */
    @Override
    public void getUserBestResult(IRequestExecutor requestExecutor, final SuccessListener<ExerciseBestResultEntry> success, final FailListener fail) {
        if (mSerial == null) {
            Ln.e("serial is Null!!!");
            fail.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
            return;
        }

        // Example: a cached entry with total 20 and rate 0 while online triggers a request; the
        // same entry offline is returned unchanged.
        final ExerciseDao exerciseDao = getExerciseDao();
        ExerciseBestResultEntry entry = exerciseDao.getBestResult();    //获取用户最佳练习情况
        // A cached best result with zero questions or a zero rate counts as missing, so the server
        // is asked again; offline the request would be dropped unanswered, so the cache stands.
        if((entry == null || entry.getTotalCount() == 0 || entry.getRate() == 0) && NetStateManager.onNet()) {
            requestExecutor.doRequest(
                    new InsExerciseBestResultRequest(getModuleRequire(),
                            mSerial.getUnitResourceId(),
                            mSerial.getType(),
                            new SuccessListener<ExerciseBestResultEntry>() {
                                @Override
                                public void onResponse(ExerciseBestResultEntry response) {
                                    // A successful reply replaces the cached best result before it
                                    // is handed on.
                                    exerciseDao.setBestResult(response);
                                    success.onResponse(response);
                                }
                            },
                            new FailListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // On a request error the caller still gets success with
                                    // whatever is cached, possibly null, so once a request is sent
                                    // this method never calls fail.
                                    success.onResponse(exerciseDao.getBestResult());
                                }
                            }
                    )
            );
        }
        else{
            success.onResponse(entry);
        }

    }

    /**
     * Downloads a paper for later offline use: stores it, refreshes the best result, then caches
     * all its questions before reporting success.
     */
    @Override
    public void downExercise(final IRequestExecutor requestExecutor, final SuccessListener<ExerciseStartEntry> success, final FailListener fail) {
        if (mSerial == null) {
            Ln.e("serial is Null!!!");
            fail.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
            return;
        }

        final ExerciseDao exerciseDao = getExerciseDao();
        // Reads the paper stored under the false flag; when it exists with a paper part, nothing
        // is downloaded and it is returned directly.
        final ExerciseStartEntry startEntry = exerciseDao.getExerciseStartEntry(false); //获取试卷信息

        if(startEntry == null || startEntry.getPaperPart() == null)
        {
            requestExecutor.doRequest(
                    new InsExerciseStartRequest(getModuleRequire(),
                            mSerial.getUnitResourceId(),
                            mSerial.getType(),
                            false,
                            new SuccessListener<ExerciseStartEntry>() {
                                @Override
                                public void onResponse(ExerciseStartEntry spaceBody) {
                                    // Attaches the shared DAO to the downloaded paper before it is
                                    // stored or returned.
                                    spaceBody.setExerciseDao(exerciseDao);
                                    // The paper is kept in the row the status request makes, so a
                                    // download before the first open makes that row from the paper.
                                    if (exerciseDao.getCurrentStatus() == null) {
                                        exerciseDao.setLastStatus(new ExerciseStatusEntry(spaceBody.getLastStatus(), spaceBody.getQuestionCount(), 0, 0));
                                    }
                                    // Stored under the false flag, the same one read above, so a
                                    // second download call finds it and skips the request.
                                    exerciseDao.setExerciseSerial(false, spaceBody);

                                    // The best result (and its question count) that the prepare
                                    // screen shows is kept too, since offline it cannot be asked.
                                    getUserBestResult(requestExecutor, new SuccessListener<ExerciseBestResultEntry>() {
                                        @Override
                                        public void onResponse(ExerciseBestResultEntry response) {
                                            // Questions are fetched only after the best-result
                                            // call reports success; since that call answers
                                            // success even when its own request fails, the
                                            // question download still proceeds.
                                            catchQuestions(requestExecutor, spaceBody, success, fail);
                                        }
                                    }, fail);
                            }
                        },
                            fail
                    )
            );
        }
        else{
            // The cached paper is returned without checking that its questions are cached.
            success.onResponse(startEntry);
        }
    }

    /**
     * Prepares the paper to show for the requested state, choosing by what is cached, the state
     * and, for checking, where the screen was opened from.
     */
    @Override
    public void buildExercise(final IRequestExecutor requestExecutor,
                              final int exerciseState,
                              int startPartExerciseFrom,
                              final SuccessListener<ExerciseStartEntry> success,
                              final FailListener fail) {
        if (mSerial == null) {
            Ln.e("serial is Null!!!");
            fail.onErrorResponse(new VolleyError("应用错误: serial is NULL"));
            return;
        }

        final ExerciseDao exerciseDao = getExerciseDao();
        // The paper under the true flag is the one in use; it decides between a first download and
        // the local branches below.
        ExerciseStartEntry currentEntry = exerciseDao.getExerciseStartEntry(true); //获取试卷信息
        // Runs before any branch, so every path, including the plain return of the cached paper,
        // starts after this clean-up.
        exerciseDao.cleanQuestionCache();

        // With no usable paper, the state and commit state are recorded before the request, so
        // they stay set even if the request fails; checking starts as committed, any other state
        // as uncommitted.
        if(currentEntry == null || currentEntry.getPaperPart() == null)
        {
            exerciseDao.setCurrentStatus(exerciseState);
            exerciseDao.setCommitStatus(exerciseState==Constants.CHECK_EXERCISE ? Constants.COMMITED : Constants.UNCOMMIT);

            requestExecutor.doRequest(
                new InsExerciseStartRequest(getModuleRequire(),
                        mSerial.getUnitResourceId(),
                        mSerial.getType(),
                        false,
                        new SuccessListener<ExerciseStartEntry>() {
                            @Override
                            public void onResponse(ExerciseStartEntry spaceBody) {   //获取试卷信息
                                spaceBody.setExerciseDao(exerciseDao);
                                // Stored under the false flag, then its questions are fetched;
                                // success fires only after both.
                                exerciseDao.setExerciseSerial(false, spaceBody);

                                catchQuestions(requestExecutor, spaceBody, success, fail);
                            }
                        },
                        fail
                )
            );

        }
        else if(exerciseState == Constants.START_NEW_EXERCISE){     //处理开始新的习题
            // Starting anew clears stored answers and marks the run uncommitted before either the
            // offline or online path runs.
            exerciseDao.cleanUserAnswer(false);
            exerciseDao.setCommitStatus(Constants.UNCOMMIT);
            exerciseDao.setCurrentStatus(exerciseState);

            // Offline, the stored paper is reused after resetPart(0, 0, 0); online, a new paper is
            // requested and its questions are cached again.
            if(!NetStateManager.onNet()) {
                exerciseDao.resetPart(0, 0, 0);
                success.onResponse(exerciseDao.getExerciseStartEntry(true));
            }else
            {
                requestExecutor.doRequest(
                        new InsExerciseStartRequest(getModuleRequire(),
                                mSerial.getUnitResourceId(),
                                mSerial.getType(),
                                false,
                                new SuccessListener<ExerciseStartEntry>() {
                                    @Override
                                    public void onResponse(ExerciseStartEntry spaceBody) {
                                        spaceBody.setExerciseDao(exerciseDao);
                                        exerciseDao.setExerciseSerial(false, spaceBody);

                                        catchQuestions(requestExecutor, spaceBody, success, fail);
                                    }
                                },
                                fail
                        )
                );
            }
        }
        else if(exerciseState == Constants.REDO_WRONG_EXERCISE) {   //处理错题重做
            // Redoing wrong questions needs no request: the DAO builds the paper of wrong
            // questions, and earlier answers are cleared after it is read.
            ExerciseStartEntry wrongEntry = exerciseDao.getExerciseWrong();
            exerciseDao.setCurrentStatus(exerciseState);
            exerciseDao.setCommitStatus(Constants.UNCOMMIT);
            exerciseDao.cleanUserAnswer(false);
            // The wrong-question paper is returned instead of the full cached paper.
            success.onResponse(wrongEntry);
        }
        else if(exerciseState == Constants.CHECK_EXERCISE &&
                (startPartExerciseFrom == Constants.START_FROM_COURSELIST ||
                 startPartExerciseFrom == Constants.START_FROM_PREPARE)){   //课程列表的查看按钮

            // Checking from the course list or prepare screen depends on what the previous run
            // was.
            int upperEntryLastStatus = exerciseDao.getCurrentLastStatus();          //获取上一个页面的习题状态,
            // After a wrong-question redo, the check shows the paper the DAO builds by merging the
            // wrong answers back into the whole, and marks the run committed.
            if(upperEntryLastStatus == Constants.REDO_WRONG_EXERCISE){
                exerciseDao.setCurrentStatus(exerciseState);
                exerciseDao.setCommitStatus(Constants.COMMITED);
                success.onResponse(exerciseDao.getExerciseWrongToAll());
                return;
            }
            // Otherwise the stored paper is shown with its state and commit state left as they
            // were.
            success.onResponse(currentEntry);
        }

        else{
            // Any other state or origin, such as checking from elsewhere, just returns the stored
            // paper.
            success.onResponse(currentEntry);
        }
    }

    @Override
    public void submitAnswer(IRequestExecutor requestExecutor, int subQuestionId, UserAnswer answer, SuccessListener<Boolean> success, FailListener fail) {

        //do nothing
    }

    /**
     * Ends the run: switches to checking, scores from the local status, updates the best result,
     * and tells the server only when online.
     */
    @Override
    public void commitFinishExercise(IRequestExecutor requestExecutor, final SuccessListener<ExerciseEndEntry> success, final FailListener fail) {
        final ExerciseDao exerciseDao = getExerciseDao();
        // Read before the state change; its serial id names the paper in the end request.
        ExerciseStartEntry startEntry = exerciseDao.getExerciseStartEntry(true);

        // Set before reading statistics, so the status read next reflects the checking state.
        exerciseDao.setCurrentStatus(Constants.CHECK_EXERCISE);
        ExerciseStatus status = exerciseDao.getCurrentStatic(0);
        final ExerciseEndEntry dbEndEntry = new ExerciseEndEntry(status.getTotal(),
                status.getDone(),
                status.getRight());

        ExerciseBestResultEntry bestResultEntry = exerciseDao.getBestResult();
        // The best result is replaced only on a strictly higher rate; example: stored rate 0.6 and
        // new rate 0.6 keep the old counts.
        if(bestResultEntry.getRate() < status.getRate())
        {
            bestResultEntry.setTotalCount(status.getTotal());
            bestResultEntry.setDoneCount(status.getDone());
            bestResultEntry.setCorrectCount(status.getRight());
            exerciseDao.setBestResult(bestResultEntry);
        }

        // Offline the locally computed end entry is returned at once and the server is not told.
        if(!NetStateManager.onNet())
        {
            success.onResponse(dbEndEntry);
        }else
        {
            requestExecutor.doRequest(
                    new InsExerciseEndRequest(getModuleRequire(),
                            startEntry.getSerialId(),
                            mSerial.getTaskId(),
                            new SuccessListener<ExerciseEndEntry>() {
                                @Override
                                public void onResponse(ExerciseEndEntry response) {
                                    // The server's reply is ignored; the caller always receives
                                    // the counts computed from the DAO.
                                    success.onResponse(dbEndEntry);
                                }
                            },
                            fail
                    )
            );
        }
    }

    /**
     * Sends every answer of the run to the server in one batch built from the DAO.
     */
    @Override
    public void commitAllAnswer(IRequestExecutor requestExecutor, final SuccessListener<Boolean> success, final FailListener fail) {
        final ExerciseDao exerciseDao = getExerciseDao();
        final ExerciseStartEntry startEntry = exerciseDao.getExerciseStartEntry(true);

        List<UserAnswer> answerList;
        // The current state decides whether the batch holds only stored answers or is padded for a
        // wrong-question redo.
        int exerciseState = exerciseDao.getCurrentStatus().getStatus();
        if(exerciseState == Constants.REDO_WRONG_EXERCISE){

            // In a redo, the false-flag paper holds every question while the true-flag paper holds
            // only those being redone.
            ExerciseStartEntry newestEntry = exerciseDao.getExerciseStartEntry(false);
            final int allQuestionCnts = newestEntry.getQuestionCount();
            final int newQuestionCnts = startEntry.getQuestionCount();
            // Example: 30 questions in all and 8 redone give 22 questions not redone in this run.
            int subQuestionCnt = allQuestionCnts - newQuestionCnts;

            ExerciseStatus currentStatus = exerciseDao.getCurrentStatic(0);
            // Those 22 are counted as done and right, so a status of total 8, done 8, right 5
            // becomes 30, 30, 27 before the best-result comparison.
            if(subQuestionCnt > 0 )
            {
                currentStatus.setTotal(currentStatus.getTotal() + subQuestionCnt);
                currentStatus.setDone(currentStatus.getDone() + subQuestionCnt);
                currentStatus.setRight(currentStatus.getRight() + subQuestionCnt);
            }

            ExerciseBestResultEntry bestResultEntry = exerciseDao.getBestResult();
            if(bestResultEntry.getRate() < currentStatus.getRate())
            {
                bestResultEntry.setTotalCount(currentStatus.getTotal());
                bestResultEntry.setDoneCount(currentStatus.getDone());
                bestResultEntry.setCorrectCount(currentStatus.getRight());
                exerciseDao.setBestResult(bestResultEntry);
            }

            // Builds one answer per question not being redone, scored correct, so the server
            // receives a full paper rather than only the redone part.
            answerList = new ArrayList<UserAnswer>();
            for(int i=0; i<allQuestionCnts; i++){
                int qid = newestEntry.getQuestionIds().get(i);

                //本次重做的错题跳过，其余题目按答对补交
                if(startEntry.getQuestionIds().contains(qid)) continue;

                // Read from the DAO's question cache, so every question of the full paper must
                // have been cached by an earlier download.
                Question question = exerciseDao.getQuestionByQid(0, qid);
                List<UserAnswer.SubAnswer> subAnswers = new ArrayList<UserAnswer.SubAnswer>();
                UserAnswer createAnswer = new UserAnswer();
                for(SubQuestion subQuestion : question.getSubQuestions())
                {
                    UserAnswer.SubAnswer subAnswer = new UserAnswer.SubAnswer();
                    // Subjective parts get the fixed answer "1"; objective parts copy the
                    // question's own correct answer.
                    if(!QuestionType.isObjective(subQuestion.getType())) subAnswer.setAnswer("1");
                    else subAnswer.setAnswer(subQuestion.getAnswer());
                    // Each made-up sub answer is marked with result 1, matching the correct count
                    // added above.
                    subAnswer.setResult(1);

                    subAnswers.add(subAnswer);
                }
                // Made-up answers carry zero time and a time stamp of "0".
                createAnswer.setAnswerTime("0");
                createAnswer.setCostSeconds(0);
                createAnswer.setQuestionId(qid);
                createAnswer.setSubAnswers(subAnswers);
                answerList.add(createAnswer);
            }
            // The redone answers follow the made-up ones, giving in the example 22 plus 8 entries.
            answerList.addAll(exerciseDao.getAllUserAnswers(0));

        }else{
            // Outside a redo the stored answers are sent unchanged.
            answerList = exerciseDao.getAllUserAnswers(0);
        }
        // Built once and kept in a final field so both callbacks can store it if sending fails.
        final String answerBodyString = generateCommitAnswersBody(answerList);

        requestExecutor.doRequest(
            new InsExerciseSaveBatchRequest(getModuleRequire(),
                    exerciseDao,
                    startEntry.getSerialId(),
                    answerBodyString,
                    new SuccessListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            // A false reply is still passed to success, but the body is first kept
                            // as a failed commit.
                            if(!response) saveCommitFailMsg(answerBodyString);
                            // The run is marked committed whether or not the server accepted it.
                            exerciseDao.setCommitStatus(Constants.COMMITED);
                            success.onResponse(response);
                        }
                    },
                    new FailListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A transport failure keeps the body too and still marks the run
                            // committed before the caller's fail listener runs.
                            saveCommitFailMsg(answerBodyString);
                            exerciseDao.setCommitStatus(Constants.COMMITED);
                            fail.onErrorResponse(volleyError);
                        }
                    }
            )
        );
    }

    /**
     * Looks up the question id at the given position in the current paper and returns the cached
     * question.
     */
    @Override
    public Question getQuestionByIndex(int index) {
        final ExerciseDao exerciseDao = getExerciseDao();
        ExerciseStartEntry currentEntry = exerciseDao.getExerciseStartEntry(true);  //获取当前本地习题信息，获得问题ID
        List<Integer> qids = currentEntry.getQuestionIds();
        // List.get throws when the index is outside the paper's question list.
        int qid = qids.get(index);
        Question question = exerciseDao.getQuestionByQid(0, qid);
        // A question missing from the cache is returned as null without a DAO attached.
        if(question != null) question.setExerciseDao(exerciseDao);
        return question;
    }

    /**
     * Fetches every question of the given paper in one request, caches them all, then reports the
     * paper itself as the result.
     */
    protected void catchQuestions(IRequestExecutor requestExecutor, final ExerciseStartEntry startEntry, final SuccessListener<ExerciseStartEntry> success, FailListener fail) {
        final ExerciseDao exerciseDao = getExerciseDao();
        //拉取试卷全部题目并缓存
        requestExecutor.doRequest(
                new InsExerciseQuestionsRequest(getModuleRequire(),
                        startEntry.getQuestionIds(),
                        new SuccessListener<List<Question>>() {
                            @Override
                            public void onResponse(List<Question> response) {
                                // Caching happens before success, so a caller reading questions
                                // from its success callback finds them stored.
                                exerciseDao.addQuestions(response);
                                success.onResponse(startEntry);
                            }
                        },
                        fail
                )
        );
    }

    /**
     * Fetches the whole paper's questions to get one, returning the question at the index and
     * caching the full response.
     */
    @Override
    public void catchQuestion(IRequestExecutor requestExecutor, final int index, final SuccessListener<Question> success, final FailListener fail) {
        final ExerciseDao exerciseDao = getExerciseDao();
        // Uses the false-flag paper, the full one, not the paper in current use.
        final ExerciseStartEntry startEntry = exerciseDao.getExerciseStartEntry(false);
        requestExecutor.doRequest(
                new InsExerciseQuestionsRequest(getModuleRequire(),
                        startEntry.getQuestionIds(),
                        new SuccessListener<List<Question>>() {
                            @Override
                            public void onResponse(List<Question> response) {
                                List<Integer> qids = startEntry.getQuestionIds();
                                int qid = qids.get(index);
                                for(Question question : response){
                                    // Question ids are compared with ==; success fires for the
                                    // first match only, and if no question in the response
                                    // matches, success is never called.
                                    if(question.getId() == qid){
                                        question.setExerciseDao(exerciseDao);
                                        success.onResponse(question);
                                        break;
                                    }
                                }
                                // All questions are cached after the callback, so code inside the
                                // success listener cannot yet read them from the DAO.
                                exerciseDao.addQuestions(response);
                            }
                        },
                        fail
                )
        );

    }


    /**
     * Delegates to the DAO's statistics starting at the given position.
     */
    @Override
    public ExerciseStatus getCurrentExerciseStatus(int start) {
        final ExerciseDao exerciseDao = getExerciseDao();
        return exerciseDao.getCurrentStatic(start);
    }

    /**
     * The commit status and its actions are built by IndustryActionRule from this exercise.
     */
    @Override
    public ExerciseStatus getStatusForCommit() {
        return IndustryActionRule.createActionForCommit(this);
    }

    /**
     * Builds the status shown when leaving, with confirm-exit and cancel actions added.
     */
    @Override
    public ExerciseStatus getStatusForExit() {
        final ExerciseDao exerciseDao = getExerciseDao();
        int commitStatus = exerciseDao.getCommitStatus();
        ExerciseStatusEntry entry = exerciseDao.getCurrentStatus();
        // An uncommitted fresh run is saved as one to continue, so reopening resumes instead of
        // starting over.
        if(commitStatus == Constants.UNCOMMIT && entry.getStatus() == Constants.START_NEW_EXERCISE)
        {
            exerciseDao.setCurrentStatus(Constants.CONTINUE_EXERCISE);
        }

        // Read after that state change, so the status reflects it.
        ExerciseStatus action = getCurrentExerciseStatus(0);
        List<Action> actions = action.getActions();
        // The two actions are added to the list held by the returned status.
        actions.add(Action.CONFIRM_EXIT);
        actions.add(Action.CANCEL);
        return action;
    }

    /**
     * Reports the run's counts back to the caller in an intent with the serial callback action.
     */
    @Override
    public Intent callbackResult(ExerciseStatus status) {

        Bundle bundle = new Bundle();
        // The catalog id identifies which serial the Done, Total and Right counts belong to.
        bundle.putString("CatalogId", mSerial.getCatalogId());
        bundle.putInt("Done", status.getDone());
        bundle.putInt("Total", status.getTotal());
        bundle.putInt("Right", status.getRight());
        Intent intent = new Intent(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Note and disabuse calls both go to the module, keyed by the serial's catalog id.
     */
    @Override
    public void callAddNote(FragmentManager fragmentManager) {
        getModuleRequire().callAddNote(fragmentManager, mSerial.getCatalogId());
    }

    @Override
    public void callAddDisabuse(FragmentManager fragmentManager) {
        getModuleRequire().callAddDisabuse(fragmentManager, mSerial.getCatalogId());
    }

    /**
     * Keeps a failed commit body only when its correct count beats the best failed one stored.
     */
    protected void saveCommitFailMsg(String msg) {
        final ExerciseDao exerciseDao = getExerciseDao();
        ExerciseStatusEntry lastStatus = exerciseDao.getLastStatus();
        // Example: a stored best of 12 and a last-status count of 15 replace the saved body; 12
        // against 12 keeps the old one.
        int lastRight = exerciseDao.getCommitFailBest();
        int nowRight = lastStatus.getCorrectCount();
        if(lastRight < nowRight)
        {
            exerciseDao.setCommitFailMsg(nowRight, msg);
        }
    }

    /**
     * Turns answers into save entries of question id, seconds spent and answer list, then
     * serializes them to JSON with Gson; an empty list gives an empty JSON array.
     */
    protected String generateCommitAnswersBody(List<UserAnswer> answerList) {
        List<ExerciseSaveEntry> entryList = new ArrayList<ExerciseSaveEntry>();
        for(UserAnswer userAnswer : answerList){
            ExerciseSaveEntry saveEntry = new ExerciseSaveEntry(
                    String.valueOf(userAnswer.getQuestionId()),
                    userAnswer.getCostSeconds(),
                    userAnswer.genAnswerList());
            entryList.add(saveEntry);
        }

        // The explicit list type token tells Gson the element type of the generic list.
        return new Gson().toJson(entryList, ExerciseSaveEntry.LIST_TYPE_TOKEN.getType());
    }

    /**
     * Builds the DAO once from the module's train, course and user ids and the serial's catalog,
     * unit resource and serial ids; later calls reuse it.
     */
    public ExerciseDao getExerciseDao() {
        // The ids are read only on this first call, so a later change to the serial does not
        // change which data the DAO uses.
        if(mExerciseDao == null)
        {
            ExerciseInfo info = getModuleRequire().getInfo();
            mExerciseDao = new ExerciseDao(info.getTrainId(),
                    info.getCourseId(),
                    mSerial.getCatalogId(),
                    info.getUserId(),
                    mSerial.getUnitResourceId(),
                    mSerial.getSerialId());
        }
        return mExerciseDao;
    }
}
