/*
 * Holds the note data the server returns and moves it between JSON, database rows and memory. Gson
 * fills a Note page (its item list and total count) from JSON. Each NoteItem is written to the
 * note table by toContentValues and read back by its Cursor constructor. Both use the column order
 * in IndustryEduContent.DBNote.Columns, so the two directions stay in step only while that enum
 * does.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.List;

public class Note implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the JSON has no "Items" field, which isDelAllCurrentItem tells apart from an
     * empty list.
     */
    @SerializedName("Items")
    private List<NoteItem> noteItems;
    public List<NoteItem> getNoteItems() {
        return noteItems;
    }
    public void setNoteItems(List<NoteItem> noteItems) {
        this.noteItems = noteItems;
    }

    @SerializedName("TotalCount")
    private int totalCount;
    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * True only for a list that is present but empty. A null list, meaning "Items" was absent,
     * gives false.
     */
    public boolean isDelAllCurrentItem(){
        return noteItems != null && noteItems.size() == 0;
    }

    /**
     * One note as the server and the local note table see it. trainId and catalogId are kept in
     * memory but are not restored by the Cursor constructor.
     */
    public static class NoteItem implements Serializable {
        @Expose(serialize = false)
        private String trainId;
        public String getTrainId() {
            return trainId;
        }
        public void setTrainId(String trainId) {
            this.trainId = trainId;
        }


        @SerializedName("Id")
        private int noteId;
        public int getNoteId() {
            return noteId;
        }
        public void setNoteId(int noteId) {
            this.noteId = noteId;
        }

        @SerializedName("CourseId")
        private int courseId;
        public int getCourseId() {
            return courseId;
        }
        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        @SerializedName("CourseTitle")
        private String courseTitle;
        public String getCourseTitle() {
            return courseTitle;
        }
        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        @SerializedName("CatalogId")
        private int catalogId;
        public int getCatalogId() {
            return catalogId;
        }
        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        /**
         * The server's "CatalogName" value, stored under the CATALOG_NAME column.
         */
        @SerializedName("CatalogName")
        private String chapter;
        public String getChapter() {
            return chapter;
        }
        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        @SerializedName("PubTime")
        private String noteTime;
        public String getNoteTime() {
            return noteTime;
        }
        public void setNoteTime(String noteTime) {
            this.noteTime = noteTime;
        }

        @SerializedName("Content")
        private String noteContent;
        public String getNoteContent() {
            return noteContent;
        }
        public void setNoteContent(String noteContent) {
            this.noteContent = noteContent;
        }

        /**
         * trainId, reqCourseId and userId come from the caller, not from this item, so one
         * downloaded page can be tagged with the request that fetched it. catalogId is not among
         * the columns written.
         */
        public ContentValues toContentValues(String trainId, String reqCourseId, String userId){
            ContentValues values = new ContentValues();
            values.put(IndustryEduContent.DBNote.Columns.NOTE_ID.getName(), this.noteId);
            values.put(IndustryEduContent.DBNote.Columns.TRAIN_ID.getName(), trainId);
            values.put(IndustryEduContent.DBNote.Columns.USER_ID.getName(), userId);
            values.put(IndustryEduContent.DBNote.Columns.COURSE_ID.getName(), this.courseId);
            values.put(IndustryEduContent.DBNote.Columns.REQ_COURSE_ID.getName(), reqCourseId);
            values.put(IndustryEduContent.DBNote.Columns.COURSE_TITLE.getName(), this.courseTitle);
            values.put(IndustryEduContent.DBNote.Columns.CATALOG_NAME.getName(), this.chapter);
            values.put(IndustryEduContent.DBNote.Columns.CONTENT.getName(), this.noteContent);
            values.put(IndustryEduContent.DBNote.Columns.PUB_TIME.getName(), this.noteTime);
            return values;
        }

        public NoteItem(){}
        /**
         * Reads by fixed column indexes, so the cursor's projection must follow the DBNote.Columns
         * order. Fields not read here (trainId, catalogId) keep their defaults of null and 0.
         */
        public NoteItem(Cursor c){
            this.noteId = c.getInt(IndustryEduContent.DBNote.Columns.NOTE_ID.getIndex());
            this.courseId = c.getInt(IndustryEduContent.DBNote.Columns.COURSE_ID.getIndex());
            this.courseTitle = c.getString(IndustryEduContent.DBNote.Columns.COURSE_TITLE.getIndex());
            this.chapter = c.getString(IndustryEduContent.DBNote.Columns.CATALOG_NAME.getIndex());
            this.noteTime = c.getString(IndustryEduContent.DBNote.Columns.PUB_TIME.getIndex());
            this.noteContent = c.getString(IndustryEduContent.DBNote.Columns.CONTENT.getIndex());

        }
    }
}
