/*
 * Defines the action strings for the exercise page, each built as this interface's fully qualified
 * name plus a dot and a suffix.
 */
package com.nd.up91.module.exercise.view.listener;

public interface ReceiverAction {
    /**
     * The prefix shared by every constant below.
     */
    public static final String BASE_NAME = ReceiverAction.class.getName();

    /**
     * ExercisePage的ACTION
     */
    public static final String ACTION_EXERCISE = BASE_NAME + ".ExerciseAction";
    public static final String ACTION_START_EXERCISE =  BASE_NAME + ".StartExercise";
    public static final String ACTION_CHECK_EXERCISE =  BASE_NAME + ".CheckExercise";
    public static final String ACTION_REDOWRONG_EXERCISE =  BASE_NAME + ".RedoWrongExercise";
}
