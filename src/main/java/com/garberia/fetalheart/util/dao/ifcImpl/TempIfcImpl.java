/*
 * Stores and reads temperature readings in the Temp table through the shared DBHelperFetalHeart.
 * Row queries build TempDTO lists by walking the helper's cursor with fromCursor and closing it
 * afterward. Other calls return nothing beyond the empty list. findAllByOneDay instead reads one
 * aggregate value from the cursor and rounds it to one decimal place. Inserts, deletes, table
 * clearing and paging arguments pass straight through to the helper.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.dao.TempIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.TempDTO;

import java.util.ArrayList;
import java.util.List;

public class TempIfcImpl implements TempIfc {
	DBHelperFetalHeart db = null;
	String table = "Temp";
	Context context;

	public TempIfcImpl(Context context) {
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<TempDTO> findAll() {
		List<TempDTO> list = new ArrayList<TempDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			TempDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<TempDTO> findAllByTime() {
		List<TempDTO> list = new ArrayList<TempDTO>();
		Cursor cursor = db.findAllByTime(table);
		while (cursor.moveToNext()) {
			TempDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	

	@Override
	public void deleteById(String id) {
		// There is no mark parameter here, so the three-argument deleteByID is always called with
		// a fixed 1.
		db.deleteByID(table, 1,id);
	}

	@Override
	public void insert(TempDTO dto) {
		db.insertTempDTO(dto);
	}

	@Override
	public void insert(List<TempDTO> list) {
		db.insertSyncTempDTO(table, list);
	}

	/**
	 * Maps the current row, with temp read as a float. A missing column makes
	 * getColumnIndexOrThrow throw.
	 */
	private TempDTO fromCursor(Cursor cursor) {
		TempDTO dto = new TempDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setTemp_id(cursor.getString(cursor.getColumnIndexOrThrow("temp_id")));
		dto.setTemp(cursor.getFloat(cursor.getColumnIndexOrThrow("temp")));
		
		dto.setCreated_date(cursor.getString(cursor.getColumnIndexOrThrow("created_date")));
		dto.setRecord_date(cursor.getString(cursor.getColumnIndexOrThrow("record_date")));
		dto.setUpdated_date(cursor.getString(cursor.getColumnIndexOrThrow("updated_date")));
		dto.setIs_deleted(cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")));
		dto.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("Timestamp")));
		return dto;
	}

	@Override
	public float findAllByOneDay(String oneDayStr) {
		float average = 0;
		// This overload receives the column name "temp", and its result is read back from a column
		// named "temp" on the first row.
		Cursor cursor = db.findfindAllByDate(table,"temp", oneDayStr);

		// An empty cursor yields 0. Otherwise the value is scaled by 10, rounded, divided by 10.0
		// and cast to float: 36.56 becomes 365.6, which rounds to 366, giving 36.6.
		if (!cursor.moveToFirst()) {
			average = 0;
		} else {
			// round to one decimal place
			average = (float) (Math.round(cursor.getFloat(cursor.getColumnIndex("temp")) * 10.0F) / 10.0);
			L.e("xx", "findAllByOneDay " + average);
		}
		if (cursor != null) {
			cursor.close();
		}

		return average;
	}

	@Override
	public List<TempDTO> findAllByNowDay(String date) {
		List<TempDTO> list = new ArrayList<TempDTO>();
		// Rows for the given date string come from the helper's findfindAllByNowDate, and the
		// helper decides how the string is matched.
		Cursor cursor = db.findfindAllByNowDate(table,date);
		while (cursor.moveToNext()) {
			TempDTO dto = fromCursor(cursor);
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
	public List<TempDTO> searchAllByPage(int pageSize, int pageID) {
		List<TempDTO> list = new ArrayList<TempDTO>();
		// pageSize and pageID reach the helper unchanged. Their meaning and any zero or negative
		// values are handled there.
		Cursor cursor = db.searchAllByPage(table,pageSize, pageID);
		while (cursor.moveToNext()) {
			TempDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<TempDTO> findAllSyncTime(String timestamp) {
		List<TempDTO> list = new ArrayList<TempDTO>();
		Cursor cursor = db.findAllSyncTime(table, timestamp);
		while (cursor.moveToNext()) {
			TempDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
