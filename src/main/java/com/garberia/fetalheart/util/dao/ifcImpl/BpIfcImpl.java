/*
 * Reads and writes blood pressure records in the "Bp" table through the shared DBHelperFetalHeart
 * instance. List methods turn each row of the helper's cursor into a BpDTO with fromCursor and
 * then close the cursor, so filtering and order come from the helper's query. Single inserts get
 * the current time from the helper. List inserts keep their synced dates and replace rows with the
 * same bp_id. Deletion sets is_deleted to 1 instead of removing the row.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.dao.BpIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.BpDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the "Bp" table.
 */
public class BpIfcImpl implements BpIfc {
	DBHelperFetalHeart db = null;
	/**
	 * Must equal the helper's Bp table constant, or deleteByID falls back to matching on
	 * fetal_heart_id.
	 */
	String table = "Bp";
	Context context;

	public BpIfcImpl(Context context) {
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<BpDTO> findAll() {
		List<BpDTO> list = new ArrayList<BpDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			BpDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<BpDTO> findAllByTime() {
		List<BpDTO> list = new ArrayList<BpDTO>();
		Cursor cursor = db.findAllByTime(table);
		while (cursor.moveToNext()) {
			BpDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	

	@Override
	public void deleteById(String id) {
		// The row stays and its updated_date moves to now, so it drops out of the lists but not
		// out of findAllSyncTime.
		db.deleteByID(table, 1,id);
	}

	@Override
	public void insert(BpDTO dto) {
		db.insertBpDTO(dto);
	}

	@Override
	public void insert(List<BpDTO> list) {
		// One transaction covers the whole list. A row whose bp_id already exists is updated in
		// place.
		db.insertSyncBpDTO(table, list);
	}

	/**
	 * Every query feeding this method must return all ten columns named below.
	 */
	private BpDTO fromCursor(Cursor cursor) {
		BpDTO dto = new BpDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setBp_id(cursor.getString(cursor.getColumnIndexOrThrow("bp_id")));
		dto.setSbp(cursor.getFloat(cursor.getColumnIndexOrThrow("sbp")));
		dto.setDbp(cursor.getFloat(cursor.getColumnIndexOrThrow("dbp")));
		
		dto.setCreated_date(cursor.getString(cursor.getColumnIndexOrThrow("created_date")));
		dto.setRecord_date(cursor.getString(cursor.getColumnIndexOrThrow("record_date")));
		dto.setUpdated_date(cursor.getString(cursor.getColumnIndexOrThrow("updated_date")));
		dto.setIs_deleted(cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")));
		dto.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("Timestamp")));
		return dto;
	}

	/**
	 * Runs one AVG query per column over the rows whose record_date starts with oneDayStr and
	 * rounds each average to one decimal: 118.46 gives Math.round(1184.6) = 1185, then 118.5.
	 */
	@Override
	public float[][] findAllByOneDay(String oneDayStr) {
		// [0][0] average systolic, [0][1] average diastolic of the day, one decimal
		float[][] bp = new float[1][2];
		// The loop index is also the slot in bp[0], so this order puts sbp in [0][0] and dbp in
		// [0][1].
		String[] cols = { "sbp", "dbp" };
		for (int i = 0; i < cols.length; i++) {
			Cursor cursor = db.findfindAllByDate(table, cols[i], oneDayStr);
			// A slot keeps its initial 0 only when the cursor has no row; the aggregate query
			// normally yields one.
			if (cursor.moveToFirst()) {
				// getColumnIndex finds the value because the helper aliases the average with the
				// column's own name.
				bp[0][i] = (float) (Math.round(cursor.getFloat(cursor.getColumnIndex(cols[i])) * 10.0F) / 10.0);
			}
			// Each cursor is closed before the next query opens another.
			cursor.close();
		}
		L.e("xx", "findAllByOneDay " + bp[0][0] + "/" + bp[0][1]);
		return bp;
	}

	@Override
	public List<BpDTO> findAllByNowDay(String date) {
		List<BpDTO> list = new ArrayList<BpDTO>();
		Cursor cursor = db.findfindAllByNowDate(table,date);
		while (cursor.moveToNext()) {
			BpDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public void deleteTable() {
		db.deleteTable(table);
		
	}

	@Override
	public List<BpDTO> searchAllByPage(int pageSize, int pageID) {
		List<BpDTO> list = new ArrayList<BpDTO>();
		// The offset is pageID times pageSize, so pageID 0 is the newest page.
		Cursor cursor = db.searchAllByPage(table,pageSize, pageID);
		while (cursor.moveToNext()) {
			BpDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<BpDTO> findAllSyncTime(String timestamp) {
		List<BpDTO> list = new ArrayList<BpDTO>();
		// Rows flagged 1 are included so their deletion can be uploaded; rows flagged 4 are not.
		Cursor cursor = db.findAllSyncTime(table, timestamp);
		while (cursor.moveToNext()) {
			BpDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
