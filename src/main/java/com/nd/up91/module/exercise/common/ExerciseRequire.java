/*
 * Abstract dependency set for one exercise. It carries an ExerciseInfo and leaves offline request
 * setup, extra GET parameters and the note and disabuse entry points to subclasses.
 */
package com.nd.up91.module.exercise.common;

import android.support.v4.app.FragmentManager;

import com.nd.up91.core.datadroid.request.ReqWrapper;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @Description: 习题的依赖项,可序列化
 */

public abstract class ExerciseRequire implements Serializable {

    private final ExerciseInfo info;

    public ExerciseRequire(ExerciseInfo info) {
        this.info = info;
    }

    public ExerciseInfo getInfo() {
        return info;
    }

    /**
     * 离线请求设置
     * 
     * @param request
     */
    public abstract void offlineRequest(ReqWrapper request);

    /**
     * 附加GetRequest的参数
     * 
     * @param params
     */
    public abstract void appendParams(List<NameValuePair> params);

    /**
     * 调用添加笔记
     */
    public abstract void callAddNote(FragmentManager fragManager, String token);

    /**
     * 调用添加答疑
     */
    public abstract void callAddDisabuse(FragmentManager fragManager, String token);

    /**
     * 请求错误处理
     * 
     * @param errorCode
     * @param errorMsg
     * @return boolean 是否已处理该错误
     */
    public boolean handleRequestError(int errorCode, String errorMsg) {
        // The switch has only a default branch, so this version reports every error code as
        // unhandled; an override can return true for codes it handles.
        switch (errorCode) {
        default:
            return false;
        }
    }
}
