/*
 * Wires a WebView to a ProgressBar and starts a page load. When inApp is set, link clicks are
 * routed back into the same WebView through WebViewUtil.overrideUrlLoading. The chrome client
 * mirrors load progress onto the bar, and isNavigateSuccess reports whether loadUrl was actually
 * called.
 */
package com.quatetix.quatetixWeb;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quatetix.myactivity.MyActivity;

/**
 * 在WebView中打开网页，加载进度显示在ProgressBar上
 */
public class QuatetixWebView {

	/**
	 * Set only in the constructor, and only when a non-empty url was passed to loadUrl; it means
	 * the load was started, not that the page arrived.
	 */
	private boolean navigateSuccess = false;

	/**
	 * inApp为true时网页中的链接也在本WebView中打开
	 */
	public QuatetixWebView(final MyActivity activity, WebView webView, final ProgressBar progressBar,
			String url, boolean inApp) {
		if (inApp) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					WebViewUtil.overrideUrlLoading(activity, view, url, true);
					// Returning true tells the WebView the url has been handled here, so it does
					// not load it a second time itself.
					return true;
				}
			});
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar stays visible while progress is below 100 and is removed from layout at
				// 100; for example, 40 shows it and 100 hides it.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
			navigateSuccess = true;
		}
	}

	/**
	 * 是否已开始加载网页（url为空时为false）
	 */
	public boolean isNavigateSuccess() {
		return navigateSuccess;
	}
}
