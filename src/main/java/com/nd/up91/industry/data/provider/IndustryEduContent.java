/*
 * Declares the table contract for an SQLite-backed content provider, with one nested final class
 * per table. Each nested class holds its table name, a content URI built on the shared base URI,
 * directory and item MIME types, and a Columns enum giving every column's SQL name, SQL type and
 * index. Each also holds a projection in enum order and static helpers that create the table,
 * migrate it across database versions, build a parameterized bulk INSERT and bind one
 * ContentValues row to that INSERT. A statement compiled from getBulkInsertString is the only
 * target bindValuesInBulkInsert is written for. The SQL text is assembled from the enum constants,
 * so enum order, projection order, placeholder count and binding order must stay aligned in every
 * table. All fields are static or enum finals, so no mutable state is shared.
 */
package com.nd.up91.industry.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Acts as a namespace for the table classes: it is abstract and its only constructor is private,
 * so only the nested classes, which can reach that private constructor, are able to extend it.
 */
abstract public class IndustryEduContent {

    private IndustryEduContent() {}

    /**
     * Root of every table URI; each nested class appends a slash and its own table name, for
     * example the base followed by /dBTrainType.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    /**
     * Contract for the dBTrainType table of four columns keyed by _id. On upgrade it drops the
     * table for any database older than version 11 and otherwise only rejects a downgrade.
     */
    public static final class DBTrainType extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrainType";
        /**
         * withAppendedPath adds the table name as one more path segment, giving the base URI
         * followed by /dBTrainType. The string concatenation used by other tables produces the
         * same form.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                IndustryEduContent.CONTENT_URI, TABLE_NAME);

        /**
         * MIME type in the vnd.android.cursor.item form for a single row; the next constant is the
         * vnd.android.cursor.dir form used for a set of rows.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtraintype";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtraintype";
        
        /**
         * Logging tag taken from the simple class name, so log lines from upgradeTable are tagged
         * DBTrainType.
         */
        private static final String LOG_TAG = DBTrainType.class.getSimpleName();
        /**
         * Declaration order is significant. getIndex returns the ordinal, which equals the
         * column's position in PROJECTION, in the CREATE TABLE text and in the INSERT column list,
         * so a new column must be appended in the same place in all of them.
         */
        public enum Columns implements ColumnMetadata {
            ID ("_id", "integer"),
            TITLE ("title", "text"),
            SORT_NUMBER ("sort_number", "integer"),
            COUNT ("count", "integer"),
            ;

            /**
             * SQL column name, used in DDL, in the INSERT column list and in PROJECTION.
             */
            private final String mName;
            /**
             * SQL type keyword written after the name in CREATE TABLE, for example integer or
             * text.
             */
            private final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The ordinal doubles as the cursor column index. That holds only for cursors
                // queried with PROJECTION or with the same column order, such as the ordinal 2
                // giving sort_number.
                return ordinal();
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
         * All four column names in enum order, so position i in a cursor built from this
         * projection is the column whose getIndex returns i.
         */
        public static final String[] PROJECTION = new String[] {
                Columns.ID.getName(),
                Columns.TITLE.getName(),
                Columns.SORT_NUMBER.getName(),
                Columns.COUNT.getName(),

        };

        /**
         * Builds the DDL from the enum as name and type pairs followed by a table-level primary
         * key. The result is CREATE TABLE dBTrainType (_id integer, title text, sort_number
         * integer, count integer, PRIMARY KEY (_id));, and a second row with an existing _id
         * violates that key.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", "
                    + Columns.SORT_NUMBER.getName() + " " + Columns.SORT_NUMBER.getType() + ", "
                    + Columns.COUNT.getName() + " " + Columns.COUNT.getType() + ", "

                    + "PRIMARY KEY (" + Columns.ID.getName()
                    + ")" + ");");
        }

        /**
         * Runs when the database version changes. Before version 11 the table is dropped and
         * recreated, so every cached row is lost. From version 11 on the schema is kept as it is
         * and only a move to a lower version is refused.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 11) {
                // Logged at info level before the drop so the loss of rows shows up in the log
                // with both version numbers.
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + "," +
                                " data will be lost!");
                // IF EXISTS keeps the drop from failing when the old database never had this
                // table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                // Returns early because the freshly created table already has the current columns,
                // so the downgrade check below has nothing to verify.
                return;
            }
            // The conditional picks the larger of the two versions, and that differs from newV
            // only when oldV is greater. Example: oldV 14 and newV 13 give 14, which is not 13, so
            // the method throws; oldV 12 and newV 13 give 13 and the method returns.
            if ((oldV < newV ? newV : oldV) != newV) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newV);
            }
        }

        /**
         * Builds the parameterized bulk INSERT. The column list and the four placeholders follow
         * enum order, and bindValuesInBulkInsert must bind in exactly that order. Result: INSERT
         * INTO dBTrainType ( _id, title, sort_number, count ) VALUES (?, ?, ?, ?).
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName()   + ", "
                    + Columns.TITLE.getName()   + ", "
                    + Columns.SORT_NUMBER.getName()   + ", "
                    + Columns.COUNT.getName()

                    + " ) VALUES (?, ?, ?, ?)";
        }

        /**
         * Binds one row into a statement compiled from getBulkInsertString, with placeholders
         * numbered from 1. The text column falls back to an empty string when absent. The numeric
         * columns are unboxed from the Long that getAsLong returns, so a missing or unparsable
         * _id, sort_number or count raises a NullPointerException.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            // index++ binds at the current position and then advances, so _id goes to placeholder
            // 1, title to 2, sort_number to 3 and count to 4.
            statement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            // A null or absent title is stored as an empty string instead of SQL NULL, because
            // bindString refuses a null argument.
            statement.bindString(index++, values.getAsString(Columns.TITLE.getName()) == null ? ""
                    : values.getAsString(Columns.TITLE.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.SORT_NUMBER.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.COUNT.getName()));

        }
    }

    /**
     * Contract for the dBTrain2CourseApplyEntry table: twelve columns of integer, real and text
     * type keyed by _id. Rows from databases older than version 12 are discarded on upgrade.
     */
    public static final class DBTrain2CourseApplyEntry extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrain2CourseApplyEntry";
        /**
         * Resolves to the base URI followed by /dBTrain2CourseApplyEntry.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                IndustryEduContent.CONTENT_URI, TABLE_NAME);

        /**
         * Item and directory MIME types for this table; both share the
         * industryedu-dbtrain2courseapplyentry subtype.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrain2courseapplyentry";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrain2courseapplyentry";
        
        /**
         * Tag for the data-loss message written by upgradeTable.
         */
        private static final String LOG_TAG = DBTrain2CourseApplyEntry.class.getSimpleName();
        /**
         * Declaration order fixes the indexes 0 to 11 used by PROJECTION, the DDL, the INSERT and
         * the binder. The three real columns are the hour values, which is why the binder uses
         * bindDouble for exactly those.
         */
        public enum Columns implements ColumnMetadata {
            ID ("_id", "integer"),
            OPTIONAL_TYPE ("optional_type", "integer"),
            TOTAL_HOUR ("total_hour", "real"),
            ALREADY_CHOOSE ("already_choose", "integer"),
            ALREADY_HOUR ("already_hour", "real"),
            REMAIN_HOUR ("remain_hour", "real"),
            COURSE_NUMBER ("course_number", "integer"),
            COURSE_CHOICE_REMARK ("course_choice_remark", "text"),
            ITEMS_JSON_RAW ("items_json_raw", "text"),
            USER_ID ("user_id", "text"),
            TARGET_ID ("target_id", "text"),
            TRAIN_ID ("train_id", "text"),
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinal used as the cursor index; total_hour, for example, is at index 2.
                return ordinal();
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
         * All twelve columns in enum order; entry i is the column whose getIndex returns i.
         */
        public static final String[] PROJECTION = new String[] {
                Columns.ID.getName(),
                Columns.OPTIONAL_TYPE.getName(),
                Columns.TOTAL_HOUR.getName(),
                Columns.ALREADY_CHOOSE.getName(),
                Columns.ALREADY_HOUR.getName(),
                Columns.REMAIN_HOUR.getName(),
                Columns.COURSE_NUMBER.getName(),
                Columns.COURSE_CHOICE_REMARK.getName(),
                Columns.ITEMS_JSON_RAW.getName(),
                Columns.USER_ID.getName(),
                Columns.TARGET_ID.getName(),
                Columns.TRAIN_ID.getName(),

        };

        /**
         * Builds CREATE TABLE with one name and type pair per constant and a table-level primary
         * key on _id. Inserting a second row with an existing _id violates that key.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.OPTIONAL_TYPE.getName() + " " + Columns.OPTIONAL_TYPE.getType() + ", "
                    + Columns.TOTAL_HOUR.getName() + " " + Columns.TOTAL_HOUR.getType() + ", "
                    + Columns.ALREADY_CHOOSE.getName() + " " + Columns.ALREADY_CHOOSE.getType() + ", "
                    + Columns.ALREADY_HOUR.getName() + " " + Columns.ALREADY_HOUR.getType() + ", "
                    + Columns.REMAIN_HOUR.getName() + " " + Columns.REMAIN_HOUR.getType() + ", "
                    + Columns.COURSE_NUMBER.getName() + " " + Columns.COURSE_NUMBER.getType() + ", "
                    + Columns.COURSE_CHOICE_REMARK.getName() + " " + Columns.COURSE_CHOICE_REMARK.getType() + ", "
                    + Columns.ITEMS_JSON_RAW.getName() + " " + Columns.ITEMS_JSON_RAW.getType() + ", "
                    + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                    + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "

                    + "PRIMARY KEY (" + Columns.ID.getName()
                    + ")" + ");");
        }

        /**
         * Same rule as the other tables, with threshold 12: anything older is dropped and
         * recreated with the twelve current columns and its rows are lost. Version 12 and above is
         * left untouched.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 12) {
                // The message records both versions before the existing rows are removed.
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + "," +
                                " data will be lost!");
                // IF EXISTS makes the drop succeed on databases that never had this table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                // Returns at once, since the recreated table is already current and needs no
                // version check.
                return;
            }
            // Computes max(oldV, newV), which differs from newV only on a downgrade. Example: oldV
            // 15 to newV 14 gives 15, so the method throws.
            if ((oldV < newV ? newV : oldV) != newV) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newV);
            }
        }

        /**
         * The twelve placeholders correspond one to one with the twelve listed columns. Adding a
         * column means adding a name here, a placeholder, and a bind call at the same position.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName()   + ", "
                    + Columns.OPTIONAL_TYPE.getName()   + ", "
                    + Columns.TOTAL_HOUR.getName()   + ", "
                    + Columns.ALREADY_CHOOSE.getName()   + ", "
                    + Columns.ALREADY_HOUR.getName()   + ", "
                    + Columns.REMAIN_HOUR.getName()   + ", "
                    + Columns.COURSE_NUMBER.getName()   + ", "
                    + Columns.COURSE_CHOICE_REMARK.getName()   + ", "
                    + Columns.ITEMS_JSON_RAW.getName()   + ", "
                    + Columns.USER_ID.getName()   + ", "
                    + Columns.TARGET_ID.getName()   + ", "
                    + Columns.TRAIN_ID.getName()

                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds one row into the compiled bulk INSERT in enum order. The hour columns go through
         * getAsDouble and the integer columns through getAsLong; both return wrapper objects, so a
         * missing key there fails with a NullPointerException on unboxing. The five text columns
         * become empty strings when null.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            // Placeholder 1 is _id, which the table uses as its primary key.
            statement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.OPTIONAL_TYPE.getName()));
            // total_hour is a real column, so it is bound as a double; an Integer stored in the
            // ContentValues is widened by getAsDouble.
            statement.bindDouble(index++, values.getAsDouble(Columns.TOTAL_HOUR.getName()));
            // already_choose is an integer column at placeholder 4, between two real hour columns.
            statement.bindLong(index++, values.getAsLong(Columns.ALREADY_CHOOSE.getName()));
            statement.bindDouble(index++, values.getAsDouble(Columns.ALREADY_HOUR.getName()));
            statement.bindDouble(index++, values.getAsDouble(Columns.REMAIN_HOUR.getName()));
            // course_number is placeholder 7, the last numeric column before the five text
            // columns.
            statement.bindLong(index++, values.getAsLong(Columns.COURSE_NUMBER.getName()));
            // getAsString is called twice, once for the null test and once for the value. A null
            // result becomes an empty string because bindString rejects null.
            statement.bindString(index++, values.getAsString(Columns.COURSE_CHOICE_REMARK.getName()) == null ? ""
                    : values.getAsString(Columns.COURSE_CHOICE_REMARK.getName()));
            // items_json_raw is bound verbatim as text; no parsing or validation happens at this
            // point.
            statement.bindString(index++, values.getAsString(Columns.ITEMS_JSON_RAW.getName()) == null ? ""
                    : values.getAsString(Columns.ITEMS_JSON_RAW.getName()));
            statement.bindString(index++, values.getAsString(Columns.USER_ID.getName()) == null ? ""
                    : values.getAsString(Columns.USER_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TARGET_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TARGET_ID.getName()));
            // train_id is the last column, placeholder 12.
            statement.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TRAIN_ID.getName()));

        }
    }

    /**
     * Contract for the dBTrain2CourseApplyItem table: eleven columns keyed by _id, with the same
     * drop and recreate below version 12 that the apply-entry table uses.
     */
    public static final class DBTrain2CourseApplyItem extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrain2CourseApplyItem";
        /**
         * Resolves to the base URI followed by /dBTrain2CourseApplyItem.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                IndustryEduContent.CONTENT_URI, TABLE_NAME);

        /**
         * Item and directory MIME types sharing the industryedu-dbtrain2courseapplyitem subtype.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrain2courseapplyitem";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrain2courseapplyitem";
        
        private static final String LOG_TAG = DBTrain2CourseApplyItem.class.getSimpleName();
        /**
         * Column order is the single source for index, projection, DDL and insert order. The
         * constant TITTLE maps to the SQL name tittle, and queries must use that stored name.
         */
        public enum Columns implements ColumnMetadata {
            ID ("_id", "integer"),
            IS_REQUIRE ("is_require", "integer"),
            COVER ("cover", "text"),
            TITTLE ("tittle", "text"),
            COURSE_ID ("course_id", "integer"),
            UNIT_ID ("unit_id", "integer"),
            HAS_CHECKED ("has_checked", "integer"),
            COURSE_HOUR ("course_hour", "real"),
            USER_ID ("user_id", "text"),
            TARGET_ID ("target_id", "text"),
            TRAIN_ID ("train_id", "text"),
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinal as cursor index; course_hour, for example, is at index 7.
                return ordinal();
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
         * Eleven names in enum order, matching getIndex for each column.
         */
        public static final String[] PROJECTION = new String[] {
                Columns.ID.getName(),
                Columns.IS_REQUIRE.getName(),
                Columns.COVER.getName(),
                Columns.TITTLE.getName(),
                Columns.COURSE_ID.getName(),
                Columns.UNIT_ID.getName(),
                Columns.HAS_CHECKED.getName(),
                Columns.COURSE_HOUR.getName(),
                Columns.USER_ID.getName(),
                Columns.TARGET_ID.getName(),
                Columns.TRAIN_ID.getName(),

        };

        /**
         * Creates all eleven columns in enum order followed by PRIMARY KEY (_id); course_hour is
         * the only real column.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.IS_REQUIRE.getName() + " " + Columns.IS_REQUIRE.getType() + ", "
                    + Columns.COVER.getName() + " " + Columns.COVER.getType() + ", "
                    + Columns.TITTLE.getName() + " " + Columns.TITTLE.getType() + ", "
                    + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                    + Columns.UNIT_ID.getName() + " " + Columns.UNIT_ID.getType() + ", "
                    + Columns.HAS_CHECKED.getName() + " " + Columns.HAS_CHECKED.getType() + ", "
                    + Columns.COURSE_HOUR.getName() + " " + Columns.COURSE_HOUR.getType() + ", "
                    + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                    + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "

                    + "PRIMARY KEY (" + Columns.ID.getName()
                    + ")" + ");");
        }

        /**
         * Databases below version 12 get an empty table with the current columns. For 12 and up
         * the table is left untouched unless the target version is lower, in which case the method
         * throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + "," +
                                " data will be lost!");
                // IF EXISTS prevents an error when the table is missing from the old database.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Larger-of-two check: oldV 13 to newV 12 gives 13, which is not 12, so it throws;
            // oldV 12 to newV 12 gives 12 and passes.
            if ((oldV < newV ? newV : oldV) != newV) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newV);
            }
        }

        /**
         * Eleven names and eleven placeholders, in enum order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName()   + ", "
                    + Columns.IS_REQUIRE.getName()   + ", "
                    + Columns.COVER.getName()   + ", "
                    + Columns.TITTLE.getName()   + ", "
                    + Columns.COURSE_ID.getName()   + ", "
                    + Columns.UNIT_ID.getName()   + ", "
                    + Columns.HAS_CHECKED.getName()   + ", "
                    + Columns.COURSE_HOUR.getName()   + ", "
                    + Columns.USER_ID.getName()   + ", "
                    + Columns.TARGET_ID.getName()   + ", "
                    + Columns.TRAIN_ID.getName()

                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds a row in enum order: is_require, course_id, unit_id and has_checked as longs,
         * course_hour as a double, and the text columns with an empty-string fallback. The numeric
         * columns must be present, because bindLong and bindDouble unbox their wrapper results.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            statement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.IS_REQUIRE.getName()));
            // cover is bound as text at placeholder 3; an absent value becomes an empty string
            // rather than NULL.
            statement.bindString(index++, values.getAsString(Columns.COVER.getName()) == null ? ""
                    : values.getAsString(Columns.COVER.getName()));
            statement.bindString(index++, values.getAsString(Columns.TITTLE.getName()) == null ? ""
                    : values.getAsString(Columns.TITTLE.getName()));
            // course_id and unit_id are integer columns at placeholders 5 and 6.
            statement.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.UNIT_ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.HAS_CHECKED.getName()));
            // course_hour, placeholder 8, is the only value bound with bindDouble here.
            statement.bindDouble(index++, values.getAsDouble(Columns.COURSE_HOUR.getName()));
            statement.bindString(index++, values.getAsString(Columns.USER_ID.getName()) == null ? ""
                    : values.getAsString(Columns.USER_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TARGET_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TARGET_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TRAIN_ID.getName()));

        }
    }



    /**
     * Contract for the dBAreaInfo table of four columns; the area id and the parent id are kept as
     * text. Its upgrade threshold is version 10.
     */
    public static final class DBAreaInfo extends IndustryEduContent {
        public static final String TABLE_NAME = "dBAreaInfo";

