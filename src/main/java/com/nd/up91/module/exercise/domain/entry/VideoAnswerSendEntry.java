/*
 * Builds a set of per-question video answers for Gson, keyed platCode, serialId and userAnswers.
 * Callers construct it with the platCode and serial id, then add VideoUserAnswer items to the list
 * from getAnswers, and each item collects its answer strings the same way.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoAnswerSendEntry {
    @SerializedName("platCode")
    private String platCode;
    @SerializedName("serialId")
    private String serialId;
    @SerializedName("userAnswers")
    private List<VideoUserAnswer> answers;

    public VideoAnswerSendEntry(String platCode, String serialId) {
        this.platCode = platCode;
        this.serialId = serialId;
    }

    public String getPlatCode() {
        return platCode;
    }

    public String getSerialId() {
        return serialId;
    }

    public List<VideoUserAnswer> getAnswers() {
        // Created on first call and returned live, so adding to the returned list fills the entry;
        // until then the field stays null.
        if (answers == null) {
            answers = new ArrayList<VideoUserAnswer>();
        }
        return answers;
    }

    public static class VideoUserAnswer {

        @SerializedName("QuestionId")
        private int questionId;
        @SerializedName("CostSeconds")
        private int costSeconds;
        @SerializedName("Answers")
        private List<String> answers;

        /**
         * Answers start null; fill them through getAnswers or replace them with setAnswers.
         */
        public VideoUserAnswer(int questionId, int costSeconds) {
            this.questionId = questionId;
            this.costSeconds = costSeconds;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getCostSeconds() {
            return costSeconds;
        }

        public List<String> getAnswers() {
            if (answers == null) {
                answers = new ArrayList<String>();
            }
            return answers;
        }

        public void setAnswers(List<String> answers) {
            this.answers = answers;
        }
    }
}
