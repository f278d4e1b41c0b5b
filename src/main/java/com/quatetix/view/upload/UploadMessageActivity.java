/*
 * Compose screen that builds the reply form only when the MessageType extra is 8; any other type
 * shows just the title bar. Sending builds the reply body and posts it from ReplyThread through
 * ParseXmlFather. The handler then finishes with RESULT_OK on 00000000, shows a network error for
 * null, or shows the decoded error otherwise.
 */
package com.quatetix.view.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rdweiba.third.R;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.view.component.top.TitleBackTop;

/**
 * 发表：参数"MessageType"为发表类型；8为回复参数"UserfeedInfo"的动态，成功后返回RESULT_OK
 */
public class UploadMessageActivity extends MyActivity {
	private static final String TAG = "UploadMessageActivity";
	private static final String ReplyUrl = "weiba/UserFeedSvr!replyUserFeed.action";
	private static final String ReplyReqCode = "xhrd03000003";

	private EditText content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new TitleBackTop(this, "发表").getView());
		// A missing MessageType reads as 0, which skips the reply form.
		if (getIntent().getIntExtra("MessageType", 0) == 8) {
			getLayoutInflater().inflate(R.layout.upload_reply, layout);
			content = (EditText) layout.findViewById(R.id.content);
			layout.findViewById(R.id.sendbutton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The UserfeedInfo extra is read at click time and must be present, because
					// the ReplyThread constructor calls getUserFeedId on it.
					new ReplyThread((UserFeedInfo) getIntent().getSerializableExtra("UserfeedInfo"),
							content.getText().toString()).start();
				}
			});
		}
		setContentView(layout);
	}

	// 回复动态
	private class ReplyThread extends Thread {
		private String body;

		ReplyThread(UserFeedInfo info, String text) {
			// The body, including the current token, is built when the thread is created, before
			// start, so it reflects the text and token at the moment of the click.
			body = PostXML.getReqPost(PostXML.getReqContent(null, new String[] { "userFeedId", "content" },
					new String[] { info.getUserFeedId(), text }), ReplyReqCode);
		}

		@Override
		public void run() {
			// parse runs on this background thread, and its result, possibly null, is passed to
			// handler.
			String rspCode = new ParseXmlFather(XHRD_CONSTANT.XHRD_BOSSURL + ReplyUrl, body, null,
					"ReplyFeed.xml", TAG).parse();
			handler.sendMessage(handler.obtainMessage(0, rspCode));
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String rspCode = (String) msg.obj;
			// The null-safe equals is checked first, so the null branch below is reached only when
			// the code is not the success code.
			if ("00000000".equals(rspCode)) {
				// Lets a caller that started this screen for a result know that the reply was
				// accepted.
				setResult(RESULT_OK);
				finish();
			} else if (rspCode == null) {
				Toast.makeText(UploadMessageActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else {
				new ResolvingErrCode(UploadMessageActivity.this).dealRspCode(rspCode, true, "回复失败:");
			}
		}
	};
}
