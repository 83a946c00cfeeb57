/*
 * Gives the exercise module what it needs from the app: the user's access token on each request,
 * the app client's error handling, note and question dialogs for the exercise's train and course,
 * and storage of requests to send later when offline. Dialog calls go through a ModuleDialogHelper
 * built from the same ExerciseInfo.
 */
package com.nd.up91.industry.view.study.module;

import android.support.v4.app.FragmentManager;

import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.OfflineRequestDao;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.common.ExerciseRequire;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExerciseRequireImpl extends ExerciseRequire {
	
	private ModuleDialogHelper mDialogHelper;

	public ExerciseRequireImpl(ExerciseInfo info) {
		super(info);
		mDialogHelper = new ModuleDialogHelper(info.getTrainId(), info.getCourseId());
	}

	@Override
	public void appendParams(List<NameValuePair> args) {
		// Adds the token under accessToken to whatever parameters the module has already built.
		args.add(new BasicNameValuePair("accessToken", AuthProvider.INSTANCE
				.getUserAccessToken()));
	}

	@Override
	public boolean handleRequestError(int code, String msg) {
		// The app client's verdict is handed back to the module unchanged.
		return AppClient.INSTANCE.handleRequestError(code, msg);
	}

    @Override
    public void callAddNote(FragmentManager fm, String catalogId){
    	mDialogHelper.showNoteAddDialog(fm, getInfo().getTrainId(), getInfo().getCourseId(), catalogId);
    }

    @Override
    public void callAddDisabuse(FragmentManager fm, String catalogId){
    	mDialogHelper.showQuizAddDialog(fm, getInfo().getTrainId(), getInfo().getCourseId(), catalogId);
    }
    
	@Override
	public void offlineRequest(ReqWrapper req) {
		// Each saved request is stored with the current user id as text, so it stays tied to the
		// user who made it.
		String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
		OfflineRequestDao.insert(App.getApplication(), userId, req);
	}
}
