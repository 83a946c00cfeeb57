package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * 数据持久层
 */
public abstract class IndustryEduContent {

    /**
	 * The content:// style URL of the provider
	 * 内容uri
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

   /**
    * Table of per-course class-hour rules: flags, totals, limits and conversion values for video,
    * document and practice content, all stored as text.
    */
   public static final class DBCourseHourTips extends IndustryEduContent {

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of rows.
         * 内容表记录类型名，多个请求时使用
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbcoursehourtips";

        /**
         * The MIME type of a uri from {@link #CONTENT_URI} representing a single  
         * dBCourseHourTips.
         * 表记录类型名，单个请求时使用
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbcoursehourtips";

        /**
         * Tag for the data-loss message logged on a destructive upgrade.
         */
        private static final String LOG_TAG = DBCourseHourTips.class.getSimpleName();

        /**
         * 表名
         */
        public static final String TABLE_NAME = "dBCourseHourTips";

        /**
         * The content:// style URL for this table
         * 表uri
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/"
                + TABLE_NAME);

        /**
         * 列名及类型
         */
        public static enum Columns implements ColumnMetadata {

            /**
             * The ordinal of each constant is its cursor index through getIndex, so constants may
             * only be reordered together with PROJECTION, the insert string and the bind order.
             */
            ID("_id", "integer"),
            TRAIN_ID("trainId", "text"),
            COURSE_ID("courseId", "text"),
            HAS_VIDEO("hasVideo", "text"),
            HAS_DOC("hasDoc", "text"),
            HAS_PRACTICE("hasPractice", "text"),
            VIDEO_COUNT("videoCount", "text"),
            VIDEO_TOTAL("videoTotal", "text"),
            VIDEO_TO_CLASS_HOUR("videoToClassHour", "text"),
            VIDEO_LIMIT("videoLimit", "text"),
            PRACTICE_TOTAL("practiceTotal", "text"),
            PRACTICE_TO_CLASS_HOUR("practiceToClassHour", "text"),
            PRACTICE_LIMIT("practiceLimit", "text"),
            DOC_LIMIT("docLimit", "text"),
            DOC_TOTAL("docTotal", "text"),
            DOC_TO_CLASS_HOUR("docToClassHour", "text"),
            DOC_NEED_MIN("docNeedMin", "text"),
            AVG_DOC_SECONDS("avgDocSeconds", "text"),
            MAX_DOC_MINUTES("maxDocMinutes", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Valid only for cursors built with PROJECTION, whose entries follow the declaration
             * order of these constants.
             */
            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }

            public String getType() {
                return mType;
            }
        }

        /**
         * 顺序要按照{@link Columns}中定义顺序一致
         */
        public static final String[] PROJECTION = new String[] {
                Columns.ID.getName(),
                Columns.TRAIN_ID.getName(),
                Columns.COURSE_ID.getName(),
                Columns.HAS_VIDEO.getName(),
                Columns.HAS_DOC.getName(),
                Columns.HAS_PRACTICE.getName(),
                Columns.VIDEO_COUNT.getName(),
                Columns.VIDEO_TOTAL.getName(),
                Columns.VIDEO_TO_CLASS_HOUR.getName(),
                Columns.VIDEO_LIMIT.getName(),
                Columns.PRACTICE_TOTAL.getName(),
                Columns.PRACTICE_TO_CLASS_HOUR.getName(),
                Columns.PRACTICE_LIMIT.getName(),
                Columns.DOC_LIMIT.getName(),
                Columns.DOC_TOTAL.getName(),
                Columns.DOC_TO_CLASS_HOUR.getName(),
                Columns.DOC_NEED_MIN.getName(),
                Columns.AVG_DOC_SECONDS.getName(),
                Columns.MAX_DOC_MINUTES.getName() };

