/*
 * Describes one exercise set to open. It is built either as a regular set keyed by bank, catalog,
 * unit resource and type, or as a video exercise keyed by bank, catalog, serial id and a list of
 * question ids. Fields that a constructor skips stay null, zero or false until a setter fills
 * them; taskId and title are set only through setters.
 */
package com.nd.up91.module.exercise.domain.model;

import java.io.Serializable;
import java.util.List;

public class Serial implements Serializable{
	private String serialId;
	private int bankId;
	private String catalogId;
	private String unitResourceId;
	private String taskId;
	private String title;
	private int type;
	private boolean isVideoExercise = false;
	private boolean isCheckExercise = false;
	/**
	 * Kept as the reference passed in; only the video-exercise constructor or the setter sets it.
	 */
	private List<Integer> videoQuestionIds;
	
	/**
	 * Leaves serialId null and isVideoExercise false.
	 */
	public Serial(int bankId, String catalogId, String unitResourceId, int type) {
		this.bankId = bankId;
		this.catalogId = catalogId;
		this.unitResourceId = unitResourceId;
		this.type = type;
	}
	
	/**
	 * Sets isVideoExercise true and stores showMode as isCheckExercise; type stays 0 and
	 * unitResourceId stays null.
	 */
	public Serial(int bankId, String catalogId, String serialId, boolean showMode, List<Integer> videoQuestionIds) {
		this.isVideoExercise = true;
		this.bankId = bankId;
		this.catalogId = catalogId;
		this.serialId = serialId;
		this.isCheckExercise = showMode;
		this.videoQuestionIds = videoQuestionIds;
	}
	
	public String getSerialId() {
		return serialId;
	}
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	public int getBankId() {
		return bankId;
	}
	public void setBankId(int bankId) {
		this.bankId = bankId;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public String getUnitResourceId() {
		return unitResourceId;
	}
	public void setUnitResourceId(String unitResourceId) {
		this.unitResourceId = unitResourceId;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isVideoExercise() {
		return isVideoExercise;
	}
	public void setVideoExercise(boolean isVideoExercise) {
		this.isVideoExercise = isVideoExercise;
	}
	public boolean isCheckExercise() {
		return isCheckExercise;
	}
	public void setCheckExercise(boolean isCheckExercise) {
		this.isCheckExercise = isCheckExercise;
	}
	public List<Integer> getVideoQuestionIds() {
		return videoQuestionIds;
	}
	public void setVideoQuestionIds(List<Integer> videoQuestionIds) {
		this.videoQuestionIds = videoQuestionIds;
	}
}
