package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Data model
 */
public abstract class IndustryEduContent {

    /**
     * The content Uri of this content provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    /**
     * DBVideoAnswer table handled by this content provider.
     */
    public static final class DBVideoAnswer extends IndustryEduContent {

        /**
         * The table name of this table.
         */
        public static final String TABLE_NAME = "dBVideoAnswer";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of multiple rows in this table.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbvideoanswer";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single row in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbvideoanswer";

        /**
         * The logging tag of this table.
         */
        private static final String LOG_TAG = DBVideoAnswer.class.getSimpleName();

        /**
         * The content Uri of this table.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The columns of this table.
         */
        public static enum Columns implements ColumnMetadata {
            /**
             * Declaration order is the column order. getIndex returns the ordinal, so it must
             * match PROJECTION and the CREATE TABLE order for cursor index lookups to be correct.
             */
            ID("_id", "integer"),
            VIDEO_ID("videoId", "text"),
            TRAIN_ID("trainId", "text"),
            COURSE_ID("courseId", "text"),
            USER_ID("userId", "integer"),
            CONTENT("content", "text");

            private final String mName;

            private final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public String getName() {
                return this.mName;
            }

            @Override
            public String getType() {
                return this.mType;
            }

            @Override
            public int getIndex() {
                // The ordinal doubles as the cursor column index, which is valid only for queries
                // that use PROJECTION.
                return this.ordinal();
            }
        }

        /**
         * The projection contains all columns.
         */
        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.VIDEO_ID.getName(),
            Columns.TRAIN_ID.getName(),
            Columns.COURSE_ID.getName(),
            Columns.USER_ID.getName(),
            Columns.CONTENT.getName()
        };

        /**
         * The private constructor means this class only serves as a holder for static table
         * metadata.
         */
        private DBVideoAnswer() {
            super();
        }

        /**
         * Create table.
         *
         * @param db The database object.
         */
        public static void createTable(SQLiteDatabase db) {
            // Declaring _id as an integer PRIMARY KEY in a table constraint gives each row a
            // unique _id. Inserting a duplicate _id fails.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                     + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                     + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                     + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                     + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                     + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                     + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                     + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                     + ");");
        }

        /**
         * Upgrade table.
         *
         * @param db The database object.
         *
         * @param oldVersion The old database version.
         *
         * @param newVersion The new database version.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version below 1 means there is no known schema, so the table is dropped and
            // recreated and its rows are discarded.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // No schema change exists for this table after version 1, so every upgrade leaves the
            // table as it is.
            if (oldVersion < newVersion) {
                oldVersion = newVersion;
            }
            if (oldVersion == newVersion) {
                return;
            }
            // This is reached only on a downgrade, where oldVersion is greater than newVersion,
            // and it aborts the open.
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }

        /**
         * Get bulk-insert string.
         */
        static String getBulkInsertString() {
            // The placeholders are numbered 1 to 6 in this column order. bindValuesInBulkInsert
            // must bind them in exactly this sequence.
            return "INSERT INTO " + TABLE_NAME + " ( "
                 + Columns.ID.getName() + ", "
                 + Columns.VIDEO_ID.getName() + ", "
                 + Columns.TRAIN_ID.getName() + ", "
                 + Columns.COURSE_ID.getName() + ", "
                 + Columns.USER_ID.getName() + ", "
                 + Columns.CONTENT.getName() + " ) VALUES (?, ?, ?, ?, ?, ?)";
        }

