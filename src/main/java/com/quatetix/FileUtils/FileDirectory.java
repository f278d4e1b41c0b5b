/*
 * Gives cache file names and the thumbnail folder under the app's file path.
 */
package com.quatetix.FileUtils;

import com.quatetix.config.ConfigInfo;

/**
 * 缓存文件的目录与文件名
 */
public class FileDirectory {

	/**
	 * URL对应的缓存文件名：URL最后一段，没有时返回null
	 */
	public static String getFileNameByURL(String url) {
		if (url == null) {
			return null;
		}
		// With no slash, lastIndexOf is -1 and the whole string is kept: "a/b/c.pdf" gives
		// "c.pdf", and "a/b/" gives null.
		String name = url.substring(url.lastIndexOf('/') + 1);
		return name.length() == 0 ? null : name;
	}

	public static String getThumbPath() {
		return ConfigInfo.getAppFilePath() + "thumb/";
	}
}
