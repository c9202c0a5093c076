/*
 * Keeps weekly entries in the Weekly table through the shared DBHelperFetalHeart and returns them
 * as WeeklyDTO objects. findAll maps every row with fromCursor and closes the cursor.
 * findAllByDate returns only the first matching row, or null when there is none. insert and
 * deleteTable pass straight to the helper.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.dao.WeeklyIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.WeeklyDTO;

import java.util.ArrayList;
import java.util.List;

public class WeekIfcImpl implements WeeklyIfc {
	DBHelperFetalHeart db = null;
	String table = "Weekly";
	Context context;

	public WeekIfcImpl(Context context) {
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<WeeklyDTO> findAll() {
		List<WeeklyDTO> list = new ArrayList<WeeklyDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			WeeklyDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public void insert(WeeklyDTO dto) {
		db.insertWeekLy(dto);
	}

	/**
	 * Column names differ from the setters in two places: "nowDate" feeds setDate and "careRemark"
	 * feeds setCareMark. Both columns must exist or getColumnIndexOrThrow throws.
	 */
	private WeeklyDTO fromCursor(Cursor cursor) {
		WeeklyDTO dto = new WeeklyDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setDate(cursor.getString(cursor.getColumnIndexOrThrow("nowDate")));
		// weight and height are read as ints, so any fractional stored values are not carried
		// over.
		dto.setWeight(cursor.getInt(cursor.getColumnIndexOrThrow("weight")));
		dto.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
		dto.setImg_url(cursor.getString(cursor.getColumnIndexOrThrow("img_url")));
		dto.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
		dto.setDiet(cursor.getString(cursor.getColumnIndexOrThrow("diet")));
		dto.setTime(cursor.getInt(cursor.getColumnIndexOrThrow("time")));
		dto.setWeek(cursor.getInt(cursor.getColumnIndexOrThrow("week")));
		dto.setCareMark(cursor.getString(cursor.getColumnIndexOrThrow("careRemark")));
		return dto;
	}

	@Override
	public void deleteTable() {
		db.deleteTable(table);
		
	}

	@Override
	public WeeklyDTO findAllByDate(String date) {
		// The initial DTO is always replaced. The result is null when no row matches, so callers
		// must check for null.
		WeeklyDTO weekly = new WeeklyDTO();
		Cursor cursor = db.findAllByDate(table,date);
		if (!cursor.moveToFirst()) {
			weekly = null;
		} else {
			weekly = fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return weekly;
	}

}
