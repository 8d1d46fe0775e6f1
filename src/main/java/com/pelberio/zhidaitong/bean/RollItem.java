package com.pelberio.zhidaitong.bean;

/**
 * One banner of the home page: its image url, and the page it opens (type and typeCode).
 */
public class RollItem {
	/**
	 * Ids are strings here, unlike Agent's int id.
	 */
	private String id;
	/**
	 * Together, type and typeCode decide which page a banner opens; url is only the image.
	 */
	private String type;
	private String title;
	private String url;
	private String typeCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
}
