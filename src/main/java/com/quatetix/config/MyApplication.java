/*
 * Keeps a static reference to the running Application, set in onCreate; getInstance returns null
 * before that.
 */
package com.quatetix.config;

import android.app.Application;

/**
 * 应用对象，供没有Context的地方使用
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
