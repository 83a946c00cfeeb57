/*
 * One queued offline request row, converted to ContentValues for writing and rebuilt from a Cursor
 * for reading. The request is stored as JSON text. Answer wrappers get a prefix tag so reading can
 * pick the right ReqWrapper subclass, since Gson only builds the class it is told.
 */
package com.nd.up91.industry.data.offline;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.module.exercise.request.base.ConvertJsonWrapper;
import com.nd.up91.module.exercise.request.industry.AnswerJsonReqWrapper;
import com.nd.up91.module.exercise.request.serial.ConvertAnswerReqWrapper;

import java.util.Date;

import static com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest.Columns.CREATE_TIME;
import static com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest.Columns.ID;
import static com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest.Columns.REQUEST;
import static com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest.Columns.SEND_TIME;
import static com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest.Columns.USER_ID;

/**
 * 离线请求对象
 *
 */
public class OfflineRequestEntry {
	/**
	 * Prefixes written before the JSON of specific wrapper subclasses; readReqWrapper strips them
	 * to choose the class to deserialize into.
	 */
	private static final String TAG_REQ_ANSWER = "#NorAnswer";
	private static final String TAG_REQ_ANSWER_V3 = "#V3_NorAnswer";
    private  static final String TAG_REQ_ANSWER_VIDEO = "#VidAnswer";

    /** ID */
	private int id;
	/** 发送次数 */
	private int sendTime;
	/** 创建时间 */
	private Date createTime;
	/** 请求参数，当处理请求时由此参数重建请求。 */
	private ReqWrapper reqWrapper;
	/** 用户ID */
	private String userId;


	/**
	 * Instances come only from fromCursor; new rows are written through convertRequestToValues
	 * instead.
	 */
	private OfflineRequestEntry(){}

	/* ************************************************************************/
	/* 属性
	/* ************************************************************************/

	public int getId() {
		return id;
	}

	public int getSendTime() {
		return sendTime;
	}

	/**
	 * Changes only the in-memory count; toUpdateContentValues carries it to the database.
	 */
	public void addSendTime(){
		sendTime++;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public ReqWrapper getReqWrapper() {
		return reqWrapper;
	}

	/**
	 * 移除请求参数。
	 */
	public OfflineRequestEntry removeParams(String... key){
		Params params = reqWrapper.getParams();

		if(params != null){
			// Keys are processed last to first; for each, one entry found by indexOfByKey from
			// position 0 is removed, and an absent key is skipped.
			for(int i = key.length; --i >= 0;){
				int idx = params.indexOfByKey(0, key[i]);
				if(idx >= 0) params.remove(idx);
			}
		}

		// Returns this so removal can be chained before toUpdateContentValues.
		return this;
	}

	/* 构造对象 */

	/**
	 * 从请求创建ContentValues对象。
	 */
	public static ContentValues convertRequestToValues(String userId , ReqWrapper req){
		ContentValues values = new ContentValues();
		// Stored as milliseconds since the epoch; a new row starts with a send count of 0, and no
		// ID is written here.
		long creatTime =  new Date().getTime();

		values.put(USER_ID.getName(), userId) ;
		values.put(CREATE_TIME.getName(), creatTime);
		values.put(SEND_TIME.getName(), 0);
        writeReqWrapper(values, req);

		return values;
	}

	/**
	 * 获取更新数据对象。
	 *
	 * @param updateTime 是否需要更新时间。
     */
	public ContentValues toUpdateContentValues(boolean updateTime) {
		ContentValues values = new ContentValues();
		// Uses the current time when asked to refresh or when no creation time was read.
		Date date = (updateTime || createTime == null) ? new Date() : createTime;

		values.put(ID.getName(), id);
		values.put(USER_ID.getName(), userId);
		values.put(CREATE_TIME.getName(), date.getTime());
		values.put(SEND_TIME.getName(), sendTime);
        writeReqWrapper(values, reqWrapper);

		return values;
	}

    /*
     * 从数据库获取对象
     */
	public static OfflineRequestEntry fromCursor(Cursor cursor){
		OfflineRequestEntry entity = new OfflineRequestEntry();

		entity.id = cursor.getInt(ID.getIndex());
		entity.sendTime = cursor.getInt(SEND_TIME.getIndex());
		entity.userId = cursor.getString(USER_ID.getIndex());

		long time = cursor.getLong(CREATE_TIME.getIndex());
		// A stored time of 0 is read as the current time rather than the epoch.
		entity.createTime = time == 0 ? new Date() : new Date(time);

        String reqText = cursor.getString(REQUEST.getIndex());
        entity.readReqWrapper(reqText);

		return entity;
	}

    private void readReqWrapper(String reqText){
        // The three tags share no common prefix, so at most one branch matches; untagged text is
        // parsed as a plain ReqWrapper.
        if( reqText.startsWith(TAG_REQ_ANSWER)) { // 答案
            int length = TAG_REQ_ANSWER.length();
            String jsonCont = reqText.substring(length);
            reqWrapper =new Gson().fromJson(jsonCont,ConvertAnswerReqWrapper.class);
        } else if(reqText.startsWith(TAG_REQ_ANSWER_V3)) { // V3 答案
            int length = TAG_REQ_ANSWER_V3.length();
            String jsonCont = reqText.substring(length);
            reqWrapper =new Gson().fromJson(jsonCont,AnswerJsonReqWrapper.class);
        } else if(reqText.startsWith(TAG_REQ_ANSWER_VIDEO)) { // 视频答案
            int length = TAG_REQ_ANSWER_VIDEO.length();
            String jsonCont = reqText.substring(length);
            reqWrapper =new Gson().fromJson(jsonCont,ConvertJsonWrapper.class);
        } else {
            reqWrapper = new Gson().fromJson(reqText, ReqWrapper.class);
        }
    }

    private static void writeReqWrapper(ContentValues values, ReqWrapper reqWrapper){
        StringBuilder builder = new StringBuilder();
        // The instanceof checks run in this order, so a wrapper matching several gets the first
        // tag; each tag must agree with the class readReqWrapper builds from it.
        if(reqWrapper instanceof AnswerJsonReqWrapper){
            builder.append(TAG_REQ_ANSWER_V3);
        } else if(reqWrapper instanceof ConvertAnswerReqWrapper){
            builder.append(TAG_REQ_ANSWER);
        } else if(reqWrapper instanceof ConvertJsonWrapper){
            builder.append(TAG_REQ_ANSWER_VIDEO);
        }

        // Gson serializes the wrapper's runtime class, so subclass fields are kept in the JSON
        // after the tag.
        builder.append(new Gson().toJson(reqWrapper));

        values.put(REQUEST.getName(), builder.toString());
    }
}
