/*
 * Holds process-wide static settings: paths under the app's files directory, the screen width as a
 * string, and the login state, token and credentials that other code sets. The path and width
 * getters go through MyApplication.getInstance, so they work only after the Application's onCreate
 * has run.
 */
package com.quatetix.config;

import com.quatetix.utils.URLUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 运行时配置：缓存目录、屏幕宽度、登录状态与令牌
 */
public class ConfigInfo {

	private static int formerTitle = 0;
	/** 1 表示未登录 */
	private static int tagLogin = 1;
	/**
	 * Empty string until a token is set.
	 */
	private static String tokenId = "";
	/**
	 * Name and password hash stay null until their setters run.
	 */
	private static String loginName;
	private static String loginPasswordMd5;

	/** 缓存根目录，以"/"结尾 */
	public static String getAppFilePath() {
		// Rebuilt on each call from the files directory; the icon path appends to this trailing
		// slash.
		return MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
	}

	public static String getHomeDir() {
		return getAppFilePath();
	}

	/** 图片目录，以"/"结尾 */
	public static String getIconPath() {
		return getAppFilePath() + "icon/";
	}

	/** 商品页地址 */
	public static String getGoodUrl(String productId, String consistType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("productId", productId);
		params.put("consistType", consistType);
		try {
			return URLUtil.getFomartURL(7, params);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure gives null instead of a URL, so callers must check.
			return null;
		}
	}

	public static String getDpiWidth() {
		// Current display width in pixels, which follows the screen orientation.
		return String.valueOf(MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels);
	}

	public static int getFormerTitle() {
		return formerTitle;
	}

	public static void setFormerTitle(int title) {
		formerTitle = title;
	}

	public static int getTagLogin() {
		return tagLogin;
	}

	public static void setTagLogin(int tag) {
		tagLogin = tag;
	}

	public static String getTokenId() {
		return tokenId;
	}

	public static void setTokenId(String id) {
		tokenId = id;
	}

	public static String getLoginName() {
		return loginName;
	}

	public static void setLoginName(String name) {
		loginName = name;
	}

	public static String getLoginPasswordMd5() {
		return loginPasswordMd5;
	}

	public static void setLoginPasswordMd5(String md5) {
		loginPasswordMd5 = md5;
	}
}
