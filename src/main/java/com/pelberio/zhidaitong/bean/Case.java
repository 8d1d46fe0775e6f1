/*
 * A plain holder for one handled case. It links an agent (agentId) to a customer (customerId, with
 * the customer's name kept alongside) and carries the case's name, image and introduction text.
 */
package com.pelberio.zhidaitong.bean;

/**
 * One case an agent has handled.
 */
public class Case {
	private int id;
	/**
	 * The ids are plain ints, so an id that is never set reads as 0.
	 */
	private int agentId;
	private int customerId;
	private String customerName;
	private String caseName;
	/**
	 * Held as a string; nothing here checks its form.
	 */
	private String caseImage;
	private String caseIntroduction;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAgentId() {
		return agentId;
	}

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public String getCaseImage() {
		return caseImage;
	}

	public void setCaseImage(String caseImage) {
		this.caseImage = caseImage;
	}

	public String getCaseIntroduction() {
		return caseIntroduction;
	}

	public void setCaseIntroduction(String caseIntroduction) {
		this.caseIntroduction = caseIntroduction;
	}
}
