/*
 * Fetches a video's playback information, stores it locally, and, for logged-in users, also stores
 * the answer list that comes with it. execute builds a VideoUrlDao for the training, course and
 * video, pulls the remote data and writes it through the DAO. It then returns the data together
 * with the three ids.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.VideoUrlDao;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;

public class GetVideoUrlOperation extends BaseOperation
{
	static
	{
		OperationRegistry.registerOperation(REQUEST_GET_VIDEO_URL, GetVideoUrlOperation.class);
	}
	
	public static Request createRequest(String videoId, String trainId, String courseId)
	{
		Request request = new Request(OperationRegistry.getTypeByClass(GetVideoUrlOperation.class));
		request.put("videoId", videoId);
        request.put("trainId", trainId);
        request.put("courseId", courseId);
		// Memory caching is enabled, so an identical request for the same video need not trigger a
		// new fetch.
		request.setMemoryCacheEnabled(true);
		return request;
	}
	
	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException 
	{
		String videoId = request.getString("videoId");
        String trainId = request.getString("trainId");
        String courseId = request.getString("courseId");
        VideoUrlDao dao = new VideoUrlDao(trainId, courseId, videoId);
        VideoInfoWrapper videoInfoWapper = dao.remote();
        // The video info is saved locally before the answers, and both saves finish before the
        // bundle is returned.
        dao.update(context, videoInfoWapper);
        if (AuthProvider.INSTANCE.isUserLogin())  /* 只有当用户登录时， 保存答案先 */
            dao.updateAnswers(context, AuthProvider.INSTANCE.getUserId(), videoInfoWapper.getAnswerList());

        Bundle bundle = new Bundle();
		bundle.putSerializable("videoInfoWapper", videoInfoWapper);
		// The ids are echoed back so a listener can match the result to the video it asked for.
		bundle.putString("videoId", videoId);
        bundle.putString("trainId", trainId);
        bundle.putString("courseId", courseId);
		return bundle;
	}

}
