/*
 * A plain Serializable holder of one blood pressure entry, with two float readings beside the id,
 * date and deletion fields. Getters and setters only read and write fields, and nothing checks sbp
 * against dbp, so a dbp above sbp is kept as given.
 */
package com.garberia.fetalheart.util.entity;

import java.io.Serializable;

/**
 * One blood pressure record (systolic sbp, diastolic dbp); the fields mirror the columns of the Bp table.
 */
public class BpDTO implements Serializable {
	/**
	 * Fixed at 1L, so serialized objects stay readable across builds as long as the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int _id;
	private String bp_id;
	private float sbp;
	private float dbp;
	private String created_date;
	private String record_date;
	private String updated_date;
	private int is_deleted;
	/**
	 * Capitalized; EntityConverter looks for the key timestamp first and then Timestamp.
	 */
	private String Timestamp;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getBp_id() {
		return bp_id;
	}

	public void setBp_id(String bp_id) {
		this.bp_id = bp_id;
	}

	public float getSbp() {
		return sbp;
	}

	public void setSbp(float sbp) {
		this.sbp = sbp;
	}

	public float getDbp() {
		return dbp;
	}

	public void setDbp(float dbp) {
		this.dbp = dbp;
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
