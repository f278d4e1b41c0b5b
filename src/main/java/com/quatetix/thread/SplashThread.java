/*
 * Silent login. It fetches a token, and only when that returns 00000000 does it log in with the
 * saved name and MD5 password. The last reply code picks the message: null means NETWORK_ERROR,
 * 00000000 means LOGIN_OK, and anything else, such as 10100001, means LOGIN_FAIL.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.config.ConfigInfo;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.WB_LoginUtil;

/**
 * 静默登录：用保存的登录名与MD5密码取令牌并登录，结果发给handler
 */
public class SplashThread extends Thread {
	// 与ChatListActivity中的编号一致
	private static final int LOGIN_OK = 50000;
	private static final int NETWORK_ERROR = 50001;
	private static final int LOGIN_FAIL = 50002;

	/**
	 * Remains null unless setHandler is called before start, in which case SendMessage drops the
	 * result.
	 */
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		String rspCode = TokenIdUtil.getTokenId();
		if ("00000000".equals(rspCode)) {
			String[] names = { "loginName", "password" };
			String[] values = { ConfigInfo.getLoginName(), ConfigInfo.getLoginPasswordMd5() };
			rspCode = new WB_LoginUtil(names, values).getLoginRsp(null);
		}
		SendMessage sendMessage = new SendMessage(handler);
		if (rspCode == null) {
			sendMessage.sendMsg(NETWORK_ERROR, rspCode);
		} else if (rspCode.equals("00000000")) {
			sendMessage.sendMsg(LOGIN_OK, rspCode);
		} else {
			sendMessage.sendMsg(LOGIN_FAIL, rspCode);
		}
	}
}
