package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Each nested table class carries its own URI, MIME types, projection, schema and bulk-insert
 * helpers. The constructors are private, so none of them can be instantiated.
 */
public abstract class IndustryEduContent {
    /**
     * The authority string must match the one the provider is registered under, or queries on
     * these URIs will not resolve.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    public static final class DBAreaInfo extends IndustryEduContent {
        public static final String TABLE_NAME = "dBAreaInfo";

        /**
         * This is the base provider URI followed by "/dBAreaInfo". The path segment is the table
         * name as written, including its case.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * The dir type describes a set of rows and the item type describes a single row, following
         * the Android cursor MIME convention.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbareainfo";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbareainfo";

        /**
         * The order must follow Columns, because each position is read back with
         * Columns.getIndex().
         */
        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.AREA_NAME.getName(),
            Columns.AREA_ID.getName(),
            Columns.PARENT_ID.getName(),
        };

        private static final String LOG_TAG = DBAreaInfo.class.getSimpleName();

        private DBAreaInfo() {
            super();
        }

        /**
         * getIndex returns the ordinal, so the declaration order must match PROJECTION and the
         * column order in createTable and getBulkInsertString. Reordering or inserting a constant
         * in the middle shifts every index that callers use to read cursors built from PROJECTION.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            AREA_NAME("area_name", "text"),
            AREA_ID("area_id", "text"),
            PARENT_ID("parent_id", "text"),
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        /**
         * Column order here matches Columns, so the ordinals from getIndex also match the table's
         * column positions. _id is the primary key, so inserting a row with an _id that already
         * exists fails.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                + Columns.AREA_NAME.getName() + " " + Columns.AREA_NAME.getType() + ", "
                + Columns.AREA_ID.getName() + " " + Columns.AREA_ID.getType() + ", "
                + Columns.PARENT_ID.getName() + " " + Columns.PARENT_ID.getType() + ", "
                + "PRIMARY KEY (" + Columns.ID.getName() + "));");
        }

        /**
         * If oldVersion equals newVersion and is 10 or more, nothing happens. For example, 11 to
         * 11 and 10 to 12 both leave the table and its data as they are.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables older than version 10 are dropped and recreated; a downgrade is an error.
            if (oldVersion < 10) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (Math.max(oldVersion, newVersion) != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * The column list and the number of "?" placeholders must both stay in step with
         * bindValuesInBulkInsert. Each call returns a new string that callers can compile once and
         * rebind for every row.
         */
        static String getBulkInsertString() {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(Columns.ID.getName()).append(", ");
            sb.append(Columns.AREA_NAME.getName()).append(", ");
            sb.append(Columns.AREA_ID.getName()).append(", ");
            sb.append(Columns.PARENT_ID.getName()).append(" ");
            sb.append(") VALUES (?, ?, ?, ?)");
            return sb.toString();
        }

        /**
         * The placeholders are 1-based and must be bound in the same order as the columns in
         * getBulkInsertString. A missing or null _id makes getAsLong return null, and unboxing it
         * for bindLong throws NullPointerException. A null or absent text value is stored as an
         * empty string, not as SQL NULL, so later reads cannot tell "absent" apart from "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String tmp = null;
            tmp = values.getAsString(Columns.AREA_NAME.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.AREA_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.PARENT_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
        }
    }

    public static final class DBVideoSubtitle extends IndustryEduContent {
        public static final String TABLE_NAME = "dBVideoSubtitle";

        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbvideosubtitle";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbvideosubtitle";

        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.TRAIN_ID.getName(),
            Columns.VIDEO_ID.getName(),
            Columns.FILE_PATH.getName(),
        };

        private static final String LOG_TAG = DBVideoSubtitle.class.getSimpleName();

        private DBVideoSubtitle() {
            super();
        }

        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            TRAIN_ID("train_id", "text"),
            VIDEO_ID("video_id", "text"),
            FILE_PATH("file_path", "text"),
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                + Columns.FILE_PATH.getName() + " " + Columns.FILE_PATH.getType() + ", "
                + "PRIMARY KEY (" + Columns.ID.getName() + "));");
        }

        /**
         * The threshold of 10 is the same as in DBAreaInfo. An old version at or above 10 keeps
         * its data, and a downgrade throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables older than version 10 are dropped and recreated; a downgrade is an error.
            if (oldVersion < 10) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (Math.max(oldVersion, newVersion) != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * The four placeholders correspond to _id, train_id, video_id and file_path, in that
         * order.
         */
        static String getBulkInsertString() {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(Columns.ID.getName()).append(", ");
            sb.append(Columns.TRAIN_ID.getName()).append(", ");
            sb.append(Columns.VIDEO_ID.getName()).append(", ");
            sb.append(Columns.FILE_PATH.getName()).append(" ");
            sb.append(") VALUES (?, ?, ?, ?)");
            return sb.toString();
        }

        /**
         * Binding order follows getBulkInsertString, with placeholders starting at 1. A null _id
         * throws on unboxing, and a null text value is stored as "".
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String tmp = null;
            tmp = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.VIDEO_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.FILE_PATH.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
        }
    }

    public static final class DBTrainTask extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrainTask";

        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtraintask";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtraintask";

        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.USER_ID.getName(),
            Columns.TASK_ID.getName(),
            Columns.TASK_NAME.getName(),
            Columns.END_TIME.getName(),
            Columns.TRAIN_ID.getName(),
            Columns.COURSE_ID.getName(),
            Columns.CATALOG_ID.getName(),
            Columns.RESOURCE_ID.getName(),
            Columns.RESOURCE_TYPE.getName(),
            Columns.BEGIN_TIME.getName(),
            Columns.CAN_ENROLL_ON_MOBILE.getName(),
            Columns.TARGET_ID.getName(),
        };

        private static final String LOG_TAG = DBTrainTask.class.getSimpleName();

        private DBTrainTask() {
            super();
        }

        /**
         * The order must match PROJECTION, createTable and the bulk insert. CAN_ENROLL_ON_MOBILE
         * and TARGET_ID are integer columns and are bound as longs.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            USER_ID("user_id", "text"),
            TASK_ID("task_id", "text"),
            TASK_NAME("task_name", "text"),
            END_TIME("end_time", "text"),
            TRAIN_ID("train_id", "text"),
            COURSE_ID("course_id", "text"),
            CATALOG_ID("catalog_id", "text"),
            RESOURCE_ID("resource_id", "text"),
            RESOURCE_TYPE("resource_type", "text"),
            BEGIN_TIME("begin_time", "text"),
            CAN_ENROLL_ON_MOBILE("can_enroll_on_mobile", "integer"),
            TARGET_ID("target_id", "integer"),
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }

            @Override
            public String getType() {
                return mType;
            }
        }

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                + Columns.TASK_ID.getName() + " " + Columns.TASK_ID.getType() + ", "
                + Columns.TASK_NAME.getName() + " " + Columns.TASK_NAME.getType() + ", "
                + Columns.END_TIME.getName() + " " + Columns.END_TIME.getType() + ", "
                + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
                + Columns.RESOURCE_ID.getName() + " " + Columns.RESOURCE_ID.getType() + ", "
                + Columns.RESOURCE_TYPE.getName() + " " + Columns.RESOURCE_TYPE.getType() + ", "
                + Columns.BEGIN_TIME.getName() + " " + Columns.BEGIN_TIME.getType() + ", "
                + Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", "
                + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", "
                + "PRIMARY KEY (" + Columns.ID.getName() + "));");
        }

        /**
         * This table is rebuilt for any old version below 12, not 10. A database upgraded from 10
         * or 11 therefore loses this table's rows but keeps the rows of the other two tables.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables older than version 12 are dropped and recreated; a downgrade is an error.
            if (oldVersion < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (Math.max(oldVersion, newVersion) != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * There are thirteen placeholders, one for each column in declaration order. Adding a
         * column means updating this list, the VALUES count and bindValuesInBulkInsert together.
         */
        static String getBulkInsertString() {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(Columns.ID.getName()).append(", ");
            sb.append(Columns.USER_ID.getName()).append(", ");
            sb.append(Columns.TASK_ID.getName()).append(", ");
            sb.append(Columns.TASK_NAME.getName()).append(", ");
            sb.append(Columns.END_TIME.getName()).append(", ");
            sb.append(Columns.TRAIN_ID.getName()).append(", ");
            sb.append(Columns.COURSE_ID.getName()).append(", ");
            sb.append(Columns.CATALOG_ID.getName()).append(", ");
            sb.append(Columns.RESOURCE_ID.getName()).append(", ");
            sb.append(Columns.RESOURCE_TYPE.getName()).append(", ");
            sb.append(Columns.BEGIN_TIME.getName()).append(", ");
            sb.append(Columns.CAN_ENROLL_ON_MOBILE.getName()).append(", ");
            sb.append(Columns.TARGET_ID.getName()).append(" ");
            sb.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            return sb.toString();
        }

        /**
         * The eleven columns from _id through begin_time use the null-to-"" rule for text. The
         * last two are bound with bindLong, so a null or missing can_enroll_on_mobile or target_id
         * throws NullPointerException instead of storing a default. The can_enroll_on_mobile flag
         * must arrive as a value that ContentValues can convert to Long, such as 0 or 1.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String tmp = null;
            tmp = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.TASK_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.TASK_NAME.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.END_TIME.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.CATALOG_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.RESOURCE_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.RESOURCE_TYPE.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.BEGIN_TIME.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            stmt.bindLong(index++, values.getAsLong(Columns.CAN_ENROLL_ON_MOBILE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.TARGET_ID.getName()));
        }
    }
}
