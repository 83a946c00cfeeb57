/*
 * Course summary mapped from server JSON by Gson and copied to and from rows of the course table.
 * toContentValues writes one row keyed by the given trainId. fromCursor rebuilds a Course from the
 * cursor's current row by fixed column indexes, and convertListAndClose applies it to every row
 * and then closes the cursor. Summary is neither written nor read back, and the raw image URL is
 * stored while getImageUrl converts it.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.view.helper.ImageSizeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 *
 */
public class Course implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("Id")
    private String id;

    @SerializedName("UnitId")
    private int unitId;

    @SerializedName("Name")
    private String name;

    /**
     * 已学习时长
     */
    @SerializedName("UserHour")
    private float studyTime;

    /**
     * 总的学习时长
     */
    @SerializedName("CourseHour")
    private float totalTime;

    @SerializedName("CourseType")
    private int type;

    @SerializedName("Summary")
    private String summary;


    @SerializedName("LogoUrl")
    private String imageUrl;

    /**
     * trainId is not a Course field, so the caller supplies it as the row key; fromCursor does not
     * read it back.
     */
    public ContentValues toContentValues(String trainId) {
        ContentValues cV = new ContentValues();
        cV.put(IndustryEduContent.DBCourse.Columns.TRAIN_ID.getName(),trainId);
        cV.put(IndustryEduContent.DBCourse.Columns.COURSE_ID.getName(),id);
        cV.put(IndustryEduContent.DBCourse.Columns.NAME.getName(),name);
        // CourseHour maps to totalTime and UserHour to studyTime, matching the Gson names on the
        // fields.
        cV.put(IndustryEduContent.DBCourse.Columns.COURSE_HOUR.getName(),totalTime);
        cV.put(IndustryEduContent.DBCourse.Columns.USER_HOUR.getName(),studyTime);
        cV.put(IndustryEduContent.DBCourse.Columns.UNIT_ID.getName(),unitId);
        cV.put(IndustryEduContent.DBCourse.Columns.COURSE_TYPE.getName(),type);
        cV.put(IndustryEduContent.DBCourse.Columns.IMAGE_URL.getName(),imageUrl);
        return cV;
    }

    public static Course fromCursor(Cursor c) {
        Course course = new Course();
        // Each column is read at the position its getIndex returns, so the query projection must
        // list the columns in that order. The cursor is not moved.
        course.id = c.getString(IndustryEduContent.DBCourse.Columns.COURSE_ID.getIndex());
        course.name = c.getString(IndustryEduContent.DBCourse.Columns.NAME.getIndex());
        course.totalTime = c.getFloat(IndustryEduContent.DBCourse.Columns.COURSE_HOUR.getIndex());
        course.studyTime = c.getFloat(IndustryEduContent.DBCourse.Columns.USER_HOUR.getIndex());
        course.unitId = c.getInt(IndustryEduContent.DBCourse.Columns.UNIT_ID.getIndex());
        course.type = c.getInt(IndustryEduContent.DBCourse.Columns.COURSE_TYPE.getIndex());
        course.imageUrl = c.getString(IndustryEduContent.DBCourse.Columns.IMAGE_URL.getIndex());
        return course;
    }

    public static List<Course> convertListAndClose(Cursor c){

        List<Course> data = new ArrayList<Course>();
        try{
            // A null cursor, or one whose moveToFirst returns false because it has no rows, gives
            // an empty list.
            if (c != null && c.moveToFirst()) {
                do{
                    data.add(Course.fromCursor(c));

                }while (c.moveToNext());
            }
        }finally{
            // Closing in finally releases the cursor even when a row fails to convert, so callers
            // must not use it afterwards.
            if(c != null){
                c.close();
            }
        }
        return data;
	}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(float studyTime) {
        this.studyTime = studyTime;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public int getType() {
        return type;
    }
    public String getImageUrl() {
        // Returns the URL as converted by ImageSizeType, not the stored field as set.
        return ImageSizeType.convertImageUrl(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
