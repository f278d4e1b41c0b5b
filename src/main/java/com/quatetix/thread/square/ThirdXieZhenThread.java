/*
 * Downloads one category's listing through ThirdChannelUtil on a background thread and reports to
 * a Handler, using the category id as the message code. It requires a non-null type and a non-zero
 * id, parses the reply via ParseXmlFather and sends one message.
 */
package com.quatetix.thread.square;

import android.os.Handler;
import android.util.Log;

import com.quatetix.FileUtils.square.ThirdChannelUtil;
import com.quatetix.log.LOG;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;

public class ThirdXieZhenThread extends Thread {
	private final String TAG="ThirdXieZhenThread";
	
	/**
	 * Failure codes are this offset plus the id: id 361 succeeds as 361 and fails as 100361, so
	 * ids must stay below 100000 to stay distinct.
	 */
	public static final int FailStep = 100 * 1000;
	private String mType;
	private int mCateId = 0;
	private Handler handler;

	public ThirdXieZhenThread(Handler handler, String type, int cateId) {
		this.handler = handler;
		this.mType = type;
		this.mCateId = cateId;
	}
	
	public void run() {
		super.run();
		String rspCode = null;
		// No message is sent on this early exit, so a caller waiting on the Handler gets nothing.
		if(mType == null || mCateId == 0){
			LOG.LOG(Log.INFO,TAG, "mType or mCateId is null");
			return;
		}
		ParseXmlFather parseXmlFather = new ParseXmlFather(
				ThirdChannelUtil.getHttpUrl(), ThirdChannelUtil
						.getSoapContent(
								1,
								45,
								mType, String.valueOf(mCateId))
				, ThirdChannelUtil.getFieDir(), ThirdChannelUtil.getFileName(String.valueOf(mCateId))
				, TAG);
		rspCode = parseXmlFather.parse();
		
		SendMessage sendMsg = new SendMessage(handler);
		if (rspCode == null) {
			sendMsg.sendMsg(FailStep+mCateId, rspCode);
			return;
		}else if ("00000000".equals(rspCode)) {
			sendMsg.sendMsg(mCateId, rspCode);
			return;
		}else{
			sendMsg.sendMsg(FailStep+mCateId, rspCode);
			return;
		}
	}
}
