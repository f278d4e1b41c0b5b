package com.quatetix.info;

/**
 * 本地内容：目录或带缩略图的文件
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
