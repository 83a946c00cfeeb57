/*
 * Holds one training project for a user. It is filled from JSON by Gson through the SerializedName
 * keys, from a database row by fromCursor, or from a Parcel. The same fields go out again through
 * toContentValues for the study-train table and through writeToParcel, with each Date written as
 * epoch milliseconds. The status code drives the predicates: 0, 1, 7 and 8 count as in study, 2 to
 * 6 as unsigned, and 4 alone as unpaid. getId and setId pick trainId or targetId by the protocol
 * flag in Config, so which id they touch depends on that flag at call time.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.dao.TimeHelper;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBStudyTrain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 培训项目
 */
public class Train implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;
	/**正在学习**/
	public static final int STATUS_LEARNING = 0;
	/**已完成**/
	public static final int STATUS_FINISH = 1;
	/**已报名未完成**/
	public static final int STATUS_UNFINISH= 8;
	/**已选课**/
	private static final int STATUS_PICKING = 7;

	
	/**
	 * Captures the generic type List<Train> at runtime so Gson can turn a JSON array into Train
	 * objects; a plain List.class would lose the element type.
	 */
	public static final TypeToken<List<Train>> LIST_TYPE_TOKEN = new TypeToken<List<Train>>() {};


	/**
	 * Gson fills this from the JSON key TrainId; getId returns it only when Config.isOldProtocol()
	 * is true.
	 */
	@SerializedName("TrainId")
	private String		trainId;

	/**
	 * Returned by getId and written by setId whenever Config.isOldProtocol() is false.
	 */
	@SerializedName("TargetId")
	private String targetId;

	@SerializedName("Title")
	private String		name;

	/**
	 * Raw status code that isInStudy, isUnsigned and isUnPay test against fixed values; for
	 * example, 4 makes both isUnsigned and isUnPay true and isInStudy false.
	 */
	@SerializedName("UserTargetStatus")
	private int 		status;

	@SerializedName("Price")
	private float 		price;
	
	/**
	 * All five Date fields must be non-null before toContentValues, writeToParcel or equals runs,
	 * since each of those calls a method on every one of them.
	 */
	@SerializedName("TrainBeginTime")
	private Date		trainBeginTime;
	
	@SerializedName("TrainEndTime")
	private Date		trainEndTime;
	
	@SerializedName("EnrollBeginTime")
	private Date		enrollBeginTime;
	
	@SerializedName("EnrollEndTime")
	private Date		enrollEndTime;
	
	/**
	 * The field names differ from the keys here: TrainHour feeds totalTime and UserHour feeds
	 * studyTime, and the database columns follow the key names.
	 */
	@SerializedName("TrainHour")
	private float		totalTime;
	
	@SerializedName("UserHour")
	private float 		studyTime;
	
	@SerializedName("CanEnrollOnMobile")
	private boolean		canEnrollOnMobile;
	
	@SerializedName("EnrollTime")
	private Date		enrollTime;
   
	@SerializedName("NeedShowUserHourForNoRequire")
	private boolean	needShowUserHourForNoRequire;
	
	/**
	 * Has no SerializedName and is not written to the database row or the parcel, nor compared in
	 * equals, so it is false after fromCursor or unparcelling.
	 */
	private boolean isLast = false;
	
	public boolean isLast() {
		return isLast;
	}


	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}


	/**
	 * Used by fromCursor, which then sets every field except isLast directly.
	 */
	public Train(){
	}
	

	/**
	 * Builds one row for the study-train table with the given userId. Dates become epoch
	 * milliseconds through getTime, and the two booleans are put as Boolean values. Throws
	 * NullPointerException if any Date field is null.
	 */
	public ContentValues toContentValues(long userId) {
		ContentValues values = new ContentValues();
		
		values.put(DBStudyTrain.Columns.USER_ID.getName(), userId);
		values.put(DBStudyTrain.Columns.TRAIN_ID.getName(), trainId);
		values.put(DBStudyTrain.Columns.TARGET_ID.getName(), targetId);
		values.put(DBStudyTrain.Columns.NAME.getName(), name);
		values.put(DBStudyTrain.Columns.STATUS.getName(), status);
		values.put(DBStudyTrain.Columns.PRICE.getName(), price);
		values.put(DBStudyTrain.Columns.TRAIN_END_TIME.getName(), trainEndTime.getTime());
		values.put(DBStudyTrain.Columns.TRAIN_BEGIN_TIME.getName(), trainBeginTime.getTime());
		values.put(DBStudyTrain.Columns.ENROLL_BEGIN_TIME.getName(), enrollBeginTime.getTime());
		values.put(DBStudyTrain.Columns.ENROLL_END_TIME.getName(), enrollEndTime.getTime());
		values.put(DBStudyTrain.Columns.TRAIN_HOUR.getName(), totalTime);
		values.put(DBStudyTrain.Columns.USER_HOUR.getName(), studyTime);
		values.put(DBStudyTrain.Columns.ENROLL_TIME.getName(), enrollTime.getTime());
		values.put(DBStudyTrain.Columns.CAN_ENROLL_ON_MOBILE.getName(), canEnrollOnMobile);
		values.put(DBStudyTrain.Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName(), needShowUserHourForNoRequire);
		
		return values;
	}

	/**
	 * Reads by fixed column index from DBStudyTrain.Columns, so the cursor must follow that
	 * table's column order. USER_ID is not read back. Timestamps are rebuilt with new
	 * Date(millis), and booleans are true for any nonzero int, so a stored 1 gives true.
	 */
	public static Train fromCursor(Cursor c){
		Train train = new Train();
		train.trainId = c.getString(DBStudyTrain.Columns.TRAIN_ID.getIndex());
		train.targetId = c.getString(DBStudyTrain.Columns.TARGET_ID.getIndex());
		train.name = c.getString(DBStudyTrain.Columns.NAME.getIndex());
		train.status = c.getInt(DBStudyTrain.Columns.STATUS.getIndex());
		train.price = c.getFloat(DBStudyTrain.Columns.PRICE.getIndex());
		train.trainEndTime = new Date(c.getLong(DBStudyTrain.Columns.TRAIN_END_TIME.getIndex()));
		train.trainBeginTime = new Date(c.getLong(DBStudyTrain.Columns.TRAIN_BEGIN_TIME.getIndex()));
		train.enrollBeginTime = new Date(c.getLong(DBStudyTrain.Columns.ENROLL_BEGIN_TIME.getIndex()));
		train.enrollEndTime = new Date(c.getLong(DBStudyTrain.Columns.ENROLL_END_TIME.getIndex()));
		train.totalTime = c.getFloat(DBStudyTrain.Columns.TRAIN_HOUR.getIndex());
		train.studyTime = c.getFloat(DBStudyTrain.Columns.USER_HOUR.getIndex());
		train.enrollTime = new Date(c.getLong(DBStudyTrain.Columns.ENROLL_TIME.getIndex()));
		train.canEnrollOnMobile = c.getInt(DBStudyTrain.Columns.CAN_ENROLL_ON_MOBILE.getIndex()) != 0;
		train.needShowUserHourForNoRequire = c.getInt(DBStudyTrain.Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getIndex()) != 0;
		return train;
	}

	/*
	 * 学习中、已完成、已报名未完成或已选课
	 */
	public boolean isInStudy(){
		// Statuses 0, 1, 8 and 7 count as in study; 1 is STATUS_FINISH.
		return status == Train.STATUS_LEARNING  || STATUS_FINISH == status || STATUS_UNFINISH == status || STATUS_PICKING == status;
	}
	
     /**
      * As isInStudy(), and the train has not ended at nowTime.
      */
     public boolean isInStudy(Date nowTime){
		 // Compares epoch milliseconds strictly, so at the exact end instant the train no longer
		 // counts: with an end of 1000 and a now of 1000 the result is false. Throws
		 // NullPointerException if nowTime or trainEndTime is null.
		 return isInStudy() && nowTime.getTime() < getTrainEndTime().getTime();
	 }

	public String getId() {
		// Under the old protocol the id is trainId, otherwise targetId. setId writes the same
		// field, so a value set under one mode is not seen by getId under the other.
		return Config.isOldProtocol() ? trainId : targetId;
	}

	public void setId(String id) {
		if (Config.isOldProtocol()){
			trainId = id;
		}else{
			targetId = id;
		}
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public float getTotalTime() {
		return totalTime;
	}


	public float getStudyTime() {
		return studyTime;
	}

	public String getTrainId() {
		return trainId;
	}


	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public String getTargetId() {
		return targetId;
	}


	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public float getPrice() {
		return price;
	}


	public void setPrice(float price) {
		this.price = price;
	}


	public Date getTrainBeginTime() {
		return trainBeginTime;
	}


	public void setTrainBeginTime(Date trainBeginTime) {
		this.trainBeginTime = trainBeginTime;
	}


	public Date getTrainEndTime() {
		return trainEndTime;
	}


	public void setTrainEndTime(Date trainEndTime) {
		this.trainEndTime = trainEndTime;
	}


	public Date getEnrollBeginTime() {
		return enrollBeginTime;
	}


	public void setEnrollBeginTime(Date enrollBeginTime) {
		this.enrollBeginTime = enrollBeginTime;
	}


	public Date getEnrollEndTime() {
		return enrollEndTime;
	}


	public void setEnrollEndTime(Date enrollEndTime) {
		this.enrollEndTime = enrollEndTime;
	}


	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
	}


	public void setStudyTime(float studyTime) {
		this.studyTime = studyTime;
	}


	public boolean isCanEnrollOnMobile() {
		return canEnrollOnMobile;
	}


	public void setCanEnrollOnMobile(boolean canEnrollOnMobile) {
		this.canEnrollOnMobile = canEnrollOnMobile;
	}


	public Date getEnrollTime() {
		return enrollTime;
	}


	public void setEnrollTime(Date enrollTime) {
		this.enrollTime = enrollTime;
	}

	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}


	public boolean isNeedShowUserHourForNoRequire() {
		return needShowUserHourForNoRequire;
	}


	public void setNeedShowUserHourForNoRequire(boolean needShowUserHourForNoRequire) {
		this.needShowUserHourForNoRequire = needShowUserHourForNoRequire;
	}

	/**
	 * Takes the current time from TimeHelper rather than the device clock that isTrainEnd uses. It
	 * is true only while that time is strictly before the end in milliseconds.
	 */
	public boolean isValid() {
		long endTime = getTrainEndTime().getTime();
		return TimeHelper.INSTANCE.getNowTime() < endTime;
	}

	/**
	 * Codes 2 to 6 are the only ones treated as unsigned. They do not overlap the in-study codes
	 * 0, 1, 7 and 8.
	 */
	public boolean isUnsigned() {
		switch (status) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return true;
		}
		return false;
	}
	/**
	 * Only status 4 counts as unpaid, and 4 is also one of the isUnsigned codes.
	 */
	public boolean isUnPay() {
		switch (status) {
		case 4:
			return true;
		}
		return false;
	}
	
	/**
	 * 是否培训结束
	 */
	public boolean isTrainEnd(){
		// Uses a strict greater-than against System.currentTimeMillis(), so at exactly the end
		// time this returns false.
		boolean isEnd = false;
		long now = System.currentTimeMillis();
		if(now > this.getTrainEndTime().getTime()){
			isEnd = true;
		}
		
		return isEnd;
	}
	
	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no content flags are reported.
		return 0;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ( !(o instanceof Train) ) return false;
		Train target = (Train) o;
		// Compares every persisted field and ignores isLast. Floats are compared with !=. Each
		// String and Date of this object is dereferenced, so a null one throws
		// NullPointerException.
		if (!trainId.equals(target.getTrainId())
				|| !targetId.equals(target.getTargetId())
				|| !name.equals(target.getName())
				|| status != target.status
				|| price != target.price
				|| !trainBeginTime.equals(target.trainBeginTime)
				|| !trainEndTime.equals(target.trainEndTime)
				|| !enrollBeginTime.equals(target.enrollBeginTime)
				|| !enrollEndTime.equals(target.enrollEndTime)
				|| totalTime != target.totalTime
				|| studyTime != target.studyTime
				|| !(canEnrollOnMobile == target.canEnrollOnMobile)
				|| !enrollTime.equals(target.enrollTime)
				|| !(needShowUserHourForNoRequire == target.needShowUserHourForNoRequire)) {
			return false;
		}
		return true;
	}


	/**
	 * Must read in exactly the order writeToParcel writes: three strings, an int, a float, four
	 * dates as longs, two floats, a byte, a date, and a byte. Booleans come back true for any
	 * nonzero byte.
	 */
	public Train(Parcel in) {
		this.trainId = in.readString();
		this.targetId = in.readString();
		this.name = in.readString();
		this.status = in.readInt();
		this.price = in.readFloat();
		this.trainBeginTime = new Date(in.readLong());
		this.trainEndTime = new Date(in.readLong());
		this.enrollBeginTime = new Date(in.readLong());
		this.enrollEndTime = new Date(in.readLong());
		this.totalTime = in.readFloat();
		this.studyTime = in.readFloat();
		this.canEnrollOnMobile = in.readByte() != 0;
		this.enrollTime = new Date(in.readLong());
		this.needShowUserHourForNoRequire = in.readByte() != 0;
	}
	
	/**
	 * Any change to this order needs the same change in Train(Parcel), or the fields after the
	 * change read the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(trainId);
		dest.writeString(targetId);
		dest.writeString(name);
		dest.writeInt(status);
		dest.writeFloat(price);
		dest.writeLong(trainBeginTime.getTime());
		dest.writeLong(trainEndTime.getTime());
		dest.writeLong(enrollBeginTime.getTime());
		dest.writeLong(enrollEndTime.getTime());
		dest.writeFloat(totalTime);
		dest.writeFloat(studyTime);
		dest.writeByte((byte)(canEnrollOnMobile ? 1 : 0));
		dest.writeLong(enrollTime.getTime());
		dest.writeByte((byte)(needShowUserHourForNoRequire ? 1 : 0));
	}

	/**
	 * Android looks up this static field by name to rebuild Train objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Train> CREATOR = new Parcelable.Creator<Train>() {
		
		@Override
		public Train[] newArray(int size) {
			return new Train[size];
		}
		
		@Override
		public Train createFromParcel(Parcel in) {
			return new Train(in);
		}
	};
}
