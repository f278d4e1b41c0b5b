/*
 * Builds in code a screen holding only a back-title bar captioned with the V8NickName extra, read
 * through getExtraData.
 */
package com.quatetix.view.weiba;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.component.top.TitleBackTop;

/**
 * 私信会话：参数"SenderId"、"V8NickName"、"Ico"
 */
public class SessionActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(new TitleBackTop(this, getExtraData("V8NickName")).getView());
		setContentView(layout);
	}
}
