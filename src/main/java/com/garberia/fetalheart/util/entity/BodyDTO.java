/*
 * A plain Serializable holder of one weight entry. Each getter and setter only reads or writes its
 * field, with no checks, so any value, null included, is kept as given. Dates and the timestamp
 * are kept as strings and are not parsed.
 */
package com.garberia.fetalheart.util.entity;

import java.io.Serializable;

/**
 * One weight record; the fields mirror the columns of the body table.
 */
public class BodyDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _id;
	private String body_id;
	/**
	 * This is a float, so when EntityConverter fills it, a JSON value such as 58.5 goes through
	 * Float.valueOf.
	 */
	private float weight;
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

	public String getBody_id() {
		return body_id;
	}

	public void setBody_id(String body_id) {
		this.body_id = body_id;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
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

	/**
	 * Returns the stored int even though the name has an is-prefix; under EntityConverter,
	 * setIs_deleted pairs with the key is_deleted.
	 */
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
