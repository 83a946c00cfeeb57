/*
 * Reads and writes cached playback data for one video, identified by the training, course and
 * video ids fixed at construction. remote fetches the video info from the server. The local
 * methods query the DBVideoUrl table for the video row and the DBVideoAnswer table for a user's
 * answers, both filtered by that id triple. Writes go through DaoHelper.updateOperation with the
 * same selections, so reads and writes target the same rows. getFromLocal loads the video row
 * first and only then attaches the answer list.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol.Commands;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.biz.model.VideoInfoWrapper.AnswerSerial;
import com.nd.up91.industry.biz.model.VideoUrlInfo;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBVideoAnswer;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBVideoUrl;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBVideoUrl.Columns;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.List;

public class VideoUrlDao {

    /**
     * These three ids key every local selection and the remote request. No method here reassigns
     * them after construction.
     */
    private String trainId;
    private String courseId;
    private String videoId;

    public VideoUrlDao(String trainId, String courseId, String videoId) {
        this.trainId = trainId;
        this.courseId = courseId;
        this.videoId = videoId;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getVideoId() {
        return videoId;
    }

    public VideoInfoWrapper remote() throws BizException {

        // The training and course ids go into the command path, and the video id is sent as a
        // request parameter.
        String cmd = String.format(Commands.GET_VIDEO_URL, trainId, courseId);
        ReqWrapper req = new ReqWrapper()
                .setCommand(cmd).addParam("videoId", videoId);

        return AppClient.INSTANCE.doRequest(req, VideoInfoWrapper.class);

    }

    public VideoInfoWrapper getFromLocal(Context ctx, String userId) {

        VideoInfoWrapper videoInfo = null;
        String videoSelection = generateQuerySelection();
        // The argument order must follow the column order in generateQuerySelection: training,
        // then course, then video.
        String[] selectionArgs = new String[]{trainId, courseId, videoId};

        Cursor cursor = ctx.getContentResolver().query(DBVideoUrl.CONTENT_URI, DBVideoUrl.PROJECTION, videoSelection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            videoInfo = VideoInfoWrapper.fromCursor(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        // Answers are loaded only when a video row exists, so a missing row yields null without
        // any answer lookup.
        if (videoInfo != null) {
            videoInfo.answerList = getAnswerFromLocal(ctx, userId);
        }

        return videoInfo;
    }

    public VideoUrlInfo getVideoUrlInfoFromLocal(Context ctx) {

        VideoUrlInfo info = null;

        String videoSelection = generateQuerySelection();

        String[] selectionArgs = new String[]{trainId, courseId, videoId};

        Cursor cursor = ctx.getContentResolver().query(DBVideoUrl.CONTENT_URI, DBVideoUrl.PROJECTION, videoSelection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Reads the same row as getFromLocal but maps it to VideoUrlInfo and does not load
            // answers.
            info = VideoUrlInfo.fromCursor(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        return info;
    }

    public List<VideoInfoWrapper.AnswerSerial> getAnswerFromLocal(Context ctx, String userId) {

        List<VideoInfoWrapper.AnswerSerial> list = null;

        String videoSelection = SelectionUtil.getSelectionByColumns(
                DBVideoAnswer.Columns.TRAIN_ID.getName(),
                DBVideoAnswer.Columns.COURSE_ID.getName(),
                DBVideoAnswer.Columns.VIDEO_ID.getName(),
                DBVideoAnswer.Columns.USER_ID.getName()
        );

        // userId goes through String.valueOf, so a null id becomes the text 'null' in the
        // selection.
        String[] selectionArgs = new String[]{trainId, courseId, videoId, String.valueOf(userId)};

        Cursor cursor = ctx.getContentResolver().query(DBVideoAnswer.CONTENT_URI, DBVideoAnswer.PROJECTION, videoSelection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            list = AnswerSerial.fromCursor(cursor);
        }

        if (cursor != null) {
            cursor.close();
        }

        // Returns null, not an empty list, when no answer rows are stored.
        return list;
    }

    public void update(Context ctx, VideoInfoWrapper info) {

        String videoSelection = generateQuerySelection();
        String[] selectionArgs = new String[]{trainId, courseId, videoId};

        // The ids are passed to toContentValues so the written values carry the same key as the
        // selection.
        ContentValues contentValues = info.toContentValues(trainId, courseId, videoId);

        DaoHelper.updateOperation(ctx, DBVideoUrl.CONTENT_URI, DBVideoUrl.PROJECTION, videoSelection, selectionArgs, contentValues);

    }

    public void updateVideoFileTypeAndName(String fileName, String videoTye) {
        String videoSelection = generateQuerySelection();
        String[] selectionArgs = new String[]{trainId, courseId, videoId};


        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.FILE_NAME.getName(), fileName);
        contentValues.put(Columns.VIDEO_TYPE.getName(), videoTye);
        // Uses the application context instead of a caller-supplied one, so this method takes no
        // Context parameter.
        DaoHelper.updateOperation(App.getApplication(), DBVideoUrl.CONTENT_URI, DBVideoUrl.PROJECTION, videoSelection, selectionArgs, contentValues);
    }

    private String generateQuerySelection() {
        // This selection is shared by every DBVideoUrl read and write here. Callers must supply
        // arguments in training, course, video order.
        return SelectionUtil.getSelectionByColumns(Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.VIDEO_ID.getName());
    }

    public void updateAnswers(Context ctx, long userId, List<AnswerSerial> answers) {

        String answerSelection = SelectionUtil.getSelectionByColumns(
                DBVideoAnswer.Columns.TRAIN_ID.getName(),
                DBVideoAnswer.Columns.COURSE_ID.getName(),
                DBVideoAnswer.Columns.VIDEO_ID.getName(),
                DBVideoAnswer.Columns.USER_ID.getName()
        );


        String[] selectionArgs = new String[]{trainId, courseId, videoId, String.valueOf(userId)};

        // The whole answer list is packed into one ContentValues and written under the selection
        // for this training, course, video and user.
        ContentValues contentValues = AnswerSerial.listToContentValues(answers, trainId, courseId, videoId, userId);

        DaoHelper.updateOperation(ctx, DBVideoAnswer.CONTENT_URI, DBVideoAnswer.PROJECTION, answerSelection, selectionArgs, contentValues);

    }
}
