/*
 * Turns a feed's text in a TextView into clickable spans. Smiley spans are applied first, then
 * goods names in 《》 brackets and @mentions are linked, each only when it matches an entry in the
 * feed's goods or mention list. Linkify builds each link as the fixed scheme followed by whatever
 * the TransformFilter returns. The filters look the matched text up in those lists to build an
 * in-app URL through URLUtil.
 */
package com.quatetix.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import com.quatetix.config.MyWbInfo;
import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealFeed {
	public static void extractMention2Link(TextView textView,
			FeedContentInfoNew contentInfo, Context context) {
		final ArrayList<AtV8Infos> atV8Infos = contentInfo.getAtV8Infos();
		final ArrayList<GoodsInfo> goodsInfos = contentInfo.getOutGoodsInfos();
		// A zero mask stops TextView from adding automatic links of its own to the text set below.
		textView.setAutoLinkMask(0);
		SpannableString matcherTextString = new SpannableString(textView
				.getText());

		WB_Face_Parse wbFaceUtil = new WB_Face_Parse(context);
		// Smiley spans are set before any Linkify call, so the links are layered onto text that
		// already carries them.
		textView.setText(wbFaceUtil.addSmileySpans(matcherTextString));
		if (goodsInfos != null && goodsInfos.size() != 0) {
			Pattern goodsPattern = Pattern.compile("《(.*?)》");

			String scheme = String.format("%s/?%s=", "devdiv://sina_profile1",
					"uid");
			Linkify.addLinks(textView, goodsPattern, scheme,
					new Linkify.MatchFilter() {
						public boolean acceptMatch(CharSequence charSequence,
								int start, int end) {
							if (charSequence != null) {
								String myString = new String(charSequence
										.toString().substring(start, end));
								// Stops at the first goods whose bracketed name equals the match.
								// That goods is linked only if its id is not "-1" and its name
								// contains none of 《, 》 or [GD,; a later goods with the same name
								// is never checked.
								for (GoodsInfo cInfo : goodsInfos) {
									if (myString.equals("《"
											+ cInfo.getGoodsName() + "》")
											&& !cInfo.getGoodsId().equals("-1")) {
										String cName = cInfo.getGoodsName();
										if (cName.indexOf("《") == -1
												&& cName.indexOf("》") == -1
												&& cName.indexOf("[GD,") == -1) {
											return true;
										} else {
											return false;
										}
									}
								}
							}
							return false;
						}
					}, new Linkify.TransformFilter() {
						public String transformUrl(Matcher match, String url) {
							if (url != null) {
								for (GoodsInfo cInfo : goodsInfos) {
									if (url.equals("《"
											+ cInfo.getGoodsName() + "》")) {
										String inAppURL = "";

										HashMap<String, String> hmp = new HashMap<String, String>();
										hmp.put("productId", cInfo
												.getGoodsId());
										hmp.put("consistType", cInfo
												.getGoodsType());
										HashMap<String, String> hmpLocal = new HashMap<String, String>();
										hmpLocal.put("productName",
												cInfo.getGoodsName());

										try {
										
												// The result is the scheme, a comma, then the
												// format-7 URL. If formatting throws, inAppURL stays
												// empty and the link is the bare scheme.
												inAppURL = ","
														+ URLUtil
																.getFomartURL(
																		7,
																		hmp,
																		hmpLocal);
										} catch (Exception e) {
											e.printStackTrace();
										}
										System.out.println(inAppURL);
										return inAppURL;
									}
								}
							}
							return url;
						}
					});
		}
		if (atV8Infos != null && atV8Infos.size() != 0) {
			// Matches @ followed by CJK ideographs, word characters, underscores or hyphens, so
			// "@abc_1 hi" yields "@abc_1".
			Pattern ptn = Pattern.compile("@[\u4e00-\u9fa5\\w_-]+");
			String scheme = String.format("%s/?%s=", "devdiv://sina_profile1",
					"uid");
			Linkify.addLinks(textView, ptn, scheme, new Linkify.MatchFilter() {
				public boolean acceptMatch(CharSequence charSequence,
						int start, int end) {
					if (charSequence != null) {
						String myString = new String(charSequence.toString()
								.substring(start, end));
						for (AtV8Infos cInfo : atV8Infos) {
							if (myString.equals("@" + cInfo.getV8Name())
									&& !cInfo.getV8Id().equals("-1")) {
								return true;
							}
						}
					}
					return false;
				}
			}, new Linkify.TransformFilter() {
				public String transformUrl(Matcher match, String url) {
					if (url != null) {
						for (AtV8Infos cInfo : atV8Infos) {
							if (url.equals("@" + cInfo.getV8Name())) {
								String inAppURL = "";

								HashMap<String, String> hmp = new HashMap<String, String>();
								hmp.put("v8Id", cInfo
										.getV8Id());
								
								HashMap<String, String> hmpLocal = new HashMap<String, String>();
								hmpLocal.put("v8Id", cInfo
										.getV8Id());
								hmpLocal.put("v8UserType", cInfo.getV8Type());
								hmpLocal.put("v8Name",cInfo.getV8Name());
								try {
									// A mention whose id equals MyWbInfo.getV8Id() uses format 1,
									// and every other mention uses format 12; both formats receive
									// the id, type and name as local values.
									if(cInfo.getV8Id().equals(MyWbInfo.getV8Id()))
										inAppURL = ","
												+ URLUtil
														.getFomartURL(
																1,
																hmp, hmpLocal);
									else
										inAppURL = ","
										+ URLUtil
												.getFomartURL(
														12,
														hmp, hmpLocal);
								} catch (Exception e) {
									e.printStackTrace();
								}

								System.out.println(inAppURL);
								return inAppURL;
							}
						}
					}
					return url;
				}
			});
		}

	}
}
