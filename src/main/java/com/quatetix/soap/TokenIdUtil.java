/*
 * Requests a token with an empty request body. Only when the reply code is 00000000 is the tokenId
 * element read from the saved TokenId.xml and stored in ConfigInfo; otherwise the stored token is
 * left unchanged. Returns the reply code, or null.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.utils.ParseXmlFather;

/**
 * 向平台申请令牌
 */
public class TokenIdUtil {
	private static final String BaseUrl = "uc/operateCenterAction!getTokenId.action";
	private static final String ReqCode = "xhrd01000001";
	private static final String fileName = "TokenId.xml";

	/**
	 * 成功时令牌存入ConfigInfo；返回rspCode，网络失败为null
	 */
	public static String getTokenId() {
		String fileDir = ConfigInfo.getAppFilePath() + ParseXmlFather.TMPDIR;
		String rspCode = HttpUtil.downloadFile(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost("", ReqCode), fileDir, fileName);
		if ("00000000".equals(rspCode)) {
			ConfigInfo.setTokenId(HttpUtil.getTagText(fileDir + fileName, "tokenId"));
		}
		return rspCode;
	}
}
