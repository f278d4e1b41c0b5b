/*
 * Bean for one advert: picture URL, link target and a type code. All three are strings that stay
 * null until their setters run.
 */
package com.quatetix.info.weiba;

/**
 * 广告：图片地址、链接内容与广告类型（P、V、O、F）
 */
public class AdInfo {

	private String adPicUrl;
	private String adUrl;
	private String advertType;

	public String getAdPicUrl() {
		return adPicUrl;
	}

	public void setAdPicUrl(String adPicUrl) {
		this.adPicUrl = adPicUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}
}
