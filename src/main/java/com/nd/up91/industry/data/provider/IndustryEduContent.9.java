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
     * The download-info table: its URI, projection, schema creation and upgrade,
     * bulk insert binding, and its column definitions.
     */
    public static final class DBDownloadInfo extends IndustryEduContent {

        public static final String TABLE_NAME            = "dBDownloadInfo";
        /**
         * These MIME types follow the Android cursor item/dir convention: one for a single row,
         * one for a set of rows.
         */
        public static final String TYPE_ELEM_TYPE        = "vnd.android.cursor.item/industryedu-dbdownloadinfo";
        public static final String TYPE_DIR_TYPE         = "vnd.android.cursor.dir/industryedu-dbdownloadinfo";
        private static final String LOG_TAG              = DBDownloadInfo.class.getSimpleName();

        /**
         * The URI path is the table name appended to the provider's authority URI, so renaming
         * TABLE_NAME also changes this URI.
         */
        public static final Uri CONTENT_URI              = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        private DBDownloadInfo() {
            super();
        }

        /**
         * getIndex returns the ordinal, so the declaration order here must match PROJECTION and
         * the CREATE TABLE order. Reordering or inserting a constant shifts every cursor index
         * read through getIndex.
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
         * Kept in Columns ordinal order so that a cursor built from this projection can be read
         * with Columns.getIndex().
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

        public static void createTable(SQLiteDatabase db) 
        {
            // _id is declared as the primary key through a separate PRIMARY KEY clause, and
            // isFinished defaults to 0 when an insert omits it.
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
         * Versions below 1 lose all rows: the table is dropped and rebuilt from createTable.
         * Versions up to 8 are rebuilt through a temporary table. After the steps, upgradeTo is
         * raised to newVersion, so the final check only throws when oldVersion is already above
         * newVersion, for example old 10 and new 9.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            int upgradeTo = oldVersion;
            // Returns early because createTable already produces the current schema, so none of
            // the later steps apply.
            if (upgradeTo < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
            }

            // Rebuild the table through a temporary copy
            if (oldVersion <= 8) {
                // The copy is built under a separate name so the old rows stay readable until the
                // INSERT ... SELECT has run.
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

                db.execSQL("INSERT INTO  " + TABLE_NAME_TMP + " SELECT "
                        + Columns.ID.getName() + " " + Columns.ID.getType()
+", " + Columns.DOWNLOAD_MANAGER_ID.getName() + " " + Columns.DOWNLOAD_MANAGER_ID.getType()
+", " + Columns.RESOURSE_ID.getName() + " " + Columns.RESOURSE_ID.getType()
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
+", '' FROM " + TABLE_NAME + ";");
                // The original is dropped only after the copy, and the rename then gives the
                // rebuilt table the name that CONTENT_URI and the queries use.
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                db.execSQL("ALTER TABLE " + TABLE_NAME_TMP + " RENAME TO "
                        + TABLE_NAME + ";");
                upgradeTo = 8;
            }

            // No steps exist beyond version 8, so any higher target is reached by simply taking on
            // newVersion.
            if (upgradeTo < newVersion) {
                upgradeTo = newVersion;
            }
            if (upgradeTo != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        /**
         * Lists all nineteen columns in enum order with nineteen "?" placeholders. Adding a column
         * means adding it here, adding one placeholder and adding one bind call.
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
         * Each placeholder index matches the column's position in getBulkInsertString, so the two
         * must change together. Text columns fall back to "" when the value is missing. Integer
         * columns do not: getAsLong returns a Long, and unboxing a missing key's null into
         * bindLong throws NullPointerException, so callers must always supply ID,
         * DOWNLOAD_MANAGER_ID, RESOURCE_TYPE, IS_FINISHED, COURSE_TYPE and DOWNLOAD_STATUS.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
            // Binding an explicit _id means a row whose id already exists makes the insert fail on
            // the primary key rather than receive a new id.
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
            stmt.bindString(19, valueQuality == null ? "" : valueQuality);
        }
    }
}
