package com.nd.up91.industry.biz.model;

import android.database.Cursor;

import com.nd.up91.industry.data.provider.IndustryEduContent.DBVideoUrl.Columns;

import java.io.Serializable;

/**
 * Cached video-url row: which train/course/video it belongs to and the file (name and type)
 * chosen when the video was first downloaded.
 */
public class VideoUrlInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String videoId;
    private String trainId;
    private String courseId;
    private String fileName;
    private String videoType;

    public String getVideoId() {
        return videoId;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Reads a row queried with DBVideoUrl.PROJECTION.
     */
    public static VideoUrlInfo fromCursor(Cursor cursor) {
        // The cursor must already be on a row; it is not moved here. Indexes follow
        // DBVideoUrl.PROJECTION's order, so another projection reads the wrong columns.
        VideoUrlInfo info = new VideoUrlInfo();
        info.videoId = cursor.getString(Columns.VIDEO_ID.getIndex());
        info.trainId = cursor.getString(Columns.TRAIN_ID.getIndex());
        info.courseId = cursor.getString(Columns.COURSE_ID.getIndex());
        info.fileName = cursor.getString(Columns.FILE_NAME.getIndex());
        info.videoType = cursor.getString(Columns.VIDEO_TYPE.getIndex());
        return info;
    }
}
