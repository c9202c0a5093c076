/*
 * Gives the rest of the app list, insert and delete access to the Fetal_heart_detail table, and
 * computes a whole-number average heart rate. Each call goes to a DBHelperFetalHeart obtained in
 * the constructor, and the table name is passed along. Every list query returns an empty list when
 * nothing matches. Inserts, deletes and table clearing return nothing and add no logic beyond
 * choosing a helper overload.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.dao.HeartDetailIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.FetalHeartDetailDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the "Fetal_heart_detail" table; every query maps rows through fromCursor and closes the
 * cursor before returning.
 */
public class HeartDetailIfcImpl implements HeartDetailIfc {
	DBHelperFetalHeart db = null;
	String table = "Fetal_heart_detail";
	Context context;

	public HeartDetailIfcImpl(Context context) {
		// Asks for the helper by context and the "Fetalheart.db" file name, the same name every
		// DAO class in this package passes.
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<FetalHeartDetailDTO> findAll() {
		List<FetalHeartDetailDTO> list = new ArrayList<FetalHeartDetailDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			FetalHeartDetailDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<FetalHeartDetailDTO> findAllByTime() {
		List<FetalHeartDetailDTO> list = new ArrayList<FetalHeartDetailDTO>();
		Cursor cursor = db.findAllByTime(table);
		while (cursor.moveToNext()) {
			FetalHeartDetailDTO dto = fromCursor(cursor);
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
		// The mark only picks a helper overload. A mark of 1 calls the three-argument deleteByID
		// with a fixed 1, and any other value calls the two-argument form.
		if (mark == 1) {
			db.deleteByID(table, 1, id);
		} else {
			db.deleteByID(table, id);
		}

	}

	/**
	 * 插入
	 */
	@Override
	public void insert(FetalHeartDetailDTO dto) {
		db.insertFetalHeartDetailDTO(dto);
	}

	@Override
	public void insert(List<FetalHeartDetailDTO> list) {
		// The whole list goes to the helper in a single call, unlike the single insert, which
		// takes no table name.
		db.insertSyncFetalHeartDetailDTO(table, list);
	}

	/**
	 * Maps only the cursor's current row. getColumnIndexOrThrow raises IllegalArgumentException if
	 * any of the nine columns, including "Timestamp", is missing from the helper's query.
	 */
	private FetalHeartDetailDTO fromCursor(Cursor cursor) {
		FetalHeartDetailDTO dto = new FetalHeartDetailDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setFetal_heart_id(cursor.getString(cursor.getColumnIndexOrThrow("fetal_heart_id")));
		dto.setDetail_id(cursor.getString(cursor.getColumnIndexOrThrow("detail_id")));
		dto.setHr(cursor.getInt(cursor.getColumnIndexOrThrow("hr")));
		dto.setCreated_date(cursor.getString(cursor.getColumnIndexOrThrow("created_date")));
		dto.setRecord_date(cursor.getString(cursor.getColumnIndexOrThrow("record_date")));
		dto.setUpdated_date(cursor.getString(cursor.getColumnIndexOrThrow("updated_date")));
		dto.setIs_deleted(cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")));
		dto.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("Timestamp")));
		return dto;
	}

	@Override
	public List<FetalHeartDetailDTO> findByHeartId(String heart_id) {
		List<FetalHeartDetailDTO> list = new ArrayList<FetalHeartDetailDTO>();
		Cursor cursor = db.findByHeartId(table, heart_id);
		while (cursor.moveToNext()) {
			FetalHeartDetailDTO dto = fromCursor(cursor);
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
	public List<FetalHeartDetailDTO> findAllSyncTime(String timestamp) {
		List<FetalHeartDetailDTO> list = new ArrayList<FetalHeartDetailDTO>();
		Cursor cursor = db.findAllSyncTime(table, timestamp);
		while (cursor.moveToNext()) {
			FetalHeartDetailDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public int findAvgById(String id) {
		// Starts at 0, and 0 is also the result when the cursor has no row, so callers cannot tell
		// an empty result from a true zero.
		int average = 0;
		Cursor cursor = db.findAllByAVGID(table, id);

		if (!cursor.moveToFirst()) {
			average = 0;
		} else {
			// Reads the first row's "hr" as a float and rounds it half up with Math.round(float).
			// For example, 140.5 becomes 141 and 140.4 becomes 140.
			float hr = cursor.getFloat(cursor.getColumnIndex("hr"));
			// 四舍五入
			average = Math.round(hr);
		}
		if (cursor != null) {
			cursor.close();
		}
		return average;
	}

}
