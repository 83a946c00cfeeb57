/*
 * Keeps at most 32 download tasks in a static LRU cache keyed by train, course and catalog ids, so
 * repeated requests for the same exercise reuse one task. buildDownloadTask first purges finished
 * tasks, then returns the cached task or creates and caches a new one; findDownloadTask only looks
 * a task up. Any task that leaves the cache, by eviction or removal, is cancelled if it is still
 * unfinished, and the query and pause helpers purge finished tasks as they scan.
 */
package com.nd.up91.module.exercise.download;

import android.support.v4.util.LruCache;

import com.nd.up91.module.exercise.biz.IndustryExercise;
import com.nd.up91.module.exercise.common.DownloadController;
import com.nd.up91.module.exercise.common.DownloadListener;

import java.util.Map;
import java.util.Set;

public class ExerciseDownloadManager {
	
	/**
	 * LruCache counts each entry as 1 by default, so a 33rd distinct key evicts the least recently
	 * used task.
	 */
	private static final DownloadTaskCache taskCache = new DownloadTaskCache(32);

	/**
	 * 构造一个下载任务
	 */
	public static synchronized DownloadController buildDownloadTask(String cacheKey, IndustryExercise exercise, DownloadListener listener) {
		taskCache.cleanFinishTask(); //清理已完成的任务
		
		// When a task is reused, the exercise and listener passed to this call are ignored and the
		// cached task keeps its own.
		Object taskObj = taskCache.get(cacheKey);
		DownloadController task = null;
		if (taskObj != null) { //如果存在已构造的任务，则直接复用
			task = (DownloadController) taskObj;
		} else { // 如果不存在任务，则构造新的下载任务
			task = new ExerciseDownloadTask(exercise, listener);
			taskCache.put(cacheKey, (ExerciseDownloadTask) task); //存储到缓存中
		}
		return task;
	}
	
	public static synchronized DownloadController findDownloadTask(String trainId, String courseId, String catalogId) {
		// A task is found only if buildDownloadTask was given a key made by genCacheKey from the
		// same three ids.
		String cacheKey = genCacheKey(trainId, courseId, catalogId);
		Object taskObj = taskCache.get(cacheKey);
		DownloadController task = (DownloadController) taskObj;
		if (task == null) {
			// Returns NO_CONTROLLER instead of null, so callers need no null check.
			task = DownloadController.NO_CONTROLLER;
		}
		return task;
	}
	
	public static int queryRunningTaskNum() {
		return taskCache.computeRunningTask();
	}
	
	/**
	 * 暂停所有执行的下载任务
	 */
	public static void pauseAllTask() {
		taskCache.pauseAllTask();
	}
	
	private static class DownloadTaskCache extends LruCache<String, ExerciseDownloadTask> {

		public DownloadTaskCache(int maxSize) {
			super(maxSize);
		}
		
		@Override
		protected void entryRemoved(boolean evicted, String key,
				ExerciseDownloadTask oldValue, ExerciseDownloadTask newValue) {
			// LruCache also calls this on remove and on a put over an existing key, not only on
			// eviction; finished entries removed by the cleanup loops are left alone here.
			super.entryRemoved(evicted, key, oldValue, newValue);
			if (!oldValue.isFinish()) { //如果旧值没有完成，则取消该任务
				oldValue.cancel();
			}
		}
		
		public void pauseAllTask() {
			// Iterates over a snapshot copy so that remove() inside the loop does not disturb the
			// iteration.
			Map<String, ExerciseDownloadTask> map = snapshot();
			Set<Map.Entry<String, ExerciseDownloadTask>> entries = map.entrySet();
			for (Map.Entry<String, ExerciseDownloadTask> entry : entries) {
				if (entry.getValue().isFinish()) {
					remove(entry.getKey());
				} else if (!entry.getValue().isPause()) {
					entry.getValue().pause();
				}
			}
		}
		
		/**
		 * 清除已完成的任务
		 */
		public void cleanFinishTask() {
			Map<String, ExerciseDownloadTask> map = snapshot();
			Set<Map.Entry<String, ExerciseDownloadTask>> entries = map.entrySet();
			for (Map.Entry<String, ExerciseDownloadTask> entry : entries) {
				if (entry.getValue().isFinish()) {
					remove(entry.getKey());
				}
			}
		}
		
		/**
		 * Counts tasks that are neither finished nor paused and removes finished ones along the
		 * way; for example, one finished, one paused and two active tasks give 2 and drop one
		 * entry.
		 */
		public int computeRunningTask() {
			int count = 0;
			Map<String, ExerciseDownloadTask> map = snapshot();
			Set<Map.Entry<String, ExerciseDownloadTask>> entries = map.entrySet();
			for (Map.Entry<String, ExerciseDownloadTask> entry : entries) {
				if (entry.getValue().isFinish()) {
					remove(entry.getKey());
				} else if (!entry.getValue().isPause()) {
					++count;
				}
			}
			return count;
		}
	}
	
	/**
	 * 生成缓存的key
	 */
	public static String genCacheKey(String trainId, String courseId, String catalogId) {
		// For ids "t1", "c2" and "k3" this gives "t1_c2_k3"; a null id appears as the text null.
		return String.format("%s_%s_%s", trainId, courseId, catalogId);
	}
}
