/*
 * Holds the train, course and catalog identifiers for an answer-conversion request and joins them
 * into a cache key; the first two come from the exercise entry and the third from the caller.
 */
package com.nd.up91.module.exercise.request.serial;

import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.request.base.ConvertReqWrapper;
import com.nd.up91.module.exercise.request.base.EntityRequest;

/**
 * 序列化答案格式化接口封装
 */
public class ConvertAnswerReqWrapper extends ConvertReqWrapper {

	private final String trainId;
    public String getTrainId() {
        return trainId;
    }

    private final String courseId;
    public String getCourseId() {
        return courseId;
    }

    private final String catalogId;
    public String getCatalogId() {
        return catalogId;
    }

    public ConvertAnswerReqWrapper(EntityRequest request, ExerciseInfo entry, String catalogId) {
		super(request);
        this.trainId = entry.getTrainId();
        this.courseId = entry.getCourseId();
		this.catalogId = catalogId;
	}

	/**
	 * 缓存的key，格式为："trainId_courseId_catalogId"
	 */
	public String genCacheKey() {
		// String.format writes a null part as "null", so "t1", "c2" and a null catalog give
		// "t1_c2_null".
		return String.format("%s_%s_%s", trainId, courseId, catalogId);
	}
}
