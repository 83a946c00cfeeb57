package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Holder of the table contracts for the provider at CONTENT_URI. The private constructor and the
 * abstract modifier mean only the nested table classes can extend it, and none of them can be
 * instantiated through it.
 */
abstract public class IndustryEduContent {

    private IndustryEduContent() {}

    /**
     * Root authority URI. Each table's CONTENT_URI appends its TABLE_NAME to this, so changing it
     * moves every table URI at once.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    /**
     * Contract for the dBTrainType table: column metadata, projection, DDL, upgrade policy and the
     * bulk-insert statement with its binder.
     */
    public static final class DBTrainType extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrainType";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                IndustryEduContent.CONTENT_URI, TABLE_NAME);

        /**
         * The item type is for a single row and the dir type is for a set of rows. The provider
         * returns one or the other depending on the URI form.
         */
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtraintype";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtraintype";
        
        private static final String LOG_TAG = DBTrainType.class.getSimpleName();
        /**
         * Enum order is load-bearing. getIndex() returns ordinal(), so the order here must match
         * PROJECTION. Reordering or inserting a constant shifts every cursor index read through
         * getIndex().
         */
        public enum Columns implements ColumnMetadata {
            ID ("_id", "integer"),
            TITLE ("title", "text"),
            SORT_NUMBER ("sort_number", "integer"),
            COUNT ("count", "integer"),
            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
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

        /**
         * Same order as Columns, so a cursor opened with this projection can be read by
         * Columns.X.getIndex().
         */
        public static final String[] PROJECTION = new String[] {
                Columns.ID.getName(),
                Columns.TITLE.getName(),
                Columns.SORT_NUMBER.getName(),
                Columns.COUNT.getName(),

        };

        /**
         * Declares _id as the primary key. Because the bulk insert is a plain INSERT, a row whose
         * _id already exists fails with a constraint error instead of replacing the old row.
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
         * Any database older than version 11 loses this table's data: the table is dropped and
         * recreated empty, and the method returns without running the later check. From 11 onward
         * the table is kept as it is.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 11) {
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + "," +
                                " data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Equivalent to oldV > newV, which is a downgrade. For example, oldV 13 and newV 12
            // gives max 13, which is not 12, so it throws. With oldV 11 and newV 12 nothing
            // happens.
            if ((oldV < newV ? newV : oldV) != newV) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newV);
            }
        }

        /**
         * Column list and placeholder count must stay in step with Columns and with
         * bindValuesInBulkInsert: 4 columns, 4 "?".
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
         * Binds in the exact order of getBulkInsertString, with index starting at 1 as
         * SQLiteStatement requires. The numeric keys must be present: getAsLong returns null for a
         * missing key, and unboxing that null throws NullPointerException. A missing or null title
         * is stored as "" rather than SQL NULL.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            statement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TITLE.getName()) == null ? ""
                    : values.getAsString(Columns.TITLE.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.SORT_NUMBER.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.COUNT.getName()));

        }
    }

    /**
     * Contract for the dBTrain2CourseApplyEntry table. Its layout follows the same pattern as
     * DBTrainType.
     */
    public static final class DBTrain2CourseApplyEntry extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrain2CourseApplyEntry";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                IndustryEduContent.CONTENT_URI, TABLE_NAME);

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrain2courseapplyentry";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrain2courseapplyentry";
        
