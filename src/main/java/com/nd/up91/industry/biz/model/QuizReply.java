/*
 * Models both the reply page for a quiz ("HasReply", "Items", "TotalCount") and a single reply
 * inside it. Single replies are saved with toContentValues under a quiz id given by the caller,
 * and read back with fromCursor by column index. The replyType text tells student replies from
 * teacher replies.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.List;

public class QuizReply implements Serializable
{
	@SerializedName("HasReply")
	private boolean hasReply;

	@SerializedName("Items")
    private List<QuizReply> replyList;
    public List<QuizReply> getReplyList() {
        return replyList;
    }

    public boolean getHasReply() {
        return hasReply;
    }

    @SerializedName("TotalCount")
    private int totalCount;

    /**
     * The empty-string defaults stay in place when the JSON leaves a field out, because Gson
     * builds the object with its no-argument constructor.
     */
    @SerializedName("Content")
    private String content = "";

	@SerializedName("Id")
    private int replyId;

    @SerializedName("ReplyTime")
    private String replyTime = "";

    @SerializedName("ReplyType")
    private String replyType = "";

    @SerializedName("RealName")
    private String realName = "";

    @SerializedName("TraineeLogo")
	private String traineeLogo;

	@SerializedName("ReplyUserId")
    private String replyUserId;

	/**
	 * Not read from the server; it is set by fromCursor or setQuizId.
	 */
	private int quizId;

	/**
	 * The quizId argument, not the field, becomes the QUIZ_ID column, linking the reply row to its
	 * quiz. hasReply, totalCount and replyList are not stored.
	 */
	public ContentValues toContentValues(int quizId) {
		ContentValues cv = new ContentValues();
        cv.put(IndustryEduContent.DBQuizReply.Columns.QUIZ_ID.getName(), quizId);
		cv.put(IndustryEduContent.DBQuizReply.Columns.CONTENT.getName(), content);
		cv.put(IndustryEduContent.DBQuizReply.Columns.REPLY_ID.getName(), replyId);
        cv.put(IndustryEduContent.DBQuizReply.Columns.REPLY_TIME.getName(), replyTime);
        cv.put(IndustryEduContent.DBQuizReply.Columns.REPLY_TYPE.getName(), replyType);
        cv.put(IndustryEduContent.DBQuizReply.Columns.REAL_NAME.getName(), realName);
		cv.put(IndustryEduContent.DBQuizReply.Columns.TRAINEE_LOGO.getName(), traineeLogo);
        cv.put(IndustryEduContent.DBQuizReply.Columns.REPLY_USER_ID.getName(), replyUserId);
        return cv;
    }

    /**
     * Reads by fixed indexes, so the cursor must use the DBQuizReply.Columns order.
     */
    public static QuizReply fromCursor(Cursor c) {
        QuizReply info = new QuizReply();
        info.replyId = c.getInt(IndustryEduContent.DBQuizReply.Columns.REPLY_ID.getIndex());
        info.quizId = c.getInt(IndustryEduContent.DBQuizReply.Columns.QUIZ_ID.getIndex());
        info.content = c.getString(IndustryEduContent.DBQuizReply.Columns.CONTENT.getIndex());
        info.replyType = c.getString(IndustryEduContent.DBQuizReply.Columns.REPLY_TYPE.getIndex());
        info.replyTime = c.getString(IndustryEduContent.DBQuizReply.Columns.REPLY_TIME.getIndex());
        info.realName = c.getString(IndustryEduContent.DBQuizReply.Columns.REAL_NAME.getIndex());
        info.traineeLogo = c.getString(IndustryEduContent.DBQuizReply.Columns.TRAINEE_LOGO.getIndex());
        info.replyUserId = c.getString(IndustryEduContent.DBQuizReply.Columns.REPLY_USER_ID.getIndex());
        return info;
    }

    public String getRealName() {
    	return realName;
    }

    public String getTraineeLogoUrl() {
		return traineeLogo;
	}

    public static final int USER_STUDENT = 1;
    public static final int USER_TEACHER = 2;

    public void setReplyType(String type) {
        this.replyType = type;
    }
    /**
     * replyType must hold a decimal number such as "1"; otherwise, including the "" default,
     * parseInt throws NumberFormatException.
     */
    public boolean isStudent() {
        return Integer.parseInt(replyType) == USER_STUDENT;
    }
    public boolean isTeacher() {
        return Integer.parseInt(replyType) == USER_TEACHER;
    }

    public int getReplyId() {
    	return replyId;
    }
    public String getReplyType() {
    	return replyType;
    }

    public void setReplyTime(String replyTime) {
    	this.replyTime = replyTime;
    }
    public String getReplyTime() {
    	return replyTime;
    }

    public void setRealName(String realName) {
    	this.realName = realName;
    }

    public String getContent()
    {
    	return content;
    }
    public void setContent(String content)
    {
    	this.content = content;
    }

    public int getQuizId() {
		return quizId;
	}
	public void setQuizId(int quizId) {
		this.quizId = quizId;
	}

	public String getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
}
