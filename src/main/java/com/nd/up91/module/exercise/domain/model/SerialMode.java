/*
 * Two answering modes. Each predicate depends only on which constant is used, so READING always
 * shows results while PRACTICE has a submit button and a timer.
 */
package com.nd.up91.module.exercise.domain.model;

public enum SerialMode {
    /**
     * 普通作答模式:始终显示结果
     * */
	READING,
    /**
     * 练习作答模式:有提交答案操作和计时
     * */
	PRACTICE;

    /**
     * 用于判断是否显示提交答案按钮
     * @return boolean true:显示 false:隐藏
     * */
	public boolean hasSubmitAction() {
		return this == PRACTICE;
	}
	
	public boolean showResultAlways() {
		return this == READING;
	}
	
	public boolean hasTimer() {
		return this == PRACTICE;
	}
}
