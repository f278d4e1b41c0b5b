/*
 * Turns platform reply codes into Chinese text through a fixed static table, and can also show
 * that text as a short Toast.
 */
package com.quatetix.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 平台应答码的说明（与平台的应答码表一致）
 */
public class ResolvingErrCode {

	private static final HashMap<String, String> errs = new HashMap<String, String>();
	static {
		errs.put("10000001", "请求格式错误");
		errs.put("10100001", "用户名或密码错误");
		errs.put("10100003", "令牌无效");
		errs.put("10100004", "未登录");
		errs.put("10200001", "分类不存在");
		errs.put("10300001", "已经关注");
		errs.put("10300002", "没有关注");
		errs.put("10300003", "用户不存在");
		errs.put("10400001", "动态不存在");
		errs.put("10400002", "内容不能为空");
	}

	private Context context;

	public ResolvingErrCode(Context context) {
		this.context = context;
	}

	/**
	 * 返回prefix加上rspCode的说明；isShow为true时同时提示
	 */
	public String dealRspCode(String rspCode, boolean isShow, String prefix) {
		// Codes not in the table, null included, fall back to 未知错误(code); for example, prefix
		// 登录失败: with 99999999 gives 登录失败:未知错误(99999999).
		String desc = errs.get(rspCode);
		String text = prefix + (desc == null ? "未知错误(" + rspCode + ")" : desc);
		if (isShow) {
			// Shows a Toast, so the caller must be on the UI thread; the callers in this code call
			// it from a Handler.
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
		return text;
	}
}