        /**
         * Concatenating the base Uri uses its string form, so the result is the base URI, a slash
         * and dBAreaInfo, the same value withAppendedPath gives.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbareainfo";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbareainfo";

        /**
         * Refers to the enum declared below. The enum is a separate nested class initialised on
         * first use, so the forward reference resolves; the order still follows the enum.
         */
        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.AREA_NAME.getName(),
            Columns.AREA_ID.getName(),
            Columns.PARENT_ID.getName(),
        };

        /**
         * Tag for the data-loss message logged by upgradeTable.
         */
        private static final String LOG_TAG = DBAreaInfo.class.getSimpleName();

        /**
         * Private, so no instance can be created from outside the enclosing class; every member is
         * static.
         */
        private DBAreaInfo() {
            super();
        }

        /**
         * Four constants whose ordinals 0 to 3 are the projection and statement positions of _id,
         * area_name, area_id and parent_id.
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
                // Returns the ordinal; parent_id, for example, is at index 3.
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
         * Builds CREATE TABLE dBAreaInfo (_id integer, area_name text, area_id text, parent_id
         * text, PRIMARY KEY (_id));.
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
         * The drop branch and the downgrade check are exclusive through else-if, so a database
         * below version 10 is rebuilt even when newVersion is lower than oldVersion and never
         * throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables older than version 10 are dropped and recreated; a downgrade is an error.
            if (oldVersion < 10) {
                // Logs before the drop so the discarded rows are traceable.
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS lets the drop pass on databases without this table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (Math.max(oldVersion, newVersion) != newVersion) {
                // Math.max differs from newVersion only when oldVersion is larger, for example 11
                // to 10, so only downgrades from version 10 or above reach this throw.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Builds the INSERT with a StringBuilder: column names separated by commas, the last
         * followed by a space, then four placeholders. Result: INSERT INTO dBAreaInfo ( _id,
         * area_name, area_id, parent_id ) VALUES (?, ?, ?, ?).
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
         * Binds _id as a long and the three text columns with an empty-string fallback. _id must
         * be present, since the Long from getAsLong is unboxed.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            // tmp is reassigned for each text column, so each value is read from the ContentValues
            // only once.
            String tmp = null;
            tmp = values.getAsString(Columns.AREA_NAME.getName());
            // area_name goes to placeholder 2; null becomes an empty string because bindString
            // rejects null.
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.AREA_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.PARENT_ID.getName());
            // parent_id, placeholder 4, is the last bind; a top-level area with no parent value is
            // stored as an empty string.
            stmt.bindString(index++, tmp != null ? tmp : "");
        }
    }

    /**
     * Contract for the dBVideoSubtitle table linking a train id and a video id to a file path, all
     * three as text. Upgrade threshold is version 10.
     */
    public static final class DBVideoSubtitle extends IndustryEduContent {
        public static final String TABLE_NAME = "dBVideoSubtitle";

        /**
         * Base URI followed by a slash and dBVideoSubtitle.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbvideosubtitle";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbvideosubtitle";

        /**
         * Four names in enum order: _id, train_id, video_id, file_path.
         */
        public static final String[] PROJECTION = new String[] {
            Columns.ID.getName(),
            Columns.TRAIN_ID.getName(),
            Columns.VIDEO_ID.getName(),
            Columns.FILE_PATH.getName(),
        };

        /**
         * Tag used only by the upgrade log message.
         */
        private static final String LOG_TAG = DBVideoSubtitle.class.getSimpleName();

        private DBVideoSubtitle() {
            super();
        }

        /**
         * Ordinals 0 to 3 give the projection and statement position of each column.
         */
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

        /**
         * Creates four columns and a primary key on _id; only _id is integer.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                + Columns.FILE_PATH.getName() + " " + Columns.FILE_PATH.getType() + ", "
                + "PRIMARY KEY (" + Columns.ID.getName() + "));");
        }

        /**
         * Below version 10 the table is recreated empty; from 10 on only a downgrade is rejected.
         * Because of the else-if, the rebuild path never throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables older than version 10 are dropped and recreated; a downgrade is an error.
            if (oldVersion < 10) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop from failing when the table is absent.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (Math.max(oldVersion, newVersion) != newVersion) {
                // Reached only for oldVersion of 10 or more when it exceeds newVersion, for
                // example 12 to 11.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Produces INSERT INTO dBVideoSubtitle ( _id, train_id, video_id, file_path ) VALUES (?,
         * ?, ?, ?).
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
         * Only _id is numeric and must be present. train_id, video_id and file_path become empty
         * strings when null, so an absent file path is stored as an empty string rather than NULL.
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
            // file_path is placeholder 4; the value is stored as given, with no check that the
            // path exists.
            stmt.bindString(index++, tmp != null ? tmp : "");
        }
    }

    /**
     * Contract for the dBTrainTask table with thirteen columns: ten text columns, begin and end
     * times among them, and three integers. Rows from versions before 12 are discarded on upgrade.
     */
    public static final class DBTrainTask extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrainTask";

        /**
         * Base URI followed by /dBTrainTask.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtraintask";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtraintask";

        /**
         * Thirteen names in enum order; entry 12 is target_id.
         */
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

        /**
         * Tag for the upgrade log message.
         */
        private static final String LOG_TAG = DBTrainTask.class.getSimpleName();

        private DBTrainTask() {
            super();
        }

        /**
         * target_id is an integer column here, while the other identifiers are text; the binder
         * follows these types and uses bindLong for can_enroll_on_mobile and target_id.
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
                // Ordinal as cursor index; begin_time is at index 10.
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
         * Creates thirteen columns in enum order and a primary key on _id; end_time and begin_time
         * are text, so times are stored in whatever string form is supplied.
         */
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
         * Below version 12 the table is rebuilt empty; for 12 and above only a downgrade throws,
         * and the else-if keeps the rebuild path from throwing.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables older than version 12 are dropped and recreated; a downgrade is an error.
            if (oldVersion < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop safe when the table was never created.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (Math.max(oldVersion, newVersion) != newVersion) {
                // Thrown for oldVersion of 12 or more above the target, for example 13 to 12.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Appends thirteen names, the last followed by a space, and thirteen placeholders, in enum
         * order.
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
         * Binds thirteen values in enum order: _id first, then ten text columns with an
         * empty-string fallback, then can_enroll_on_mobile and target_id as longs. The three long
         * columns must be present, because bindLong unboxes the Long from getAsLong.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            // One temporary holds each text value in turn, so every key is looked up once.
            String tmp = null;
            tmp = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.TASK_ID.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            tmp = values.getAsString(Columns.TASK_NAME.getName());
            stmt.bindString(index++, tmp != null ? tmp : "");
            // end_time is text; getAsString also turns a stored number into its decimal string, so
            // either form ends up as text.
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
            // The last two binds are numeric, have no fallback, and fill placeholders 12 and 13.
            stmt.bindLong(index++, values.getAsLong(Columns.CAN_ENROLL_ON_MOBILE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.TARGET_ID.getName()));
        }
    }

    
    /**
     * Contract for the dBTrainSignUp table with eighteen columns. Its upgrade has two stages:
     * databases older than version 13 are dropped and recreated, and databases from 13 up to 20500
     * are rebuilt through a temporary table that adds have_require_reg_filed.
     */
    public static final class DBTrainSignUp extends IndustryEduContent {
        private static final String LOG_TAG = DBTrainSignUp.class.getSimpleName();
        
        public static final String TABLE_NAME = "dBTrainSignUp";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrainsignup";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrainsignup";
        /**
         * Base URI followed by /dBTrainSignUp.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * All eighteen names in enum order on one line; keep it aligned with the enum when adding
         * columns.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(), Columns.USER_ID.getName(), Columns.TRAIN_ID.getName(), Columns.TRAIN_TITLE.getName(), Columns.TARGET_ID.getName(), Columns.TARGET_TITLE.getName(), Columns.TRAIN_TYPE_NAME.getName(), Columns.ENROLL_BEGIN.getName(), Columns.ENROLL_END.getName(), Columns.PASS_HOUR.getName(), Columns.CAN_ENROLL_ON_MOBILE.getName(), Columns.PRICE.getName(), Columns.NEED_AUDIT.getName(), Columns.TARGET_REMARK.getName(), Columns.TRAIN_REMARK.getName(), Columns.IS_SIGN_UP.getName(), Columns.ALLOW_ENROLL.getName(), Columns.HAVE_REQUIRE_REG_FILED.getName()};
        
        /**
         * Empty private constructor; only static members are used.
         */
        private DBTrainSignUp() {
        }
        
        /**
         * Declaration order fixes the indexes 0 to 17. have_require_reg_filed is last, which
         * matches the rebuild SELECT supplying that value as its final literal.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            USER_ID("user_id", "text"),
            TRAIN_ID("train_id", "text"),
            TRAIN_TITLE("train_title", "text"),
            TARGET_ID("target_id", "integer"),
            TARGET_TITLE("target_title", "text"),
            TRAIN_TYPE_NAME("train_type_name", "text"),
            ENROLL_BEGIN("enroll_begin", "text"),
            ENROLL_END("enroll_end", "text"),
            PASS_HOUR("pass_hour", "real"),
            CAN_ENROLL_ON_MOBILE("can_enroll_on_mobile", "integer"),
            PRICE("price", "real"),
            NEED_AUDIT("need_audit", "integer"),
            TARGET_REMARK("target_remark", "text"),
            TRAIN_REMARK("train_remark", "text"),
            IS_SIGN_UP("is_sign_up", "integer"),
            ALLOW_ENROLL("allow_enroll", "integer"),
            HAVE_REQUIRE_REG_FILED("have_require_reg_filed", "integer");
            
            private final String mName;
            private final String mType;
            
            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinal as cursor index; price, for example, is at index 11.
                return ordinal();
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
         * Creates all eighteen columns followed by PRIMARY KEY (_id) in one concatenated
         * statement; pass_hour and price are the real columns.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " + Columns.TRAIN_TITLE.getName() + " " + Columns.TRAIN_TITLE.getType() + ", " + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " + Columns.TARGET_TITLE.getName() + " " + Columns.TARGET_TITLE.getType() + ", " + Columns.TRAIN_TYPE_NAME.getName() + " " + Columns.TRAIN_TYPE_NAME.getType() + ", " + Columns.ENROLL_BEGIN.getName() + " " + Columns.ENROLL_BEGIN.getType() + ", " + Columns.ENROLL_END.getName() + " " + Columns.ENROLL_END.getType() + ", " + Columns.PASS_HOUR.getName() + " " + Columns.PASS_HOUR.getType() + ", " + Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", " + Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " + Columns.NEED_AUDIT.getName() + " " + Columns.NEED_AUDIT.getType() + ", " + Columns.TARGET_REMARK.getName() + " " + Columns.TARGET_REMARK.getType() + ", " + Columns.TRAIN_REMARK.getName() + " " + Columns.TRAIN_REMARK.getType() + ", " + Columns.IS_SIGN_UP.getName() + " " + Columns.IS_SIGN_UP.getType() + ", " + Columns.ALLOW_ENROLL.getName() + " " + Columns.ALLOW_ENROLL.getType() + ", " + Columns.HAVE_REQUIRE_REG_FILED.getName() + " " + Columns.HAVE_REQUIRE_REG_FILED.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
        }
        
        /**
         * Runs the migration stages in order, moving oldVersion forward through each stage that
         * runs. The method ends by requiring oldVersion to equal newVersion, and any other
         * combination throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Versions before 13 are not migrated in place: the table is replaced and the return
            // skips the stages below.
            if (oldVersion < 13) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // After this block oldVersion is 20500, so the final check passes only if newVersion
            // is 20500. Example: 15 to 20500 rebuilds and returns; 15 to 20600 rebuilds and then
            // throws; 20600 to 20600 skips the rebuild and returns.
            if (oldVersion <= 20500) {
                // Rebuild the table with the new column, filling it with -1 for existing rows
                db.execSQL("CREATE TABLE " + TABLE_NAME + "_tmp (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " + Columns.TRAIN_TITLE.getName() + " " + Columns.TRAIN_TITLE.getType() + ", " + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " + Columns.TARGET_TITLE.getName() + " " + Columns.TARGET_TITLE.getType() + ", " + Columns.TRAIN_TYPE_NAME.getName() + " " + Columns.TRAIN_TYPE_NAME.getType() + ", " + Columns.ENROLL_BEGIN.getName() + " " + Columns.ENROLL_BEGIN.getType() + ", " + Columns.ENROLL_END.getName() + " " + Columns.ENROLL_END.getType() + ", " + Columns.PASS_HOUR.getName() + " " + Columns.PASS_HOUR.getType() + ", " + Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", " + Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " + Columns.NEED_AUDIT.getName() + " " + Columns.NEED_AUDIT.getType() + ", " + Columns.TARGET_REMARK.getName() + " " + Columns.TARGET_REMARK.getType() + ", " + Columns.TRAIN_REMARK.getName() + " " + Columns.TRAIN_REMARK.getType() + ", " + Columns.IS_SIGN_UP.getName() + " " + Columns.IS_SIGN_UP.getType() + ", " + Columns.ALLOW_ENROLL.getName() + " " + Columns.ALLOW_ENROLL.getType() + ", " + Columns.HAVE_REQUIRE_REG_FILED.getName() + " " + Columns.HAVE_REQUIRE_REG_FILED.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
                // INSERT with SELECT matches columns by position. Each selected column is written
                // as its name followed by its type word, which SQL reads as a column alias, so the
                // copy is unaffected. The seventeen old columns are read by name and the literal
                // -1 fills the eighteenth.
                db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp SELECT " + Columns.ID.getName() + 
                " " + Columns.ID.getType() + ", " + 
                Columns.USER_ID.getName() + 
                " " + Columns.USER_ID.getType() + ", " + 
                Columns.TRAIN_ID.getName() + 
                " " + Columns.TRAIN_ID.getType() + ", " + 
                Columns.TRAIN_TITLE.getName() + 
                " " + Columns.TRAIN_TITLE.getType() + ", " + 
                Columns.TARGET_ID.getName() + 
                " " + Columns.TARGET_ID.getType() + ", " + 
                Columns.TARGET_TITLE.getName() + 
                " " + Columns.TARGET_TITLE.getType() + ", " + 
                Columns.TRAIN_TYPE_NAME.getName() + 
                " " + Columns.TRAIN_TYPE_NAME.getType() + ", " + 
                Columns.ENROLL_BEGIN.getName() + 
                " " + Columns.ENROLL_BEGIN.getType() + ", " + 
                Columns.ENROLL_END.getName() + 
                " " + Columns.ENROLL_END.getType() + ", " + 
                Columns.PASS_HOUR.getName() + 
                " " + Columns.PASS_HOUR.getType() + ", " + 
                Columns.CAN_ENROLL_ON_MOBILE.getName() + 
                " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", " + 
                Columns.PRICE.getName() + 
                " " + Columns.PRICE.getType() + ", " + 
                Columns.NEED_AUDIT.getName() + 
                " " + Columns.NEED_AUDIT.getType() + ", " + 
                Columns.TARGET_REMARK.getName() + 
                " " + Columns.TARGET_REMARK.getType() + ", " + 
                Columns.TRAIN_REMARK.getName() + 
                " " + Columns.TRAIN_REMARK.getType() + ", " + 
                Columns.IS_SIGN_UP.getName() + 
                " " + Columns.IS_SIGN_UP.getType() + ", " + 
                Columns.ALLOW_ENROLL.getName() + 
                " " + Columns.ALLOW_ENROLL.getType() + ", " +
                "-1 FROM " + TABLE_NAME + ";");
                // Dropping the original frees its name for the copy; its rows already live in
                // dBTrainSignUp_tmp at this point.
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // After the rename the table has the current eighteen-column schema under its
                // usual name.
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
                // Records that the schema now matches version 20500, so the equality check below
                // decides whether the target is acceptable.
                oldVersion = 20500;
            }
            // Equal versions mean no work is left, whether or not the rebuild ran.
            if (oldVersion == newVersion) {
                return;
            }
            // Reached whenever the version reached differs from the target, for example a
            // downgrade from 20600 to 20500 or any target other than 20500 after a rebuild.
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }
        
        /**
         * Eighteen names and eighteen placeholders in enum order; the binder uses the same order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.USER_ID.getName() + ", " + Columns.TRAIN_ID.getName() + ", " + Columns.TRAIN_TITLE.getName() + ", " + Columns.TARGET_ID.getName() + ", " + Columns.TARGET_TITLE.getName() + ", " + Columns.TRAIN_TYPE_NAME.getName() + ", " + Columns.ENROLL_BEGIN.getName() + ", " + Columns.ENROLL_END.getName() + ", " + Columns.PASS_HOUR.getName() + ", " + Columns.CAN_ENROLL_ON_MOBILE.getName() + ", " + Columns.PRICE.getName() + ", " + Columns.NEED_AUDIT.getName() + ", " + Columns.TARGET_REMARK.getName() + ", " + Columns.TRAIN_REMARK.getName() + ", " + Columns.IS_SIGN_UP.getName() + ", " + Columns.ALLOW_ENROLL.getName() + ", " + Columns.HAVE_REQUIRE_REG_FILED.getName() + " " + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }
        
        /**
         * Binds a row in enum order. Text columns fall back to an empty string. target_id,
         * can_enroll_on_mobile, need_audit, is_sign_up, allow_enroll and have_require_reg_filed
         * are bound as longs, pass_hour and price as doubles, and each of those must be present
         * because their wrappers are unboxed.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            final String userId = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, userId == null ? "" : userId);
            final String trainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, trainId == null ? "" : trainId);
            final String trainTitle = values.getAsString(Columns.TRAIN_TITLE.getName());
            stmt.bindString(index++, trainTitle == null ? "" : trainTitle);
            // target_id is an integer column, bound with bindLong at placeholder 5.
            stmt.bindLong(index++, values.getAsLong(Columns.TARGET_ID.getName()));
            final String targetTitle = values.getAsString(Columns.TARGET_TITLE.getName());
            stmt.bindString(index++, targetTitle == null ? "" : targetTitle);
            final String trainTypeName = values.getAsString(Columns.TRAIN_TYPE_NAME.getName());
            stmt.bindString(index++, trainTypeName == null ? "" : trainTypeName);
            final String enrollBegin = values.getAsString(Columns.ENROLL_BEGIN.getName());
            stmt.bindString(index++, enrollBegin == null ? "" : enrollBegin);
            final String enrollEnd = values.getAsString(Columns.ENROLL_END.getName());
            stmt.bindString(index++, enrollEnd == null ? "" : enrollEnd);
            // pass_hour is placeholder 10: it comes after _id, four text columns, target_id and
            // three more text columns.
            stmt.bindDouble(index++, values.getAsDouble(Columns.PASS_HOUR.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.CAN_ENROLL_ON_MOBILE.getName()));
            // price is a real column at placeholder 12, right after can_enroll_on_mobile.
            stmt.bindDouble(index++, values.getAsDouble(Columns.PRICE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.NEED_AUDIT.getName()));
            final String targetRemark = values.getAsString(Columns.TARGET_REMARK.getName());
            stmt.bindString(index++, targetRemark == null ? "" : targetRemark);
            final String trainRemark = values.getAsString(Columns.TRAIN_REMARK.getName());
            stmt.bindString(index++, trainRemark == null ? "" : trainRemark);
            stmt.bindLong(index++, values.getAsLong(Columns.IS_SIGN_UP.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.ALLOW_ENROLL.getName()));
            // have_require_reg_filed fills the final placeholder, 18. Rows inserted here take the
            // caller's value rather than the -1 the rebuild writes.
            stmt.bindLong(index++, values.getAsLong(Columns.HAVE_REQUIRE_REG_FILED.getName()));
        }
    }


   /**
    * Contract for the dBCourseHourTips table of nineteen columns. Every column except _id is
    * declared text, counts, totals and limits included, so the binder stores each of them as a
    * string. Versions before 6 are dropped and recreated.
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
         * Tag for the data-loss message in upgradeTable.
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
             * The SQL names in this enum are the quoted camelCase strings, such as trainId;
             * queries must use them exactly.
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
            /**
             * The last constant ends the list. A new constant must also go into PROJECTION,
             * createTable, the INSERT and the binder at the same position.
             */
            MAX_DOC_MINUTES("maxDocMinutes", "text");

