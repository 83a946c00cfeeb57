package com.nd.up91.industry.biz.model.base;

/**
 * 课程文档资源的状态
 */
public class ResourceStatus {
	/**
	 * 已发布
	 */
	public static int RELEASED = 8;
}
