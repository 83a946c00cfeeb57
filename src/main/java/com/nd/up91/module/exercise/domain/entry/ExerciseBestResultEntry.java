/*
 * Carries the total, done and correct counts of a best record, filled by Gson from the TotalCount,
 * DoneCount and CorrectCount keys or by the three-argument constructor.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 最高纪录
 */
public class ExerciseBestResultEntry implements Serializable{
    @SerializedName("TotalCount")
    private int totalCount;

    @SerializedName("DoneCount")
    private int doneCount;

    @SerializedName("CorrectCount")
    private int correctCount;

    public float getRate()
    {
        // Percentage of done questions answered correctly: 3 correct of 4 done gives 300.0f / 4 =
        // 75.0. The math is float, so a doneCount of 0 gives NaN or Infinity rather than an
        // exception.
        return 100.0f * correctCount / doneCount;
    }

    public ExerciseBestResultEntry(int totalCount, int doneCount, int correctCount) {
        this.totalCount = totalCount;
        this.doneCount = doneCount;
        this.correctCount = correctCount;
    }

    /**
     * Leaves every count at 0, for Gson or the setters to fill.
     */
    public ExerciseBestResultEntry() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }
}
