/*
 * Reads and writes weight records in the "body" table through the DBHelperFetalHeart instance that
 * getInstance shares per application context. Each list method asks the helper for a cursor,
 * converts every row with fromCursor, closes the cursor and returns the list, so the helper's
 * query decides which rows come back and in what order. Single inserts are stamped with the
 * current time by the helper. List inserts keep the dates they carry and replace a row with the
 * same body_id. Deletion only flags a row.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.dao.BodyIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.BodyDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the "body" table.
 */
public class BodyIfcImpl implements BodyIfc {
	DBHelperFetalHeart db = null;
	/**
	 * The helper picks the id column for deleteByID by comparing this name with its own table
	 * constants, so it must equal the body table constant for the delete to match on body_id.
	 */
	String table = "body";
	Context context;

	public BodyIfcImpl(Context context) {
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<BodyDTO> findAll() {
		List<BodyDTO> list = new ArrayList<BodyDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			BodyDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<BodyDTO> findAllByTime() {
		List<BodyDTO> list = new ArrayList<BodyDTO>();
		Cursor cursor = db.findAllByTime(table);
		while (cursor.moveToNext()) {
			BodyDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	

	@Override
	public void deleteById(String id) {
		// Flag 1 keeps the row but hides it from every list query, and moves updated_date to now
		// so findAllSyncTime still returns it for upload.
		db.deleteByID(table, 1,id);
	}

	@Override
	public void insert(BodyDTO dto) {
		db.insertBodyDTO(dto);
	}

	@Override
	public void insert(List<BodyDTO> list) {
		// The whole list is written in one transaction, so a failure part way writes none of it.
		db.insertSyncBodyDTO(table, list);
	}

	private BodyDTO fromCursor(Cursor cursor) {
		BodyDTO dto = new BodyDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setBody_id(cursor.getString(cursor.getColumnIndexOrThrow("body_id")));
		dto.setWeight(cursor.getFloat(cursor.getColumnIndexOrThrow("weight")));
		
		dto.setCreated_date(cursor.getString(cursor.getColumnIndexOrThrow("created_date")));
		dto.setRecord_date(cursor.getString(cursor.getColumnIndexOrThrow("record_date")));
		dto.setUpdated_date(cursor.getString(cursor.getColumnIndexOrThrow("updated_date")));
		dto.setIs_deleted(cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")));
		dto.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("Timestamp")));
		return dto;
	}

	/**
	 * The helper averages weight over the rows whose record_date starts with oneDayStr, so the
	 * argument should be a "yyyy-MM-dd" day.
	 */
	@Override
	public float findAllByOneDay(String oneDayStr) {
		float average = 0;
		// The second argument names the column, and the result must be readable under the name
		// "weight" for getColumnIndex below.
		Cursor cursor = db.findfindAllByDate(table,"weight", oneDayStr);

		// An AVG query yields one row even when nothing matches, so the zero branch covers only an
		// empty cursor. The value is rounded to one decimal: 62.347 becomes Math.round(623.47) =
		// 623, then 62.3.
		if (!cursor.moveToFirst()) {
			average = 0;
		} else {
			// round to one decimal place
			average = (float) (Math.round(cursor.getFloat(cursor.getColumnIndex("weight")) * 10.0F) / 10.0);
			L.e("xx", "findAllByOneDay " + average);
		}
		if (cursor != null) {
			cursor.close();
		}

		return average;
	}

	@Override
	public List<BodyDTO> findAllByNowDay(String date) {
		List<BodyDTO> list = new ArrayList<BodyDTO>();
		Cursor cursor = db.findfindAllByNowDate(table,date);
		while (cursor.moveToNext()) {
			BodyDTO dto = fromCursor(cursor);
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
	public List<BodyDTO> searchAllByPage(int pageSize, int pageID) {
		List<BodyDTO> list = new ArrayList<BodyDTO>();
		// pageID is 0-based: pageSize 20 with pageID 2 skips 40 rows and returns the 41st to 60th
		// newest.
		Cursor cursor = db.searchAllByPage(table,pageSize, pageID);
		while (cursor.moveToNext()) {
			BodyDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<BodyDTO> findAllSyncTime(String timestamp) {
		List<BodyDTO> list = new ArrayList<BodyDTO>();
		// Also returns rows flagged 1 so their deletion can be uploaded; rows flagged 4 are left
		// out.
		Cursor cursor = db.findAllSyncTime(table, timestamp);
		while (cursor.moveToNext()) {
			BodyDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
