/*
 * Decides whether a resource belongs to a training task that has not expired, and caches each
 * user's task list per train in one static map. getCurUserTasks builds its key from the current
 * user id and the train id, loads from TrainTaskDao on a miss, and holds the map's lock for both
 * the lookup and the load. clearCurUserTaskCache removes the current user's entries under the same
 * lock. findTask is the single matcher; showTask and RemarkUtils both go through it.
 */
package com.nd.up91.industry.util;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainTaskDao;
import com.nd.up91.industry.biz.model.TrainTask;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 培训任务的显示判断, 以及当前用户任务列表的缓存 (提醒消息刷新后清除)
 */
public class ShowTaskUtil {

    /**
     * key: userId_trainId
     */
    private static final Map<String, List<TrainTask>> sTaskCache = new HashMap<String, List<TrainTask>>();

    /**
     * 资源是否属于某个未过期的任务 (课程与资源相同; 任务指定了章节时章节也要相同)
     */
    public static boolean showTask(List<TrainTask> tasks, String courseId, String resourceId, String catalogId) {
        return findTask(tasks, courseId, catalogId, resourceId) != null;
    }

    /**
     * 清除当前用户的任务缓存
     */
    public static void clearCurUserTaskCache() {
        // The trailing underscore keeps user "12" from matching keys of user "123".
        String prefix = AuthProvider.INSTANCE.getUserId() + "_";
        synchronized (sTaskCache) {
            Iterator<String> keys = sTaskCache.keySet().iterator();
            while (keys.hasNext()) {
                // Entries are removed through the iterator so the key set can change while it is
                // being walked.
                if (keys.next().startsWith(prefix)) {
                    keys.remove();
                }
            }
        }
    }

    /**
     * 当前用户在该培训下的任务 (读到任务后缓存, 没有任务时下次重新读取)
     */
    static List<TrainTask> getCurUserTasks(String trainId) {
        String key = AuthProvider.INSTANCE.getUserId() + "_" + trainId;
        synchronized (sTaskCache) {
            List<TrainTask> tasks = sTaskCache.get(key);
            if (tasks == null) {
                tasks = new TrainTaskDao().queryTaskByTrainId(trainId);
                if (!tasks.isEmpty()) {
                    sTaskCache.put(key, tasks);
                }
            }
            return tasks;
        }
    }

    static TrainTask findTask(List<TrainTask> tasks, String courseId, String catalogId, String resourceId) {
        // A null list can come from an empty cache miss upstream; a null resource id can never
        // match any task.
        if (tasks == null || resourceId == null) {
            return null;
        }
        // The time is read once, so every task in one scan is compared with the same instant.
        long now = System.currentTimeMillis();
        for (TrainTask task : tasks) {
            if (task == null || !StringUtils.equals(task.getCourseId(), courseId)
                    || !StringUtils.equals(task.getResourceId(), resourceId)) {
                continue;
            }
            // The catalog check applies only when both sides name a catalog; a task with no
            // catalog matches every catalog of its resource.
            if (!StringUtils.isEmpty(task.getCatalogId()) && !StringUtils.isEmpty(catalogId)
                    && !task.getCatalogId().equals(catalogId)) {
                continue;
            }
            long endTime = parseDate(task.getEndTime());
            // An end time of 0 (missing or unparseable) never expires the task. An end time equal
            // to now counts as expired.
            if (endTime > 0 && endTime <= now) {
                continue;
            }
            return task;
        }
        return null;
    }

    /**
     * "/Date(1400000000000+0800)/" -> 毫秒; 无法解析时返回 0
     */
    private static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        int start = date.indexOf('(');
        int end = date.indexOf(')');
        if (start < 0 || end <= start) {
            return 0;
        }
        String millis = date.substring(start + 1, end);
        // The offset sign is cut off. For "1400000000000+0800" the '+' sits at index 13, leaving
        // "1400000000000". A minus at index 0 is a negative number, not an offset, so zone must be
        // greater than 0.
        int zone = Math.max(millis.indexOf('+'), millis.lastIndexOf('-'));
        if (zone > 0) {
            millis = millis.substring(0, zone);
        }
        try {
            return Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
