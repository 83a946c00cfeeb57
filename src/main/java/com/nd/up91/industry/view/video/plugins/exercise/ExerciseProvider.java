/*
 * Opens the exercise module's video exercise for a paper and a set of question ids. It builds an
 * ExerciseInfo from app config, the current train and the given user and course, then hands it,
 * together with a Serial for the paper, to ExerciseManager.
 */
package com.nd.up91.industry.view.video.plugins.exercise;

import android.content.Context;

import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.view.study.module.ExerciseRequireImpl;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.domain.model.Serial;

import java.util.List;

public class ExerciseProvider {

    public static void startExercise(Context context, String userId, String uniqueId,
                                     String tableName, String paperId, List<Integer> questionIds, boolean isViewMode) {
        // TrainDao.getCurrTrain() must return a train here, because its id is read directly.
        ExerciseInfo exerciseInfo = new ExerciseInfo.Builder()
                .setPid(Config.APP_ID)
                .setTrainId(TrainDao.getCurrTrain().getId())
                .setCourseId(uniqueId)
                .setBaseUrl(Config.RAW_API)
                .setPlatCode(Config.PLAT_CODE)
                .setUserId(userId).create();


        Serial serial = new Serial(0, tableName, paperId, isViewMode ,questionIds);
        ExerciseManager.from(context).startVideoExercise(new ExerciseRequireImpl(exerciseInfo), "Video", serial);
    }
}
