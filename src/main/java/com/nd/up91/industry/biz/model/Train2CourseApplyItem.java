/*
 * Holds one course entry in a training's course application. Gson fills it from JSON whose keys
 * are the SerializedName values, toContentValues caches it in a local table, fromCursor reads it
 * back, and it moves between Android components as a Parcelable. The three owner ids (user,
 * target, training) sit outside the JSON mapping: fromCursor fills them, toContentValues takes
 * them as arguments, and the Parcel form leaves them out.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrain2CourseApplyItem;

import java.io.Serializable;
import java.util.List;

public class Train2CourseApplyItem implements Serializable, Parcelable {

    /**
     * Gson needs this TypeToken to keep the element type when it turns a JSON array into a List of
     * items; a raw List type would give untyped maps instead of Train2CourseApplyItem objects.
     */
    public static final TypeToken<List<Train2CourseApplyItem>> LIST_TYPE_TOKEN = new TypeToken<List<Train2CourseApplyItem>>(){};

    @SerializedName("IsRequire")
    private boolean isRequire;
    @SerializedName("Cover")
    private String cover;
    @SerializedName("Title")
    private String title;
    @SerializedName("CourseId")
    private int courseId;
    @SerializedName("UnitId")
    private int unitId;
    @SerializedName("HasChecked")
    private boolean hasChecked;
    @SerializedName("CourseHour")
    private double courseHour;

    /**
     * These three are set only by fromCursor in this class; toContentValues ignores them and
     * writes its own arguments, so an item read for one owner can be stored under another.
     */
    private String userId;
    private String targetId;
    private String trainId;

    /**
     * 从DB缓存的Cursor中读取一个Train2CourseApplyItem
     */
    public static Train2CourseApplyItem fromCursor(Cursor cursor) {
        // Columns are read by fixed position from getIndex(), so the cursor's projection must list
        // the table's columns in that order; booleans come back as integers, where nonzero means
        // true, matching the Boolean values toContentValues stores.
        final Train2CourseApplyItem items = new Train2CourseApplyItem();
        items.userId = cursor.getString(DBTrain2CourseApplyItem.Columns.USER_ID.getIndex());
        items.targetId = cursor.getString(DBTrain2CourseApplyItem.Columns.TARGET_ID.getIndex());
        items.trainId = cursor.getString(DBTrain2CourseApplyItem.Columns.TRAIN_ID.getIndex());
        items.setRequire(cursor.getInt(DBTrain2CourseApplyItem.Columns.IS_REQUIRE.getIndex()) != 0);
        items.setCover(cursor.getString(DBTrain2CourseApplyItem.Columns.COVER.getIndex()));
        items.setTitle(cursor.getString(DBTrain2CourseApplyItem.Columns.TITTLE.getIndex()));
        items.setCourseId(cursor.getInt(DBTrain2CourseApplyItem.Columns.COURSE_ID.getIndex()));
        items.setUnitId(cursor.getInt(DBTrain2CourseApplyItem.Columns.UNIT_ID.getIndex()));
        items.setHasChecked(cursor.getInt(DBTrain2CourseApplyItem.Columns.HAS_CHECKED.getIndex()) != 0);
        // courseHour is assigned directly because setCourseHour takes an int, and a stored value
        // such as 1.5 could not pass through it without being truncated to 1.
        items.courseHour = cursor.getDouble(DBTrain2CourseApplyItem.Columns.COURSE_HOUR.getIndex());
        return items;
    }

    /**
     * Builds the row for the cache table. The owner ids come from the arguments, not the fields,
     * so the caller decides which user, target and training the row belongs to; the two flags are
     * stored as Boolean values.
     */
    public ContentValues toContentValues(String targetId, String trainId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put(DBTrain2CourseApplyItem.Columns.USER_ID.getName(), userId);
        cv.put(DBTrain2CourseApplyItem.Columns.TARGET_ID.getName(), targetId);
        cv.put(DBTrain2CourseApplyItem.Columns.TRAIN_ID.getName(), trainId);
        cv.put(DBTrain2CourseApplyItem.Columns.IS_REQUIRE.getName(), isRequire());
        cv.put(DBTrain2CourseApplyItem.Columns.COVER.getName(), getCover());
        cv.put(DBTrain2CourseApplyItem.Columns.TITTLE.getName(), getTitle());
        cv.put(DBTrain2CourseApplyItem.Columns.COURSE_ID.getName(), getCourseId());
        cv.put(DBTrain2CourseApplyItem.Columns.UNIT_ID.getName(), getUnitId());
        cv.put(DBTrain2CourseApplyItem.Columns.HAS_CHECKED.getName(), isHasChecked());
        cv.put(DBTrain2CourseApplyItem.Columns.COURSE_HOUR.getName(), getCourseHour());
        return cv;
    }
    //region Parcelable 实现

    public Train2CourseApplyItem() {
    }

    public boolean isRequire() {
        return isRequire;
    }

    public void setRequire(boolean isRequire) {
        this.isRequire = isRequire;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public boolean isHasChecked() {
        return hasChecked;
    }

    public void setHasChecked(boolean hasChecked) {
        this.hasChecked = hasChecked;
    }

    public double getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(int courseHour) {
        this.courseHour = courseHour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, since Parcel reads are
        // positional; each boolean travels as one byte, 1 for true and 0 for false. userId,
        // targetId and trainId are not written, so an unparceled copy has them null.
        dest.writeByte((byte) (isRequire ? 1 : 0));
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeInt(this.courseId);
        dest.writeInt(this.unitId);
        dest.writeByte((byte) (hasChecked ? 1 : 0));
        dest.writeDouble(this.courseHour);
    }

    public Train2CourseApplyItem(Parcel in) {
        // Reads the fields in the same order writeToParcel wrote them; any nonzero byte counts as
        // true.
        this.isRequire = in.readByte() != 0;
        this.cover = in.readString();
        this.title = in.readString();
        this.courseId = in.readInt();
        this.unitId = in.readInt();
        this.hasChecked = in.readByte() != 0;
        this.courseHour = in.readDouble();
    }

    /**
     * Android calls this CREATOR to rebuild single items and typed arrays when a Parcel is read,
     * for example from Intent or Bundle extras.
     */
    public static final Parcelable.Creator<Train2CourseApplyItem> CREATOR = new Parcelable.Creator<Train2CourseApplyItem>() {
        @Override
        public Train2CourseApplyItem createFromParcel(Parcel source) {
            return new Train2CourseApplyItem(source);
        }

        @Override
        public Train2CourseApplyItem[] newArray(int size) {
            return new Train2CourseApplyItem[size];
        }
    };

    //end region
}
