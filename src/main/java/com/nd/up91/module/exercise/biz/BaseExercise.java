/*
 * Abstract base for exercise objects, holding the module dependency object and the display
 * profile. It is Serializable because ExerciseManager puts exercises into intent bundles.
 */
package com.nd.up91.module.exercise.biz;

import com.nd.up91.module.exercise.common.AppearanceProfile;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IExerciseExecutor;

import java.io.Serializable;

/**
 * Function: 练习抽象基类对象
 *
 */
public abstract class BaseExercise implements Serializable,IExerciseExecutor{

    /** 模块依赖对象 */
    private ExerciseRequire moduleRequire;
    /** 页面的展示配置信息 */
    private AppearanceProfile appearanceProfile = new AppearanceProfile();

    /** 获取模块依赖对象 */
    public ExerciseRequire getModuleRequire(){
        return moduleRequire;
    }
    /** 设置模块依赖对象 */
    public void setModuleRequire(ExerciseRequire moduleRequire){
        this.moduleRequire = moduleRequire;
    }
    /** 获取模块配置信息对象 */
    public AppearanceProfile getAppearanceProfile(){
        // Returns the profile created with the object unless setAppearanceProfile replaced it.
        return appearanceProfile;
    }
    /** 设置模块配置信息对象 */
    public void setAppearanceProfile(AppearanceProfile ap){
        this.appearanceProfile = ap;
    }
}
