/*
 * Shows one screen of celebrity entries: a looping ad gallery at the top and six category
 * carousels, each split into pages of three grid cells with a row of page dots under it. onCreate
 * builds the views, registers the page-change receiver, fills the gallery from cached ads, then
 * starts an ad refresh thread and GetInfosThread. GetInfosThread reads all six category lists from
 * the cache on a worker thread and posts loadCacheOK. UpdateHandler then builds the carousels and
 * starts one ThirdFilmThread per category. Each later success message rereads that category's
 * cache and rebuilds only its carousel. Taps on ads or grid cells build a URL and open it in
 * BrowserActivity or the system browser.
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
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.SquareGalleryAdapter;
import com.quatetix.adapter.square.StarAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.V8_Info;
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

public class Square3rdStarActivity extends MyActivity {

	/**
	 * Tag passed to every LOG call in this activity.
	 */
	private final String LOGTAG = "Square3rdFilmActivity";
	/**
	 * The activity itself, kept so the anonymous listeners can use it as the Context for intents.
	 */
	private Activity activity;

	private MyADSGallery mAdsGallery;

	private MyScrollView scrollView;
	// 广告列表
	private ArrayList<AdInfo> adInfos;

	// 广告适配器
	private SquareGalleryAdapter adsGalleryAdapter,squareGalleryAdapter;

	/**
	 * Null until GetInfosThread assigns them on its worker thread; after that the handler replaces
	 * them on the main thread. initCate and the initCateN methods must not run before that first
	 * assignment, because they call isEmpty on these lists.
	 */
	private ArrayList<V8_Info> cate1Infos, cate2Infos, cate3Infos, cate4Infos,
			cate5Infos, cate6Infos;

	/* 标记是否首次进入 */
	private boolean isFirst;

	/* 六个滚动视图的页面控制 */
	private ScrollLayout cate1ScrollView, cate2ScrollView, cate3ScrollView,
			cate4ScrollView, cate5ScrollView, cate6ScrollView;
	/* 页面数 */
	private int mCate1PageCount, mCate2PageCount, mCate3PageCount,
			mCate4PageCount, mCate5PageCount, mCate6PageCount;
	/* 六个滚动条的页标 */
	private pageList page1, page2, page3, page4, page5, page6;
	/* 初始化提示框 */
	private ProgressDialog pdDialog;
	/* 用于初始化广告条页面 */
	private int adPageCount;
	/**
	 * Dot indicator for the ad gallery; it gets one dot per ad.
	 */
	private pageList adPage;

	/**
	 * Message code that GetInfosThread sends when the six cached lists are loaded. The category
	 * ids below are used in three ways: as message codes, as the ThirdFilmThread argument and as
	 * termCateId in rank URLs.
	 */
	public static final int loadCacheOK = 9000;
	/* 频道分类的标号 */
	public static final int cateInn = 361, cateGangTai = 362, cateJapan = 363,
			cateEur = 381, cateNew = 382, cateHot = 383;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_star);

		isFirst = true;
		// Read from the "YouKeDengLu" extra, false when the extra is absent.
		youke = getIntent().getBooleanExtra("YouKeDengLu", false);

		// 初始化头部布局
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		AbstractHeadView headView = new TitleBackTop(this, "明星");
		head.addView(headView.getView());

		// Pairs id[i] with selector[i] for five bottom-bar entries, so both arrays need at least
		// five elements.
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		// 初始化底部布局
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		mAdsGallery = (MyADSGallery) findViewById(R.id.adsGallery);
		cate1ScrollView = (ScrollLayout) findViewById(R.id.cate1ScrollView);
		cate2ScrollView = (ScrollLayout) findViewById(R.id.cate2ScrollView);
		cate3ScrollView = (ScrollLayout) findViewById(R.id.cate3ScrollView);
		cate4ScrollView = (ScrollLayout) findViewById(R.id.cate4ScrollView);
		cate5ScrollView = (ScrollLayout) findViewById(R.id.cate5ScrollView);
		cate6ScrollView = (ScrollLayout) findViewById(R.id.cate6ScrollView);

		scrollView = (MyScrollView) findViewById(R.id.mScorllView);
		
		adPage = (pageList) findViewById(R.id.adPage);
		page1 = (pageList) findViewById(R.id.catePage1);
		page2 = (pageList) findViewById(R.id.catePage2);
		page3 = (pageList) findViewById(R.id.catePage3);
		page4 = (pageList) findViewById(R.id.catePage4);
		page5 = (pageList) findViewById(R.id.catePage5);
		page6 = (pageList) findViewById(R.id.catePage6);

		// These sequence numbers 1 to 6 are the values onChangePageReceiver switches on to find
		// which carousel to sync.
		cate1ScrollView.setSequenceNumber(1);
		cate2ScrollView.setSequenceNumber(2);
		cate3ScrollView.setSequenceNumber(3);
		cate4ScrollView.setSequenceNumber(4);
		cate5ScrollView.setSequenceNumber(5);
		cate6ScrollView.setSequenceNumber(6);
		// Registered before any carousel exists, so no page-change broadcast from a ScrollLayout
		// is lost; onDestroy unregisters it.
		regChangePageListener();

		// 初始化提示框
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		// Shows whatever ads are already cached. The UpdateAds_OK message later calls initGallery
		// again with the refreshed cache.
		initGallery();

		// Both threads report to mHandler, so all view changes that follow their results run on
		// the main thread.
		new AdsUpdateThread(mHandler, AdInfoUtil.Type_Third).start();
		new GetInfosThread().start();
	}

	/**
	 * Created during construction on the main thread, so the handler binds to the main looper. The
	 * worker threads' messages therefore run on the UI thread.
	 */
	private UpdateHandler mHandler = new UpdateHandler();


	/* 广告条布局 */
	private void initGallery() {
		// 在控件中设置Item之间的间隔
		mAdsGallery.setSpacing(10);

		// 取数据广告信息
		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);
		// With no ads, adInfos keeps the list of the ads shown.
		if (!ads.isEmpty()) {
			// The gallery is rebuilt only when the cache returned ads. The start position
			// adPageCount * 20 + 1 leaves room to swipe both ways. For example, with 5 ads it is
			// 101; 101 % 5 = 1, and getCurrentShowPostion(1, 5) gives 0, so the first dot starts
			// checked.
			adInfos = ads;
			adPageCount = adInfos.size();
			
				// A new adapter is made on every non-empty refresh, so the gallery shows the
				// current adInfos list.
				adsGalleryAdapter = new SquareGalleryAdapter(Square3rdStarActivity.this, adInfos);
				mAdsGallery.setAdapter(adsGalleryAdapter);
				// 为了在第一张时向左滑或者最后一张时向右滑设置初始位置
				mAdsGallery.setSelection(adPageCount * 20 + 1);
				
				/* 广告的响应事件 */
				mAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Each branch builds an intent from the ad's type code. Types other than P, V,
					// O and F do nothing.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 取点击广告的真实内容
						int posClick = position % adInfos.size();
						// Maps the gallery position back to a list index. For example, position
						// 103 with 5 ads gives 103 % 5 = 3.
						AdInfo info = adInfos.get(posClick);
						String adLink = info.getAdUrl();
						String adType = info.getAdvertType();

						LOG.LOG(Log.INFO, LOGTAG, "the adInfo type is "
								+ adType + " and the adLink is " + adLink);

						// 当链接为产品时
						if ("P".equals(adType)) {
							// Product ads pass productId and consistType as URL data and
							// productName as extra data to format 7.
							Intent intent = new Intent(activity,
									BrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// url stays null if formatting throws.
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
						}
						// 当链接为v8个人信息时
						else if ("V".equals(adType)) {
							// The three values are parsed from the ad link and sent in both the
							// data and extra maps.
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
							// Format 1 is used when the ad's v8Id equals the current user's id
							// from MyWbInfo, and format 12 otherwise. Any exception here,
							// including one from a null v8Id, is caught and printed.
							try {
								// v8userId呀微吧等同于v8id
								if ((v8Id.equals(MyWbInfo.getV8Id())))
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
						}
						// 当链接为其他url时,跳到系统浏览器
						else if ("O".equals(adType)) {
							// Opens the raw link with ACTION_VIEW. Any exception, such as when no
							// app can handle the URI, is caught so the tap just does nothing.
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(adLink);
								intent.setData(content_url);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// 当链接为新品或者榜单排行时
						else if ("F".equals(adType)) {
							// Rank-list ads send termCateId as data and rankName as extra, both
							// parsed from the link.
							Intent intent = new Intent(activity,
									BrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// Calling equals on this value below means a null type throws out of
							// onItemClick; that call is not inside a try.
							String type = AdInfoUtil.getType(adLink);
							String url = null;

							HashMap<String, String> data = new HashMap<String, String>();
							data.put("termCateId",
									AdInfoUtil.getTermCateId(adLink));
							HashMap<String, String> extraData = new HashMap<String, String>();
							extraData.put("rankName", AdInfoUtil.getName(adLink));

							// Only "SP" (format 76) and "SH" (format 75) produce a url. Any other
							// type leaves url null, and nothing is started.
							if (type.equals("SP")) {
								try {
									url = URLUtil.getFomartURL(76, data,
											extraData);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							else if (type.equals("SH")) {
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
				   /*
		         * 响应选中Item事件发生，此处是为了当用户手动滚动广告时，点状精灵同步变化
		         */
		        mAdsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					// Keeps the dots in step when the user flings the gallery by hand.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						
						//为了计算的方便，取在数组中的位置
						if (!adInfos.isEmpty()){
							// Same modulo mapping as the click, then shifted back by one. With 4
							// ads, position 80 gives 80 % 4 = 0, which becomes dot 3, and position
							// 81 becomes dot 0.
							int pos=getCurrentShowPostion(position % adInfos.size(), adInfos.size());
							System.out.println("onItemSelected "+pos);
		                   adPage.setCheckPage(pos);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
		        	
		        });
		        // Rebuilds the ad dots with one entry per ad.
		        initPageList(adPageCount, adPage);
			}
		}
		
	//计算item在屏幕中的位置
	int getCurrentShowPostion(int position, int size) {
		// Moves the index back by one and wraps -1 to the last slot. With size 3, positions 0, 1
		// and 2 map to 2, 0 and 1.
		int showPostion = position - 1;
		
		if (showPostion == -1) 
			showPostion = size - 1;
		return showPostion;
	}
		
	/**
	 * Builds all six carousels from the current lists. It is called only after loadCacheOK, when
	 * every list has been assigned.
	 */
	private void initCate() {
		initCate1();
		initCate2();
		initCate3();
		initCate4();
		initCate5();
		initCate6();
	}

	/**
	 * Starts one network refresh per category, all with "MR". UpdateHandler treats a message whose
	 * code equals the category id as success and the id plus 100000 as failure.
	 */
	private void startUpdateThred() {
		new ThirdFilmThread(mHandler, "MR", cateInn).start();
		new ThirdFilmThread(mHandler, "MR", cateGangTai).start();
		new ThirdFilmThread(mHandler, "MR", cateJapan).start();
		new ThirdFilmThread(mHandler, "MR", cateEur).start();
		new ThirdFilmThread(mHandler, "MR", cateNew).start();
		new ThirdFilmThread(mHandler, "MR", cateHot).start();
	}

	

	/*
	 *国内各大版块 
	 */

	private void initCate1() {
		// An empty list leaves the old pages, page count and dots untouched.
		if (!cate1Infos.isEmpty()) {
			// 移除所有页面
			cate1ScrollView.removeAllViews();

			// Must match the 3 in setMyOnItemClickListener's position formula, since a tap's list
			// index is computed as page * 3 + cell.
			final float APP_PAGE_SIZE = 3;

			// 计算分页数目
			mCate1PageCount = (int) Math.ceil(cate1Infos.size()
					/ APP_PAGE_SIZE);

			// 根据计算出的页数填充虚拟页
			for (int i = 0; i < mCate1PageCount; i++) {
				// 仅仅是将一个GridView放入到自定义Layout中而已
				GridView appPage = new GridView(this);

				// Each page gets the whole list plus its page index and page size; the adapter
				// picks that page's slice. For example, 7 entries give ceil(7 / 3f) = 3 pages: two
				// full pages and one with a single cell.
				appPage.setAdapter(new StarAdapter(this, cate1Infos, i,
						(int) APP_PAGE_SIZE));// 设置GridView中的子视图
				appPage.setNumColumns(3);// 设置每行放3个

				// 添加点击事件响应
				setMyOnItemClickListener(appPage, cate1ScrollView, cate1Infos,
						cateInn);

				// Pages are removed first, so rebuilding after an update replaces pages instead of
				// appending duplicates.
				cate1ScrollView.addView(appPage);
			}

			// The indicator is rebuilt with the new page count, so its dots stay within the pages
			// that exist.
			page1.setPointPic(1);

			// 初始化点状精灵
			initPageList(mCate1PageCount, page1);
		}
	}

	/*
	 *港台各大版块 
	 */

	private void initCate2() {
		// Same build as initCate1, using the second list, carousel, page count and indicator, with
		// cateGangTai for taps.
		if (!cate2Infos.isEmpty()) {
			// 移除所有页面
			cate2ScrollView.removeAllViews();

			final float APP_PAGE_SIZE = 3;

			// 计算分页数目
			mCate2PageCount = (int) Math.ceil(cate2Infos.size()
					/ APP_PAGE_SIZE);

			// 根据计算出的页数填充虚拟页
			for (int i = 0; i < mCate2PageCount; i++) {
				// 仅仅是将一个GridView放入到自定义Layout中而已
				GridView appPage = new GridView(this);

				appPage.setAdapter(new StarAdapter(this, cate2Infos, i,
						(int) APP_PAGE_SIZE));// 设置GridView中的子视图
				appPage.setNumColumns(3);// 设置每行放3个

				// 添加点击事件响应
				setMyOnItemClickListener(appPage, cate2ScrollView, cate2Infos,
						cateGangTai);
				cate2ScrollView.addView(appPage);
			}

			page2.setPointPic(1);

			// 初始化点状精灵
			initPageList(mCate2PageCount, page2);
		}
	}

       /*
    	 *日本韩国各大版块 
    	 */
        
	private void initCate3() {
		// Same build as initCate1 for the third carousel, with cateJapan for taps.
		if (!cate3Infos.isEmpty()) {
			// 移除所有页面
			cate3ScrollView.removeAllViews();

			final float APP_PAGE_SIZE = 3;

			// 计算分页数目
			mCate3PageCount = (int) Math.ceil(cate3Infos.size()
					/ APP_PAGE_SIZE);

			// 根据计算出的页数填充虚拟页
			for (int i = 0; i < mCate3PageCount; i++) {
				// 仅仅是将一个GridView放入到自定义Layout中而已
				GridView appPage = new GridView(this);

				appPage.setAdapter(new StarAdapter(this, cate3Infos, i,
						(int) APP_PAGE_SIZE));// 设置GridView中的子视图
				appPage.setNumColumns(3);// 设置每行放3个

				// 添加点击事件响应
				setMyOnItemClickListener(appPage, cate3ScrollView, cate3Infos,
						cateJapan);
				cate3ScrollView.addView(appPage);
			}

			page3.setPointPic(1);

			// 初始化点状精灵
			initPageList(mCate3PageCount, page3);
		}
	}

		/*
		 *欧美各大版块 
		 */

	private void initCate4() {
		// Same build as initCate1 for the fourth carousel, with cateEur for taps.
		if (!cate4Infos.isEmpty()) {
			// 移除所有页面
			cate4ScrollView.removeAllViews();

			final float APP_PAGE_SIZE = 3;

			// 计算分页数目
			mCate4PageCount = (int) Math.ceil(cate4Infos.size()
					/ APP_PAGE_SIZE);

			// 根据计算出的页数填充虚拟页
			for (int i = 0; i < mCate4PageCount; i++) {
				// 仅仅是将一个GridView放入到自定义Layout中而已
				GridView appPage = new GridView(this);

				appPage.setAdapter(new StarAdapter(this, cate4Infos, i,
						(int) APP_PAGE_SIZE));// 设置GridView中的子视图
				appPage.setNumColumns(3);// 设置每行放3个

				// 添加点击事件响应
				setMyOnItemClickListener(appPage, cate4ScrollView, cate4Infos,
						cateEur);
				cate4ScrollView.addView(appPage);
			}

			page4.setPointPic(1);

			// 初始化点状精灵
			initPageList(mCate4PageCount, page4);
		}
	}

	/*
	 *新片榜排行   
	 */

	private void initCate5() {
		// Same build as initCate1 for the fifth carousel, with cateNew for taps.
		if (!cate5Infos.isEmpty()) {
			// 移除所有页面
			cate5ScrollView.removeAllViews();

			final float APP_PAGE_SIZE = 3;

			// 计算分页数目
			mCate5PageCount = (int) Math.ceil(cate5Infos.size()
					/ APP_PAGE_SIZE);

			// 根据计算出的页数填充虚拟页
			for (int i = 0; i < mCate5PageCount; i++) {
				// 仅仅是将一个GridView放入到自定义Layout中而已
				GridView appPage = new GridView(this);

				appPage.setAdapter(new StarAdapter(this, cate5Infos, i,
						(int) APP_PAGE_SIZE));// 设置GridView中的子视图
				appPage.setNumColumns(3);// 设置每行放3个

				// 添加点击事件响应
				setMyOnItemClickListener(appPage, cate5ScrollView, cate5Infos,
						cateNew);
				cate5ScrollView.addView(appPage);
			}

			page5.setPointPic(1);

			// 初始化点状精灵
			initPageList(mCate5PageCount, page5);
		}
	}

	/*
	 *热门关注排行   
	 */

	private void initCate6() {
		// Same build as initCate1 for the sixth carousel, with cateHot for taps.
		if (!cate6Infos.isEmpty()) {
			// 移除所有页面
			cate6ScrollView.removeAllViews();

			final float APP_PAGE_SIZE = 3;

			// 计算分页数目
			mCate6PageCount = (int) Math.ceil(cate6Infos.size()/ APP_PAGE_SIZE);

			// 根据计算出的页数填充虚拟页
			for (int i = 0; i < mCate6PageCount; i++) {
				// 仅仅是将一个GridView放入到自定义Layout中而已
				GridView appPage = new GridView(this);

				appPage.setAdapter(new StarAdapter(this, cate6Infos, i,
						(int) APP_PAGE_SIZE));// 设置GridView中的子视图
				appPage.setNumColumns(3);// 设置每行放3个

				// 添加点击事件响应
				setMyOnItemClickListener(appPage, cate6ScrollView, cate6Infos,
						cateHot);
				cate6ScrollView.addView(appPage);
			}

			page6.setPointPic(1);

			// 初始化点状精灵
			initPageList(mCate6PageCount, page6);
		}
	}

	/* 初始化点状精灵，公用的 控件 和控件里的元素都是程序自动动态添加 */
	private void initPageList(int pageCount, pageList page) {
		// A null indicator is skipped.
		if (page != null) {
			// Old dots are removed first; the adapter then supplies one labelled item per page
			// from getPage, binding "num" to itemText.
			page.removeAllViews();
			SimpleAdapterForPageList simpleAdapter = new SimpleAdapterForPageList(
					Square3rdStarActivity.this, getPage(pageCount),
					R.layout.page_text, new String[] { "num" },
					new int[] { R.id.itemText });
			page.setSimpleAdapter(simpleAdapter);
		}
	}

	/**
	 * Returns six new ProductInfo objects that all share one product name and have nothing else
	 * set.
	 */
	private ArrayList<ProductInfo> getCate1Infos() {
		ArrayList<ProductInfo> infos = new ArrayList<ProductInfo>();
		for (int i = 1; i <= 6; i++) {
			ProductInfo info = new ProductInfo();
			info.setProductName("张曼玉");
			infos.add(info);
		}
		return infos;
	}

	/**
	 * Returns six new AdInfo objects that all share one picture URL and have nothing else set.
	 */
	private ArrayList<AdInfo> getAdInfos() {
		ArrayList<AdInfo> infos = new ArrayList<AdInfo>();

		for (int i = 1; i <= 6; i++) {
			AdInfo info = new AdInfo();
			info.setAdPicUrl("www.baidu.com");
			infos.add(info);
		}
		return infos;

	}

	/**
	 * Clears isFirst, which onCreate set to true.
	 */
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

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * each ScrollLayout's actionUpReceiver and changePageReceiver must be registered when the
	 * activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 取消注册的广播
		unregisterReceiver(cate1ScrollView.actionUpReceiver);
		unregisterReceiver(cate2ScrollView.actionUpReceiver);
		unregisterReceiver(cate3ScrollView.actionUpReceiver);
		unregisterReceiver(cate4ScrollView.actionUpReceiver);
		unregisterReceiver(cate5ScrollView.actionUpReceiver);
		unregisterReceiver(cate6ScrollView.actionUpReceiver);
		unregisterReceiver(changePageReceiver);

	}

	/**
	 * Loads the cached category lists off the main thread and then hands control to UpdateHandler.
	 */
	private class GetInfosThread extends Thread {

		private SendMessage send;

		public GetInfosThread() {
			// Built in the constructor, which runs on the main thread in onCreate, so it sends to
			// mHandler.
			send = new SendMessage(mHandler);
		}

		@Override
		public void run() {
			super.run();
			LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据");

			// The second argument is true for every cached read here and in UpdateHandler.
			cate1Infos = ThirdChannelUtil.getThirdV8Info(cateInn, true);
			cate2Infos = ThirdChannelUtil.getThirdV8Info(cateGangTai, true);
			cate3Infos = ThirdChannelUtil.getThirdV8Info(cateJapan, true);

			cate4Infos = ThirdChannelUtil.getThirdV8Info(cateEur, true);
			cate5Infos = ThirdChannelUtil.getThirdV8Info(cateNew, true);
			cate6Infos = ThirdChannelUtil.getThirdV8Info(cateHot, true);

			// Sent only after all six fields are assigned, so the loadCacheOK case sees every
			// list.
			send.sendMsg(loadCacheOK, null);
		}

	}

	private class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases are matched on message codes from AdsUpdateThread, GetInfosThread and the six
			// ThirdFilmThreads.
			switch (msg.what) {
			case AdsUpdateThread.UpdateAds_Fail:
				LOG.LOG(Log.INFO, LOGTAG, "UpdateAds_Fail");
				break;
			case AdsUpdateThread.UpdateAds_OK:
				initGallery();
				break;
			// The dialog is dismissed only if it is showing. The category refreshes start here,
			// after the carousels are first built from cache.
			case loadCacheOK:
				if (pdDialog.isShowing())
					pdDialog.dismiss();
				LOG.LOG(Log.INFO, LOGTAG, "loadCacheOK");
				initCate();
				startUpdateThred();
				break;

			// Failure codes are the category id plus 100000 and are only logged, so the cached
			// carousel stays on screen.
			case 100361:
				LOG.LOG(Log.INFO, LOGTAG, "cateRec Update fail");
				break;
			// On success the list is reread from the cache rather than taken from the message, and
			// only this one carousel is rebuilt.
			case cateInn:
				cate1Infos = ThirdChannelUtil.getThirdV8Info(cateInn, true);
				initCate1();

				break;
			case 100362:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
				break;
			case cateGangTai:
				cate2Infos = ThirdChannelUtil.getThirdV8Info(cateGangTai, true);
				initCate2();
				break;
			case 100363:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
				break;
			case cateJapan:
				cate3Infos = ThirdChannelUtil.getThirdV8Info(cateJapan, true);
				initCate3();
				break;
			case 100381:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
				break;
			case cateEur:
				cate4Infos = ThirdChannelUtil.getThirdV8Info(cateEur, true);
				initCate4();
				break;
			case 100382:
				LOG.LOG(Log.INFO, LOGTAG, "cateNew Update fail");
				break;
			case cateNew:
				cate5Infos = ThirdChannelUtil.getThirdV8Info(cateNew, true);
				initCate5();
				break;
			case 100383:
				LOG.LOG(Log.INFO, LOGTAG, "cateHot Update fail");
				break;

			case cateHot:
				cate6Infos = ThirdChannelUtil.getThirdV8Info(cateHot, true);
				initCate6();
				System.out.println("cateHot success");
				break;
			}
		}

	}

	/*
	 * <p>小视图滑动后,如果发现点状精灵的页与实际的不一致时,则进行同步操作</p>
	 */
	public class onChangePageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 1, which syncs the first carousel.
			int sNum = intent.getIntExtra("SequenceNumber", 1);
			switch (sNum) {
			case 1:
				// The dot is updated only when the current screen lies within 0 to pageCount - 1
				// and the indicator exists. The same check applies to each case below.
				if ((cate1ScrollView.getCurScreen() >= 0)
						&& (cate1ScrollView.getCurScreen() < mCate1PageCount)
						&& page1 != null) {
					page1.setCheckPage(cate1ScrollView.getCurScreen());
				}
				break;
			case 2:
				if ((cate2ScrollView.getCurScreen() >= 0)
						&& (cate2ScrollView.getCurScreen() < mCate2PageCount)
						&& page2 != null) {
					page2.setCheckPage(cate2ScrollView.getCurScreen());
				}
				break;
			case 3:
				if ((cate3ScrollView.getCurScreen() >= 0)
						&& (cate3ScrollView.getCurScreen() < mCate3PageCount)
						&& page3 != null) {
					page3.setCheckPage(cate3ScrollView.getCurScreen());
				}
				break;

			case 4:
				if ((cate4ScrollView.getCurScreen() >= 0)
						&& (cate4ScrollView.getCurScreen() < mCate4PageCount)
						&& page4 != null) {
					page4.setCheckPage(cate4ScrollView.getCurScreen());
				}
				break;
			case 5:
				if ((cate5ScrollView.getCurScreen() >= 0)
						&& (cate5ScrollView.getCurScreen() < mCate5PageCount)
						&& page5 != null) {
					page5.setCheckPage(cate5ScrollView.getCurScreen());
				}
				break;

			case 6:
				if ((cate6ScrollView.getCurScreen() >= 0)
						&& (cate6ScrollView.getCurScreen() < mCate6PageCount)
						&& page6 != null) {
					page6.setCheckPage(cate6ScrollView.getCurScreen());
				}
				break;

			}
		}
	}

	/**
	 * Created with the activity and registered in regChangePageListener during onCreate.
	 */
	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();

	/*
	 * <p>注册监听小视图滑动时六个控件页面变化的广播</p>
	 */
	public void regChangePageListener() {
		IntentFilter intentfilter = new IntentFilter();
		// Matches only broadcasts whose action is the package name followed by
		// ".onChangePageReceiver".
		intentfilter.addAction(getPackageName() + "." + "onChangePageReceiver");
		registerReceiver(changePageReceiver, intentfilter);
	}

	/**
	 * tempInfos is the list captured when this page was built. A refresh assigns a new list and
	 * builds new pages and listeners, so each listener keeps reading its own list.
	 */
	void setMyOnItemClickListener(GridView gridView,
			final ScrollLayout mScrollLayout,
			final ArrayList<V8_Info> tempInfos, final int cateId) {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The index uses the carousel's current screen, not the grid's own page number, so it
			// assumes the tapped grid is the one on screen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当前页数乘每页个数加上页内位置,得到在列表中的位置
				int mPosition = mScrollLayout.getCurScreen() * 3 + position;
				System.out.println("cateListener click the position = "
						+ mPosition);

				// Stays null if formatting throws; nothing is started then.
				String url = null;
				// 存放明星在网上的排名
				if (mPosition == 8) {

					// Index 8 is the third cell of the third page (2 * 3 + 2). It opens the rank
					// list, format 75, for this category instead of an entry.
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("termCateId", String.valueOf(cateId));
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("rankName",
							ThirdSquareUtil.getRankNameByCateId(cateId));
					try {
						url = URLUtil.getFomartURL(75, data, extraData);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					// Every other index is read from the list. For example, screen 1, cell 0 gives
					// index 3.
					V8_Info info = tempInfos.get(mPosition);

					String v8Usertype = info.getV8UserType();
					String v8Id = info.getV8Id();
					String v8Name = info.getV8Name();

					HashMap<String, String> data = new HashMap<String, String>();
					data.put("v8Id", v8Id);
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("v8Id", v8Id);
					extraData.put("v8Name", v8Name);
					extraData.put("v8UserType", v8Usertype);
					try {
						// v8userId呀微吧等同于v8id
						if ((v8Id.equals(MyWbInfo.getV8Id())))
							url = URLUtil.getFomartURL(1, data, extraData);
						else
							url = URLUtil.getFomartURL(12, data, extraData);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// The same BrowserActivity launch serves both the rank page and an entry's page.
				if (url != null) {
					Intent intent = new Intent();
					intent.setClass(activity, BrowserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Builds one map per page with key "num" holding the 1-based page label. pageNum 0 gives an
	 * empty list.
	 */
	public List<HashMap<String, String>> getPage(int pageNum) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pageNum; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Labels 1 to 9 (i from 0 to 8) are padded with a space on each side, such as " 3 ";
			// labels 10 and up, such as "10", are not.
			if (i <= 8)
				map.put("num", " " + String.valueOf(i + 1) + " ");
			else
				map.put("num", String.valueOf(i + 1));
			list.add(map);
		}
		return list;
	}

	/**
	 * Bottom-bar ids, read by index together with selector in onCreate's loop.
	 */
	private int[] id = { 10, 16, 12, 11, 14 };
	private int[] selector = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_xz, R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector

	};

	/**
	 * Filled with five entries in onCreate and passed to BottomView.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	/**
	 * Overwritten in onCreate from the launching intent.
	 */
	private boolean youke = false;
}
