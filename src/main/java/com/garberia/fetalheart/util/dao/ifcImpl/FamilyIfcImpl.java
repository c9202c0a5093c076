/*
 * Stores and reads family members in the "Family" table through the shared DBHelperFetalHeart
 * instance. This table has no sync or deletion columns. findAll returns every row in _id order,
 * rows are never flagged, and deleteTable removes them all. A member is identified either by the
 * local _id or by the pair member_id and family_id, and each of the two update methods uses a
 * different one of these keys.
 */
package com.garberia.fetalheart.util.dao.ifcImpl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.fetalheart.util.dao.FamilyIfc;
import com.garberia.fetalheart.util.dbhelper.DBHelperFetalHeart;
import com.garberia.fetalheart.util.entity.FamilyDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the "Family" table.
 */
public class FamilyIfcImpl implements FamilyIfc {
	DBHelperFetalHeart db = null;
	/**
	 * findAll skips the is_deleted filter only when this name equals the helper's Family table
	 * constant, and this table has no such column.
	 */
	String table = "Family";
	Context context;

	public FamilyIfcImpl(Context context) {
		this.db = DBHelperFetalHeart.getInstance(context, "Fetalheart.db");
		this.context = context;
	}

	@Override
	public List<FamilyDTO> findAll() {
		List<FamilyDTO> list = new ArrayList<FamilyDTO>();
		Cursor cursor = db.findAll(table);
		while (cursor.moveToNext()) {
			FamilyDTO dto = fromCursor(cursor);
			list.add(dto);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public FamilyDTO CheckFamily(int memberId, int familyId) {
		// Returns the row with both ids, or null when none matches. If several match, the query
		// has no order, so any one of them may come back.
		FamilyDTO dto = null;
		Cursor cursor = db.findFamily(table, memberId, familyId);
		if (cursor.moveToFirst()) {
			dto = fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return dto;
	}

	@Override
	public void insert(FamilyDTO dto) {
		// Plain insert: an existing member_id and family_id pair gets a second row, which
		// CheckFamily can detect beforehand.
		db.insertFamilyDTO(dto);
	}

	@Override
	public void updateByID(FamilyDTO dto) {
		// Matches on the dto's local _id and rewrites every other column, including both ids, so
		// the dto should carry the _id read from the table.
		db.updateFamilyByID(table, dto);
	}

	@Override
	public void updateByFamilyID(FamilyDTO dto) {
		// Changes only avatar, name and due_time, on every row with that family_id whatever its
		// member_id.
		db.updateFamilyByFamilyID(table, dto);
	}

	@Override
	public void deleteTable() {
		db.deleteTable(table);
	}

	/**
	 * Every query feeding this method must return all the columns named below.
	 */
	private FamilyDTO fromCursor(Cursor cursor) {
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
		// cursor.
		FamilyDTO dto = new FamilyDTO();
		dto.set_id(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		dto.setMemberId(cursor.getInt(cursor.getColumnIndexOrThrow("member_id")));
		dto.setFamilyId(cursor.getInt(cursor.getColumnIndexOrThrow("family_id")));
		dto.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		dto.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("avatar")));
		dto.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
		dto.setDue_time(cursor.getString(cursor.getColumnIndexOrThrow("due_time")));
		dto.setHeight(cursor.getString(cursor.getColumnIndexOrThrow("height")));
		dto.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
		dto.setWeight(cursor.getString(cursor.getColumnIndexOrThrow("weight")));
		dto.setWaistline(cursor.getString(cursor.getColumnIndexOrThrow("waistline")));
		dto.setHipline(cursor.getString(cursor.getColumnIndexOrThrow("hipline")));
		dto.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
		return dto;
	}

}
