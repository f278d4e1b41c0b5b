/*
 * Posts a what/obj message to a Handler, and does nothing when the handler is null.
 */
package com.quatetix.thread;

import android.os.Handler;

/**
 * 向界面线程发送消息
 */
public class SendMessage {

	private Handler handler;

	public SendMessage(Handler handler) {
		this.handler = handler;
	}

	public void sendMsg(int what, String obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
