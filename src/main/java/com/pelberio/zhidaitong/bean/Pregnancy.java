/*
 * Carries one record of nine text values, filled either field by field through the setters or all
 * at once through the full constructor. CommonOpenHelper hands this class to
 * DatabaseUtil.createTable when it sets up common.db.
 */
package com.pelberio.zhidaitong.bean;

public class Pregnancy {

	/**
	 * The fields are public as well as wrapped by accessors, so callers can read and write them
	 * either way.
	 */
	public String week;
	public String photo;
	public String guidence;
	public String baby;
	public String mother;
	public String attention;
	public String yunjian;
	public String udid;
	public String name;

	/**
	 * Leaves every field null, for code that fills the record through the setters.
	 */
	public Pregnancy() {
	}

	/**
	 * Arguments follow the field declaration order; all nine are Strings, so swapping two compiles
	 * without any warning.
	 */
	public Pregnancy(String week, String photo, String guidence, String baby, String mother, String attention, String yunjian, String udid, String name) {
		this.week = week;
		this.photo = photo;
		this.guidence = guidence;
		this.baby = baby;
		this.mother = mother;
		this.attention = attention;
		this.yunjian = yunjian;
		this.udid = udid;
		this.name = name;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGuidence() {
		return guidence;
	}

	public void setGuidence(String guidence) {
		this.guidence = guidence;
	}

	public String getBaby() {
		return baby;
	}

	public void setBaby(String baby) {
		this.baby = baby;
	}

	public String getMother() {
		return mother;
	}

	public void setMother(String mother) {
		this.mother = mother;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getYunjian() {
		return yunjian;
	}

	public void setYunjian(String yunjian) {
		this.yunjian = yunjian;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
