/*
 * Holds a serial's completion status with total, done and correct counts, read from Gson keys or
 * built by constructors, plus a lastStatus field that has no SerializedName annotation.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 序列完成状态
 */
public class ExerciseStatusEntry implements Serializable{
    @SerializedName("Status")
    private int status;

    @SerializedName("TotalCount")
    private int totalCount;

    @SerializedName("DoneCount")
    private int doneCount;

    @SerializedName("CorrectCount")
    private int correctCount;

    private int lastStatus;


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
        // Float percentage: 5 correct of 5 done gives 100.0; 0 done gives NaN or Infinity.
        return 100.0f * correctCount / doneCount;
    }

    public int getStatus() {
        return status;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public ExerciseStatusEntry(int lastStatus, int status, int totalCount, int doneCount, int correctCount) {
        this.lastStatus = lastStatus;
        this.status = status;
        this.totalCount = totalCount;
        this.doneCount = doneCount;
        this.correctCount = correctCount;
    }

    /**
     * This constructor leaves lastStatus at 0; use the five-argument form or setLastStatus to
     * carry it.
     */
    public ExerciseStatusEntry(int status, int totalCount, int doneCount, int correctCount) {
        this.status = status;
        this.totalCount = totalCount;
        this.doneCount = doneCount;
        this.correctCount = correctCount;
    }

    public ExerciseStatusEntry() {
    }

    /**
     * The counts have no setters; only status and lastStatus change after construction.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
