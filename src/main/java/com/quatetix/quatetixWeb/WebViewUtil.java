/*
 * Static helpers for a screen's WebView, each of which accepts a null WebView: back navigation
 * falls back to closing the activity, refresh reloads, and overrideUrlLoading loads a url in
 * place.
 */
package com.quatetix.quatetixWeb;

import android.webkit.WebView;

import com.quatetix.myactivity.MyActivity;

/**
 * 页面中WebView的公共操作
 */
public class WebViewUtil {

	/**
	 * 网页能后退时后退，否则关闭当前界面（没有网页的界面webView为null）
	 */
	public static void goBack(MyActivity activity, WebView webView) {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}

	/**
	 * 重新加载当前网页
	 */
	public static void refresh(MyActivity activity, WebView webView) {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 在当前界面的WebView中打开url；调用处is302Flag都为true
	 */
	public static void overrideUrlLoading(MyActivity activity, WebView webView, String url,
			boolean is302Flag) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}
}
