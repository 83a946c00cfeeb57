package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Root of the provider's content URIs; each table class below appends its own table name to this
 * authority URI.
 */
public abstract class IndustryEduContent {

    public static final Uri    CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    /**
     * Schema, URIs, MIME types and bulk-insert helpers for the dBStudyTrain table. Not
     * instantiable; all members are static.
     */
    public static final class DBStudyTrain extends IndustryEduContent {
        private static final String LOG_TAG = DBStudyTrain.class.getSimpleName();

        public static final String TABLE_NAME = "dBStudyTrain";

        /**
         * Resolves to the root URI plus "/dBStudyTrain", so requests for this table are told apart
         * by that last path segment.
         */
        public static final Uri    CONTENT_URI =
                                           Uri.parse(IndustryEduContent.CONTENT_URI
                                                   + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbstudytrain";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbstudytrain";

        /**
         * Listed in the same order as the Columns enum, so a column's ordinal (getIndex) is also
         * its position in this projection. Keep the two orders in step.
         */
        public static final String[] PROJECTION = new String[] { Columns.ID.getName(),
            Columns.TARGET_ID.getName(), Columns.TRAIN_ID.getName(), Columns.NAME.getName(),
            Columns.USER_ID.getName(), Columns.STATUS.getName(), Columns.TRAIN_HOUR.getName(),
            Columns.USER_HOUR.getName(), Columns.PRICE.getName(),
            Columns.TRAIN_BEGIN_TIME.getName(), Columns.TRAIN_END_TIME.getName(),
            Columns.ENROLL_BEGIN_TIME.getName(), Columns.ENROLL_END_TIME.getName(),
            Columns.ENROLL_TIME.getName(), Columns.CAN_ENROLL_ON_MOBILE.getName(),
            Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName() };

        private DBStudyTrain() {
        }

        /**
         * Builds the current schema with _id as primary key. Rows inserted without the two flag
         * columns get 0 for them.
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
         * Migrates step by step. Each block rewrites the table into the layout of a later version
         * and then sets oldVersion to that version, so one call can run several blocks in
         * sequence. The last block ends at 20500, so any other newVersion ends in an
         * IllegalStateException.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Versions below 1 are not migrated: the table is dropped and rebuilt, and all rows
            // are lost.
            if (oldVersion < 1) {
                /*第一版就不用管了, 直接删除重新创建*/
                Log.i(LOG_TAG, "Upgrading from version " +
                        oldVersion + " to " +
                        newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

                createTable(db);
            } else {
                // SQLite here only rebuilds the table: create _tmp, copy the rows across, drop the
                // old table, then rename _tmp. The drop must come after the copy, or the rows are
                // gone.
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
                    // INSERT ... SELECT fills columns by position, not by name. The order of the
                    // selected values must match the column order of the _tmp table. The type word
                    // after each column name only acts as a result alias.
                    db.execSQL("INSERT INTO  " + TABLE_NAME + "_tmp " +
                            "SELECT " + Columns.ID.getName() + " " + Columns.ID.getType() + ", " +
                            Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " +
                            Columns.NAME.getName() + " " + Columns.NAME.getType() + ", " +
                            Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " +
                            Columns.STATUS.getName() + " " + Columns.STATUS.getType() + ", " +
                            Columns.TRAIN_HOUR.getName() + " " + Columns.TRAIN_HOUR.getType() + ", " +
                            Columns.USER_HOUR.getName() + " " + Columns.USER_HOUR.getType() + ", " +
                            "'' " +
                            "FROM " + TABLE_NAME + ";");
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                    // Moves on to the next block, which begins from this layout.
                    oldVersion = 3;
                }

                // Adds price, the four train and enroll times, enrollTime and canEnrollOnMobile to
                // tables older than version 11.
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
                    // The seven added columns are filled with -1 for existing rows, so migrated
                    // rows hold -1 where new rows from createTable would hold a value or the
                    // default.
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
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                    // From here the 20500 block runs as well.
                    oldVersion = 10;
                }

                // Adds needShowUserHourForNoRequire. This layout is the same as createTable's.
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
                    // Copies all fifteen existing columns by position and appends -1 for the new
                    // flag. Migrated rows get -1, while new inserts that leave the flag out get
                    // the DEFAULT 0.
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
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");

                    // After this block oldVersion equals 20500, whatever the starting version.
                    oldVersion = 20500;
                }

                // Fails loudly if newVersion is not the version reached by the last block. Adding
                // a schema version needs a new block above this check.
                if (oldVersion != newVersion) {
                    throw new IllegalStateException("Error upgrading the database to version " +
                            newVersion);
                }
            }

        }

        /**
         * Builds a parameterised INSERT over all sixteen columns. The column order here sets the
         * bind indices used in bindValuesInBulkInsert.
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
            // Sixteen placeholders, one per column listed above. The count must change whenever a
            // column is added or removed.
            statement.append(" " + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            return statement.toString();
        }

        /**
         * Binds one row's values for the statement from getBulkInsertString, using 1-based indices
         * in the same column order. The three text columns fall back to "" when missing. Every
         * numeric key must be present: getAsLong and getAsDouble return null for a missing key,
         * and unboxing that null throws a NullPointerException.
         */
        static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
            int index = 0;
            // The pre-increment makes the first bind index 1, as SQLiteStatement requires.
            statement.bindLong(++index, values.getAsLong(Columns.ID.getName()));
            String  str = values.getAsString(Columns.TARGET_ID.getName());
            statement.bindString(++index, str != null ? str : "");
            str = values.getAsString(Columns.TRAIN_ID.getName());
            statement.bindString(++index, str != null ? str : "");
            str = values.getAsString(Columns.NAME.getName());
            statement.bindString(++index, str != null ? str : "");
            // userId is bound as a long, matching its integer column type.
            statement.bindLong(++index, values.getAsLong(Columns.USER_ID.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.STATUS.getName()));
            statement.bindDouble(++index, values.getAsDouble(Columns.TRAIN_HOUR.getName()));
            statement.bindDouble(++index, values.getAsDouble(Columns.USER_HOUR.getName()));
            statement.bindDouble(++index, values.getAsDouble(Columns.PRICE.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.TRAIN_BEGIN_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.TRAIN_END_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.ENROLL_BEGIN_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.ENROLL_END_TIME.getName()));
            statement.bindLong(++index, values.getAsLong(Columns.ENROLL_TIME.getName()));
            statement.bindLong(++index,values.getAsLong(Columns.CAN_ENROLL_ON_MOBILE.getName()));
            statement.bindLong(++index,values.getAsLong(Columns.NEED_SHOW_USER_HOUR_FOR_NO_REQUIRE.getName()));
        }

        /**
         * Column names and SQLite types. The declaration order is part of the contract: getIndex
         * returns the ordinal, which must match PROJECTION and cursor column positions.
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

            /**
             * Returns the ordinal, so inserting or reordering constants shifts the index of every
             * column after it.
             */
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
}
