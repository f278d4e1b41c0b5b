/*
 * Routes clicks on views by their numeric id: one listener instance, built for an activity, maps
 * each handled id to an action. Some ids start another activity with an Intent, mostly with
 * FLAG_ACTIVITY_REORDER_TO_FRONT so an existing instance is brought forward. Others build a URL
 * through URLUtil.getFomartURL and load it into the activity's web view via WebViewUtil, skipping
 * the load when no web view is present. The web view reference is taken from the activity once, in
 * the constructor, so the activity must set its webView before this listener is created.
 */
package com.quatetix.view.events;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.quatetix.config.MyWbInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.bottom.IButtomButtonId;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.local.BookShelfActivity;
import com.quatetix.view.more.InformationCentreActivity;
import com.quatetix.view.more.MoreActivity;
import com.quatetix.view.square.Square3rdLeadActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.HomeActivity;
import com.quatetix.view.weiba.SessionActivity;
import com.quatetix.view.weiba.bs.BrowserChongZhiActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 点击元素集合
 */
public class ButtonClickEvent implements View.OnClickListener, IButtomButtonId, IURL {

	/**
	 * Used only for the warnings logged when the web view is missing in the two MyWbInfo v8Id
	 * cases.
	 */
	private LOG logger = LOG.getLogger(ButtonClickEvent.class);

	private MyActivity activity;

	/**
	 * Tag passed to LOG.LOG in the id 24 case, which traces the built URL.
	 */
	private static final String TAG = ButtonClickEvent.class.getName();

	/**
	 * Copied from activity.webView at construction and never refreshed; if it is null, every case
	 * that loads a page into it does nothing.
	 */
	private WebView webView;
	
	public ButtonClickEvent(MyActivity activity) {
		this.activity = activity;
		this.webView = activity.webView;
	}

	/**
	 * 加载网页方法
	 * @param activity
	 * @param view
	 * @param url
	 * @param isUseFilter
	 */
	private void overrideUrlLoading(MyActivity activity, WebView view, String url, boolean isUseFilter) {
		// Loads into the webView field captured at construction and passes isUseFilter through to
		// WebViewUtil unchanged.
		WebViewUtil.overrideUrlLoading(activity, webView, url, isUseFilter);
	}

