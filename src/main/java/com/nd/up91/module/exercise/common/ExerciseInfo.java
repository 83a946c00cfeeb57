/*
 * Immutable bundle of ids, titles and the endpoint base for one exercise, built through the nested
 * Builder. Each Builder setter returns the builder so calls chain, and create passes the builder's
 * current values to the private constructor, whose fields are all final. ExerciseStatusContainer
 * reads pid, trainId and courseId to fill URL commands, and platCode, pid and courseId for request
 * headers.
 */
package com.nd.up91.module.exercise.common;

import java.io.Serializable;

/**
 * @Description: 习题所必须的信息
 */

public class ExerciseInfo implements Serializable {
    
    /**
     * pid is also returned by getAppId, so the app id and pid are always the same value.
     */
    private final String pid;
    private final String trainId;
    private final String courseId;
    /** url没有cmd */
    private final String baseUrl;
    /** 平台号 */
    private final String platCode;
    /** 用户Id */
    private final String userId;
    /** 页面Id */
    private final String resourceId;
    /** 课程标题 */
    private final String courseTitle;
    /** 大类标题(习题进行过程的标题,比如练习,章节,考试) */
    private final String parentTitle;
    /** 分类的题目总数(显示头部) */
    private final String totalCount;
    /** 习题的类型 */
    private final int type;

    /**
     * Private, so instances come only from Builder.create. The parameter order differs from the
     * field order: courseTitle, parentTitle and totalCount come before baseUrl, so positional
     * arguments must follow this order.
     */
    private ExerciseInfo(String pid, String trainId, String courseId, String courseTitle, String parentTitle,
            String totalCount, String baseUrl, String platCode, String userId, String resourceId, int type) {
        super();
        this.pid = pid;
        this.trainId = trainId;
        this.courseId = courseId;
        this.baseUrl = baseUrl;
        this.platCode = platCode;
        this.userId = userId;
        this.resourceId = resourceId;
        this.courseTitle = courseTitle;
        this.parentTitle = parentTitle;
        this.totalCount = totalCount;
        this.type = type;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getPid() {
        return pid;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPlatCode() {
        return platCode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * No separate app id field exists; this returns pid.
     */
    public String getAppId() {
        return pid;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getType() {
        return type;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    /**
     * Kept as a String exactly as given to the builder, not parsed as a number.
     */
    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Fields that are never set stay null and type stays 0. create does no validation, so those
     * defaults pass straight into the ExerciseInfo.
     */
    public static class Builder {
        private String pid;
        private String trainId;
        private String courseId;
        private String baseUrl;
        private String platCode;
        private String userId;
        private String resourceId;
        private String courseTitle;
        private String parentTitle;
        private String totalCount;
        private int type;

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setTrainId(String trainId) {
            this.trainId = trainId;
            return this;
        }

        public Builder setCourseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setPlatCode(String platCode) {
            this.platCode = platCode;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setResourceId(String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
            return this;
        }

        public Builder setParentTitle(String parentTitle) {
            this.parentTitle = parentTitle;
            return this;
        }

        public Builder setTotalCount(String totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        /**
         * Can be called repeatedly. Each call yields a new instance from the builder's current
         * values, so more setter calls between creates produce variants.
         */
        public ExerciseInfo create() {
            return new ExerciseInfo(pid, trainId, courseId, courseTitle, parentTitle, totalCount, baseUrl, platCode,
                    userId, resourceId, type);
        }
    }
}
