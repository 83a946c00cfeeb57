/*
 * Serves one SQLite database through content URIs, with one Table constant per table that supplies
 * its name, MIME types and the DDL, upgrade and bulk-insert helpers from IndustryEduContent. Each
 * URI is matched to a code derived from its table's ordinal, and that one code decides both the
 * table and whether the URI names a single row, in which case the row's _id is put in front of the
 * selection. insert, bulkInsert, update and delete notify the table URI when rows change; inside
 * applyBatch those notifications are collected in a thread-local set and sent once, after the
 * transaction commits. The database helper is made in onCreate and opened on first use.
 */
package com.nd.up91.industry.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Content provider over the tables of {@link IndustryEduContent}, registered under the authority
 * of IndustryEduContent.CONTENT_URI. URIs are content://&lt;authority&gt;/&lt;TABLE_NAME&gt; (all rows)
 * and content://&lt;authority&gt;/&lt;TABLE_NAME&gt;/&lt;_id&gt; (one row). Every change notifies the
 * table URI; changes made inside applyBatch are notified once the batch has been committed.
 */
public class IndustryEduProvider extends ContentProvider {

    /**
     * Taken from CONTENT_URI, so the matcher and the URIs built by getContentUri use the same
     * authority.
     */
    public static final String AUTHORITY = IndustryEduContent.CONTENT_URI.getAuthority();

    /**
     * File name of the database that SQLiteOpenHelper opens in the app's database directory.
     */
    private static final String DATABASE_NAME = "IndustryEduProvider.db";
    /**
     * The tables' upgradeTable methods migrate up to 20500 and throw for any other target.
     */
    private static final int DATABASE_VERSION = 20500;

    /**
     * Its single placeholder always comes first, so buildSelectionArgs puts the row id at index 0.
     */
    private static final String ID_SELECTION = "_id=?";

