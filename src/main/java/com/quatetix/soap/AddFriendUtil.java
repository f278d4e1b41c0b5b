/*
 * Sends one follow request for a user id. It builds a body with a single userId element, wraps it
 * in the envelope with request code xhrd05000001, and returns whatever ParseXmlFather.parse yields
 * for that url, body and AddFriend.xml.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.utils.ParseXmlFather;

/**
 * 加好友（关注）
 */
public class AddFriendUtil {
	private static final String TAG = "AddFriendUtil";
	private static final String BaseUrl = "weiba/FollowSvr!addFriend.action";
	private static final String ReqCode = "xhrd05000001";

	private String userId;

	public AddFriendUtil(String userId) {
		this.userId = userId;
	}

	/**
	 * 关注userId对应的用户，返回rspCode，网络失败为null
	 */
	public String getRspCode() {
		String content = PostXML.getReqContent(null, new String[] { "userId" }, new String[] { userId });
		return new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost(content, ReqCode), null, "AddFriend.xml", TAG).parse();
	}
}
