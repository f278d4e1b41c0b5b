/*
 * Bean for one weiba user: id, name, icon, page URL, user type, sex and signature, all strings
 * that stay null until set. URL, sex and signature have setters but are not read back through this
 * class.
 */
package com.quatetix.info;

/**
 * 微吧用户（明星等）
 */
public class V8_Info {

	private String v8Id;
	private String v8Name;
	private String v8Ico;
	private String v8Url;
	private String v8UserType;
	private String sex;
	private String v8Sign;

	public String getV8Id() {
		return v8Id;
	}

	public void setV8Id(String v8Id) {
		this.v8Id = v8Id;
	}

	public String getV8Name() {
		return v8Name;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}

	public String getV8Ico() {
		return v8Ico;
	}

	public void setV8Ico(String v8Ico) {
		this.v8Ico = v8Ico;
	}

	public void setV8Url(String v8Url) {
		this.v8Url = v8Url;
	}

	public String getV8UserType() {
		return v8UserType;
	}

	public void setV8UserType(String v8UserType) {
		this.v8UserType = v8UserType;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setV8Sign(String v8Sign) {
		this.v8Sign = v8Sign;
	}
}
