/*
 * Stores training tasks for the logged-in user in the DBTrainTask provider table, with lookup by
 * task id or by training id, an insert-or-update save, and a per-user clear. Every query and write
 * is scoped by the current AuthProvider user id. Separately, a static shared-preferences cache
 * remembers one catalog id per user, training and course.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.TrainTask;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainTask;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainTaskDao{

    /**
     * Backed by shared preferences named after this class's simple name. It is created once, in
     * the static block, when the class loads.
     */
    public static SharedPrefCache<String, String> catalogCache;

    static{
        catalogCache = new SharedPrefCache<String, String>(App.getApplication(), TrainTaskDao.class.getSimpleName(), String.class);
    }

    public TrainTaskDao() {

    }

    public TrainTask queryTask(String taskId) {
        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();

        String selection = SelectionUtil.getSelectionByColumns(DBTrainTask.Columns.USER_ID.getName(), DBTrainTask.Columns.TASK_ID.getName());

        String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId()), taskId};

        Cursor cursor = contentResolver.query(DBTrainTask.CONTENT_URI, DBTrainTask.PROJECTION, selection, selectionArgs, null);

        // Returns the first matching row only, or null when nothing matches. The finally block
        // closes the cursor even if fromCursor throws.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return TrainTask.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public void saveTrainTask(TrainTask trainTask) {
        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();

        ContentValues contentValues = trainTask.toContentValues();

        // Chooses between insert and update by looking the task up first. Both paths are limited
        // to the current user's rows.
        if (queryTask(trainTask.getTaskId()) == null) {
            contentResolver.insert(DBTrainTask.CONTENT_URI, contentValues);
        } else {
            String selection = SelectionUtil.getSelectionByColumns(DBTrainTask.Columns.USER_ID.getName(), DBTrainTask.Columns.TASK_ID.getName());
            String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId()), trainTask.getTaskId()};

            contentResolver.update(DBTrainTask.CONTENT_URI, contentValues, selection, selectionArgs);
        }
    }

    public void clearAllTask() {
        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();

        String selection = SelectionUtil.getSelectionByColumns(DBTrainTask.Columns.USER_ID.getName());

        String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId())};

        // Removes only the current user's tasks. Rows stored for other users stay in the table.
        contentResolver.delete(DBTrainTask.CONTENT_URI, selection, selectionArgs);
    }

    public List<TrainTask> queryTaskByTrainId(String trainId) {
        List<TrainTask> trainTasks = new ArrayList<TrainTask>();

        ContentResolver contentResolver = IndustryEduApp.getInstance().getContentResolver();

        /**
         * 按 userId 和 trainId 查询该培训下的所有任务
         */
        String selection = SelectionUtil.getSelectionByColumns(DBTrainTask.Columns.USER_ID.getName(), DBTrainTask.Columns.TARGET_ID.getName());

        // The training id is matched against the TARGET_ID column.
        String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId()), trainId};

        Cursor cursor = contentResolver.query(DBTrainTask.CONTENT_URI, DBTrainTask.PROJECTION, selection, selectionArgs, null);

        // Walks every row into the list. The result is empty, never null, when the cursor is null
        // or has no rows.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                trainTasks.add(TrainTask.fromCursor(cursor));
            }while(cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return trainTasks;
    }

    public static String getCatalog(String trainId, String courseId){
        String key = generateKey(trainId, courseId);
        // Returns the catalog id last stored by setCatalog for the same user, training and course,
        // or whatever the cache yields when none was stored.
        return catalogCache.get(key);
    }

    public static void setCatalog(String trainId, String courseId, String catalogId){
        String key = generateKey(trainId, courseId);
        catalogCache.put(key, catalogId);
    }

    private static String generateKey(String trainId, String courseId){
        // Keys combine user, training and course, so each user keeps separate catalog choices. For
        // example, user 42, training 't1' and course 'c9' give the key '42_t1_c9'.
        return String.valueOf(AuthProvider.INSTANCE.getUserId()) + "_" + trainId + "_" + courseId;
    }
}
