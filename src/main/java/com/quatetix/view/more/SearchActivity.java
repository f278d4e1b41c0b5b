/*
 * Shows only a TitleBackTop view titled 搜索 inside a LinearLayout built in code.
 */
package com.quatetix.view.more;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.component.top.TitleBackTop;

/**
 * 搜索
 */
public class SearchActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Moving this after setContentView would make Android throw, as window features must be
		// requested before content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(new TitleBackTop(this, "搜索").getView());
		setContentView(layout);
	}
}
