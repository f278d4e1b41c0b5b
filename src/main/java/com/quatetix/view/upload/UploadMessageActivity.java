package com.quatetix.view.upload;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.component.top.TitleBackTop;

/**
 * 发表：参数"MessageType"为发表类型
 */
public class UploadMessageActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(new TitleBackTop(this, "发表").getView());
		setContentView(layout);
	}
}
