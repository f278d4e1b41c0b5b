/*
 * Fetches one page of replies to a feed. The pageInfo range is nested in the request next to
 * userFeedId. A successful reply is parsed by FeedDetailUtils.parseFeeds, since replies use the
 * same userFeed layout.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.util.ArrayList;

/**
 * 动态的回复列表
 */
public class ReplyUserFeedListUtils {
	private static final String LOGTAG = "ReplyUserFeedListUtils";
	private static final String BaseUrl = "weiba/UserFeedSvr!queryReplyFeedList.action";
	private static final String ReqCode = "xhrd03000002";
	private static final String fileName = "ReplyFeedList.xml";

	/**
	 * 取第start到第end条回复（从1起，含两端）；失败返回null
	 */
	public static ArrayList<UserFeedInfo> getReplyFeed(String id, String start, String end) {
		// start and end are sent as given; "1" and "10" ask for the first ten replies.
		String pageInfo = PostXML.getReqContent("pageInfo", new String[] { "startIndex", "endIndex" },
				new String[] { start, end });
		// The pageInfo element built above is nested in the request beside the userFeedId field.
		String content = PostXML.getReqContentComplex(null, new String[] { "userFeedId" }, new String[] { id },
				new String[] { pageInfo });
		ParseXmlFather parseXmlFather = new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost(content, ReqCode), null, fileName, LOGTAG);
		if (!"00000000".equals(parseXmlFather.parse())) {
			return null;
		}
		// Returns every reply parsed: an empty list when there are none, and null when parsing
		// fails.
		return FeedDetailUtils.parseFeeds(parseXmlFather.getTmpFilePath());
	}
}