        /**
         * Bind values in bulk-insert.
         */
        static void bindValuesInBulkInsert(SQLiteStatement insertStmt, ContentValues values) {
            // SQLite statement parameters are 1-based, so the index starts at 1. It advances once
            // per column in the same order as getBulkInsertString.
            int index = 1;
            // The ID and USER_ID values must be present. getAsLong returns a Long, and unboxing a
            // null for bindLong throws a NullPointerException.
            insertStmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            // Missing text values are stored as an empty string instead of SQL NULL.
            insertStmt.bindString(index++, values.getAsString(Columns.VIDEO_ID.getName()) != null ? values.getAsString(Columns.VIDEO_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) != null ? values.getAsString(Columns.TRAIN_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.COURSE_ID.getName()) != null ? values.getAsString(Columns.COURSE_ID.getName()) : "");
            insertStmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            insertStmt.bindString(index++, values.getAsString(Columns.CONTENT.getName()) != null ? values.getAsString(Columns.CONTENT.getName()) : "");
        }
    }

    /**
     * DBVideoUrl table handled by this content provider.
     */
    public static final class DBVideoUrl extends IndustryEduContent {

        /**
         * The table name of this table.
         */
        public static final String TABLE_NAME = "dBVideoUrl";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of multiple rows in this table.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbvideourl";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single row in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbvideourl";

        /**
         * The logging tag of this table.
         */
        private static final String LOG_TAG = DBVideoUrl.class.getSimpleName();

        /**
         * The content Uri of this table.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The columns of this table.
         */
        public static enum Columns implements ColumnMetadata {
            /**
             * Declaration order must stay aligned with PROJECTION, createTable, the bulk insert
             * and the positional copy in upgradeTable. New columns can only be appended after
             * VIDEO_TYPE.
             */
            ID("_id", "integer"),
            VIDEO_ID("videoId", "text"),
            TRAIN_ID("trainId", "text"),
            COURSE_ID("courseId", "text"),
            CONTENT("content", "text"),
            FILE_NAME("fileName", "text"),
            VIDEO_TYPE("videoType", "text");

            private final String mName;

            private final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public String getName() {
                return this.mName;
            }

            @Override
            public String getType() {
                return this.mType;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }
        }

        /**
         * The projection contains all columns.
         */
        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.VIDEO_ID.getName(),
            Columns.TRAIN_ID.getName(),
            Columns.COURSE_ID.getName(),
            Columns.CONTENT.getName(),
            Columns.FILE_NAME.getName(),
            Columns.VIDEO_TYPE.getName()
        };

        private DBVideoUrl() {
            super();
        }

        /**
         * Create table.
         *
         * @param db The database object.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                     + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                     + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                     + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                     + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                     + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                     + Columns.FILE_NAME.getName() + " " + Columns.FILE_NAME.getType() + ", "
                     + Columns.VIDEO_TYPE.getName() + " " + Columns.VIDEO_TYPE.getType() + ", "
                     + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                     + ");");
        }

        /**
         * Upgrade table.
         *
         * @param db The database object.
         *
         * @param oldVersion The old database version.
         *
         * @param newVersion The new database version.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version below 1 means there is no known schema to migrate from, so the table is
            // dropped and recreated and every row is lost.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Versions 1 through 7 stored only the first five columns, so the table is rebuilt to
            // add fileName and videoType while keeping existing rows. Example: oldVersion 5 and
            // newVersion 9 run this block, then the check below moves oldVersion to 9 and returns.
            if (oldVersion <= 7) {
                // The temporary table must have the same column order as createTable, because the
                // copy below fills it by position and the renamed table then serves as the current
                // schema.
                db.execSQL("CREATE TABLE " + TABLE_NAME + "_tmp" + " ("
                         + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                         + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                         + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                         + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                         + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                         + Columns.FILE_NAME.getName() + " " + Columns.FILE_NAME.getType() + ", "
                         + Columns.VIDEO_TYPE.getName() + " " + Columns.VIDEO_TYPE.getType() + ", "
                         + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                         + ");");

                // The copy fills columns by position, not by name. Each "name type" pair in this
                // SELECT reads as the column followed by an alias, and the alias is ignored. The
                // two trailing '' literals fill fileName and videoType with empty strings for the
                // old rows.
                db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp SELECT "
                                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                                + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                                + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                                + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                                + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", '', ''"
                                + " FROM " + TABLE_NAME + ";");
                // The old table must be dropped before the rename, because the rename needs the
                // table name to be free. Swapping these two steps would make the rename fail.
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp" + " RENAME TO " + TABLE_NAME + ";");
                // This marks the rebuild as done, so the general version check below decides what
                // happens next.
                oldVersion = 7;
            }
            // Any remaining upgrade path has no schema changes after version 7, so the table is
            // treated as already current.
            if (oldVersion < newVersion) {
                oldVersion = newVersion;
            }
            if (oldVersion == newVersion) {
                return;
            }
            // This is reached only when oldVersion is greater than newVersion, which is a
            // downgrade. For example, 9 to 8 throws instead of keeping a table of unknown shape.
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }

        /**
         * Get bulk-insert string.
         */
        static String getBulkInsertString() {
            // There are seven placeholders, bound in this exact order by bindValuesInBulkInsert.
            return "INSERT INTO " + TABLE_NAME + " ( "
                 + Columns.ID.getName() + ", "
                 + Columns.VIDEO_ID.getName() + ", "
                 + Columns.TRAIN_ID.getName() + ", "
                 + Columns.COURSE_ID.getName() + ", "
                 + Columns.CONTENT.getName() + ", "
                 + Columns.FILE_NAME.getName() + ", "
                 + Columns.VIDEO_TYPE.getName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Bind values in bulk-insert.
         */
        static void bindValuesInBulkInsert(SQLiteStatement insertStmt, ContentValues values) {
            int index = 1;
            // The ID value must be present, because a null Long from getAsLong cannot be unboxed
            // for bindLong.
            insertStmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            // Absent text fields become "", which matches the '' that upgradeTable writes for the
            // added columns.
            insertStmt.bindString(index++, values.getAsString(Columns.VIDEO_ID.getName()) != null ? values.getAsString(Columns.VIDEO_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) != null ? values.getAsString(Columns.TRAIN_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.COURSE_ID.getName()) != null ? values.getAsString(Columns.COURSE_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.CONTENT.getName()) != null ? values.getAsString(Columns.CONTENT.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.FILE_NAME.getName()) != null ? values.getAsString(Columns.FILE_NAME.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.VIDEO_TYPE.getName()) != null ? values.getAsString(Columns.VIDEO_TYPE.getName()) : "");
        }
    }

    /**
     * DBNote table handled by this content provider.
     */
    public static final class DBNote extends IndustryEduContent {

        /**
         * The table name of this table.
         */
        public static final String TABLE_NAME = "dBNote";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of multiple rows in this table.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbnote";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single row in this table.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbnote";

        /**
         * The logging tag of this table.
         */
        private static final String LOG_TAG = DBNote.class.getSimpleName();

        /**
         * The content Uri of this table.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The columns of this table.
         */
        public static enum Columns implements ColumnMetadata {
            /**
             * The order here defines getIndex, and it must match PROJECTION and createTable.
             * COURSE_ID is an integer while REQ_COURSE_ID holds text, so the two are bound
             * differently.
             */
            ID("_id", "integer"),
            NOTE_ID("noteId", "integer"),
            TRAIN_ID("trainId", "text"),
            USER_ID("userId", "text"),
            COURSE_ID("courseId", "integer"),
            REQ_COURSE_ID("reqCourseId", "text"),
            COURSE_TITLE("courseTitle", "text"),
            CATALOG_NAME("catalogName", "text"),
            CONTENT("content", "text"),
            PUB_TIME("pubTime", "text");

            private final String mName;

            private final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public String getName() {
                return this.mName;
            }

            @Override
            public String getType() {
                return this.mType;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }
        }

        /**
         * The projection contains all columns.
         */
        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.NOTE_ID.getName(),
            Columns.TRAIN_ID.getName(),
            Columns.USER_ID.getName(),
            Columns.COURSE_ID.getName(),
            Columns.REQ_COURSE_ID.getName(),
            Columns.COURSE_TITLE.getName(),
            Columns.CATALOG_NAME.getName(),
            Columns.CONTENT.getName(),
            Columns.PUB_TIME.getName()
        };

        private DBNote() {
            super();
        }

        /**
         * Create table.
         *
         * @param db The database object.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                     + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                     + Columns.NOTE_ID.getName() + " " + Columns.NOTE_ID.getType() + ", "
                     + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                     + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                     + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                     + Columns.REQ_COURSE_ID.getName() + " " + Columns.REQ_COURSE_ID.getType() + ", "
                     + Columns.COURSE_TITLE.getName() + " " + Columns.COURSE_TITLE.getType() + ", "
                     + Columns.CATALOG_NAME.getName() + " " + Columns.CATALOG_NAME.getType() + ", "
                     + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                     + Columns.PUB_TIME.getName() + " " + Columns.PUB_TIME.getType() + ", "
                     + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                     + ");");
        }

        /**
         * Upgrade table.
         *
         * @param db The database object.
         *
         * @param oldVersion The old database version.
         *
         * @param newVersion The new database version.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version below 1 makes the table get dropped and rebuilt, and all notes are lost.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // This table has had no schema change since version 1, so any upgrade keeps its rows
            // unchanged.
            if (oldVersion < newVersion) {
                oldVersion = newVersion;
            }
            if (oldVersion == newVersion) {
                return;
            }
            // This throws only when the database is being downgraded.
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }

        /**
         * Get bulk-insert string.
         */
        static String getBulkInsertString() {
            // There are ten placeholders in column order. The numeric columns are ID, NOTE_ID and
            // COURSE_ID.
            return "INSERT INTO " + TABLE_NAME + " ( "
                 + Columns.ID.getName() + ", "
                 + Columns.NOTE_ID.getName() + ", "
                 + Columns.TRAIN_ID.getName() + ", "
                 + Columns.USER_ID.getName() + ", "
                 + Columns.COURSE_ID.getName() + ", "
                 + Columns.REQ_COURSE_ID.getName() + ", "
                 + Columns.COURSE_TITLE.getName() + ", "
                 + Columns.CATALOG_NAME.getName() + ", "
                 + Columns.CONTENT.getName() + ", "
                 + Columns.PUB_TIME.getName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Bind values in bulk-insert.
         */
        static void bindValuesInBulkInsert(SQLiteStatement insertStmt, ContentValues values) {
            // Binding starts at index 1 and must follow the column order of getBulkInsertString.
            int index = 1;
            // ID, NOTE_ID and COURSE_ID must be present, because a null Long cannot be unboxed for
            // bindLong.
            insertStmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            insertStmt.bindLong(index++, values.getAsLong(Columns.NOTE_ID.getName()));
            // Any text field missing from values is stored as "".
            insertStmt.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) != null ? values.getAsString(Columns.TRAIN_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.USER_ID.getName()) != null ? values.getAsString(Columns.USER_ID.getName()) : "");
            insertStmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            insertStmt.bindString(index++, values.getAsString(Columns.REQ_COURSE_ID.getName()) != null ? values.getAsString(Columns.REQ_COURSE_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.COURSE_TITLE.getName()) != null ? values.getAsString(Columns.COURSE_TITLE.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.CATALOG_NAME.getName()) != null ? values.getAsString(Columns.CATALOG_NAME.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.CONTENT.getName()) != null ? values.getAsString(Columns.CONTENT.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.PUB_TIME.getName()) != null ? values.getAsString(Columns.PUB_TIME.getName()) : "");
        }
    }

}
