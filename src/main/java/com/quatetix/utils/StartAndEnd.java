/*
 * Marks the session as logged in by setting ConfigInfo's login flag to 0, the same value
 * WB_LoginUtil sets after a successful login.
 */
package com.quatetix.utils;

import android.app.Activity;

import com.quatetix.config.ConfigInfo;

/**
 * 登录后的开始与退出时的结束工作
 */
public class StartAndEnd {

	/**
	 * 登录成功：置为已登录
	 */
	public void onLoginOK(Activity activity) {
		ConfigInfo.setTagLogin(0);
	}
}
