/*
 * Owns the app's SQLite database: it creates the seven tables on first open and gives the DAO
 * classes raw cursor queries and write methods, keyed by table name. Local writes pass through
 * insertNew, which stamps the record, created, updated and Timestamp dates. Synced lists pass
 * through upsert, in one transaction per list, updating by record id and inserting when nothing
 * matched. Soft deletes and session or remark updates move updated_date to now, so findAllSyncTime
 * picks the row up. Every method opens the database with getWritableDatabase, and callers must
 * close the cursors returned.
 */
package com.garberia.fetalheart.util.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garberia.fetalheart.util.entity.BodyDTO;
import com.garberia.fetalheart.util.entity.BpDTO;
import com.garberia.fetalheart.util.entity.FamilyDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;
import com.garberia.fetalheart.util.entity.TempDTO;
import com.garberia.fetalheart.util.entity.WeeklyDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's database "Fetalheart.db", one instance per application. Record tables carry the
 * sync columns: rows are deleted softly (is_deleted 1 = deleted here, to upload; 4 = deleted on
 * the server), lists skip deleted rows, the sync query includes them. Dates are
 * "yyyy-MM-dd HH:mm:ss" text.
 */
public class DBHelperFetalHeart extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. onCreate runs only for a
	 * file that does not exist yet, and onUpgrade only when this number is higher than the stored
	 * one.
	 */
	private static final int VERSION = 1;
	/**
	 * The one shared helper; getInstance replaces it only when called with a different application
	 * context.
	 */
	private static DBHelperFetalHeart instance;
	private Context appContext;

	/**
	 * Ends with the ')' that closes each CREATE TABLE column list, so it must be the last piece of
	 * every record table's statement.
	 */
	private static final String SYNC_COLUMNS = "created_date TEXT, record_date TEXT, updated_date TEXT, "
			+ "is_deleted INTEGER DEFAULT 0, Timestamp TEXT)";

	private DBHelperFetalHeart(Context context, String name) {
		super(context, name, null, VERSION);
		this.appContext = context;
	}

	public static synchronized DBHelperFetalHeart getInstance(Context context, String name) {
		// Keying on the application context keeps an Activity from being held by the static field.
		// The name is used only when an instance is made, so a later call with another name still
		// gets the existing database.
		Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new DBHelperFetalHeart(app, name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Opens the column list, which each statement below closes either through SYNC_COLUMNS or
		// with its own ')'. For example, the temperature table becomes (_id ..., temp_id TEXT,
		// temp REAL, created_date TEXT, ..., Timestamp TEXT).
		String id = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_FETAL_HEART + id + "fetal_heart_id TEXT, hr INTEGER, "
				+ "remark TEXT, audio_url TEXT, end_date TEXT, " + SYNC_COLUMNS);
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_FETAL_DETAIL + id + "fetal_heart_id TEXT, detail_id TEXT, "
				+ "hr INTEGER, " + SYNC_COLUMNS);
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_TEMP + id + "temp_id TEXT, temp REAL, " + SYNC_COLUMNS);
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_BODY + id + "body_id TEXT, weight REAL, " + SYNC_COLUMNS);
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_BP + id + "bp_id TEXT, sbp REAL, dbp REAL, " + SYNC_COLUMNS);
		// Weekly and Family carry no sync columns, so none of the queries that filter on
		// is_deleted or record_date can run against them.
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_WEEKLY + id + "nowDate TEXT, weight INTEGER, height INTEGER, "
				+ "img_url TEXT, remark TEXT, diet TEXT, time INTEGER, week INTEGER, careRemark TEXT)");
		db.execSQL("CREATE TABLE " + SetData.TABLE_NAME_MEMBER_FAMILY + id + "member_id INTEGER, family_id INTEGER, "
				+ "name TEXT, avatar TEXT, birthday TEXT, due_time TEXT, height TEXT, gender TEXT, weight TEXT, "
				+ "waistline TEXT, hipline TEXT, phone TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String now() {
		// Fixed-width, zero-padded fields make string order equal time order, which the
		// updated_date>= comparison and the record_date LIKE prefixes rely on.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// Weekly and Family have no deletion flag.
	private static boolean hasFlag(String table) {
		// Only findAll consults this; every other list query filters on is_deleted
		// unconditionally.
		return !SetData.TABLE_NAME_MEMBER_WEEKLY.equals(table) && !SetData.TABLE_NAME_MEMBER_FAMILY.equals(table);
	}

	// The record id column; both heart tables go by fetal_heart_id (readings die with their session).
	private static String idColumn(String table) {
		// Any table not listed, including the reading table, falls through to fetal_heart_id, so
		// deleting on the reading table by id flags every reading of that session.
		if (SetData.TABLE_NAME_MEMBER_TEMP.equals(table))
			return "temp_id";
		if (SetData.TABLE_NAME_MEMBER_BODY.equals(table))
			return "body_id";
		if (SetData.TABLE_NAME_MEMBER_BP.equals(table))
			return "bp_id";
		return "fetal_heart_id";
	}

	private Cursor query(String sql, String... args) {
		// Values are bound through ? placeholders, while table and column names are joined into
		// the SQL text.
		return getWritableDatabase().rawQuery(sql, args);
	}

	/* ---------------- queries ---------------- */

	public Cursor findAll(String table) {
		// Weekly and Family have no is_deleted column, so their rows are read unfiltered.
		if (!hasFlag(table))
			return query("SELECT * FROM " + table + " ORDER BY _id");
		return query("SELECT * FROM " + table + " WHERE is_deleted=0 ORDER BY _id");
	}

	/** Newest first. */
	public Cursor findAllByTime(String table) {
		return query("SELECT * FROM " + table + " WHERE is_deleted=0 ORDER BY record_date DESC, _id DESC");
	}

	/** Rows changed since time, deleted ones included, but not those the server deleted (4). */
	public Cursor findAllSyncTime(String table, String time) {
		// The comparison is inclusive, so a row updated exactly at time is returned again by the
		// next call with that same time.
		return query("SELECT * FROM " + table + " WHERE updated_date>=? AND is_deleted<>4 ORDER BY _id", time);
	}

	public Cursor findAllByID(String table, String id) {
		// No is_deleted filter and no order, so flagged rows are included.
		return query("SELECT * FROM " + table + " WHERE fetal_heart_id=?", id);
	}

	/** The readings of one session in recording order. */
	public Cursor findByHeartId(String table, String id) {
		return query("SELECT * FROM " + table + " WHERE fetal_heart_id=? AND is_deleted=0 ORDER BY record_date, _id", id);
	}

	/** Average of the valid readings (rejected ones are stored as 0). */
	public Cursor findAllByAVGID(String table, String id) {
		// The alias hr lets the caller read the average by column name. When no reading is above
		// 0, the single row holds NULL.
		return query("SELECT AVG(hr) AS hr FROM " + table + " WHERE fetal_heart_id=? AND hr>0 AND is_deleted=0", id);
	}

	/** Average of column over the day ("yyyy-MM-dd"), under the column's name. */
	public Cursor findfindAllByDate(String table, String column, String day) {
		// column goes into both the SQL text and the alias, so it must be a real column of table.
		// day + "%" makes LIKE match every record_date that begins with the day, whatever its time
		// part.
		return query("SELECT AVG(" + column + ") AS " + column + " FROM " + table
				+ " WHERE is_deleted=0 AND record_date LIKE ?", day + "%");
	}

	/** Sessions of the day: num 0 oldest first (chart), 1 newest first (list). */
	public Cursor findfindAllByDate(String table, String day, int num) {
		// Any num other than 0 sorts descending.
		return query("SELECT * FROM " + table + " WHERE is_deleted=0 AND record_date LIKE ? ORDER BY record_date "
				+ (num == 0 ? "ASC" : "DESC"), day + "%");
	}

	/** The day's rows, newest first. */
	public Cursor findfindAllByNowDate(String table, String day) {
		return query("SELECT * FROM " + table + " WHERE is_deleted=0 AND record_date LIKE ? ORDER BY record_date DESC, _id DESC",
				day + "%");
	}

	/** Weekly row of the day. */
	public Cursor findAllByDate(String table, String date) {
		// Exact match on nowDate. When one date has several rows the query has no order, so which
		// one comes first is not fixed.
		return query("SELECT * FROM " + table + " WHERE nowDate=?", date);
	}

	/** Page pageID (0-based) of pageSize rows, newest first. */
	public Cursor searchAllByPage(String table, int pageSize, int pageID) {
		// pageSize 10 with pageID 3 binds LIMIT 10 OFFSET 30, returning the 31st to 40th newest
		// rows.
		return query("SELECT * FROM " + table + " WHERE is_deleted=0 ORDER BY record_date DESC, _id DESC LIMIT ? OFFSET ?",
				String.valueOf(pageSize), String.valueOf(pageID * pageSize));
	}

	public Cursor findFamily(String table, int memberId, int familyId) {
		return query("SELECT * FROM " + table + " WHERE member_id=? AND family_id=?", String.valueOf(memberId),
				String.valueOf(familyId));
	}

	/* ---------------- writes ---------------- */

	// New local row: record date (if not given), created, updated and Timestamp now, not deleted.
	private void insertNew(String table, ContentValues cv, String recordDate) {
		// One now() value serves all three date columns, so created_date, updated_date and
		// Timestamp are equal on a new row. record_date takes the same value when the given date
		// is null or empty.
		String now = now();
		cv.put("record_date", recordDate == null || recordDate.length() == 0 ? now : recordDate);
		cv.put("created_date", now);
		cv.put("updated_date", now);
		cv.put("Timestamp", now);
		cv.put("is_deleted", 0);
		getWritableDatabase().insert(table, null, cv);
	}

	// Synced rows keep their own dates; a row with the same record id is replaced.
	private void upsert(SQLiteDatabase db, String table, String idColumn, String id, ContentValues cv, String created,
			String record, String updated, int deleted, String timestamp) {
		// The id is put into cv too, so the insert after an unmatched update creates the row with
		// its id.
		cv.put(idColumn, id);
		cv.put("created_date", created);
		cv.put("record_date", record);
		cv.put("updated_date", updated);
		cv.put("is_deleted", deleted);
		cv.put("Timestamp", timestamp);
		// update returns the number of rows changed, and 0 means the id is new. Two list entries
		// with the same id therefore end as one row holding the later entry's values.
		if (db.update(table, cv, idColumn + "=?", new String[] { id }) == 0)
			db.insert(table, null, cv);
	}

	public void insertFetalHeartDTO(FetalHeartDTO dto) {
		// heartValues is shared with the sync path, so both paths write the same session columns.
		insertNew(SetData.TABLE_NAME_MEMBER_FETAL_HEART, heartValues(dto), dto.getRecord_date());
	}

	public void insertFetalHeartDetailDTO(FetalHeartDetailDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("fetal_heart_id", dto.getFetal_heart_id());
		cv.put("detail_id", dto.getDetail_id());
		cv.put("hr", dto.getHr());
		insertNew(SetData.TABLE_NAME_MEMBER_FETAL_DETAIL, cv, dto.getRecord_date());
	}

	public void insertTempDTO(TempDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("temp_id", dto.getTemp_id());
		cv.put("temp", dto.getTemp());
		insertNew(SetData.TABLE_NAME_MEMBER_TEMP, cv, dto.getRecord_date());
	}

	public void insertBodyDTO(BodyDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("body_id", dto.getBody_id());
		cv.put("weight", dto.getWeight());
		insertNew(SetData.TABLE_NAME_MEMBER_BODY, cv, dto.getRecord_date());
	}

	public void insertBpDTO(BpDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("bp_id", dto.getBp_id());
		cv.put("sbp", dto.getSbp());
		cv.put("dbp", dto.getDbp());
		insertNew(SetData.TABLE_NAME_MEMBER_BP, cv, dto.getRecord_date());
	}

	/**
	 * No replacement by date: calling this twice for one date leaves two rows, and findAllByDate
	 * may return either.
	 */
	public void insertWeekLy(WeeklyDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("nowDate", dto.getDate());
		cv.put("weight", dto.getWeight());
		cv.put("height", dto.getHeight());
		cv.put("img_url", dto.getImg_url());
		cv.put("remark", dto.getRemark());
		cv.put("diet", dto.getDiet());
		cv.put("time", dto.getTime());
		cv.put("week", dto.getWeek());
		cv.put("careRemark", dto.getCareMark());
		getWritableDatabase().insert(SetData.TABLE_NAME_MEMBER_WEEKLY, null, cv);
	}

	public void insertFamilyDTO(FamilyDTO dto) {
		// familyValues leaves out the two ids, so each caller adds them.
		ContentValues cv = familyValues(dto);
		cv.put("member_id", dto.getMemberId());
		cv.put("family_id", dto.getFamilyId());
		getWritableDatabase().insert(SetData.TABLE_NAME_MEMBER_FAMILY, null, cv);
	}

	private ContentValues heartValues(FetalHeartDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("fetal_heart_id", dto.getFetal_heart_id());
		cv.put("hr", dto.getHr());
		cv.put("remark", dto.getRemark());
		cv.put("audio_url", dto.getAudio_url());
		cv.put("end_date", dto.getEnd_date());
		return cv;
	}

	private ContentValues familyValues(FamilyDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("name", dto.getName());
		cv.put("avatar", dto.getAvatar());
		cv.put("birthday", dto.getBirthday());
		cv.put("due_time", dto.getDue_time());
		cv.put("height", dto.getHeight());
		cv.put("gender", dto.getGender());
		cv.put("weight", dto.getWeight());
		cv.put("waistline", dto.getWaistline());
		cv.put("hipline", dto.getHipline());
		cv.put("phone", dto.getPhone());
		return cv;
	}

	public void insertSyncFetalHeartDTO(String table, List<FetalHeartDTO> list) {
		SQLiteDatabase db = getWritableDatabase();
		// If any row throws, endTransaction runs without setTransactionSuccessful and every row of
		// the list is rolled back.
		db.beginTransaction();
		try {
			for (FetalHeartDTO dto : list) {
				upsert(db, table, "fetal_heart_id", dto.getFetal_heart_id(), heartValues(dto), dto.getCreated_date(),
						dto.getRecord_date(), dto.getUpdated_date(), dto.isIs_deleted(), dto.getTimestamp());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertSyncFetalHeartDetailDTO(String table, List<FetalHeartDetailDTO> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (FetalHeartDetailDTO dto : list) {
				ContentValues cv = new ContentValues();
				cv.put("fetal_heart_id", dto.getFetal_heart_id());
				cv.put("hr", dto.getHr());
				// Synced readings are keyed on detail_id; cv lacks that column until upsert adds
				// it.
				upsert(db, table, "detail_id", dto.getDetail_id(), cv, dto.getCreated_date(), dto.getRecord_date(),
						dto.getUpdated_date(), dto.isIs_deleted(), dto.getTimestamp());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertSyncTempDTO(String table, List<TempDTO> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (TempDTO dto : list) {
				ContentValues cv = new ContentValues();
				cv.put("temp", dto.getTemp());
				upsert(db, table, "temp_id", dto.getTemp_id(), cv, dto.getCreated_date(), dto.getRecord_date(),
						dto.getUpdated_date(), dto.isIs_deleted(), dto.getTimestamp());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertSyncBodyDTO(String table, List<BodyDTO> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (BodyDTO dto : list) {
				ContentValues cv = new ContentValues();
				cv.put("weight", dto.getWeight());
				upsert(db, table, "body_id", dto.getBody_id(), cv, dto.getCreated_date(), dto.getRecord_date(),
						dto.getUpdated_date(), dto.isIs_deleted(), dto.getTimestamp());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertSyncBpDTO(String table, List<BpDTO> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (BpDTO dto : list) {
				ContentValues cv = new ContentValues();
				cv.put("sbp", dto.getSbp());
				cv.put("dbp", dto.getDbp());
				upsert(db, table, "bp_id", dto.getBp_id(), cv, dto.getCreated_date(), dto.getRecord_date(),
						dto.getUpdated_date(), dto.isIs_deleted(), dto.getTimestamp());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** End of a session; updated_date moves so the next Sync uploads it. */
	public void updateHeart(String table, String remark, String end_date, String audio_url, int hr, String id) {
		// Matches every row with this fetal_heart_id. now() is called twice, so updated_date and
		// Timestamp can differ when a second boundary passes between the calls.
		ContentValues cv = new ContentValues();
		cv.put("remark", remark);
		cv.put("end_date", end_date);
		cv.put("audio_url", audio_url);
		cv.put("hr", hr);
		cv.put("updated_date", now());
		cv.put("Timestamp", now());
		getWritableDatabase().update(table, cv, "fetal_heart_id=?", new String[] { id });
	}

	public void updateHeartRemark(String table, String remark, String id) {
		ContentValues cv = new ContentValues();
		cv.put("remark", remark);
		cv.put("updated_date", now());
		cv.put("Timestamp", now());
		getWritableDatabase().update(table, cv, "fetal_heart_id=?", new String[] { id });
	}

	/** By the local _id. */
	public void updateFamilyByID(String table, FamilyDTO dto) {
		// Rewrites all family columns, both ids included, on the row whose _id matches. When no
		// row matches, update changes nothing and raises no error.
		ContentValues cv = familyValues(dto);
		cv.put("member_id", dto.getMemberId());
		cv.put("family_id", dto.getFamilyId());
		getWritableDatabase().update(table, cv, "_id=?", new String[] { String.valueOf(dto.get_id()) });
	}

	/** Avatar, name and due date by family id. */
	public void updateFamilyByFamilyID(String table, FamilyDTO dto) {
		ContentValues cv = new ContentValues();
		cv.put("avatar", dto.getAvatar());
		cv.put("name", dto.getName());
		cv.put("due_time", dto.getDue_time());
		getWritableDatabase().update(table, cv, "family_id=?", new String[] { String.valueOf(dto.getFamilyId()) });
	}

	public void deleteTable(String table) {
		// Removes every row outright, so nothing is left for findAllSyncTime to upload.
		// AUTOINCREMENT keeps counting _id from the highest value ever used.
		getWritableDatabase().delete(table, null, null);
	}

	/** Deleted by the user: flagged 1 so that Sync uploads the deletion. */
	public void deleteByID(String table, String id) {
		deleteByID(table, 1, id);
	}

	/** Soft delete with the given flag (1 to upload, 4 deleted on the server). */
	public void deleteByID(String table, int flag, String id) {
		// is_deleted and the two dates are the only columns changed. A row flagged 4 drops out of
		// findAllSyncTime, while a row flagged 1 stays in it.
		ContentValues cv = new ContentValues();
		cv.put("is_deleted", flag);
		cv.put("updated_date", now());
		cv.put("Timestamp", now());
		getWritableDatabase().update(table, cv, idColumn(table) + "=?", new String[] { id });
	}

}
