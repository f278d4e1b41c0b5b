/*
 * Fetches ad data for one ad type on a background thread and reports the outcome to the caller's
 * Handler. run() builds a ParseXmlFather from AdInfoUtil's URL, request body, directory and file
 * name for that type. It then downloads and parses the reply and sends UpdateAds_OK or
 * UpdateAds_Fail, with the response code as the payload.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.utils.ParseXmlFather;

public class AdsUpdateThread extends Thread {
	private final String TAG="AdsUpdateThread";
	public static final int UpdateAds_Fail = 20;
	public static final int UpdateAds_OK = 21;
	
	private String mAdType;
	private Handler handler;

	public AdsUpdateThread(Handler handler, String adType) {
		this.handler = handler;
		this.mAdType = adType;
	}
	
	public void run() {
		super.run();
		String rspCode = null;
	
		ParseXmlFather parseXmlFather = new ParseXmlFather(AdInfoUtil
				.getHttpUrl(), AdInfoUtil.getSoapContent(mAdType), AdInfoUtil.getFieDir(), AdInfoUtil
				.getFileName(mAdType), TAG);
		rspCode = parseXmlFather.parse();
		
		SendMessage sendMsg = new SendMessage(handler);
		if (rspCode == null) {
			sendMsg.sendMsg(UpdateAds_Fail, rspCode);
			return;
		} else if ("00000000".equals(rspCode)) {
			// Thumbnails for this ad type are requested before the OK message goes out, and only
			// on the "00000000" code.
			AdInfoUtil.downloadThumb(0, mAdType);
			
			sendMsg.sendMsg(UpdateAds_OK, rspCode);
		} else {
			sendMsg.sendMsg(UpdateAds_Fail, rspCode);
		}
		return;
	}
}
