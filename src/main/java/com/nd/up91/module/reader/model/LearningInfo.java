/*
 * Plain serializable record of one user's reading time for one document within a training and
 * course. Gson maps it from JSON whose keys are either capitalized or lower camel case.
 */
package com.nd.up91.module.reader.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文档学习信息: 某用户在某培训、课程下对一个文档已读的秒数与需读的秒数。
 * 本地存于 dBPDFLearnInfo, 服务端(userdocument)返回 FinishSeconds / RatedSeconds。
 */
public class LearningInfo implements Serializable {

    /**
     * Gson writes the capitalized name and accepts either spelling when reading, and every field
     * below follows the same pattern.
     */
    @SerializedName(value = "TrainId", alternate = {"trainId"})
    private String trainId;
    @SerializedName(value = "CourseId", alternate = {"courseId"})
    private String courseId;
    @SerializedName(value = "DocumentId", alternate = {"documentId"})
    private int documentId;
    @SerializedName(value = "UserId", alternate = {"userId"})
    private String userId;
    @SerializedName(value = "FinishSeconds", alternate = {"finishSeconds"})
    private int finishSeconds;
    @SerializedName(value = "RatedSeconds", alternate = {"ratedSeconds"})
    private int ratedSeconds;

    /**
     * Lets Gson create an empty instance to fill. Strings start as null and the ints start at
     * zero.
     */
    public LearningInfo() {
    }

    /**
     * Sets only the four identifying keys, so finishSeconds and ratedSeconds stay zero until their
     * setters run.
     */
    public LearningInfo(String trainId, String courseId, int documentId, String userId) {
        this.trainId = trainId;
        this.courseId = courseId;
        this.documentId = documentId;
        this.userId = userId;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFinishSeconds() {
        return finishSeconds;
    }

    public void setFinishSeconds(int finishSeconds) {
        this.finishSeconds = finishSeconds;
    }

    public int getRatedSeconds() {
        return ratedSeconds;
    }

    public void setRatedSeconds(int ratedSeconds) {
        this.ratedSeconds = ratedSeconds;
    }
}
