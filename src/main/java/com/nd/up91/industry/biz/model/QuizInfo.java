/*
 * Models both a page of quizzes and a single quiz, since Gson fills "Items" with more QuizInfo
 * objects. Each item goes into the quiz list table through toContentValues. It comes back through
 * fromCursor, which reads the columns by their index in DBQuizList.Columns. The reply count is
 * shared mutable state: its getter, setter and increment are synchronized so that count updates
 * from several threads are not lost. toContentValuesWithReplyCount writes only that count, for a
 * partial update of an existing row.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.List;

public class QuizInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Filled only on the page object; in single items it stays null, and neither fromCursor nor
	 * obtain sets it.
	 */
	@SerializedName("Items")
	private List<QuizInfo> quizInfos;
	public List<QuizInfo> getQuizList()
	{
		return quizInfos;
	}

	@SerializedName("TotalCount")
	private int totalCount;
	public int getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@SerializedName("ReplyCount")
	private int replyCount;
	/**
	 * The synchronized accessors and cumulativeReplyCount share this object's lock, so one
	 * thread's increment is never half-seen by another.
	 */
	public synchronized void setReplyCount(int count) {
        this.replyCount = count;
    }
	public synchronized int getReplyCount() {
		return replyCount;
	}
	private String trainId;

	@SerializedName("RealName")
	private String realName;
	public String getRealName() {
		return realName;
	}

	@SerializedName("TraineeLogo")
	private String traineeLogo;
	public String getTraineeLogoUrl() {
		return traineeLogo;
	}

	/**
	 * Not read from the server under a mapped name; toContentValues stores its type argument
	 * instead of this field.
	 */
	private int quizType;

	/**
	 * trainId and type come from the caller and override the item's own trainId and quizType, so
	 * the caller can file the row under the list it was fetched for. replyCount is read here
	 * without the lock.
	 */
	public ContentValues toContentValues(String trainId, int type) {
		ContentValues cv = new ContentValues();
    	cv.put(IndustryEduContent.DBQuizList.Columns.QUIZ_ID.getName(), this.quizId);
        cv.put(IndustryEduContent.DBQuizList.Columns.CONTENT.getName(), this.content);
        cv.put(IndustryEduContent.DBQuizList.Columns.REPLY_STATUS.getName(), this.replyStatus);
        cv.put(IndustryEduContent.DBQuizList.Columns.CREATE_TIME.getName(), this.createTime);
        cv.put(IndustryEduContent.DBQuizList.Columns.CATALOG_ID.getName(), this.catalogId);
        cv.put(IndustryEduContent.DBQuizList.Columns.CATALOG_TITLE.getName(), this.catalogTitle);
        cv.put(IndustryEduContent.DBQuizList.Columns.REAL_NAME.getName(), realName);
        cv.put(IndustryEduContent.DBQuizList.Columns.TRAINEE_LOGO.getName(), traineeLogo);
        cv.put(IndustryEduContent.DBQuizList.Columns.REPLY_COUNT.getName(), replyCount);
        cv.put(IndustryEduContent.DBQuizList.Columns.COURSE_ID.getName(), courseId);
        cv.put(IndustryEduContent.DBQuizList.Columns.QUIZ_TYPE.getName(), type);
        cv.put(IndustryEduContent.DBQuizList.Columns.TRAIN_ID.getName(), trainId);
        cv.put(IndustryEduContent.DBQuizList.Columns.USER_ID.getName(), userId);
        cv.put(IndustryEduContent.DBQuizList.Columns.CREATE_TIME_FOR_NATIVE.getName(), createTimeForNative);
        return cv;
    }

    @SerializedName("Id")
    private int quizId;
    public int getQuizId()
    {
    	return quizId;
    }
    public void setQuizId(int quizId)
    {
    	this.quizId = quizId;
    }
    
    @SerializedName("UserId")
    private String userId;

    @SerializedName("CreateTime")
    private String createTime;
    public String getCreateTime()
    {
    	return createTime;
    }
    public void setCreateTime(String createTime)
    {
    	this.createTime = createTime;
    }
    
    @SerializedName("CourseId")
    private String courseId;

    @SerializedName("CatalogId")
    private int catalogId;

    @SerializedName("CatalogTitle")
    private String catalogTitle;
    public void setCatalogTitle(String title) {
    	catalogTitle = title;
    }
    public String getCatalogTitle() {
    	return catalogTitle;
    }
    
    @SerializedName("ReplyStatus")
    private int replyStatus;

    @SerializedName("Content")
    private String content;
    public String getContent()
    {
    	return content;
    }
    public void setContent(String content)
    {
    	this.content = content;
    }

    /**
     * Raises the in-memory count by one; the row only changes once toContentValuesWithReplyCount
     * is written back.
     */
    public synchronized void cumulativeReplyCount() {
    	++replyCount;
    }

    /**
     * Holds just REPLY_COUNT, so an update made with it leaves every other column of the row
     * unchanged.
     */
    public ContentValues toContentValuesWithReplyCount() {
        ContentValues cv = new ContentValues();
        cv.put(IndustryEduContent.DBQuizList.Columns.REPLY_COUNT.getName(), replyCount);
        return cv;
    }

    public String getTrainId() {
		return trainId;
	}
	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}
	public int getQuizType() {
		return quizType;
	}
	public void setQuizType(int quizType) {
		this.quizType = quizType;
	}
	public String getCreateTimeForNative() {
		return createTimeForNative;
	}
	public void setCreateTimeForNative(String createTimeForNative) {
		this.createTimeForNative = createTimeForNative;
	}
	/**
	 * Kept apart from createTime and stored in its own column, CREATE_TIME_FOR_NATIVE.
	 */
	@SerializedName("CreateTimeForNative")
	private String createTimeForNative;

    /**
     * Restores every column that toContentValues writes, plus TRAIN_ID into trainId. The indexes
     * assume a projection in DBQuizList.Columns order. totalCount and quizInfos stay at their
     * defaults.
     */
    public static QuizInfo fromCursor(Cursor c) {
        QuizInfo info = new QuizInfo();
        info.quizId = c.getInt(IndustryEduContent.DBQuizList.Columns.QUIZ_ID.getIndex());
        info.content = c.getString(IndustryEduContent.DBQuizList.Columns.CONTENT.getIndex());
        info.replyStatus = c.getInt(IndustryEduContent.DBQuizList.Columns.REPLY_STATUS.getIndex());
        info.createTime = c.getString(IndustryEduContent.DBQuizList.Columns.CREATE_TIME.getIndex());
        info.trainId = c.getString(IndustryEduContent.DBQuizList.Columns.TRAIN_ID.getIndex());
        info.courseId = c.getString(IndustryEduContent.DBQuizList.Columns.COURSE_ID.getIndex());
        info.catalogId = c.getInt(IndustryEduContent.DBQuizList.Columns.CATALOG_ID.getIndex());
        info.catalogTitle = c.getString(IndustryEduContent.DBQuizList.Columns.CATALOG_TITLE.getIndex());
        info.realName = c.getString(IndustryEduContent.DBQuizList.Columns.REAL_NAME.getIndex());
        info.replyCount = c.getInt(IndustryEduContent.DBQuizList.Columns.REPLY_COUNT.getIndex());
        info.traineeLogo = c.getString(IndustryEduContent.DBQuizList.Columns.TRAINEE_LOGO.getIndex());
        info.quizType = c.getInt(IndustryEduContent.DBQuizList.Columns.QUIZ_TYPE.getIndex());
        info.userId = c.getString(IndustryEduContent.DBQuizList.Columns.USER_ID.getIndex());
        info.createTimeForNative = c.getString(IndustryEduContent.DBQuizList.Columns.CREATE_TIME_FOR_NATIVE.getIndex());
        return info;
    }
    public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public int getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}
	public int getReplyStatus() {
		return replyStatus;
	}
	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}
	
	/**
	 * Copies all per-quiz fields into a new object; totalCount and the quizInfos list are not
	 * copied. The String fields share the same immutable instances.
	 */
	public QuizInfo obtain(){
        QuizInfo info = new QuizInfo();
        info.quizId = this.quizId;
        info.content = this.content;
        info.replyStatus = this.replyStatus;
        info.createTime = this.createTime;
        info.trainId = this.trainId;
        info.courseId = this.courseId;
        info.catalogId = this.catalogId;
        info.catalogTitle =this.catalogTitle;
        info.realName = this.realName;
        info.replyCount = this.replyCount;
        info.traineeLogo = this.traineeLogo;
        info.quizType = this.quizType;
        info.userId =this.userId;
        info.createTimeForNative = this.createTimeForNative;
        return info;
	}
}
