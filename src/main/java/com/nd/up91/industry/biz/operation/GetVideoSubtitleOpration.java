/*
 * Fetches a video's subtitle info and returns it in a bundle under "videoInfoSubtitle". The
 * command comes from the GET_VIDEO_SUBTITLE template filled with the training id only, and the
 * video id goes as a parameter. Unlike GetVideoSubTitleOperation, it uses neither the app id nor
 * the course id, and it does not keep the result on the instance.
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
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.model.VideoSubTitle;
import com.nd.up91.industry.data.connect.AppClient;

public class GetVideoSubtitleOpration extends BaseOperation 
{
    static 
    {
        OperationRegistry.registerOperation(REQUEST_GET_VIDEO_SUBTITLE, GetVideoSubtitleOpration.class);	
    }

    public static Request createRequest(String trainId, String videoId)
    {
        // The static block runs at class initialization, before this method body, so the type is
        // already registered when it is looked up here.
        final Request request = new Request(OperationRegistry.getTypeByClass(GetVideoSubtitleOpration.class));
        request.put("trainId", trainId);
        request.put("videoId", videoId);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        String trainId = request.getString("trainId");
        String videoId = request.getString("videoId");

        // The template receives a single argument; a template with more placeholders would make
        // String.format throw MissingFormatArgumentException.
        String command = String.format(
                Protocol.Commands.GET_VIDEO_SUBTITLE,
                trainId);

        ReqWrapper reqWrapper = new ReqWrapper().setCommand(command)
                .addParam("videoId", videoId);

        // The response is parsed directly into VideoSubTitle and passed through; a null result is
        // stored as null.
        VideoSubTitle vs = AppClient.INSTANCE.doRequest(reqWrapper, VideoSubTitle.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfoSubtitle", vs);
        return bundle;
    }
}
