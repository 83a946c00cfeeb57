/*
 * Holds one study-progress record, keyed by user, train, course, catalog, unit and file store id,
 * together with integer start and pause values. It converts that record to and from a row of the
 * DBStudyProcess table. getContentValues writes all eight fields under the table's column names,
 * and fromCursor reads them back by each column's fixed index.
 */
package com.nd.up91.industry.view.video.plugins.study;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.up91.industry.data.provider.IndustryEduContent;

public class StudyProgressInfo {

    private String mUserId;
    private String mTrainId;
    private String mCourseId;
    private String mCatalogId;
    private String mFileStoreId;
    private String mUnitId;
    private int mStart;
    private int mPause;

    /**
     * Start and pause stay 0 here until setStart and setPause are called.
     */
    public StudyProgressInfo(String userId, String trainId, String courseId, String catalogId, String unitId,
            String fileStoreId) {
        this.mUserId = userId;
        this.mTrainId = trainId;
        this.mCourseId = courseId;
        this.mCatalogId = catalogId;
        this.mUnitId = unitId;
        this.mFileStoreId = fileStoreId;
    }

    /**
     * Leaves every field null or 0; fromCursor fills a new instance's fields directly.
     */
    public StudyProgressInfo() {

    }

    public String getCourseId() {
        return mCourseId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getTrainId() {
        return mTrainId;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public String getCatalogId() {
        return mCatalogId;
    }

    /**
     * Returns the same value that is stored in the FILE_STORE_ID column.
     */
    public String getResourceId() {
        return mFileStoreId;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    public void setPause(int pause) {
        this.mPause = pause;
    }

    public int getStart() {
        return mStart;
    }

    public int getPause() {
        return mPause;
    }

    /**
     * Puts every field, including nulls, so each of the eight columns is present in an insert or
     * update built from this row.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBStudyProcess.Columns.USER_ID.getName(), mUserId);
        values.put(IndustryEduContent.DBStudyProcess.Columns.TRAIN_ID.getName(), mTrainId);
        values.put(IndustryEduContent.DBStudyProcess.Columns.COURSE_ID.getName(), mCourseId);
        values.put(IndustryEduContent.DBStudyProcess.Columns.FILE_STORE_ID.getName(), mFileStoreId);
        values.put(IndustryEduContent.DBStudyProcess.Columns.PAUSE.getName(), mPause);
        values.put(IndustryEduContent.DBStudyProcess.Columns.START.getName(), mStart);
        values.put(IndustryEduContent.DBStudyProcess.Columns.CATALOG_ID.getName(), mCatalogId);
        values.put(IndustryEduContent.DBStudyProcess.Columns.UNIT_ID.getName(), mUnitId);

        return values;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on a row. Columns
     * are read by each Columns entry's index, not looked up by name, so the query projection must
     * place columns at those indexes. The receiving instance is neither read nor changed; a new
     * object is returned.
     */
    public StudyProgressInfo fromCursor(Cursor cursor) {
        StudyProgressInfo stdudyInfo = new StudyProgressInfo();
        stdudyInfo.mUserId = cursor.getString(IndustryEduContent.DBStudyProcess.Columns.USER_ID
                .getIndex());
        stdudyInfo.mTrainId = cursor.getString(IndustryEduContent.DBStudyProcess.Columns.TRAIN_ID
                .getIndex());
        stdudyInfo.mCourseId = cursor.getString(IndustryEduContent.DBStudyProcess.Columns.COURSE_ID
                .getIndex());
        stdudyInfo.mUnitId = cursor.getString(IndustryEduContent.DBStudyProcess.Columns.UNIT_ID
                .getIndex());
        stdudyInfo.mCatalogId = cursor.getString(IndustryEduContent.DBStudyProcess.Columns.CATALOG_ID
                .getIndex());
        stdudyInfo.mFileStoreId = cursor.getString(IndustryEduContent.DBStudyProcess.Columns.FILE_STORE_ID
                .getIndex());
        stdudyInfo.mStart = cursor.getInt(IndustryEduContent.DBStudyProcess.Columns.START
                .getIndex());
        stdudyInfo.mPause = cursor.getInt(IndustryEduContent.DBStudyProcess.Columns.PAUSE
                .getIndex());

        return stdudyInfo;
    }
}
