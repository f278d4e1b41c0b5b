/*
 * Builds a music square screen from an advertisement gallery and five category pagers, each with a
 * page indicator. onCreate binds the views and registers the page-change receiver. It then shows
 * stored ads, starts an ad refresh thread and starts GetInfosThread, which reads the five cached
 * category lists. When that thread posts loadCacheOK, mHandler builds all five pagers and starts
 * one ThirdFilmThread per category. A success message from one of those threads makes the handler
 * re-read and rebuild only that category. The category lists are written on the background thread
 * and only read on the UI thread after its message arrives.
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

public class Square3rdMusicActivity extends MyActivity {

	/**
	 * Tag passed to every LOG call in this class, including those made from listeners and
	 * GetInfosThread.
	 */
	private final String LOGTAG = "Square3rdFilmActivity";
	private Activity activity;

	/**
	 * Set true in onCreate and set false in the first and every later onResume.
	 */
	private boolean isFirst;
	// 1.pdDialog
	private ProgressDialog pdDialog;
	// 2.滚动广告条
	private MyADSGallery mAdsGallery;
	/**
	 * Adapter over adInfos; it is replaced each time initGallery finds at least one ad.
	 */
	private SquareGalleryAdapter adsGalleryAdapter;
	private pageList adPage;
	/**
	 * Ads shown in the gallery; the click and selection listeners read this list, so a later
	 * initGallery changes what they see.
	 */
	private ArrayList<AdInfo> adInfos;
	/**
	 * Equals adInfos.size() and is used both for the starting selection and for the number of
	 * indicator entries.
	 */
	private int adPageCount;

	// 3.分类
	public static final int cateInn = 401;// 内地
	/**
	 * Each category id is also the mHandler message code that means an update succeeded; the
	 * matching failure code is the id plus 100000, e.g. 402 becomes 100402.
	 */
	public static final int cateGangTai = 402;// 港台
	public static final int cateJapan = 403;// 日韩
	public static final int cateEur = 421;// 欧美
	public static final int catePerson = 422;// 个人
	/**
	 * Category n owns a pager, its page count, its indicator and its product list; initCateN sets
	 * the count, and the receiver uses it as the upper bound for the current screen.
	 */
	private ScrollLayout cate1ScrollView;
	private int mCate1PageCount;
	private pageList page1;
	private ArrayList<ProductInfo> cate1Infos;
	private ScrollLayout cate2ScrollView;
	private int mCate2PageCount;
	private pageList page2;
	private ArrayList<ProductInfo> cate2Infos;
	private ScrollLayout cate3ScrollView;
	private int mCate3PageCount;
	private pageList page3;
	private ArrayList<ProductInfo> cate3Infos;
	private ScrollLayout cate4ScrollView;
	private int mCate4PageCount;
	private pageList page4;
	private ArrayList<ProductInfo> cate4Infos;
	private ScrollLayout cate5ScrollView;
	private int mCate5PageCount;
	private pageList page5;
	private ArrayList<ProductInfo> cate5Infos;
	private SquareGalleryAdapter squareGalleryAdapter;
	// 缓存读取完成
	public static final int loadCacheOK = 9000;

	private MyScrollView scrollView;

	// 底部菜单
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Parallel to selector: index i gives the id and icon of bottom-menu item i, and onCreate
	 * reads exactly five entries from each array.
	 */
	private int[] id = { 10, 16, 12, 11, 14 };
	private int[] selector = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_xz, R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector };
	/**
	 * Read from the launching intent's "YouKeDengLu" extra, defaulting to false.
	 */
	private boolean youke = false;

	/**
	 * Registered in regChangePageListener during onCreate and unregistered in onDestroy.
	 */
	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();

	/**
	 * Keeps a category's indicator in step with its pager: the broadcast names the pager by the
	 * number given to setSequenceNumber in onCreate.
	 */
	public class onChangePageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra is treated as category 1.
			int sNum = intent.getIntExtra("SequenceNumber", 1);
			switch (sNum) {
			case 1:
				// Ignores screens outside the pages actually built, e.g. 7 products give 3 pages,
				// so screen 3 or -1 leaves the indicator unchanged.
				if (cate1ScrollView.getCurScreen() >= 0
						&& cate1ScrollView.getCurScreen() < mCate1PageCount
						&& page1 != null) {
					page1.setCheckPage(cate1ScrollView.getCurScreen());
				}
				break;
			case 2:
				if (cate2ScrollView.getCurScreen() >= 0
						&& cate2ScrollView.getCurScreen() < mCate2PageCount
						&& page2 != null) {
					page2.setCheckPage(cate2ScrollView.getCurScreen());
				}
				break;
			case 3:
				if (cate3ScrollView.getCurScreen() >= 0
						&& cate3ScrollView.getCurScreen() < mCate3PageCount
						&& page3 != null) {
					page3.setCheckPage(cate3ScrollView.getCurScreen());
				}
				break;
			case 4:
				if (cate4ScrollView.getCurScreen() >= 0
						&& cate4ScrollView.getCurScreen() < mCate4PageCount
						&& page4 != null) {
					page4.setCheckPage(cate4ScrollView.getCurScreen());
				}
				break;
			case 5:
				if (cate5ScrollView.getCurScreen() >= 0
						&& cate5ScrollView.getCurScreen() < mCate5PageCount
						&& page5 != null) {
					page5.setCheckPage(cate5ScrollView.getCurScreen());
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity, the UI thread; every background thread here reports through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case AdsUpdateThread.UpdateAds_Fail:
				LOG.LOG(Log.INFO, LOGTAG, "UpdateAds_Fail");
				break;
			// The ad thread has refreshed the stored ads, so the gallery is rebuilt from them.
			case AdsUpdateThread.UpdateAds_OK:
				initGallery();
				break;

			// Failure codes are only logged; the category keeps showing whatever was built from
			// the cache.
			case 100401:
				LOG.LOG(Log.INFO, LOGTAG, "cateNew Update fail");
				break;
			// Re-reads the list with the same call GetInfosThread uses and rebuilds only this
			// category's pages and indicator.
			case cateInn:
				cate1Infos = ThirdChannelUtil
						.getThirdProductInfo(cateInn, true);
				initCate1();
				break;
			case 100402:
				LOG.LOG(Log.INFO, LOGTAG, "cateHot Update fail");
				break;
			case cateGangTai:
				cate2Infos = ThirdChannelUtil.getThirdProductInfo(cateGangTai,
						true);
				initCate2();
				System.out.println("cateHot success");
				break;
			case 100403:
				LOG.LOG(Log.INFO, LOGTAG, "cateRec Update fail");
				break;
			case cateJapan:
				cate3Infos = ThirdChannelUtil.getThirdProductInfo(cateJapan,
						true);
				initCate3();
				break;
			case 100421:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
				break;
			case cateEur:
				cate4Infos = ThirdChannelUtil.getThirdProductInfo(cateEur, true);
				initCate4();
				break;
			case 100422:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
				break;
			case catePerson:
				cate5Infos = ThirdChannelUtil.getThirdProductInfo(catePerson,
						true);
				initCate5();
				break;
			// Runs after every cached list has been assigned, so initCate sees non-null lists;
			// update threads start only afterwards, so their success messages rebuild
			// already-built pagers.
			case loadCacheOK:
				if (pdDialog.isShowing())
					pdDialog.dismiss();
				LOG.LOG(Log.INFO, LOGTAG, "loadCacheOK");
				// 初始化各个控件
				initCate();
				// 启动更新线程
				startUpdateThred();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_music);
		isFirst = true;
		// The visitor flag comes from the launching intent, not from stored state.
		youke = this.getIntent().getBooleanExtra("YouKeDengLu", false);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		AbstractHeadView headView = new TitleBackTop(this, "音乐");
		head.addView(headView.getView());
		// 底部
		for (int i = 0; i < 5; i++) {
			// Each menu entry pairs an icon selector with its id from the parallel arrays.
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			this.infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		// The bottom menu is built from the five entries filled in just above.
		BottomView bottomView = new BottomView(activity,
				infos);
		bottom.addView(bottomView.getView());

		// 广告界面
		mAdsGallery = (MyADSGallery) findViewById(R.id.adsGallery);
		// 分类界面
		cate1ScrollView = (ScrollLayout) findViewById(R.id.cate1ScrollView);
		cate2ScrollView = (ScrollLayout) findViewById(R.id.cate2ScrollView);
		cate3ScrollView = (ScrollLayout) findViewById(R.id.cate3ScrollView);
		cate4ScrollView = (ScrollLayout) findViewById(R.id.cate4ScrollView);
		cate5ScrollView = (ScrollLayout) findViewById(R.id.cate5ScrollView);
		// scrollview
		scrollView = (MyScrollView) findViewById(R.id.mScorllView);
		// 页数显示界面
		adPage = (pageList) findViewById(R.id.adPage);
		page1 = (pageList) findViewById(R.id.catePage1);
		page2 = (pageList) findViewById(R.id.catePage2);
		page3 = (pageList) findViewById(R.id.catePage3);
		page4 = (pageList) findViewById(R.id.catePage4);
		page5 = (pageList) findViewById(R.id.catePage5);

		// 加入滚动事件
		cate1ScrollView.setSequenceNumber(1);
		// These numbers must match the cases 1 to 5 in onChangePageReceiver, or page changes for
		// that pager update no indicator.
		cate2ScrollView.setSequenceNumber(2);
		cate3ScrollView.setSequenceNumber(3);
		cate4ScrollView.setSequenceNumber(4);
		cate5ScrollView.setSequenceNumber(5);

		// 加入注册
		regChangePageListener();

		// The dialog is prepared here; the loadCacheOK case dismisses it only if it is showing.
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));

		// The gallery is first filled from stored ads so something appears before the refresh
		// thread reports.
		initGallery();
		new AdsUpdateThread(mHandler, AdInfoUtil.Type_Third).start();
		// Cache loading runs off the UI thread; its result arrives as loadCacheOK on mHandler.
		new GetInfosThread().start();

	}

	/**
	 * Reloads ads of the third type and, when there are any, rebinds the adapter, the click and
	 * selection listeners and the indicator; it is called both from onCreate and after a
	 * successful ad refresh.
	 */
	private void initGallery() {
		mAdsGallery.setSpacing(10);
		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);
		// With no ads, the gallery, its listeners, the list they read and the indicator are left
		// unchanged.
		if (!ads.isEmpty()) {
			adInfos = ads;

			adPageCount = adInfos.size();
			adsGalleryAdapter = new SquareGalleryAdapter(Square3rdMusicActivity.this,
					adInfos);

			mAdsGallery.setAdapter(adsGalleryAdapter);
			// Starts far from position 0 so the gallery can be scrolled both ways; with 4 ads this
			// is 81, and 81 % 4 = 1, which the selection listener shows as page 0.
			mAdsGallery.setSelection(adPageCount * 20 + 1);

			mAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(
						AdapterView<?> parent, // The AdapterView where the click happened
						View view, // The view within the AdapterView that was
									// clicked
						int position, // The position of the view in the adapter
						long id // The row id of the item that was clicked
				) {
					// Maps the gallery position back into the list, e.g. 4 ads and position 81
					// give index 1.
					int posClick = position % adInfos.size();
					AdInfo info = adInfos.get(posClick);
					String adLink = info.getAdUrl();
					String adType = info.getAdvertType();
					LOG.LOG(Log.INFO, LOGTAG, "the adInfo type is " + adType
							+ " and the adLink is " + adLink);

					// Product ads open the browser on URL format 7, built from the product id,
					// consist type and product name taken from the link.
					if ("P".equals(adType)) {// 点击打开产品详情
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
							url = URLUtil.getFomartURL(
									7, data, extraData);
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
							if (v8Id.equals(MyWbInfo.getV8Id())) {
								url = URLUtil.getFomartURL(
										1, data,
										extraData);
							} else {
								url = URLUtil.getFomartURL(
										12, data,
										extraData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);
					} else if ("O".equals(adType)) {// 打开外连接

						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(adLink);
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("F".equals(adType)) {// 打开排行榜
						// Ranking ads use format 76 for type "SP" and 75 for "SH"; any other type
						// leaves url null, so nothing is started.
						Intent intent = new Intent(activity,
								BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String type = AdInfoUtil.getType(adLink);
						String url = null;
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("termCateId",
								AdInfoUtil.getTermCateId(adLink));
						HashMap<String, String> extraData = new HashMap<String, String>();
						extraData.put("rankName",
								AdInfoUtil.getName(adLink));
						if (type.equals("SP")) {
							try {
								url = URLUtil.getFomartURL(
										76, data,
										extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type.equals("SH")) {
							try {
								url = URLUtil.getFomartURL(
										75, data, extraData);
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
					// The displayed page is one less than the list index, wrapping index 0 to the
					// last page, to match the starting selection.
					if (!adInfos.isEmpty()) {
						int pos = getCurrentShowPostion(position % adInfos.size(),
								adInfos.size());
						System.out.println("onItemSelected " + pos);
						adPage.setCheckPage(pos);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// 页数显示
			this.initPageList(adPageCount, adPage);
		}
	}

	/****
	 * 初始化分类信息
	 */
	private void initCate() {
		// Builds all five categories in order; each one expects its list to be non-null.
		initCate1();
		initCate2();
		initCate3();
		initCate4();
		initCate5();
	}

	/**
	 * 启动更新线程
	 */
	private void startUpdateThred() {
		// One update thread per category, all of type "SP"; mHandler treats each category id as a
		// success code and rebuilds that pager when it arrives.
		new ThirdFilmThread(mHandler, "SP", cateInn).start();
		new ThirdFilmThread(mHandler, "SP", cateGangTai).start();
		new ThirdFilmThread(mHandler, "SP", cateJapan).start();
		new ThirdFilmThread(mHandler, "SP", cateEur).start();
		new ThirdFilmThread(mHandler, "SP", catePerson).start();
	}

	/**
	 * Splits the list into pages of three: 7 products give ceil(7 / 3.0) = 3 grids, and each
	 * AppAdapter gets its page index and the page size 3. An empty list leaves the previous pages
	 * and count untouched.
	 */
	private void initCate1() {
		if (!cate1Infos.isEmpty()) {
			// 要考虑到页数的问题
			cate1ScrollView.removeAllViews();
			final float APP_PAGE_SIZE = 3.0f;
			// Float division is needed here; integer division would drop the last partial page,
			// e.g. 7 / 3 = 2.
			mCate1PageCount = (int) Math.ceil(cate1Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate1PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate1Infos, i, 3));
				appPage.setNumColumns(3);
				// Every grid shares the pager, so the click handler can work out the absolute
				// index from the pager's current screen.
				setMyOnItemClickListener(appPage, cate1ScrollView,
						cate1Infos, cateInn);
				cate1ScrollView.addView(appPage);

			}
			// 页数
			page1.setPointPic(1);
			// The indicator gets one entry per page built above.
			this.initPageList(mCate1PageCount, page1);
		}
	}

	/**
	 * Same paging as category 1, applied to the second list and pager.
	 */
	private void initCate2() {
		if (!cate2Infos.isEmpty()) {
			// 要考虑到页数的问题
			cate2ScrollView.removeAllViews();
			final float APP_PAGE_SIZE = 3.0f;
			mCate2PageCount = (int) Math.ceil(cate2Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate2PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate2Infos, i, 3));
				appPage.setNumColumns(3);
				setMyOnItemClickListener(appPage, cate2ScrollView,
						cate2Infos, cateGangTai);
				cate2ScrollView.addView(appPage);

			}

			page2.setPointPic(1);
			this.initPageList(mCate2PageCount, page2);
		}
	}

	/**
	 * Same paging as category 1, applied to the third list and pager.
	 */
	private void initCate3() {
		if (!cate3Infos.isEmpty()) {
			// 要考虑到页数的问题
			cate3ScrollView.removeAllViews();
			final float APP_PAGE_SIZE = 3.0f;
			mCate3PageCount = (int) Math.ceil(cate3Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate3PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate3Infos, i, 3));
				appPage.setNumColumns(3);
				setMyOnItemClickListener(appPage, cate3ScrollView,
						cate3Infos, cateJapan);
				cate3ScrollView.addView(appPage);

			}

			page3.setPointPic(1);
			this.initPageList(mCate3PageCount, page3);
		}

	}

	/**
	 * Same paging as category 1, applied to the fourth list and pager.
	 */
	private void initCate4() {
		if (!cate4Infos.isEmpty()) {
			// 要考虑到页数的问题
			cate4ScrollView.removeAllViews();
			final float APP_PAGE_SIZE = 3.0f;
			mCate4PageCount = (int) Math.ceil(cate4Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate4PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate4Infos, i, 3));
				appPage.setNumColumns(3);
				setMyOnItemClickListener(appPage, cate4ScrollView,
						cate4Infos, cateEur);
				cate4ScrollView.addView(appPage);

			}

			page4.setPointPic(1);
			this.initPageList(mCate4PageCount, page4);
		}
	}

	/**
	 * Same paging as category 1, applied to the fifth list and pager.
	 */
	private void initCate5() {
		if (!cate5Infos.isEmpty()) {
			// 要考虑到页数的问题
			cate5ScrollView.removeAllViews();
			final float APP_PAGE_SIZE = 3.0f;
			mCate5PageCount = (int) Math.ceil(cate5Infos.size()
					/ APP_PAGE_SIZE);
			for (int i = 0; i < mCate5PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate5Infos, i, 3));
				appPage.setNumColumns(3);
				setMyOnItemClickListener(appPage, cate5ScrollView,
						cate5Infos, catePerson);
				cate5ScrollView.addView(appPage);

			}

			page5.setPointPic(1);
			this.initPageList(mCate5PageCount, page5);
		}
	}

	/**
	 * 初始化分页
	 * 
	 * @param Count
	 * @param myPage
	 */
	private void initPageList(int Count, pageList myPage) {
		// Clears the indicator and refills it with Count numbered entries from getPage; a null
		// indicator is skipped.
		if (myPage != null) {
			myPage.removeAllViews();
			SimpleAdapterForPageList simpleAdapter = new SimpleAdapterForPageList(
					this, getPage(Count), R.layout.page_text,
					new String[] { "num" }, new int[] { R.id.itemText });
			myPage.setSimpleAdapter(simpleAdapter);
		}
	}

	/**
	 * Shifts a list index back by one with wrap-around, e.g. with size 4: 1 becomes 0 and 0
	 * becomes 3.
	 */
	int getCurrentShowPostion(int position, int size) {
		int showPostion = position - 1;
		if (showPostion == -1) {
			showPostion = size - 1;
		}
		return showPostion;
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.LOG(Log.INFO, LOGTAG, "onResume");
		this.isFirst = false;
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
		// Unregisters each pager's receiver and the page-change receiver; unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		super.onDestroy();
		unregisterReceiver(cate1ScrollView.actionUpReceiver);
		unregisterReceiver(cate2ScrollView.actionUpReceiver);
		unregisterReceiver(cate3ScrollView.actionUpReceiver);
		unregisterReceiver(cate4ScrollView.actionUpReceiver);
		unregisterReceiver(cate5ScrollView.actionUpReceiver);
		unregisterReceiver(changePageReceiver);
	}

	/***
	 * 给分类中gridview添加事件
	 * 
	 * 
	 * @param gridView
	 */
	void setMyOnItemClickListener(GridView gridView,
			final ScrollLayout mScrollLayout,
			final ArrayList<ProductInfo> tempInfos, final int cateId) {
		// Each grid handles only its own cells, so the handler turns the cell position into an
		// index in the whole list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Absolute index is screen times three plus the cell, e.g. screen 2, cell 1 gives
				// 7.
				int mPosition = mScrollLayout.getCurScreen() * 3 + position;
				System.out.println("cateListener click the position = "
						+ mPosition);
				String url = null;
				// Index 8, the last cell of the third page, opens the category's ranking through
				// format 76 instead of a product.
				if (mPosition == 8) {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("termCateId", cateId + "");
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("rankName",
							ThirdSquareUtil.getRankNameByCateId(cateId));

					try {
						url = URLUtil.getFomartURL(76,
								data, extraData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any other index must lie inside tempInfos, or get throws
					// IndexOutOfBoundsException.
					ProductInfo info = tempInfos.get(mPosition);
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("productId", info.getProductId());
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("productName", info.getProductName());
					// The small icon link is only logged; the product URL comes from format 7.
					String productLink = info.getTermSmallIco();
					LOG.LOG(Log.INFO, LOGTAG, "the productLink is " + productLink);

					try {
						url = URLUtil.getFomartURL(7,
								data, extraData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LOG.LOG(Log.INFO, LOGTAG, "the productLink url " + productLink);
				}
				// A URL that could not be built is only logged, and no activity is started.
				if (url != null) {
					Intent intent = new Intent(activity, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					startActivity(intent);
				}

				else {
					LOG.LOG(Log.INFO, LOGTAG, "url is null");
				}
			}
		});

	}

	/**
	 * 获取页数得到信息
	 * 
	 * @param pageNum
	 * @return
	 */
	public List<HashMap<String, String>> getPage(int pageNum) {
		// Builds one label map per page; labels 1 to 9 (i up to 8) are padded with a space on each
		// side, and 10 and above are not.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pageNum; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (i <= 8)
				map.put("num", " " + String.valueOf(i + 1) + " ");
			else {
				map.put("num", String.valueOf(i + 1));
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Only broadcasts whose action is the package name plus ".onChangePageReceiver" reach
	 * changePageReceiver.
	 */
	public void regChangePageListener() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(getPackageName() + "." + "onChangePageReceiver");
		registerReceiver(changePageReceiver, intentfilter);
	}

	/**
	 * Reads all five cached category lists off the UI thread, then tells mHandler through
	 * SendMessage.
	 */
	private class GetInfosThread extends Thread {
		private SendMessage send;

		public GetInfosThread() {
			send = new SendMessage(mHandler);
		}

		@Override
		public void run() {
			super.run();

			LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据");
			cate1Infos = ThirdChannelUtil.getThirdProductInfo(cateInn, true);
			cate2Infos = ThirdChannelUtil.getThirdProductInfo(cateGangTai,
					true);
			cate3Infos = ThirdChannelUtil.getThirdProductInfo(cateJapan, true);
			cate4Infos = ThirdChannelUtil.getThirdProductInfo(cateEur, true);
			cate5Infos = ThirdChannelUtil
					.getThirdProductInfo(catePerson, true);
			// Sent last, so all five lists are assigned before the handler builds the pagers.
			send.sendMsg(loadCacheOK, null);
		}
	}

}
