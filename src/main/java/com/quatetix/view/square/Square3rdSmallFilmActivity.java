/*
 * Builds a screen with a rotating ad gallery and four paged product categories, then keeps them
 * current from background work. onCreate wires the views, registers a page-change receiver, shows
 * cached ads and starts an ad update thread and a cache reader. All results come back as message
 * codes to mHandler, which runs on the main thread and rebuilds the affected part. Each category
 * is split into grid pages of three items inside a ScrollLayout, and a pageList row of numbered
 * dots tracks the current page. The receiver and the gallery listener move those dots when the
 * user pages.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.square.ThirdChannelUtil;
import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.adapter.square.AppAdapter;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.SquareGalleryAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyADSGallery;
import com.quatetix.myview.MyScrollView;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.thread.AdsUpdateThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.thread.square.ThirdFilmThread;
import com.quatetix.utils.ThirdSquareUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.top.AbstractHeadView;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Square3rdSmallFilmActivity extends MyActivity {

	private final String LOGTAG = "Square3rdFilmActivity";
	private Activity activity;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * id and selector are paired by index, giving the id and icon of each of the five bottom-bar
	 * items built in onCreate.
	 */
	private int[] id = { 10, 16, 12, 11, 14 };
	private int[] selector = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_xz, R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector };
	private boolean isFirst;
	private ProgressDialog pdDialog;
	private boolean youke = false;
	/**
	 * Set only by initGallery when the ad list is non-empty, so the gallery listeners never see it
	 * null or empty.
	 */
	private ArrayList<AdInfo> adInfos;
	private MyScrollView scrollView;

	private ScrollLayout cate1ScrollView;
	private ScrollLayout cate2ScrollView;
	private ScrollLayout cate3ScrollView;
	private ScrollLayout cate4ScrollView;
	/**
	 * Page counts start at 0 and are set when a category is built; onChangePageReceiver uses them
	 * as the upper bound for a valid current screen.
	 */
	private int mCate1PageCount;
	private int mCate2PageCount;
	private int mCate3PageCount;
	private int mCate4PageCount;
	private pageList adPage;
	private pageList page1;
	private pageList page2;
	private pageList page3;
	private pageList page4;
	private int adPageCount;
	private MyADSGallery mAdsGallery;
	private SquareGalleryAdapter squareGalleryAdapter;
	private SquareGalleryAdapter adsGalleryAdapter;
	private ArrayList<ProductInfo> cate1Infos;
	private ArrayList<ProductInfo> cate2Infos;
	private ArrayList<ProductInfo> cate3Infos;
	private ArrayList<ProductInfo> cate4Infos;
	/**
	 * Registered in onCreate through regChangePageListener and unregistered in onDestroy.
	 */
	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();

	/**
	 * Each code is used as a handler message code, as the ThirdChannelUtil key of a category, as
	 * the cateId passed to the click listeners and as the category id sent with a rank-page link.
	 */
	public static final int cateNew = 153;
	public static final int cateHot = 154;
	public static final int cateRec = 155;
	public static final int cateTit = 156;
	/**
	 * Message sent by GetInfosThread once all four cached lists have been read.
	 */
	public static final int loadCacheOK = 9000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_small_film);
		isFirst = true;

		youke = getIntent().getBooleanExtra("YouKeDengLu", false);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		AbstractHeadView headView = new TitleBackTop(this, "微电影");
		head.addView(headView.getView());

		// The loop bound of 5 must match the length of both id and selector.
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		mAdsGallery = (MyADSGallery) findViewById(R.id.adsGallery);
		cate1ScrollView = (ScrollLayout) findViewById(R.id.cate1ScrollView);
		cate2ScrollView = (ScrollLayout) findViewById(R.id.cate2ScrollView);
		cate3ScrollView = (ScrollLayout) findViewById(R.id.cate3ScrollView);
		cate4ScrollView = (ScrollLayout) findViewById(R.id.cate4ScrollView);
		scrollView = (MyScrollView) findViewById(R.id.mScorllView);
		adPage = (pageList) findViewById(R.id.adPage);
		page1 = (pageList) findViewById(R.id.catePage1);
		page2 = (pageList) findViewById(R.id.catePage2);
		page3 = (pageList) findViewById(R.id.catePage3);
		page4 = (pageList) findViewById(R.id.catePage4);
		// These numbers are what onChangePageReceiver reads from the "SequenceNumber" extra to
		// pick which category's dots to move.
		cate1ScrollView.setSequenceNumber(1);
		cate2ScrollView.setSequenceNumber(2);
		cate3ScrollView.setSequenceNumber(3);
		cate4ScrollView.setSequenceNumber(4);
		regChangePageListener();
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		initGallery();
		// Both threads report only through mHandler, so their results are applied on the main
		// thread in arrival order.
		new AdsUpdateThread(mHandler, AdInfoUtil.Type_Third).start();
		new GetInfosThread().start();

	}

	/**
	 * Called from onCreate with cached ads and again when an ad update succeeds; each non-empty
	 * call replaces the adapter, both listeners and the dot row.
	 */
	private void initGallery() {
		mAdsGallery.setSpacing(10);
		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);
		// With no ads, the gallery gets no adapter, listeners or dots, and adInfos keeps the list
		// of the ads shown. This also keeps the modulo in the listeners from dividing by zero.
		if (!ads.isEmpty()) {
			adInfos = ads;
			adPageCount = adInfos.size();
			adsGalleryAdapter = new SquareGalleryAdapter(this, adInfos);
			mAdsGallery.setAdapter(adsGalleryAdapter);
			// The start index maps to the first dot: with 4 ads, 4*20+1 = 81, 81 % 4 = 1, and
			// getCurrentShowPostion shifts it to 0.
			mAdsGallery.setSelection(adPageCount * 20 + 1);
			mAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reduces the gallery position to an index in adInfos; with 4 ads, position 81
					// selects adInfos[1].
					int posClick = position % adInfos.size();
					 AdInfo info=adInfos.get(posClick);
					 String adLink=info.getAdUrl();
					 String adType=info.getAdvertType();
					 LOG.LOG(Log.INFO,LOGTAG,"the adInfo type is "+adType+" and the adLink is "+adLink);
					 // The ad type picks the target: P and V open a product or user page in
					 // BrowserActivity, O hands adLink to any app that can view it, and F opens a
					 // ranking page. Any other type does nothing.
					 if ("P".equals(adType)) {
							Intent intent = new Intent(activity,
									BrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String url = null;
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("productId",
									AdInfoUtil.getProductId(adLink));
							data.put("consistType",
									AdInfoUtil.getConsistType(adLink));

							HashMap<String, String> extraData = new HashMap<String, String>();
							extraData.put("productName",
									AdInfoUtil.getProductName(adLink));
							try {
								url = URLUtil.getFomartURL(7, data, extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}
							intent.putExtra("url", url);
							startActivity(intent);
						} else if ("V".equals(adType)) {
							String v8Usertype = AdInfoUtil.getV8UserType(adLink);
							String v8Id = AdInfoUtil.getV8Id(adLink);
							String v8Name = AdInfoUtil.getV8Name(adLink);
							Intent intent = new Intent();
							intent.setClass(activity, BrowserActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String url = null;
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("v8Id", v8Id);
							HashMap<String, String> extraData = new HashMap<String, String>();
							extraData.put("v8Id", v8Id);
							extraData.put("v8Name", v8Name);
							extraData.put("v8UserType", v8Usertype);
							try {
								// An ad that points at the signed-in user's own id gets a
								// different URL format code than one pointing at someone else.
								if (v8Id.equals(MyWbInfo.getV8Id()))
									url = URLUtil.getFomartURL(1, data,
											extraData);
								else
									url = URLUtil.getFomartURL(12, data,
											extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}
							intent.putExtra("url", url);
							startActivity(intent);
						} else if ("O".equals(adType)) {
							// The try block catches any failure from parsing adLink or from
							// starting the view intent, so a bad link only prints a stack trace.
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(adLink);
								intent.setData(content_url);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("F".equals(adType)) {

							Intent intent = new Intent(activity,
									BrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							String type = AdInfoUtil.getType(adLink);
							String url = null;
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("termCateId",
									AdInfoUtil.getTermCateId(adLink));
							HashMap<String, String> extraData = new HashMap<String, String>();
							extraData.put("rankName", AdInfoUtil.getName(adLink));
							// Only the sub-types SP and SH build a URL; for any other sub-type url
							// stays null and the check below starts nothing.
							if (type.equals("SP")) {
								try {
									url = URLUtil.getFomartURL(76, data,
											extraData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (type.equals("SH")) {
								try {
									url = URLUtil.getFomartURL(75, data,
											extraData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (url != null) {
								intent.putExtra("url", url);
								startActivity(intent);
							}
						}
				}
			});
			mAdsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (!adInfos.isEmpty()) {
						int pos = position % adInfos.size();
						// Applies the same one-step shift as the start selection, so with 4 ads
						// position 80 gives 80 % 4 = 0, then -1, which wraps to dot 3.
						pos = getCurrentShowPostion(pos, adInfos.size());
						System.out.println("onItemSelected " + pos);
						adPage.setCheckPage(pos);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// One dot per ad, so the dot row length matches the modulo used above.
			initPageList(adPageCount, adPage);
		}
	}

	/**
	 * All four lists must already be assigned; this runs only after loadCacheOK, which
	 * GetInfosThread sends after setting them.
	 */
	private void initCate() {
		initCate1();
		initCate2();
		initCate3();
		initCate4();
	}

	/**
	 * The four threads run together, and each result reaches mHandler under its own category code.
	 * The handler logs a separate "Update fail" message for each category.
	 */
	private void startUpdateThred() {
		new ThirdFilmThread(mHandler, "SP", cateNew).start();
		new ThirdFilmThread(mHandler, "SP", cateHot).start();
		new ThirdFilmThread(mHandler, "SP", cateRec).start();
		new ThirdFilmThread(mHandler, "SP", cateTit).start();
	}

	/**
	 * Rebuilds category 1 from scratch: old pages are removed, one three-column GridView is added
	 * per page, and the dot row is rebuilt. An empty list leaves the previous pages and dots in
	 * place.
	 */
	private void initCate1() {
		if (!cate1Infos.isEmpty()) {
			cate1ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;
			// The float size keeps the division from truncating: 7 items give ceil(2.33) = 3
			// pages, and 6 items give 2.
			mCate1PageCount = (int) Math.ceil(cate1Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate1PageCount; i++) {
				GridView appPage = new GridView(this);
				// Each grid gets the whole list along with its page index and the page size of 3.
				appPage.setAdapter(new AppAdapter(this, cate1Infos, i,
						(int) APP_PAGE_SIZE));
				appPage.setNumColumns((int) APP_PAGE_SIZE);
				setMyOnItemClickListener(appPage, cate1ScrollView, cate1Infos,
						cateNew);
				cate1ScrollView.addView(appPage);
			}
			page1.setPointPic(1);
			initPageList(mCate1PageCount, page1);
		}
	}

	/**
	 * Same steps as initCate1, for cate2Infos, cate2ScrollView, page2 and cateHot.
	 */
	private void initCate2() {
		if (!cate2Infos.isEmpty()) {
			cate2ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;
			mCate2PageCount = (int) Math.ceil(cate2Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate2PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate2Infos, i,
						(int) APP_PAGE_SIZE));
				appPage.setNumColumns((int) APP_PAGE_SIZE);
				setMyOnItemClickListener(appPage, cate2ScrollView, cate2Infos,
						cateHot);
				cate2ScrollView.addView(appPage);
			}
			page2.setPointPic(1);
			initPageList(mCate2PageCount, page2);
		}
	}

	/**
	 * Same steps as initCate1, for cate3Infos, cate3ScrollView, page3 and cateRec.
	 */
	private void initCate3() {
		if (!cate3Infos.isEmpty()) {
			cate3ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;
			mCate3PageCount = (int) Math.ceil(cate3Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate3PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate3Infos, i,
						(int) APP_PAGE_SIZE));
				appPage.setNumColumns((int) APP_PAGE_SIZE);
				setMyOnItemClickListener(appPage, cate3ScrollView, cate3Infos,
						cateRec);
				cate3ScrollView.addView(appPage);
			}
			page3.setPointPic(1);
			initPageList(mCate3PageCount, page3);
		}
	}

	/**
	 * Same steps as initCate1, for cate4Infos, cate4ScrollView, page4 and cateTit.
	 */
	private void initCate4() {
		if (!cate4Infos.isEmpty()) {
			cate4ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;
			mCate4PageCount = (int) Math.ceil(cate4Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate4PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate4Infos, i,
						(int) APP_PAGE_SIZE));
				appPage.setNumColumns((int) APP_PAGE_SIZE);
				setMyOnItemClickListener(appPage, cate4ScrollView, cate4Infos,
						cateTit);
				cate4ScrollView.addView(appPage);
			}
			page4.setPointPic(1);
			initPageList(mCate4PageCount, page4);
		}
	}

	/**
	 * Replaces the dot row with pagecount numbered entries from getPage; a null row is skipped.
	 */
	private void initPageList(int pagecount, pageList page) {
		if (page != null) {
			page.removeAllViews();
			SimpleAdapterForPageList sa = new SimpleAdapterForPageList(this,
					getPage(pagecount), R.layout.page_text,
					new String[] { "num" }, new int[] { R.id.itemText });
			page.setSimpleAdapter(sa);
		}
	}

	/**
	 * Converts a modulo position into the dot index by stepping back one, so the first position
	 * wraps to the last dot: with listSize 5, position 0 gives 4 and position 3 gives 2.
	 */
	int getCurrentShowPostion(int position, int listSize) {
		int showPostion = position - 1;
		if (showPostion == -1) {
			showPostion = listSize - 1;
		}
		return showPostion;
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.LOG(Log.INFO, LOGTAG, "onResume");
		isFirst = false;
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
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so every receiver listed here must be registered while the activity lives.
		unregisterReceiver(cate1ScrollView.actionUpReceiver);
		unregisterReceiver(cate2ScrollView.actionUpReceiver);
		unregisterReceiver(cate3ScrollView.actionUpReceiver);
		unregisterReceiver(cate4ScrollView.actionUpReceiver);
		unregisterReceiver(changePageReceiver);
	}

	/**
	 * The listener converts a cell on the current page into a list index and opens either that
	 * product or, at index 8, the category's ranking page.
	 */
	void setMyOnItemClickListener(GridView gridView,
			final ScrollLayout mScrollLayout,
			final ArrayList<ProductInfo> tempInfos, final int cateId) {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The page index times the page size plus the cell index: on screen 2, cell 2
				// gives 2*3+2 = 8.
				int mPosition = mScrollLayout.getCurScreen() * 3 + position;
				System.out.println("cateListener click the position = "
						+ mPosition);
				String url = null;
				// Index 8 never reads from tempInfos; it builds a rank URL from cateId and
				// ThirdSquareUtil's name for that category instead.
				if (mPosition == 8) {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("termCateId", cateId + "");
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("rankName",
							ThirdSquareUtil.getRankNameByCateId(cateId));
					try {
						url = URLUtil.getFomartURL(76, data, extraData);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					// tempInfos is the list that was current when this grid was built; the handler
					// later assigns a new list and rebuilds the grids.
					ProductInfo info = tempInfos.get(mPosition);
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("productId", info.getProductId());
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("productName", info.getProductName());
					String productLink = info.getTermSmallIco();
					LOG.LOG(Log.INFO, LOGTAG, "the productLink is "
							+ productLink);

					try {
						url = URLUtil.getFomartURL(7, data, extraData);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					LOG.LOG(Log.INFO, LOGTAG, "the productLink url " + productLink);
				}
				// A URL that failed to build opens nothing and only logs.
				if (url != null) {
					Intent intent = new Intent(activity, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					LOG.LOG(Log.INFO, LOGTAG, "url is null");
				}
			}
		});
	}

	/**
	 * Builds the labels for the dot row: single-digit numbers are padded with a space on each
	 * side. For pageNum 11 the labels are " 1 " through " 9 ", then "10" and "11".
	 */
	public List<HashMap<String, String>> getPage(int pageNum) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int n = 0; n < pageNum; n++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (n <= 8) {
				map.put("num", " " + String.valueOf(n + 1) + " ");
			} else {
				map.put("num", String.valueOf(n + 1));
			}
			list.add(map);
		}
		return list;
	}

	public void regChangePageListener() {
		IntentFilter intentfilter = new IntentFilter();
		// The action is the package name plus ".onChangePageReceiver", so only broadcasts built
		// with that exact string reach this receiver.
		intentfilter.addAction(getPackageName() + "." + "onChangePageReceiver");
		registerReceiver(changePageReceiver, intentfilter);
	}

	public class onChangePageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra is treated as category 1.
			int sNum = intent.getIntExtra("SequenceNumber", 1);
			switch (sNum) {
			case 1: {
				// The range check ignores pages outside [0, pageCount), including every broadcast
				// that arrives before the category has been built, while its count is still 0.
				if (cate1ScrollView.getCurScreen() >= 0
						&& cate1ScrollView.getCurScreen() < mCate1PageCount
						&& page1 != null) {
					page1.setCheckPage(cate1ScrollView.getCurScreen());
				}
			}
				break;
			case 2: {
				if (cate2ScrollView.getCurScreen() >= 0
						&& cate2ScrollView.getCurScreen() < mCate2PageCount
						&& page2 != null) {
					page2.setCheckPage(cate2ScrollView.getCurScreen());
				}
			}
				break;
			case 3: {
				if (cate3ScrollView.getCurScreen() >= 0
						&& cate3ScrollView.getCurScreen() < mCate3PageCount
						&& page3 != null) {
					page3.setCheckPage(cate3ScrollView.getCurScreen());
				}
			}
				break;
			case 4: {
				if (cate4ScrollView.getCurScreen() >= 0
						&& cate4ScrollView.getCurScreen() < mCate4PageCount
						&& page4 != null) {
					page4.setCheckPage(cate4ScrollView.getCurScreen());
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The handler is created on the main thread with the activity, so every case below may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AdsUpdateThread.UpdateAds_Fail:
				LOG.LOG(Log.INFO, LOGTAG, "UpdateAds_Fail");
				break;
			// Rebuilds the gallery from the ads now stored; if that list is empty, the earlier
			// gallery stays as it was.
			case AdsUpdateThread.UpdateAds_OK:
				initGallery();
				break;
			// Builds the pages from the cache before starting the update threads, so cached
			// content appears first and is then replaced category by category.
			case loadCacheOK:
				if (pdDialog.isShowing()){
					pdDialog.dismiss();
				}
				LOG.LOG(Log.INFO, LOGTAG, "loadCacheOK");
				initCate();
				startUpdateThred();
				break;
			// Re-reads category 1 through ThirdChannelUtil rather than taking data from the
			// message, then rebuilds only that category's pages and dots.
			case cateNew:
				cate1Infos = ThirdChannelUtil.getThirdProductInfo(cateNew, true);
				initCate1();
				break;
			case 100153:
				LOG.LOG(Log.INFO, LOGTAG, "cateNew Update fail");
				break;
			case cateHot:
				cate2Infos = ThirdChannelUtil.getThirdProductInfo(cateHot, true);
				initCate2();
				System.out.println("cateHot success");
				break;
			case 100154:
				LOG.LOG(Log.INFO, LOGTAG, "cateHot Update fail");
				break;
			case cateRec:
				cate3Infos = ThirdChannelUtil.getThirdProductInfo(cateRec, true);
				initCate3();
				break;
			case 100155:
				LOG.LOG(Log.INFO, LOGTAG, "cateRec Update fail");
				break;
			case cateTit:
				cate4Infos = ThirdChannelUtil.getThirdProductInfo(cateTit, true);
				initCate4();
				break;
			case 100156:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
			default:
				break;
			}
		}
	};

	/**
	 * Reads the four cached category lists off the main thread, then signals loadCacheOK through
	 * mHandler.
	 */
	private class GetInfosThread extends Thread {
		private SendMessage send = new SendMessage(mHandler);

		@Override
		public void run() {
			super.run();
			LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据");
			// The four fields are assigned on this worker thread and read by mHandler only after
			// the message sent below.
			cate1Infos = ThirdChannelUtil.getThirdProductInfo(cateNew, true);
			cate2Infos = ThirdChannelUtil.getThirdProductInfo(cateHot, true);
			cate3Infos = ThirdChannelUtil.getThirdProductInfo(cateRec, true);
			cate4Infos = ThirdChannelUtil.getThirdProductInfo(cateTit, true);
			send.sendMsg(loadCacheOK, null);
		}
	}
}
