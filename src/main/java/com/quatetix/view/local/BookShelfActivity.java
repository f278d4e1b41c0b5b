/*
 * Builds in code a screen holding only a back-title bar labelled 书架, with no layout resource.
 */
package com.quatetix.view.local;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.component.top.TitleBackTop;

/**
 * 书架（底部菜单"去看"）
 */
public class BookShelfActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(new TitleBackTop(this, "书架").getView());
		setContentView(layout);
	}
}
