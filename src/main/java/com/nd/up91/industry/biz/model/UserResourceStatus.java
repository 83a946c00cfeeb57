/*
 * Maps one user's learning status for a single resource between server JSON and a local database
 * row. The server object carries only the resource's own fields, so toContentValues adds the user,
 * train and course ids that the caller supplies. fromCursor reads back only the resource fields,
 * not those three ids. The raw type and status codes are stored as integers and become enums only
 * in getType and getStatus.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.List;

public class UserResourceStatus implements Serializable {

    /**
     * Resource id as a string; it is written to the RESOURCE_ID column, not to a row id.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Type")
    private int type;   //1)知识点
                        // 2)视频
                        // 3)文档

    @SerializedName("Status")
    private int status;           //0:没有学习
                                  //1:有学习


    @SerializedName("HasLearn")
    private int hasLearn;   // 一个知识点下有多个视频和文档，有些已看有些未看，这里就是这个作用，计算这个存储进数据库

    @SerializedName("NeedLearn")
    private int needLearn;  //同有学习一样，但这里是需要学习的数量

    /**
     * The three context ids are plain arguments, so one server object can be stored under
     * whichever user, train and course the caller names; all eight columns are filled on each
     * call.
     */
    public ContentValues toContentValues(String userId, String trainId, String courseId) {
        final ContentValues cv = new ContentValues();
        cv.put(IndustryEduContent.DBResourceStatus.Columns.USER_ID.getName(), userId);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.TRAIN_ID.getName(), trainId);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.COURSE_ID.getName(), courseId);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.RESOURCE_ID.getName(), id);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.TYPE.getName(), type);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.STATUS.getName(), status);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.HAS_LEARN.getName(), hasLearn);
        cv.put(IndustryEduContent.DBResourceStatus.Columns.NEED_LEARN.getName(), needLearn);
        return cv;
    }

    /**
     * Reads by fixed column index, so the cursor's columns must sit at the positions the
     * DBResourceStatus Columns entries report; USER_ID, TRAIN_ID and COURSE_ID are not read back.
     */
    public static UserResourceStatus fromCursor(Cursor  cursor) {
        final UserResourceStatus status = new UserResourceStatus();
        status.id = cursor.getString(IndustryEduContent.DBResourceStatus.Columns.RESOURCE_ID.getIndex());
        status.type = cursor.getInt(IndustryEduContent.DBResourceStatus.Columns.TYPE.getIndex());
        status.status = cursor.getInt(IndustryEduContent.DBResourceStatus.Columns.STATUS.getIndex());
        status.hasLearn = cursor.getInt(IndustryEduContent.DBResourceStatus.Columns.HAS_LEARN.getIndex());
        status.needLearn = cursor.getInt(IndustryEduContent.DBResourceStatus.Columns.NEED_LEARN.getIndex());
        return status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Converts the stored integer on each call; the field itself keeps the raw server code.
     */
    public ResourceType getType() {
        return ResourceType.valueOf(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same conversion as getType, mapping the raw 0 or 1 code through ResourceStatus.
     */
    public ResourceStatus getStatus() {
        return ResourceStatus.valueOf(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasLearn() {
        return hasLearn;
    }

    public int getNeedLearn() {
        return needLearn;
    }

    /**
     * Gson token that keeps the element type when a JSON array of statuses is parsed into a List.
     */
    public static final TypeToken<List<UserResourceStatus>> LIST_TYPE_TOKEN = new TypeToken<List<UserResourceStatus>>(){};
}
