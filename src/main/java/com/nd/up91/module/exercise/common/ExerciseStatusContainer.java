/*
 * Static holder for the exercise currently running and for cached device details, used to build
 * request URLs and headers. setCurrentExercise must run before genBaseUrl, and before genUrl with
 * a null require, because both read the stored executor without a null check. Headers combine
 * ExerciseInfo ids with device fields gathered on first use.
 */
package com.nd.up91.module.exercise.common;

import android.content.Context;
import android.os.Build;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.device.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 上下文的容器
 */

public class ExerciseStatusContainer {

    /**
     * Private: all members are static.
     */
    private ExerciseStatusContainer() {
    }

    private static IExerciseExecutor mCurrentExercise;

    private static DeviceInfo gDeviceInfo;

    private static DeviceInfo getDeviceInfo() {
        if (gDeviceInfo == null) {
            gDeviceInfo = new DeviceInfo();
        }
        return gDeviceInfo;
    }

    public static void setCurrentExercise(IExerciseExecutor exercise) {
        mCurrentExercise = exercise;
    }

    public static IExerciseExecutor getCurrentExercise() {
        return mCurrentExercise;
    }

    /**
     * A null require falls back to the current exercise's require.
     */
    public static String genUrl(ExerciseRequire require, String cmd) {
        if (require == null) {
            require = mCurrentExercise.getModuleRequire();
        }
        ExerciseInfo info = require.getInfo();
        return info.getBaseUrl() + genCommand(info, cmd);
    }

    /**
     * cmd is a format string whose placeholders receive pid, trainId and courseId in that order.
     * For example, "/p/%s/t/%s/c/%s" with "a", "b", "c" gives "/p/a/t/b/c/c".
     */
    public static String genCommand(ExerciseInfo info, String cmd) {
        return String.format(cmd, info.getPid(), info.getTrainId(), info.getCourseId());
    }

    public static Map<String, String> genBaseHeaders(ExerciseRequire require) {
        Map<String, String> headers = new HashMap<String, String>();
        // A missing require or info yields an empty map instead of throwing.
        if (require == null || require.getInfo() == null) {
            return headers;
        }
        ExerciseInfo info = require.getInfo();
        headers.put("Platcode", info.getPlatCode());
        headers.put("AppId", info.getAppId());
        headers.put("CourseId", String.valueOf(info.getCourseId()));
        getDeviceInfo().putInfo(headers);
        return headers;
    }

    /**
     * 产生基础的url不进行拼装<br/>
     * ex: ${baseurl}/path
     * 
     * @param path
     */
    public static String genBaseUrl(String path) {
        return mCurrentExercise.getModuleRequire().getInfo().getBaseUrl() + path;
    }

    /**
     * Created lazily by getDeviceInfo and then reused, so the device id and version code are read
     * only once.
     */
    private static class DeviceInfo {
        private final String osVesion;
        private final String imei;
        private final String versionCode;
        private String channel;

        public DeviceInfo() {
            Context cxt = App.getApplication();
            // Build.VERSION.SDK is the API level as a string.
            this.osVesion = Build.VERSION.SDK;
            this.imei = AndroidUtil.getDeviceId(cxt);
            this.versionCode = String.valueOf(AndroidUtil.getVerCode(cxt));
        }

        public void putInfo(Map<String, String> headers) {
            headers.put("OsVersion", osVesion);
            headers.put("Imei", imei);
            // The Channel header is added only when a channel value is present.
            if (channel != null) {
                headers.put("Channel", channel);
            }
            headers.put("VersionCode", versionCode);
        }
    }
}
