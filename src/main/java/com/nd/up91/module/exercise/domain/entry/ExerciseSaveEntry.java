/*
 * Describes one answered question for Gson to write as questionId, costSeconds and answers; it has
 * no getters, so its fields are set only through the constructor and read by serialization.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ExerciseSaveEntry {

    /**
     * An anonymous TypeToken subclass keeps the generic List<ExerciseSaveEntry> type past erasure,
     * so Gson can read or write a whole list of these entries.
     */
    public static final TypeToken<List<ExerciseSaveEntry>> LIST_TYPE_TOKEN = new TypeToken<List<ExerciseSaveEntry>>() {};

    @SerializedName("questionId")
    private String questionId;

    @SerializedName("costSeconds")
    private int costSeconds;

    @SerializedName("answers")
    private List<String> answers;

    public ExerciseSaveEntry(String questionId, int costSeconds, List<String> answers) {
        this.questionId = questionId;
        this.costSeconds = costSeconds;
        this.answers = answers;
    }
}
