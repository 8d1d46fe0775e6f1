/*
 * Plain holder for one contact address, its numeric contact id and a flag marking it as the
 * default, reached only through its getters and setters.
 */
package com.pelberio.zhidaitong.bean;

public class Address {

	private String contactAddress;
	private int contactId;
	private boolean isdefault;
	
	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public boolean isdefault() {
		return isdefault;
	}
	public void setIsdefault(boolean isdefault) {
		this.isdefault = isdefault;
	}
	public String getContactAddress() {
		return contactAddress;
	}
	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}
	
	
	
	
}