	/**
	 * button click
	 */
	@Override
	public void onClick(View v) {
		// The id is matched against literal values, so a view's click does something only when its
		// id equals one of the case labels.
		int idNow = v.getId();
		switch (idNow) {
			case 10 :
				// Each launching case builds a fresh explicit Intent; REORDER_TO_FRONT makes
				// Android move an existing instance of the target to the top of the task instead
				// of stacking a new one.
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, HomeActivity.class);
				activity.startActivity(intent);
				break;
			case 11 :
				if (webView != null) {
					// The v8Id comes from MyWbInfo here, not from the activity's extras as in the
					// id 24 case.
					String v8Id = MyWbInfo.getV8Id();
					HashMap<String, String> paramenter = new HashMap<String, String>();
					paramenter.put("v8Id", v8Id);
					try {
						String url = URLUtil.getFomartURL(1, paramenter);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						// On an encoding failure the stack trace is printed and the click has no
						// visible effect.
						e.printStackTrace();
					}
				} else {
					// In the other web-loading cases a missing web view is ignored without any log
					// entry.
					logger.warn("WoDeWeiBaId,web view is null.");
				}
				break;
			case 12 :
				Intent intentBook = new Intent();
				intentBook.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentBook.setClass(activity, BookShelfActivity.class);
				activity.startActivity(intentBook);
				break;
			case 13 :
				Intent inforIntent = new Intent();
				inforIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				inforIntent.setClass(activity, InformationCentreActivity.class);
				activity.startActivity(inforIntent);
				
				break;
			case 14 :
				Intent moreIntent = new Intent();
				moreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				moreIntent.setClass(activity, MoreActivity.class);
				activity.startActivity(moreIntent);
				break;
			case 16 :
				Intent intentSquare = new Intent();
				intentSquare.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentSquare.setClass(activity, Square3rdLeadActivity.class);
				activity.startActivity(intentSquare);
				break;
			case 17 :
				// The whole launch sits inside a catch-all, so a failure while reading extras or
				// starting SessionActivity is printed and swallowed.
				try {
					Intent chatActivity = new Intent();
					chatActivity.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					chatActivity.setClass(activity, SessionActivity.class);
					// The session screen receives this activity's v8Id, v8Name and v8Ico extras
					// under the keys SenderId, V8NickName and Ico.
					chatActivity.putExtra("SenderId",activity.getExtraData("v8Id"));
					chatActivity.putExtra("V8NickName",activity.getExtraData("v8Name"));
					chatActivity.putExtra("Ico",activity.getExtraData("v8Ico"));
					activity.startActivity(chatActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 18 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(17, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 20 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(26, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 21 :
				Intent intent1 = new Intent();
				intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent1.setClass(activity, UploadMessageActivity.class);
				// MessageType 2 here and 3 in the id 31 case open the same UploadMessageActivity;
				// that extra is the only difference between the two.
				intent1.putExtra("MessageType",2);
				activity.startActivity(intent1);
				break;
			case 22 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(5, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 23 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(19, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 24 :
				if (webView != null) {
					try {
						HashMap<String, String> parameters = new HashMap<String, String>();
						// Here v8Id comes from the activity's own extras, and the full extra data
						// is also handed to the URL builder.
						parameters.put("v8Id", activity.getExtraData("v8Id"));
						String url = URLUtil.getFomartURL(17, parameters,activity.getAllExtraData());
						// Logs the full URL at the INFO level before loading it.
						LOG.LOG(Log.INFO,TAG, "begin -> url " + url);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 25 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(51, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 26 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(28, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 27 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(27, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 28 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(6, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 29 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(23, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 30 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(11, null);
						// This URL is not loaded into the current web view; it goes to
						// BrowserChongZhiActivity as the "url" extra.
						Intent browserIntent = new Intent();
						browserIntent.setClass(activity, BrowserChongZhiActivity.class);
						// SINGLE_TOP keeps Android from creating a second instance when
						// BrowserChongZhiActivity is already at the top of the stack.
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						browserIntent.putExtra("url", url);
						activity.startActivity(browserIntent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 31 :
				Intent intent3 = new Intent();
				intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent3.setClass(activity, UploadMessageActivity.class);
				intent3.putExtra("MessageType",3);
				activity.startActivity(intent3);
				break;
			case 32 :
				if (webView != null) {
					try {
						String url = URLUtil.getFomartURL(10, null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			case 33 :
				try {
					Intent intent2 = new Intent();
					intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent2.setClass(activity, UploadMessageActivity.class);
					// The upload screen gets this activity's v8Id extra with MessageType 9; as in
					// the id 17 case, any exception is printed and swallowed.
					intent2.putExtra("v8Id",activity.getExtraData("v8Id"));
					intent2.putExtra("MessageType",9);
					activity.startActivity(intent2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 34 :
				if (webView != null) {
					// Same behaviour as the id 11 case: the page built from MyWbInfo's v8Id, with
					// a logged warning when the web view is absent.
					String v8Id = MyWbInfo.getV8Id();
					HashMap<String, String> paramenter = new HashMap<String, String>();
					paramenter.put("v8Id", v8Id);
					try {
						String url = URLUtil.getFomartURL(1, paramenter);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					logger.warn("WoDeWeiBaId,web view is null.");
				}
				break;
			case 35 :
				// Opens Square3rdLeadActivity with the same flag as the id 16 case.
				Intent intentWonderful = new Intent();
				intentWonderful.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentWonderful.setClass(activity, Square3rdLeadActivity.class);
				activity.startActivity(intentWonderful);
				break;
			case 36 :
				// Opens MoreActivity exactly as the id 14 case does.
				Intent moreIntent1 = new Intent();
				moreIntent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				moreIntent1.setClass(activity, MoreActivity.class);
				activity.startActivity(moreIntent1);
				break;
			// Ids without a case label, such as 15 and 19, are ignored.
			default :
				break;
		}
	}

}
