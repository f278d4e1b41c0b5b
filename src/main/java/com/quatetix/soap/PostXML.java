/*
 * Builds request XML as plain strings. getReqContent and getReqContentComplex turn parallel
 * tag/value arrays into elements, optionally followed by pre-built child fragments and wrapped in
 * an outer tag. getReqPost then places that body in a request envelope carrying the request code
 * and the current token from ConfigInfo.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;

/**
 * 组装提交给平台的XML报文
 */
public class PostXML {

	/**
	 * tags[i]与vals[i]组成的元素；tag不为null时外面再包一层tag
	 */
	public static String getReqContent(String tag, String[] tags, String[] vals) {
		return getReqContentComplex(tag, tags, vals, null);
	}

	/**
	 * 同getReqContent，元素之后接上已组装好的子报文children
	 */
	public static String getReqContentComplex(String tag, String[] tags, String[] vals,
			String[] children) {
		StringBuilder content = new StringBuilder();
		// tags and vals are parallel, and vals must have at least as many entries as tags. For
		// example, tags {a,b} with vals {1,null} gives <a>1</a><b></b>.
		for (int i = 0; i < tags.length; i++) {
			content.append(element(tags[i], vals[i]));
		}
		if (children != null) {
			for (String child : children) {
				// Children are appended exactly as given, without escaping.
				content.append(child);
			}
		}
		return tag == null ? content.toString() : "<" + tag + ">" + content + "</" + tag + ">";
	}

	/**
	 * 报文信封：报文头带请求码与当前令牌，报文体为content
	 */
	public static String getReqPost(String content, String reqCode) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><reqHeader>"
				+ element("reqCode", reqCode) + element("tokenId", ConfigInfo.getTokenId())
				+ "</reqHeader><reqBody>" + content + "</reqBody></request>";
	}

	private static String element(String tag, String val) {
		// A null value becomes an empty element. The & is replaced first so that the entities
		// added afterwards are not escaped a second time.
		String text = val == null ? "" : val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + text + "</" + tag + ">";
	}
}
