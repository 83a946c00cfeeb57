package com.nd.up91.module.exercise.domain.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Common view of an exercise serial's question ids and the last attempt's progress. Extends
 * Serializable so implementations can be passed around whole.
 */
public interface IExerciseStructure extends Serializable {
    String getSerialId();
    /**
     * 获取试题id列表
     *
     * @return 试题id列表
     */
    List<Integer> getQuestionIds();

    /**
     * 是否有题目Id集合
     *
     * @return true只有当题目Id集合不为空时返回true
     */
    boolean hasQuestionIds();
    /**
     * 上次做过的最大题目序号(已经做到第几题了)
     * @return 上次最后一题序号
     */
    int getLastStatus();

    /**
     * 上次正确的数目
     * @return 上次正确的数目
     */
    int getLastCorrectCount();

    /**
     * 上次做过的数目
     * @return 上次做过的数目
     */
    int getLastDoneCount();
}
