/*
 * Maps a category id to its fixed label string for ranking lists. Any id outside the listed cases
 * yields an empty string, never null.
 */
package com.quatetix.utils;

public class ThirdSquareUtil {
	public static String getRankNameByCateId(int cateId) {
		String rankName = "";
		// Ids are sparse, so 149 gets a label but 157 through 243 give "".
		switch (cateId) {
		case 149:
			rankName = "电影-最新";
			break;
		case 150:
			rankName = "电影-最热";
			break;
		case 151:
			rankName = "电影-花絮片段";
			break;
		case 152:
			rankName = "电影-预告推荐";
			break;
		case 153:
			rankName = "微电影-最新";
			break;
		case 154:
			rankName = "微电影-最热";
			break;
		case 155:
			rankName = "微电影-花絮片段";
			break;
		case 156:
			rankName = "微电影-预告推荐";
			break;
		case 244:
			rankName = "音乐-最新";
			break;
		case 361:
			rankName = "明星-内地";
			break;
		case 362:
			rankName = "明星-港台";
			break;
		case 363:
			rankName = "明星-日韩";
			break;
		case 381:
			rankName = "明星-欧美";
			break;
		case 382:
			rankName = "明星-新人";
			break;
		case 383:
			rankName = "明星-热门关注排行";
			break;
		case 401:
			rankName = "音乐-内地";
			break;
		case 402:
			rankName = "音乐-港台";
			break;
		case 403:
			rankName = "音乐-日韩";
			break;
		case 421:
			rankName = "音乐-欧美";
			break;
		case 422:
			rankName = "音乐-新人";
			break;
		}
		return rankName;
	}
}
