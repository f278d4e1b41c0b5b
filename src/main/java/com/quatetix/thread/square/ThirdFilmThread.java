/*
 * Downloads one category's listing through ThirdChannelUtil on a background thread and reports the
 * result to a Handler. The category id itself is the message code. run() needs a non-null type and
 * a non-zero id, parses the reply via ParseXmlFather and then sends one message.
 */
package com.quatetix.thread.square;

import android.os.Handler;
import android.util.Log;

import com.quatetix.FileUtils.square.ThirdChannelUtil;
import com.quatetix.log.LOG;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;

public class ThirdFilmThread extends Thread {
	private final String TAG="ThirdFilmThread";
	
	/**
	 * Offset added to the id for failure messages: category 149 succeeds as 149 and fails as
	 * 100149, so ids of 100000 or more would collide with failure codes.
	 */
	public static final int FailStep = 100 * 1000;
	private String mType;
	private int mCateId = 0;
	private Handler handler;

	public ThirdFilmThread(Handler handler, String type, int cateId) {
		this.handler = handler;
		this.mType = type;
		this.mCateId = cateId;
	}
	
	public void run() {
		super.run();
		String rspCode = null;
		// With a null type or a zero id nothing is sent, so the Handler never hears back from this
		// thread.
		if(mType == null || mCateId == 0){
			LOG.LOG(Log.INFO,TAG, "mType or mCateId is null");
			return;
		}
		ParseXmlFather parseXmlFather = new ParseXmlFather(
				ThirdChannelUtil.getHttpUrl(), ThirdChannelUtil
						.getSoapContent(
								1,
								9,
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
