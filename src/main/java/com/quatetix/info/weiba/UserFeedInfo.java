/*
 * Serializable bean for one feed entry: ids, the poster's nickname, type and icon, the creation
 * date as an unparsed string, and its FeedContentInfoNew body. Serializing an entry also
 * serializes the body, so that class must be Serializable too.
 */
package com.quatetix.info.weiba;

import java.io.Serializable;

/**
 * 用户动态：发布者（partyObjectId为其微吧ID）、时间与内容
 */
public class UserFeedInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userFeedId;
	private String userFeedTypeId;
	private String partyObjectId;
	private String v8NickName;
	private String v8UserType;
	private String v8IcoUrl;
	/**
	 * Kept as the raw string; HomeDetailAdapter formats it with TimeUtils.strToDate when showing
	 * it.
	 */
	private String createDate;
	/**
	 * HomeDetailAdapter reads getContent on this without a null check, so every feed shown there
	 * needs it set.
	 */
	private FeedContentInfoNew feedContentInfoNew;

	public String getUserFeedId() {
		return userFeedId;
	}

	public void setUserFeedId(String userFeedId) {
		this.userFeedId = userFeedId;
	}

	public String getUserFeedTypeId() {
		return userFeedTypeId;
	}

	public void setUserFeedTypeId(String userFeedTypeId) {
		this.userFeedTypeId = userFeedTypeId;
	}

	public String getPartyObjectId() {
		return partyObjectId;
	}

	public void setPartyObjectId(String partyObjectId) {
		this.partyObjectId = partyObjectId;
	}

	public String getV8NickName() {
		return v8NickName;
	}

	public void setV8NickName(String v8NickName) {
		this.v8NickName = v8NickName;
	}

	public String getV8UserType() {
		return v8UserType;
	}

	public void setV8UserType(String v8UserType) {
		this.v8UserType = v8UserType;
	}

	public String getV8IcoUrl() {
		return v8IcoUrl;
	}

	public void setV8IcoUrl(String v8IcoUrl) {
		this.v8IcoUrl = v8IcoUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public FeedContentInfoNew getFeedContentInfoNew() {
		return feedContentInfoNew;
	}

	public void setFeedContentInfoNew(FeedContentInfoNew feedContentInfoNew) {
		this.feedContentInfoNew = feedContentInfoNew;
	}
}
