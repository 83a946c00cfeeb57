/*
 * Holds one training task, filled by Gson from server keys or by the constructor, and copies it to
 * and from a local task table. toContentValues writes every field as a column, and fromCursor
 * reads a row back, returning null when the cursor has no rows. The same objects are embedded in
 * TrainRemindMsg, which serializes them to JSON and sets their uid, trainId and targetId.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;

public class TrainTask implements Serializable {
    /**
     * courseId is keyed as TrainCourseId and taskName as TaskTitle, so these JSON keys differ from
     * the field names.
     */
    @SerializedName("TrainCourseId") private String courseId;
    @SerializedName("ResourceId")private String resourceId;
    @SerializedName("ResourceType")private String resourceType;
    @SerializedName("TaskId")private String taskId;
    @SerializedName("CatalogId")private String catalogId;
    @SerializedName("EndTime")private String endTime;
    @SerializedName("TaskTitle") private String taskName;
    @SerializedName("BeginTime") private String beginTime;
    /**
     * An int, set by the second constructor from trainId or through setTargetId by TrainRemindMsg.
     */
    @SerializedName("TargetId") private int targetId;
    @SerializedName("CanEnrollOnMobile") private boolean canEnrollOnMobile;
    private String uid; //训练登录用户的id
    private String trainId;

    /**
     * No-argument constructor used by fromCursor; Gson can also create instances through it.
     */
    public TrainTask(){
    }

    /**
     * targetId is derived from trainId with Integer.parseInt; for example, "42" gives 42. A null
     * or non-numeric trainId throws NumberFormatException. beginTime and canEnrollOnMobile keep
     * their defaults of null and false.
     */
    public TrainTask(String uid,String trainId, String courseId, String resourceId, String resourceType, String taskId, String catalogId, String endTime,String taskName) {
        this.uid = uid;
        this.trainId = trainId;
        this.targetId = Integer.parseInt(trainId);
        this.courseId = courseId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.taskId = taskId;
        this.catalogId = catalogId;
        this.endTime = endTime;
        this.taskName = taskName;
    }

    /**
     * canEnrollOnMobile is flattened to 1 or 0, the form fromCursor tests for; the other fields
     * are put as they are, nulls included.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBTrainTask.Columns.USER_ID.getName(), this.uid);
        values.put(IndustryEduContent.DBTrainTask.Columns.TRAIN_ID.getName(), this.trainId);
        values.put(IndustryEduContent.DBTrainTask.Columns.COURSE_ID.getName(),this.courseId);
        values.put(IndustryEduContent.DBTrainTask.Columns.RESOURCE_ID.getName(),this.resourceId);
        values.put(IndustryEduContent.DBTrainTask.Columns.RESOURCE_TYPE.getName(),this.resourceType);
        values.put(IndustryEduContent.DBTrainTask.Columns.TASK_ID.getName(),this.taskId);
        values.put(IndustryEduContent.DBTrainTask.Columns.CATALOG_ID.getName(),this.catalogId);
        values.put(IndustryEduContent.DBTrainTask.Columns.END_TIME.getName(),this.endTime);
        values.put(IndustryEduContent.DBTrainTask.Columns.BEGIN_TIME.getName(),this.beginTime);
        values.put(IndustryEduContent.DBTrainTask.Columns.TASK_NAME.getName(),this.taskName);
        values.put(IndustryEduContent.DBTrainTask.Columns.TARGET_ID.getName(),this.targetId);
        values.put(IndustryEduContent.DBTrainTask.Columns.CAN_ENROLL_ON_MOBILE.getName(),this.canEnrollOnMobile?1:0);
        return values;
    }

    /**
     * getCount() only checks that rows exist and does not position the cursor, so the caller must
     * move it to the wanted row first. An empty cursor yields null, which callers have to check
     * for. Columns are read at their getIndex() positions.
     */
    public static TrainTask fromCursor(Cursor cursor){
        TrainTask task =null;
        if(cursor.getCount()>0) {
            task = new TrainTask();
            task.uid = cursor.getString(IndustryEduContent.DBTrainTask.Columns.USER_ID.getIndex());
            task.trainId = cursor.getString(IndustryEduContent.DBTrainTask.Columns.TRAIN_ID.getIndex());
            task.courseId = cursor.getString(IndustryEduContent.DBTrainTask.Columns.COURSE_ID.getIndex());
            task.resourceId = cursor.getString(IndustryEduContent.DBTrainTask.Columns.RESOURCE_ID.getIndex());
            task.resourceType = cursor.getString(IndustryEduContent.DBTrainTask.Columns.RESOURCE_TYPE.getIndex());
            task.taskId = cursor.getString(IndustryEduContent.DBTrainTask.Columns.TASK_ID.getIndex());
            task.catalogId = cursor.getString(IndustryEduContent.DBTrainTask.Columns.CATALOG_ID.getIndex());
            task.endTime = cursor.getString(IndustryEduContent.DBTrainTask.Columns.END_TIME.getIndex());
            task.taskName = cursor.getString(IndustryEduContent.DBTrainTask.Columns.TASK_NAME.getIndex());
            task.beginTime = cursor.getString(IndustryEduContent.DBTrainTask.Columns.BEGIN_TIME.getIndex());
            // Only 1 reads as true; any other stored integer gives false.
            task.canEnrollOnMobile = cursor.getInt(IndustryEduContent.DBTrainTask.Columns.CAN_ENROLL_ON_MOBILE.getIndex())==1?true:false;
        }
        return task;
    }



    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public boolean isCanEnrollOnMobile() {
        return canEnrollOnMobile;
    }

    public void setCanEnrollOnMobile(boolean canEnrollOnMobile) {
        this.canEnrollOnMobile = canEnrollOnMobile;
    }
}
