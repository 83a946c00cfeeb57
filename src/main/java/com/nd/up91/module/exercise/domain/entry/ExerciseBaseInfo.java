/*
 * Holds an ExerciseInfo together with a Serial in one object through plain getters and setters;
 * both start null and nothing here checks or links them.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.domain.model.Serial;

public class ExerciseBaseInfo {
    private ExerciseInfo exerciseInfo;
    private Serial serial;

    public ExerciseInfo getExerciseInfo() {
        return exerciseInfo;
    }

    public void setExerciseInfo(ExerciseInfo exerciseInfo) {
        this.exerciseInfo = exerciseInfo;
    }

    public Serial getSerial() {
        return serial;
    }

    public void setSerial(Serial serial) {
        this.serial = serial;
    }
}
