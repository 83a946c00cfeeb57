/*
 * Holds the per-course hour settings that Gson fills from the JSON keys named in each
 * SerializedName, and copies them to and from a local database row. toContentValues writes every
 * field under its column name, but takes the train id from TrainDao.getCurrTrain() instead of the
 * trainId field. FromContentValues does the reverse for the cursor's current row and does fill
 * trainId. The boxed Integer, Float and String fields can hold null when a JSON key is absent, and
 * ContentValues then stores that column as NULL.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.biz.dao.TrainDao;

import java.io.Serializable;

import static com.nd.up91.industry.data.provider.IndustryEduContent.DBCourseHourTips.Columns.*;

/**
 * Serializable, so any field added here must also be of a serializable type, as the String,
 * Integer and Float fields are.
 */
public class CourseHourSetting implements Serializable {
    /**
     * The JSON key "Id" lands in courseId, and toContentValues writes it to the course id column.
     */
    @SerializedName("Id")
    private String courseId;

    /**
     * This field has no SerializedName, so Gson would match a JSON key spelled exactly trainId. It
     * is filled by FromContentValues, and toContentValues never reads it.
     */
    private String trainId;

    /**
     * The three availability flags stay as strings just as they arrive in JSON, and are stored and
     * read back as text columns, so no boolean conversion happens at any step.
     */
    @SerializedName("HasVideo")
    private String hasVideo;
    @SerializedName("HasDoc")
    private String hasDoc;
    @SerializedName("HasPractice")
    private String hasPractice;

    /**
     * The video, practice and doc counters are boxed types rather than primitives, so a missing
     * JSON key leaves them null rather than zero.
     */
    @SerializedName("VideoCount")
    private Integer videoCount;
    @SerializedName("VideoTotal")
    private Integer videoTotal;
    @SerializedName("VideoToClassHour")
    private Integer videoToClassHour;
    @SerializedName("VideoLimit")
    private Float videoLimit;

    @SerializedName("PracticeTotal")
    private Integer practiceTotal;
    @SerializedName("PracticeToClassHour")
    private Integer practiceToClassHour;
    @SerializedName("PracticeLimit")
    private Float practiceLimit;

    @SerializedName("DocLimit")
    private Float docLimit;
    @SerializedName("DocTotal")
    private Integer docTotal;
    /**
     * Unlike the Integer video and practice to-class-hour values, this one is a Float, and
     * FromContentValues reads it with getFloat to match.
     */
    @SerializedName("DocToClassHour")
    private Float docToClassHour;
    /**
     * Kept as a String, not a number, so it is written and read as text.
     */
    @SerializedName("DocNeedMin")
    private String docNeedMin;
    @SerializedName("AvgDocSeconds")
    private Integer avgDocSeconds;
    @SerializedName("MaxDocMinutes")
    private Integer maxDocMinutes;

