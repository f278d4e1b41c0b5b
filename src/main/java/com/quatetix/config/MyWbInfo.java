/*
 * Static holder for the current user's v8Id, which stays empty until setV8Id runs.
 */
package com.quatetix.config;

/**
 * 当前登录用户的信息
 */
public class MyWbInfo {

	private static String v8Id = "";

	public static String getV8Id() {
		return v8Id;
	}

	public static void setV8Id(String id) {
		v8Id = id;
	}
}
