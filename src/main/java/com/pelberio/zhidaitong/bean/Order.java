/*
 * A plain holder for one order row. It holds the product's id and category, integer state and type
 * codes, the buyer's phone, a display name and image, and the two fees as whole ints.
 */
package com.pelberio.zhidaitong.bean;

/**
 * One order of the user's, as the order list shows it; fees are in cents.
 */
public class Order {
	/**
	 * The order's own id, separate from productId.
	 */
	private int id;
	private int productId;
	private String productCategory;
	/**
	 * state and type are bare codes with no meaning given in this class; an unset one reads as 0.
	 */
	private int state;
	private int type;
	private String userPhone;
	private String headImg;
	private String name;
	/**
	 * The two fees are separate ints, and any total is the caller's to add. For example,
	 * officialFree 50000 and agentFree 30000 add up to 80000.
	 */
	private int officialFree;
	private int agentFree;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOfficialFree() {
		return officialFree;
	}

	public void setOfficialFree(int officialFree) {
		this.officialFree = officialFree;
	}

	public int getAgentFree() {
		return agentFree;
	}

	public void setAgentFree(int agentFree) {
		this.agentFree = agentFree;
	}
}
