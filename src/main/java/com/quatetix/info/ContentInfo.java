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

	public String getThumbUrl() {
		return thumbUrl;
	}
}
