package com.nd.up91.module.exercise.common;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.domain.entry.ExerciseBaseInfo;
import com.nd.up91.module.exercise.domain.entry.ExerciseBestResultEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseEndEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.entry.ExerciseStatusEntry;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.UserAnswer;

/**
 * One running exercise. All network steps go through the given IRequestExecutor and report to the
 * success or fail listeners, and the base URL comes from getModuleRequire().
 */
public interface IExerciseExecutor {
    /**
     * 某项习题的依赖项
     */
    ExerciseRequire getModuleRequire();

    /**
     * get当前习题的整体提交状态
     */
    ExerciseStatus getStatusForCommit();

    /** 退出的状态 */
    ExerciseStatus getStatusForExit();

    /**
     * 获取当前的状态
     */
    ExerciseStatus getCurrentExerciseStatus(int questionIndex);

    /**
     * 取出一个question
     * 
     * @param index
     */
    Question getQuestionByIndex(int index);

    /**
     * 获取基本信息
     */
    ExerciseBaseInfo getExerciseBaseInfo();

    /**
     * 查看模式下下载习题
     * 
     * @param executor
     * @param success
     * @param fail
     */
    void downExercise(IRequestExecutor executor, SuccessListener<ExerciseStartEntry> success, FailListener fail);

    /**
     * 构建习题
     * 
     * @param executor
     * @param exerciseType
     * @param position
     * @param success
     * @param fail
     */
    void buildExercise(IRequestExecutor executor, int exerciseType, int position, SuccessListener<ExerciseStartEntry> success,
            FailListener fail);

    /**
     * 提交一道题的答案
     * 
     * @param executor
     * @param position
     * @param userAnswer
     * @param success
     * @param fail
     */
    void submitAnswer(IRequestExecutor executor, int position, UserAnswer userAnswer, SuccessListener<Boolean> success,
            FailListener fail);

    /**
     * 一次完全提交答案
     * 
     * @param executor
     * @param success
     * @param fail
     */
    void commitAllAnswer(IRequestExecutor executor, SuccessListener<Boolean> success, FailListener fail);

    /**
     * 完成了所有的练习
     * 
     * @param executor
     * @param success
     * @param fail
     */
    void commitFinishExercise(IRequestExecutor executor, SuccessListener<ExerciseEndEntry> success, FailListener fail);

    /**
     * 获取用户的状态
     * 
     * @param executor
     * @param success
     * @param fail
     */
    void getUserLastStatus(IRequestExecutor executor, SuccessListener<ExerciseStatusEntry> success, FailListener fail);

    /**
     * 获取用户的最优解
     * 
     * @param executor
     * @param success
     * @param fail
     */
    void getUserBestResult(IRequestExecutor executor, SuccessListener<ExerciseBestResultEntry> success, FailListener fail);

    /**
     * 习题获取对应题目时调用
     * 
     * @param executor
     */
    void catchQuestion(IRequestExecutor executor, int questionIndex, SuccessListener<Question> success,
            FailListener fail);

    /**
     * 外观信息. <br/>
     * 题目和选项布局,皮肤信息,对应题目的查看模式文本信息
     */
    AppearanceProfile getAppearanceProfile();

    /**
     * 添加笔记
     * 
     * @param manager
     */
    public void callAddNote(FragmentManager manager);

    /**
     * 添加答疑
     * 
     * @param manager
     */
    public void callAddDisabuse(FragmentManager manager);

    /**
     * 获取习题的结果
     * 
     * @param status
     */
    public Intent callbackResult(ExerciseStatus status);
}
