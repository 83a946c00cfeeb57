/*
 * Stores and reads a user's training targets in a local content-provider table, replacing that
 * user's rows in full with each new list. It also tracks whether the set of trains whose status is
 * 2 to 6 has changed between updates, keeping a string "true"/"false" flag in a shared-preference
 * cache. A static current train is held in memory and is also cached per user id, so it can be
 * reloaded after a restart; the static methods around it use the logged-in user id from
 * AuthProvider, and 0 means no user. Reminder messages are upserted by user and message id and can
 * be marked with status 1.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.common.AsyncUtils;
import com.nd.up91.industry.biz.common.Callback;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.model.TrainRemindMsg;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBStudyTrain;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainRemind;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 培训项目数据操作类
 */
public class TrainDao {

    /**
     * Selection on the user id column alone; it takes one argument.
     */
    public static final String USER_SELECTOR = DBStudyTrain.Columns.USER_ID.getName() + "=?";
    /** 最后学习的梯次缓存 **/
    private static SharedPrefCache<Long, Train> gLastStudyTrainCache = new SharedPrefCache<>(
            App.getApplication(), TrainDao.class.getSimpleName(), Train.class);

    /**
     * Uses the same preference name as gLastStudyTrainCache, but holds only the
     * HAS_UNSIGNED_TRAINS_CHANGED key, with the values "true" or "false".
     */
    private static SharedPrefCache<String, String> gLastUnsignedTrainCache = new SharedPrefCache<>(
                    App.getApplication(), TrainDao.class.getSimpleName(), String.class);

    /**
     * Clears only the per-user last train cache; the in-memory gCurrTrain stays set until
     * cleanOnLogout or updateCurrTrain changes it.
     */
    public static void cleanAllCache() {
        gLastStudyTrainCache.clear();
    }

    /** 当前或是最后选择的那个培训梯次对象 **/
    private static Train gCurrTrain;
    /** 未签到梯次列表是否改变标志的缓存键 **/
    public static String HAS_UNSIGNED_TRAINS_CHANGED="has_unsigned_trains_changed";

    /**
     * 远程加载我的培训列表
     * @return list
     */
    public List<Train> remoteList() throws BizException {
        final ReqWrapper req = new ReqWrapper();
        req.setCommand(Protocol.Commands.TRAIN_MYLIST);

        // The type token makes the response come back as a list of Train, so the unchecked cast
        // matches what was asked for.
        @SuppressWarnings("unchecked")
        final List<Train> result = (List<Train>)AppClient.INSTANCE.doRequest(req,
                Train.LIST_TYPE_TOKEN);
        return result;
    }

