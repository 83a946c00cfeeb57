package com.nd.up91.industry.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.nd.up91.industry.data.provider.util.ColumnMetadata;

public abstract class IndustryEduContent {

	/**
	 * Base URI for the IndustryEdu content provider.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.nd.up91.industry.p88.IndustryEduProvider");
	
    public static final class DBTrainDetail extends IndustryEduContent {

        /**
         * The column set of the dBTrainDetail table. Each constant carries its SQL column name and
         * its SQLite type affinity.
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

            private Columns(String name, String type) {
                mName = name;
                mType = type;
            }

            @Override
            public int getIndex() {
                // The index is the enum position, so the declaration order here must stay in step
                // with PROJECTION, the create statements and the bulk insert order. Reordering or
                // inserting a constant in the middle shifts every index after it.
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

        private static final String LOG_TAG = DBTrainDetail.class.getSimpleName();

        /**
         * Base URI for the DBTrainDetail table.
         */
        public static final Uri CONTENT_URI = Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);

        public static void createTable(SQLiteDatabase db) {
            // The composite "PRIMARY KEY (_id)" clause makes _id the key without the rowid alias
            // that "integer primary key" would give. Rows must therefore bring their own _id.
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

        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            // Versions below 1 keep no data: the table is recreated empty and every later step is
            // skipped.
            if (oldVersion < 1) {
				Log.i(LOG_TAG, "Upgrading from version "
						+ oldVersion
						+ " to "
						+ newVersion
						+ ", data will be lost!");
    			
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                
                createTable(db);
                
                return;
            }

            // Any stored version from 1 to 3 takes this path. SQLite cannot add a column at a
            // chosen position, so the table is rebuilt in full and its rows are copied over.
            if (version <= 3) {
            	// Rebuild the table to add the targetId column, filled with an empty string
            	String newTabName = TABLE_NAME + "_tmp";
            	// This definition must stay identical to createTable, so that a migrated table
            	// matches a freshly created one.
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

            	// Copies rows positionally into the temporary table, putting an empty string in
            	// the targetId slot. Each word after a column name acts only as a result alias
            	// here, so the select order alone must match the create order above. The old table
            	// must already have every other column, or this statement fails.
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

            	// The old table is dropped only after its rows are copied, and only then is the
            	// copy renamed. Reversing these steps would lose the data or hit a name clash.
            	db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            	db.execSQL("ALTER TABLE " + newTabName + " RENAME TO " + TABLE_NAME + ";");
            	
            	// Records that the table now has the version-3 layout, for the check below.
            	version = 3;
			}
            
            // Guards against finishing on a version beyond the one requested.
            if (version > newVersion) {
            	throw new IllegalStateException("Error upgrading the database to version " + newVersion);
            }
        }

        static String getBulkInsertString() {
            // This has 19 placeholders, one per column. Adding a column means adding a name here,
            // a "?" and a bind step, all in the same position.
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
         * Binds in exactly the column order of getBulkInsertString, starting at parameter 1.
         * Missing text values become an empty string. A missing numeric value makes the getter
         * return null, and unboxing it then throws a NullPointerException, so callers must supply
         * every numeric column.
         */
        static void bindValuesInBulkInsert(SQLiteStatement stmt,
                ContentValues values) {
            int i = 1;
            // Here bindLong is handed a boxed Long, so the id must be present in the values.
            stmt.bindLong(i++, values.getAsLong(Columns.ID.getName()));
            String targetId = values.getAsString(Columns.TARGET_ID.getName());
            // A null targetId is stored as an empty string, the same value the migration writes
            // for old rows.
            stmt.bindString(i++, (null != targetId ? targetId : ""));
            String trainId = values.getAsString(Columns.TRAIN_ID.getName());
            stmt.bindString(i++, (null != trainId ? trainId : ""));
            String name = values.getAsString(Columns.NAME.getName());
            stmt.bindString(i++, (null != name ? name : ""));
            stmt.bindLong(i++, values.getAsLong(Columns.USER_ID.getName()));
            stmt.bindLong(i++, values.getAsLong(Columns.STATUS.getName()));
			stmt.bindLong(i++, values.getAsLong(Columns.END_TIME.getName()));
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
            // As with the other text columns, a missing certificate number is stored as an empty
            // string, not as NULL.
            stmt.bindString(i++, (null != userCertificateNumber ? userCertificateNumber : ""));
			stmt.bindLong(i++, values.getAsLong(Columns.USER_TRAIN_PASSED.getName()));
        }

        /**
         * Only static members are used, so no instance is ever created.
         */
        private DBTrainDetail() {
        }

        /**
         * The MIME type for a cursor holding many rows of this table.
         */
        public static final String TYPE_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/industryedu-dbtraindetail";

        /**
         * The MIME type for a cursor holding a single row of this table.
         */
        public static final String TYPE_ELEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/industryedu-dbtraindetail";


        /**
         * The names are listed in enum order, so a cursor built from this projection has each
         * column at Columns.getIndex().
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

}
