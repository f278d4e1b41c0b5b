/*
 * Sends one follow or unfollow request for a v8Id. Both fields go into the body exactly as given,
 * the envelope uses request code xhrd05000002, and the method returns what ParseXmlFather.parse
 * yields for CancleOrFollow.xml.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.utils.ParseXmlFather;

/**
 * 关注或取消关注某个微吧：operType为"F"关注，"C"取消
 */
public class WB_CancleOrFollowUtil {
	private static final String TAG = "WB_CancleOrFollowUtil";
	private static final String BaseUrl = "weiba/FollowSvr!cancleOrFollow.action";
	private static final String ReqCode = "xhrd05000002";

	private String v8Id;
	private String operType;

	public WB_CancleOrFollowUtil(String v8Id, String operType) {
		this.v8Id = v8Id;
		this.operType = operType;
	}

	/**
	 * 返回rspCode，网络失败为null
	 */
	public String getRspCode() {
		String content = PostXML.getReqContent(null, new String[] { "v8Id", "operType" },
				new String[] { v8Id, operType });
		return new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost(content, ReqCode), null, "CancleOrFollow.xml", TAG).parse();
	}
}
