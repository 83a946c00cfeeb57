/*
 * Returns the id of the current user's first matching, unexpired task for a resource, found
 * through ShowTaskUtil's cached task list; with no train id it returns null.
 */
package com.nd.up91.industry.util;

import com.nd.up91.industry.biz.model.TrainTask;

/**
 * 学习记录上报时的任务标记
 */
public class RemarkUtils {

    /**
     * @return 该资源属于当前用户在此培训下某个未过期任务时, 返回任务 id; 否则返回 null
     */
    public static String needTaskId(String trainId, String courseId, String catalogId, String resourceId) {
        if (trainId == null) {
            return null;
        }
        TrainTask task = ShowTaskUtil.findTask(ShowTaskUtil.getCurUserTasks(trainId), courseId, catalogId, resourceId);
        return task == null ? null : task.getTaskId();
    }
}
