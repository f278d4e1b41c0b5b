/*
 * Base Activity that keeps a public WebView slot and reads the launching Intent's extras as
 * strings.
 */
package com.quatetix.myactivity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * 所有界面的父类：保存当前页面的WebView，并读取启动时带入的参数
 */
public class MyActivity extends Activity {

	/** 当前页面的WebView，没有网页的界面为null */
	public WebView webView;

	/**
	 * 取启动参数，没有时返回null
	 */
	public String getExtraData(String key) {
		Bundle extras = getIntent().getExtras();
		// An absent key and a key mapped to null both give null. Any other value becomes its
		// String.valueOf text, so an int extra 5 becomes "5".
		if (extras == null || extras.get(key) == null) {
			return null;
		}
		return String.valueOf(extras.get(key));
	}

	/**
	 * 取全部启动参数
	 */
	public HashMap<String, String> getAllExtraData() {
		HashMap<String, String> data = new HashMap<String, String>();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				// Keys whose value is null are still put, with a null value.
				data.put(key, getExtraData(key));
			}
		}
		return data;
	}
}
