/*
 * Holds one training reminder message as received through Gson and moves it to and from local
 * storage rows. convertFromCursor rebuilds a message from a cursor row and parses the stored
 * content column back into a TrainTask. toContentValue flattens a message into ContentValues and
 * writes its task as JSON into that same column, so the two calls form a round trip. The megType
 * codes below select how a message is treated, and getTask fills in user, train and target ids on
 * the embedded task only for new-task messages.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class TrainRemindMsg implements Serializable{
    @SerializedName("Id")    private int id;  //TrainRemindMsg ID
    @SerializedName("Title")private String title;
    @SerializedName("CreateTime")private String createTime;
    @SerializedName("Status")private int status;
    @SerializedName("TargetId") private int targetId;
    @SerializedName("TrainId") private int trainId;
    @SerializedName("ProjectId") private int projectId;
    @SerializedName("MsgType") private int megType;
    /**
     * Parsed from the nested Data object of the incoming JSON; locally it is kept as JSON text in
     * the message content column and restored from there.
     */
    @SerializedName("Data") private TrainTask task;
    private String content;

    /**
     * Message type codes that megType is compared against; getTask checks for NEW_TASK.
     */
    public static final int ACHIEVE_EXAM = 1; //达到考试条件

    public static final int NEW_TASK = 2;//新任务
    //已报名未缴费,需要线下支付
    public static final int SIGN_UP_NOT_PAY = 3;
    public static final int SIGN_UP_UNPASS = 4; //报名未通过
    //报名通过需要选课
    public static final int SIGN_UP_PASS_CHOSE_COURSE = 5;
    public static final int SIGN_UP_PASS_NO_NEED_CHOSE_COUSE = 6; //报名通过无需选课

    //线下支付未确认
    public static final int UNDER_LINE_PAY_ERROR = 7;
    //线下支付确认(后台手动确认)
    public static final int UNDER_LINE_PAY_CONFIRM_CHOSE_COURSE  = 8;
    public static final int UNDER_LINE_PAY_CONFIRM_NO_NEED_CHOSE_COURSE = 9;

    public static final int SEND_STAMP = 10;
    public static final int SEND_IDENTIFICATION = 11;

    public static final int TRAIN_BECOME_DUE = 12; //培训过期
    public static final int EXAM_TIME = 13; //考试时间
    public static final int FINISH_TASK = 14; //结训

    /**
     * Supplies the TrainTask type to Gson.fromJson when the stored content is parsed.
     */
    public static TypeToken<TrainTask> TYPE_TOKEN = new TypeToken<TrainTask>() {};

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. Each column is
     * fetched at its getIndex() position, which must match the column order of the query behind
     * the cursor.
     */
    public static TrainRemindMsg convertFromCursor(Cursor cursor){
        TrainRemindMsg trainRemindMessage = new TrainRemindMsg();
        trainRemindMessage.id = cursor.getInt(IndustryEduContent.DBTrainRemind.Columns.MESSAGE_ID.getIndex());
        trainRemindMessage.title= cursor.getString(IndustryEduContent.DBTrainRemind.Columns.TITLE.getIndex());
        trainRemindMessage.createTime= cursor.getString(IndustryEduContent.DBTrainRemind.Columns.CREATE_TIME.getIndex());
        trainRemindMessage.status = cursor.getInt(IndustryEduContent.DBTrainRemind.Columns.STATUS.getIndex());
        trainRemindMessage.targetId = cursor.getInt(IndustryEduContent.DBTrainRemind.Columns.TARGET_ID.getIndex());
        trainRemindMessage.trainId  = cursor.getInt(IndustryEduContent.DBTrainRemind.Columns.TRAIN_ID.getIndex());
        trainRemindMessage.projectId = cursor.getInt(IndustryEduContent.DBTrainRemind.Columns.PROJECT_ID.getIndex());
        trainRemindMessage.megType = cursor.getInt(IndustryEduContent.DBTrainRemind.Columns.MSG_TYPE.getIndex());
        trainRemindMessage.content = cursor.getString(IndustryEduContent.DBTrainRemind.Columns.MESSAGE_CONTENT.getIndex());
        // Calling excludeFieldsWithModifiers with no arguments clears Gson's default skipping of
        // static and transient fields, so the field set read here is the same one toContentValue
        // writes.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        // A null or empty content leaves task null instead of handing an empty string to Gson.
        if(!StringUtils.isEmpty(trainRemindMessage.content))
            trainRemindMessage.task = gson.fromJson(trainRemindMessage.content, TYPE_TOKEN.getType());
        return  trainRemindMessage;
    }

    /**
     * The uid argument only fills the USER_ID column, while the task's own uid comes from
     * AuthProvider's current user. The held task is changed in place before it is serialized, so
     * its targetId and uid also change on this object. With no task, the content column is left
     * out of the values entirely.
     */
    public ContentValues toContentValue(long uid) {
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBTrainRemind.Columns.USER_ID.getName(), uid);
        values.put(IndustryEduContent.DBTrainRemind.Columns.MESSAGE_ID.getName(), this.id);
        values.put(IndustryEduContent.DBTrainRemind.Columns.TITLE.getName(), this.title);
        values.put(IndustryEduContent.DBTrainRemind.Columns.CREATE_TIME.getName(), this.createTime);
        values.put(IndustryEduContent.DBTrainRemind.Columns.STATUS.getName(), this.status);
        values.put(IndustryEduContent.DBTrainRemind.Columns.TARGET_ID.getName(), this.targetId);
        values.put(IndustryEduContent.DBTrainRemind.Columns.TRAIN_ID.getName(), this.trainId);
        values.put(IndustryEduContent.DBTrainRemind.Columns.PROJECT_ID.getName(), this.projectId);
        values.put(IndustryEduContent.DBTrainRemind.Columns.MSG_TYPE.getName(), this.megType);
        if(task != null) {
            task.setTargetId(getTargetId());
            task.setUid(String.valueOf(AuthProvider.INSTANCE.getUserId()));
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
            values.put(IndustryEduContent.DBTrainRemind.Columns.MESSAGE_CONTENT.getName(),gson.toJson(task));
        }
        return values;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getTrainId() {
        return trainId;
    }

    public void setTrainId(int trainId) {
        this.trainId = trainId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getMegType() {
        return megType;
    }

    public void setMegType(int megType) {
        this.megType = megType;
    }

    /**
     * Only for NEW_TASK messages, this stamps the current user id, this message's trainId as a
     * string and its targetId onto the held task before returning it; for example, trainId 42
     * becomes "42". Other types return the task unchanged, which may be null.
     */
    public TrainTask getTask() {
        if(task != null&&megType == NEW_TASK) {
            task.setUid(String.valueOf(AuthProvider.INSTANCE.getUserId()));
            task.setTrainId(String.valueOf(getTrainId()));
            task.setTargetId(getTargetId());
        }
        return task;
    }

    public void setTask(TrainTask task) {
        this.task = task;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
