/*
 * Maps favorite-toggle result codes to the message text shown for them. The private constructor
 * leaves only static members in use.
 */
package com.nd.up91.module.exercise.domain.model;

public class FavorResult {

	public static final int FAVOR_RESULT_DEFINED_FAVOR = 1;
	public static final int FAVOR_RESULT_NO_FAVOR = -1;
	public static final int FAVOR_RESULT_NONE = -2;

	private FavorResult() {

	}

	public static final String STR_NO_FAVOR = "已取消收藏";
	public static final String STR_FAVOR = "收藏成功";

	/**
	 *
	 * @param value
	 * @return null:value不是定义的值 String:value是定义的值，返回对应的文字
	 */
	public static String getFavorResultText(int value) {
		// FAVOR_RESULT_NONE and any undefined code both leave this null, so callers must check for
		// null.
		String result = null;
		switch (value) {
		case FAVOR_RESULT_DEFINED_FAVOR:
			result = STR_FAVOR;
			break;
		case FAVOR_RESULT_NO_FAVOR:
			result = STR_NO_FAVOR;
			break;
		case FAVOR_RESULT_NONE:
			break;
		}
		return result;
	}

}
