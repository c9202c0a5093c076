/*
 * A plain Serializable holder of what one day's pregnancy week lookup returns: a date string,
 * three text fields (remark, diet, careMark), an image url string and four ints. The accessors
 * only copy fields.
 */
package com.garberia.fetalheart.util.entity;

import java.io.Serializable;

/**
 * Pregnancy week info of one day (GetFetalWeekly), cached in the Weekly table.
 */
public class WeeklyDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _id;
	private String date;
	/**
	 * weight, height, time and week are ints, so when EntityConverter fills them, a fractional
	 * JSON number makes Integer.valueOf throw and that field stays 0.
	 */
	private int weight;
	private int height;
	private String img_url;
	private String remark;
	private String diet;
	private int time;
	private int week;
	/**
	 * Written in camelCase, unlike the other fields; EntityConverter reads the key careMark, or
	 * CareMark if that key is absent.
	 */
	private String careMark;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDiet() {
		return diet;
	}

	public void setDiet(String diet) {
		this.diet = diet;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getCareMark() {
		return careMark;
	}

	public void setCareMark(String careMark) {
		this.careMark = careMark;
	}

}
