/*
 * Test screen that builds a formatted URL once in onCreate. When its one button is tapped, it
 * opens BrowserActivity and passes that URL as the "url" extra.
 */
package com.quatetix.utest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.rdweiba.third.R;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class TestActivity extends Activity {
	private static final String TAG = TestActivity.class.getName();
	private Button button;
	private String dpi = "480";
	private String tokenId = "12345678sdadsadsadsa";
	private String v8Id = "ddddddd";
	private String urlTo = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.test_activity);
		try {
			// Uses format 26 with a map holding only v8Id; if encoding fails, urlTo stays null and
			// every click just logs an error.
			urlTo = URLUtil.getFomartURL(
					26,
					new HashMap<String, String>() {
						// The anonymous HashMap subclass fills itself in an instance initializer,
						// and it carries a serialVersionUID because HashMap is Serializable.
						private static final long serialVersionUID = -5607304873444121809L;

						{
							put("v8Id", v8Id);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		button = (Button) this.findViewById(R.id.button1);
		ClickEvent handler = new ClickEvent();
		button.setOnClickListener(handler);
		
	}

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the stored button starts navigation; clicks from any other view are ignored.
			if (v == button) {
				if (urlTo != null) {
					Log.i(TAG, urlTo);
					Intent intent = new Intent(TestActivity.this,
							BrowserActivity.class);
					intent.putExtra("url", urlTo);
					TestActivity.this.startActivity(intent);
				} else {
					Log.e(TAG, "can't get url.");
				}
			}
		}
	}
}
