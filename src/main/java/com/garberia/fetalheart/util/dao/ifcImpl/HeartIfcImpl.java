/*
 * Reads and writes the Fetal_heart table, which holds one record per heart session with remark,
 * audio_url and end_date columns, through the shared DBHelperFetalHeart. List queries walk the
 * helper's cursor, map each row with fromCursor, close it and return a possibly empty list.
 * updateHeart and updateHeartRemark change an existing record located by its fetal heart id.
 * findAll(String) looks up a single record and returns a blank DTO rather than null when no row
 * matches.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.L;
import com.garberia.fetalheart.util.dao.HeartIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.FetalHeartDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for heart session records; each method forwards to the helper with the "Fetal_heart" table
 * name.
 */
public class HeartIfcImpl implements HeartIfc {
	DBHelperFetalHeart db = null;
	String table = "Fetal_heart";
	Context context;

	public HeartIfcImpl(Context context) {
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<FetalHeartDTO> findAll() {
		List<FetalHeartDTO> list = new ArrayList<FetalHeartDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			FetalHeartDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<FetalHeartDTO> findAllByTime() {
		List<FetalHeartDTO> list = new ArrayList<FetalHeartDTO>();
		Cursor cursor = db.findAllByTime(table);
		while (cursor.moveToNext()) {
			FetalHeartDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据id删除
	 */
	@Override
	public void deleteById(String id, int mark) {
		if (mark == 1) {
			// A mark of 1 passes a fixed 4 to the three-argument deleteByID, whereas the detail
			// DAO passes 1. Any other mark uses the two-argument overload.
			db.deleteByID(table, 4, id);
		} else {
			db.deleteByID(table, id);
		}
	}

	/**
	 * 插入
	 */
	@Override
	public void insert(FetalHeartDTO dto) {
		db.insertFetalHeartDTO(dto);
	}

	@Override
	public void insert(List<FetalHeartDTO> list) {
		db.insertSyncFetalHeartDTO(table, list);
	}

	/**
	 * Maps eleven columns of the current row. Any missing column makes getColumnIndexOrThrow
	 * throw, so the helper's queries must select all of them.
	 */
	private FetalHeartDTO fromCursor(Cursor cursor) {
		FetalHeartDTO dto = new FetalHeartDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setHr(cursor.getInt(cursor.getColumnIndexOrThrow("hr")));
		dto.setFetal_heart_id(cursor.getString(cursor
				.getColumnIndexOrThrow("fetal_heart_id")));
		dto.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
		dto.setAudio_url(cursor.getString(cursor
				.getColumnIndexOrThrow("audio_url")));
		dto.setEnd_date(cursor.getString(cursor.getColumnIndexOrThrow("end_date")));
		dto.setCreated_date(cursor.getString(cursor
				.getColumnIndexOrThrow("created_date")));
		dto.setRecord_date(cursor.getString(cursor
				.getColumnIndexOrThrow("record_date")));
		dto.setUpdated_date(cursor.getString(cursor
				.getColumnIndexOrThrow("updated_date")));
		dto.setIs_deleted(cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")));
		dto.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("Timestamp")));
		return dto;
	}

	@Override
	public void updateHeart(String remark, String end_date, String audio_url,
			int hr, String fetalHeart_Id) {
		// All five values go to the helper unchanged, and fetalHeart_Id selects the row to update.
		db.updateHeart(table, remark, end_date, audio_url, hr, fetalHeart_Id);
	}

	@Override
	public void deleteTable() {
		db.deleteTable(table);
	}

	@Override
	public List<FetalHeartDTO> findAllByDate(String date, int num) {
		List<FetalHeartDTO> list = new ArrayList<FetalHeartDTO>();
		// date and num pass through unchanged to the helper's findfindAllByDate, which decides how
		// they limit the rows.
		Cursor cursor = db.findfindAllByDate(table, date, num);
		while (cursor.moveToNext()) {
			FetalHeartDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public void updateHeartRemark(String remark, String fetal_heart_id) {
		db.updateHeartRemark(table,  remark, fetal_heart_id);
		
	}

	@Override
	public FetalHeartDTO findAll(String id) {
		Cursor cursor = db.findAllByID(table, id);
		// The blank DTO is the result when no row matches, so callers get default field values
		// instead of null. Only the first row is mapped if the helper returns several.
		FetalHeartDTO dto = new FetalHeartDTO();
		if (!cursor.moveToFirst()) {
			// Logs at tag "xx" whether a row was found.
			L.e("xx", "木有数据");
		} else {
			L.e("xx", "进来了数据");
			 dto = fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return dto;
	}

	@Override
	public List<FetalHeartDTO> findAllSyncTime(String timestamp) {
		List<FetalHeartDTO> list = new ArrayList<FetalHeartDTO>();
		Cursor cursor = db.findAllSyncTime(table, timestamp);
		while (cursor.moveToNext()) {
			FetalHeartDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
