/*
 * Shows only a TitleBackTop view titled 更多 inside a LinearLayout built in code.
 */
package com.quatetix.view.more;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.component.top.TitleBackTop;

/**
 * 更多
 */
public class MoreActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the window's own title bar, and must come before setContentView, since Android
		// rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(new TitleBackTop(this, "更多").getView());
		setContentView(layout);
	}
}
