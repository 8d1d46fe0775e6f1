/*
 * Serializable record of one agent's product offer: its own id and the product id, display names,
 * major and minor category data, a patent number and brand name, and the fee fields. The two
 * amounts are ints while the payment type and the already-paid entry are Strings. Nothing here
 * checks or derives values; every getter returns exactly what the matching setter last stored, or
 * the Java default of 0 or null.
 */
package com.pelberio.zhidaitong.bean;

import java.io.Serializable;

public class Product implements Serializable {
	/**
	 * id and productId are independent fields, and nothing in this class keeps them in step.
	 */
	private int id;
	private String name;
	private int agentId;
	private String productName;
	private int productId;
	/**
	 * No unit or scale for the amounts is set in this class; both the agent and official amounts
	 * default to 0 until set.
	 */
	private int agentFree;// 代理商佣金
	private int officialFree;// 官方金额
	private String officialFreeType;// 官方付款方式
	private String detail;// 申请条件
	private String alreadyPaid;// 已支付款项
	/**
	 * The accessors keep this spelling (getPcateogoryId, setPcateogoryId), unlike pcategoryName
	 * below.
	 */
	private int pcateogoryId;// 大类ID
	private String pcategoryName;// 大类名称
	/**
	 * Only the name is kept for this category; there is no matching id field as there is for the
	 * major category.
	 */
	private String categoryName;
	private String patentNumber;
	private String brandName;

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

	public int getAgentId() {
		return agentId;
	}

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getAgentFree() {
		return agentFree;
	}

	public void setAgentFree(int agentFree) {
		this.agentFree = agentFree;
	}

	public int getOfficialFree() {
		return officialFree;
	}

	public void setOfficialFree(int officialFree) {
		this.officialFree = officialFree;
	}

	public String getOfficialFreeType() {
		return officialFreeType;
	}

	public void setOfficialFreeType(String officialFreeType) {
		this.officialFreeType = officialFreeType;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAlreadyPaid() {
		return alreadyPaid;
	}

	public void setAlreadyPaid(String alreadyPaid) {
		this.alreadyPaid = alreadyPaid;
	}

	public int getPcateogoryId() {
		return pcateogoryId;
	}

	public void setPcateogoryId(int pcateogoryId) {
		this.pcateogoryId = pcateogoryId;
	}

	public String getPcategoryName() {
		return pcategoryName;
	}

	public void setPcategoryName(String pcategoryName) {
		this.pcategoryName = pcategoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPatentNumber() {
		return patentNumber;
	}

	public void setPatentNumber(String patentNumber) {
		this.patentNumber = patentNumber;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
}
