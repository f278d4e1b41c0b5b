/*
 * Downloads a SOAP reply into a file and returns its response code. On a refused token it recovers
 * once by logging in and resending with the new token. Login is static and synchronized and shares
 * one timestamp with every instance, so a recent successful login is reused by all callers until
 * setLastTime clears it. parseHeader reads the first rspCode element of an XML stream.
 */
package com.quatetix.utils;

import android.util.Log;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.WB_LoginUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseXmlFather {
	public static final String TMPDIR = "tmpDir/";
	public static final String TOKEN_INVALIAD = "10100003";
	private static String TAG = "ParseXmlFather";

	private String httpUrl;
	private String soapContent;
	private String fileDir;
	private String fileName;
	private String tag;
	/**
	 * Time in milliseconds of the last successful Login, where 0 means none and forces the next
	 * Login onto the network.
	 */
	private static long lasttime = 0;
	
	/**
	 * Counts parse and parse2 calls on this instance and is never reset, so the relogin branch
	 * runs only on an instance's first call.
	 */
	private int parseCount=0;
    private static final String httpUrlNoLogin1= XHRD_CONSTANT.XHRD_BOSSURL+"uc/operateCenterAction!userLogin.action";
    public static final String httpUrlNoLogin2= XHRD_CONSTANT.XHRD_BOSSURL+"uc/operateCenterAction!perRegInfoAction.action";
   
    
	public ParseXmlFather(String httpUrl, String soapContent, String fileDir,
			String fileName, String tag) {
		this.httpUrl = httpUrl;
		this.soapContent = soapContent;
		// A null directory falls back to tmpDir/ under the app file path.
		if(fileDir!=null) {
			this.fileDir = fileDir;
		}
			
		else
			this.fileDir = ConfigInfo.getAppFilePath() + TMPDIR;
		this.fileName = fileName;
		this.tag = tag;

	}

	// On an invalid token, logs in once and retries with the new token
	public String parse() {
		++parseCount;
		String rspCode = HttpUtil.downloadFile(httpUrl, soapContent, fileDir,
				fileName);
		if (rspCode == null) {
			LOG.LOG(Log.INFO,tag, "获取平台返回错误" + TAG);
		} else if (rspCode.equals(TOKEN_INVALIAD)) {
			ConfigInfo.setTokenId("");
			// On the retry the count is 2, so a second refusal returns TOKEN_INVALIAD without
			// another login.
			if (parseCount > 1) {

			} else {
				// The refused token ends the reuse of the last login.
				setLastTime();
				rspCode = Login(httpUrl);
				if (rspCode != null && rspCode.equals("00000000")) {

					// Replaces the content of every tokenId element with the current token before
					// resending; a failed Login returns its own code instead.
					soapContent = soapContent.replaceAll(
							"<tokenId>(.*?)</tokenId>", "<tokenId>"
									+ ConfigInfo.getTokenId() + "</tokenId>");
					rspCode = parse();
				}

			}

		}

		return rspCode;
	}
	public String parse2() {
		++parseCount;
		String rspCode = HttpUtil.downloadFile(httpUrl, soapContent, fileDir,
				fileName);
		if (rspCode == null) {
			LOG.LOG(Log.INFO,tag, "获取平台返回错误" + TAG);
		} else if (rspCode.equals(TOKEN_INVALIAD)) {
			ConfigInfo.setTokenId("");
			if (parseCount > 1) {

			} else {
				// The refused token ends the reuse of the last login.
				setLastTime();
				rspCode = Login(httpUrl);
				if (rspCode != null && rspCode.equals("00000000")) {

					soapContent = soapContent.replaceAll(
							"<tokenId>(.*?)</tokenId>", "<tokenId>"
									+ ConfigInfo.getTokenId() + "</tokenId>");
					// The retry goes through parse(), not parse2(), and shares the same counter.
					rspCode = parse();
				}

			}

		}

		return rspCode;
	}
	private static String getToken() {
		return TokenIdUtil.getTokenId();
		
	}
	public synchronized static String Login(String url) {
		String rspCode;
		// A successful login is reused for 30 minutes
		if (lasttime != 0
				&& (System.currentTimeMillis() - lasttime) < (1000 * 30 * 60)) {
			return "00000000";
		}
		rspCode = getToken();
		if (rspCode == null || !rspCode.equals("00000000")) {
			LOG.LOG(Log.INFO,TAG, "获取token 失败");
			
			return rspCode;
		}
		// For the two httpUrlNoLogin addresses only the token is fetched, and its success code
		// stands and also refreshes the timestamp.
		if(url.equals(httpUrlNoLogin1)||url.equals(httpUrlNoLogin2)){
			
		}else{
		String[] elemArray1 = { new String("loginName"),
				new String("password") }; 
		String[] elemArray2 = { ConfigInfo.getLoginName(),
				ConfigInfo.getLoginPasswordMd5()};
		WB_LoginUtil loginUtil = new WB_LoginUtil(elemArray1, elemArray2);
		rspCode = loginUtil.getLoginRsp(null);
		}

		if ("00000000".equals(rspCode)) {
			lasttime = System.currentTimeMillis();
		}
		

		return rspCode;
	}

	private String parseHeader(InputStream in, String TAG) {
		String rspCode = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// Stops at the first rspCode element. On TOKEN_INVALIAD it fetches a fresh
					// token and returns the refusal code if that succeeds, or the fetch's code if
					// not; the result is null when no rspCode element exists or parsing fails.
					if (name.equals("rspCode")) {
						String rspCode1 = pullParser.nextText();
						if (rspCode1.equals(TOKEN_INVALIAD)) {
							rspCode = TokenIdUtil.getTokenId();
							if (rspCode != null && rspCode.equals("00000000")) {
								return rspCode1;
							} else {
								return rspCode;
							}

						} else {
							return rspCode1;
						}

					}

					break;
				default:
					break;
				}
				event = pullParser.next();

			}
		} catch (Exception e) {

			e.printStackTrace();
			LOG.LOG(Log.INFO,TAG, "解析报文头错误" + TAG);

		}
		return rspCode;
	}

	public String getTmpFilePath() {
		// Plain concatenation, so fileDir needs a trailing separator, as the tmpDir/ default has.
		return fileDir + fileName;
	}
	public static void setLastTime(){
		lasttime = 0;
	}
}
