/*
 * Fetches the course-direction choices for one target from the server and caches them in two
 * content-provider tables: one entry row and a list of item rows, both keyed by user id and target
 * id. remoteEntryList builds the request from the targetId given to the constructor. updateEntry
 * writes the entry row and then calls updateItemList, which replaces the item rows in one batch of
 * a delete followed by inserts. The item delete and inserts always use the targetId, trainId and
 * userId fields set in the constructor, even when different values are passed to the update
 * methods.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.Train2CourseApplyEntry;
import com.nd.up91.industry.biz.model.Train2CourseApplyItem;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrain2CourseApplyEntry;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrain2CourseApplyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业和课程方向请求Dao
 */
public class Train2CourseApplyDao {

    /**
     * Selection with two placeholders; arguments must be given in the order userId, targetId.
     */
    public static final String ENTRY_SELECTOR = DBTrain2CourseApplyEntry.Columns.USER_ID.getName()
                    + "=? AND " + DBTrain2CourseApplyEntry.Columns.TARGET_ID.getName() + "=?";

    public static final String ITEM_SELECTOR = DBTrain2CourseApplyItem.Columns.USER_ID.getName()
            + "=? AND " + DBTrain2CourseApplyItem.Columns.TARGET_ID.getName() + "=?";

    /** 梯次ID */
    private String targetId;
    /** 培训项目Id **/
    private String trainId;
    /** 用户Id **/
    private String userId;
    /**
     * Kept from construction but only used here to get a content resolver; the update methods use
     * the Context passed to them.
     */
    private Context context;

    public Train2CourseApplyDao(String targetId, String trainId, String userId, Context context) {
        this.targetId = targetId;
        this.trainId = trainId;
        this.userId = userId;
        this.context = context;
    }

    /**
     * 远程加载专业和课程方向选择条目列表
     * @return entry
     */
    public Train2CourseApplyEntry remoteEntryList() throws BizException {
        // The command is a format template whose placeholder is filled with the targetId held by
        // this instance.
        String cmd = String.format(Protocol.Commands.TRAIN_TO_COURSE_APPLY_CHOICE_LIST, targetId);
        final ReqWrapper req = new ReqWrapper().setCommand(cmd);

        return (Train2CourseApplyEntry)AppClient.INSTANCE.doRequest(req,
                Train2CourseApplyEntry.TRAIN_2_APPLY_ENTRY_TYPE_TOKEN);
    }

    /**
     * 完全更新
     * 注意删除掉之前的数据
     */
    public void updateEntry(Context context, final Train2CourseApplyEntry train2CourseApplyEntry,
                            String userId, String trainId, String targetId) {

        this.context.getContentResolver();
        // The entry row gets the parameter ids, while the item rows written by updateItemList take
        // their ids from the fields.
        final ContentValues values = train2CourseApplyEntry.toContentValues(targetId, trainId, userId);

        DaoHelper.updateOperation(context,
                DBTrain2CourseApplyEntry.CONTENT_URI, null, ENTRY_SELECTOR,
                new String[] { userId, targetId }, values);

        // Runs after the entry row is written, so the entry and its items are stored in two steps,
        // not in one transaction.
        updateItemList(context, train2CourseApplyEntry, userId, trainId, targetId);
    }

    /**
     * 更新专业和课程方向选择列表
     * @param context 上下文
     * @param train2CourseApplyEntry 专业和课程方向选择列表
     * @param userId 用户ID
     * @param trainId 培训项目Id
     * @param targetId 梯次Id
     */
    public void updateItemList(Context context, final Train2CourseApplyEntry train2CourseApplyEntry,
                               String userId, String trainId, String targetId){
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The delete goes first in the batch, so the old items for this user and target are
        // cleared before the new ones are inserted; with a null entry only the delete runs, which
        // leaves no items.
        operations.add(genItemDeleteOperation());

        if (train2CourseApplyEntry != null) {
            appendItemSaveOperations(operations, train2CourseApplyEntry.getItems());
        }

        DaoHelper.applyOperations(context, operations);
    }

    /**
     * 追加新列表
     * @param operations 操作集合
     * @param items 专业和课程方向选择列表
     */
    private void appendItemSaveOperations(ArrayList<ContentProviderOperation> operations,
                                          List<Train2CourseApplyItem> items) {
        for (int i = 0; i < items.size(); i++) {
            // Each item gets its own insert operation, carrying the target, train and user ids
            // from the fields.
            operations.add(ContentProviderOperation
                    .newInsert(DBTrain2CourseApplyItem.CONTENT_URI)
                    .withValues(items.get(i).toContentValues(targetId, trainId, userId))
                    .build());
        }
    }

    /**
     * 删除之前的数据
     * @return 内容提供者操作
     */
    private ContentProviderOperation genItemDeleteOperation() {
        // Selects rows by the field userId and targetId, in the order ITEM_SELECTOR expects.
        return ContentProviderOperation
                .newDelete(DBTrain2CourseApplyItem.CONTENT_URI)
                .withSelection(ITEM_SELECTOR, new String[] { userId, targetId })
                .build();
    }
}
