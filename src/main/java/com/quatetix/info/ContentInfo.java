/*
 * Plain bean pairing a directory flag, false by default, with a thumbnail URL that stays null
 * until set.
 */
package com.quatetix.info;

/**
 * 本地内容（目录或文件）及其缩略图地址
 */
public class ContentInfo {

	private boolean isDirectory;
	private String thumbUrl;

	public boolean getIsDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
