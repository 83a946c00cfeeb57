/*
 * Models the start of an exercise serial as Gson reads it: question-id parts, the last status,
 * earlier per-question results, a serial id and a summary. getQuestionIds flattens the parts into
 * one cached list that getIndexByQuestionID and getQuestionCount rely on, and hasQuestionIds only
 * reports true after that list is built. getLastCorrectCount and getLastDoneCount derive counts
 * from the earlier results, while addUserResult and UserResult.addUserAnswer grow those results
 * lazily. The nested Part, UserResult and Answer types mirror the JSON keys.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取序列
 */
public class ExerciseStartEntry implements IExerciseStructure {
    @SerializedName("PaperPart")
    private List<Part> paperPart;
    /** 上一次练习的状态,已经做了多少道题目(包括当前题目) */
    @SerializedName("LastStatus")
    private int lastStatus;
    /** 上一次做的题目的信息 */
    @SerializedName("LastUserResult")
    private List<UserResult> lastUserResult;
    @SerializedName("SerialId")
    private String serialId;
    @SerializedName("Summary")
    private String summary;

    /** 本次练习的题目ids列表 */
    private List<Integer> ids;

    /** 用于封装当前序列的上一次练习状态 */
    private ExerciseDao exerciseDao;

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public void setExerciseDao(ExerciseDao exerciseDao) {
        this.exerciseDao = exerciseDao;
    }

    @Override
    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String sid) {
        serialId = sid;
    }

    public void setLastStatus(int status) {
        lastStatus = status;
    }

    @Override
    public List<Integer> getQuestionIds() {
        // The list is built once and reused; a later setPaperPart does not rebuild it, and callers
        // receive the cached list itself, so changing it changes what every method here sees.
        if (null != ids) return ids;

        ids = new ArrayList<Integer>();
        // No parts gives an empty but still cached list rather than null, so getQuestionCount
        // returns 0.
        if (null == paperPart || paperPart.isEmpty()) {
            return ids;
        }
        for (ExerciseStartEntry.Part part : paperPart) {
            // Parts are concatenated in order, so parts holding [1,2] and [3] give [1,2,3]; each
            // part's id list must be non-null for addAll.
            ids.addAll(part.getQuestionIds());
        }
        return ids;
    }

    /**
     * 获取指定题目在所有题目中的序号
     * @param qid 题目ID
     * @return 序号, 从0开始
     */
    public int getIndexByQuestionID(int qid) {
        // Builds the cached ids first if needed, then reads them directly. A
        // missing qid returns 0, the same as the first question.
        getQuestionIds();
        for (int i=0; i<ids.size(); i++)
        {
            if (ids.get(i) == qid) {
                return i;
            }
        }
        return 0;
    }

    public void setPaperPart(List<Part> paperPart) {
        this.paperPart = paperPart;
    }

    /**
     * 题目总数
     *
     * @return 题目总数
     */
    public int getQuestionCount() {
        return getQuestionIds().size();
    }

    /**
     * 是否有题目Id集合
     *
     * @return true只有当题目Id集合不为空时返回true
     */
    @Override
    public boolean hasQuestionIds() {
        // Reads the cached field without building it, so this is false until getQuestionIds,
        // getQuestionCount or getIndexByQuestionID has run, even if the parts hold ids.
        return ids != null && !ids.isEmpty();
    }

    /**
     * 上次做过的最大题目序号(已经做到第几题了)
     * @return 上次最后一题序号
     */
    @Override
    public int getLastStatus() {
        return lastStatus;
    }

    /**
     * 上次正确的数目
     * @return 上次正确的数目
     */
    @Override
    public int getLastCorrectCount() {
        int count = 0;
        if (lastUserResult == null) {
            return count;
        }
        for (UserResult result : lastUserResult) {
            // A result counts only when every one of its answers has Result 1; a result whose
            // answers list is empty also counts as correct here.
            count += isSubAnswerCorrect(result) ? 1 : 0;
        }
        return count;
    }

    /**
     * 上次做过的数目
     * @return 上次做过的数目
     */
    @Override
    public int getLastDoneCount() {
        // Counts result entries, one per question, whatever their Result values.
        return lastUserResult != null ? lastUserResult.size() : 0;
    }

    private boolean isSubAnswerCorrect(UserResult result) {
        boolean ret = true;
        // Stops at the first answer whose Result is not 1, so an unanswered 0 fails the check just
        // like a wrong 2; the answers list must be non-null.
        for (Answer ans : result.getAnswers()) {
            if (ans.result != 1) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public List<Part> getPaperPart() {
        return paperPart;
    }

    /**
     * 获取之前做过的用户结果
     * @return 之前做过的用户结果
     */
    public List<UserResult> getLastUserResult() {
        return lastUserResult;
    }

    /**
     * 设置之前做过的用户结果
     * @param lastUserResult 之前做过的用户结果
     */
    public void setLastUserResult(List<UserResult> lastUserResult) {
        this.lastUserResult = lastUserResult;
    }

    /**
     * 添加一条用户结果，在之前没有用户结果的地方下使用,用户获取用户结果指定含义的方法使用
     * @param result 指定的用户结果
     */
    public void addUserResult(UserResult result) {
        if (null == lastUserResult) {
            // Created on first add so a start entry read without LastUserResult can still collect
            // results.
            lastUserResult = new ArrayList<UserResult>();
        }
        lastUserResult.add(result);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * 一部分试题
     */
    public static class Part implements Serializable {
        /** 主标题, 共2题/共4题/共1题 */
        @SerializedName("Title")
        private String title;
        /** 题目id列表 */
        @SerializedName("QuestionIds")
        private List<Integer> questionIds;

        public String getTitle() {
            return title;
        }

        public List<Integer> getQuestionIds() {
            return questionIds;
        }

        public void setQuestionIds(List<Integer> questionIds) {
            this.questionIds = questionIds;
        }
    }

    /**
     * 一题的用户回答
     */
    public static class UserResult implements Serializable {
        /** 题目ID */
        @SerializedName("QuestionId")
        private int questionId;
        /** 用户回答列表 */
        @SerializedName("Answers")
        private List<Answer> answers;

        public int getQuestionId() {
            return questionId;
        }

        public List<Answer> getAnswers() {
            return answers;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void addUserAnswer(Answer userAnswer) {
            if (null == answers) {
                answers = new ArrayList<Answer>();
            }
            answers.add(userAnswer);
        }

        public boolean isCorrect() {
            // No answers means not correct, unlike isSubAnswerCorrect in the outer class, which
            // treats an empty list as correct.
            if (null == answers || answers.isEmpty()) {
                return false;
            }
            for (Answer answer : answers) {
                // Only Result 2 fails here, so answers with Results [1, 0] count as correct, while
                // getLastCorrectCount, which demands all 1, would not count them.
                if (answer.result == 2) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 一道题的一次回答
     */
    public static class Answer implements Serializable {
        /** 用户的答案 */
        @SerializedName("Answer")
        private String answer;
        /** 用户的答案是否正确：0表示未作答 1表示正确 2表示错误 */
        @SerializedName("Result")
        private int result;

        public String getAnswer() {
            return answer;
        }

        public int getResult() {
            return result;
        }

        public Answer(String answer, int result) {
            this.answer = answer;
            this.result = result;
        }

        /**
         * No-argument constructor for Gson, leaving answer null and result 0, the not-answered
         * code.
         */
        public Answer() {
        }
    }
}