    /**
     * Builds a database row from this object. Each put takes its column name from the statically
     * imported column enum, and a null field value is stored as NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COURSE_ID.getName(), getCourseId());
        // The row is tagged with whatever train TrainDao reports as current. A value given to
        // setTrainId is not used here, so the current train must be set before rows are built.
        values.put(TRAIN_ID.getName(), TrainDao.getCurrTrain().getId());

        values.put(HAS_VIDEO.getName(), getHasVideo());
        values.put(HAS_DOC.getName(), getHasDoc());
        values.put(HAS_PRACTICE.getName(), getHasPractice());

        values.put(VIDEO_COUNT.getName(), getVideoCount());
        values.put(VIDEO_TOTAL.getName(), getVideoTotal());
        values.put(VIDEO_TO_CLASS_HOUR.getName(), getVideoToClassHour());
        values.put(VIDEO_LIMIT.getName(), getVideoLimit());

        values.put(PRACTICE_TOTAL.getName(), getPracticeTotal());
        values.put(PRACTICE_TO_CLASS_HOUR.getName(), getPracticeToClassHour());
        values.put(PRACTICE_LIMIT.getName(), getPracticeLimit());

        values.put(DOC_LIMIT.getName(), getDocLimit());
        values.put(DOC_TOTAL.getName(), getDocTotal());
        values.put(DOC_TO_CLASS_HOUR.getName(), getDocToClassHour());
        values.put(DOC_NEED_MIN.getName(), getDocNeedMin());
        values.put(AVG_DOC_SECONDS.getName(), getAvgDocSeconds());
        values.put(MAX_DOC_MINUTES.getName(), getMaxDocMinutes());

        return values;
    }

    /**
     * Reads the current row of the cursor into this object without moving the cursor, so the
     * caller must position it first. Each column is found by name through getColumnIndex.
     */
    public void FromContentValues(Cursor data) {
        // A null cursor leaves every field unchanged, with no exception and no reset.
        if (data != null) {
            setCourseId(data.getString(data.getColumnIndex(COURSE_ID.getName())));
            setTrainId(data.getString(data.getColumnIndex(TRAIN_ID.getName())));
            setHasVideo(data.getString(data.getColumnIndex(HAS_VIDEO.getName())));
            setHasDoc(data.getString(data.getColumnIndex(HAS_DOC.getName())));
            setHasPractice(data.getString(data.getColumnIndex(HAS_PRACTICE.getName())));
            // getInt and getFloat return primitives that are autoboxed, so a column stored as NULL
            // comes back as a non-null number. A null written by toContentValues therefore does
            // not survive the round trip.
            setVideoCount(data.getInt(data.getColumnIndex(VIDEO_COUNT.getName())));
            setVideoTotal(data.getInt(data.getColumnIndex(VIDEO_TOTAL.getName())));
            setVideoToClassHour(data.getInt(data.getColumnIndex(VIDEO_TO_CLASS_HOUR.getName())));
            setVideoLimit(data.getFloat(data.getColumnIndex(VIDEO_LIMIT.getName())));
            setPracticeTotal(data.getInt(data.getColumnIndex(PRACTICE_TOTAL.getName())));
            setPracticeToClassHour(data.getInt(data.getColumnIndex(PRACTICE_TO_CLASS_HOUR.getName())));
            setPracticeLimit(data.getFloat(data.getColumnIndex(PRACTICE_LIMIT.getName())));
            setDocLimit(data.getFloat(data.getColumnIndex(DOC_LIMIT.getName())));
            setDocTotal(data.getInt(data.getColumnIndex(DOC_TOTAL.getName())));
            setDocToClassHour(data.getFloat(data.getColumnIndex(DOC_TO_CLASS_HOUR.getName())));
            setDocNeedMin(data.getString(data.getColumnIndex(DOC_NEED_MIN.getName())));
            setAvgDocSeconds(data.getInt(data.getColumnIndex(AVG_DOC_SECONDS.getName())));
            setMaxDocMinutes(data.getInt(data.getColumnIndex(MAX_DOC_MINUTES.getName())));
        }
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setHasVideo(String hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setHasDoc(String hasDoc) {
        this.hasDoc = hasDoc;
    }

    public void setHasPractice(String hasPractice) {
        this.hasPractice = hasPractice;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public void setVideoTotal(Integer videoTotal) {
        this.videoTotal = videoTotal;
    }

    public void setVideoToClassHour(Integer videoToClassHour) {
        this.videoToClassHour = videoToClassHour;
    }

    public void setVideoLimit(Float videoLimit) {
        this.videoLimit = videoLimit;
    }

    public void setPracticeTotal(Integer practiceTotal) {
        this.practiceTotal = practiceTotal;
    }

    public void setPracticeToClassHour(Integer practiceToClassHour) {
        this.practiceToClassHour = practiceToClassHour;
    }

    public void setPracticeLimit(Float practiceLimit) {
        this.practiceLimit = practiceLimit;
    }

    public void setDocLimit(Float docLimit) {
        this.docLimit = docLimit;
    }

    public void setDocTotal(Integer docTotal) {
        this.docTotal = docTotal;
    }

    public void setDocToClassHour(Float docToClassHour) {
        this.docToClassHour = docToClassHour;
    }

    public void setDocNeedMin(String docNeedMin) {
        this.docNeedMin = docNeedMin;
    }

    public void setAvgDocSeconds(Integer avgDocSeconds) {
        this.avgDocSeconds = avgDocSeconds;
    }

    public void setMaxDocMinutes(Integer maxDocMinutes) {
        this.maxDocMinutes = maxDocMinutes;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getHasVideo() {
        return hasVideo;
    }

    public String getHasDoc() {
        return hasDoc;
    }

    public String getHasPractice() {
        return hasPractice;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public Integer getVideoTotal() {
        return videoTotal;
    }

    public Integer getVideoToClassHour() {
        return videoToClassHour;
    }

    public Float getVideoLimit() {
        return videoLimit;
    }

    public Integer getPracticeTotal() {
        return practiceTotal;
    }

    public Integer getPracticeToClassHour() {
        return practiceToClassHour;
    }

    public Float getPracticeLimit() {
        return practiceLimit;
    }

    public Float getDocLimit() {
        return docLimit;
    }

    public Integer getDocTotal() {
        return docTotal;
    }

    public Float getDocToClassHour() {
        return docToClassHour;
    }

    public String getDocNeedMin() {
        return docNeedMin;
    }

    public Integer getAvgDocSeconds() {
        return avgDocSeconds;
    }

    public Integer getMaxDocMinutes() {
        return maxDocMinutes;
    }
}
