/*
 * A plain Serializable holder of one heart reading. Besides the int row id it carries two string
 * ids, fetal_heart_id and detail_id, one int hr, date strings and a deletion flag. Accessors copy
 * fields with no checks.
 */
package com.garberia.fetalheart.util.entity;

import java.io.Serializable;

/**
 * One reading of a fetal heart session; the fields mirror the columns of the Fetal_heart_detail table.
 */
public class FetalHeartDetailDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The int row id. Under EntityConverter, set_id reads the JSON key _id, because the character
	 * after "set" is lower-cased and an underscore stays as it is.
	 */
	private int _id;
	private String fetal_heart_id;
	private String detail_id;
	/**
	 * An int, so a JSON value like 142 fills it. A fractional 142.5 makes Integer.valueOf throw
	 * inside EntityConverter, which then skips this setter and leaves hr at 0.
	 */
	private int hr;
	private String created_date;
	private String record_date;
	private String updated_date;
	private int is_deleted;
	private String Timestamp;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getFetal_heart_id() {
		return fetal_heart_id;
	}

	public void setFetal_heart_id(String fetal_heart_id) {
		this.fetal_heart_id = fetal_heart_id;
	}

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

	public int getHr() {
		return hr;
	}

	public void setHr(int hr) {
		this.hr = hr;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public String getRecord_date() {
		return record_date;
	}

	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}

	public String getUpdated_date() {
		return updated_date;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public int isIs_deleted() {
		return is_deleted;
	}

	public void setIs_deleted(int is_deleted) {
		this.is_deleted = is_deleted;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String Timestamp) {
		this.Timestamp = Timestamp;
	}

}
