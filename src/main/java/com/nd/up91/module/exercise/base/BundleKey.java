/*
 * Gathers the string keys for bundles and extras in the exercise module so that writers and
 * readers share one name. ExerciseManager.start writes EXERCISE, STATE and START_FROM.
 */
package com.nd.up91.module.exercise.base;

/**
 * Function: 所有bundle的key定义，这里将练习模块中所有bundle的key定义收集起来，防止重复定义
 *
 */
public class BundleKey {
  // 针对作业
  public static final String EXERCISE               = "exercise";               // 作业的对象
  public static final String IS_RECORD              = "isRecord";
  /**
   * This value and START_FROM's "from" are also read as literals by ExerciseManager's receiver, so
   * changing either breaks broadcasts that start exercises.
   */
  public static final String STATE                  = "state";                  // 进入是的状态
  public static final String START_FROM             = "from";                   // 进入作业的模块入口
  public static final String EXERCISE_START         = "exerciseStart";          // 开始作业标志
  public static final String COMMIT_STATUS          = "commitStatus";           // 提交作业成功与否
  public static final String REAL_DISPLAY_HEIGHT    = "realDisplayHeight";
  public static final String STATISTICS             = "statistics";
  public static final String POSITION               = "position";
  public static final String COUNT                  = "count";
  public static final String IS_FINISH              = "isCloseActivity";
  public static final String FAVOR_RESULT           = "favorResult";
  public static final String TITLE                  = "title";
  public static final String PAPER                  = "paper";
  public static final String INDEX                  = "index";
  public static final String PREV_INDEX             = "prevIndex";
  public static final String TIME_HANDLER           = "timeHandler";
  public final static String CHECK_STATE            = "chekcState";
  public final static String QUESTION_ID            = "questionId";
  public final static String ACTION_NAME            = "actionName";
  public static final String EXERCISE_STATUS        = "exerciseStatus";
  public static final String QUIZ_HAS_DONE          = "quizHasDone";
  public static final String USER_ANSWERS           = "userAnswers";

  // 针对模块入口
  public static final String MODULE_REQUIRE         = "moduleRequire";          // 模块依赖对象
  public static final String PAPER_ID               = "paperId";                // 作业ID
  
}
