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
     * Table of quiz entries. createTable, upgradeTable and the bulk insert helpers all spell out
     * the same fifteen columns in enum order.
     */
    public static final class DBQuizList extends IndustryEduContent {
        public static final String TABLE_NAME = "dBQuizList";
        private static final String LOG_TAG = DBQuizList.class.getSimpleName();
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbquizlist";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbquizlist";
        public static final Uri CONTENT_URI =
                Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Order must match the Columns enum. Callers that use Columns.X.getIndex() as a cursor
         * index rely on the nth entry here being the enum constant with ordinal n.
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
    	 * Each constant carries the SQL column name and its declared type. The ordinal doubles as
    	 * the column index, so constants must not be reordered without reordering every statement
    	 * that lists the columns.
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
         * No instances are created. All members are static.
         */
        private DBQuizList() {}
        public static void createTable(SQLiteDatabase db) {
            // The column list follows the Columns enum order, so getIndex() matches the column
            // position in this table and in PROJECTION. Adding a column means adding it to the
            // enum, PROJECTION, this statement, the bulk insert string and the binder, all at the
            // same position.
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
         * oldVersion below 1 wipes the table. Versions 1 to 4 rebuild it and keep the rows. The
         * final check throws when the schema on disk is newer than newVersion.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// There is no earlier schema to migrate from, so the rows are dropped and the table is
        	// recreated from scratch.
        	if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
        	}
        	int version = oldVersion;
        	if (version <= 4) {
            	// rebuild the table, adding the UserId and CreateTimeForNative columns as empty strings
        		String tmpTable = TABLE_NAME + "_tmp";
        		// SQLite cannot add these columns in place with defaults for existing rows here,
        		// so a copy with the full current schema is built first.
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
            	// The insert is positional. Each "name type" pair in the SELECT reads as a column
            	// with an alias, so only the order counts. The two trailing '' literals fill
            	// UserId and CreateTimeForNative, the last two columns of the temporary table.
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
            	// The old table is dropped before the rename because the rename needs the original
            	// name to be free.
            	db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            	db.execSQL("ALTER TABLE " + tmpTable + " RENAME TO " + TABLE_NAME + ";");
            	// Marks the rows as migrated to the version 4 layout. Any later step would start
            	// from here.
            	version = 4;
        	}
            // When version is already at or above newVersion, destination stays at version. The
            // check below therefore throws only when the stored version is greater than
            // newVersion. An equal version passes.
            final int destinationVersion = (version < newVersion) ? newVersion : version;
        	if (destinationVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
			}
        }
        /**
         * There are fifteen placeholders, one per column in this list. bindValuesInBulkInsert must
         * bind them in the same order.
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
		 * Indexes start at 1 because SQLite bind positions are 1-based. The statement gets one
		 * bind per placeholder, in the order of getBulkInsertString. ID, REPLY_STATUS and
		 * REPLY_COUNT are unboxed from getAsLong, so a missing or non-numeric value there throws
		 * NullPointerException. A null text value is bound as "" instead.
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int index = 1;
			stmt.bindLong   (index++, values.getAsLong   (Columns.ID.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.QUIZ_ID.getName()) != null) ? values.getAsString (Columns.QUIZ_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CONTENT.getName()) != null) ? values.getAsString (Columns.CONTENT.getName()) : ""));
			stmt.bindLong   (index++, values.getAsLong   (Columns.REPLY_STATUS.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.CREATE_TIME.getName()) != null) ? values.getAsString (Columns.CREATE_TIME.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.TRAIN_ID.getName()) != null) ? values.getAsString (Columns.TRAIN_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.COURSE_ID.getName()) != null) ? values.getAsString (Columns.COURSE_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CATALOG_ID.getName()) != null) ? values.getAsString (Columns.CATALOG_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CATALOG_TITLE.getName()) != null) ? values.getAsString (Columns.CATALOG_TITLE.getName()) : ""));
			// QuizType is bound as text, like the other string columns. An absent value becomes ""
			// rather than the column's DEFAULT 0, because the statement always supplies it.
			stmt.bindString (index++, ((values.getAsString (Columns.QUIZ_TYPE.getName()) != null) ? values.getAsString (Columns.QUIZ_TYPE.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.REAL_NAME.getName()) != null) ? values.getAsString (Columns.REAL_NAME.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.TRAINEE_LOGO.getName()) != null) ? values.getAsString (Columns.TRAINEE_LOGO.getName()) : ""));
			stmt.bindLong   (index++, values.getAsLong   (Columns.REPLY_COUNT.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.USER_ID.getName()) != null) ? values.getAsString (Columns.USER_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.CREATE_TIME_FOR_NATIVE.getName()) != null) ? values.getAsString (Columns.CREATE_TIME_FOR_NATIVE.getName()) : ""));
		}
        
    }
    /**
     * Table of exam entries, with the same structure and ordering rules as DBQuizList.
     */
    public static final class DBExam extends IndustryEduContent {
        public static final String TABLE_NAME = "dBExam";
        private static final String LOG_TAG = DBExam.class.getSimpleName();
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/industryedu-dbexam";
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/industryedu-dbexam";
        public static final Uri CONTENT_URI =
                Uri.parse(IndustryEduContent.CONTENT_URI + "/" + TABLE_NAME);
        /**
         * Order must match the Columns enum so getIndex() can serve as a cursor column index.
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
    	 * Same layout rule as DBQuizList.Columns: the ordinal is the column position everywhere
    	 * these columns are listed.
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
        private DBExam() {}
        /**
         * _id is declared through a table-level PRIMARY KEY, as in DBQuizList. A plain INSERT from
         * getBulkInsertString with an _id that already exists fails with a constraint error rather
         * than replacing the row.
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
         * Apart from the reset below version 1, no step changes this table. Any version at or
         * above 1 keeps the table as is, unless it is newer than newVersion, which throws.
         */
        public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        	if (oldVersion < 1) {
                Log.i(LOG_TAG, "Upgrading from version " + oldVersion + " to "
                        + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
                return;
        	}
        	int version = oldVersion;
            // Same rule as DBQuizList: only a stored version greater than newVersion triggers the
            // exception.
            final int destinationVersion = (version < newVersion) ? newVersion : version;
        	if (destinationVersion != newVersion) {
                throw new IllegalStateException("Error upgrading the database to version "
                        + newVersion);
			}
        }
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
		 * Bind order follows getBulkInsertString, with positions starting at 1. Every numeric
		 * field is unboxed from getAsLong or getAsDouble, so any missing key other than trainId,
		 * userId or title throws NullPointerException. Text fields fall back to "".
		 */
		static void bindValuesInBulkInsert(SQLiteStatement stmt, ContentValues values) {
			int index = 1;
			stmt.bindLong   (index++, values.getAsLong   (Columns.ID.getName()));
			stmt.bindString (index++, ((values.getAsString (Columns.TRAIN_ID.getName()) != null) ? values.getAsString (Columns.TRAIN_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.USER_ID.getName()) != null) ? values.getAsString (Columns.USER_ID.getName()) : ""));
			stmt.bindString (index++, ((values.getAsString (Columns.TITLE.getName()) != null) ? values.getAsString (Columns.TITLE.getName()) : ""));
			stmt.bindLong   (index++, values.getAsLong   (Columns.MODE.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.BEGIN_TIME.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.END_TIME.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.CAN_RESIT_TIMES.getName()));
			// score is the only real column, so it is bound as a double. A long bind would cut off
			// the fraction.
			stmt.bindDouble (index++, values.getAsDouble (Columns.SCORE.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.HAS_MARKED.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.IS_ENOUGH_TIME.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.IS_ONLINE.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.EXAM_STATUS.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.USER_EXAM_STATUS.getName()));
			stmt.bindLong   (index++, values.getAsLong   (Columns.EXAMINED.getName()));
		}
        
    }
    
}
