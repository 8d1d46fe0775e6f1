/*
 * Carries the server's payment details for one order, all as strings. These are the price, product
 * name, partner, payee account, notify address, timeout and state, and none of them is parsed or
 * validated here.
 */
package com.pelberio.zhidaitong.bean;

/**
 * The server's payment details of an order; sign is the whole order string for Alipay.
 */
public class Pay {
	private String id;
	/**
	 * The price stays a string, so any arithmetic needs the caller to parse it first.
	 */
	private String price;
	private String productName;
	/**
	 * Passed on whole; this class neither builds nor checks it.
	 */
	private String sign;
	private String partner;
	private String alipayaccount;
	private String notifyUrl;
	private String timeout;
	/**
	 * A string here, unlike the int state of Order.
	 */
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getAlipayaccount() {
		return alipayaccount;
	}

	public void setAlipayaccount(String alipayaccount) {
		this.alipayaccount = alipayaccount;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
