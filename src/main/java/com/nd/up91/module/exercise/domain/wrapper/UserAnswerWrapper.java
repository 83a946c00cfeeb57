/*
 * One row of the user-answer table, mapped to columns by the @Column names, with the id key coming
 * from DBWrapper. It holds who answered, in which serial, which question of which kind, the answer
 * JSON and a time value.
 */
package com.nd.up91.module.exercise.domain.wrapper;

import com.nd.up91.component.db.annotation.Column;

/**
 * 用户答案表的一行: 一个用户在一次序列(serialId)中对一道题(questionId)的作答。
 * kind 0 为普通练习, 1 为视频习题; answer 为 SubAnswer 列表的 JSON。
 */
public class UserAnswerWrapper extends DBWrapper {
    @Column(column = "userId")
    private String userId;
    /**
     * The column is serialId while the field is serialID; queries must use the column name.
     */
    @Column(column = "serialId")
    private String serialID;
    /**
     * Column questionKind stores the field named kind.
     */
    @Column(column = "questionKind")
    private int kind;
    @Column(column = "questionId")
    private int questionID;
    @Column(column = "answer")
    private String answer;
    @Column(column = "userTime")
    private int userTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getUserTime() {
        return userTime;
    }

    public void setUserTime(int userTime) {
        this.userTime = userTime;
    }
}
