/*
 * Holds the play data of one video as sent by the server: host list, file list by quality, timed
 * question groups, past answers and a linked document with page timings. The whole object is
 * stored as one JSON string in the DBVideoUrl CONTENT column by toContentValues and parsed back by
 * fromCursor, so every Gson-mapped field makes the round trip. getVideoFileInfo hands the file
 * list to VideoQualityHelper to pick a file for a quality. The nested types describe single files,
 * answers, question groups and document spans, and some of them carry their own JSON and cursor
 * helpers.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.util.video.VideoQualityHelper;
import com.nd.up91.industry.view.helper.VideoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoWrapper implements Serializable {

    /**
     * These hosts are the list passed to FileSerial.getUrl, which pairs one of them with a file's
     * path.
     */
    @SerializedName("Hosts")
    private List<String> hostList;      //视频host

    @SerializedName("LinkDocument")
    public String documentId;

    @SerializedName("LinkDocumentTimeSpan")
    public List<LinkDocumentTimeSpan> documentTimeSpanList;

    public List<String> getHostList() {
        return hostList;
    }

    @SerializedName("Files")
    public List<FileSerial> fileList;    //视频文件列表

    @SerializedName("Questions")
    public List<QuestionSerial> questionList; //题目列表

    @SerializedName("Answers")
    public List<AnswerSerial> answerList;     //答题列表

    @SerializedName("SerialId")
    public String serialId;

    public String getDocumentId() {
        return documentId;
    }

    public List<QuestionSerial> getQuestionList() {
        return questionList;
    }

    /**
     * Only the three ids and the JSON content are written; the JSON holds every field of this
     * object, so no separate columns exist for files or questions.
     */
    public ContentValues toContentValues(String trainId, String courseId, String videoId) {
        final ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBVideoUrl.Columns.TRAIN_ID.getName(), trainId);
        values.put(IndustryEduContent.DBVideoUrl.Columns.COURSE_ID.getName(), courseId);
        values.put(IndustryEduContent.DBVideoUrl.Columns.VIDEO_ID.getName(), videoId);
        values.put(IndustryEduContent.DBVideoUrl.Columns.CONTENT.getName(), genResourceJson());
        return values;
    }

    /**
     * Parses the stored JSON back into a full object; Gson returns null when the column holds
     * null.
     */
    public static VideoInfoWrapper fromCursor(Cursor cursor) {
        final String content = cursor.getString(IndustryEduContent.DBVideoUrl.Columns.CONTENT.getIndex());
        final VideoInfoWrapper videoInfoWrapper = new Gson().fromJson(content, VideoInfoWrapper.class);
        return videoInfoWrapper;
    }

    /**
     * Gson skips static fields by default, so the tokens and constants of this class are not
     * written into the JSON.
     */
    private String genResourceJson() {
        final String json = new Gson().toJson(this);
        return json;
    }

    public List<AnswerSerial> getAnswerList() {
        return answerList;
    }
    /**
     * Same as the two-argument form with no VideoUrlInfo given to the quality helper.
     */
    public FileSerial getVideoFileInfo(int quality){
        return getVideoFileInfo(quality, null);
    }
    public FileSerial getVideoFileInfo(int quality, VideoUrlInfo videoUrlInfo){
        // A null or empty file list returns null without calling the helper, so callers must
        // handle a missing file.
        if(fileList == null || fileList.isEmpty()) {
            return null;
        }
        final FileSerial fileSerial = VideoQualityHelper.getQualityVideo(fileList, quality, videoUrlInfo);
        return fileSerial;
    }
    private static final int CONNECT_TIME_OUT = 10000;
    private static final int READ_TIME_OUT = 10000;
    private static final String CORRECT_VIDEO_CONNECTION_TYPE = "application/octet-stream";

    /**
     * Flattens every question group into one list in group order; keeps duplicates and skips null
     * groups or null id lists. For example groups with ids [3,5], null and [5] give [3,5,5]. A
     * null question list yields null, not an empty list.
     */
    public List<Integer> getAllQuestionIds() {
        final List<Integer> questionIds;
        if (questionList == null) {
            questionIds = null;
        } else {
            questionIds = new ArrayList<Integer>();
            for (QuestionSerial questionSerial : questionList) {
                if (questionSerial == null || questionSerial.questionIds == null) continue;
                questionIds.addAll(questionSerial.questionIds);
            }
        }
        return questionIds;
    }
    /**
     * One video file at one quality; its natural order is ascending by quality.
     */
    public static class FileSerial implements Serializable, Comparable<FileSerial> {

        @SerializedName("Quality")
        public int quality;      //视频质量

        /**
         * Holds the value of the server's Urls key as a single string; getUrl combines it with a
         * host.
         */
        @SerializedName("Urls")
        public String fileName;

        @SerializedName("VideoType")
        public String videoType;

        @SerializedName("VideoWidth")
        public int videoWidth;

        @SerializedName("VideoHeight")
        public int videoHeight;


        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        /**
         * Sorts by quality ascending: quality 2 against quality 1 gives 1, so 2 comes after; a
         * null argument always makes this object the greater.
         */
        @Override
        public int compareTo(FileSerial fileSerial) {
            return null == fileSerial ? 1 : quality - fileSerial.quality;
        }

        /**
         * Result comes from VideoHelper.detectUrlValidity using the given hosts and this file's
         * path.
         */
        public String getUrl(List<String> hostList) {
            return VideoHelper.detectUrlValidity(hostList, fileName);
        }

        public static TypeToken<List<FileSerial>> LIST_TOKEN_TYPE = new TypeToken<List<FileSerial>>() {
        };

        /**
         * Parses the column at the DBVideoAnswer CONTENT index as a JSON array of files.
         */
        public static List<FileSerial> fromCursor(Cursor cursor) {
            final String content = cursor.getString(IndustryEduContent.DBVideoAnswer.Columns.CONTENT.getIndex());
            final List<FileSerial> fileSerials = new Gson().fromJson(content, LIST_TOKEN_TYPE.getType());
            return fileSerials;
        }

    }
    /**
     * Last result of one question asked inside the video.
     */
    public static class AnswerSerial implements Serializable {
        @SerializedName("QuestionId")
        public int questionId;//问题id

        @SerializedName("LastResult")
        public int lastResult;    //0: 无效 1：答对 2：答错

        public static TypeToken<List<AnswerSerial>> LIST_TOKEN_TYPE = new TypeToken<List<AnswerSerial>>() {
        };

        /**
         * Packs the whole answer list into one JSON array stored in a single row keyed by train,
         * course, video and user, so updating one answer means rewriting the whole list.
         */
        public static ContentValues listToContentValues(List<AnswerSerial> serials, String trainId, String courseId, String videoId, long userId) {
            final ContentValues values = new ContentValues();
            values.put(IndustryEduContent.DBVideoAnswer.Columns.TRAIN_ID.getName(), trainId);
            values.put(IndustryEduContent.DBVideoAnswer.Columns.COURSE_ID.getName(), courseId);
            values.put(IndustryEduContent.DBVideoAnswer.Columns.VIDEO_ID.getName(), videoId);
            values.put(IndustryEduContent.DBVideoAnswer.Columns.USER_ID.getName(), userId);
            values.put(IndustryEduContent.DBVideoAnswer.Columns.CONTENT.getName(), new Gson().toJson(serials, LIST_TOKEN_TYPE.getType()));
            return values;
        }

        /**
         * Inverse of listToContentValues, turning the stored JSON array back into a list.
         */
        public static List<AnswerSerial> fromCursor(Cursor cursor) {
            final String content = cursor.getString(IndustryEduContent.DBVideoAnswer.Columns.CONTENT.getIndex());
            final List<AnswerSerial> answerSerials = new Gson().fromJson(content, LIST_TOKEN_TYPE.getType());
            return answerSerials;
        }

    }

    /**
     * One group of questions that pops up together at a given second of playback.
     */
    public class QuestionSerial implements Serializable {
        @SerializedName("QuestionInTime")
        public int questionInTime;   //在视频播放第几秒跳出该组题目

        @SerializedName("QuestionIds")
        public List<Integer> questionIds;   //题目编号
    }

    /**
     * Pairs a duration with a page number of the linked document named by documentId.
     */
    public static class LinkDocumentTimeSpan implements Serializable{
        @SerializedName("Duration")
        public int duration;

        @SerializedName("PageNumber")
        public int pageNumber;

        public static TypeToken<List<LinkDocumentTimeSpan>> LIST_TOKEN_TYPE = new TypeToken<List<LinkDocumentTimeSpan>>() {};
    }
}
