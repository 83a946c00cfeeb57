/*
 * Holds one document's file list, which Gson fills from the Files, IsSwf and Count keys, plus ids
 * that callers set separately. Each DocEntry pairs a numeric file type with a list of URLs.
 * getUrlByType picks a URL by type, and toContentValues flattens everything into one row, storing
 * the file list as JSON text built with DocEntry.LIST_TYPE_TOKEN.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import static com.nd.up91.industry.data.provider.IndustryEduContent.DBDocUrl.Columns.*;

/**
 * Data class of the doc info for a course.<br/>
 * Each course may have multiple docs,
 * and each doc has different versions to support different file type.
 */
public class DocInfoEntry implements Serializable {

    /**
     * Type codes compared against DocEntry.type by getPdfUrl and getImageUrl.
     */
    public static final int TYPE_PDF = 1;
    public static final int TYPE_IMAGE = 6;

    /**
     * These ids have no SerializedName and are set through setters. toContentValues takes its ids
     * as parameters and ignores these fields.
     */
    private String courseId;
    private String docId;
    private String trainId;

    @SerializedName("Files")
    private List<DocEntry> files;
    @SerializedName("IsSwf")
    private boolean isSwf;
    @SerializedName("Count")
    private int count;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getCourseId() {
        return courseId;
    }

    public List<DocEntry> getFiles() {
        return files;
    }

    public void setFiles(List<DocEntry> files) {
        this.files = files;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSwf(boolean isSwf) {
        this.isSwf = isSwf;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean isSwf() {
        return isSwf;
    }

    public int getCount() {
        return count;
    }

    public String getPdfUrl() {
        return getUrlByType(TYPE_PDF);
    }

    public String getImageUrl() {
        return getUrlByType(TYPE_IMAGE);
    }

    /**
     * Returns the first URL of the first entry whose type matches, and returns null if files is
     * null or empty or nothing matches. Only the first match is checked, so for files [(1, []),
     * (1, [a])] and type 1 the result is null.
     */
    public String getUrlByType(int type) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).type == type) {
                return files.get(i).getUrl();
            }
        }

        return null;
    }

    public ContentValues toContentValues(String trainId, String courseId, String docId) {
        ContentValues values = new ContentValues();
        values.put(TRAIN_ID.getName(), trainId);
        values.put(COURSE_ID.getName(), courseId);
        values.put(DOC_ID.getName(), docId);
        values.put(HAS_SWF.getName(), isSwf);
        // Serializes with an explicit List<DocEntry> type so the stored JSON text can be parsed
        // back into DocEntry objects with the same token.
        values.put(FILES.getName(), new Gson().toJson(files, DocEntry.LIST_TYPE_TOKEN.getType()));
        values.put(COUNT.getName(), count);
        return values;
    }

    public static class DocEntry implements Serializable {

        @SerializedName("Type")
        private int type;
        @SerializedName("Urls")
        private List<String> urls;

        /**
         * A shared Gson TypeToken that keeps the generic element type for the List<DocEntry>
         * written and read as JSON text.
         */
        public static TypeToken<List<DocEntry>> LIST_TYPE_TOKEN =
                new TypeToken<List<DocEntry>>() {
                };

        public DocEntry() {
        }

        public DocEntry(int type, List<String> urls) {
            this.type = type;
            this.urls = urls;
        }

        /**
         * Only the first URL is used, and a null or empty list gives null.
         */
        public String getUrl() {
            if (urls == null || urls.isEmpty()) {
                return null;
            }

            return urls.get(0);
        }
    }
}
