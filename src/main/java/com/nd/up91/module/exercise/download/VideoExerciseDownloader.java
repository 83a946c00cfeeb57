/*
 * Starts a download of the given question ids for one ExerciseRequire by passing a new executor
 * and a fixed Serial to ExerciseManager.downExerciseQuestion.
 */
package com.nd.up91.module.exercise.download;

import android.content.Context;

import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Serial;

import java.util.List;

public class VideoExerciseDownloader {
	private ExerciseRequire mExerciseRequire;
	private ExerciseDownloadExecutor mTaskExecutor;

	public VideoExerciseDownloader(ExerciseRequire require) {
		mExerciseRequire = require;
	}
	
	public boolean execute(Context context, List<Integer> qIds) {
		// A null or empty id list sends nothing, yet true is still returned; each non-empty call
		// replaces the stored executor.
		if(qIds != null && !qIds.isEmpty()) {
			mTaskExecutor = new ExerciseDownloadExecutor(context);
			Serial serial = new Serial(0, "", "", 4);
			
			ExerciseManager.from(context).downExerciseQuestion(mExerciseRequire, mTaskExecutor, serial, qIds);
		}
		return true;
	}
}
