/*
 * Shows third-party news in a WebView, with an ad gallery on top and a five-button bottom bar.
 * onCreate builds the views, fills the gallery from the cached ads of AdInfoUtil.Type_Third,
 * starts AdsUpdateThread and then loads the page URL. When the thread reports success through
 * mHandler, initGallery runs again and rebuilds the gallery and its page indicator from the
 * refreshed ads. The gallery starts at a large position and every position is reduced modulo the
 * ad count, so the user can keep scrolling in either direction while the click handler and the
 * page indicator always point at a real ad.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.SquareGalleryAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyADSGallery;
import com.quatetix.myview.pageList;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.thread.AdsUpdateThread;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第三方资讯
 */
public class Square3rdZixunActivity extends MyActivity {

	public static final String INTENT_PARAM_URL = "url";
	// 日志TAG
	private final String LOGTAG = Square3rdZixunActivity.class.getSimpleName();

	private static final String TAG = Square3rdZixunActivity.class.getName();
	private Activity activity;

	// view
	private pageList adPage;
	private ProgressBar prg;
	private MyADSGallery mAdsGallery;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>(); //
	/**
	 * Paired by index with selector; the loop in onCreate reads indices 0 to 4 of both arrays, so
	 * each array needs at least five entries.
	 */
	private int[] id = { 10, 16, 12, 11, 14 }; //
	private int[] selector = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_xz,
			R.drawable.menu_qukan_selector, R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector };

	// 广告数据
	private SquareGalleryAdapter adsGalleryAdapter;
	private ArrayList<AdInfo> adInfos;
	private int adPageCount;

	private boolean youke = false;

	/**
	 * Only its scheme is used, in init, to tell a deep-link launch from a normal launch that
	 * carries the URL as an extra.
	 */
	private static final Uri PROFILE_URI = Uri.parse("devdiv://sina_profile1");

	private LOG logger = LOG.getLogger(TAG);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.square_zixun);

		mAdsGallery = (MyADSGallery) findViewById(R.id.adsGallery);
		webView = (WebView) findViewById(R.id.webview_content);
		prg = (ProgressBar) findViewById(R.id.prg_content);

		adPage = (pageList) findViewById(R.id.adPage);

		// 底部圆圈内容数组
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		// 设置广告图片的点击事件
		initGallery();

		// The thread reports back through mHandler, so initGallery first runs with the cached ads
		// and may run again once fresh ads arrive.
		new AdsUpdateThread(this.mHandler, AdInfoUtil.Type_Third).start();

		// 加载Url
		init();

	}

	/**
	 * 加载Url
	 */
	private void init() {
		// 获取uri.
		Uri uri = getIntent().getData();

		String url = "";
		// uri不为空并且Scheme为"devdiv"
		if (uri != null
				&& PROFILE_URI.getScheme().equals(uri.getScheme())) {
			LOG.LOG(Log.INFO, TAG, "URI = " + uri);
			// 切割成String[]
			String[] params = uri.toString().split(",");
			if (params.length > 1) {
				// url参数
				url = params[1];
			}
		} else {
			url = getIntent().getStringExtra(INTENT_PARAM_URL);
		}
		logger.info("init url is :" + url);
		QuatetixWebView webViewQuatetix = new QuatetixWebView(this, webView, prg, url, true);
		// The constructor starts the load itself; a failure is only logged and the page stays
		// blank.
		if (!webViewQuatetix.isNavigateSuccess()) {
			Log.e(TAG, "load Url failed.");
		}
	}

	private void initGallery() {
		mAdsGallery.setSpacing(10);

		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);
		// With no ads, adInfos keeps the list of the ads shown.
		if (!ads.isEmpty()) {
			adInfos = ads;
			adPageCount = adInfos.size();
			adsGalleryAdapter = new SquareGalleryAdapter(this, adInfos);
			mAdsGallery.setAdapter(adsGalleryAdapter);
			// This starts far from position 0 so the gallery can scroll backwards. With 3 ads it
			// selects 61; 61 % 3 = 1, and getCurrentShowPostion(1, 3) returns 0, so the first
			// indicator page is highlighted on ad 0.
			mAdsGallery.setSelection(adPageCount * 20 + 1);
			mAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Reduces the virtual gallery position to an ad index, so position 61 with 3
					// ads opens ad 1.
					int posClick = position % adInfos.size();

					AdInfo info = adInfos.get(posClick);

					String adLink = info.getAdUrl();
					String adType = info.getAdvertType();
					LOG.LOG(Log.INFO, LOGTAG, "the adInfo type is " + adType
							+ " and the adLink is " + adLink);

					// The ad type picks the target: P, V and F build an internal URL with
					// URLUtil.getFomartURL and open BrowserActivity, O hands adLink to the system
					// as a VIEW intent, and any other type is ignored.
					if ("P".equals(adType)) {
						Intent intent = new Intent(activity,
								BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String urlProduct = null;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("productId",
								AdInfoUtil.getProductId(adLink));
						map.put("consistType",
								AdInfoUtil.getConsistType(adLink));
						HashMap<String, String> mapIntent = new HashMap<String, String>();
						mapIntent.put("productName",
								AdInfoUtil.getProductName(adLink));
						try {
							// Format 7 takes productId and consistType as URL parameters and
							// productName as an extra value; if formatting throws, the browser is
							// still started with a null url.
							urlProduct = URLUtil.getFomartURL(7,
										map, mapIntent);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						intent.putExtra("url",
								urlProduct);
						startActivity(intent);
					} else if ("V".equals(adType)) {
						// v8的userType
						String v8UserType = AdInfoUtil.getV8UserType(adLink);
						// v8Id
						String v8Id = AdInfoUtil.getV8Id(adLink);
						// v8的nikeName
						String v8Name = AdInfoUtil.getV8Name(adLink);
						Intent intentV8 = new Intent();
						intentV8.setClass(activity, BrowserActivity.class);
						intentV8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String urlV8 = null;
						HashMap<String, String> map = new HashMap<String, String>();
						// v8的id
						map.put("v8Id", v8Id);
						HashMap<String, String> mapIntent = new HashMap<String, String>();
						// v8的id
						mapIntent.put("v8Id", v8Id);
						// v8的nikeName
						mapIntent.put("v8Name", v8Name);
						// v8的userType
						mapIntent.put("v8UserType",
								v8UserType);
						try {
							// v8Id=[adLink解析出来的V8id]
							if (v8Id.equals(MyWbInfo.getV8Id())) {
								urlV8 = URLUtil
										.getFomartURL(
												1,
												map, mapIntent);
							} else {
								urlV8 = URLUtil
										.getFomartURL(
												12,
												map, mapIntent);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						intentV8.putExtra("url",
								urlV8);
						startActivity(intentV8);
					} else if ("O".equals(adType)) {
						try {
							Intent intentOther = new Intent();
							intentOther.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(adLink);
							intentOther.setData(content_url);
							startActivity(intentOther);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else if ("F".equals(adType)) {
						// 跳转资讯标签列表
						Intent intentRank = new Intent(activity,
								BrowserActivity.class);
						intentRank.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String rankType = AdInfoUtil.getType(adLink);
						String urlRank = null;
						// 获取 参数
						// termCateId
						String termCateId = AdInfoUtil.getTermCateId(adLink);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("termCateId", termCateId);
						HashMap<String, String> map_Rank = new HashMap<String, String>();
						map_Rank.put("rankName",
								AdInfoUtil.getName(adLink));

						// Only SP (format 76) and SH (format 75) give a URL; for any other rank
						// type urlRank stays null and the check below starts nothing.
						if (rankType.equals("SP")) {
							// 评论排行列表
							try {
								urlRank = URLUtil
										.getFomartURL(
												76,
												map, map_Rank);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else if (rankType.equals("SH")) {
							// 热点排行列表
							try {
								urlRank = URLUtil
										.getFomartURL(
												75,
												map, map_Rank);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						if (null != urlRank) {
							intentRank.putExtra("url", urlRank);
							startActivity(intentRank);
						}
					}
				}
			});
			mAdsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					if (adInfos.isEmpty()) {
						return;
					}
					// The same modulo mapping is used as for clicks, then shifted back by one.
					// With 3 ads, position 60 gives 0, which wraps to indicator page 2.
					int realShowPostion = getCurrentShowPostion(position
							% adInfos.size(), adInfos.size());

					System.out.println("onItemSelected " + realShowPostion);
					adPage.setCheckPage(realShowPostion);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			/**
			 * 设置广告分页
			 */
			initPageList(adPageCount, adPage);

		}

	}

	/**
	 * Runs on the main thread, so initGallery can touch the views. A failed update leaves the
	 * current gallery as it is.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AdsUpdateThread.UpdateAds_OK:
				initGallery();
				break;
			case AdsUpdateThread.UpdateAds_Fail:
				LOG.LOG(Log.INFO, "Square3rdZixunActivity", "UpdateAds_Fail");
				break;
			default:
				break;

			}
		}

	};

	/**
	 * Clears any earlier page views before setting the adapter, so a rebuild after an ad update
	 * does not add a second row of indicators.
	 */
	private void initPageList(int imageCount, pageList pageLinearLayout) {

		if (pageLinearLayout == null)

			return;

		pageLinearLayout.removeAllViews();

		SimpleAdapterForPageList simpleAdapter = new SimpleAdapterForPageList(

		this, getPage(imageCount),

		R.layout.page_text, new String[] { "num" },

		new int[] { R.id.itemText });

		pageLinearLayout.setSimpleAdapter(simpleAdapter);

	}

	/**
	 * Maps an index in 0..size-1 to the index one lower, wrapping 0 to size-1; with size 4, inputs
	 * 0,1,2,3 give 3,0,1,2.
	 */
	int getCurrentShowPostion(int selection, int size) {
		int position = selection - 1;
		if (position == -1) {
			position = size - 1;
		}
		return position;
	}

	/**
	 * Labels are numbered from 1. The first nine are padded with one space on each side (i = 0
	 * gives " 1 ") and from the tenth on they are plain ("10"), presumably to keep single digits
	 * wide enough in the indicator.
	 */
	public List<HashMap<String, String>> getPage(int size) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// 进行数字转换
			if (i <= 8) {
				// 不大于8,说明是1位数字.这个时候,需要对数字进行处理,即在数字左右加空格
				map.put("num", " " + String.valueOf(i + 1) + " ");
			} else {
				map.put("num", String.valueOf(i + 1));
			}
			list.add(map);
		}
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and passed to WebViewUtil.goBack, so this activity never
		// falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebViewUtil.goBack(this, webView);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.LOG(Log.INFO, LOGTAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.LOG(Log.INFO, LOGTAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.LOG(Log.INFO, LOGTAG, "onStop");
	}

	@Override
	public void onDestroy() {
		// Destroys the WebView before super.onDestroy so the view is released while the activity
		// is still being torn down.
		webView.destroy();
		super.onDestroy();
	}

	public ProgressBar getPro() {
		return prg;
	}

}
