/*
 * Plain bean for one search result row: name, description and an icon reference. All fields stay
 * null until their setters run.
 */
package com.quatetix.info;

/**
 * 搜索结果：名称、认证图标（不为null表示已认证）与描述
 */
public class SearchInfo {

	private String name;
	private String userTypeIco;
	private String desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserTypeIco() {
		return userTypeIco;
	}

	public void setUserTypeIco(String userTypeIco) {
		this.userTypeIco = userTypeIco;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
