package com.nd.up91.industry.view.video.plugins.exercise.mode;

import java.io.Serializable;

/**
 * OnItemClickListener 的实体类
 */
public class ExerciseItemData implements Serializable {
    /**
     * 题目信息
     */
    public Questions question;

    /**
     * 当前题目在所有的列表中的位置（下标）
     */
    public int questionIndex;
    /**
     * 点击X的位置
     */
    public int x;
    /**
     * 点击Y的位置
     */
    public int y;

}