    /**
     * 根据train id 查询培训对象
     * @param context 上下文
     * @param userId 用户ID
     * @param id id
     * @return 培训对象
     */
    public Train query(Context context, long userId, String id) {
        Train result = null;
        // The id is matched against TRAIN_ID under the old protocol and against TARGET_ID
        // otherwise, so callers must pass the kind of id the current protocol uses.
        String currTrainColumn = DBStudyTrain.Columns.TRAIN_ID.getName();
        if  ( !Config.isOldProtocol() ) {
            currTrainColumn = DBStudyTrain.Columns.TARGET_ID.getName();
        }

        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(DBStudyTrain.CONTENT_URI,
                DBStudyTrain.PROJECTION,
                SelectionUtil.getSelectionByColumns(DBStudyTrain.Columns.USER_ID.getName(),
                        currTrainColumn),
                new String[] { String.valueOf(userId),  id }, null);

        try {
            // Only the first matching row is read; with no match the result is null.
            if (cursor != null && cursor.moveToFirst()) {
                result = Train.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取第一条未过培训时间的梯次
     * @param context 上下文
     * @param userId 用户id
     * @return 梯次
     */
    public Train queryFirstValid(Context context, long userId) {
        Train result = null;

        final ContentResolver resolver = context.getContentResolver();

        StringBuilder selectionSb = new StringBuilder(SelectionUtil
                .getSelectionByColumns(DBStudyTrain.Columns.USER_ID.getName()));
        selectionSb.append(" AND ").append(DBStudyTrain.Columns.TRAIN_END_TIME.getName())
                .append(">?");

        // The current time comes from TimeHelper, so "not yet ended" is judged by the
        // server-adjusted clock when it has been synced.
        long time = TimeHelper.INSTANCE.getNow().getTime();
        final Cursor cursor = resolver.query(DBStudyTrain.CONTENT_URI,
                DBStudyTrain.PROJECTION, selectionSb.toString(),
                new String[] { String.valueOf(userId), String.valueOf(time) }, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // A result is returned only when exactly one train has not ended. For example, two
                // unexpired trains give null, just as zero do.
                int count = cursor.getCount();
                //count 大于1 的时候返回null
                if (count > 1) {
                    return null;
                } else {
                    result = Train.fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 获取用户的所有梯次列表
     * @param context 上下文
     * @param userId 用户id
     * @return 梯次列表
     */
    public List<Train> queryList(Context context, long userId) {
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(DBStudyTrain.CONTENT_URI, DBStudyTrain.PROJECTION,
                USER_SELECTOR, new String[] { String.valueOf(userId) }, null);

        // Never returns null; with no rows, or a null cursor, the list is empty.
        List<Train> trains = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Train train = Train.fromCursor(cursor);
                    trains.add(train);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trains;
    }

    /**
     * 获取梯次列表Async
     * @param userId 用户id
     * @param callback 回调函数
     */
    public void queryListAsync(final long userId, Callback<List<Train>> callback) {
        AsyncUtils.asyncExecute(callback, new Callable<List<Train>>() {
            @Override
            public List<Train> call() throws Exception {
                // Reads with the application context, because the query runs later on another
                // thread through AsyncUtils, which hands the list or the error to the callback.
                return queryList(App.getApplication(), userId);
            }
        });
    }

    /**
     * 获取有效的梯次列表，剔除掉过期梯次
     * @param context 上下文
     * @param userId 用户id
     * @return 梯次列表
     */
    public List<Train> queryListValid(Context context, long userId) {
        // Filters the new list returned by queryList in place. Removing from index i only moves
        // the elements after i, and those have already been checked.
        List<Train> trains = queryList(context, userId);

        //remove should start from tail
        for (int i = trains.size() - 1; i >= 0; i--) {
            if (!trains.get(i).isValid()) {
                trains.remove(i);
            }
        }

        return trains;
    }

    /**
     * 更新梯次列表
     * @param context 上下文
     * @param userId 用户ID
     * @param trains 梯次
     */
    public void updateList(Context context, long userId, List<Train> trains) {
        //清除数据库中的旧记录
        final ContentResolver resolver = context.getContentResolver();
        // The delete runs at once and the inserts follow as a separate batch; an empty or null
        // list leaves the user with no rows.
        resolver.delete(DBStudyTrain.CONTENT_URI, USER_SELECTOR, new String [] { String.valueOf(userId) });
        //插入新列表
        saveList(context, userId, trains);
    }

    /**
     * 更新梯次列表
     * @param context 上下文
     * @param userId 用户ID
     * @param trains 梯次
     * @param isForUnsignedChanged 是否同时判断未签到梯次列表是否改变
     */
    public void updateList(Context context, long userId, List<Train> trains,boolean isForUnsignedChanged) {
        // With the flag false this is the plain replace; with it true the old rows are compared
        // before they are deleted.
        if(!isForUnsignedChanged){
            updateList(context,userId,trains);
        }else{
            //判断未签到梯次列表是否改变后清除数据库中的旧记录
            final ContentResolver resolver = context.getContentResolver();

            List<Train> currentUnsignedTrains = new ArrayList<Train>();
            List<Train> lastUnsignedTrains= new ArrayList<Train>();

            // Builds an IN clause with five placeholders, filled with statuses 2 to 6, which is
            // the same range as the check 1 < status < 7 applied below to the new list.
            String selection = SelectionUtil.getSelectionInArray(DBStudyTrain.Columns.STATUS.getName(), 5);
            selection = USER_SELECTOR + " AND " + selection ;
            String[] selectionArgs={String.valueOf(userId), "2" , "3" , "4" ,"5" ,"6"};

            Cursor cursor = resolver.query(DBStudyTrain.CONTENT_URI, DBStudyTrain.PROJECTION, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            Train train = Train.fromCursor(cursor);
                            lastUnsignedTrains.add(train);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }

            for(Train t:trains){
                if(t.getStatus() > 1 && t.getStatus() < 7){
                    currentUnsignedTrains.add(t);
                }
            }

            // List.equals depends on Train.equals and on element order. If the lists match, the
            // flag is written "false" only when it is not already "true", so a pending "true"
            // stays until setUnsignedFlag clears it. For example, if the flag was "true" and the
            // lists are equal, it stays "true"; if the lists differ, it becomes "true".
            if(lastUnsignedTrains.equals(currentUnsignedTrains)){
                if(!Boolean.valueOf(gLastUnsignedTrainCache.get(HAS_UNSIGNED_TRAINS_CHANGED))){
                    gLastUnsignedTrainCache.put(HAS_UNSIGNED_TRAINS_CHANGED,"false");
                }
            }else{
                gLastUnsignedTrainCache.put(HAS_UNSIGNED_TRAINS_CHANGED,"true");
            }

            // Must come after the comparison, because the previous unsigned trains are read from
            // these same rows.
            resolver.delete(DBStudyTrain.CONTENT_URI, USER_SELECTOR, new String[] { String.valueOf(userId) });
            //插入新列表
            saveList(context, userId, trains);

        }
    }

    /**
     * 设置未签到标志位
     * @param hasChanged 签到标志
     */
    public void setUnsignedFlag(boolean hasChanged){
        if(hasChanged){
            gLastUnsignedTrainCache.put(HAS_UNSIGNED_TRAINS_CHANGED,"true");
        }else {
            gLastUnsignedTrainCache.put(HAS_UNSIGNED_TRAINS_CHANGED,"false");
        }
    }

    /**
     * 获取未签到标志位
     * @return 签到标志
     */
    public boolean getUnsignedFlag(){
        // A missing key reads as false.
        return Boolean.valueOf(gLastUnsignedTrainCache.get(HAS_UNSIGNED_TRAINS_CHANGED) == null? "false":gLastUnsignedTrainCache.get(HAS_UNSIGNED_TRAINS_CHANGED));
    }

    /**
     * 插入新列表
     * @param context 上下文
     * @param userId 用户ID
     * @param trains 梯次
     */
    private void saveList(Context context, long userId, List<Train> trains) {
        // A null or empty list returns without touching the provider, so updateList then leaves
        // the user with no rows.
        if (trains == null || trains.isEmpty()) {
            return;
        }

        // One insert per train, applied together in one batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < trains.size(); i++) {
            operations.add(ContentProviderOperation.newInsert(DBStudyTrain.CONTENT_URI)
                    .withValues(trains.get(i).toContentValues(userId)).build());
        }

        DaoHelper.applyOperations(context, operations);
    }

    /**
     * 获取当前培训梯次
     * @return 当前培训梯次
     */
    public static Train getCurrTrain() {
        Train result = null;
        long userId = AuthProvider.INSTANCE.getUserId();
        // No logged-in user gives null, even if gCurrTrain is still set.
        if (userId == 0) {
            result = null;
        } else {
            // Loaded lazily from the per-user cache. The in-memory value is not keyed by user, so
            // cleanOnLogout must run on logout, or the next user would get the previous user's
            // train.
            if (gCurrTrain ==  null) {
                gCurrTrain = gLastStudyTrainCache.get(userId);
            }
            result = gCurrTrain;
        }

        return result;
    }

    /**
     * 设置当前梯次
     * @param train 梯次
     */
    public static void setCurrTrain(Train train) {
        // Listeners are notified only after the memory and cache are updated; calling
        // updateCurrTrain directly changes the train without posting the sticky "trainChanged"
        // event.
        updateCurrTrain(train);
        // post event to notify
        EventBus.postEventSticky("trainChanged", train);
    }

    /**
     * 登出时清除当前梯次
     */
    public static void cleanOnLogout() {
        gCurrTrain = null;
    }

    /**
     * 更新当前梯次
     * @param train 梯次
     */
    public static void updateCurrTrain(Train train) {
        // Memory is always updated, but the train is persisted only when a user is logged in; a
        // null train removes that user's cached entry.
        gCurrTrain = train;

        long userId = AuthProvider.INSTANCE.getUserId();
        if (userId != 0) {
            if (train == null) {
                //梯次为空时删除缓存的最后梯次
                gLastStudyTrainCache.remove(userId);
            } else {
                gLastStudyTrainCache.put(userId, train);
            }
        }
    }

    /**
     * 删除Train提频记录
     * */
    public static void cleanDBTrainRemind(Context context, long userId){
        final ContentResolver resolver = context.getContentResolver();

        String typeSelection = DBTrainRemind.Columns.USER_ID.getName() + "=?";
        // Deletes every reminder row for the user, whatever its status.
        resolver.delete(DBTrainRemind.CONTENT_URI, typeSelection , new String[]{String.valueOf(userId)});
    }
    /**
     * 保存TrainRemind消息记录
     * @param context 上下文
     * @param remindList 提频消息列表
     * @param userId 用户ID
     */
    public static void saveDBTrainRemind(Context context, List<TrainRemindMsg> remindList,long userId) {
        if (remindList == null || remindList.isEmpty()) {
            return;
        }
        // Each reminder is matched by user id and message id, so saving the same message again
        // updates its row instead of adding a second one.
        String selection = SelectionUtil.getSelectionByColumns(DBTrainRemind.Columns.USER_ID.getName(), DBTrainRemind.Columns.MESSAGE_ID.getName());

        TrainTaskDao trainTaskDao = new TrainTaskDao();
        for(TrainRemindMsg remind:remindList){
            // Errors are logged for each message and the loop goes on, so one bad message does not
            // stop the rest from being saved.
            try{
                if(remind.getMegType() == TrainRemindMsg.NEW_TASK){//如果是作业发放提频消息,需要将作业内容保存数据库中
                    // For new-task reminders the task is stored before the reminder row.
                    trainTaskDao.saveTrainTask(remind.getTask());
                }
                updateOperation(context, DBTrainRemind.CONTENT_URI, DBTrainRemind.PROJECTION,
                        selection,new String[]{String.valueOf(userId), String.valueOf(remind.getId())}, remind.toContentValue(userId));
            }catch (Exception e){Ln.e(e); }
        }
    }

    /**
     * 存在则更新记录，否则插入
     * @param context 上下文
     * @param uri 内容Uri
     * @param projection 查询列
     * @param selection 查询条件
     * @param selectionArgs 参数
     * @param values contentValues
     */
    public static void updateOperation(Context context, Uri uri, String[] projection,
                                       String selection, String[] selectionArgs, ContentValues values) {

        final ContentResolver resolver = context.getContentResolver();
        // A row is updated if the query finds one and inserted if not; if the resolver returns a
        // null cursor, nothing is written.
        final Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    resolver.update(uri, values, selection, selectionArgs);
                } else {
                    resolver.insert(uri, values);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 根据messageId更新提频记录
     * @param context 上下文
     * @param userId 用户ID
     * @param messageId 消息提醒
     */
    public static void updateDBtrainRemind(Context context, long userId,int messageId ) {
        final ContentResolver resolver = context.getContentResolver();

        ContentValues contentValues = new ContentValues();
        // Status 1 marks a single message, found by user id and message id, as read.
        contentValues.put(DBTrainRemind.Columns.STATUS.getName(), 1);
        String typeSelection = DBTrainRemind.Columns.USER_ID.getName() + "=? AND " + DBTrainRemind.Columns.MESSAGE_ID.getName() + "=?";
        resolver.update(DBTrainRemind.CONTENT_URI, contentValues, typeSelection , new String[]{String.valueOf(userId),String.valueOf(messageId)});

    }

    /**
     * 将用户的所有提频消息都设为已被读
     * @param context 上下文
     * @param userId 用户ID
     */
    public static void updateDBtrainRemind(Context context,long userId){
        final ContentResolver resolver = context.getContentResolver();

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBTrainRemind.Columns.STATUS.getName(), 1);
        String typeSelection = DBTrainRemind.Columns.USER_ID.getName() + "=?";
        // Same change as the overload above, but it applies to every reminder of the user.
        resolver.update(DBTrainRemind.CONTENT_URI, contentValues, typeSelection , new String[]{String.valueOf(userId)});
    }

}
