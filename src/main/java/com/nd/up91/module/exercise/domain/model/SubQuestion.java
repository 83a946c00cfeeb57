/*
 * One sub-question as read from JSON through Gson field names, with accessors that fill in missing
 * data. The type code gives a display name, getOptions supplies fixed options for non-objective
 * types and for true/false questions without options, and textFormat rewrites the text fields to
 * half-width in place.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.module.exercise.base.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小题: 题干、选项、答案、解析与题型。由服务端 SubQuestions 解析, 也以 JSON 存入 exercise.db。
 */
public class SubQuestion implements Serializable {

    @SerializedName(value = "Body")
    private String body;
    @SerializedName(value = "Options")
    private List<String> options;
    @SerializedName(value = "Answer")
    private String answer;
    @SerializedName(value = "Explanation")
    private String explanation;
    /**
     * Any of the listed keys fills type; with none present it stays 0.
     */
    @SerializedName(value = "Type", alternate = {"QuestionType", "BaseQuestionType"})
    private int type;

    public int getType() {
        return type;
    }

    /**
     * 题型名称, 由题型代码得到
     */
    public String getTypeName() {
        // Codes not listed give an empty string.
        switch (type) {
            case QuestionType.SINGLE_CHOICE:
                return "单选题";
            case QuestionType.MULTIPLE_CHOICE:
                return "多选题";
            case QuestionType.X_CHOICE:
                return "不定项选择题";
            case QuestionType.COMPLETION:
                return "填空题";
            case QuestionType.BRIEF:
                return "简答题";
            case QuestionType.TRUE_OR_FALSE:
                return "判断题";
            case QuestionType.GROUP:
                return "套题";
            default:
                return "";
        }
    }

    public String getBody() {
        return body;
    }

    public String getAnswer() {
        // Only answer is turned from null into an empty string; body and explanation can still be
        // null.
        return answer == null ? "" : answer;
    }

    public String getExplanation() {
        return explanation;
    }

    public boolean isObjective() {
        return QuestionType.isObjective(type);
    }

    public boolean isSingleChoice() {
        return QuestionType.isSingleChoice(type);
    }

    /**
     * 主观题(填空、简答)给出"会/不会"两个自评选项, 其答案为 "1"/"2";
     * 判断题没有选项时给出"对/错"; 其余为服务端的选项。
     */
    public List<String> getOptions() {
        // The same QuestionType list is returned for every such question, so changing it affects
        // all of them.
        if (!isObjective()) {
            return QuestionType.OBJECTIVE_OPTIONS;
        }
        if (type == QuestionType.TRUE_OR_FALSE && (options == null || options.isEmpty())) {
            return QuestionType.TRUE_OR_FALSE_OPTIONS;
        }
        // A null list gives a new empty list that is not stored, so adding to it does not change
        // the question.
        return options == null ? new ArrayList<String>() : options;
    }

    /**
     * 转为半角显示
     */
    public void textFormat() {
        // Changes the fields themselves, so the converted text is what later reads and
        // serialization see.
        body = TextUtils.toDBC(body);
        explanation = TextUtils.toDBC(explanation);
        if (options != null) {
            List<String> formatted = new ArrayList<String>(options.size());
            for (String opt : options) {
                formatted.add(TextUtils.toDBC(opt));
            }
            options = formatted;
        }
    }
}
