/*
 * Stores and reads one user's exercise progress in a local SQLite database through DbUtils, keyed
 * by train, course, catalog, resource and user ids, plus an optional serial. One ExerciseWrapper
 * row per exercise holds two Gson-encoded part lists (the full paper and the current, possibly
 * narrowed paper), status codes, current counts and best counts. QuestionWrapper rows hold
 * question bodies, and UserAnswerWrapper rows hold each answer as a JSON list of sub-answers. The
 * serialID field is shared state: it scopes every answer query and narrows the exercise lookup,
 * and getExerciseStartEntry and setExerciseSerial fill it in. Database errors are printed and
 * swallowed, so getters fall back to null or a default value.
 */
package com.nd.up91.module.exercise.domain.dao;

import android.support.v4.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.component.db.sqlite.Selector;
import com.nd.up91.component.db.sqlite.WhereBuilder;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.domain.db.DbHelper;
import com.nd.up91.module.exercise.domain.entry.ExerciseBestResultEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.QuestionType;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.domain.wrapper.ExerciseWrapper;
import com.nd.up91.module.exercise.domain.wrapper.QuestionWrapper;
import com.nd.up91.module.exercise.domain.wrapper.UserAnswerWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseDao implements Serializable {

    /**
     * Anonymous TypeToken subclasses keep the generic element type at runtime, so Gson's fromJson
     * returns lists of the right element class rather than raw maps. The tokens are built once and
     * reused by every parse.
     */
    private static final TypeToken<List<ExerciseStartEntry.Part>> LIST_PART_TYPE_TOKEN = new TypeToken<List<ExerciseStartEntry.Part>>() {
    };
    public static final TypeToken<List<UserAnswer.SubAnswer>> LIST_SUBANSWER_TYPE_TOKEN = new TypeToken<List<UserAnswer.SubAnswer>>() {
    };
    public static final TypeToken<List<Question>> LIST_QUESTION_TYPE_TOKEN = new TypeToken<List<Question>>() {
    };
    public static final TypeToken<List<SubQuestion>> LIST_SUBQUESTION_TYPE_TOKEN = new TypeToken<List<SubQuestion>>() {
    };
    /**
     * Static, so it is shared by all ExerciseDao instances and survives re-initialisation. With
     * LruCache's default size of one per entry, it holds up to 50 questions. Keys are the kind
     * digit followed by the question id, with no user or exercise part.
     */
    private static LruCache<String, Question> questionsCache = new LruCache<>(50);
    /**
     * These five ids, together with serialID when it is not null, select the single
     * ExerciseWrapper row that every exercise-level method reads and writes.
     */
    private String trainId;
    private String courseId;
    private String userId;
    private String resourceId;
    private String catalogId;
    /**
     * Null means unknown. The exercise query then matches any serial, and getExerciseStartEntry
     * fills it from the row it finds. Answer queries always filter on it.
     */
    private String serialID;

    public ExerciseDao(String trainId, String courseId, String catalogId, String userId, String resourceId, String serialID) {
        initExerciseDao(trainId, courseId, catalogId, userId, resourceId, serialID);
    }

    /**
     * Re-points this instance at another exercise without touching questionsCache.
     */
    public void initExerciseDao(String trainId, String courseId, String catalogId, String userId, String resourceId, String serialID) {
        this.trainId = trainId;
        this.courseId = courseId;
        this.catalogId = catalogId;
        this.userId = userId;
        this.resourceId = resourceId;
        this.serialID = serialID;
    }

    /**
     * Changes the scope of all later answer and exercise queries; nothing already stored is moved.
     */
    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    /**
     * 本地计算当前练习的统计结果
     */
    public ExerciseStatus getCurrentStatic(int kind) {
        ExerciseStatus exerciseStatus = new ExerciseStatus();
        // Total is the number of question ids in the current paper, not the number of answers. A
        // null start entry, which means no exercise row was found, is not handled here.
        ExerciseStartEntry startEntry = getExerciseStartEntry(true);
        List<Integer> qids = startEntry.getQuestionIds();
        exerciseStatus.setTotal(qids.size());

        int doneCnt = 0;
        int rightCnt = 0;
        List<UserAnswer> userAnswerList = getAllUserAnswers(kind);
        if (userAnswerList != null) {
            for (UserAnswer userAnswer : userAnswerList) {
                int subDoneCnt = 0;
                int subRightCnt = 0;
                // A sub-answer counts as done when its answer text is non-empty, and as right only
                // when it is also done and its result is 1. A question counts as done or right
                // only when all of its sub-answers are. Example: sub-answers ("A", 1) and ("", 0)
                // give subDone 1 and subRight 0, so the question is neither. A question with an
                // empty sub-answer list counts as both, since 0 equals 0.
                for (UserAnswer.SubAnswer subAnswer : userAnswer.getSubAnswers()) {
                    if (subAnswer.getAnswer().length() > 0) {
                        subDoneCnt++;
                        if (subAnswer.getResult() == 1) {
                            subRightCnt++;
                        }
                    }
                }

                if (subDoneCnt == userAnswer.getSubAnswers().size()) {
                    doneCnt++;
                }

                if (subRightCnt == userAnswer.getSubAnswers().size()) {
                    rightCnt++;
                }
            }
        }

        exerciseStatus.setDone(doneCnt);
        exerciseStatus.setRight(rightCnt);

        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                // rates are compared as percentages
                int newRate = (int) ((float) exerciseStatus.getRight() / exerciseStatus.getTotal() * 100);
                // Example: 7 right of 9 gives (int) 77.7 = 77, and a best of 3 of 4 gives 75, so
                // the best counts are replaced. Ties keep the old best. A row with no best total
                // yet has rate 0, so any positive rate replaces it.
                int oldRate = wrapper.getBestTotalCount() > 0 ? (int) ((float) wrapper.getBestCorrectCount() / wrapper.getBestTotalCount() * 100) : 0;
                if (newRate > oldRate) {
                    wrapper.setBestCorrectCount(exerciseStatus.getRight());
                    wrapper.setBestDoneCount(exerciseStatus.getDone());
                    wrapper.setBestTotalCount(exerciseStatus.getTotal());
                }
                // The current counts are always overwritten, whether or not the best changed.
                wrapper.setTotalCount(exerciseStatus.getTotal());
                wrapper.setDoneCount(exerciseStatus.getDone());
                wrapper.setCorrectCount(exerciseStatus.getRight());

                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return exerciseStatus;
    }

    public void saveOrUpdateQuestion(Question question) {
        // Stores the question as kind 0.
        saveOrUpdateQuestion(question, 0);
    }

    public void saveOrUpdateQuestion(Question question, int kind) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            // The lookup matches on question id only, so an id already stored is updated in place
            // and keeps its stored kind; getQuestionByQid with the other kind will not find it.
            // questionsCache is not touched here, so a cached copy keeps its old fields until
            // evicted.
            Selector selector = Selector.from(QuestionWrapper.class).where("questionId", "=", question.getId());
            QuestionWrapper wrapper = db.findFirst(selector);
            if (wrapper == null) {
                wrapper = new QuestionWrapper();
                wrapper.setQuestionID(question.getId());
                // Any kind other than 1 is stored as 0.
                wrapper.setQuestionKind(kind == 1 ? 1 : 0);
                wrapper.setQuestionBody(question.getComplexBody());
                wrapper.setSeconds(question.getCompletionSeconds());
                wrapper.setTypeTitle(question.getSubjectQuestionTypeTitle());
                wrapper.setType(question.getType());
                // Sub-questions are stored as one JSON string and decoded with
                // LIST_SUBQUESTION_TYPE_TOKEN on read.
                wrapper.setSubQjson(new Gson().toJson(question.getSubQuestions()));
                db.saveOrUpdate(wrapper);
            } else {
                wrapper.setQuestionBody(question.getComplexBody());
                wrapper.setSeconds(question.getCompletionSeconds());
                wrapper.setTypeTitle(question.getSubjectQuestionTypeTitle());
                wrapper.setType(question.getType());
                wrapper.setSubQjson(new Gson().toJson(question.getSubQuestions()));
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addVideoQuestions(List<Question> questionList) {
        for (Question question : questionList) {
            // Sets the kind on the caller's objects as well as on the stored rows.
            question.setKind(1);
            saveOrUpdateQuestion(question, 1);
        }
    }

    public void addQuestions(List<Question> questionList) {
        for (Question question : questionList) {
            question.setKind(0);
            saveOrUpdateQuestion(question);
        }
    }

    public Question getQuestionByQid(int kind, int qid) {
        // Example: kind 1 with qid 23 gives "123", and kind 0 with qid 23 gives "023"; the leading
        // digit keeps the two kinds apart.
        String key = (kind == 1 ? "1" : "0") + qid;
        Question question = questionsCache.get(key);
        if (question == null) {
            try {
                DbUtils db = DbHelper.getDbUtils();
                // On a cache miss the row must match both id and kind. If none matches, null is
                // returned and nothing is cached, so the database is queried again on the next
                // call.
                Selector selector = Selector.from(QuestionWrapper.class).where("questionId", "=", qid)
                        .and("questionKind", "=", (kind == 1 ? "1" : "0"));
                QuestionWrapper wrapper = db.findFirst(selector);
                if (wrapper != null) {
                    question = new Question();
                    question.setId(wrapper.getQuestionID());
                    question.setKind(wrapper.getQuestionKind());
                    question.setComplexBody(wrapper.getQuestionBody());
                    question.setComplexExplanation(wrapper.getExplanation());
                    question.setCompletionSeconds(wrapper.getSeconds());
                    question.setSubjectQuestionTypeTitle(wrapper.getTypeTitle());
                    question.setType(wrapper.getType());

                    List<SubQuestion> subQuestions = new Gson().fromJson(wrapper.getSubQjson(), LIST_SUBQUESTION_TYPE_TOKEN.getType());
                    question.setSubQuestions(subQuestions);

                    questionsCache.put(key, question);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return question;
    }

    public void cleanQuestionCache() {
        // Clears the static cache for every instance, not only this one.
        questionsCache.evictAll();
    }

    public void cleanUserAnswer(boolean isVideo) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            // No question filter is added, so this removes every answer of this user, serial and
            // kind.
            db.delete(UserAnswerWrapper.class, getUserAnswerWrapperWhere(isVideo));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有用户答案
     */
    public List<UserAnswer> getAllUserAnswers(int kind) {
        // Stays null when no answer row belongs to the current paper or a query fails, so callers
        // must check for null.
        List<UserAnswer> userAnswerList = null;
        try {
            // Reads the current paper, so answers to questions dropped from it are skipped by the
            // filter below.
            ExerciseStartEntry startEntry = getExerciseStartEntry(true);
            List<Integer> qids = startEntry.getQuestionIds();

            DbUtils db = DbHelper.getDbUtils();
            // Only this user's answers of this serial and kind, and of the current paper's questions.
            WhereBuilder whereBuilder = getUserAnswerWrapperWhere(kind == 1);
            Selector selector = Selector.from(UserAnswerWrapper.class);
            selector.where(whereBuilder);

            List<UserAnswerWrapper> answers = db.findAll(selector);
            if (answers != null) {
                for (UserAnswerWrapper wrapper : answers) {
                    if (!qids.contains(wrapper.getQuestionID())) {
                        continue;
                    }
                    if (userAnswerList == null) {
                        userAnswerList = new ArrayList<>();
                    }
                    UserAnswer userAnswer = new UserAnswer();
                    userAnswer.setQuestionId(wrapper.getQuestionID());
                    userAnswer.setCostSeconds(wrapper.getUserTime());

                    // Each row's answer column is the JSON list written by saveOrUpdateUserAnswer
                    // or saveOrUpdateAnswerResult.
                    List<UserAnswer.SubAnswer> subAnswers = new Gson().fromJson(wrapper.getAnswer(), LIST_SUBANSWER_TYPE_TOKEN.getType());
                    userAnswer.setSubAnswers(subAnswers);

                    userAnswerList.add(userAnswer);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userAnswerList;
    }

    /**
     * 获取用户答案
     */
    public UserAnswer getUserAnswerByQid(boolean isVideo, int qid) {
        // Null when no row matches user, serial, kind and qid. The id filter applies only for a
        // positive qid; with 0 or less, getUserAnswerWrapperWhere leaves it out and the first
        // answer of that serial and kind is returned.
        UserAnswer userAnswer = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            WhereBuilder whereBuilder = getUserAnswerWrapperWhere(isVideo, qid);
            Selector selector = Selector.from(UserAnswerWrapper.class);
            selector.where(whereBuilder);
            UserAnswerWrapper wrapper = (UserAnswerWrapper) db.findFirst(selector);
            if (wrapper != null) {
                userAnswer = new UserAnswer();
                userAnswer.setQuestionId(wrapper.getQuestionID());
                userAnswer.setCostSeconds(wrapper.getUserTime());
                List<UserAnswer.SubAnswer> subAnswers = new Gson().fromJson(wrapper.getAnswer(), LIST_SUBANSWER_TYPE_TOKEN.getType());
                userAnswer.setSubAnswers(subAnswers);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userAnswer;
    }

    /**
     * 更新答案
     */
    public void saveOrUpdateUserAnswer(boolean isVideo, UserAnswer userAnswer) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            // An existing row for the same user, serial, kind and question id is updated instead
            // of adding another one.
            UserAnswerWrapper wrapper = getUserAnswerWrapper(db, isVideo, userAnswer.getQuestionId());
            if (wrapper == null) {
                wrapper = new UserAnswerWrapper();
                wrapper.setUserId(userId);
                wrapper.setKind(isVideo ? 1 : 0);
                wrapper.setSerialID(serialID);
                wrapper.setQuestionID(userAnswer.getQuestionId());
                wrapper.setAnswer(new Gson().toJson(userAnswer.getSubAnswers()));
                // answerTime must be a decimal integer string. Integer.parseInt throws
                // NumberFormatException, which is not a DbException and so is not caught here.
                wrapper.setUserTime(Integer.parseInt(userAnswer.getAnswerTime()));
                db.saveOrUpdate(wrapper);
            } else {
                wrapper.setKind(isVideo ? 1 : 0);
                wrapper.setSerialID(serialID);
                wrapper.setAnswer(new Gson().toJson(userAnswer.getSubAnswers()));
                wrapper.setUserTime(Integer.parseInt(userAnswer.getAnswerTime()));
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存客观题批阅结果
     * <p/>
     * 主观题的标记为1来保持主观的判断结果
     */
    public void saveOrUpdateAnswerResult(boolean isVideo, UserAnswer userAnswer) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            int qid = userAnswer.getQuestionId();
            Question question = getQuestionByQid(isVideo ? 1 : 0, qid);
            // Sub-answers line up with sub-questions by index, so the answer list must be at least
            // as long as the sub-question list. getQuestionByQid must also find the question, or
            // this loop throws.
            for (int i = 0; i < question.getSubQuestions().size(); i++) {
                if (!QuestionType.isObjective(question.getSubQuestions().get(i).getType())) {
                    userAnswer.getSubAnswers().get(i).setAnswer("1");
                }
            }
            UserAnswerWrapper wrapper = getUserAnswerWrapper(db, isVideo, userAnswer.getQuestionId());
            if (wrapper == null) {
                // A new row here sets kind, as saveOrUpdateUserAnswer does.
                wrapper = new UserAnswerWrapper();
                wrapper.setUserId(userId);
                wrapper.setKind(isVideo ? 1 : 0);
                wrapper.setSerialID(serialID);
                wrapper.setQuestionID(userAnswer.getQuestionId());
                wrapper.setAnswer(new Gson().toJson(userAnswer.getSubAnswers()));
                wrapper.setUserTime(Integer.parseInt(userAnswer.getAnswerTime()));
                db.saveOrUpdate(wrapper);
            } else {
                wrapper.setSerialID(serialID);

                // For an existing row, the stored answer texts replace the incoming ones position
                // by position, while results and other sub-answer fields come from the new list.
                // So the "1" markers set above survive only when no row existed. Example: stored
                // ["B"] and new ("1", result 0) are saved as ("B", result 0). The stored list must
                // be at least as long as the new one.
                List<UserAnswer.SubAnswer> dbSubAnswers = new Gson().fromJson(wrapper.getAnswer(), LIST_SUBANSWER_TYPE_TOKEN.getType());
                List<UserAnswer.SubAnswer> newSubAnswers = userAnswer.getSubAnswers();
                for (int i = 0; i < newSubAnswers.size(); i++) {
                    newSubAnswers.get(i).setAnswer(dbSubAnswers.get(i).getAnswer());
                }
                wrapper.setAnswer(new Gson().toJson(userAnswer.getSubAnswers()));
                wrapper.setUserTime(Integer.parseInt(userAnswer.getAnswerTime()));
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void setExerciseSerial(boolean isVideo, ExerciseStartEntry startEntry) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                // The field is set before the answers below are saved, so saveOrUpdateUserAnswer
                // files them under the new serial. The row itself was looked up with the old
                // serial.
                serialID = startEntry.getSerialId();

                wrapper.setSerialID(startEntry.getSerialId());
                wrapper.setSummary(startEntry.getSummary());
                // Both paper lists start as the full server paper; getExerciseWrong later narrows
                // only thisQuestIds.
                wrapper.setAllQuestIds(new Gson().toJson(startEntry.getPaperPart()));
                wrapper.setThisQuestIds(new Gson().toJson(startEntry.getPaperPart()));
                db.update(wrapper);

                int status = wrapper.getThisStatus();
                // Only when the exercise is not starting fresh are the previous results copied
                // into local answers, one per question, with sub-answers in server order.
                if (status != Constants.START_NEW_EXERCISE) {
                    List<ExerciseStartEntry.UserResult> userResultList = startEntry.getLastUserResult();
                    if (userResultList != null) {
                        for (ExerciseStartEntry.UserResult userResult : userResultList) {
                            UserAnswer userAnswer = new UserAnswer();
                            userAnswer.setQuestionId(userResult.getQuestionId());
                            List<ExerciseStartEntry.Answer> answerList = userResult.getAnswers();
                            List<UserAnswer.SubAnswer> subAnswerList = new ArrayList<>();
                            for (ExerciseStartEntry.Answer answer : answerList) {
                                UserAnswer.SubAnswer subAnswer = new UserAnswer.SubAnswer();
                                subAnswer.setAnswer(answer.getAnswer());
                                subAnswer.setResult(answer.getResult());
                                subAnswerList.add(subAnswer);
                            }
                            userAnswer.setSubAnswers(subAnswerList);
                            saveOrUpdateUserAnswer(isVideo, userAnswer);
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置试卷，将所有没做过的题、做错的题或未提交的题（以做过但无对应UserAnswer记录来代替）拼成一张本地卷
     */
    public ExerciseStartEntry getExerciseWrongToAll() {
        // Loads the full paper, while the answers below come from the current one.
        ExerciseStartEntry startEntry = getExerciseStartEntry(false);
        // Answers are read for the current paper only, so questions outside it are never found
        // here. A null result is treated as no answers.
        List<UserAnswer> userAnswerList = getAllUserAnswers(0);
        if (userAnswerList == null) {
            userAnswerList = new ArrayList<>();
        }
        List<Integer> qids = startEntry.getQuestionIds();
        // Membership in the current paper decides how an unanswered question is filled below.
        List<Integer> currentQids = getExerciseStartEntry(true).getQuestionIds();
        int rightCnt = 0;
        int doneCnt = 0;
        for (int qid : qids) {
            boolean finded = false;
            for (UserAnswer userAnswer : userAnswerList) {
                // An answered question counts as done, and also as right when UserAnswer.isRight
                // says so. The scan stops at the first answer with that id.
                if (qid == userAnswer.getQuestionId()) {
                    if (userAnswer.isRight()) {
                        rightCnt++;
                    }
                    doneCnt++;
                    finded = true;
                    break;
                }
            }

            // Each unanswered question gets a stored answer with one sub-answer per sub-question.
            // Those still in the current paper get an empty answer with result 2 and no checks.
            // Those dropped from it get the correct answer, or "1" for a non-objective
            // sub-question, with result 1.
            if (!finded) {
                UserAnswer userAnswer = new UserAnswer();
                List<UserAnswer.SubAnswer> subAnswerList = new ArrayList<>();
                // getQuestionByQid must find each such question as kind 0, or the loop below
                // throws.
                Question question = getQuestionByQid(0, qid);

                for (SubQuestion subQuestion : question.getSubQuestions()) {
                    UserAnswer.SubAnswer subAnswer = new UserAnswer.SubAnswer();
                    if (currentQids.contains(qid)) {
                        subAnswer.setAnswer("");
                        subAnswer.setResult(2);
                        subAnswer.setChecks(new ArrayList<>());
                    } else {
                        if (!QuestionType.isObjective(subQuestion.getType())) {
                            subAnswer.setAnswer("1");
                        } else {
                            subAnswer.setAnswer(subQuestion.getAnswer());
                        }

                        subAnswer.setResult(1);
                        // Counted once per question, on its first sub-question; resetPart clamps
                        // both counts to the total.
                        if (subAnswerList.isEmpty()) {
                            rightCnt++;
                            doneCnt++;
                        }
                        subAnswer.setChecks(UserAnswer.answerToCheckValue(subQuestion.getType(), subAnswer.getAnswer(), subAnswer.getResult()));
                    }
                    subAnswerList.add(subAnswer);
                }

                userAnswer.setAnswerTime("0");
                userAnswer.setCostSeconds(0);
                userAnswer.setQuestionId(qid);
                userAnswer.setSubAnswers(subAnswerList);
                // Saved as a non-video answer under the current serial.
                saveOrUpdateUserAnswer(false, userAnswer);
            }
        }

        // Example: a 10-question paper narrowed to 6, where 5 of those 6 are answered and 3 are
        // right, gives right 3 + 4 = 7, done 5 + 4 = 9 and total 10. That 70% rate is compared
        // with the best, and resetPart also restores the full paper as current.
        resetPart(rightCnt, doneCnt, qids.size());
        return startEntry;
    }

    /**
     * 将完全做对的题目去掉，构建一张剔除完全正确题的卷
     */
    public ExerciseStartEntry getExerciseWrong() {
        ExerciseStartEntry startEntry = getExerciseStartEntry(true);
        // Answers are non-video and limited to the current paper.
        List<UserAnswer> userAnswerList = getAllUserAnswers(0);
        if (userAnswerList == null) {
            userAnswerList = new ArrayList<>();
        }
        List<ExerciseStartEntry.Part> partList = startEntry.getPaperPart();

        List<Integer> qids = new ArrayList<>();
        // A question is dropped only when it has at least one sub-answer and all of them have
        // result 1. getCurrentStatic, by contrast, counts an empty sub-answer list as right.
        for (UserAnswer userAnswer : userAnswerList) {
            int subCnt = userAnswer.getSubAnswers().size();
            int rightCnt = 0;
            for (int i = 0; i < subCnt; i++) {
                if (userAnswer.getSubAnswers().get(i).getResult() == 1) {
                    rightCnt++;
                }
            }
            if (rightCnt > 0 && rightCnt == subCnt) {
                qids.add(userAnswer.getQuestionId());
            }
        }
        if (qids.size() > 0) {
            List<ExerciseStartEntry.Part> newPartList = new ArrayList<>();
            // Parts are filtered in place: each kept part object gets a new id list, and parts
            // left empty are dropped. Example: part [1, 2, 3] with question 2 fully right becomes
            // [1, 3], and a part [2] disappears.
            for (ExerciseStartEntry.Part part : partList) {
                List<Integer> oldQids = part.getQuestionIds();
                List<Integer> newQids = new ArrayList<>();
                for (int qid : oldQids) {
                    if (!qids.contains(qid)) {
                        newQids.add(qid);
                    }
                }
                if (newQids.size() > 0) {
                    part.setQuestionIds(newQids);
                    newPartList.add(part);
                }
            }
            startEntry.setPaperPart(newPartList);
        }

        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                // The narrowed paper is written even when nothing was removed, so thisQuestIds is
                // always re-encoded from the parsed parts.
                wrapper.setThisQuestIds(new Gson().toJson(startEntry.getPaperPart()));
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return startEntry;
    }

    /**
     * Builds a start entry from the exercise row, taking the current paper (thisQuestIds) or the
     * full paper (allQuestIds). Returns null if no row matches or the query fails.
     */
    public ExerciseStartEntry getExerciseStartEntry(boolean isCurrent) {
        ExerciseStartEntry startEntry = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                startEntry = new ExerciseStartEntry();
                // The entry keeps a reference back to this DAO.
                startEntry.setExerciseDao(this);

                // When serialID was null, the row's serial is adopted here, so later answer and
                // exercise queries are narrowed to it. This is how a fresh instance with no serial
                // gets one.
                if (serialID == null) {
                    serialID = wrapper.getSerialID();
                }
                startEntry.setLastStatus(wrapper.getLastStatus());
                startEntry.setSerialId(wrapper.getSerialID());
                startEntry.setSummary(wrapper.getSummary());

                Gson gson = new Gson();
                List<ExerciseStartEntry.Part> parts = gson.fromJson(isCurrent ? wrapper.getThisQuestIds() : wrapper.getAllQuestIds(), LIST_PART_TYPE_TOKEN.getType());
                startEntry.setPaperPart(parts);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return startEntry;
    }

    public void resetPart(int right, int done, int total) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                // Rates are percentages, as in getCurrentStatic. A zero total gives 0 on either
                // side, and only a strictly higher rate is stored, so a zero total never replaces
                // the best.
                int oldBestRate = (wrapper.getBestTotalCount() == 0) ? 0 : (int) (((float) wrapper.getBestCorrectCount() / wrapper.getBestTotalCount()) * 100);
                int newRate = (total == 0) ? 0 : (int) (((float) right / total) * 100);
                if (newRate > oldBestRate) {
                    // Clamping applies only to the stored best counts. Example: right 12 and done
                    // 12 with total 10 are stored as 10 and 10.
                    done = (done > total) ? total : done;
                    right = (right > total) ? total : right;
                    wrapper.setBestCorrectCount(right);
                    wrapper.setBestDoneCount(done);
                    wrapper.setBestTotalCount(total);
                }
                // Always restores the full paper as the current one, whether or not the best
                // changed.
                wrapper.setThisQuestIds(wrapper.getAllQuestIds());
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the full paper's parts; null if no row exists or the query fails.
     */
    public List<ExerciseStartEntry.Part> getExerciseAllPart() {
        List<ExerciseStartEntry.Part> parts = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                Gson gson = new Gson();
                parts = gson.fromJson(wrapper.getAllQuestIds(), LIST_PART_TYPE_TOKEN.getType());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * Parses the current paper's parts, which getExerciseWrong may have narrowed; null if no row
     * exists or the query fails.
     */
    public List<ExerciseStartEntry.Part> getExerciseCruuentPart() {
        List<ExerciseStartEntry.Part> parts = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                Gson gson = new Gson();
                parts = gson.fromJson(wrapper.getThisQuestIds(), LIST_PART_TYPE_TOKEN.getType());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return parts;
    }

    public void setCurrentStatus(int s) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                // Setting the same status writes nothing. Otherwise the old status moves to
                // thisLastStatus; the inner check only skips an assignment that would not change
                // it. Example: status A followed by B leaves thisLastStatus A and thisStatus B.
                if (wrapper.getThisStatus() != s) {
                    if (wrapper.getThisLastStatus() != wrapper.getThisStatus()) {
                        wrapper.setThisLastStatus(wrapper.getThisStatus());
                    }
                    wrapper.setThisStatus(s);
                    db.update(wrapper);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Constants.BASE_INTEGER when no row exists or the query fails.
     */
    public int getCurrentLastStatus() {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                return wrapper.getThisLastStatus();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return Constants.BASE_INTEGER;
    }

    /**
     * Returns null when no row exists or the query fails.
     */
    public ExerciseStatusEntry getCurrentStatus() {
        ExerciseStatusEntry statusEntry = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                statusEntry = new ExerciseStatusEntry(wrapper.getLastStatus(), wrapper.getThisStatus(), wrapper.getTotalCount(), wrapper.getDoneCount(), wrapper.getCorrectCount());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return statusEntry;
    }


    /**
     * Ignored when no exercise row exists; setLastStatus is the only method here that creates one.
     */
    public void setCommitStatus(int s) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                wrapper.setCommitStatus(s);
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps Constants.BASE_INTEGER when no row exists or the query fails.
     */
    public int getCommitStatus() {
        int s = Constants.BASE_INTEGER;
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                s = wrapper.getCommitStatus();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return s;
    }


    /**
     * Returns null when no row exists or the query fails.
     */
    public ExerciseBestResultEntry getBestResult() {
        ExerciseBestResultEntry entry = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                entry = new ExerciseBestResultEntry(wrapper.getBestTotalCount(), wrapper.getBestDoneCount(), wrapper.getBestCorrectCount());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entry;
    }


    /**
     * Overwrites the best counts unconditionally, without the rate comparison used by
     * getCurrentStatic and resetPart.
     */
    public void setBestResult(ExerciseBestResultEntry entry) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                wrapper.setBestTotalCount(entry.getTotalCount());
                wrapper.setBestDoneCount(entry.getDoneCount());
                wrapper.setBestCorrectCount(entry.getCorrectCount());
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ExerciseStatusEntry getLastStatus() {
        ExerciseStatusEntry statusEntry = null;

        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                // Both status slots of the entry carry lastStatus; thisStatus is not reported.
                statusEntry = new ExerciseStatusEntry(wrapper.getLastStatus(), wrapper.getLastStatus(), wrapper.getTotalCount(), wrapper.getDoneCount(), wrapper.getCorrectCount());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return statusEntry;
    }

    /**
     * For an existing row, updates the last status and counts and leaves thisStatus untouched.
     * With no row, it creates one, and only then is thisStatus derived from the given status.
     */
    public void setLastStatus(ExerciseStatusEntry statusEntry) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                wrapper.setLastStatus(statusEntry.getStatus());
                wrapper.setTotalCount(statusEntry.getTotalCount());
                wrapper.setDoneCount(statusEntry.getDoneCount());
                wrapper.setCorrectCount(statusEntry.getCorrectCount());
                db.update(wrapper);
            } else {
                wrapper = new ExerciseWrapper();
                wrapper.setTrainId(trainId);
                wrapper.setCourseId(courseId);
                wrapper.setCatalogId(catalogId);
                wrapper.setResourceId(resourceId);
                wrapper.setUserId(userId);
                // serialID may still be null here, in which case the new row has no serial.
                wrapper.setSerialID(serialID);
                int currentState = Constants.BASE_INTEGER;
                // Mapping: 0 becomes START_NEW_EXERCISE and the caller's entry is rewritten to
                // status 1; 1 becomes CONTINUE_EXERCISE; 2 becomes CHECK_EXERCISE; any other value
                // leaves BASE_INTEGER. Example: status 0 stores thisStatus START_NEW_EXERCISE and
                // lastStatus 1.
                switch (statusEntry.getStatus()) {
                    case 0:
                        currentState = Constants.START_NEW_EXERCISE;
                        statusEntry.setStatus(1);
                        break;
                    case 1:
                        currentState = Constants.CONTINUE_EXERCISE;
                        break;
                    case 2:
                        currentState = Constants.CHECK_EXERCISE;
                        break;
                }
                wrapper.setThisStatus(currentState);

                wrapper.setLastStatus(statusEntry.getStatus());
                wrapper.setTotalCount(statusEntry.getTotalCount());
                wrapper.setDoneCount(statusEntry.getDoneCount());
                wrapper.setCorrectCount(statusEntry.getCorrectCount());
                db.saveOrUpdate(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when no exercise row exists.
     */
    public void setCommitFailMsg(int best, String msg) {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                wrapper.setUnCommitBest(best);
                wrapper.setUnCommitBestMsg(msg);
                db.update(wrapper);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to 0, not to BASE_INTEGER as the other status getters do.
     */
    public int getCommitFailBest() {
        try {
            DbUtils db = DbHelper.getDbUtils();
            ExerciseWrapper wrapper = getExerciseWrapper(db);
            if (wrapper != null) {
                return wrapper.getUnCommitBest();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The id filter applies only for a positive qid; otherwise any answer of this user, serial and
     * kind can be returned.
     */
    private UserAnswerWrapper getUserAnswerWrapper(DbUtils db, boolean isVideo, int qid) throws DbException {
        WhereBuilder whereBuilder = getUserAnswerWrapperWhere(isVideo, qid);
        Selector selector = Selector.from(UserAnswerWrapper.class);
        selector.where(whereBuilder);
        return (UserAnswerWrapper) db.findFirst(selector);
    }

    private WhereBuilder getUserAnswerWrapperWhere(boolean isVideo) {
        return getUserAnswerWrapperWhere(isVideo, 0);
    }

    private WhereBuilder getUserAnswerWrapperWhere(boolean isVideo, int qid) {
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", userId)
                .append("serialId", "=", serialID)
                .append("questionKind", "=", isVideo ? 1 : 0);
        // A qid of zero or less means all questions of that user, serial and kind; the
        // single-argument overload passes 0 for that purpose.
        if (qid > 0) {
            whereBuilder.append("questionId", "=", qid);
        }
        return whereBuilder;
    }


    /**
     * findFirst returns the first matching row or null. With serialID null, a row of any serial
     * for this exercise may match.
     */
    private ExerciseWrapper getExerciseWrapper(DbUtils db) throws DbException {
        WhereBuilder whereBuilder = getExerciseWrapperWhere();
        Selector selector = Selector.from(ExerciseWrapper.class);
        selector.where(whereBuilder);
        return (ExerciseWrapper) db.findFirst(selector);
    }

    private WhereBuilder getExerciseWrapperWhere() {
        WhereBuilder whereBuilder = WhereBuilder.b("trainId", "=", trainId)
                .append("courseId", "=", courseId)
                .append("catalogId", "=", catalogId)
                .append("resourceId", "=", resourceId)
                .append("userId", "=", userId);

        // With a null serial, the condition is left out rather than matched against null.
        if (serialID != null) {
            whereBuilder.append("serialId", "=", serialID);
        }

        return whereBuilder;
    }
}
