/*
 * Loads one training target's detail from the server by id and stores it in a local table keyed by
 * user id and target id. remoteTrainDetail fills the request command template with the given id
 * and parses the reply into a TrainDetail. updateTrainDetail builds the selection for that user
 * and the detail's own target id, then saveOrUpdate updates the matching row or inserts a new one.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.TrainDetail;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainDetail;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

/**
 * 梯次详情数据操作类
 */
public class TrainDetailDao {

    public TrainDetailDao() {
    }

    /**
     * 远程加载我的梯次详情
     * @param id 梯次id
     * @return detail
     */
    public TrainDetail remoteTrainDetail(String id) throws BizException {
        ReqWrapper req = new ReqWrapper();

        // The id fills the placeholder in the command template, which gives the request path.
        String command = String.format(Protocol.Commands.TRAIN_INFO, id);
        req.setCommand(command);
        TrainDetail trainDetail = AppClient.INSTANCE
                .doRequest(req, TrainDetail.class);
        return trainDetail;

    }

    /**
     * 写入梯次信息
     * @param context 上下文
     * @param userId 用户id
     * @param trainDetail 梯次详细
     */
    public void updateTrainDetail(Context context, long userId, TrainDetail trainDetail) {
        // A null detail, for example one the server did not return, leaves the table as it is.
        if ( trainDetail == null ) {
            return;
        }
        // The key comes from the detail itself, not from the id used to fetch it.
        String targetId = trainDetail.getTargetId();
        final String selection = SelectionUtil.getSelectionByColumns(
                DBTrainDetail.Columns.USER_ID.getName(),
                DBTrainDetail.Columns.TARGET_ID.getName());
        final String[] selectionArgs = new String[] { String.valueOf(userId), targetId };
        ContentResolver resolver = context.getContentResolver();
        saveOrUpdate(userId, resolver, trainDetail, selection, selectionArgs);
    }

    /**
     * 保存或更新
     * @param userId 用户ID
     * @param resolver 内容解析者
     * @param trainDetail 梯次详细
     * @param selection 选择器
     * @param selectionArgs 选择参数
     */
    private void saveOrUpdate(long userId, ContentResolver resolver, TrainDetail trainDetail,
                              String selection, String[] selectionArgs) {
        // If the resolver returns a null cursor, nothing is written. The same content values are
        // used for both update and insert, so the stored row matches the detail either way.
        Cursor cursor = resolver.query(DBTrainDetail.CONTENT_URI, DBTrainDetail.PROJECTION,
                selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // update
                    resolver.update(DBTrainDetail.CONTENT_URI, trainDetail.toContentValues(userId),
                            selection, selectionArgs);
                } else {
                    // insert
                    resolver.insert(DBTrainDetail.CONTENT_URI, trainDetail.toContentValues(userId));
                }
            }finally {
                cursor.close();
            }
        }
    }
}
