/*
 * Fetches the private-chat list from the platform and counts how many chats have unread messages.
 * getDHChatList posts request code xhrd06000001 through ParseXmlFather. Only when parse returns
 * "00000000" does it pull-parse the file at getTmpFilePath into DH_ChatInfo objects. The
 * unread-chat count lives in a static field that each successful fetch replaces and
 * decreaseNewDHChatCount lowers.
 */
package com.quatetix.chat;

import android.util.Log;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 私信管理：向平台取私信会话列表，记录有未读私信的会话数
 */
public class IMessageManageImpl {
	private static final String LOGTAG = "IMessageManageImpl";
	private static final String BaseUrl = "weiba/MessageSvr!queryDHChatList.action";
	private static final String ReqCode = "xhrd06000001";
	private static final String fileName = "DHChatList.xml";

	// 有未读私信的会话数
	private static int newDHChatCount = 0;

	/**
	 * 取私信会话列表（最新的在前），失败返回null
	 */
	public static ArrayList<DH_ChatInfo> getDHChatList() {
		ParseXmlFather parseXmlFather = new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost("", ReqCode), null, fileName, LOGTAG);
		// Any other result, including null, returns null and leaves the old count untouched.
		if (!"00000000".equals(parseXmlFather.parse())) {
			return null;
		}
		ArrayList<DH_ChatInfo> chatInfos = new ArrayList<DH_ChatInfo>();
		int count = 0;
		try {
			InputStream in = new FileInputStream(parseXmlFather.getTmpFilePath());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			DH_ChatInfo info = null;
			// Each dhChat start tag opens a new entry and the child tags fill the latest one, so
			// child tags must come after their dhChat tag.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("dhChat")) {
					info = new DH_ChatInfo();
					chatInfos.add(info);
				} else if (name.equals("chatId")) {
					info.setM_sChatId(parser.nextText());
				} else if (name.equals("nickName")) {
					info.setM_sNickName(parser.nextText());
				} else if (name.equals("ico")) {
					info.setM_sIco(parser.nextText());
				} else if (name.equals("lastMessageContent")) {
					info.setM_sLastMessageContent(parser.nextText());
				} else if (name.equals("newMessageNum")) {
					// A chat counts once however many messages are unread: newMessageNum 3 and 0
					// in two chats give a count of 1. A non-numeric value throws, and the whole
					// fetch returns null.
					info.setM_nNewMessageNum(Integer.parseInt(parser.nextText()));
					if (info.getM_nNewMessageNum() > 0) {
						count++;
					}
				}
			}
			in.close();
		} catch (Exception e) {
			LOG.LOG(Log.INFO, LOGTAG, "解析私信列表失败 " + e);
			return null;
		}
		// Written only after the whole document parsed, so a failed parse keeps the previous
		// count.
		newDHChatCount = count;
		return chatInfos;
	}

	/**
	 * 打开一个有未读私信的会话后，未读会话数减一
	 */
	public static void decreaseNewDHChatCount() {
		// The guard keeps the count from going below zero.
		if (newDHChatCount > 0) {
			newDHChatCount--;
		}
	}
}
