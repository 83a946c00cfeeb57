package com.nd.up91.industry.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

/**
 * Base for the table contracts below. Each nested class keeps its table name, URI, MIME types,
 * projection, DDL, upgrade step and bulk-insert binding, and these must stay in step with its
 * Columns enum.
 */
public abstract class IndustryEduContent {
    /**
     * Authority root for every table. Each nested CONTENT_URI appends its table name as one path
     * segment to this value.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");

    /**
     * Contract for the dBStudyProcess table. Apart from _id, every column is stored as text.
     */
    public static final class DBStudyProcess extends IndustryEduContent {
        private static final String LOG_TAG = DBStudyProcess.class.getSimpleName();

        public static final String TABLE_NAME = "dBStudyProcess";

        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBStudyProcess");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbstudyprocess";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbstudyprocess";

        /**
         * The order here must match the declaration order of Columns, because Columns.getIndex()
         * returns the ordinal and callers can use it as the cursor column index for this
         * projection.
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

        private DBStudyProcess() {
        }

        public static void createTable(SQLiteDatabase sqliteDB) {
            // _id is declared with the type "integer" and made the key through the table
            // constraint, so SQLite treats it as an alias of the rowid. Inserting an explicit _id
            // that already exists fails with a constraint error.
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
         * This table drops and recreates when oldVersion is below 3, one step later than the other
         * tables, so existing rows are lost. For oldVersion 3 or higher the table is left as it
         * is.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 3) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                version = newVersion;
            }

            // This is only reached with version still equal to oldVersion, so it throws on a
            // downgrade. For example, oldVersion 5 and newVersion 4 throws, while 4 to 4 passes.
            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * The column order here fixes the parameter positions that bindValuesInBulkInsert fills.
         * Both methods must change together, and there must be one "?" for each column.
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
         * Binds one row in the same order as getBulkInsertString. SQLite parameter indexes start
         * at 1, so index starts at 1.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            // getAsLong returns a boxed Long, and unboxing it throws NullPointerException when _id
            // is absent. Every row must therefore carry an _id.
            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            String userIdVal = values.getAsString(Columns.USER_ID.getName());
            // A missing or null text value is stored as an empty string, not as SQL NULL, so
            // queries that look for NULL will not match these rows. The same rule applies to every
            // text column below.
            stmt.bindString(index++, userIdVal != null ? userIdVal : "");

            String fileStoreIdVal = values.getAsString(Columns.FILE_STORE_ID.getName());
            stmt.bindString(index++, fileStoreIdVal != null ? fileStoreIdVal : "");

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
            stmt.bindString(index++, unitIdVal != null ? unitIdVal : "");
        }

        /**
         * Each constant pairs a column name with the SQL type used in the DDL. Reordering the
         * constants changes getIndex() and must be matched in PROJECTION.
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
                // The ordinal is the position in this enum, which matches the position in
                // PROJECTION only while both lists keep the same order.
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
     * Contract for the dBOfflineRequest table. createTime and sendTime are integers and the
     * request is text.
     */
    public static final class DBOfflineRequest extends IndustryEduContent {
        private static final String LOG_TAG = DBOfflineRequest.class.getSimpleName();

        public static final String TABLE_NAME = "dBOfflineRequest";

        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBOfflineRequest");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbofflinerequest";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbofflinerequest";

        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.USER_ID.getName(),
                Columns.CREATE_TIME.getName(),
                Columns.SEND_TIME.getName(),
                Columns.REQUEST.getName()
        };

        private DBOfflineRequest() {
        }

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
         * The table is rebuilt only when oldVersion is below 1, which wipes any stored rows.
         * Otherwise only a downgrade throws, as below.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                version = newVersion;
            }

            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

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
         * Binds one row in the order of getBulkInsertString, starting at parameter 1.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            String userIdVal = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, userIdVal != null ? userIdVal : "");

            // createTime and sendTime are unboxed from Long. A row missing either key throws
            // NullPointerException, so unlike the text columns they have no empty default.
            stmt.bindLong(index++, values.getAsLong(Columns.CREATE_TIME.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.SEND_TIME.getName()));

            String requestVal = values.getAsString(Columns.REQUEST.getName());
            stmt.bindString(index++, requestVal != null ? requestVal : "");
        }

        /**
         * The constant order must match PROJECTION, because getIndex() returns the ordinal.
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
     * Contract for the dBPDFLearnInfo table. documentId, courseId, finishSeconds and ratedSeconds
     * are integers here, while trainId and userId are text.
     */
    public static final class DBPDFLearnInfo extends IndustryEduContent {
        private static final String LOG_TAG = DBPDFLearnInfo.class.getSimpleName();

        public static final String TABLE_NAME = "dBPDFLearnInfo";

        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBPDFLearnInfo");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbpdflearninfo";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbpdflearninfo";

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
         * Rebuilds the table only when oldVersion is below 1. For later versions it leaves the
         * table as it is, and it throws only when oldVersion exceeds newVersion.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                version = newVersion;
            }

            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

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
         * Binds one row in the order of getBulkInsertString, starting at parameter 1.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            int index = 1;

            stmt.bindLong(index++, values.getAsLong(Columns.ID.getName()));

            // documentId, courseId, finishSeconds and ratedSeconds are all unboxed from Long. Each
            // must be present in values or the bind throws NullPointerException.
            stmt.bindLong(index++, values.getAsLong(Columns.DOCUMENT_ID.getName()));

            String trainIdVal = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(index++, trainIdVal != null ? trainIdVal : "");

            String userIdVal = values.getAsString(Columns.USER_ID.getName());
            stmt.bindString(index++, userIdVal != null ? userIdVal : "");

            // courseId is an integer in this table but text in dBStudyProcess and dBDocUrl, so
            // callers must supply a value that getAsLong can read.
            stmt.bindLong(index++, values.getAsLong(Columns.COURSE_ID.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.FINISH_SECONDS.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.RATED_SECONDS.getName()));
        }

        /**
         * The constant order must match PROJECTION, because getIndex() returns the ordinal.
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
     * Contract for the dBDocUrl table. docId, trainId, courseId and files are text, and hasSwf and
     * count are integers.
     */
    public static final class DBDocUrl extends IndustryEduContent {
        private static final String LOG_TAG = DBDocUrl.class.getSimpleName();

        public static final String TABLE_NAME = "dBDocUrl";

        public static final Uri CONTENT_URI = Uri
                .parse(IndustryEduContent.CONTENT_URI + "/dBDocUrl");

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbdocurl";

        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbdocurl";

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
         * Rebuilds the table only when oldVersion is below 1, dropping all rows. Otherwise it only
         * guards against a downgrade.
         */
        public static void upgradeTable(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
            int version = oldVersion;

            if (version < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                sqliteDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(sqliteDB);

                version = newVersion;
            }

            if (version > newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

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
         * Binds one row in the order of getBulkInsertString, starting at parameter 1.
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

            String filesVal = values.getAsString(Columns.FILES.getName());
            stmt.bindString(index++, filesVal != null ? filesVal : "");

            // hasSwf and count are unboxed from Long. A row without them throws
            // NullPointerException instead of being stored with a default.
            stmt.bindLong(index++, values.getAsLong(Columns.HAS_SWF.getName()));

            stmt.bindLong(index++, values.getAsLong(Columns.COUNT.getName()));
        }

        /**
         * The constant order must match PROJECTION, because getIndex() returns the ordinal.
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

}