            private final String mName;
            private final String mType;

            /**
             * Enum constructors are implicitly private, so leaving out the modifier changes
             * nothing.
             */
            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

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
            // Builds the DDL from nineteen name and type pairs and the primary key on _id. Every
            // column after _id has text affinity, so numbers are stored and compared as text:
            // ordering by videoCount puts 10 before 9.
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
         * Rows from versions before 6 are discarded; later versions keep the table and only a
         * downgrade is refused.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 6) {
                // Logs both versions before the table is emptied by the drop.
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion
                        + " to " + newVersion
                        + ", data will be lost!");
                // Qualified with the class name but refers to the same TABLE_NAME constant.
                db.execSQL("DROP TABLE IF EXISTS " + DBCourseHourTips.TABLE_NAME + ";");
                createTable(db);
                // The recreated table is current, so the version check is skipped.
                return;
            }
            // curVersion becomes max(oldVersion, newVersion) over the next two steps; it stays
            // above newVersion only on a downgrade.
            int curVersion = oldVersion;
            if (curVersion < newVersion) {
                curVersion = newVersion;
            }
            // Example: 9 to 8 leaves curVersion at 9, which is not 8, so it throws; 6 to 9 raises
            // curVersion to 9 and returns.
            if (curVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " +
                        newVersion);
            }
        }

        /**
         * Nineteen columns and nineteen placeholders, in enum order.
         */
        static String getBulkInsertString() {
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
         * Binds _id as a long and the eighteen text columns as strings. Each string sits in its
         * own block so the local name asString can be reused. A null value becomes an empty
         * string, and _id must be present because its Long is unboxed.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            // Placeholder 1 is _id; the text columns follow at 2 to 19.
            statement.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            {
                String asString = values.getAsString(Columns.TRAIN_ID.getName());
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
                // videoCount is a text column, so even a numeric value is turned into its decimal
                // string by getAsString before binding.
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
                // maxDocMinutes fills the last placeholder, 19.
                statement.bindString(i++, asString != null ? asString : "");
            }
        }
    }

