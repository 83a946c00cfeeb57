/*
 * Actions offered on leaving or finishing an exercise, each holding the button title it shows.
 */
package com.nd.up91.module.exercise.domain.model;

import java.io.Serializable;

public enum Action implements Serializable {
	CANCEL("取消"),
	CONTINUE("继续作答"),
	REDO_WRONG("错题重做"),
	END_EXERCISE("结束作答"),
	SAVE_EXIT("保存并离开"),
	EXIT("离开"),
	CONFIRM_EXIT("确定"),
	CONFIRM_COMMIT("确定");
	
	private final String title;
	
	private Action(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	/**
	 * Only CANCEL and CONTINUE count as resuming play.
	 */
	public boolean isContinuePlay() {
		return this == Action.CANCEL || this == Action.CONTINUE;
	}
}
