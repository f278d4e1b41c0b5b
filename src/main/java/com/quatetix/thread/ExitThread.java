/*
 * Logs out on a background thread: it clears the token, sets the login flag to 1, and calls
 * ParseXmlFather.setLastTime. Only after those steps does it post finish to the UI thread.
 */
package com.quatetix.thread;

import android.app.Activity;

import com.quatetix.config.ConfigInfo;
import com.quatetix.utils.ParseXmlFather;

/**
 * 退出：结束本次登录（令牌、登录标志与登录缓存），再关闭界面
 */
public class ExitThread extends Thread {

	private Activity activity;

	public ExitThread(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ConfigInfo.setTokenId("");
		ConfigInfo.setTagLogin(1);
		ParseXmlFather.setLastTime();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}
}
