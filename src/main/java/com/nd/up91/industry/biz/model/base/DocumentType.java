package com.nd.up91.industry.biz.model.base;

/**
 * 课程文档的类型
 */
public class DocumentType {
	/**
	 * pdf文档
	 */
	public static int PDF = 1;
}
