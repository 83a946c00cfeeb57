/*
 * Fetches the course-hour settings for one course in a training and stores them. The train id goes
 * into the GET_COURSE_HOUR_SETTING_MESSAGE command template, and the course id is sent as a
 * request parameter. Gson parses the reply into CourseHourSetting, which is passed to
 * CourseHourSettingDao together with the train id.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.datadroid.base.Method;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.CourseHourSettingDao;
import com.nd.up91.industry.biz.model.CourseHourSetting;
import com.nd.up91.industry.data.connect.AppClient;

public class GetCourseHourSettingInfoOperation extends BaseOperation {

	static {
		OperationRegistry.registerOperation(GET_COURSE_HOUR_SETTING_MESSAGE,
				GetCourseHourSettingInfoOperation.class);
	}

	/**
	 * Tells AppClient which type to parse the reply into; the cast in execute depends on it.
	 */
	private final TypeToken typeToken = new TypeToken<CourseHourSetting>() {
	};

	public static Request createRequest(String trainId, String courseId) {
		final Request request = new Request(GET_COURSE_HOUR_SETTING_MESSAGE);
		request.put("courseId", courseId);
		request.put("trainId", trainId);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		String trainId = request.getString("trainId");
		String courseId = request.getString("courseId");

		String commands = String.format(Protocol.Commands.GET_COURSE_HOUR_SETTING_MESSAGE, trainId);

		final ReqWrapper req = new ReqWrapper().setCommand(commands);
		req.setMethod(Method.GET);

		Params params = new Params();
		params.put("courseId", courseId);

		req.setParams(params);
		CourseHourSetting courseHourSetting = (CourseHourSetting) AppClient.INSTANCE
				.doRequest(req, typeToken);
		// The returned Bundle is empty, so callers read the settings back through
		// CourseHourSettingDao.
		CourseHourSettingDao.INSTANCE.update(context,trainId, courseHourSetting);
		return new Bundle();
	}
}
