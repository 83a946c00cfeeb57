/*
 * Holds one training's course-choice summary for a user: the JSON fields from Gson, plus the user,
 * target and train ids that go with the database row. toContentValues flattens it into one row and
 * writes the item list as a JSON string. fromCursor reads the row back and parses that string into
 * Train2CourseApplyItem objects. The three ids in the written row come from toContentValues's
 * arguments, not from the object's own id fields.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrain2CourseApplyEntry;

import java.io.Serializable;
import java.util.List;

public class Train2CourseApplyEntry implements Serializable {
	/**
	 * Captures the entry type so Gson can parse a single JSON object into this class.
	 */
	public static final TypeToken<Train2CourseApplyEntry> TRAIN_2_APPLY_ENTRY_TYPE_TOKEN = new TypeToken<Train2CourseApplyEntry>() {};
	
	
	/**
	 * These three ids have no SerializedName; they are set by fromCursor or the setters, and
	 * toContentValues does not read them.
	 */
	private String userId;
	private String targetId;
	private String trainId;
	
	
	@SerializedName("OptionalType")
	private int optionalType;
	
	/**
	 * Held as a double while the other hour fields are floats; fromCursor reads it with getDouble
	 * to match.
	 */
	@SerializedName("TotalHour")
	private double totalHour;
	
	@SerializedName("AlreayChoose")
	private int alreayChoose;
	
	@SerializedName("AlreayHour")
	private float alreayHour;
	
	@SerializedName("RemainHour")
	private float remainHour;
	
	@SerializedName("CourseNumber")
	private int courseNumber;
	
	@SerializedName("CourseChoiceRemark")
	private String courseChoiceRemark;
	
	/**
	 * Persisted as JSON text in one column, ITEMS_JSON_RAW, rather than as separate rows.
	 */
	@SerializedName("Items")
	private List<Train2CourseApplyItem> items;


	/**
	 * Reads by fixed column index from DBTrain2CourseApplyEntry.Columns, so the cursor must follow
	 * that table's column order.
	 */
	public static Train2CourseApplyEntry fromCursor(Cursor c) {
		Train2CourseApplyEntry entry = new Train2CourseApplyEntry();
		
		entry.userId = c.getString(DBTrain2CourseApplyEntry.Columns.USER_ID.getIndex());
		entry.targetId = c.getString(DBTrain2CourseApplyEntry.Columns.TARGET_ID.getIndex());
		entry.trainId = c.getString(DBTrain2CourseApplyEntry.Columns.TRAIN_ID.getIndex());
		entry.optionalType = c.getInt(DBTrain2CourseApplyEntry.Columns.OPTIONAL_TYPE.getIndex());
		entry.totalHour = c.getDouble(DBTrain2CourseApplyEntry.Columns.TOTAL_HOUR.getIndex());
		entry.alreayChoose = c.getInt(DBTrain2CourseApplyEntry.Columns.ALREADY_CHOOSE.getIndex());
		entry.alreayHour = c.getFloat(DBTrain2CourseApplyEntry.Columns.ALREADY_HOUR.getIndex());
		entry.remainHour = c.getFloat(DBTrain2CourseApplyEntry.Columns.REMAIN_HOUR.getIndex());
		entry.courseNumber = c.getInt(DBTrain2CourseApplyEntry.Columns.COURSE_NUMBER.getIndex());
		entry.courseChoiceRemark = c.getString(DBTrain2CourseApplyEntry.Columns.COURSE_CHOICE_REMARK.getIndex());
		// Parses the stored text with the item list type token; if the column holds the JSON text
		// null, items becomes null.
		String itemsJson = c.getString(DBTrain2CourseApplyEntry.Columns.ITEMS_JSON_RAW.getIndex());
		entry.items = new Gson().fromJson(itemsJson, Train2CourseApplyItem.LIST_TYPE_TOKEN.getType());
		
		return entry;
	}
	
	
	/**
	 * The parameter order is targetId, trainId, userId, while the columns are put as user, target
	 * and train, so callers must pass the ids in parameter order.
	 */
	public ContentValues toContentValues(String targetId, String trainId, String userId) {
		ContentValues values = new ContentValues();
		
		values.put(DBTrain2CourseApplyEntry.Columns.USER_ID.getName(), userId);
		values.put(DBTrain2CourseApplyEntry.Columns.TARGET_ID.getName(), targetId);
		values.put(DBTrain2CourseApplyEntry.Columns.TRAIN_ID.getName(), trainId);
		values.put(DBTrain2CourseApplyEntry.Columns.OPTIONAL_TYPE.getName(), optionalType);
		values.put(DBTrain2CourseApplyEntry.Columns.TOTAL_HOUR.getName(), totalHour);
		values.put(DBTrain2CourseApplyEntry.Columns.ALREADY_CHOOSE.getName(), alreayChoose);
		values.put(DBTrain2CourseApplyEntry.Columns.ALREADY_HOUR.getName(), alreayHour);
		values.put(DBTrain2CourseApplyEntry.Columns.REMAIN_HOUR.getName(), remainHour);
		values.put(DBTrain2CourseApplyEntry.Columns.COURSE_NUMBER.getName(), courseNumber);
		values.put(DBTrain2CourseApplyEntry.Columns.COURSE_CHOICE_REMARK.getName(), courseChoiceRemark);
		// Makes a new Gson on each call; a null list becomes the JSON text null, which fromCursor
		// turns back into null.
		values.put(DBTrain2CourseApplyEntry.Columns.ITEMS_JSON_RAW.getName(), new Gson().toJson(items));
		
		return values;
	}


	public int getOptionalType() {
		return optionalType;
	}


	public void setOptionalType(int optionalType) {
		this.optionalType = optionalType;
	}


	public double getTotalHour() {
		return totalHour;
	}


	public void setTotalHour(int totalHour) {
		this.totalHour = totalHour;
	}


	public int getAlreayChoose() {
		return alreayChoose;
	}


	public void setAlreayChoose(int alreayChoose) {
		this.alreayChoose = alreayChoose;
	}


	public float getAlreayHour() {
		return alreayHour;
	}


	public void setAlreayHour(float alreayHour) {
		this.alreayHour = alreayHour;
	}


	public float getRemainHour() {
		return remainHour;
	}


	public void setRemainHour(float remainHour) {
		this.remainHour = remainHour;
	}


	public int getCourseNumber() {
		return courseNumber;
	}


	public void setCourseNumber(int courseNumber) {
		this.courseNumber = courseNumber;
	}


	public String getCourseChoiceRemark() {
		return courseChoiceRemark;
	}


	public void setCourseChoiceRemark(String courseChoiceRemark) {
		this.courseChoiceRemark = courseChoiceRemark;
	}


	public List<Train2CourseApplyItem> getItems() {
		return items;
	}


	public void setItems(List<Train2CourseApplyItem> items) {
		this.items = items;
	}

	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getTargetId() {
		return targetId;
	}


	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}


	public String getTrainId() {
		return trainId;
	}


	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

}