    /**
     * One constant per table, with the table's own DDL, upgrade and bulk-insert helpers.
     */
    private enum Table {
        /**
         * Ordinal 0, so its table URI matches code 0 and its row URIs code 1. Declaration order
         * also fixes the order in which tables are created and upgraded.
         */
        DB_TRAIN_TYPE(IndustryEduContent.DBTrainType.TABLE_NAME, IndustryEduContent.DBTrainType.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrainType.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                // Called once from DatabaseHelper.onCreate, inside the transaction
                // SQLiteOpenHelper opens for it, so a failure here leaves no tables behind.
                IndustryEduContent.DBTrainType.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Receives the stored and target versions unchanged; an exception here rolls back
                // every table's upgrade and leaves the stored version as it was.
                IndustryEduContent.DBTrainType.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                // Compiled once per bulkInsert call and reused for every row of that call.
                return IndustryEduContent.DBTrainType.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                // Runs after clearBindings for each row, so only the values bound now reach the
                // insert.
                IndustryEduContent.DBTrainType.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 1: code 2 for the table URI and 3 for a row URI.
         */
        DB_TRAIN2_COURSE_APPLY_ENTRY(IndustryEduContent.DBTrain2CourseApplyEntry.TABLE_NAME, IndustryEduContent.DBTrain2CourseApplyEntry.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrain2CourseApplyEntry.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBTrain2CourseApplyEntry.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBTrain2CourseApplyEntry.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBTrain2CourseApplyEntry.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBTrain2CourseApplyEntry.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 2: codes 4 and 5, and matchTable maps both back because 4 / 2 and 5 / 2 are both
         * 2.
         */
        DB_TRAIN2_COURSE_APPLY_ITEM(IndustryEduContent.DBTrain2CourseApplyItem.TABLE_NAME, IndustryEduContent.DBTrain2CourseApplyItem.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrain2CourseApplyItem.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBTrain2CourseApplyItem.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBTrain2CourseApplyItem.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBTrain2CourseApplyItem.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBTrain2CourseApplyItem.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 3: a URI of this table ending in /12 gives code 7, an odd code, so it is handled
         * as row 12.
         */
        DB_AREA_INFO(IndustryEduContent.DBAreaInfo.TABLE_NAME, IndustryEduContent.DBAreaInfo.TYPE_DIR_TYPE,
                IndustryEduContent.DBAreaInfo.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBAreaInfo.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBAreaInfo.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBAreaInfo.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBAreaInfo.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 4: codes 8 and 9.
         */
        DB_VIDEO_SUBTITLE(IndustryEduContent.DBVideoSubtitle.TABLE_NAME, IndustryEduContent.DBVideoSubtitle.TYPE_DIR_TYPE,
                IndustryEduContent.DBVideoSubtitle.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBVideoSubtitle.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBVideoSubtitle.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBVideoSubtitle.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBVideoSubtitle.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_TRAIN_TASK(IndustryEduContent.DBTrainTask.TABLE_NAME, IndustryEduContent.DBTrainTask.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrainTask.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBTrainTask.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBTrainTask.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBTrainTask.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBTrainTask.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 6: codes 12 and 13.
         */
        DB_TRAIN_SIGN_UP(IndustryEduContent.DBTrainSignUp.TABLE_NAME, IndustryEduContent.DBTrainSignUp.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrainSignUp.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBTrainSignUp.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBTrainSignUp.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBTrainSignUp.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBTrainSignUp.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_COURSE_HOUR_TIPS(IndustryEduContent.DBCourseHourTips.TABLE_NAME, IndustryEduContent.DBCourseHourTips.TYPE_DIR_TYPE,
                IndustryEduContent.DBCourseHourTips.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBCourseHourTips.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBCourseHourTips.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBCourseHourTips.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBCourseHourTips.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 8: codes 16 and 17; matchTable(17) computes 17 / 2 = 8 and lands here.
         */
        DB_TRAIN_REMIND(IndustryEduContent.DBTrainRemind.TABLE_NAME, IndustryEduContent.DBTrainRemind.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrainRemind.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBTrainRemind.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBTrainRemind.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBTrainRemind.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBTrainRemind.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_STUDY_PROCESS(IndustryEduContent.DBStudyProcess.TABLE_NAME, IndustryEduContent.DBStudyProcess.TYPE_DIR_TYPE,
                IndustryEduContent.DBStudyProcess.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBStudyProcess.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBStudyProcess.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBStudyProcess.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBStudyProcess.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 10: codes 20 and 21.
         */
        DB_OFFLINE_REQUEST(IndustryEduContent.DBOfflineRequest.TABLE_NAME, IndustryEduContent.DBOfflineRequest.TYPE_DIR_TYPE,
                IndustryEduContent.DBOfflineRequest.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBOfflineRequest.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBOfflineRequest.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBOfflineRequest.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBOfflineRequest.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_PDF_LEARN_INFO(IndustryEduContent.DBPDFLearnInfo.TABLE_NAME, IndustryEduContent.DBPDFLearnInfo.TYPE_DIR_TYPE,
                IndustryEduContent.DBPDFLearnInfo.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBPDFLearnInfo.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBPDFLearnInfo.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBPDFLearnInfo.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBPDFLearnInfo.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 12: codes 24 and 25.
         */
        DB_DOC_URL(IndustryEduContent.DBDocUrl.TABLE_NAME, IndustryEduContent.DBDocUrl.TYPE_DIR_TYPE,
                IndustryEduContent.DBDocUrl.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBDocUrl.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBDocUrl.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBDocUrl.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBDocUrl.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_VIDEO_ANSWER(IndustryEduContent.DBVideoAnswer.TABLE_NAME, IndustryEduContent.DBVideoAnswer.TYPE_DIR_TYPE,
                IndustryEduContent.DBVideoAnswer.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBVideoAnswer.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBVideoAnswer.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBVideoAnswer.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBVideoAnswer.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 14: codes 28 and 29; getType on a row URI of this table returns
         * DBVideoUrl.TYPE_ELEM_TYPE.
         */
        DB_VIDEO_URL(IndustryEduContent.DBVideoUrl.TABLE_NAME, IndustryEduContent.DBVideoUrl.TYPE_DIR_TYPE,
                IndustryEduContent.DBVideoUrl.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBVideoUrl.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBVideoUrl.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBVideoUrl.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBVideoUrl.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_NOTE(IndustryEduContent.DBNote.TABLE_NAME, IndustryEduContent.DBNote.TYPE_DIR_TYPE,
                IndustryEduContent.DBNote.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBNote.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBNote.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBNote.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBNote.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 16: codes 32 and 33.
         */
        DB_QUIZ_REPLY(IndustryEduContent.DBQuizReply.TABLE_NAME, IndustryEduContent.DBQuizReply.TYPE_DIR_TYPE,
                IndustryEduContent.DBQuizReply.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBQuizReply.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBQuizReply.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBQuizReply.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBQuizReply.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_QUIZ_LIST(IndustryEduContent.DBQuizList.TABLE_NAME, IndustryEduContent.DBQuizList.TYPE_DIR_TYPE,
                IndustryEduContent.DBQuizList.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBQuizList.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBQuizList.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBQuizList.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBQuizList.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 18: codes 36 and 37.
         */
        DB_EXAM(IndustryEduContent.DBExam.TABLE_NAME, IndustryEduContent.DBExam.TYPE_DIR_TYPE,
                IndustryEduContent.DBExam.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBExam.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBExam.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBExam.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBExam.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_DOWNLOAD_INFO(IndustryEduContent.DBDownloadInfo.TABLE_NAME, IndustryEduContent.DBDownloadInfo.TYPE_DIR_TYPE,
                IndustryEduContent.DBDownloadInfo.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBDownloadInfo.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBDownloadInfo.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBDownloadInfo.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBDownloadInfo.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 20: codes 40 and 41.
         */
        DB_CATALOG(IndustryEduContent.DBCatalog.TABLE_NAME, IndustryEduContent.DBCatalog.TYPE_DIR_TYPE,
                IndustryEduContent.DBCatalog.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBCatalog.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBCatalog.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBCatalog.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBCatalog.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_COURSE(IndustryEduContent.DBCourse.TABLE_NAME, IndustryEduContent.DBCourse.TYPE_DIR_TYPE,
                IndustryEduContent.DBCourse.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBCourse.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBCourse.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBCourse.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBCourse.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Ordinal 22: codes 44 and 45.
         */
        DB_RESOURCE_STATUS(IndustryEduContent.DBResourceStatus.TABLE_NAME, IndustryEduContent.DBResourceStatus.TYPE_DIR_TYPE,
                IndustryEduContent.DBResourceStatus.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBResourceStatus.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBResourceStatus.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBResourceStatus.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBResourceStatus.bindValuesInBulkInsert(statement, values);
            }
        },
        DB_TRAIN_DETAIL(IndustryEduContent.DBTrainDetail.TABLE_NAME, IndustryEduContent.DBTrainDetail.TYPE_DIR_TYPE,
                IndustryEduContent.DBTrainDetail.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBTrainDetail.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBTrainDetail.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBTrainDetail.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBTrainDetail.bindValuesInBulkInsert(statement, values);
            }
        },
        /**
         * Last constant, ordinal 24: codes 48 and 49. A constant appended after it would get 50
         * and 51 and would be created and upgraded last.
         */
        DB_STUDY_TRAIN(IndustryEduContent.DBStudyTrain.TABLE_NAME, IndustryEduContent.DBStudyTrain.TYPE_DIR_TYPE,
                IndustryEduContent.DBStudyTrain.TYPE_ELEM_TYPE) {
            @Override
            void createTable(SQLiteDatabase db) {
                IndustryEduContent.DBStudyTrain.createTable(db);
            }

            @Override
            void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                IndustryEduContent.DBStudyTrain.upgradeTable(db, oldVersion, newVersion);
            }

            @Override
            String getBulkInsertString() {
                return IndustryEduContent.DBStudyTrain.getBulkInsertString();
            }

            @Override
            void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
                IndustryEduContent.DBStudyTrain.bindValuesInBulkInsert(statement, values);
            }
        };

        /**
         * Name used both in SQL and as the URI path segment.
         */
        final String tableName;
        /**
         * MIME type that getType returns for the table URI; elemType is returned for a row URI.
         */
        final String dirType;
        final String elemType;

        /**
         * Stores the three values each constant passes; none of them change after the class is
         * loaded.
         */
        Table(String tableName, String dirType, String elemType) {
            this.tableName = tableName;
            this.dirType = dirType;
            this.elemType = elemType;
        }

        /**
         * Built on each call; every change notification and every query's notification URI use
         * this table-level URI, never a row URI.
         */
        Uri getContentUri() {
            return Uri.withAppendedPath(IndustryEduContent.CONTENT_URI, tableName);
        }

        /**
         * Abstract hooks that each constant forwards to its own IndustryEduContent class.
         */
        abstract void createTable(SQLiteDatabase db);

        abstract void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);

        abstract String getBulkInsertString();

        abstract void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values);
    }

    /**
     * Match codes: table ordinal * 2 for the table, table ordinal * 2 + 1 for one row.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registers two patterns per table. The # wildcard matches only a numeric segment, so a
        // path ending in /abc, or a deeper path, gives NO_MATCH.
        for (Table table : Table.values()) {
            URI_MATCHER.addURI(AUTHORITY, table.tableName, table.ordinal() * 2);
            // The row code is the table code plus one, so codes stay unique: 25 tables use 0 to
            // 49.
            URI_MATCHER.addURI(AUTHORITY, table.tableName + "/#", table.ordinal() * 2 + 1);
        }
    }

    /**
     * Set in onCreate; the database file is opened lazily by the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * URIs changed by the batch running on this thread, notified after it commits.
     */
    private final ThreadLocal<Set<Uri>> mBatchChanges = new ThreadLocal<Set<Uri>>();

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // A null factory selects the default cursor factory. A stored version below
            // DATABASE_VERSION triggers onUpgrade; a higher one reaches the default onDowngrade,
            // which throws.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates every table in Table declaration order on a fresh database.
            for (Table table : Table.values()) {
                table.createTable(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Hands the same version pair to every table, so each table's upgradeTable decides
            // which steps apply to it.
            for (Table table : Table.values()) {
                table.upgradeTable(db, oldVersion, newVersion);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Returns true without touching the database; errors from opening it surface on the first
        // query or write.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Example: code 29 gives 29 / 2 = 14 by integer division, which is DB_VIDEO_URL; an unknown
     * URI throws IllegalArgumentException before the array is indexed.
     */
    private static Table matchTable(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return Table.values()[match / 2];
    }

    private static boolean isItemUri(Uri uri) {
        // Odd codes are row URIs. NO_MATCH is -1, and -1 % 2 is -1 in Java, so an unknown URI
        // counts as a table URI here; the callers run matchTable first.
        return URI_MATCHER.match(uri) % 2 == 1;
    }

    /**
     * For a row URI, restricts the selection to that _id (passed as an argument).
     */
    private static String buildSelection(Uri uri, String selection) {
        // Table URIs pass the caller's selection through untouched, null included.
        if (!isItemUri(uri)) {
            return selection;
        }
        if (TextUtils.isEmpty(selection)) {
            return ID_SELECTION;
        }
        // Example: "a=1 OR b=2" becomes "_id=? AND (a=1 OR b=2)"; the parentheses keep the OR from
        // widening the match past the one row.
        return ID_SELECTION + " AND (" + selection + ")";
    }

    private static String[] buildSelectionArgs(Uri uri, String[] selectionArgs) {
        if (!isItemUri(uri)) {
            return selectionArgs;
        }
        // Always digits, because the row pattern uses #.
        String id = uri.getLastPathSegment();
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[] {id};
        }
        // Example: row 5 with args {"x"} gives {"5", "x"}, matching the order of placeholders
        // built by buildSelection.
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    @Override
    public String getType(Uri uri) {
        // Throws for an unknown URI instead of returning null.
        Table table = matchTable(uri);
        return isItemUri(uri) ? table.elemType : table.dirType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Table table = matchTable(uri);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // A row URI becomes an _id filter; no GROUP BY or HAVING is applied.
        Cursor cursor = db.query(table.tableName, projection, buildSelection(uri, selection),
                buildSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor watches the table URI, the only URI this provider notifies, so a cursor over
        // one row also reloads when any row of that table changes.
        cursor.setNotificationUri(getContext().getContentResolver(), table.getContentUri());
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Table table = matchTable(uri);
        if (isItemUri(uri)) {
            // Row URIs are refused; the new row's id comes from SQLite.
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // The null-column hack is null, so an empty ContentValues makes the insert fail and return
        // -1.
        long rowId = db.insert(table.tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so null is returned and
        // no one is notified.
        if (rowId < 0) {
            return null;
        }
        notifyChange(table.getContentUri());
        // Example: row id 42 gives the table URI with /42 appended, which this provider matches as
        // a row URI.
        return ContentUris.withAppendedId(table.getContentUri(), rowId);
    }

    /**
     * Inserts all rows in one transaction with the table's bulk-insert statement. Each row must
     * carry every value the table's bindValuesInBulkInsert reads.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Table table = matchTable(uri);
        if (isItemUri(uri)) {
            throw new IllegalArgumentException("Bulk insert needs a table URI: " + uri);
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int count = 0;
        // One transaction for all rows: faster than separate inserts, and a failure on any row
        // rolls back every row.
        db.beginTransaction();
        try {
            // Compiled inside the try, so a statement that fails to compile still ends the
            // transaction.
            SQLiteStatement statement = db.compileStatement(table.getBulkInsertString());
            try {
                for (ContentValues row : values) {
                    // Without clearBindings, a column the next row leaves unbound would keep the
                    // previous row's value.
                    statement.clearBindings();
                    table.bindValuesInBulkInsert(statement, row);
                    // executeInsert throws on failure, which skips setTransactionSuccessful, so
                    // endTransaction rolls back and no count is returned.
                    statement.executeInsert();
                    count++;
                }
            } finally {
                // Closed even when a row fails, before the transaction ends.
                statement.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One notification per call, not per row; an empty array commits nothing and notifies no
        // one.
        if (count > 0) {
            notifyChange(table.getContentUri());
        }
        // Equals values.length whenever the method returns normally.
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Table table = matchTable(uri);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // For a table URI, a null selection updates every row.
        int count = db.update(table.tableName, values, buildSelection(uri, selection),
                buildSelectionArgs(uri, selectionArgs));
        // Nothing is notified when no row matched.
        if (count > 0) {
            notifyChange(table.getContentUri());
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Table table = matchTable(uri);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // A null selection deletes every row; "1" makes SQLite report how many.
        String where = buildSelection(uri, selection);
        // Example: a row URI ending in /7 with no selection deletes WHERE _id=? with args {"7"}.
        int count = db.delete(table.tableName, where == null ? "1" : where,
                buildSelectionArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(table.getContentUri());
        }
        return count;
    }

    /**
     * Applies all operations in one transaction: either all of them are stored or none.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Opened before the batch so its transaction can wrap every operation.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // LinkedHashSet keeps one entry per URI in first-change order, so 100 inserts into one
        // table give a single notification.
        Set<Uri> changes = new LinkedHashSet<Uri>();
        // Set before the operations run, so notifyChange collects instead of sending; the default
        // applyBatch calls insert, update and delete on this same thread.
        mBatchChanges.set(changes);
        ContentProviderResult[] results;
        // Writes made by the operations join this outer transaction, so they commit or roll back
        // together.
        db.beginTransaction();
        try {
            // If any operation throws, for example an OperationApplicationException from a failed
            // expected count, setTransactionSuccessful is skipped and all writes roll back.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            // Rolls back unless setTransactionSuccessful ran.
            db.endTransaction();
            // Cleared even on failure, so later single calls on this thread notify at once and the
            // thread keeps no stale set.
            mBatchChanges.remove();
        }
        // Runs only after a commit: an exception above leaves the method before this loop, so
        // rolled-back changes are never announced.
        for (Uri uri : changes) {
            // Sent once for each distinct table URI the batch touched.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return results;
    }

    private void notifyChange(Uri uri) {
        // A non-null set means a batch is running on this thread.
        Set<Uri> batchChanges = mBatchChanges.get();
        if (batchChanges != null) {
            batchChanges.add(uri);
        } else {
            // The observer argument is null, so no observer is skipped when the change is sent.
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
