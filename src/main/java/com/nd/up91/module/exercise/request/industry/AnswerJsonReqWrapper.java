/*
 * Wraps a JSON request together with the train, course and resource ids and the type, all copied
 * from an ExerciseInfo when the wrapper is built; genCacheKey joins those four values into one
 * string.
 */
package com.nd.up91.module.exercise.request.industry;

import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.request.base.ConvertJsonWrapper;
import com.nd.up91.module.exercise.request.base.EntityJsonRequest;

/**
 * 答案批量保存(savebatch)的离线封装: 在 JSON 请求之外记下习题所属的培训、课程、资源与类型,
 * 重发前由 ConvertAnswerReqHandler 据此申请新的 serialId。
 * 以 Gson 存入离线表, 字段需保持可序列化。
 */
public class AnswerJsonReqWrapper extends ConvertJsonWrapper {

    private String trainId;
    private String courseId;
    private String resourceId;
    private int type;

    public AnswerJsonReqWrapper(EntityJsonRequest request, ExerciseInfo info) {
        super(request);
        this.trainId = info.getTrainId();
        this.courseId = info.getCourseId();
        this.resourceId = info.getResourceId();
        this.type = info.getType();
    }

    /**
     * 缓存的key，格式为："trainId_courseId_resourceId_type"
     */
    public String genCacheKey() {
        // Example: trainId "t1", courseId "c2", resourceId "r3" and type 4 give "t1_c2_r3_4". A
        // null id appears as the text "null".
        return String.format("%s_%s_%s_%d", trainId, courseId, resourceId, type);
    }

    public String getTrainId() {
        return trainId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getType() {
        return type;
    }
}
