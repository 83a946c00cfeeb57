package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

public abstract class IndustryEduContent {   
    
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");
    
    /**
     * Contract class for the sign-up table. It holds the names, MIME types and URI that the
     * provider exposes, along with the create, upgrade and bulk-insert SQL.
     */
    public static final class DBTrainSignUp extends IndustryEduContent {
        private static final String LOG_TAG = DBTrainSignUp.class.getSimpleName();
        
        public static final String TABLE_NAME = "dBTrainSignUp";
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbtrainsignup";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbtrainsignup";
        /**
         * The table URI is the provider authority URI with the table name appended.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Built in the same order as Columns, so that Columns.getIndex() can address a cursor
         * opened with this projection.
         */
        public static final String[] PROJECTION = {Columns.ID.getName(), Columns.USER_ID.getName(), Columns.TRAIN_ID.getName(), Columns.TRAIN_TITLE.getName(), Columns.TARGET_ID.getName(), Columns.TARGET_TITLE.getName(), Columns.TRAIN_TYPE_NAME.getName(), Columns.ENROLL_BEGIN.getName(), Columns.ENROLL_END.getName(), Columns.PASS_HOUR.getName(), Columns.CAN_ENROLL_ON_MOBILE.getName(), Columns.PRICE.getName(), Columns.NEED_AUDIT.getName(), Columns.TARGET_REMARK.getName(), Columns.TRAIN_REMARK.getName(), Columns.IS_SIGN_UP.getName(), Columns.ALLOW_ENROLL.getName(), Columns.HAVE_REQUIRE_REG_FILED.getName()};
        
        /**
         * Holds only static members and is never instantiated.
         */
        private DBTrainSignUp() {
        }
        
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

            /**
             * Returns the enum position, so declaration order must match PROJECTION and the column
             * order in createTable. Only then does the index serve as a cursor column index.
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
        
        /**
         * The column list mirrors the order of Columns. ID is declared as the primary key, so
         * inserting a duplicate _id fails with a constraint error.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " + Columns.TRAIN_TITLE.getName() + " " + Columns.TRAIN_TITLE.getType() + ", " + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " + Columns.TARGET_TITLE.getName() + " " + Columns.TARGET_TITLE.getType() + ", " + Columns.TRAIN_TYPE_NAME.getName() + " " + Columns.TRAIN_TYPE_NAME.getType() + ", " + Columns.ENROLL_BEGIN.getName() + " " + Columns.ENROLL_BEGIN.getType() + ", " + Columns.ENROLL_END.getName() + " " + Columns.ENROLL_END.getType() + ", " + Columns.PASS_HOUR.getName() + " " + Columns.PASS_HOUR.getType() + ", " + Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", " + Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " + Columns.NEED_AUDIT.getName() + " " + Columns.NEED_AUDIT.getType() + ", " + Columns.TARGET_REMARK.getName() + " " + Columns.TARGET_REMARK.getType() + ", " + Columns.TRAIN_REMARK.getName() + " " + Columns.TRAIN_REMARK.getType() + ", " + Columns.IS_SIGN_UP.getName() + " " + Columns.IS_SIGN_UP.getType() + ", " + Columns.ALLOW_ENROLL.getName() + " " + Columns.ALLOW_ENROLL.getType() + ", " + Columns.HAVE_REQUIRE_REG_FILED.getName() + " " + Columns.HAVE_REQUIRE_REG_FILED.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
        }
        
        /**
         * Steps the schema forward one stage at a time. Each branch leaves oldVersion at the
         * version it reached, so the next branch can test it. Any version that no branch brings up
         * to newVersion ends in an IllegalStateException.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Versions before 13 are not migrated. The table is dropped and recreated empty, and
            // no later branch runs.
            if (oldVersion < 13) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }
            // Covers versions from 13 up to and including 20500. SQLite cannot add this column in
            // place here, so rows are copied into a fresh table and it is renamed back.
            if (oldVersion <= 20500) {
                // Rebuild the table with the new column, filling it with -1 for existing rows
                db.execSQL("CREATE TABLE " + TABLE_NAME + "_tmp (" + Columns.ID.getName() + " " + Columns.ID.getType() + ", " + Columns.USER_ID.getName() + " " + Columns.USER_ID.getType() + ", " + Columns.TRAIN_ID.getName() + " " + Columns.TRAIN_ID.getType() + ", " + Columns.TRAIN_TITLE.getName() + " " + Columns.TRAIN_TITLE.getType() + ", " + Columns.TARGET_ID.getName() + " " + Columns.TARGET_ID.getType() + ", " + Columns.TARGET_TITLE.getName() + " " + Columns.TARGET_TITLE.getType() + ", " + Columns.TRAIN_TYPE_NAME.getName() + " " + Columns.TRAIN_TYPE_NAME.getType() + ", " + Columns.ENROLL_BEGIN.getName() + " " + Columns.ENROLL_BEGIN.getType() + ", " + Columns.ENROLL_END.getName() + " " + Columns.ENROLL_END.getType() + ", " + Columns.PASS_HOUR.getName() + " " + Columns.PASS_HOUR.getType() + ", " + Columns.CAN_ENROLL_ON_MOBILE.getName() + " " + Columns.CAN_ENROLL_ON_MOBILE.getType() + ", " + Columns.PRICE.getName() + " " + Columns.PRICE.getType() + ", " + Columns.NEED_AUDIT.getName() + " " + Columns.NEED_AUDIT.getType() + ", " + Columns.TARGET_REMARK.getName() + " " + Columns.TARGET_REMARK.getType() + ", " + Columns.TRAIN_REMARK.getName() + " " + Columns.TRAIN_REMARK.getType() + ", " + Columns.IS_SIGN_UP.getName() + " " + Columns.IS_SIGN_UP.getType() + ", " + Columns.ALLOW_ENROLL.getName() + " " + Columns.ALLOW_ENROLL.getType() + ", " + Columns.HAVE_REQUIRE_REG_FILED.getName() + " " + Columns.HAVE_REQUIRE_REG_FILED.getType() + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
                // The copy selects the seventeen older columns by position and appends -1 as the
                // eighteenth value, which lands in have_require_reg_filed. The select list must
                // keep the same order as the _tmp table definition.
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
                // The old table must be dropped before the rename, because the target name would
                // otherwise still be taken.
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                db.execSQL("ALTER TABLE " + TABLE_NAME + "_tmp RENAME TO " + TABLE_NAME + ";");
                // Records that the schema now matches 20500, so the equality check below passes
                // when that is the target version.
                oldVersion = 20500;
            }
            // Reaching newVersion exactly is the only way to finish without an exception.
            if (oldVersion == newVersion) {
                return;
            }
            throw new IllegalStateException("Error upgrading the database to version " + newVersion);
        }
        
        /**
         * There are eighteen placeholders, one per column. Their count and order must match the
         * bind calls in bindValuesInBulkInsert.
         */
        static String getBulkInsertString() {
            return "INSERT INTO " + TABLE_NAME + " ( " + Columns.ID.getName() + ", " + Columns.USER_ID.getName() + ", " + Columns.TRAIN_ID.getName() + ", " + Columns.TRAIN_TITLE.getName() + ", " + Columns.TARGET_ID.getName() + ", " + Columns.TARGET_TITLE.getName() + ", " + Columns.TRAIN_TYPE_NAME.getName() + ", " + Columns.ENROLL_BEGIN.getName() + ", " + Columns.ENROLL_END.getName() + ", " + Columns.PASS_HOUR.getName() + ", " + Columns.CAN_ENROLL_ON_MOBILE.getName() + ", " + Columns.PRICE.getName() + ", " + Columns.NEED_AUDIT.getName() + ", " + Columns.TARGET_REMARK.getName() + ", " + Columns.TRAIN_REMARK.getName() + ", " + Columns.IS_SIGN_UP.getName() + ", " + Columns.ALLOW_ENROLL.getName() + ", " + Columns.HAVE_REQUIRE_REG_FILED.getName() + " " + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }
        
