/*
 * Builds platform page URLs of the form BOSSURL + page/<code>.action, with the merged parameters
 * added as a UTF-8 encoded query string.
 */
package com.quatetix.utils;

import com.quatetix.config.XHRD_CONSTANT;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 平台网页地址：每个页面编号对应 BOSSURL/page/编号.action，参数编码后放在查询串中
 */
public class URLUtil {

	public static String getFomartURL(int code, HashMap<String, String> params)
			throws UnsupportedEncodingException {
		return getFomartURL(code, params, null);
	}

	public static String getFomartURL(int code, HashMap<String, String> params,
			HashMap<String, String> extra) throws UnsupportedEncodingException {
		// A TreeMap sorts the keys, so the query order is always the same; on a duplicate key, the
		// value from extra replaces the one from params.
		TreeMap<String, String> all = new TreeMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		if (extra != null) {
			all.putAll(extra);
		}
		StringBuilder url = new StringBuilder(XHRD_CONSTANT.XHRD_BOSSURL).append("page/")
				.append(code).append(".action");
		// The first pair gets ? and later pairs get &, and with no parameters there is no query at
		// all. For example, {b=x y, a=1} gives ...?a=1&b=x+y.
		char sep = '?';
		for (Map.Entry<String, String> e : all.entrySet()) {
			url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
			sep = '&';
		}
		return url.toString();
	}
}
