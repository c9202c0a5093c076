package com.garberia.fetalheart.util.entity;

import java.io.Serializable;

/**
 * The family member of the logged-in account; the fields mirror the columns of the Family table.
 * Also used by the community screens (getMemberID).
 */
public class FamilyDTO implements Serializable {
	/**
	 * A fixed id, so serialized copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private int _id;
	/**
	 * memberId and familyId are separate values. getMemberId and getMemberID both return memberId.
	 */
	private int memberId;
	private int familyId;
	private String name;
	private String avatar;
	private String birthday;
	private String due_time;
	// Never set by the app; sent as they are with SetFamily.
	private String height;
	private String gender;
	/**
	 * weight is a String here, unlike BodyDTO's float. EntityConverter stores the JSON value's
	 * text, so 60.5 arrives as "60.5".
	 */
	private String weight;
	private String waistline;
	private String hipline;
	/**
	 * phone is a String, so leading zeros and '+' survive conversion.
	 */
	private String phone;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getMemberId() {
		return memberId;
	}

	/** The same as getMemberId, under the name the community screens call. */
	public int getMemberID() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDue_time() {
		return due_time;
	}

	public void setDue_time(String due_time) {
		this.due_time = due_time;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWaistline() {
		return waistline;
	}

	public void setWaistline(String waistline) {
		this.waistline = waistline;
	}

	public String getHipline() {
		return hipline;
	}

	public void setHipline(String hipline) {
		this.hipline = hipline;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
