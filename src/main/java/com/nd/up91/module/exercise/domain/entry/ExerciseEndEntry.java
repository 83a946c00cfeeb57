/*
 * Holds the counts returned once the last question ends; they are fixed after construction or Gson
 * filling, and the rate uses the same formula as the best-record entry.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 最后一题结束后的返回结果（当作出题时的本次统计）
 */
public class ExerciseEndEntry implements Serializable {
    @SerializedName("TotalCount")
    private int totalCount;

    @SerializedName("DoneCount")
    private int doneCount;

    @SerializedName("CorrectCount")
    private int correctCount;

    public ExerciseEndEntry(int totalCount, int doneCount, int correctCount) {
        this.totalCount = totalCount;
        this.doneCount = doneCount;
        this.correctCount = correctCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public float getRate()
    {
        // Float division: 8 correct of 10 done gives 80.0; with 0 done the result is NaN or
        // Infinity.
        return 100.0f * correctCount / doneCount;
    }
}
