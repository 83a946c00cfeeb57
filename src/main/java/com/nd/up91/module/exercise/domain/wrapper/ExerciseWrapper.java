/*
 * Holds one exercise record: train, course, catalog, user, resource and serial ids, a summary, two
 * question-id strings, three status codes, current and best total/done/correct counts, and commit
 * fields, each tied to a column through @Column. Every member is a plain getter/setter pair with
 * no checks, so any value, including null strings, passes straight through.
 */
package com.nd.up91.module.exercise.domain.wrapper;

import com.nd.up91.component.db.annotation.Column;

/**
 * Field names and column names do not always match, so anything that works with columns must use
 * the annotation's column string rather than the Java field name.
 */
public class ExerciseWrapper extends DBWrapper{
	@Column(column = "trainId")
	private String trainId;
	@Column(column = "courseId")
	private String courseId;
	@Column(column = "catalogId")
	private String catalogId;
	@Column(column = "userId")
	private String userId;
	@Column(column = "resourceId")
	private String resourceId;
	/**
	 * The Java name is serialID with a capital D, but the column is serialId; the accessors keep
	 * the field's spelling.
	 */
	@Column(column = "serialId")
	private String serialID;
	@Column(column = "summary")
	private String summary;
	/**
	 * Stored under allQuestionIds while the field and accessors use the shorter allQuestIds; it is
	 * a single String, so any list of ids must be encoded into it and parsed from it by callers.
	 */
	@Column(column = "allQuestionIds")
	private String allQuestIds;
	/**
	 * Column thisQuestionIds, paired with allQuestIds above and also kept as one String.
	 */
	@Column(column = "thisQuestionIds")
	private String thisQuestIds;
	/**
	 * The column is currentStatus, not thisStatus; likewise the next field maps thisLastStatus to
	 * the column currentLastStatus.
	 */
	@Column(column = "currentStatus")
	private int thisStatus;
	@Column(column = "currentLastStatus")
	private int thisLastStatus;
	/**
	 * lastStatus has its own column, separate from currentLastStatus above; all three status ints
	 * read as 0 until set.
	 */
	@Column(column = "lastStatus")
	private int lastStatus;
	@Column(column = "totalCount")
	private int totalCount;
	@Column(column = "doneCount")
	private int doneCount;
	@Column(column = "correctCount")
	private int correctCount;
	/**
	 * The best counters form a second set of three beside totalCount, doneCount and correctCount;
	 * nothing here keeps the two sets in step, so each must be set explicitly.
	 */
	@Column(column = "bestTotalCount")
	private int bestTotalCount;
	@Column(column = "bestDoneCount")
	private int bestDoneCount;
	@Column(column = "bestCorrectCount")
	private int bestCorrectCount;
	/**
	 * commitStatus, unCommitBest and unCommitBestMsg make up the commit group; unCommitBest is an
	 * int and its message a String, and neither is validated.
	 */
	@Column(column = "commitStatus")
	private int commitStatus;
	@Column(column = "unCommitBest")
	private int unCommitBest;
	@Column(column = "unCommitBestMsg")
	private String unCommitBestMsg;
	
	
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
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public int getLastStatus() {
		return lastStatus;
	}
	public void setLastStatus(int lastStatus) {
		this.lastStatus = lastStatus;
	}
	public int getThisLastStatus() {
		return thisLastStatus;
	}
	public void setThisLastStatus(int thisLastStatus) {
		this.thisLastStatus = thisLastStatus;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getDoneCount() {
		return doneCount;
	}
	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}
	public int getCorrectCount() {
		return correctCount;
	}
	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}
	public int getBestTotalCount() {
		return bestTotalCount;
	}
	public void setBestTotalCount(int bestTotalCount) {
		this.bestTotalCount = bestTotalCount;
	}
	public int getBestDoneCount() {
		return bestDoneCount;
	}
	public void setBestDoneCount(int bestDoneCount) {
		this.bestDoneCount = bestDoneCount;
	}
	public int getBestCorrectCount() {
		return bestCorrectCount;
	}
	public void setBestCorrectCount(int bestCorrectCount) {
		this.bestCorrectCount = bestCorrectCount;
	}
	public String getSerialID() {
		return serialID;
	}
	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getAllQuestIds() {
		return allQuestIds;
	}
	public void setAllQuestIds(String allQuestIds) {
		this.allQuestIds = allQuestIds;
	}
	public String getThisQuestIds() {
		return thisQuestIds;
	}
	public void setThisQuestIds(String thisQuestIds) {
		this.thisQuestIds = thisQuestIds;
	}
	public int getThisStatus() {
		return thisStatus;
	}
	public void setThisStatus(int thisStatus) {
		this.thisStatus = thisStatus;
	}
	public int getCommitStatus() {
		return commitStatus;
	}
	public void setCommitStatus(int commitStatus) {
		this.commitStatus = commitStatus;
	}
	public int getUnCommitBest() {
		return unCommitBest;
	}
	public void setUnCommitBest(int unCommitBest) {
		this.unCommitBest = unCommitBest;
	}
	public String getUnCommitBestMsg() {
		return unCommitBestMsg;
	}
	public void setUnCommitBestMsg(String unCommitBestMsg) {
		this.unCommitBestMsg = unCommitBestMsg;
	}
}
