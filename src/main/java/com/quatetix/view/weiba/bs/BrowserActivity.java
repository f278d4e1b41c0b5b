/*
 * Shows a full-screen WebView and loads the url extra when it is present; with no extra, the view
 * stays blank.
 */
package com.quatetix.view.weiba.bs;

import android.os.Bundle;
import android.webkit.WebView;

import com.quatetix.myactivity.MyActivity;

/**
 * 浏览器：显示参数"url"指向的网页
 */
public class BrowserActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns the inherited webView field rather than a local variable.
		webView = new WebView(this);
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
