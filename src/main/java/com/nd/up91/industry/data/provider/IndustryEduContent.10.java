package com.nd.up91.industry.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Content definitions of the industry education provider. Each nested table class
 * provides its table name, MIME types, projection, table creation and upgrade, and the
 * bulk insert statement with its value binding.
 */
public abstract class IndustryEduContent {
    /**
     * Each table's CONTENT_URI is this authority followed by "/" and the table name, for example
     * ".../dBCourse".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    public static final class DBCatalog extends IndustryEduContent {

        private static final String LOG_TAG = DBCatalog.class.getSimpleName();

        public static final String TABLE_NAME = "dBCatalog";
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI
                + "/" + TABLE_NAME);

        /**
         * The directory and item MIME types share one subtype, so table URIs and row URIs differ
         * only in the base type.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/industryedu-dbcatalog";
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/industryedu-dbcatalog";
        /**
         * The order matches the Columns ordinals, so getIndex() can be used as a cursor column
         * index only for cursors opened with this projection.
         */
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.CATALOG_ID.getName(), Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.CONTENT.getName() };
        public enum Columns implements ColumnMetadata {
            ID("_id","integer"),
            CATALOG_ID("catalogId","text"),
            TRAIN_ID("trainId","text"),
            COURSE_ID("courseId","text"),
            CONTENT("content","text")
            ;
            private final String mName;
            private final String mType;
            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }
            /**
             * The ordinal is the position in PROJECTION; reordering the enum constants changes the
             * index and the projection together, but not the table layout already on disk.
             */
            @Override
            public int getIndex() {return ordinal();}
            @Override
            public String getName() {return mName;}
            public String getType() {return mType;}
        }
        private DBCatalog() {}

        public static void createTable(SQLiteDatabase db) {
            // Column types come from the Columns enum. "_id" as the only PRIMARY KEY column of
            // type "integer" makes it an alias of the SQLite rowid, so inserting a row with an
            // existing id fails the insert.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
            + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
            + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
            + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
            + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
            + "PRIMARY KEY (" + Columns.ID.getName() + ")"
            + ");");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            final int dbVersion = 1;
            // currentVersion is the larger of the two versions. For a downgrade, for example old 6
            // and new 4, it becomes 6, differs from newVersion and leads to the exception below.
            int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;

            // A database older than the version this table was last changed in is rebuilt: the
            // table is dropped and recreated without migrating rows. With dbVersion 1, only
            // oldVersion 0 drops the table.
            if (oldVersion < dbVersion) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (currentVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * The placeholder count must equal the number of listed columns and the number of binds in
         * bindValuesInBulkInsert.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.CATALOG_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.CONTENT.getName() + " ) VALUES (?, ?, ?, ?, ?)";
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // Bind positions are 1-based and follow the column order of getBulkInsertString;
            // adding, removing or reordering a column means changing both methods together.
            int index = 1;
            // getAsLong returns null for a missing or non-numeric "_id", and unboxing it into
            // bindLong then throws NullPointerException; every row passed to a bulk insert must
            // carry an id.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String param1 = values.getAsString(Columns.CATALOG_ID.getName());
            // Null text is stored as an empty string, never as SQL NULL, so a later "IS NULL"
            // query never matches rows written through this path.
            stmt.bindString(index++, param1 != null ? param1 : "");
            String param2 = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, param2 != null ? param2 : "");
            String param3 = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, param3 != null ? param3 : "");
            String param4 = values.getAsString(Columns.CONTENT.getName());
            stmt.bindString(index++, param4 != null ? param4 : "");
        }
    }

    public static final class DBCourse extends IndustryEduContent {

        private static final String LOG_TAG = DBCourse.class.getSimpleName();

        public static final String TABLE_NAME = "dBCourse";
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI
                + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/industryedu-dbcourse";
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/industryedu-dbcourse";
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.USER_ID.getName(), Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.NAME.getName(), Columns.COURSE_HOUR.getName(), Columns.USER_HOUR.getName(), Columns.UNIT_ID.getName(), Columns.COURSE_TYPE.getName(), Columns.IMAGE_URL.getName() };
        public enum Columns implements ColumnMetadata {
            ID("_id","integer"),
            USER_ID("userId","integer"),
            TRAIN_ID("trainId","text"),
            COURSE_ID("courseId","text"),
            NAME("name","text"),
            COURSE_HOUR("courseHour","real"),
            USER_HOUR("userHour","real"),
            UNIT_ID("unitId","integer"),
            COURSE_TYPE("courseType","integer"),
            IMAGE_URL("imageUrl","text")
            ;
            private final String mName;
            private final String mType;
            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }
            @Override
            public int getIndex() {return ordinal();}
            @Override
            public String getName() {return mName;}
            public String getType() {return mType;}
        }
        private DBCourse() {}

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
            + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
            + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
            + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
            + Columns.NAME.getName() + " " + Columns.NAME.getType() + ", "
            + Columns.COURSE_HOUR.getName() + " " + Columns.COURSE_HOUR.getType() + ", "
            + Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", "
            + Columns.UNIT_ID.getName() + " " + Columns.UNIT_ID.getType() + ", "
            + Columns.COURSE_TYPE.getName() + " " + Columns.COURSE_TYPE.getType() + ", "
            + Columns.IMAGE_URL.getName() + " " + Columns.IMAGE_URL.getType() + ", "
            + "PRIMARY KEY (" + Columns.ID.getName() + ")"
            + ");");
        }

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The course table was last changed in schema version 5, so upgrading from any version
            // below 5 drops and recreates it, and all stored course rows are lost.
            final int dbVersion = 5;
            int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;

            // For example, old 3 and new 6 drops and rebuilds this table, while old 5 and new 6
            // keeps it.
            if (oldVersion < dbVersion) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (currentVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * Ten columns map to ten placeholders, and bindValuesInBulkInsert binds positions 1
         * through 10 in this order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.USER_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.NAME.getName() + ", "
                    + Columns.COURSE_HOUR.getName() + ", "
                    + Columns.USER_HOUR.getName() + ", "
                    + Columns.UNIT_ID.getName() + ", "
                    + Columns.COURSE_TYPE.getName() + ", "
                    + Columns.IMAGE_URL.getName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // Only the text columns get a null fallback; a missing ID, USER_ID, COURSE_HOUR,
            // USER_HOUR, UNIT_ID or COURSE_TYPE unboxes null and throws NullPointerException.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            String param1 = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, param1 != null ? param1 : "");
            String param2 = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, param2 != null ? param2 : "");
            String param3 = values.getAsString(Columns.NAME.getName());
            stmt.bindString(index++, param3 != null ? param3 : "");
            // getAsDouble also converts a numeric string, so "1.5" binds as 1.5; a string that is
            // not a number comes back null and fails on unboxing.
            stmt.bindDouble(index++, values.getAsDouble(Columns.COURSE_HOUR.getName()));
            stmt.bindDouble(index++, values.getAsDouble(Columns.USER_HOUR.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.UNIT_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_TYPE.getName()));
            String param4 = values.getAsString(Columns.IMAGE_URL.getName());
            stmt.bindString(index++, param4 != null ? param4 : "");
        }
    }

    public static final class DBResourceStatus extends IndustryEduContent {

        private static final String LOG_TAG = DBResourceStatus.class.getSimpleName();

        public static final String TABLE_NAME = "dBResourceStatus";
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI
                + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/industryedu-dbresourcestatus";
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/industryedu-dbresourcestatus";
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.USER_ID.getName(), Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.RESOURCE_ID.getName(), Columns.TYPE.getName(), Columns.STATUS.getName(), Columns.HAS_LEARN.getName(), Columns.NEED_LEARN.getName() };
        public enum Columns implements ColumnMetadata {
            ID("_id","integer"),
            USER_ID("userId","integer"),
            TRAIN_ID("trainId","text"),
            COURSE_ID("courseId","text"),
            RESOURCE_ID("resourceId","text"),
            TYPE("type","integer"),
            STATUS("status","integer"),
            HAS_LEARN("hasLearn","integer"),
            NEED_LEARN("needLearn","integer")
            ;
            private final String mName;
            private final String mType;
            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }
            @Override
            public int getIndex() {return ordinal();}
            @Override
            public String getName() {return mName;}
            public String getType() {return mType;}
        }
        private DBResourceStatus() {}

        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
            + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
            + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
            + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
            + Columns.RESOURCE_ID.getName() + " " + Columns.RESOURCE_ID.getType() + ", "
            + Columns.TYPE.getName() + " " + Columns.TYPE.getType() + ", "
            + Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", "
            + Columns.HAS_LEARN.getName() + " " + Columns.HAS_LEARN.getType() + ", "
            + Columns.NEED_LEARN.getName() + " " + Columns.NEED_LEARN.getType() + ", "
            + "PRIMARY KEY (" + Columns.ID.getName() + ")"
            + ");");
        }

        /**
         * This table was not changed after version 1, so only a database at version 0 gets a
         * rebuild here.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            final int dbVersion = 1;
            int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;

            if (oldVersion < dbVersion) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (currentVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * Nine columns map to nine placeholders, and they are bound in the same order below.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.USER_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.RESOURCE_ID.getName() + ", "
                    + Columns.TYPE.getName() + ", "
                    + Columns.STATUS.getName() + ", "
                    + Columns.HAS_LEARN.getName() + ", "
                    + Columns.NEED_LEARN.getName() + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // Every integer column here is bound through unboxing, so each row needs all six of
            // ID, USER_ID, TYPE, STATUS, HAS_LEARN and NEED_LEARN present.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            String param1 = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, param1 != null ? param1 : "");
            String param2 = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, param2 != null ? param2 : "");
            String param3 = values.getAsString(Columns.RESOURCE_ID.getName());
            stmt.bindString(index++, param3 != null ? param3 : "");
            stmt.bindLong(index++, values.getAsLong(Columns.TYPE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.STATUS.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.HAS_LEARN.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.NEED_LEARN.getName()));
        }
    }

}
