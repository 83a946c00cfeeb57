/*
 * Holds one question record, mapping its id, kind, body, explanation, seconds, type title, numeric
 * type and sub-question JSON to columns through @Column, with plain accessors and no validation.
 */
package com.nd.up91.module.exercise.domain.wrapper;

import com.nd.up91.component.db.annotation.Column;

public class QuestionWrapper extends DBWrapper {
	/**
	 * Field questionID is stored under column questionId; likewise questionBody maps to body and
	 * subQjson maps to subQuestion below.
	 */
	@Column(column = "questionId")
	private int questionID;
	/**
	 * Explicitly set to 0, the same value an int field would get by default.
	 */
	@Column(column = "questionKind")
	private int questionKind = 0;
	@Column(column = "body")
	private String questionBody;
	@Column(column = "explanation")
	private String explanation;
	@Column(column = "typeTitle")
	private int seconds;
	@Column(column = "typeTitle")
	private String typeTitle;
	@Column(column = "type")
	private int type;
	/**
	 * Sub-questions are kept as a raw JSON string; this class never parses it, so callers decode
	 * it themselves.
	 */
	@Column(column = "subQuestion")
	private String subQjson;
	
	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public int getQuestionKind() {
		return questionKind;
	}

	public void setQuestionKind(int questionKind) {
		this.questionKind = questionKind;
	}

	public String getQuestionBody() {
		return questionBody;
	}

	public void setQuestionBody(String questionBody) {
		this.questionBody = questionBody;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public String getTypeTitle() {
		return typeTitle;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSubQjson() {
		return subQjson;
	}

	public void setSubQjson(String subQjson) {
		this.subQjson = subQjson;
	}

	
}
