/*
 * Serial exercise that adds nothing beyond being built from a Serial.
 */
package com.nd.up91.module.exercise.biz;

import com.nd.up91.module.exercise.domain.model.Serial;

/**
 * Function: 行业练习
 * 
 */
public class IndustryExercise extends SerialExercise {
    public IndustryExercise(Serial serial) {
        super(serial);
    }
}
