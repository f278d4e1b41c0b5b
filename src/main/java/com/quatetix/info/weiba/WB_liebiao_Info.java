/*
 * Bean for one follow-list entry: user and weiba ids, name, head icon, user type, a follow-status
 * string and two counts. The counts default to 0, while the string fields stay null until set.
 * Compare followStsF as "1".equals(...) so a missing status does not throw.
 */
package com.quatetix.info.weiba;

/**
 * 关注列表中的微吧：followStsF为"1"表示互相关注
 */
public class WB_liebiao_Info {

	private String userId;
	private String v8ID;
	private String v8Name;
	private String v8HeadIco;
	private String v8UserType;
	private String followStsF;
	/**
	 * Fan count; stays 0 when never set.
	 */
	private int m_nFansCount;
	private int productCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getV8ID() {
		return v8ID;
	}

	public void setV8ID(String v8ID) {
		this.v8ID = v8ID;
	}

	public String getV8Name() {
		return v8Name;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}

	public String getV8HeadIco() {
		return v8HeadIco;
	}

	public void setV8HeadIco(String v8HeadIco) {
		this.v8HeadIco = v8HeadIco;
	}

	public String getV8UserType() {
		return v8UserType;
	}

	public void setV8UserType(String v8UserType) {
		this.v8UserType = v8UserType;
	}

	public String getFollowStsF() {
		return followStsF;
	}

	public void setFollowStsF(String followStsF) {
		this.followStsF = followStsF;
	}

	public int getM_nFansCount() {
		return m_nFansCount;
	}

	public void setM_nFansCount(int m_nFansCount) {
		this.m_nFansCount = m_nFansCount;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

}