        private static final String LOG_TAG = DBTrain2CourseApplyEntry.class.getSimpleName();
        /**
         * Order must match PROJECTION, because getIndex() is the ordinal. The hour columns are
         * "real", and the rest are integer or text.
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
         * _id is the primary key, so duplicate ids in a bulk insert fail rather than overwrite
         * existing rows.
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
         * This table is rebuilt, with its data lost, for any database older than 12, one version
         * later than dBTrainType. Each table keeps its own threshold.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + "," +
                                " data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Throws only when oldV > newV, that is, on a downgrade.
            if ((oldV < newV ? newV : oldV) != newV) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newV);
            }
        }

        /**
         * Twelve columns and twelve placeholders. Adding a column means changing this string,
         * Columns, PROJECTION, createTable and the binder together.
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
         * Order matches getBulkInsertString. ID, OPTIONAL_TYPE, ALREADY_CHOOSE and COURSE_NUMBER
         * must be present, because unboxing a null Long throws. The three hour values must also be
         * present, for the same reason with getAsDouble. The five text fields fall back to "" when
         * they are absent.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            statement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.OPTIONAL_TYPE.getName()));
            statement.bindDouble(index++, values.getAsDouble(Columns.TOTAL_HOUR.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.ALREADY_CHOOSE.getName()));
            statement.bindDouble(index++, values.getAsDouble(Columns.ALREADY_HOUR.getName()));
            statement.bindDouble(index++, values.getAsDouble(Columns.REMAIN_HOUR.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.COURSE_NUMBER.getName()));
            statement.bindString(index++, values.getAsString(Columns.COURSE_CHOICE_REMARK.getName()) == null ? ""
                    : values.getAsString(Columns.COURSE_CHOICE_REMARK.getName()));
            statement.bindString(index++, values.getAsString(Columns.ITEMS_JSON_RAW.getName()) == null ? ""
                    : values.getAsString(Columns.ITEMS_JSON_RAW.getName()));
            statement.bindString(index++, values.getAsString(Columns.USER_ID.getName()) == null ? ""
                    : values.getAsString(Columns.USER_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TARGET_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TARGET_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TRAIN_ID.getName()));

        }
    }

    /**
     * Contract for the dBTrain2CourseApplyItem table. It has the same user_id, target_id and
     * train_id text columns as the entry table.
     */
    public static final class DBTrain2CourseApplyItem extends IndustryEduContent {
        public static final String TABLE_NAME = "dBTrain2CourseApplyItem";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                IndustryEduContent.CONTENT_URI, TABLE_NAME);

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrain2courseapplyitem";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrain2courseapplyitem";
        
        private static final String LOG_TAG = DBTrain2CourseApplyItem.class.getSimpleName();
        /**
         * Order must match PROJECTION through ordinal(). The column name "tittle" is stored
         * literally in the schema, so changing the string needs a table rebuild.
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
         * _id is the primary key, and duplicate ids fail on plain INSERT.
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
         * Rebuilt, with its data lost, for databases older than 12. A downgrade, where oldV >
         * newV, throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldV, int newV) {
            if (oldV < 12) {
                Log.i(LOG_TAG, "Upgrading from version " + oldV + " to " + newV + "," +
                                " data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            if ((oldV < newV ? newV : oldV) != newV) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newV);
            }
        }

        /**
         * Eleven columns and eleven placeholders, in the same order as the binder.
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
         * IS_REQUIRE, COURSE_ID, UNIT_ID, HAS_CHECKED and COURSE_HOUR must be present in values,
         * or unboxing throws NullPointerException. cover, tittle and the three id strings become
         * "" when they are null or missing.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 1;
            statement.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.IS_REQUIRE.getName()));
            statement.bindString(index++, values.getAsString(Columns.COVER.getName()) == null ? ""
                    : values.getAsString(Columns.COVER.getName()));
            statement.bindString(index++, values.getAsString(Columns.TITTLE.getName()) == null ? ""
                    : values.getAsString(Columns.TITTLE.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.UNIT_ID.getName()));
            statement.bindLong(index++, values.getAsLong(Columns.HAS_CHECKED.getName()));
            statement.bindDouble(index++, values.getAsDouble(Columns.COURSE_HOUR.getName()));
            statement.bindString(index++, values.getAsString(Columns.USER_ID.getName()) == null ? ""
                    : values.getAsString(Columns.USER_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TARGET_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TARGET_ID.getName()));
            statement.bindString(index++, values.getAsString(Columns.TRAIN_ID.getName()) == null ? ""
                    : values.getAsString(Columns.TRAIN_ID.getName()));

        }
    }

}