        /**
         * 创建表操作
         */
        public static void createTable(SQLiteDatabase db) {
            // The declared types come from Columns, so changing a type there changes new tables
            // only; existing tables keep their old schema until upgradeTable rebuilds them.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " "
                    + Columns.ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " "
                    + Columns.TRAIN_ID.getType() + ", "
                    + Columns.COURSE_ID.getName() + " "
                    + Columns.COURSE_ID.getType() + ", "
                    + Columns.HAS_VIDEO.getName() + " "
                    + Columns.HAS_VIDEO.getType() + ", "
                    + Columns.HAS_DOC.getName() + " "
                    + Columns.HAS_DOC.getType() + ", "
                    + Columns.HAS_PRACTICE.getName() + " "
                    + Columns.HAS_PRACTICE.getType() + ", "
                    + Columns.VIDEO_COUNT.getName() + " "
                    + Columns.VIDEO_COUNT.getType() + ", "
                    + Columns.VIDEO_TOTAL.getName() + " "
                    + Columns.VIDEO_TOTAL.getType() + ", "
                    + Columns.VIDEO_TO_CLASS_HOUR.getName() + " "
                    + Columns.VIDEO_TO_CLASS_HOUR.getType() + ", "
                    + Columns.VIDEO_LIMIT.getName() + " "
                    + Columns.VIDEO_LIMIT.getType() + ", "
                    + Columns.PRACTICE_TOTAL.getName() + " "
                    + Columns.PRACTICE_TOTAL.getType() + ", "
                    + Columns.PRACTICE_TO_CLASS_HOUR.getName() + " "
                    + Columns.PRACTICE_TO_CLASS_HOUR.getType() + ", "
                    + Columns.PRACTICE_LIMIT.getName() + " "
                    + Columns.PRACTICE_LIMIT.getType() + ", "
                    + Columns.DOC_LIMIT.getName() + " "
                    + Columns.DOC_LIMIT.getType() + ", "
                    + Columns.DOC_TOTAL.getName() + " "
                    + Columns.DOC_TOTAL.getType() + ", "
                    + Columns.DOC_TO_CLASS_HOUR.getName() + " "
                    + Columns.DOC_TO_CLASS_HOUR.getType() + ", "
                    + Columns.DOC_NEED_MIN.getName() + " "
                    + Columns.DOC_NEED_MIN.getType() + ", "
                    + Columns.AVG_DOC_SECONDS.getName() + " "
                    + Columns.AVG_DOC_SECONDS.getType() + ", "
                    + Columns.MAX_DOC_MINUTES.getName() + " "
                    + Columns.MAX_DOC_MINUTES.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));");    
        }

        /**
         * Called from the database upgrade with the stored and target schema versions.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases older than version 6 have no upgrade path for this table: it is dropped
            // and rebuilt empty, and its rows are lost.
            if (oldVersion < 6) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion
                        + " to " + newVersion
                        + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + DBCourseHourTips.TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // No column-level migrations exist yet, so the version is simply moved to newVersion.
            // After this step the check below fails only when oldVersion is greater than
            // newVersion, that is, on a downgrade.
            int curVersion = oldVersion;
            if (curVersion < newVersion) {
                curVersion = newVersion;
            }
            if (curVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " +
                        newVersion);
            }
        }

        static String getBulkInsertString() {
            // Column list and placeholder count must stay in step with Columns: 19 columns, 19
            // question marks. Adding a column means changing this list, the placeholders and
            // bindValuesInBulkInsert together.
            return "INSERT INTO " + TABLE_NAME + " ( " +
                Columns.ID.getName() + ", " +
                Columns.TRAIN_ID.getName() + ", " +
                Columns.COURSE_ID.getName() + ", " +
                Columns.HAS_VIDEO.getName() + ", " +
                Columns.HAS_DOC.getName() + ", " +
                Columns.HAS_PRACTICE.getName() + ", " +
                Columns.VIDEO_COUNT.getName() + ", " +
                Columns.VIDEO_TOTAL.getName() + ", " +
                Columns.VIDEO_TO_CLASS_HOUR.getName() + ", " +
                Columns.VIDEO_LIMIT.getName() + ", " +
                Columns.PRACTICE_TOTAL.getName() + ", " +
                Columns.PRACTICE_TO_CLASS_HOUR.getName() + ", " +
                Columns.PRACTICE_LIMIT.getName() + ", " +
                Columns.DOC_LIMIT.getName() + ", " +
                Columns.DOC_TOTAL.getName() + ", " +
                Columns.DOC_TO_CLASS_HOUR.getName() + ", " +
                Columns.DOC_NEED_MIN.getName() + ", " +
                Columns.AVG_DOC_SECONDS.getName() + ", " +
                Columns.MAX_DOC_MINUTES.getName() +
                " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one ContentValues row into the prepared insert from getBulkInsertString. Only _id
         * is bound as an integer; all other columns are declared text and bound as strings, even
         * the counts and limits.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            // SQLite bind indexes start at 1, and each bind advances i, so the order of the binds
            // below must match the column order in getBulkInsertString exactly.
            int i = 1;
            // The id is unboxed from a Long, so every row must carry a non-null _id; a missing key
            // would fail here before anything is bound.
            statement.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            {
                String asString = values.getAsString(Columns.TRAIN_ID.getName());
                // Absent or null text values are stored as an empty string, never as SQL NULL, so
                // readers of this table cannot tell "missing" from "blank".
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.COURSE_ID.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.HAS_VIDEO.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.HAS_DOC.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.HAS_PRACTICE.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.VIDEO_COUNT.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.VIDEO_TOTAL.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.VIDEO_TO_CLASS_HOUR.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.VIDEO_LIMIT.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.PRACTICE_TOTAL.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.PRACTICE_TO_CLASS_HOUR.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.PRACTICE_LIMIT.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.DOC_LIMIT.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.DOC_TOTAL.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.DOC_TO_CLASS_HOUR.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.DOC_NEED_MIN.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.AVG_DOC_SECONDS.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.MAX_DOC_MINUTES.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
        }
    }

  /**
   * Table of training reminder messages for a user, keyed by _id, with ids and status stored as
   * integers.
   */
  public static final class DBTrainRemind extends IndustryEduContent {

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of rows.
         * 内容表记录类型名，多个请求时使用
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrainremind";

        /**
         * The MIME type of a uri from {@link #CONTENT_URI} representing a single  
         * dBTrainRemind.
         * 表记录类型名，单个请求时使用
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrainremind";

        /**
         * Tag for the data-loss message logged on a destructive upgrade.
         */
        private static final String LOG_TAG = DBTrainRemind.class.getSimpleName();

        /**
         * 表名
         */
        public static final String TABLE_NAME = "dBTrainRemind";

        /**
         * The content:// style URL for this table
         * 表uri
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/"
                + TABLE_NAME);

        /**
         * 列名及类型
         */
        public static enum Columns implements ColumnMetadata {

            /**
             * Ordinals double as cursor indexes for PROJECTION, so the declaration order here is
             * part of the contract with callers that read cursors by index.
             */
            ID("_id", "integer"),
            USER_ID("user_id", "integer"),
            MESSAGE_ID("message_id", "integer"),
            TITLE("title", "text"),
            CREATE_TIME("create_time", "text"),
            STATUS("status", "integer"),
            TARGET_ID("target_id", "integer"),
            TRAIN_ID("train_id", "integer"),
            PROJECT_ID("project_id", "integer"),
            MSG_TYPE("msg_type", "integer"),
            MESSAGE_CONTENT("message_content", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            /**
             * Valid only for cursors built with PROJECTION, whose entries follow this enum's
             * declaration order.
             */
            public int getIndex() {
                return this.ordinal();
            }

            public String getName() {
                return mName;
            }

            public String getType() {
                return mType;
            }
        }

        /**
         * 顺序要按照{@link Columns}中定义顺序一致
         */
        public static final String[] PROJECTION = new String[] {
                Columns.ID.getName(),
                Columns.USER_ID.getName(),
                Columns.MESSAGE_ID.getName(),
                Columns.TITLE.getName(),
                Columns.CREATE_TIME.getName(),
                Columns.STATUS.getName(),
                Columns.TARGET_ID.getName(),
                Columns.TRAIN_ID.getName(),
                Columns.PROJECT_ID.getName(),
                Columns.MSG_TYPE.getName(),
                Columns.MESSAGE_CONTENT.getName() };

        /**
         * 创建表操作
         */
        public static void createTable(SQLiteDatabase db) {
            // Built from Columns in declaration order; _id is made the primary key through the
            // trailing clause, not by an inline constraint.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " "
                    + Columns.ID.getType() + ", "
                    + Columns.USER_ID.getName() + " "
                    + Columns.USER_ID.getType() + ", "
                    + Columns.MESSAGE_ID.getName() + " "
                    + Columns.MESSAGE_ID.getType() + ", "
                    + Columns.TITLE.getName() + " "
                    + Columns.TITLE.getType() + ", "
                    + Columns.CREATE_TIME.getName() + " "
                    + Columns.CREATE_TIME.getType() + ", "
                    + Columns.STATUS.getName() + " "
                    + Columns.STATUS.getType() + ", "
                    + Columns.TARGET_ID.getName() + " "
                    + Columns.TARGET_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " "
                    + Columns.TRAIN_ID.getType() + ", "
                    + Columns.PROJECT_ID.getName() + " "
                    + Columns.PROJECT_ID.getType() + ", "
                    + Columns.MSG_TYPE.getName() + " "
                    + Columns.MSG_TYPE.getType() + ", "
                    + Columns.MESSAGE_CONTENT.getName() + " "
                    + Columns.MESSAGE_CONTENT.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));");    
        }

        /**
         * Called from the database upgrade with the stored and target schema versions.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases older than version 12 get this table dropped and rebuilt empty, so
            // reminders stored before that version are lost.
            if (oldVersion < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion
                        + " to " + newVersion
                        + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + DBTrainRemind.TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Same rule as DBCourseHourTips: an upgrade from 12 or later leaves the table as is,
            // and only a downgrade reaches the exception.
            int curVersion = oldVersion;
            if (curVersion < newVersion) {
                curVersion = newVersion;
            }
            if (curVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " +
                        newVersion);
            }
        }

        static String getBulkInsertString() {
            // Eleven columns and eleven placeholders; keep them aligned with Columns and with the
            // bind order below.
            return "INSERT INTO " + TABLE_NAME + " ( " +
                Columns.ID.getName() + ", " +
                Columns.USER_ID.getName() + ", " +
                Columns.MESSAGE_ID.getName() + ", " +
                Columns.TITLE.getName() + ", " +
                Columns.CREATE_TIME.getName() + ", " +
                Columns.STATUS.getName() + ", " +
                Columns.TARGET_ID.getName() + ", " +
                Columns.TRAIN_ID.getName() + ", " +
                Columns.PROJECT_ID.getName() + ", " +
                Columns.MSG_TYPE.getName() + ", " +
                Columns.MESSAGE_CONTENT.getName() +
                " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one ContentValues row into the prepared insert from getBulkInsertString. The
         * statement is reused across rows, so every placeholder is bound on each call.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            // Every integer column in this table is unboxed from a Long, so callers must supply
            // all of _id, user_id, message_id, status, target_id, train_id, project_id and
            // msg_type; any one missing would fail the whole row.
            statement.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.USER_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.MESSAGE_ID.getName()));
            {
                // Text columns get an empty string in place of null, as in DBCourseHourTips.
                String asString = values.getAsString(Columns.TITLE.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.CREATE_TIME.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            // After the two text columns the binds return to integers; the position follows the
            // Columns order, which mixes types.
            statement.bindLong(i++, values.getAsLong(Columns.STATUS.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.TARGET_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.TRAIN_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.PROJECT_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.MSG_TYPE.getName()));
            {
                String asString = values.getAsString(Columns.MESSAGE_CONTENT.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
        }
    }

}
