/*
 * Holds one training's requirements and a user's progress in it, parsed by Gson from JSON, cached
 * through toContentValues and rebuilt by fromCursor. The hour getters cap the user's earned
 * required, optional and exam hours at what the training asks for. computeUserValidHour adds those
 * capped values into the total that counts toward the training. The completion checks compare raw
 * earned hours with the required ones, and the ForShow getters give capped values for display.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainDetail;

import java.io.Serializable;
import java.util.Date;

public class TrainDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("Id")
	private String id;
	@SerializedName("TargetId")
	private String targetId;
	@SerializedName("Name")
	private String title;
	@SerializedName("Status")
	private int status;
	/**
	 * Cached as epoch milliseconds by toContentValues and rebuilt from them by fromCursor.
	 */
	@SerializedName("EndTime")
	private Date endTime;
	@SerializedName("TrainHour")
	private float trainHour;
	@SerializedName("TrainHasExam")
	private boolean trainHasExam;
	@SerializedName("TrainRequiredCourseHour")
	private float trainRequiredCourseHour;
	@SerializedName("TrainOptionalCourseHour")
	private float trainOptionalCourseHour;

	@SerializedName("TrainExamPassHour")
	private float trainExamPassHour;

	@SerializedName("UserRequiredHour")
	private float userRequiredHour;
	@SerializedName("UserOptionalHour")
	private float userOptionalHour;
	@SerializedName("UserExamHour")
	private float userExamHour;
	@SerializedName("UserHour")
	private float userHour;
	@SerializedName("UserCertificateNumber")
	private String certificateNumber;
	@SerializedName("UserTrainPassed")
	private boolean isUserTrainPassed;
	@SerializedName("ExamPassed")
	private boolean isExamPassed;

	/**
	 * Builds the cache row, keyed by the given userId and this training's id. endTime must be
	 * non-null because getTime() is called on it. Booleans go in as Boolean values and come back
	 * in fromCursor as integers.
	 */
	public ContentValues toContentValues(long userId) {
		ContentValues cv = new ContentValues();
		cv.put(DBTrainDetail.Columns.USER_ID.getName(), userId);
		cv.put(DBTrainDetail.Columns.TRAIN_ID.getName(), id);
		cv.put(DBTrainDetail.Columns.TARGET_ID.getName(), targetId);
		cv.put(DBTrainDetail.Columns.NAME.getName(), title);
		cv.put(DBTrainDetail.Columns.STATUS.getName(), status);
		cv.put(DBTrainDetail.Columns.END_TIME.getName(), endTime.getTime());
		cv.put(DBTrainDetail.Columns.TRAIN_HOUR.getName(), trainHour);
		cv.put(DBTrainDetail.Columns.TRAIN_HAS_EXAM.getName(), trainHasExam);
		cv.put(DBTrainDetail.Columns.TRAIN_REQUIRED_COURSE_HOUR.getName(),
				trainRequiredCourseHour);
		cv.put(DBTrainDetail.Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName(),
				trainOptionalCourseHour);
		cv.put(DBTrainDetail.Columns.TRAIN_EXAM_PASS_HOUR.getName(),
				trainExamPassHour);
		cv.put(DBTrainDetail.Columns.USER_REQUIRED_HOUR.getName(),
				userRequiredHour);
		cv.put(DBTrainDetail.Columns.USER_OPTIONAL_HOUR.getName(),
				userOptionalHour);
		cv.put(DBTrainDetail.Columns.USER_EXAM_HOUR.getName(), userExamHour);
		cv.put(DBTrainDetail.Columns.USER_HOUR.getName(), userHour);
		cv.put(DBTrainDetail.Columns.USER_CERTIFICATE_NUMBER.getName(),
				certificateNumber);
		cv.put(DBTrainDetail.Columns.USER_TRAIN_PASSED.getName(),
				isUserTrainPassed);
		cv.put(DBTrainDetail.Columns.EXAM_PASSED.getName(), isExamPassed);
		return cv;
	}

	/**
	 * Reads by fixed column positions from getIndex(), so the cursor's projection must follow that
	 * order. endTime is rebuilt from stored milliseconds, and each of the three flags is true for
	 * any nonzero integer.
	 */
	public static TrainDetail fromCursor(Cursor cursor) {

		TrainDetail detail = new TrainDetail();
		detail.setId(cursor
				.getString(DBTrainDetail.Columns.TRAIN_ID.getIndex()));
		detail.setTargetId(cursor.getString(DBTrainDetail.Columns.TARGET_ID
				.getIndex()));
		detail.setTitle(cursor.getString(DBTrainDetail.Columns.NAME.getIndex()));
		detail.setStatus(cursor.getInt(DBTrainDetail.Columns.STATUS.getIndex()));
		detail.setEndTime(new Date(cursor
				.getLong(DBTrainDetail.Columns.END_TIME.getIndex())));
		detail.setTrainHour(cursor
				.getFloat(DBTrainDetail.Columns.TRAIN_HOUR.getIndex()));
		detail.trainHasExam = cursor
				.getInt(DBTrainDetail.Columns.TRAIN_HAS_EXAM.getIndex()) != 0;

		detail.setTrainRequiredCourseHour(cursor.getFloat(DBTrainDetail.Columns.TRAIN_REQUIRED_COURSE_HOUR
                .getIndex()));
		detail.setTrainOptionalCourseHour(cursor.getFloat(DBTrainDetail.Columns.TRAIN_OPTIONAL_COURSE_HOUR
                .getIndex()));
		detail.setTrainExamPassHour(cursor.getFloat(DBTrainDetail.Columns.TRAIN_EXAM_PASS_HOUR
                .getIndex()));
		detail.setUserRequiredHour(cursor.getFloat(DBTrainDetail.Columns.USER_REQUIRED_HOUR.getIndex()));
		detail.setUserOptionalHour(cursor.getFloat(DBTrainDetail.Columns.USER_OPTIONAL_HOUR.getIndex()));
		detail.setUserExamHour(cursor.getFloat(DBTrainDetail.Columns.USER_EXAM_HOUR.getIndex()));
		detail.setUserOptionalHour(cursor.getFloat(DBTrainDetail.Columns.USER_OPTIONAL_HOUR.getIndex()));
		detail.setUserHour(cursor.getFloat(DBTrainDetail.Columns.USER_HOUR.getIndex()));
		detail.setCertificateNumber(cursor.getString(DBTrainDetail.Columns.USER_CERTIFICATE_NUMBER
                .getIndex()));
		detail.isUserTrainPassed = cursor
				.getInt(DBTrainDetail.Columns.USER_TRAIN_PASSED.getIndex()) != 0;
		detail.isExamPassed = cursor
				.getInt(DBTrainDetail.Columns.EXAM_PASSED.getIndex()) == 0 ? false
				: true;

		return detail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public float getTrainHour() {
		return trainHour;
	}

	public void setTrainHour(float trainHour) {
		this.trainHour = trainHour;
	}

	public float getTrainRequiredCourseHour() {
		return trainRequiredCourseHour;
	}

	public void setTrainRequiredCourseHour(float trainRequiredCourseHour) {
		this.trainRequiredCourseHour = trainRequiredCourseHour;
	}

	public float getTrainOptionalCourseHour() {
		return trainOptionalCourseHour;
	}

	public void setTrainOptionalCourseHour(float trainOptionalCourseHour) {
		this.trainOptionalCourseHour = trainOptionalCourseHour;
	}

	public float getTrainExamPassHour() {
		return trainExamPassHour;
	}

	public void setTrainExamPassHour(float trainExamPassHour) {
		this.trainExamPassHour = trainExamPassHour;
	}

	public float getUserRequiredHour() {
		return userRequiredHour;
	}

	public void setUserRequiredHour(float userRequiredHour) {
		this.userRequiredHour = userRequiredHour;
	}

	public float getUserOptionalHour() {
		return userOptionalHour;
	}

	public void setUserOptionalHour(float userOptionalHour) {
		this.userOptionalHour = userOptionalHour;
	}

	public float getUserExamHour() {
		return userExamHour;
	}

	public void setUserExamHour(float userExamHour) {
		this.userExamHour = userExamHour;
	}

	public float getUserHour() {
		return userHour;
	}

	public void setUserHour(float userHour) {
		this.userHour = userHour;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public boolean isExamPassed() {
		return isExamPassed;
	}

	public boolean isUserTrainPassed() {
		return isUserTrainPassed;
	}

	public boolean trainHasExam() {
		return trainHasExam;
	}

	/**
	 * Caps earned required hours at the training's requirement: with 10 required and 12 earned it
	 * returns 10, and with 8 earned it returns 8.
	 */
	public float getUserValidRequireHour() {
		return userRequiredHour > trainRequiredCourseHour ? trainRequiredCourseHour
				: userRequiredHour;
	}

	/**
	 * Applies the same cap to optional hours; when the training asks for 0 optional hours, any
	 * earned optional hours count as 0 here.
	 */
	public float getUserValidOptionalHour() {
		return userOptionalHour > trainOptionalCourseHour ? trainOptionalCourseHour
				: userOptionalHour;
	}

	/**
	 * Exam hours count only when the training has an exam or sets a positive exam pass hour, and
	 * then they are capped at that pass hour. A pass hour of 2 with 4 earned gives 2, and no exam
	 * with a pass hour of 0 gives 0 whatever was earned. A training with an exam but a pass hour
	 * of 0 also yields 0, through the cap.
	 */
	public float getUserValidExamHour() {
		return trainHasExam
				|| (trainExamPassHour > 0) ? (userExamHour > trainExamPassHour ? trainExamPassHour
				: userExamHour)
				: 0;
	}

	/*
	 * 总学时=必修有效学时+选修有效学时+考试有效学时；
	 * 培训无考试且无考试通过学时时，考试有效学时为0。
	 */
	public float computeUserValidHour() {
		// Example: required 10 with 12 earned gives 10, optional 5 with 3 earned gives 3, and exam
		// pass hour 2 with 4 earned gives 2, so the total is 15.
		return getUserValidRequireHour() + getUserValidOptionalHour()
				+ getUserValidExamHour();
	}

	/**
	 * 判断培训中的必修课是否修完
	 */
	public boolean isRequiredHourComplete() {
		// Uses the raw earned hours, not the capped ones, so any excess still counts as complete,
		// and equal values count as complete too.
		return getUserRequiredHour() >= getTrainRequiredCourseHour();
	}

	/**
	 * 判断培训中的选修课是否选够
	 */
	public boolean isOptionalHourComplete() {
		// Also true when the training requires 0 optional hours and the user has none, since 0 >=
		// 0.
		return getUserOptionalHour() >= getTrainOptionalCourseHour();
	}

	/**
	 * 必修课实修学时有效值（最多等于要求学时），用于画面显示
	 */
	public float getUserRequiredHourForShow() {
		// Gives the same value as getUserValidRequireHour.
		return userRequiredHour > trainRequiredCourseHour ? trainRequiredCourseHour
				: userRequiredHour;
	}

	/**
	 * 选修课实修学时有效值（要求学时大于0时最多等于要求学时），用于画面显示
	 */
	public float getUserOptionalHourForShow() {
		// Unlike getUserValidOptionalHour, a requirement of 0 or less leaves earned hours
		// uncapped: a requirement of 0 with 3 earned shows 3, while the valid value is 0.
		return trainOptionalCourseHour > 0 ? (userOptionalHour > trainOptionalCourseHour ? trainOptionalCourseHour
				: userOptionalHour)
				: userOptionalHour;
	}

	/**
	 * 判断培训是否有有效的结业考试（有考试、已有考试学时或有考试通过学时）
	 */
	public boolean hasValidTrainExam() {
		// This test is broader than the one in getUserValidExamHour: earned exam hours alone make
		// it true, even when that getter would count them as 0 because the training has no exam
		// and a pass hour of 0.
		return trainHasExam() || getUserExamHour() > 0
				|| getTrainExamPassHour() > 0;
	}
}