  /**
   * Contract for the dBTrainRemind table of eleven columns. The user, message, status, target,
   * train, project and type values are integers; title, creation time and message body are text.
   * Versions before 12 are dropped and recreated.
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
         * Tag for the upgrade log message.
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
             * Ordinals 0 to 10 fix each column's projection and placeholder position;
             * message_content is last at index 10.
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
             * The ordinal gives the cursor column; status is at index 5.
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
            // Creates eleven columns and a primary key on _id; create_time is text, so times keep
            // the string form supplied.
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
         * Versions below 12 are rebuilt empty and the method returns. Others are checked only for
         * a downgrade.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion
                        + " to " + newVersion
                        + ", data will be lost!");
                // Qualified name for this table's TABLE_NAME; IF EXISTS avoids an error when the
                // table is missing.
                db.execSQL("DROP TABLE IF EXISTS " + DBTrainRemind.TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // curVersion ends as max(oldVersion, newVersion). Example: 14 to 13 leaves 14 and
            // throws; 12 to 13 becomes 13 and returns.
            int curVersion = oldVersion;
            if (curVersion < newVersion) {
                curVersion = newVersion;
            }
            if (curVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " +
                        newVersion);
            }
        }

        /**
         * Eleven names and eleven placeholders, in enum order.
         */
        static String getBulkInsertString() {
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
         * Binds eight numeric columns with bindLong and three text columns with an empty-string
         * fallback, in enum order. Each of the eight numeric keys must be present, train_id and
         * project_id included, because the boxed Long is unboxed.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int i = 1;
            statement.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.USER_ID.getName()));
            // message_id is placeholder 3; title and create_time follow as text at 4 and 5.
            statement.bindLong(i++, values.getAsLong(Columns.MESSAGE_ID.getName()));
            {
                String asString = values.getAsString(Columns.TITLE.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            {
                String asString = values.getAsString(Columns.CREATE_TIME.getName());
                statement.bindString(i++, asString != null ? asString : "");
            }
            // status is placeholder 6, after the two text columns; target_id, train_id, project_id
            // and msg_type take 7 to 10.
            statement.bindLong(i++, values.getAsLong(Columns.STATUS.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.TARGET_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.TRAIN_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.PROJECT_ID.getName()));
            statement.bindLong(i++, values.getAsLong(Columns.MSG_TYPE.getName()));
            {
                String asString = values.getAsString(Columns.MESSAGE_CONTENT.getName());
                // message_content fills placeholder 11; an absent body is stored as an empty
                // string.
                statement.bindString(i++, asString != null ? asString : "");
            }
        }
    }



    /**
     * Contract for the dBStudyProcess table. Every column but _id is text, start and pause
     * included. Databases below version 3 are dropped and recreated.
     */
    public static final class DBStudyProcess extends IndustryEduContent {
        private static final String LOG_TAG = DBStudyProcess.class.getSimpleName();

        public static final String TABLE_NAME = "dBStudyProcess";

        /**
         * The table name is written literally here instead of through TABLE_NAME, so both have to
         * change together.
         */
        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBStudyProcess");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbstudyprocess";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbstudyprocess";

        /**
         * Refers to Columns, declared at the end of this class; the order is the enum order.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.USER_ID.getName(),
                Columns.FILE_STORE_ID.getName(),
                Columns.START.getName(),
                Columns.PAUSE.getName(),
                Columns.COURSE_ID.getName(),
                Columns.TRAIN_ID.getName(),
                Columns.CATALOG_ID.getName(),
                Columns.UNIT_ID.getName()
        };

        /**
         * Private constructor; members are static.
         */
        private DBStudyProcess() {
        }

        /**
         * Creates nine columns and a primary key on _id, all text except _id.
         */
        public static void createTable(SQLiteDatabase sqliteDB) {
            sqliteDB.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                    + Columns.FILE_STORE_ID.getName() + " " + Columns.FILE_STORE_ID.getType() + ", "
                    + Columns.START.getName() + " " + Columns.START.getType() + ", "
                    + Columns.PAUSE.getName() + " " + Columns.PAUSE.getType() + ", "
                    + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                    + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
                    + Columns.UNIT_ID.getName() + " " + Columns.UNIT_ID.getType() + ", "
                    + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                    + ");");

        }

        /**
         * Uses a local version variable. The drop branch sets it to newVersion so the check that
         * follows passes after a rebuild; for version 3 and up it stays oldVersion, and a value
         * above newVersion throws.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 3) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                // IF EXISTS makes the drop safe for databases that never had this table.
                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                // Setting version to newVersion marks the rebuilt table as current and lets the
                // check below pass.
                version = newVersion;
            }

            // Only a strictly larger old version throws, and equal versions pass. Example: 4 to 3
            // throws, 3 to 4 returns.
            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Nine names and nine placeholders in enum order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.USER_ID.getName() + ", "
                    + Columns.FILE_STORE_ID.getName() + ", "
                    + Columns.START.getName() + ", "
                    + Columns.PAUSE.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.CATALOG_ID.getName() + ", "
                    + Columns.UNIT_ID.getName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds _id as a long and the other eight columns as strings with an empty-string
         * fallback; only _id must be present.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            String userIdVal = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, userIdVal != null ? userIdVal : "");

            String fileStoreIdVal = values.getAsString(Columns.FILE_STORE_ID.getName());
            stmt.bindString(index++, fileStoreIdVal != null ? fileStoreIdVal : "");

            // start and pause are text columns, so their values are stored in whatever string form
            // the caller supplies; a number becomes its decimal string.
            String startVal = values.getAsString(Columns.START.getName());
            stmt.bindString(index++, startVal != null ? startVal : "");

            String pauseVal = values.getAsString(Columns.PAUSE.getName());
            stmt.bindString(index++, pauseVal != null ? pauseVal : "");

            String courseIdVal = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, courseIdVal != null ? courseIdVal : "");

            String trainIdVal = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, trainIdVal != null ? trainIdVal : "");

            String catalogIdVal = values.getAsString(Columns.CATALOG_ID.getName());
            stmt.bindString(index++, catalogIdVal != null ? catalogIdVal : "");

            String unitIdVal = values.getAsString(Columns.UNIT_ID.getName());
            // unitId fills placeholder 9, the last.
            stmt.bindString(index++, unitIdVal != null ? unitIdVal : "");
        }

        /**
         * Declared after the methods that use it, which Java allows for nested types. The
         * declaration order fixes the column indexes 0 to 8.
         */
        public static enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            USER_ID("userId", "text"),
            FILE_STORE_ID("fileStoreId", "text"),
            START("start", "text"),
            PAUSE("pause", "text"),
            COURSE_ID("courseId", "text"),
            TRAIN_ID("trainId", "text"),
            CATALOG_ID("catalogId", "text"),
            UNIT_ID("unitId", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinal as cursor index; fileStoreId is at index 2.
                return ordinal();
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
    }

    /**
     * Contract for the dBOfflineRequest table: a user id as text, creation and send times as
     * integers, and a request body as text. Its threshold is version 1, so only a version below 1
     * leads to a drop.
     */
    public static final class DBOfflineRequest extends IndustryEduContent {
        private static final String LOG_TAG = DBOfflineRequest.class.getSimpleName();

        public static final String TABLE_NAME = "dBOfflineRequest";

        /**
         * Literal table name in the URI path; keep it in step with TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBOfflineRequest");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbofflinerequest";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbofflinerequest";

        /**
         * Five names in enum order.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.USER_ID.getName(),
                Columns.CREATE_TIME.getName(),
                Columns.SEND_TIME.getName(),
                Columns.REQUEST.getName()
        };

        private DBOfflineRequest() {
        }

        /**
         * Creates five columns and a primary key on _id.
         */
        public static void createTable(SQLiteDatabase sqliteDB) {
            sqliteDB.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                    + Columns.CREATE_TIME.getName() + " " + Columns.CREATE_TIME.getType() + ", "
                    + Columns.SEND_TIME.getName() + " " + Columns.SEND_TIME.getType() + ", "
                    + Columns.REQUEST.getName() + " " + Columns.REQUEST.getType() + ", "
                    + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                    + ");");

        }

        /**
         * With threshold 1, any database at version 1 or higher keeps its rows; the table is
         * recreated only when oldVersion is 0 or negative.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                // Marks the recreated table as current so the following check passes.
                version = newVersion;
            }

            // Throws only when oldVersion is above newVersion, for example 3 to 2.
            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Produces INSERT INTO dBOfflineRequest ( _id, userId, createTime, sendTime, request )
         * VALUES (?, ?, ?, ?, ?).
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.USER_ID.getName() + ", "
                    + Columns.CREATE_TIME.getName() + ", "
                    + Columns.SEND_TIME.getName() + ", "
                    + Columns.REQUEST.getName()
                    + " ) VALUES (?, ?, ?, ?, ?)";
        }

        /**
         * Binds _id, createTime and sendTime as longs, which must all be present, and userId and
         * request as strings that fall back to empty.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            String userIdVal = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, userIdVal != null ? userIdVal : "");

            // createTime is an integer column; getAsLong also accepts a string of digits and
            // returns null for text it cannot parse.
            stmt.bindLong(index++, values.getAsLong(Columns.CREATE_TIME.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.SEND_TIME.getName()));

            // The request is stored as its full string form; no size limit is applied at this
            // point.
            String requestVal = values.getAsString(Columns.REQUEST.getName());
            stmt.bindString(index++, requestVal != null ? requestVal : "");
        }

        /**
         * Ordinals 0 to 4 fix the projection and placeholder positions.
         */
        public static enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            USER_ID("userId", "text"),
            CREATE_TIME("createTime", "integer"),
            SEND_TIME("sendTime", "integer"),
            REQUEST("request", "text");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinal as cursor index; sendTime is at index 3.
                return ordinal();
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
    }

    /**
     * Contract for the dBPDFLearnInfo table holding, per document, train, user and course, the
     * finished and rated seconds. Only versions below 1 lead to a drop and recreate.
     */
    public static final class DBPDFLearnInfo extends IndustryEduContent {
        private static final String LOG_TAG = DBPDFLearnInfo.class.getSimpleName();

        public static final String TABLE_NAME = "dBPDFLearnInfo";

        /**
         * Literal table name in the URI; it must stay equal to TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBPDFLearnInfo");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbpdflearninfo";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbpdflearninfo";

        /**
         * Seven names in enum order.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.DOCUMENT_ID.getName(),
                Columns.TRAIN_ID.getName(),
                Columns.USER_ID.getName(),
                Columns.COURSE_ID.getName(),
                Columns.FINISH_SECONDS.getName(),
                Columns.RATED_SECONDS.getName()
        };

        private DBPDFLearnInfo() {
        }

        /**
         * Creates seven columns and a primary key on _id; documentId and courseId are integers
         * while trainId and userId are text.
         */
        public static void createTable(SQLiteDatabase sqliteDB) {
            sqliteDB.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.DOCUMENT_ID.getName() + " " + Columns.DOCUMENT_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                    + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                    + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                    + Columns.FINISH_SECONDS.getName() + " " + Columns.FINISH_SECONDS.getType() + ", "
                    + Columns.RATED_SECONDS.getName() + " " + Columns.RATED_SECONDS.getType() + ", "
                    + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                    + ");");

        }

        /**
         * Version below 1 rebuilds the table; otherwise only a downgrade throws.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                // Lets the check below pass after a rebuild.
                version = newVersion;
            }

            // Example: 2 to 1 throws; 1 to 2 returns without touching the table.
            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Seven names and seven placeholders in enum order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.DOCUMENT_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.USER_ID.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.FINISH_SECONDS.getName() + ", "
                    + Columns.RATED_SECONDS.getName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds _id, documentId, courseId, finishSeconds and ratedSeconds as longs, and the two
         * text ids with an empty-string fallback. A missing numeric key fails on unboxing.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            // documentId is an integer column at placeholder 2.
            stmt.bindLong(index++, values.getAsLong(Columns.DOCUMENT_ID.getName()));

            String trainIdVal = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, trainIdVal != null ? trainIdVal : "");

            String userIdVal = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, userIdVal != null ? userIdVal : "");

            // courseId is bound as a long at placeholder 5, unlike the text courseId columns of
            // some other tables.
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));

            // finishSeconds and ratedSeconds take placeholders 6 and 7.
            stmt.bindLong(index++, values.getAsLong(Columns.FINISH_SECONDS.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.RATED_SECONDS.getName()));
        }

        /**
         * Ordinals 0 to 6; ratedSeconds is last.
         */
        public static enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            DOCUMENT_ID("documentId", "integer"),
            TRAIN_ID("trainId", "text"),
            USER_ID("userId", "text"),
            COURSE_ID("courseId", "integer"),
            FINISH_SECONDS("finishSeconds", "integer"),
            RATED_SECONDS("ratedSeconds", "integer");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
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
    }

    /**
     * Contract for the dBDocUrl table: document, train and course ids and a files value as text,
     * plus hasSwf and count as integers. Rows are discarded only when upgrading from a version
     * below 1.
     */
    public static final class DBDocUrl extends IndustryEduContent {
        private static final String LOG_TAG = DBDocUrl.class.getSimpleName();

        public static final String TABLE_NAME = "dBDocUrl";

        /**
         * Literal table name in the URI path, equal to TABLE_NAME.
         */
        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBDocUrl");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbdocurl";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbdocurl";

        /**
         * Seven names in enum order.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.DOC_ID.getName(),
                Columns.TRAIN_ID.getName(),
                Columns.COURSE_ID.getName(),
                Columns.FILES.getName(),
                Columns.HAS_SWF.getName(),
                Columns.COUNT.getName()
        };

        private DBDocUrl() {
        }

        /**
         * Creates seven columns and a primary key on _id.
         */
        public static void createTable(SQLiteDatabase sqliteDB) {
            sqliteDB.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                    + Columns.DOC_ID.getName() + " " + Columns.DOC_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                    + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                    + Columns.FILES.getName() + " " + Columns.FILES.getType() + ", "
                    + Columns.HAS_SWF.getName() + " " + Columns.HAS_SWF.getType() + ", "
                    + Columns.COUNT.getName() + " " + Columns.COUNT.getType() + ", "
                    + "PRIMARY KEY (" + Columns.ID.getName() + ")"
                    + ");");

        }

        /**
         * Version below 1 rebuilds; any other version keeps the table and only a downgrade throws.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                version = newVersion;
            }

            // Example: 2 to 1 throws; equal versions pass.
            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Seven names and seven placeholders.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.DOC_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.FILES.getName() + ", "
                    + Columns.HAS_SWF.getName() + ", "
                    + Columns.COUNT.getName()
                    + " ) VALUES (?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * docId, trainId, courseId and files become empty strings when null. hasSwf and count are
         * bound as longs and must be present.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            String docIdVal = values.getAsString(Columns.DOC_ID.getName());
            stmt.bindString(index++, docIdVal != null ? docIdVal : "");

            String trainIdVal = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, trainIdVal != null ? trainIdVal : "");

            String courseIdVal = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, courseIdVal != null ? courseIdVal : "");

            // files is a single text column; whatever string the caller stores is bound unchanged.
            String filesVal = values.getAsString(Columns.FILES.getName());
            stmt.bindString(index++, filesVal != null ? filesVal : "");

            // hasSwf is an integer flag column at placeholder 6; count follows at 7.
            stmt.bindLong(index++, values.getAsLong(Columns.HAS_SWF.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.COUNT.getName()));
        }

        /**
         * Ordinals 0 to 6 define the index of each column.
         */
        public static enum Columns implements ColumnMetadata {
            ID("_id", "integer"),
            DOC_ID("docId", "text"),
            TRAIN_ID("trainId", "text"),
            COURSE_ID("courseId", "text"),
            FILES("files", "text"),
            HAS_SWF("hasSwf", "integer"),
            COUNT("count", "integer");

            private final String mName;
            private final String mType;

            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                return ordinal();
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
    }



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
             * The order _id, videoId, trainId, courseId, userId, content fixes each column's index
             * in PROJECTION and its position in the INSERT.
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
                // Ordinal as cursor index; content is at index 5.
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
         * Private constructor; all members are static.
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
            // Creates six columns and a primary key on _id; userId is an integer here while the
            // other identifiers are text.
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
            // A version below 1 means no usable table, so it is recreated and the method returns.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop safe on databases without this table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Raising oldVersion to newVersion when it is lower reduces the check to a downgrade
            // test. Afterwards oldVersion equals newVersion unless it started higher, for example
            // 5 to 4, which throws.
            if (oldVersion < newVersion) {
                oldVersion = newVersion;
            }
            if (oldVersion == newVersion) {
                return;
            }
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }

        /**
         * Get bulk-insert string.
         */
        static String getBulkInsertString() {
            // Six names and six placeholders in enum order.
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
            // Binds _id and userId as longs, which must be present, and the four text columns with
            // an empty-string fallback, calling getAsString twice for each.
            int index = 1;
            insertStmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            insertStmt.bindString(index++, values.getAsString(Columns.VIDEO_ID.getName()) != null ? values.getAsString(Columns.VIDEO_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) != null ? values.getAsString(Columns.TRAIN_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.COURSE_ID.getName()) != null ? values.getAsString(Columns.COURSE_ID.getName()) : "");
            // userId is an integer column in this table, so it is bound with bindLong at
            // placeholder 5.
            insertStmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            // content fills placeholder 6; an absent answer body is stored as an empty string.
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
             * fileName and videoType are the last two columns, which the rebuild in upgradeTable
             * fills with empty strings for existing rows.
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
                // Ordinal as cursor index; videoType is at index 6.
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

        /**
         * Private constructor; all members are static.
         */
        private DBVideoUrl() {
            super();
        }

        /**
         * Create table.
         *
         * @param db The database object.
         */
        public static void createTable(SQLiteDatabase db) {
            // Creates seven text-typed columns after _id and a primary key on _id.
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
            // Below version 1 the table is recreated and the method returns, so the rebuild stage
            // below is skipped.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Versions 1 through 7 are rebuilt through dBVideoUrl_tmp, so existing rows keep their
            // first five columns and gain the two new ones.
            if (oldVersion <= 7) {
                // Creates the temporary table with the full current seven-column schema; it fails
                // if a table with that name already exists.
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

                // Copies rows by position: the five old columns, each followed by its type word
                // acting as a column alias, then two empty-string literals for fileName and
                // videoType.
                db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp SELECT "
                                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                                + Columns.VIDEO_ID.getName() + " " + Columns.VIDEO_ID.getType() + ", "
                                + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                                + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                                + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", '', ''"
                                + " FROM " + TABLE_NAME + ";");
                // Drops the original only after its rows are in the temporary table.
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // The copy takes over the original name, so later queries see the new schema.
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp" + " RENAME TO " + TABLE_NAME + ";");
                // oldVersion becomes 7, so the following check passes for any newVersion of 7 or
                // higher and throws for a lower one.
                oldVersion = 7;
            }
            // Raising oldVersion to the target reduces the test to a downgrade check; example: 9
            // to 8 stays 9 and throws.
            if (oldVersion < newVersion) {
                oldVersion = newVersion;
            }
            if (oldVersion == newVersion) {
                return;
            }
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }

        /**
         * Get bulk-insert string.
         */
        static String getBulkInsertString() {
            // Seven names and seven placeholders in enum order.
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
            // Binds _id as a long and six text columns with an empty-string fallback; only _id is
            // required.
            int index = 1;
            insertStmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            insertStmt.bindString(index++, values.getAsString(Columns.VIDEO_ID.getName()) != null ? values.getAsString(Columns.VIDEO_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) != null ? values.getAsString(Columns.TRAIN_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.COURSE_ID.getName()) != null ? values.getAsString(Columns.COURSE_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.CONTENT.getName()) != null ? values.getAsString(Columns.CONTENT.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.FILE_NAME.getName()) != null ? values.getAsString(Columns.FILE_NAME.getName()) : "");
            // videoType fills placeholder 7; an absent value matches the empty string the rebuild
            // writes for old rows.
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
             * Ordinals 0 to 9 fix the index of each note column; noteId and courseId are integers,
             * reqCourseId is text.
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
                // Ordinal as cursor index; content is at index 8.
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

        /**
         * Private constructor; all members are static.
         */
        private DBNote() {
            super();
        }

        /**
         * Create table.
         *
         * @param db The database object.
         */
        public static void createTable(SQLiteDatabase db) {
            // Creates ten columns and a primary key on _id.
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
            // Below version 1 the table is recreated and the method returns; rows are lost.
            if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Raising oldVersion to newVersion leaves a difference only on a downgrade, for
            // example 3 to 2, which throws.
            if (oldVersion < newVersion) {
                oldVersion = newVersion;
            }
            if (oldVersion == newVersion) {
                return;
            }
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }

        /**
         * Get bulk-insert string.
         */
        static String getBulkInsertString() {
            // Ten names and ten placeholders in enum order.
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
            // Binds _id, noteId and courseId as longs, which must be present; the other seven
            // columns are strings that default to empty.
            int index = 1;
            insertStmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            // noteId is placeholder 2.
            insertStmt.bindLong(index++, values.getAsLong(Columns.NOTE_ID.getName()));
            insertStmt.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) != null ? values.getAsString(Columns.TRAIN_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.USER_ID.getName()) != null ? values.getAsString(Columns.USER_ID.getName()) : "");
            // courseId at placeholder 5 is bound as a long; reqCourseId at placeholder 6 is bound
            // as text.
            insertStmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            insertStmt.bindString(index++, values.getAsString(Columns.REQ_COURSE_ID.getName()) != null ? values.getAsString(Columns.REQ_COURSE_ID.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.COURSE_TITLE.getName()) != null ? values.getAsString(Columns.COURSE_TITLE.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.CATALOG_NAME.getName()) != null ? values.getAsString(Columns.CATALOG_NAME.getName()) : "");
            insertStmt.bindString(index++, values.getAsString(Columns.CONTENT.getName()) != null ? values.getAsString(Columns.CONTENT.getName()) : "");
            // pubTime is text at placeholder 10, stored in whatever string form it is given.
            insertStmt.bindString(index++, values.getAsString(Columns.PUB_TIME.getName()) != null ? values.getAsString(Columns.PUB_TIME.getName()) : "");
        }
    }



    /**
     * Contract for the dBQuizReply table of nine columns. Its upgrade recreates the table below
     * version 1 and, for versions 1 to 4, rebuilds it through a temporary table that adds
     * ReplyUserId as an empty string.
     */
    public static final class DBQuizReply extends IndustryEduContent {

        private static final String LOG_TAG = DBQuizReply.class.getSimpleName();

        public static final String TABLE_NAME = "dBQuizReply";

        /**
         * Base URI followed by a slash and dBQuizReply.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbquizreply";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbquizreply";

        /**
         * Private constructor; members are static.
         */
        private DBQuizReply () {}

        /**
         * Several SQL names start with a capital letter, such as QuizId and Content, while replyId
         * does not; the strings are used exactly as written.
         */
        public enum Columns  implements ColumnMetadata {

            /**  Type: INTEGER */
            ID("_id", "integer"),

            /**  Type: INTEGER */
            REPLY_ID("replyId", "integer"),

            /**  Type: TEXT */
            QUIZ_ID("QuizId", "text"),

            /**  Type: TEXT */
            CONTENT("Content", "text"),

            /**  Type: TEXT */
            REPLY_TIME("ReplyTime", "text"),

            /**  Type: TEXT */
            REPLY_TYPE("ReplyType", "text"),

            /**  Type: TEXT */
            REAL_NAME("RealName", "text"),

            /**  Type: TEXT */
            TRAINEE_LOGO("TraineeLogo", "text"),

            /**  Type: TEXT */
            REPLY_USER_ID("ReplyUserId", "text"),

            /**
             * The lone semicolon ends the constant list. New constants go above it and must be
             * mirrored in PROJECTION, both CREATE statements, the INSERT and the binder.
             */
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
            	mName = name;
            	mType = type;
            }

            @Override
            public int getIndex() {
            	// Ordinal as cursor index; ReplyUserId is at index 8.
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
         * Nine names in enum order; the trailing comma is allowed in a Java array initializer.
         */
        public static final String[] PROJECTION = {
            Columns.ID.getName(),
            Columns.REPLY_ID.getName(),
            Columns.QUIZ_ID.getName(),
            Columns.CONTENT.getName(),
            Columns.REPLY_TIME.getName(),
            Columns.REPLY_TYPE.getName(),
            Columns.REAL_NAME.getName(),
            Columns.TRAINEE_LOGO.getName(),
            Columns.REPLY_USER_ID.getName(),
        };

        /**
         * Creates nine columns and a primary key on _id.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                + Columns.REPLY_ID.getName() + " " + Columns.REPLY_ID.getType() + ", "
                + Columns.QUIZ_ID.getName() + " " + Columns.QUIZ_ID.getType() + ", "
                + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                + Columns.REPLY_TIME.getName() + " " + Columns.REPLY_TIME.getType() + ", "
                + Columns.REPLY_TYPE.getName() + " " + Columns.REPLY_TYPE.getType() + ", "
                + Columns.REAL_NAME.getName() + " " + Columns.REAL_NAME.getType() + ", "
                + Columns.TRAINEE_LOGO.getName() + " " + Columns.TRAINEE_LOGO.getType() + ", "
                + Columns.REPLY_USER_ID.getName() + " " + Columns.REPLY_USER_ID.getType() + ", "
                + "PRIMARY KEY (" + Columns.ID.getName() + "));");
        }

        /**
         * Two exclusive branches: a drop and recreate below version 1, or otherwise an optional
         * rebuild followed by a downgrade check.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 1) {
                // No usable old schema: drop and recreate the table
                Log.i(LOG_TAG, "Upgrading from version " +
                    oldVersion + " to " +
                    newVersion + ", data will be lost!");

                // IF EXISTS keeps the drop safe on databases without this table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

                createTable(db);
            } else {
                // Versions 1 to 4 lack the current layout, so rows move into a temporary table
                // with the full nine-column schema.
                if (oldVersion <= 4) {
                    String tempTableName = TABLE_NAME + "_tmp";
                    // The copy that follows reads eight old columns by position, each name
                    // followed by its type word, which SQL treats as a column alias, then one
                    // literal for ReplyUserId.
                    db.execSQL("CREATE TABLE " + tempTableName + " ("
                            + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                            + Columns.REPLY_ID.getName() + " " + Columns.REPLY_ID.getType() + ", "
                            + Columns.QUIZ_ID.getName() + " " + Columns.QUIZ_ID.getType() + ", "
                            + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                            + Columns.REPLY_TIME.getName() + " " + Columns.REPLY_TIME.getType() + ", "
                            + Columns.REPLY_TYPE.getName() + " " + Columns.REPLY_TYPE.getType() + ", "
                            + Columns.REAL_NAME.getName() + " " + Columns.REAL_NAME.getType() + ", "
                            + Columns.TRAINEE_LOGO.getName() + " " + Columns.TRAINEE_LOGO.getType() + ", "
                            + Columns.REPLY_USER_ID.getName() + " " + Columns.REPLY_USER_ID.getType() + ", "
                            + "PRIMARY KEY (" + Columns.ID.getName() + "));");

                    //新增字段默认值换成空串
                    db.execSQL("INSERT INTO  " + tempTableName + " "
                            + "SELECT "
                            + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                            + Columns.REPLY_ID.getName() + " " + Columns.REPLY_ID.getType() + ", "
                            + Columns.QUIZ_ID.getName() + " " + Columns.QUIZ_ID.getType() + ", "
                            + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                            + Columns.REPLY_TIME.getName() + " " + Columns.REPLY_TIME.getType() + ", "
                            + Columns.REPLY_TYPE.getName() + " " + Columns.REPLY_TYPE.getType() + ", "
                            + Columns.REAL_NAME.getName() + " " + Columns.REAL_NAME.getType() + ", "
                            + Columns.TRAINEE_LOGO.getName() + " " + Columns.TRAINEE_LOGO.getType() + ", "
                            + "''"
                            + " FROM " + TABLE_NAME + ";");


                    // The original is dropped only after its rows are in the temporary table.
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    // The copy takes the original name, completing the swap.
                    db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + TABLE_NAME + ";");

                    // oldVersion is set to 4, so the check below accepts any newVersion of 4 or
                    // more and throws below 4.
                    oldVersion = 4;
                }

                // A downgrade is not supported
                if ((oldVersion < newVersion ? newVersion : oldVersion) != newVersion) {
                    // Thrown when the version reached exceeds the target, for example 6 to 5.
                    throw new IllegalStateException("Error upgrading the database to version " + newVersion);
                }
            }
        }

        /**
         * Kept in a local before returning; nine names and nine placeholders in enum order.
         */
        static String getBulkInsertString() {
            String baseSql = "INSERT INTO " + TABLE_NAME + " ( "
                + Columns.ID.getName() + ", "
                + Columns.REPLY_ID.getName() + ", "
                + Columns.QUIZ_ID.getName() + ", "
                + Columns.CONTENT.getName() + ", "
                + Columns.REPLY_TIME.getName() + ", "
                + Columns.REPLY_TYPE.getName() + ", "
                + Columns.REAL_NAME.getName() + ", "
                + Columns.TRAINEE_LOGO.getName() + ", "
                + Columns.REPLY_USER_ID.getName() + ""
                + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            return baseSql;
        }

        /**
         * Binds _id and replyId as longs, which must be present, and seven text columns with an
         * empty-string fallback.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues cv) {
            int index = 1;
            stmt.bindLong(index++, cv.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, cv.getAsLong(Columns.REPLY_ID.getName()));

            // QuizId is text at placeholder 3.
            String strQuizId = cv.getAsString(Columns.QUIZ_ID.getName());
            stmt.bindString(index++, strQuizId == null ? "" : strQuizId);

            String strContent = cv.getAsString(Columns.CONTENT.getName());
            stmt.bindString(index++, strContent == null ? "" : strContent);

            String strReplyTime = cv.getAsString(Columns.REPLY_TIME.getName());
            stmt.bindString(index++, strReplyTime == null ? "" : strReplyTime);

            String strReplyType = cv.getAsString(Columns.REPLY_TYPE.getName());
            stmt.bindString(index++, strReplyType == null ? "" : strReplyType);

            String strRealName = cv.getAsString(Columns.REAL_NAME.getName());
            stmt.bindString(index++, strRealName == null ? "" : strRealName);

            String strTraineeLogo = cv.getAsString(Columns.TRAINEE_LOGO.getName());
            stmt.bindString(index++, strTraineeLogo == null ? "" : strTraineeLogo);

            // ReplyUserId fills placeholder 9, the column the rebuild initialises to an empty
            // string.
            String strReplyUserId =cv.getAsString(Columns.REPLY_USER_ID.getName());
            stmt.bindString(index++, strReplyUserId == null ? "" : strReplyUserId);
        }

    }



    /**
     * Contract for the dBQuizList table of fifteen columns, where QuizType is declared text with
     * DEFAULT 0. Upgrades recreate the table below version 1 and rebuild it for versions 1 to 4 to
     * add UserId and CreateTimeForNative.
     */
    public static final class DBQuizList extends IndustryEduContent {
        public static final String TABLE_NAME = "dBQuizList";
        private static final String LOG_TAG = DBQuizList.class.getSimpleName();
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbquizlist";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbquizlist";
        /**
         * Base URI followed by a slash and dBQuizList.
         */
        public static final Uri CONTENT_URI =
                Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Fifteen names in enum order.
         */
        public static final String[] PROJECTION = {
			Columns.ID.getName(),
			Columns.QUIZ_ID.getName(),
			Columns.CONTENT.getName(),
			Columns.REPLY_STATUS.getName(),
			Columns.CREATE_TIME.getName(),
			Columns.TRAIN_ID.getName(),
			Columns.COURSE_ID.getName(),
			Columns.CATALOG_ID.getName(),
			Columns.CATALOG_TITLE.getName(),
			Columns.QUIZ_TYPE.getName(),
			Columns.REAL_NAME.getName(),
			Columns.TRAINEE_LOGO.getName(),
			Columns.REPLY_COUNT.getName(),
			Columns.USER_ID.getName(),
			Columns.CREATE_TIME_FOR_NATIVE.getName(),
		};
    	/**
    	 * ReplyStatus and ReplyCount are the integer columns besides _id, and the binder uses
    	 * bindLong for exactly those three.
    	 */
    	public enum Columns implements ColumnMetadata {
        	ID("_id", "integer"),
        	QUIZ_ID("QuizId", "text"),
        	CONTENT("Content", "text"),
        	REPLY_STATUS("ReplyStatus", "integer"),
        	CREATE_TIME("CreateTime", "text"),
        	TRAIN_ID("trainId", "text"),
        	COURSE_ID("courseId", "text"),
        	CATALOG_ID("CatalogId", "text"),
        	CATALOG_TITLE("CatalogTitle", "text"),
        	QUIZ_TYPE("QuizType", "text"),
        	REAL_NAME("RealName", "text"),
        	TRAINEE_LOGO("TraineeLogo", "text"),
        	REPLY_COUNT("ReplyCount", "integer"),
        	USER_ID("UserId", "text"),
        	CREATE_TIME_FOR_NATIVE("CreateTimeForNative", "text"),
        	;
        	private final String mName;
        	private final String mType;
        	
        	private Columns(String name, String type) {
        		mName = name;
        		mType = type;
        	}
        	
        	public int getIndex() {
        		return ordinal();
        	}
        	
        	public String getName() {
        		return mName;
        	}
        	
        	public String getType() {
        		return mType;
        	}
        }
        /**
         * Private constructor; members are static.
         */
        private DBQuizList() {}
        public static void createTable(SQLiteDatabase db) {
            // The DEFAULT 0 on QuizType only affects inserts that leave the column out. The bulk
            // INSERT always supplies it, so there an absent value becomes an empty string, not 0.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            		+ Columns.ID.getName() + " " + Columns.ID.getType() + ", "
            		+ Columns.QUIZ_ID.getName() + " " + Columns.QUIZ_ID.getType() + ", "
            		+ Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
            		+ Columns.REPLY_STATUS.getName() + " " + Columns.REPLY_STATUS.getType() + ", "
            		+ Columns.CREATE_TIME.getName() + " " + Columns.CREATE_TIME.getType() + ", "
            		+ Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
            		+ Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
            		+ Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
            		+ Columns.CATALOG_TITLE.getName() + " " + Columns.CATALOG_TITLE.getType() + ", "
            		+ Columns.QUIZ_TYPE.getName() + " " + Columns.QUIZ_TYPE.getType() + " DEFAULT 0, "
            		+ Columns.REAL_NAME.getName() + " " + Columns.REAL_NAME.getType() + ", "
            		+ Columns.TRAINEE_LOGO.getName() + " " + Columns.TRAINEE_LOGO.getType() + ", "
            		+ Columns.REPLY_COUNT.getName() + " " + Columns.REPLY_COUNT.getType() + ", "
            		+ Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
            		+ Columns.CREATE_TIME_FOR_NATIVE.getName() + " " + Columns.CREATE_TIME_FOR_NATIVE.getType() + ", "
            		+ "PRIMARY KEY (" + Columns.ID.getName() +
            		"));");
        }

        /**
         * Below version 1 the table is recreated and the method returns; versions 1 to 4 get a
         * rebuild; the downgrade check follows.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        	if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop safe when the table was never created.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
        	}
        	// version tracks the schema reached and is set to 4 by the rebuild.
        	int version = oldVersion;
        	if (version <= 4) {
            	// rebuild the table, adding the UserId and CreateTimeForNative columns as empty strings
        		String tmpTable = TABLE_NAME + "_tmp";
        		// Creates the temporary table with the full fifteen-column schema, including the
        		// DEFAULT 0 on QuizType.
        		db.execSQL("CREATE TABLE " + tmpTable + " ("
                		+ Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                		+ Columns.QUIZ_ID.getName() + " " + Columns.QUIZ_ID.getType() + ", "
                		+ Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                		+ Columns.REPLY_STATUS.getName() + " " + Columns.REPLY_STATUS.getType() + ", "
                		+ Columns.CREATE_TIME.getName() + " " + Columns.CREATE_TIME.getType() + ", "
                		+ Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                		+ Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                		+ Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
                		+ Columns.CATALOG_TITLE.getName() + " " + Columns.CATALOG_TITLE.getType() + ", "
                		+ Columns.QUIZ_TYPE.getName() + " " + Columns.QUIZ_TYPE.getType() + " DEFAULT 0, "
                		+ Columns.REAL_NAME.getName() + " " + Columns.REAL_NAME.getType() + ", "
                		+ Columns.TRAINEE_LOGO.getName() + " " + Columns.TRAINEE_LOGO.getType() + ", "
                		+ Columns.REPLY_COUNT.getName() + " " + Columns.REPLY_COUNT.getType() + ", "
                		+ Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                		+ Columns.CREATE_TIME_FOR_NATIVE.getName() + " " + Columns.CREATE_TIME_FOR_NATIVE.getType() + ", "
                		+ "PRIMARY KEY (" + Columns.ID.getName() +
                		"));");
            	// Copies thirteen old columns by position, each name followed by its type word
            	// acting as an alias, then two empty-string literals. The old table must therefore
            	// have those thirteen columns.
            	db.execSQL("INSERT INTO  "
                		+ tmpTable + " "
                		+ "SELECT "
                		+ Columns.ID.getName() + " " + Columns.ID.getType() + ", "
                		+ Columns.QUIZ_ID.getName() + " " + Columns.QUIZ_ID.getType() + ", "
                		+ Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
                		+ Columns.REPLY_STATUS.getName() + " " + Columns.REPLY_STATUS.getType() + ", "
                		+ Columns.CREATE_TIME.getName() + " " + Columns.CREATE_TIME.getType() + ", "
                		+ Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                		+ Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
                		+ Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
                		+ Columns.CATALOG_TITLE.getName() + " " + Columns.CATALOG_TITLE.getType() + ", "
                		+ Columns.QUIZ_TYPE.getName() + " " + Columns.QUIZ_TYPE.getType() + ", "
                		+ Columns.REAL_NAME.getName() + " " + Columns.REAL_NAME.getType() + ", "
                		+ Columns.TRAINEE_LOGO.getName() + " " + Columns.TRAINEE_LOGO.getType() + ", "
                		+ Columns.REPLY_COUNT.getName() + " " + Columns.REPLY_COUNT.getType() + ", "
                		+ "'', '' " 
                		+ "FROM " + TABLE_NAME + ";");
            	// Drops the original after its rows are copied.
            	db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            	// The copy takes the original name.
            	db.execSQL("ALTER TABLE " + tmpTable + " RENAME TO " + TABLE_NAME + ";");
            	// Setting version to 4 means a newVersion below 4 now throws.
            	version = 4;
        	}
            // destinationVersion is max(version, newVersion) and differs from newVersion only when
            // version is larger, for example 5 to 4.
            final int destinationVersion = (version < newVersion) ? newVersion : version;
        	if (destinationVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
			}
        }
        /**
         * Fifteen names and fifteen placeholders, built across several concatenated literals.
         */
        static String getBulkInsertString() {
        	return "INSERT INTO " + TABLE_NAME + " ( " +
        		Columns.ID.getName() + ", " +
        		Columns.QUIZ_ID.getName() + ", " +
        		Columns.CONTENT.getName() + ", " +
        		Columns.REPLY_STATUS.getName() + ", " +
        		Columns.CREATE_TIME.getName() + ", " +
        		Columns.TRAIN_ID.getName() + ", " +
        		Columns.COURSE_ID.getName() + ", " +
        		Columns.CATALOG_ID.getName() + ", " +
        		Columns.CATALOG_TITLE.getName() + ", " +
        		Columns.QUIZ_TYPE.getName() + ", " +
        		Columns.REAL_NAME.getName() + ", " +
        		Columns.TRAINEE_LOGO.getName() + ", " +
        		Columns.REPLY_COUNT.getName() + ", " +
        		Columns.USER_ID.getName() + ", " +
        		Columns.CREATE_TIME_FOR_NATIVE.getName() +
        		" ) VALUES ("
        		+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
        		+ ")"
        		;
        }
		/**
		 * Binds _id, ReplyStatus and ReplyCount as longs, which must be present, and the twelve
		 * text columns, QuizType included, with an empty-string fallback.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int index = 1;
			stmt.bindLong   (index++, values.getAsLong   (Columns.ID.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.QUIZ_ID.getName()) != null) ? values.getAsString (Columns.QUIZ_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CONTENT.getName()) != null) ? values.getAsString (Columns.CONTENT.getName()) : ""));
			// ReplyStatus is placeholder 4 and the only integer between the text columns QuizId,
			// Content and CreateTime.
			stmt.bindLong   (index++, values.getAsLong   (Columns.REPLY_STATUS.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.CREATE_TIME.getName()) != null) ? values.getAsString (Columns.CREATE_TIME.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.TRAIN_ID.getName()) != null) ? values.getAsString (Columns.TRAIN_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.COURSE_ID.getName()) != null) ? values.getAsString (Columns.COURSE_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CATALOG_ID.getName()) != null) ? values.getAsString (Columns.CATALOG_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CATALOG_TITLE.getName()) != null) ? values.getAsString (Columns.CATALOG_TITLE.getName()) : ""));
			// QuizType is placeholder 10 and is bound as a string, so a numeric value is stored as
			// its decimal string and a missing one as an empty string.
			stmt.bindString (index++, ((values.getAsString (Columns.QUIZ_TYPE.getName()) != null) ? values.getAsString (Columns.QUIZ_TYPE.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.REAL_NAME.getName()) != null) ? values.getAsString (Columns.REAL_NAME.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.TRAINEE_LOGO.getName()) != null) ? values.getAsString (Columns.TRAINEE_LOGO.getName()) : ""));
			// ReplyCount at placeholder 13 must be present; UserId and CreateTimeForNative follow
			// as text.
			stmt.bindLong   (index++, values.getAsLong   (Columns.REPLY_COUNT.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.USER_ID.getName()) != null) ? values.getAsString (Columns.USER_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CREATE_TIME_FOR_NATIVE.getName()) != null) ? values.getAsString (Columns.CREATE_TIME_FOR_NATIVE.getName()) : ""));
		}
        
    }
    /**
     * Contract for the dBExam table of fifteen columns: train and user ids and title as text, a
     * real score, and integers for mode, begin and end times, resit count and status flags.
     * Versions below 1 are dropped and recreated; others only get a downgrade check.
     */
    public static final class DBExam extends IndustryEduContent {
        public static final String TABLE_NAME = "dBExam";
        private static final String LOG_TAG = DBExam.class.getSimpleName();
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbexam";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbexam";
        /**
         * Base URI followed by a slash and dBExam.
         */
        public static final Uri CONTENT_URI =
                Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Fifteen names in enum order.
         */
        public static final String[] PROJECTION = {
			Columns.ID.getName(),
			Columns.TRAIN_ID.getName(),
			Columns.USER_ID.getName(),
			Columns.TITLE.getName(),
			Columns.MODE.getName(),
			Columns.BEGIN_TIME.getName(),
			Columns.END_TIME.getName(),
			Columns.CAN_RESIT_TIMES.getName(),
			Columns.SCORE.getName(),
			Columns.HAS_MARKED.getName(),
			Columns.IS_ENOUGH_TIME.getName(),
			Columns.IS_ONLINE.getName(),
			Columns.EXAM_STATUS.getName(),
			Columns.USER_EXAM_STATUS.getName(),
			Columns.EXAMINED.getName(),
		};
    	/**
    	 * Ordinals 0 to 14; score is the only real column and beginTime and endTime are integers.
    	 */
    	public enum Columns implements ColumnMetadata {
        	ID("_id", "integer"),
        	TRAIN_ID("trainId", "text"),
        	USER_ID("userId", "text"),
        	TITLE("title", "text"),
        	MODE("mode", "integer"),
        	BEGIN_TIME("beginTime", "integer"),
        	END_TIME("endTime", "integer"),
        	CAN_RESIT_TIMES("canResitTimes", "integer"),
        	SCORE("score", "real"),
        	HAS_MARKED("hasMarked", "integer"),
        	IS_ENOUGH_TIME("isEnoughTime", "integer"),
        	IS_ONLINE("isOnline", "integer"),
        	EXAM_STATUS("examStatus", "integer"),
        	USER_EXAM_STATUS("userExamStatus", "integer"),
        	EXAMINED("examined", "integer"),
        	;
        	private final String mName;
        	private final String mType;
        	
        	private Columns(String name, String type) {
        		mName = name;
        		mType = type;
        	}
        	
        	/**
        	 * Ordinal as cursor index; score is at index 8.
        	 */
        	public int getIndex() {
        		return ordinal();
        	}
        	
        	public String getName() {
        		return mName;
        	}
        	
        	public String getType() {
        		return mType;
        	}
        }
        /**
         * Private constructor; members are static.
         */
        private DBExam() {}
        /**
         * Creates fifteen columns and a primary key on _id.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            		+ Columns.ID.getName() + " " + Columns.ID.getType() + ", "
            		+ Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
            		+ Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
            		+ Columns.TITLE.getName() + " " + Columns.TITLE.getType() + ", "
            		+ Columns.MODE.getName() + " " + Columns.MODE.getType() + ", "
            		+ Columns.BEGIN_TIME.getName() + " " + Columns.BEGIN_TIME.getType() + ", "
            		+ Columns.END_TIME.getName() + " " + Columns.END_TIME.getType() + ", "
            		+ Columns.CAN_RESIT_TIMES.getName() + " " + Columns.CAN_RESIT_TIMES.getType() + ", "
            		+ Columns.SCORE.getName() + " " + Columns.SCORE.getType() + ", "
            		+ Columns.HAS_MARKED.getName() + " " + Columns.HAS_MARKED.getType() + ", "
            		+ Columns.IS_ENOUGH_TIME.getName() + " " + Columns.IS_ENOUGH_TIME.getType() + ", "
            		+ Columns.IS_ONLINE.getName() + " " + Columns.IS_ONLINE.getType() + ", "
            		+ Columns.EXAM_STATUS.getName() + " " + Columns.EXAM_STATUS.getType() + ", "
            		+ Columns.USER_EXAM_STATUS.getName() + " " + Columns.USER_EXAM_STATUS.getType() + ", "
            		+ Columns.EXAMINED.getName() + " " + Columns.EXAMINED.getType() + ", "
            		+ "PRIMARY KEY (" + Columns.ID.getName() +
            		"));");
        }

        /**
         * A version below 1 recreates the table and returns; otherwise nothing changes except a
         * downgrade check.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        	if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
        	}
        	// version merely copies oldVersion; no rebuild stage changes it.
        	int version = oldVersion;
            // Example: 3 to 2 gives 3, which is not 2, so it throws; 2 to 3 gives 3 and returns.
            final int destinationVersion = (version < newVersion) ? newVersion : version;
        	if (destinationVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
			}
        }
        /**
         * Fifteen names and fifteen placeholders in enum order.
         */
        static String getBulkInsertString() {
        	return "INSERT INTO " + TABLE_NAME + " ( " +
        		Columns.ID.getName() + ", " +
        		Columns.TRAIN_ID.getName() + ", " +
        		Columns.USER_ID.getName() + ", " +
        		Columns.TITLE.getName() + ", " +
        		Columns.MODE.getName() + ", " +
        		Columns.BEGIN_TIME.getName() + ", " +
        		Columns.END_TIME.getName() + ", " +
        		Columns.CAN_RESIT_TIMES.getName() + ", " +
        		Columns.SCORE.getName() + ", " +
        		Columns.HAS_MARKED.getName() + ", " +
        		Columns.IS_ENOUGH_TIME.getName() + ", " +
        		Columns.IS_ONLINE.getName() + ", " +
        		Columns.EXAM_STATUS.getName() + ", " +
        		Columns.USER_EXAM_STATUS.getName() + ", " +
        		Columns.EXAMINED.getName() +
        		" ) VALUES ("
        		+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
        		+ ")"
        		;
        }
		/**
		 * Binds _id and ten integer columns with bindLong, score with bindDouble, and the three
		 * text columns with an empty-string fallback. Only the text columns tolerate a missing
		 * key.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int index = 1;
			stmt.bindLong   (index++, values.getAsLong   (Columns.ID.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.TRAIN_ID.getName()) != null) ? values.getAsString (Columns.TRAIN_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.USER_ID.getName()) != null) ? values.getAsString (Columns.USER_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.TITLE.getName()) != null) ? values.getAsString (Columns.TITLE.getName()) : ""));
			stmt.bindLong   (index++, values.getAsLong   (Columns.MODE.getName()));
			// beginTime and endTime are integer columns at placeholders 6 and 7, read with
			// getAsLong.
			stmt.bindLong   (index++, values.getAsLong   (Columns.BEGIN_TIME.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.END_TIME.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.CAN_RESIT_TIMES.getName()));
			// score is the only real column, placeholder 9.
			stmt.bindDouble (index++, values.getAsDouble (Columns.SCORE.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.HAS_MARKED.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.IS_ENOUGH_TIME.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.IS_ONLINE.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.EXAM_STATUS.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.USER_EXAM_STATUS.getName()));
			// examined fills placeholder 15, the last.
			stmt.bindLong   (index++, values.getAsLong   (Columns.EXAMINED.getName()));
		}
        
    }
    


    /**
     * The download-info table: its URI, projection, schema creation and upgrade,
     * bulk insert binding, and its column definitions.
     */
    public static final class DBDownloadInfo extends IndustryEduContent {

        /**
         * Table name used in all SQL of this class and in the URI.
         */
        public static final String TABLE_NAME            = "dBDownloadInfo";
        public static final String TYPE_ELEM_TYPE        = "vnd.android.cursor.item/industryedu-dbdownloadinfo";
        public static final String TYPE_DIR_TYPE         = "vnd.android.cursor.dir/industryedu-dbdownloadinfo";
        private static final String LOG_TAG              = DBDownloadInfo.class.getSimpleName();

        /**
         * Base URI followed by a slash and dBDownloadInfo.
         */
        public static final Uri CONTENT_URI              = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Private constructor; members are static.
         */
        private DBDownloadInfo() {
            super();
        }

        /**
         * The column name strings are used exactly as written, resourseId included. The fields are
         * declared after the methods, which Java allows.
         */
        public enum Columns implements ColumnMetadata {
            ID ("_id", "integer"),
            DOWNLOAD_MANAGER_ID ("downloadManagerId", "integer"),
            RESOURSE_ID ("resourseId", "text"),
            USER_ID ("userId", "text"),
            TITLE ("title", "text"),
            TRAIN_ID ("trainId", "text"),
            CATALOG_ID ("catalogId", "text"),
            CATALOG_TITLE ("catalogTitle", "text"),
            COURSE_ID ("courseId", "text"),
            COURSE_TITLE ("courseTitle", "text"),
            RESOURCE_TYPE ("resourceType", "integer"),
            IS_FINISHED ("isFinished", "integer"),
            THUMBNAIL_PIC ("thumbnailPic", "text"),
            EXTRA_INFO ("extraInfo", "text"),
            COURSE_TYPE ("courseType", "integer"),
            UNIT_ID ("unitId", "text"),
            PARENT_TITLE ("parentTitle", "text"),
            DOWNLOAD_STATUS ("downloadStatus", "integer"),
            QUALITY ("quality", "text");

            /**
             * Stores the SQL name and type for each constant.
             */
            Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() { return ordinal(); }

            @Override
            public String getName() { return mName; }

            @Override
            public String getType() { return mType; }

            private final String mName;

            private final String mType;

        }

        /**
         * Nineteen names in enum order; the trailing comma is allowed.
         */
        public static final String[] PROJECTION = new String[] 
        { 
            Columns.ID.getName(), 
            Columns.DOWNLOAD_MANAGER_ID.getName(), 
            Columns.RESOURSE_ID.getName(), 
            Columns.USER_ID.getName(), 
            Columns.TITLE.getName(), 
            Columns.TRAIN_ID.getName(), 
            Columns.CATALOG_ID.getName(), 
            Columns.CATALOG_TITLE.getName(), 
            Columns.COURSE_ID.getName(), 
            Columns.COURSE_TITLE.getName(), 
            Columns.RESOURCE_TYPE.getName(), 
            Columns.IS_FINISHED.getName(), 
            Columns.THUMBNAIL_PIC.getName(), 
            Columns.EXTRA_INFO.getName(), 
            Columns.COURSE_TYPE.getName(), 
            Columns.UNIT_ID.getName(), 
            Columns.PARENT_TITLE.getName(), 
            Columns.DOWNLOAD_STATUS.getName(), 
            Columns.QUALITY.getName(), 
        };

        /**
         * isFinished is the only column with DEFAULT 0. The default applies only to inserts that
         * leave the column out, which the bulk INSERT never does.
         */
        public static void createTable(SQLiteDatabase db) 
        {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType()
+", " + Columns.DOWNLOAD_MANAGER_ID.getName() + " " + Columns.DOWNLOAD_MANAGER_ID.getType()
+", " + Columns.RESOURSE_ID.getName() + " " + Columns.RESOURSE_ID.getType()
+", " + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType()
+", " + Columns.TITLE.getName() + " " + Columns.TITLE.getType()
+", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType()
+", " + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType()
+", " + Columns.CATALOG_TITLE.getName() + " " + Columns.CATALOG_TITLE.getType()
+", " + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType()
+", " + Columns.COURSE_TITLE.getName() + " " + Columns.COURSE_TITLE.getType()
+", " + Columns.RESOURCE_TYPE.getName() + " " + Columns.RESOURCE_TYPE.getType()
+", " + Columns.IS_FINISHED.getName() + " " + Columns.IS_FINISHED.getType()
+" DEFAULT 0"
+", " + Columns.THUMBNAIL_PIC.getName() + " " + Columns.THUMBNAIL_PIC.getType()
+", " + Columns.EXTRA_INFO.getName() + " " + Columns.EXTRA_INFO.getType()
+", " + Columns.COURSE_TYPE.getName() + " " + Columns.COURSE_TYPE.getType()
+", " + Columns.UNIT_ID.getName() + " " + Columns.UNIT_ID.getType()
+", " + Columns.PARENT_TITLE.getName() + " " + Columns.PARENT_TITLE.getType()
+", " + Columns.DOWNLOAD_STATUS.getName() + " " + Columns.DOWNLOAD_STATUS.getType()
+", " + Columns.QUALITY.getName() + " " + Columns.QUALITY.getType()
+", PRIMARY KEY (" + Columns.ID.getName() +")" + ");");
        }

        /**
         * Below version 1 the table is recreated and the method returns; versions 1 to 8 are
         * rebuilt; a downgrade check follows.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // upgradeTo tracks the schema version reached.
            int upgradeTo = oldVersion;
            if (upgradeTo < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop safe when the table is absent.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Rebuild the table through a temporary copy
            if (oldVersion <= 8) {
                // The temporary table is named dBDownloadInfo_tmp; CREATE TABLE has no IF NOT
                // EXISTS, so that name must be free.
                String TABLE_NAME_TMP = TABLE_NAME + "_tmp";
                db.execSQL("CREATE TABLE " + TABLE_NAME_TMP + " ("
                        + Columns.ID.getName() + " " + Columns.ID.getType()
+", " + Columns.DOWNLOAD_MANAGER_ID.getName() + " " + Columns.DOWNLOAD_MANAGER_ID.getType()
+", " + Columns.RESOURSE_ID.getName() + " " + Columns.RESOURSE_ID.getType()
+", " + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType()
+", " + Columns.TITLE.getName() + " " + Columns.TITLE.getType()
+", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType()
+", " + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType()
+", " + Columns.CATALOG_TITLE.getName() + " " + Columns.CATALOG_TITLE.getType()
+", " + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType()
+", " + Columns.COURSE_TITLE.getName() + " " + Columns.COURSE_TITLE.getType()
+", " + Columns.RESOURCE_TYPE.getName() + " " + Columns.RESOURCE_TYPE.getType()
+", " + Columns.IS_FINISHED.getName() + " " + Columns.IS_FINISHED.getType()
+" DEFAULT 0"
+", " + Columns.THUMBNAIL_PIC.getName() + " " + Columns.THUMBNAIL_PIC.getType()
+", " + Columns.EXTRA_INFO.getName() + " " + Columns.EXTRA_INFO.getType()
+", " + Columns.COURSE_TYPE.getName() + " " + Columns.COURSE_TYPE.getType()
+", " + Columns.UNIT_ID.getName() + " " + Columns.UNIT_ID.getType()
+", " + Columns.PARENT_TITLE.getName() + " " + Columns.PARENT_TITLE.getType()
+", " + Columns.DOWNLOAD_STATUS.getName() + " " + Columns.DOWNLOAD_STATUS.getType()
+", " + Columns.QUALITY.getName() + " " + Columns.QUALITY.getType()
+", PRIMARY KEY (" + Columns.ID.getName() +")" + ");");

                // The copy reads eighteen columns from the old table and writes an empty-string
                // literal in the userId position, so userId is blanked for every existing row. The
                // type word after each name is a column alias and does not change the value.
                db.execSQL("INSERT INTO  " + TABLE_NAME_TMP + " SELECT "
                        + Columns.ID.getName() + " " + Columns.ID.getType()
+", " + Columns.DOWNLOAD_MANAGER_ID.getName() + " " + Columns.DOWNLOAD_MANAGER_ID.getType()
+", " + Columns.RESOURSE_ID.getName() + " " + Columns.RESOURSE_ID.getType()
+", ''"
+", " + Columns.TITLE.getName() + " " + Columns.TITLE.getType()
+", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType()
+", " + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType()
+", " + Columns.CATALOG_TITLE.getName() + " " + Columns.CATALOG_TITLE.getType()
+", " + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType()
+", " + Columns.COURSE_TITLE.getName() + " " + Columns.COURSE_TITLE.getType()
+", " + Columns.RESOURCE_TYPE.getName() + " " + Columns.RESOURCE_TYPE.getType()
+", " + Columns.IS_FINISHED.getName() + " " + Columns.IS_FINISHED.getType()
+", " + Columns.THUMBNAIL_PIC.getName() + " " + Columns.THUMBNAIL_PIC.getType()
+", " + Columns.EXTRA_INFO.getName() + " " + Columns.EXTRA_INFO.getType()
+", " + Columns.COURSE_TYPE.getName() + " " + Columns.COURSE_TYPE.getType()
+", " + Columns.UNIT_ID.getName() + " " + Columns.UNIT_ID.getType()
+", " + Columns.PARENT_TITLE.getName() + " " + Columns.PARENT_TITLE.getType()
+", " + Columns.DOWNLOAD_STATUS.getName() + " " + Columns.DOWNLOAD_STATUS.getType()
+", " + Columns.QUALITY.getName() + " " + Columns.QUALITY.getType()
+" FROM " + TABLE_NAME + ";");
                // The original is dropped after the copy.
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                // The copy takes the original name.
                db.execSQL("ALTER TABLE " + TABLE_NAME_TMP + " RENAME TO "
                        + TABLE_NAME + ";");
                // upgradeTo becomes 8, so a target below 8 throws below.
                upgradeTo = 8;
            }

            // Raising upgradeTo to the target leaves a difference only on a downgrade, for example
            // 8 after a rebuild with a target of 7.
            if (upgradeTo < newVersion) {
                upgradeTo = newVersion;
            }
            if (upgradeTo != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Nineteen names and nineteen placeholders in enum order.
         */
        static String getBulkInsertString()
        {
            return "INSERT INTO " + TABLE_NAME + " ( "
            + Columns.ID.getName() 
            + ", " + Columns.DOWNLOAD_MANAGER_ID.getName() 
            + ", " + Columns.RESOURSE_ID.getName() 
            + ", " + Columns.USER_ID.getName() 
            + ", " + Columns.TITLE.getName() 
            + ", " + Columns.TRAIN_ID.getName() 
            + ", " + Columns.CATALOG_ID.getName() 
            + ", " + Columns.CATALOG_TITLE.getName() 
            + ", " + Columns.COURSE_ID.getName() 
            + ", " + Columns.COURSE_TITLE.getName() 
            + ", " + Columns.RESOURCE_TYPE.getName() 
            + ", " + Columns.IS_FINISHED.getName() 
            + ", " + Columns.THUMBNAIL_PIC.getName() 
            + ", " + Columns.EXTRA_INFO.getName() 
            + ", " + Columns.COURSE_TYPE.getName() 
            + ", " + Columns.UNIT_ID.getName() 
            + ", " + Columns.PARENT_TITLE.getName() 
            + ", " + Columns.DOWNLOAD_STATUS.getName() 
            + ", " + Columns.QUALITY.getName() 
            + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Uses fixed placeholder numbers 1 to 19 instead of a counter, so inserting a column in
         * the middle means renumbering every following call. _id, downloadManagerId, resourceType,
         * isFinished, courseType and downloadStatus are longs and must be present; the thirteen
         * text columns fall back to empty strings.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            stmt.bindLong(1, values.getAsLong(Columns.ID.getName()));
            stmt.bindLong(2, values.getAsLong(Columns.DOWNLOAD_MANAGER_ID.getName()));
            String valueResourseId = values.getAsString(Columns.RESOURSE_ID.getName());
            stmt.bindString(3, valueResourseId == null ? "" : valueResourseId);
            String valueUserId = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(4, valueUserId == null ? "" : valueUserId);
            String valueTitle = values.getAsString(Columns.TITLE.getName());
            stmt.bindString(5, valueTitle == null ? "" : valueTitle);
            String valueTrainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(6, valueTrainId == null ? "" : valueTrainId);
            String valueCatalogId = values.getAsString(Columns.CATALOG_ID.getName());
            stmt.bindString(7, valueCatalogId == null ? "" : valueCatalogId);
            String valueCatalogTitle = values.getAsString(Columns.CATALOG_TITLE.getName());
            stmt.bindString(8, valueCatalogTitle == null ? "" : valueCatalogTitle);
            String valueCourseId = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(9, valueCourseId == null ? "" : valueCourseId);
            String valueCourseTitle = values.getAsString(Columns.COURSE_TITLE.getName());
            stmt.bindString(10, valueCourseTitle == null ? "" : valueCourseTitle);
            stmt.bindLong(11, values.getAsLong(Columns.RESOURCE_TYPE.getName()));
            // isFinished is bound explicitly, so the column's DEFAULT 0 never applies to rows
            // inserted here; a missing value fails on unboxing instead.
            stmt.bindLong(12, values.getAsLong(Columns.IS_FINISHED.getName()));
            String valueThumbnailPic = values.getAsString(Columns.THUMBNAIL_PIC.getName());
            stmt.bindString(13, valueThumbnailPic == null ? "" : valueThumbnailPic);
            String valueExtraInfo = values.getAsString(Columns.EXTRA_INFO.getName());
            stmt.bindString(14, valueExtraInfo == null ? "" : valueExtraInfo);
            stmt.bindLong(15, values.getAsLong(Columns.COURSE_TYPE.getName()));
            String valueUnitId = values.getAsString(Columns.UNIT_ID.getName());
            stmt.bindString(16, valueUnitId == null ? "" : valueUnitId);
            String valueParentTitle = values.getAsString(Columns.PARENT_TITLE.getName());
            stmt.bindString(17, valueParentTitle == null ? "" : valueParentTitle);
            stmt.bindLong(18, values.getAsLong(Columns.DOWNLOAD_STATUS.getName()));
            String valueQuality = values.getAsString(Columns.QUALITY.getName());
            // quality fills placeholder 19, the last.
            stmt.bindString(19, valueQuality == null ? "" : valueQuality);
        }
    }


    /**
     * Contract for the dBCatalog table: a catalog id, train id, course id and content, all text.
     * Only a version below 1 triggers a drop.
     */
    public static final class DBCatalog extends IndustryEduContent {

        private static final String LOG_TAG = DBCatalog.class.getSimpleName();

        public static final String TABLE_NAME = "dBCatalog";
        /**
         * Base URI followed by a slash and dBCatalog.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI
                + "/" + TABLE_NAME);

        /**
         * CURSOR_DIR_BASE_TYPE is vnd.android.cursor.dir, so this gives the same form as the
         * literal MIME strings of other tables.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/industryedu-dbcatalog";
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/industryedu-dbcatalog";
        /**
         * Five names in enum order.
         */
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.CATALOG_ID.getName(), Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.CONTENT.getName() };
        /**
         * Ordinals 0 to 4; the trailing semicolon line ends the constants.
         */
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
            @Override
            public int getIndex() {return ordinal();}
            @Override
            public String getName() {return mName;}
            public String getType() {return mType;}
        }
        private DBCatalog() {}

        /**
         * Creates five columns and a primary key on _id.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
            + Columns.CATALOG_ID.getName() + " " + Columns.CATALOG_ID.getType() + ", "
            + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
            + Columns.COURSE_ID.getName() + " " + Columns.COURSE_ID.getType() + ", "
            + Columns.CONTENT.getName() + " " + Columns.CONTENT.getType() + ", "
            + "PRIMARY KEY (" + Columns.ID.getName() + ")"
            + ");");
        }

        /**
         * dbVersion is the oldest version whose table is kept. currentVersion is max(oldVersion,
         * newVersion), computed before the branch and used only for the downgrade test.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            final int dbVersion = 1;
            int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;

            if (oldVersion < dbVersion) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop safe.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (currentVersion != newVersion) {
                // Example: 3 to 2 gives currentVersion 3, which is not 2, so it throws.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * Five names and five placeholders.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                    + Columns.ID.getName() + ", "
                    + Columns.CATALOG_ID.getName() + ", "
                    + Columns.TRAIN_ID.getName() + ", "
                    + Columns.COURSE_ID.getName() + ", "
                    + Columns.CONTENT.getName() + " ) VALUES (?, ?, ?, ?, ?)";
        }

        /**
         * Binds _id as a long, which must be present, and four text columns with an empty-string
         * fallback.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            String valueCatalogId = values.getAsString(Columns.CATALOG_ID.getName());
            stmt.bindString(index++, valueCatalogId != null ? valueCatalogId : "");
            String valueTrainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, valueTrainId != null ? valueTrainId : "");
            String valueCourseId = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, valueCourseId != null ? valueCourseId : "");
            String valueContent = values.getAsString(Columns.CONTENT.getName());
            stmt.bindString(index++, valueContent != null ? valueContent : "");
        }
    }

    /**
     * Contract for the dBCourse table: user and unit ids and course type as integers, hours as
     * reals and the rest as text. Its threshold is version 5, so older databases lose their rows.
     */
    public static final class DBCourse extends IndustryEduContent {

        private static final String LOG_TAG = DBCourse.class.getSimpleName();

        public static final String TABLE_NAME = "dBCourse";
        /**
         * Base URI followed by a slash and dBCourse.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI
                + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/industryedu-dbcourse";
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/industryedu-dbcourse";
        /**
         * Ten names in enum order.
         */
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.USER_ID.getName(), Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.NAME.getName(), Columns.COURSE_HOUR.getName(), Columns.USER_HOUR.getName(), Columns.UNIT_ID.getName(), Columns.COURSE_TYPE.getName(), Columns.IMAGE_URL.getName() };
        /**
         * Ordinals 0 to 9; userId is an integer here while trainId and courseId are text.
         */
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

        /**
         * Creates ten columns and a primary key on _id.
         */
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

        /**
         * With dbVersion 5, oldVersion 4 to any newVersion recreates the table, even a lower one,
         * because the downgrade test sits in the else branch.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            final int dbVersion = 5;
            int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;

            if (oldVersion < dbVersion) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                // IF EXISTS keeps the drop safe when the table is absent.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (currentVersion != newVersion) {
                // Example: 7 to 6 gives currentVersion 7, so it throws; 5 to 6 returns.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * Ten names and ten placeholders.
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

        /**
         * userId, unitId and courseType are longs and courseHour and userHour are doubles, all
         * required; trainId, courseId, name and imageUrl default to empty strings.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            String valueTrainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, valueTrainId != null ? valueTrainId : "");
            String valueCourseId = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, valueCourseId != null ? valueCourseId : "");
            String valueName = values.getAsString(Columns.NAME.getName());
            stmt.bindString(index++, valueName != null ? valueName : "");
            // courseHour and userHour are placeholders 6 and 7.
            stmt.bindDouble(index++, values.getAsDouble(Columns.COURSE_HOUR.getName()));
            stmt.bindDouble(index++, values.getAsDouble(Columns.USER_HOUR.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.UNIT_ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_TYPE.getName()));
            String valueImageUrl = values.getAsString(Columns.IMAGE_URL.getName());
            stmt.bindString(index++, valueImageUrl != null ? valueImageUrl : "");
        }
    }

    /**
     * Contract for the dBResourceStatus table: integer type, status, hasLearn and needLearn values
     * per user, train, course and resource. Only a version below 1 triggers a drop.
     */
    public static final class DBResourceStatus extends IndustryEduContent {

        private static final String LOG_TAG = DBResourceStatus.class.getSimpleName();

        public static final String TABLE_NAME = "dBResourceStatus";
        /**
         * Base URI followed by a slash and dBResourceStatus.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI
                + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/industryedu-dbresourcestatus";
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/industryedu-dbresourcestatus";
        /**
         * Nine names in enum order.
         */
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.USER_ID.getName(), Columns.TRAIN_ID.getName(), Columns.COURSE_ID.getName(), Columns.RESOURCE_ID.getName(), Columns.TYPE.getName(), Columns.STATUS.getName(), Columns.HAS_LEARN.getName(), Columns.NEED_LEARN.getName() };
        /**
         * Ordinals 0 to 8; resourceId is text while the four values after it are integers.
         */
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

        /**
         * Creates nine columns and a primary key on _id.
         */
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
         * dbVersion 1 is the threshold; currentVersion is max(oldVersion, newVersion) and matters
         * only outside the rebuild branch.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            final int dbVersion = 1;
            int currentVersion = (oldVersion < newVersion) ? newVersion : oldVersion;

            if (oldVersion < dbVersion) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } else if (currentVersion != newVersion) {
                // Example: 2 to 1 throws; equal versions pass.
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }
        /**
         * Nine names and nine placeholders.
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

        /**
         * Binds _id and userId as longs and three text ids with an empty-string fallback, then
         * four longs.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.USER_ID.getName()));
            String valueTrainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, valueTrainId != null ? valueTrainId : "");
            String valueCourseId = values.getAsString(Columns.COURSE_ID.getName());
            stmt.bindString(index++, valueCourseId != null ? valueCourseId : "");
            String valueResourceId = values.getAsString(Columns.RESOURCE_ID.getName());
            stmt.bindString(index++, valueResourceId != null ? valueResourceId : "");
            // type, status, hasLearn and needLearn take placeholders 6 to 9 and must be present.
            stmt.bindLong(index++, values.getAsLong(Columns.TYPE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.STATUS.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.HAS_LEARN.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.NEED_LEARN.getName()));
        }
    }


	
    /**
     * Contract for the dBTrainDetail table of nineteen columns holding a train's required and
     * earned hours, exam flags and certificate number. Upgrading from versions 1 to 3 rebuilds the
     * table and adds targetId as an empty string.
     */
    public static final class DBTrainDetail extends IndustryEduContent {

        /**
         * Nineteen constants whose ordinals fix the column indexes; examPassed, trainHasExam and
         * userTrainPassed get DEFAULT 0 in the DDL.
         */
        public enum Columns implements ColumnMetadata {

            ID("_id", "integer"),
            TARGET_ID("targetId", "text"),
            TRAIN_ID("trainId", "text"),
            NAME("name", "text"),
            USER_ID("userId", "integer"),
            STATUS("status", "integer"),
            END_TIME("endTime", "integer"),
            TRAIN_HOUR("trainHour", "real"),
            TRAIN_REQUIRED_COURSE_HOUR("trainRequiredCourseHour", "real"),
            TRAIN_OPTIONAL_COURSE_HOUR("trainOptionalCourseHour", "real"),
            TRAIN_EXAM_PASS_HOUR("trainExamPassHour", "real"),
            USER_REQUIRED_HOUR("userRequiredHour", "real"),
            USER_OPTIONAL_HOUR("userOptionalHour", "real"),
            USER_EXAM_HOUR("userExamHour", "real"),
            USER_HOUR("userHour", "real"),
            EXAM_PASSED("examPassed", "integer"),
            TRAIN_HAS_EXAM("trainHasExam", "integer"),
            USER_CERTIFICATE_NUMBER("userCertificateNumber", "text"),
			USER_TRAIN_PASSED("userTrainPassed", "integer"),
            ;

            /**
             * Stores the SQL name and type; the fields are declared at the end of the enum.
             */
            private Columns(String name, String type) {
                mName = name;
                mType = type;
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

            private final String mName;

            private final String mType;
        }

        /**
         * The table to use for DBTrainDetail.
         */
        public static final String TABLE_NAME = "dBTrainDetail";

        /**
         * Tag for the upgrade log message.
         */
        private static final String LOG_TAG = DBTrainDetail.class.getSimpleName();

        /**
         * Base URI for the DBTrainDetail table.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        /**
         * Three flag columns carry DEFAULT 0, which matters only for inserts that leave them out.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                       + Columns.ID.getName()
                            + " " + Columns.ID.getType() + ", "
                       + Columns.TARGET_ID.getName()
                            + " " + Columns.TARGET_ID.getType() + ", "
                       + Columns.TRAIN_ID.getName()
                            + " " + Columns.TRAIN_ID.getType() + ", "
                       + Columns.NAME.getName()
                            + " " + Columns.NAME.getType() + ", "
                       + Columns.USER_ID.getName()
                            + " " + Columns.USER_ID.getType() + ", "
                       + Columns.STATUS.getName()
                            + " " + Columns.STATUS.getType() + ", "
				   + Columns.END_TIME.getName()
							+ " " + Columns.END_TIME.getType() + ", "
                       + Columns.TRAIN_HOUR.getName()
                            + " " + Columns.TRAIN_HOUR.getType() + ", "
                       + Columns.TRAIN_REQUIRED_COURSE_HOUR.getName()
                            + " " + Columns.TRAIN_REQUIRED_COURSE_HOUR.getType() + ", "
                       + Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName()
                            + " " + Columns.TRAIN_OPTIONAL_COURSE_HOUR.getType() + ", "
                       + Columns.TRAIN_EXAM_PASS_HOUR.getName()
                            + " " + Columns.TRAIN_EXAM_PASS_HOUR.getType() + ", "
                       + Columns.USER_REQUIRED_HOUR.getName()
                            + " " + Columns.USER_REQUIRED_HOUR.getType() + ", "
                       + Columns.USER_OPTIONAL_HOUR.getName()
                            + " " + Columns.USER_OPTIONAL_HOUR.getType() + ", "
                       + Columns.USER_EXAM_HOUR.getName()
                            + " " + Columns.USER_EXAM_HOUR.getType() + ", "
                       + Columns.USER_HOUR.getName()
                            + " " + Columns.USER_HOUR.getType() + ", "
                       + Columns.EXAM_PASSED.getName()
                            + " " + Columns.EXAM_PASSED.getType() + " DEFAULT 0, "
                       + Columns.TRAIN_HAS_EXAM.getName()
                            + " " + Columns.TRAIN_HAS_EXAM.getType() + " DEFAULT 0, "
                       + Columns.USER_CERTIFICATE_NUMBER.getName()
                            + " " + Columns.USER_CERTIFICATE_NUMBER.getType() + ", "
					   + Columns.USER_TRAIN_PASSED.getName()
							+ " " + Columns.USER_TRAIN_PASSED.getType() + " DEFAULT 0, "
                       + "PRIMARY KEY (" + Columns.ID.getName() + "));");
        }

        /**
         * version starts at oldVersion, and only the rebuild changes it.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version "
						+ oldVersion
						+ " to "
						+ newVersion
						+ ", data will be lost!");
    			
                // IF EXISTS keeps the drop safe on databases without this table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                
                createTable(db);
                
                return;
            }

            if (version <= 3) {
            	// Rebuild the table to add the targetId column, filled with an empty string
            	String newTabName = TABLE_NAME + "_tmp";
            	// The temporary table gets the full current schema, the DEFAULT 0 flags included.
            	db.execSQL("CREATE TABLE " + newTabName + " ("
                        + Columns.ID.getName()
                             + " " + Columns.ID.getType() + ", "
                        + Columns.TARGET_ID.getName()
                             + " " + Columns.TARGET_ID.getType() + ", "
                        + Columns.TRAIN_ID.getName()
                             + " " + Columns.TRAIN_ID.getType() + ", "
                        + Columns.NAME.getName()
                             + " " + Columns.NAME.getType() + ", "
                        + Columns.USER_ID.getName()
                             + " " + Columns.USER_ID.getType() + ", "
                        + Columns.STATUS.getName()
                             + " " + Columns.STATUS.getType() + ", "
						+ Columns.END_TIME.getName()
								+ " " + Columns.END_TIME.getType() + ", "
                        + Columns.TRAIN_HOUR.getName()
                             + " " + Columns.TRAIN_HOUR.getType() + ", "
                        + Columns.TRAIN_REQUIRED_COURSE_HOUR.getName()
                             + " " + Columns.TRAIN_REQUIRED_COURSE_HOUR.getType() + ", "
                        + Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName()
                             + " " + Columns.TRAIN_OPTIONAL_COURSE_HOUR.getType() + ", "
                        + Columns.TRAIN_EXAM_PASS_HOUR.getName()
                             + " " + Columns.TRAIN_EXAM_PASS_HOUR.getType() + ", "
                        + Columns.USER_REQUIRED_HOUR.getName()
                             + " " + Columns.USER_REQUIRED_HOUR.getType() + ", "
                        + Columns.USER_OPTIONAL_HOUR.getName()
                             + " " + Columns.USER_OPTIONAL_HOUR.getType() + ", "
                        + Columns.USER_EXAM_HOUR.getName()
                             + " " + Columns.USER_EXAM_HOUR.getType() + ", "
                        + Columns.USER_HOUR.getName()
                             + " " + Columns.USER_HOUR.getType() + ", "
                        + Columns.EXAM_PASSED.getName()
                             + " " + Columns.EXAM_PASSED.getType() + " DEFAULT 0, "
                        + Columns.TRAIN_HAS_EXAM.getName()
                             + " " + Columns.TRAIN_HAS_EXAM.getType() + " DEFAULT 0, "
                        + Columns.USER_CERTIFICATE_NUMBER.getName()
                             + " " + Columns.USER_CERTIFICATE_NUMBER.getType() + ", "
						+ Columns.USER_TRAIN_PASSED.getName()
							+ " " + Columns.USER_TRAIN_PASSED.getType() + " DEFAULT 0, "
                        + "PRIMARY KEY (" + Columns.ID.getName() + "));");

            	// Copies by position: _id, then an empty-string literal for targetId, then the
            	// seventeen remaining columns, each with its type word as a column alias. The old
            	// table must therefore contain all of them, endTime and userTrainPassed included.
            	db.execSQL("INSERT INTO  " + newTabName + " SELECT "
               				+ Columns.ID.getName()
               				+ " " + Columns.ID.getType() + ", '', "
               				+ Columns.TRAIN_ID.getName()
               				+ " " + Columns.TRAIN_ID.getType() + ", "
               				+ Columns.NAME.getName()
               				+ " " + Columns.NAME.getType() + ", "
               				+ Columns.USER_ID.getName()
               				+ " " + Columns.USER_ID.getType() + ", "
               				+ Columns.STATUS.getName()
               				+ " " + Columns.STATUS.getType() + ", "
							+ Columns.END_TIME.getName()
							+ " " + Columns.END_TIME.getType() + ", "
               				+ Columns.TRAIN_HOUR.getName()
               				+ " " + Columns.TRAIN_HOUR.getType() + ", "
               				+ Columns.TRAIN_REQUIRED_COURSE_HOUR.getName()
               				+ " " + Columns.TRAIN_REQUIRED_COURSE_HOUR.getType() + ", "
               				+ Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName()
               				+ " " + Columns.TRAIN_OPTIONAL_COURSE_HOUR.getType() + ", "
               				+ Columns.TRAIN_EXAM_PASS_HOUR.getName()
               				+ " " + Columns.TRAIN_EXAM_PASS_HOUR.getType() + ", "
               				+ Columns.USER_REQUIRED_HOUR.getName()
               				+ " " + Columns.USER_REQUIRED_HOUR.getType() + ", "
               				+ Columns.USER_OPTIONAL_HOUR.getName()
               				+ " " + Columns.USER_OPTIONAL_HOUR.getType() + ", "
               				+ Columns.USER_EXAM_HOUR.getName()
               				+ " " + Columns.USER_EXAM_HOUR.getType() + ", "
               				+ Columns.USER_HOUR.getName()
               				+ " " + Columns.USER_HOUR.getType() + ", "
               				+ Columns.EXAM_PASSED.getName()
               				+ " " + Columns.EXAM_PASSED.getType() + ", "
               				+ Columns.TRAIN_HAS_EXAM.getName()
               				+ " " + Columns.TRAIN_HAS_EXAM.getType() + ", "
               				+ Columns.USER_CERTIFICATE_NUMBER.getName()
               				+ " " + Columns.USER_CERTIFICATE_NUMBER.getType() + ", "
							+ Columns.USER_TRAIN_PASSED.getName()
							+ " " + Columns.USER_TRAIN_PASSED.getType()
               				+ " FROM " + TABLE_NAME + ";");

            	// The original is dropped after the copy.
            	db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            	// The copy takes the original name.
            	db.execSQL("ALTER TABLE " + newTabName + " RENAME TO " + TABLE_NAME + ";");
            	
            	// After the rebuild version is 3, so the check below throws for any newVersion
            	// under 3.
            	version = 3;
			}
            
            // Only a version above the target throws; without a rebuild, version equals
            // oldVersion.
            if (version > newVersion) {
            	throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Nineteen names and nineteen placeholders in enum order.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( "
                   + Columns.ID.getName() + ", "
                   + Columns.TARGET_ID.getName() + ", "
                   + Columns.TRAIN_ID.getName() + ", "
                   + Columns.NAME.getName() + ", "
                   + Columns.USER_ID.getName() + ", "
                   + Columns.STATUS.getName() + ", "
				   + Columns.END_TIME.getName() + ", "
                   + Columns.TRAIN_HOUR.getName() + ", "
                   + Columns.TRAIN_REQUIRED_COURSE_HOUR.getName() + ", "
                   + Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName() + ", "
                   + Columns.TRAIN_EXAM_PASS_HOUR.getName() + ", "
                   + Columns.USER_REQUIRED_HOUR.getName() + ", "
                   + Columns.USER_OPTIONAL_HOUR.getName() + ", "
                   + Columns.USER_EXAM_HOUR.getName() + ", "
                   + Columns.USER_HOUR.getName() + ", "
                   + Columns.EXAM_PASSED.getName() + ", "
                   + Columns.TRAIN_HAS_EXAM.getName() + ", "
                   + Columns.USER_CERTIFICATE_NUMBER.getName() + ", "
				   + Columns.USER_TRAIN_PASSED.getName() + " )"
                   + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds _id and six integer columns with bindLong, eight hour columns with bindDouble and
         * four text columns with an empty-string fallback; every numeric key must be present.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {
            int i = 1;
            stmt.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            String targetId = values.getAsString(Columns.TARGET_ID.getName());
            // targetId is text at placeholder 2; null is stored as an empty string, the same value
            // the rebuild writes for old rows.
            stmt.bindString(i++, (null != targetId ? targetId : ""));
            String trainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(i++, (null != trainId ? trainId : ""));
            String name = values.getAsString(Columns.NAME.getName());
            stmt.bindString(i++, (null != name ? name : ""));
            stmt.bindLong(i++, values.getAsLong(Columns.USER_ID.getName()));
            stmt.bindLong(i++, values.getAsLong(Columns.STATUS.getName()));
			// endTime is an integer column at placeholder 7.
			stmt.bindLong(i++, values.getAsLong(Columns.END_TIME.getName()));
            // The eight hour values, placeholders 8 to 15, are bound as doubles.
            stmt.bindDouble(i++, values.getAsDouble(Columns.TRAIN_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.TRAIN_REQUIRED_COURSE_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.TRAIN_EXAM_PASS_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.USER_REQUIRED_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.USER_OPTIONAL_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.USER_EXAM_HOUR.getName()));
            stmt.bindDouble(i++, values.getAsDouble(Columns.USER_HOUR.getName()));
            stmt.bindLong(i++, values.getAsLong(Columns.EXAM_PASSED.getName()));
            stmt.bindLong(i++, values.getAsLong(Columns.TRAIN_HAS_EXAM.getName()));
            String userCertificateNumber = values.getAsString(Columns.USER_CERTIFICATE_NUMBER.getName());
            stmt.bindString(i++, (null != userCertificateNumber ? userCertificateNumber : ""));
			// userTrainPassed, placeholder 19, is bound explicitly, so its DEFAULT 0 does not
			// apply to bulk-inserted rows.
			stmt.bindLong(i++, values.getAsLong(Columns.USER_TRAIN_PASSED.getName()));
        }

        /**
         * Private constructor; members are static.
         */
        private DBTrainDetail() {
        }

        /**
         * Built from the platform base type, giving
         * vnd.android.cursor.dir/industryedu-dbtraindetail.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/industryedu-dbtraindetail";

        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/industryedu-dbtraindetail";


        /**
         * Nineteen names in enum order, matching each column's getIndex.
         */
        public static final String[] PROJECTION = { Columns.ID.getName(), Columns.TARGET_ID.getName(), Columns.TRAIN_ID.getName(),
                Columns.NAME.getName(),
                Columns.USER_ID.getName(),
                Columns.STATUS.getName(),
				Columns.END_TIME.getName(),
                Columns.TRAIN_HOUR.getName(), Columns.TRAIN_REQUIRED_COURSE_HOUR.getName(), Columns.TRAIN_OPTIONAL_COURSE_HOUR.getName(),
                Columns.TRAIN_EXAM_PASS_HOUR.getName(), Columns.USER_REQUIRED_HOUR.getName(), Columns.USER_OPTIONAL_HOUR.getName(),
                Columns.USER_EXAM_HOUR.getName(), Columns.USER_HOUR.getName(), Columns.EXAM_PASSED.getName(), Columns.TRAIN_HAS_EXAM.getName(),
                Columns.USER_CERTIFICATE_NUMBER.getName(),
				Columns.USER_TRAIN_PASSED.getName(),
        };
    }



    /**
     * Contract for the dBStudyTrain table of sixteen columns. Its upgrade chains three rebuild
     * stages, for versions up to 3, up to 10 and up to 20500, each adding columns, and then
     * requires the version reached to equal the target.
     */
    public static final class DBStudyTrain extends IndustryEduContent {
        private static final String LOG_TAG = DBStudyTrain.class.getSimpleName();

        public static final String TABLE_NAME = "dBStudyTrain";

        /**
         * Base URI followed by a slash and dBStudyTrain.
         */
        public static final Uri    CONTENT_URI =
                                           Uri.parse(IndustryEduContent.CONTENT_URI
                                                   + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbstudytrain";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbstudytrain";

        /**
         * Sixteen names in enum order.
         */
        public static final String[] PROJECTION = new String[] { Columns.ID.getName(),
            Columns.TARGET_ID.getName(), Columns.TRAIN_ID.getName(), Columns.NAME.getName(),
            Columns.USER_ID.getName(), Columns.STATUS.getName(), Columns.TRAIN_HOUR.getName(),
            Columns.USER_HOUR.getName(), Columns.PRICE.getName(),
            Columns.TRAIN_BEGIN_TIME.getName(), Columns.TRAIN_END_TIME.getName(),
            Columns.ENROLL_BEGIN_TIME.getName(), Columns.ENROLL_END_TIME.getName(),
            Columns.ENROLL_TIME.getName(), Columns.CAN_ENROLL_ON_MOBILE.getName(),
            Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName() };

        /**
         * Private constructor; members are static.
         */
        private DBStudyTrain() {
        }

        /**
         * Creates sixteen columns and a primary key on _id; canEnrollOnMobile and
         * needShowUserHourForNoRequire carry DEFAULT 0.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + Columns.ID.getName() + " " + Columns.ID.getType() + ", " // column ID
                    + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", "
                    + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", "
                    + Columns.NAME.getName() + " " + Columns.NAME.getType() + ", "
                    + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", "
                    + Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", "
                    + Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", "
                    + Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", "
                    + Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", "
                    + Columns.TRAIN_BEGIN_TIME.getName() + " " + Columns.TRAIN_BEGIN_TIME.getType() + ", "
                    + Columns.TRAIN_END_TIME.getName() + " " + Columns.TRAIN_END_TIME.getType() + ", "
                    + Columns.ENROLL_BEGIN_TIME.getName() + " " + Columns.ENROLL_BEGIN_TIME.getType() + ", "
                    + Columns.ENROLL_END_TIME.getName() + " " + Columns.ENROLL_END_TIME.getType() + ", "
                    + Columns.ENROLL_TIME.getName() + " " + Columns.ENROLL_TIME.getType() + ", "
                    + Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + " DEFAULT 0, "
                    + Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName() + " " + Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getType() + " DEFAULT 0, "
                    + "PRIMARY KEY (" + Columns.ID.getName()
                    + "));");
        }

        /**
         * Each stage that runs leaves oldVersion at its own upper bound, so the next stage's test
         * also holds and the stages run in sequence. Example: from 2 all three stages run and
         * oldVersion ends at 20500; from 11 only the last runs; from 20501 none run.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Below version 1 the table is recreated; the else keeps the stages and the final
            // check from running afterwards.
            if (oldVersion < 1) {
                /*第一版就不用管了, 直接删除重新创建*/
                Log.i(LOG_TAG, "Upgrading from version " +
                        oldVersion + " to " +
                        newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

                createTable(db);
            } else {
                // Stage one, versions 1 to 3: the table is rebuilt with eight columns, the old
                // ones plus targetId.
                if (oldVersion <= 3) {
                    /*先创建一个临时表, 将数据保存后删除原表, 再将临时表重命名*/
                    db.execSQL("CREATE TABLE " + TABLE_NAME + "_tmp (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", " +
                            "PRIMARY KEY (" + Columns.ID.getName() + "));");
                    // Copies _id, an empty-string literal for targetId, and six more old columns
                    // by position; the type words after names are column aliases. The old table
                    // must have those seven columns.
                    db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp " +
                            "SELECT " + Columns.ID.getName() + " " + Columns.ID.getType() + ", '', " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + " " +
                            "FROM " + TABLE_NAME + ";");
                    // The original is dropped after the copy, freeing its name.
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                    // Leaves oldVersion at 3, so stage two runs next.
                    oldVersion = 3;
                }

                // Stage two, versions up to 10: rebuilds to fifteen columns, adding price, the
                // five time columns and canEnrollOnMobile.
                if (oldVersion <= 10){
                    /*先创建一个临时表, 将数据保存后删除原表, 再将临时表重命名*/
                    db.execSQL("CREATE TABLE " + TABLE_NAME + "_tmp (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", " +
                            Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " +
                            Columns.TRAIN_BEGIN_TIME.getName() + " " + Columns.TRAIN_BEGIN_TIME.getType() + ", " +
                            Columns.TRAIN_END_TIME.getName() + " " + Columns.TRAIN_END_TIME.getType() + ", " +
                            Columns.ENROLL_BEGIN_TIME.getName() + " " + Columns.ENROLL_BEGIN_TIME.getType() + ", " +
                            Columns.ENROLL_END_TIME.getName() + " " + Columns.ENROLL_END_TIME.getType() + ", " +
                            Columns.ENROLL_TIME.getName() + " " + Columns.ENROLL_TIME.getType() + ", " +
                            Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + " DEFAULT 0, " +
                            "PRIMARY KEY (" + Columns.ID.getName() + "));");
                    // The eight existing columns are copied and seven -1 literals fill price, the
                    // five time columns and canEnrollOnMobile, so rows migrated here carry -1
                    // rather than the DEFAULT 0 declared for canEnrollOnMobile.
                    db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp " +
                            "SELECT " + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", " +
                            "-1, -1, -1, -1, -1, -1, -1 " +
                            "FROM " + TABLE_NAME + ";");
                    // Dropping the original frees the name for the rename.
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                    // Leaves oldVersion at 10, so stage three runs next.
                    oldVersion = 10;
                }

                // Stage three, versions up to 20500: rebuilds to the full sixteen columns, adding
                // needShowUserHourForNoRequire.
                if (oldVersion <= 20500){
                    /*先创建一个临时表, 将数据保存后删除原表, 再将临时表重命名*/
                    db.execSQL("CREATE TABLE " + TABLE_NAME + "_tmp (" +
                            Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", " +
                            Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " +
                            Columns.TRAIN_BEGIN_TIME.getName() + " " + Columns.TRAIN_BEGIN_TIME.getType() + ", " +
                            Columns.TRAIN_END_TIME.getName() + " " + Columns.TRAIN_END_TIME.getType() + ", " +
                            Columns.ENROLL_BEGIN_TIME.getName() + " " + Columns.ENROLL_BEGIN_TIME.getType() + ", " +
                            Columns.ENROLL_END_TIME.getName() + " " + Columns.ENROLL_END_TIME.getType() + ", " +
                            Columns.ENROLL_TIME.getName() + " " + Columns.ENROLL_TIME.getType() + ", " +
                            Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + " DEFAULT 0, " +
                            Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName() + " " + Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getType() + " DEFAULT 0, " +
                            "PRIMARY KEY (" + Columns.ID.getName() + "));");
                    // Copies fifteen columns and writes -1 for needShowUserHourForNoRequire, which
                    // again takes the place of its DEFAULT 0 for existing rows.
                    db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp " +
                            "SELECT " + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", " +
                            Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " +
                            Columns.TRAIN_BEGIN_TIME.getName() + " " + Columns.TRAIN_BEGIN_TIME.getType() + ", " +
                            Columns.TRAIN_END_TIME.getName() + " " + Columns.TRAIN_END_TIME.getType() + ", " +
                            Columns.ENROLL_BEGIN_TIME.getName() + " " + Columns.ENROLL_BEGIN_TIME.getType() + ", " +
                            Columns.ENROLL_END_TIME.getName() + " " + Columns.ENROLL_END_TIME.getType() + ", " +
                            Columns.ENROLL_TIME.getName() + " " + Columns.ENROLL_TIME.getType() + ", " +
                            Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", " +
                            "-1 " +
                            "FROM " + TABLE_NAME + ";");
                    // The original is dropped after its rows are copied.
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    // The copy takes the original name with the current schema.
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                    // Leaves oldVersion at 20500, so the check below passes only when newVersion
                    // is 20500.
                    oldVersion = 20500;
                }

                // Any target that differs from the version reached throws: a downgrade, or, after
                // the stages ran, any target other than 20500.
                if (oldVersion != newVersion) {
                    throw new IllegalStateException("Error upgrading the database to version " +
                            newVersion);
                }
            }

        }

        /**
         * Appends the sixteen names in enum order and sixteen placeholders.
         */
        static String getBulkInsertString() {
            StringBuilder statement = new StringBuilder();
            statement.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            // Add all columns
            statement.append(Columns.ID.getName()).append(", ");
            statement.append(Columns.TARGET_ID.getName()).append(", ");
            statement.append(Columns.TRAIN_ID.getName()).append(", ");
            statement.append(Columns.NAME.getName()).append(", ");
            statement.append(Columns.USER_ID.getName()).append(", ");
            statement.append(Columns.STATUS.getName()).append(", ");
            statement.append(Columns.TRAIN_HOUR.getName()).append(", ");
            statement.append(Columns.USER_HOUR.getName()).append(", ");
            statement.append(Columns.PRICE.getName()).append(", ");
            statement.append(Columns.TRAIN_BEGIN_TIME.getName()).append(", ");
            statement.append(Columns.TRAIN_END_TIME.getName()).append(", ");
            statement.append(Columns.ENROLL_BEGIN_TIME.getName()).append(", ");
            statement.append(Columns.ENROLL_END_TIME.getName()).append(", ");
            statement.append(Columns.ENROLL_TIME.getName()).append(", ");
            statement.append(Columns.CAN_ENROLL_ON_MOBILE.getName()).append(", ");
            statement.append(Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName());
            // The space before the closing parenthesis has no effect on the SQL.
            statement.append(" " + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return statement.toString();
        }

        /**
         * Uses a pre-increment counter starting at 0, so the first bind goes to placeholder 1.
         * _id, userId, status, the five time columns, canEnrollOnMobile and
         * needShowUserHourForNoRequire are longs; trainHour, userHour and price are doubles;
         * targetId, trainId and name are strings.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 0;
            statement.bindLong(++index, values.getAsLong(Columns.ID.getName()));
            // One local str is reused for the three text columns; null becomes an empty string.
            String  str = values.getAsString(Columns.TARGET_ID.getName());
            statement.bindString(++index, str != null ? str : "");
            str = values.getAsString(Columns.TRAIN_ID.getName());
            statement.bindString(++index, str != null ? str : "");
            str = values.getAsString(Columns.NAME.getName());
            statement.bindString(++index, str != null ? str : "");
            // userId and status are integer columns at placeholders 5 and 6.
            statement.bindLong(++index, values.getAsLong(Columns.USER_ID.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.STATUS.getName()));
            statement.bindDouble(++index, values.getAsDouble(Columns.TRAIN_HOUR.getName()));
            statement.bindDouble(++index, values.getAsDouble(Columns.USER_HOUR.getName()));
            // price is placeholder 9; the time columns that follow are integers read with
            // getAsLong.
            statement.bindDouble(++index, values.getAsDouble(Columns.PRICE.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.TRAIN_BEGIN_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.TRAIN_END_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.ENROLL_BEGIN_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.ENROLL_END_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.ENROLL_TIME.getName()));
            statement.bindLong(++index,values.getAsLong(Columns.CAN_ENROLL_ON_MOBILE.getName()));
            // Placeholder 16, the last; like the other numeric binds it requires the key to be
            // present.
            statement.bindLong(++index,values.getAsLong(Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName()));
        }

        /**
         * Declaration order fixes the sixteen indexes used by PROJECTION, createTable, the INSERT
         * and the binder.
         */
        public static enum Columns implements ColumnMetadata {
            ID                   ("_id",              "integer"),
            TARGET_ID            ("targetId",         "text"),
            TRAIN_ID             ("trainId",          "text"),
            NAME                 ("name",             "text"),
            USER_ID              ("userId",           "integer"),
            STATUS               ("status",           "integer"),
            TRAIN_HOUR           ("trainHour",        "real"),
            USER_HOUR            ("userHour",         "real"),
            PRICE                ("price",            "real"),
            TRAIN_BEGIN_TIME     ("trainBeginTime",   "integer"),
            TRAIN_END_TIME       ("trainEndTime",     "integer"),
            ENROLL_BEGIN_TIME    ("enrollBeginTime",  "integer"),
            ENROLL_END_TIME      ("enrollEndTime",    "integer"),
            ENROLL_TIME          ("enrollTime",       "integer"),
            CAN_ENROLL_ON_MOBILE ("canEnrollOnMobile",   "integer"),
            NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE ("needShowUserHourForNoRequire",   "integer");

            private final String mName;
            private final String mType;
            private Columns(String name, String type) {
                this.mName = name;
                this.mType = type;
            }

            @Override
            public int getIndex() {
                // Ordinal as cursor index; price is at index 8.
                return ordinal();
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
    }
}