        /**
         * Binds one row in the column order of getBulkInsertString, starting at parameter 1.
         * Reordering either one without the other silently writes values into the wrong columns.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;
            // Numeric values are read through boxed getters and unboxed, so every numeric column's
            // key must be present in values. Text columns alone fall back to an empty string when
            // absent.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));
            final String userId = values.getAsString(Columns.USER_ID.getName());
            // A missing text value is stored as an empty string rather than SQL NULL, so readers
            // of these columns never see null.
            stmt.bindString(index++, userId == null ? "" : userId);
            final String trainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, trainId == null ? "" : trainId);
            final String trainTitle = values.getAsString(Columns.TRAIN_TITLE.getName());
            stmt.bindString(index++, trainTitle == null ? "" : trainTitle);
            stmt.bindLong(index++, values.getAsLong(Columns.TARGET_ID.getName()));
            final String targetTitle = values.getAsString(Columns.TARGET_TITLE.getName());
            stmt.bindString(index++, targetTitle == null ? "" : targetTitle);
            final String trainTypeName = values.getAsString(Columns.TRAIN_TYPE_NAME.getName());
            stmt.bindString(index++, trainTypeName == null ? "" : trainTypeName);
            final String enrollBegin = values.getAsString(Columns.ENROLL_BEGIN.getName());
            stmt.bindString(index++, enrollBegin == null ? "" : enrollBegin);
            final String enrollEnd = values.getAsString(Columns.ENROLL_END.getName());
            stmt.bindString(index++, enrollEnd == null ? "" : enrollEnd);
            stmt.bindDouble(index++, values.getAsDouble(Columns.PASS_HOUR.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.CAN_ENROLL_ON_MOBILE.getName()));
            stmt.bindDouble(index++, values.getAsDouble(Columns.PRICE.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.NEED_AUDIT.getName()));
            final String targetRemark = values.getAsString(Columns.TARGET_REMARK.getName());
            stmt.bindString(index++, targetRemark == null ? "" : targetRemark);
            final String trainRemark = values.getAsString(Columns.TRAIN_REMARK.getName());
            stmt.bindString(index++, trainRemark == null ? "" : trainRemark);
            stmt.bindLong(index++, values.getAsLong(Columns.IS_SIGN_UP.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.ALLOW_ENROLL.getName()));
            stmt.bindLong(index++, values.getAsLong(Columns.HAVE_REQUIRE_REG_FILED.getName()));
        }
    }
}
