package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

public abstract class IndustryEduContent {

    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    public static final class DBQuizReply extends IndustryEduContent {

        private static final String LOG_TAG = DBQuizReply.class.getSimpleName();

        public static final String TABLE_NAME = "dBQuizReply";

        /**
         * The table URI is the provider URI plus "/" and the table name. For example, the result
         * ends in ".../IndustryEduProvider/dBQuizReply".
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbquizreply";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbquizreply";

        /**
         * A private constructor, so the class only serves as a holder for constants and static
         * helpers.
         */
        private DBQuizReply () {}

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

            ;

            private final String mName;
            private final String mType;

            private Columns(String name, String type) {
            	mName = name;
            	mType = type;
            }

            /**
             * The index is the enum ordinal. Constant order must stay identical to PROJECTION and
             * to the bulk insert column list, or cursor lookups by index read the wrong column.
             */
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
         * Order matches Columns, so PROJECTION[i] is the column whose getIndex() is i. For
         * example, index 2 is QuizId.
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
         * _id is declared as the primary key. Inserting a row whose _id already exists fails on
         * this constraint.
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

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // For oldVersion 0 or below, the table is recreated empty and any existing rows are
            // discarded.
            if (oldVersion < 1) {
                // No usable old schema: drop and recreate the table
                Log.i(LOG_TAG, "Upgrading from version " +
                    oldVersion + " to " +
                    newVersion + ", data will be lost!");

                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");

                createTable(db);
            } else {
                // Versions 1 to 4 lack REPLY_USER_ID. The table is rebuilt through a temp table
                // instead of being dropped, so existing replies survive.
                if (oldVersion <= 4) {
                    String tempTableName = TABLE_NAME + "_tmp";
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


                    // Only after the copy succeeds is the old table dropped, and the temp table
                    // takes its name. If the copy throws, the original table is left in place.
                    db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                    db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + TABLE_NAME + ";");

                    // Marks the schema as being at version 4 after migration, so the check below
                    // measures against that.
                    oldVersion = 4;
                }

                // A downgrade is not supported
                if ((oldVersion < newVersion ? newVersion : oldVersion) != newVersion) {
                    throw new IllegalStateException("Error upgrading the database to version " + newVersion);
                }
            }
        }

        /**
         * Nine placeholders, one per column in Columns order. Adding a column means updating this
         * list, the VALUES count and bindValuesInBulkInsert together.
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
         * Binds one row to the statement from getBulkInsertString, in the same column order. ID
         * and REPLY_ID must be present in cv: getAsLong returns a Long that is unboxed for
         * bindLong, so a missing value throws NullPointerException. Missing text values are stored
         * as empty strings rather than NULL.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues cv) {
            // SQLiteStatement bind indexes start at 1, not 0.
            int index = 1;
            stmt.bindLong(index++, cv.getAsLong(Columns.ID.getName()));
            stmt.bindLong(index++, cv.getAsLong(Columns.REPLY_ID.getName()));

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

            String strReplyUserId =cv.getAsString(Columns.REPLY_USER_ID.getName());
            stmt.bindString(index++, strReplyUserId == null ? "" : strReplyUserId);
        }

    }


}
