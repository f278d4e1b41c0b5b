/*
 * Logs in by posting the given name/value pairs as body elements. When ParseXmlFather.parse
 * returns 00000000, it reads v8Id from the stored reply and marks the user as logged in with
 * ConfigInfo.setTagLogin(0). Any other result leaves both untouched.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.utils.ParseXmlFather;

/**
 * 用户登录：names为元素名（loginName、password），values为对应的值（密码为MD5）
 */
public class WB_LoginUtil {
	private static final String TAG = "WB_LoginUtil";
	private static final String BaseUrl = "uc/operateCenterAction!userLogin.action";
	private static final String ReqCode = "xhrd01000002";
	private static final String fileName = "Login.xml";

	/**
	 * values must have at least as many entries as names, because PostXML pairs them by index.
	 */
	private String[] names;
	private String[] values;

	public WB_LoginUtil(String[] names, String[] values) {
		this.names = names;
		this.values = values;
	}

	/**
	 * 登录成功时记下用户的v8Id并置为已登录；tag为调用方的日志标记，null时用本类的。返回rspCode
	 */
	public String getLoginRsp(String tag) {
		ParseXmlFather parseXmlFather = new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl,
				PostXML.getReqPost(PostXML.getReqContent(null, names, values), ReqCode), null,
				fileName, tag == null ? TAG : tag);
		String rspCode = parseXmlFather.parse();
		if ("00000000".equals(rspCode)) {
			// Reads the file that getTmpFilePath reports, so this step has to come after parse.
			MyWbInfo.setV8Id(HttpUtil.getTagText(parseXmlFather.getTmpFilePath(), "v8Id"));
			ConfigInfo.setTagLogin(0);
		}
		return rspCode;
	}
}
