/*
 * Changes the server's time text into a shorter display form.
 */
package com.quatetix.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

	/**
	 * 服务器时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm，无法解析时原样返回
	 */
	public static String strToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(str));
		} catch (ParseException e) {
			// Text that cannot be parsed comes back unchanged.
			return str;
		} catch (NullPointerException e) {
			// A null input makes parse throw, and an empty string is returned.
			return "";
		}
	}
}
