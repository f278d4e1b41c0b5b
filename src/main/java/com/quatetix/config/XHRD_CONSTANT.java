package com.quatetix.config;

/**
 * 平台常量
 */
public class XHRD_CONSTANT {

	/** 平台服务器地址，以"/"结尾；由系统属性 xhrd.bossurl 设置，默认指向本机 */
	public static final String XHRD_BOSSURL = System.getProperty("xhrd.bossurl",
			"http://localhost:8765/");
}
