/*
 * Fetches one feed by its id and parses the reply file into UserFeedInfo objects. getUserFeedInfo
 * posts the request through ParseXmlFather and, when the return code is "00000000", hands the file
 * at getTmpFilePath to parseFeeds. parseFeeds is also used by ReplyUserFeedListUtils, whose
 * replies share the same element layout. Any parse error makes the whole result null.
 */
package com.quatetix.FileUtils.weiba;

import android.util.Log;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 动态详细：按动态ID向平台取一条动态
 */
public class FeedDetailUtils {
	private static final String LOGTAG = "FeedDetailUtils";
	private static final String BaseUrl = "weiba/UserFeedSvr!queryUserFeedDetail.action";
	private static final String ReqCode = "xhrd03000001";
	private static final String fileName = "FeedDetail.xml";

	/**
	 * 取动态，失败返回null
	 */
	public UserFeedInfo getUserFeedInfo(String feedId) {
		// The request body has a single field, userFeedId, and is wrapped with ReqCode before it
		// is posted to the base URL plus BaseUrl.
		String content = PostXML.getReqContent(null, new String[] { "userFeedId" }, new String[] { feedId });
		ParseXmlFather parseXmlFather = new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost(content, ReqCode), null, fileName, LOGTAG);
		// Any other return code, including null, gives null.
		if (!"00000000".equals(parseXmlFather.parse())) {
			return null;
		}
		ArrayList<UserFeedInfo> feeds = parseFeeds(parseXmlFather.getTmpFilePath());
		// Only the first feed is returned; a reply without a userFeed element gives null.
		return feeds == null || feeds.isEmpty() ? null : feeds.get(0);
	}

	/**
	 * 读出应答文件中的每个userFeed元素；解析出错返回null
	 */
	static ArrayList<UserFeedInfo> parseFeeds(String path) {
		// A reply with no userFeed element gives an empty list, not null.
		ArrayList<UserFeedInfo> feeds = new ArrayList<UserFeedInfo>();
		try {
			InputStream in = new FileInputStream(path);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			UserFeedInfo feed = null;
			FeedContentInfoNew content = null;
			ArrayList<GoodsInfo> goodsList = null;
			GoodsInfo goods = null;
			AtV8Infos at = null;
			// Field elements go to the most recently started userFeed, goods list, goodsInfo or
			// atV8Info. A field that comes before its parent element meets a null holder, and the
			// exception that follows makes the whole result null.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only start tags matter, because each field's text is read with nextText.
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Each userFeed starts a new content holder with an empty AtV8Infos list, so the
				// atV8Info elements that follow add to it.
				if (name.equals("userFeed")) {
					feed = new UserFeedInfo();
					content = new FeedContentInfoNew();
					content.setAtV8Infos(new ArrayList<AtV8Infos>());
					feed.setFeedContentInfoNew(content);
					feeds.add(feed);
				} else if (name.equals("goodsInfos") || name.equals("outGoodsInfos")) {
					// 附带的商品与正文中《》提到的商品分放两处
					goodsList = new ArrayList<GoodsInfo>();
					// goodsInfo elements that follow are added to whichever of the two lists was
					// opened last.
					if (name.equals("goodsInfos")) {
						content.setGoodsInfos(goodsList);
					} else {
						content.setOutGoodsInfos(goodsList);
					}
				} else if (name.equals("goodsInfo")) {
					goods = new GoodsInfo();
					goodsList.add(goods);
				} else if (name.equals("atV8Info")) {
					at = new AtV8Infos();
					content.getAtV8Infos().add(at);
				} else if (name.equals("userFeedId")) {
					// nextText moves the parser to the field's end tag, so the loop's next() goes
					// on after it.
					feed.setUserFeedId(parser.nextText());
				} else if (name.equals("userFeedTypeId")) {
					feed.setUserFeedTypeId(parser.nextText());
				} else if (name.equals("partyObjectId")) {
					feed.setPartyObjectId(parser.nextText());
				} else if (name.equals("v8NickName")) {
					feed.setV8NickName(parser.nextText());
				} else if (name.equals("v8UserType")) {
					feed.setV8UserType(parser.nextText());
				} else if (name.equals("v8IcoUrl")) {
					feed.setV8IcoUrl(parser.nextText());
				} else if (name.equals("createDate")) {
					feed.setCreateDate(parser.nextText());
				} else if (name.equals("content")) {
					content.setContent(parser.nextText());
				} else if (name.equals("feedPic")) {
					content.setFeedPic(parser.nextText());
				} else if (name.equals("headPic")) {
					content.setHeadPic(parser.nextText());
				} else if (name.equals("upFeedId")) {
					content.setUpFeedId(parser.nextText());
				} else if (name.equals("upNickName")) {
					content.setUpNickName(parser.nextText());
				} else if (name.equals("upMessage")) {
					content.setUpMessage(parser.nextText());
				} else if (name.equals("goodsId")) {
					goods.setGoodsId(parser.nextText());
				} else if (name.equals("goodsName")) {
					goods.setGoodsName(parser.nextText());
				} else if (name.equals("goodsType")) {
					goods.setGoodsType(parser.nextText());
				} else if (name.equals("goodsPic")) {
					goods.setGoodsPic(parser.nextText());
				} else if (name.equals("v8Id")) {
					at.setV8Id(parser.nextText());
				} else if (name.equals("v8Name")) {
					at.setV8Name(parser.nextText());
				} else if (name.equals("v8Type")) {
					at.setV8Type(parser.nextText());
				}
			}
			// The stream is closed here only after a full pass.
			in.close();
		} catch (Exception e) {
			// The path and the exception are logged before null is returned.
			LOG.LOG(Log.INFO, LOGTAG, "解析动态失败 " + path + " " + e);
			return null;
		}
		return feeds;
	}
}
