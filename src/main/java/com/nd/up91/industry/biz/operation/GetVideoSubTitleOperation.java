/*
 * Fetches subtitle data for one video within a training course and keeps it on the operation
 * instance instead of returning it. createRequest builds the request by looking up the type
 * registered for this class. execute calls the server with a command built from the app id,
 * training id and course id, plus the video id parameter. getSubTitles and getVideoSubtitle then
 * expose the stored result, so they depend on execute having run on the same instance first.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.model.VideoSubTitle;
import com.nd.up91.industry.data.connect.AppClient;

import java.util.List;

public class GetVideoSubTitleOperation extends BaseOperation
{
	static
	{
		OperationRegistry.registerOperation(REQUEST_GET_VIDEO_SUB_TITLE, GetVideoSubTitleOperation.class);
	}
	
	public static Request createRequest(String videoId, String trainId, String courseId)
	{
		// Calling this static method initializes the class, so the static block has already
		// registered the type that getTypeByClass looks up.
		Request request = new Request(OperationRegistry.getTypeByClass(GetVideoSubTitleOperation.class));
		request.put("videoId", videoId);
		request.put("trainId", trainId);
		request.put("courseId", courseId);
		// Caching is turned off for subtitle requests.
		request.setMemoryCacheEnabled(false);
		
		return request;
	}
	
	/**
	 * Set only by execute; it stays null until execute has run.
	 */
	private VideoSubTitle subTitles;
	
	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException
	{
		String videoId = request.getString("videoId");
		String trainId = request.getString("trainId");
		String courseId = request.getString("courseId");
		
		String cmd = String.format(Protocol.Commands.GET_VIDEO_SUB_TITLE, Config.APP_ID, trainId, courseId);
		
		ReqWrapper reqWrapper = new ReqWrapper().setCommand(cmd)
				.addParam("videoId", videoId);
		
		// The response is parsed straight into VideoSubTitle; because execute returns null, this
		// field is the only way to read the result.
		subTitles = AppClient.INSTANCE.doRequest(reqWrapper, VideoSubTitle.class);
		return null;
	}
	
	public List<VideoSubTitle.IndustrySubTitle> getSubTitles()
	{
		return subTitles.getSubTitles();
	}
	
	public VideoSubTitle getVideoSubtitle()
	{
		return subTitles;
	}
}
