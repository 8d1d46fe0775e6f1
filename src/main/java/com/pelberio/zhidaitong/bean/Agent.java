/*
 * A plain holder for one agent's profile and the products the agent offers. AgentFragment fills it
 * from the recommend list and passes the whole object to the detail screen as a Serializable
 * intent extra. Counts, rates and levels are held as strings, so nothing here parses or checks
 * them.
 */
package com.pelberio.zhidaitong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One agent as the server describes it; the public fields are also the columns of its table in
 * common.db.
 */
public class Agent implements Serializable {

	/**
	 * The server's id. AgentFragment also sends it separately as the agentId extra.
	 */
	public int id;
	public String name;
	public String headImg;
	/**
	 * AgentFragment fills this from the JSON key creditLevel, not from a key named level.
	 */
	public String level;
	public String commentNum;
	public String orderNum;
	public String workingLife;
	public String type;
	public String remark;
	public String favorableRate;
	public String reservation;
	public String phone;
	public String serviceArea;
	public String certificateNumber;
	public String lawyerIdNumber;
	/**
	 * Whether the user has collected this agent. AgentFragment sends it both inside the object and
	 * as its own iscollected extra.
	 */
	public boolean iscollected;
	public boolean isreservation;
	/**
	 * Starts as an empty list, so callers can add to it without a null check. Serializing an Agent
	 * that has products needs Product to be Serializable as well.
	 */
	public ArrayList<Product> products = new ArrayList<Product>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getWorkingLife() {
		return workingLife;
	}

	public void setWorkingLife(String workingLife) {
		this.workingLife = workingLife;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFavorableRate() {
		return favorableRate;
	}

	public void setFavorableRate(String favorableRate) {
		this.favorableRate = favorableRate;
	}

	public String getReservation() {
		return reservation;
	}

	public void setReservation(String reservation) {
		this.reservation = reservation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getServiceArea() {
		return serviceArea;
	}

	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getLawyerIdNumber() {
		return lawyerIdNumber;
	}

	public void setLawyerIdNumber(String lawyerIdNumber) {
		this.lawyerIdNumber = lawyerIdNumber;
	}

	public boolean iscollected() {
		return iscollected;
	}

	public void setIscollected(boolean iscollected) {
		this.iscollected = iscollected;
	}

	public boolean isreservation() {
		return isreservation;
	}

	public void setIsreservation(boolean isreservation) {
		this.isreservation = isreservation;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	/**
	 * Replaces the list reference rather than adding to the current list.
	 */
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}
}
