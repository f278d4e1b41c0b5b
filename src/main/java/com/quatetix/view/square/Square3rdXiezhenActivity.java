/*
 * Shows a scrolling ad gallery with a page indicator, and a grid of products for category
 * cateXiezhen, with a header and bottom menu bar. onCreate first shows the stored ads, then starts
 * AdsUpdateThread and GetInfosThread. GetInfosThread fills xieZhenInfos from the cache and posts
 * loadCacheOK, and mHandler then fills the grid and starts ThirdXieZhenThread. The cateXiezhen
 * case rereads the list, redraws the grid and starts DownloadXieZhenThread, which fetches icons
 * and posts XieZhen_PIC_OK so the grid is redrawn again. xieZhenInfos is written on background
 * threads and read on the main thread by the handler and the click listeners, and taps open
 * BrowserActivity with a URL from URLUtil.getFomartURL.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.square.ThirdChannelUtil;
import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.SquareGalleryAdapter;
import com.quatetix.adapter.square.XieZhenAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyADSGallery;
import com.quatetix.myview.MyGridView;
import com.quatetix.myview.MyScrollView;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.soap.HttpUtil;
import com.quatetix.thread.AdsUpdateThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.thread.square.ThirdXieZhenThread;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.top.AbstractHeadView;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Square3rdXiezhenActivity extends MyActivity {

	/**
	 * These are the message codes that mHandler switches on. cateXiezhen is also the category id
	 * passed to ThirdChannelUtil.getThirdProductInfo and ThirdXieZhenThread.
	 */
	public static final int XieZhen_PIC_FAIl = 41;
	public static final int XieZhen_PIC_OK = 40;
	public static final int cateXiezhen = 243;
	public static final int loadCacheOK = 9000;

	private final String LOGTAG = "Square3rdFilmActivity";
	private Activity activity;
	private MyADSGallery mAdsGallery;
	private pageList adPage;
	private int adPageCount;
	private MyScrollView scrollView;
	private SquareGalleryAdapter adsGalleryAdapter;
	private XieZhenAdapter xieZhenAdapter;
	
	private SquareGalleryAdapter squareGalleryAdapter;
	private int mCate1PageCount;
	private pageList page1;
	private int mCate2PageCount;
	private pageList page2;
	private int mCate3PageCount;
	private pageList page3;
	private int mCate4PageCount;
	private pageList page4;
	private ProgressDialog pdDialog;
	private MyGridView gridView;

	private ArrayList<AdInfo> adInfos;
	private ArrayList<ProductInfo> xieZhenInfos;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	private boolean isFirst;

	/**
	 * This array runs parallel to selector: index i pairs a bottom-bar id with its icon, and both
	 * must hold at least the five entries the loop in onCreate reads.
	 */
	private int[] id = new int[] { 10, 16, 12, 11, 14 };

	private int[] selector = new int[] { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_xz, R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector };

	private boolean youke = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_xiezhen);

		// onResume sets this back to false, so it is true only between creation and the first
		// resume.
		isFirst = true;

		youke = getIntent().getBooleanExtra("YouKeDengLu", false);

		LinearLayout head = (LinearLayout) findViewById(R.id.head);

		AbstractHeadView headView = new TitleBackTop(this, "写真");

		head.addView(headView.getView());

		// The bound of 5 must not exceed the length of id or selector, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}

		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		this.mAdsGallery = (MyADSGallery) findViewById(R.id.adsGallery);
		
		this.scrollView = (MyScrollView) findViewById(R.id.mScorllView);
		
		// 分页
		adPage = (pageList) this.findViewById(R.id.adPage);

		gridView = (MyGridView) findViewById(R.id.grid);

		// The dialog is built here, and the loadCacheOK case dismisses it only if it is showing.
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));

		// This draws the ads already stored before the update thread runs, and the UpdateAds_OK
		// case calls initGallery again once newer ads arrive.
		initGallery();
		
		new AdsUpdateThread(mHandler, AdInfoUtil.Type_Third).start();
	
		// The cache is read off the main thread, and the result comes back through mHandler as
		// loadCacheOK.
		new GetInfosThread().start();

	}
	
	/**
	 * Each call builds a new XieZhenAdapter over the current xieZhenInfos and sets a new click
	 * listener. The handler calls it on loadCacheOK, cateXiezhen and XieZhen_PIC_OK, and a null
	 * list leaves the grid as it was.
	 */
	private void initGridView() {
		if (xieZhenInfos != null) {
			System.out.println("xieZhenInfos size = " + xieZhenInfos.size());

			xieZhenAdapter = new XieZhenAdapter(this, xieZhenInfos);
			
			gridView.setAdapter(xieZhenAdapter);

			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					System.out.println("gridView click =" + position);
					System.out.println("cateListener click the position = " + position);
					// The listener reads the xieZhenInfos field at click time. Every handler case
					// that replaces the list also rebuilds the adapter, so the positions match.
					ProductInfo info = xieZhenInfos.get(position);
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("productId", info.getProductId());

					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("productName", info.getProductName());

					// productLink is only logged. The URL is built from productId and productName
					// with format 7, and if building it throws, url stays null and BrowserActivity
					// is still started.
					String productLink = info.getTermSmallIco();
					LOG.LOG(Log.INFO, LOGTAG, "the productLink is "
							+ productLink);
					String url = null;
					try {
						url = URLUtil.getFomartURL(7, data, extraData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LOG.LOG(Log.INFO, LOGTAG, "the productLink url "
							+ productLink);
					Intent intent = new Intent(activity, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					startActivity(intent);

				}
			});

		} else {
			System.out.println("the JingPinFenLeiInfos is null");
		}
	}  

	private void initGallery() {
		mAdsGallery.setSpacing(10);
		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);
		// With no stored ads nothing is rebuilt, and any adapter and listeners from an earlier
		// call stay in place, with the adInfos they read.
		if (!ads.isEmpty()) {
			this.adInfos = ads;

			adPageCount = adInfos.size();

			adsGalleryAdapter = new SquareGalleryAdapter(this,
					adInfos);

			mAdsGallery.setAdapter(adsGalleryAdapter);

			// 从中间位置开始显示，以便左右循环滑动
			mAdsGallery.setSelection(adPageCount * 20 + 1);

			this.mAdsGallery.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					// This folds the gallery's repeating position back onto a real ad. For
					// example, position 103 with 5 ads gives index 3.
					int posClick = position % adInfos.size();
					AdInfo info = adInfos.get(posClick);
					String adLink = info.getAdUrl();
					String adType = info.getAdvertType();
					LOG.LOG(Log.INFO, LOGTAG, "the adInfo type is " + adType
							+ " and the adLink is " + adLink);
					// Ad types are dispatched by letter. "P" opens a product page with format 7,
					// "V" a home page, "O" opens adLink with ACTION_VIEW, and "F" opens a ranking
					// page. Any other type does nothing.
					if ("P".equals(adType)) {
						Intent intent = new Intent(activity,
								BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String url = null;
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("productId", AdInfoUtil.getProductId(adLink));
						data.put("consistType", AdInfoUtil.getConsistType(adLink));
						
						HashMap<String, String> extraData = new HashMap<String, String>();
						extraData.put("productName", AdInfoUtil.getProductName(adLink));
						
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
						/** 此处<code>url</code>为WEB主页主体访问类拼接 */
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
							// Format 1 is used when the ad's v8Id equals the user's own
							// MyWbInfo.getV8Id(), and format 12 otherwise. A null v8Id throws
							// inside the try, so url stays null.
							if (v8Id.equals(MyWbInfo.getV8Id())) {
								url = URLUtil.getFomartURL(1, data, extraData);
							} else {
								url = URLUtil.getFomartURL(12, data, extraData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);

					} else if ("O".equals(adType)) {
						// The try also catches a failure to start a viewer for adLink, so the tap
						// is just logged and ignored.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);

							Uri content_url = Uri.parse(adLink);
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if ("F".equals(adType)) {
					
						Intent intent = new Intent(activity,
								BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String type = AdInfoUtil.getType(adLink);
						String url = null;
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("termCateId", AdInfoUtil.getTermCateId(adLink));
						HashMap<String, String> extraData = new HashMap<String, String>();
						extraData.put("rankName", AdInfoUtil.getName(adLink));
						
						
						// type is compared outside any try, so it must be non-null here. A type
						// other than "SP" or "SH" leaves url null, and the check below then starts
						// nothing.
						if(type.equals("SP")){
							try {
								url = URLUtil.getFomartURL(76, data, extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}else if (type.equals("SH")) {
							try {
								url = URLUtil.getFomartURL(75, data, extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (null != url) {
							intent.putExtra("url", url);
							startActivity(intent);
						}
						
					}
				}
			});
			// 选择广告事件
			this.mAdsGallery
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long rowId) {
							// The modulo result is shifted back by one to undo the +1 offset used
							// in setSelection. For example, a result of 0 with 5 ads checks
							// indicator 4.
							int pos = getCurrentShowPostion(position % adInfos.size(), adInfos.size());
							System.out.println("onItemSelected " + pos);
							adPage.setCheckPage(pos);
							initPageList(mCate1PageCount, page1);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
					
						}

					});

			// One indicator entry is built per ad, and the selection listener then moves the
			// checked mark.
			initPageList(adPageCount, this.adPage);
		}

	}
	
	/**
	 * This starts the network update for category cateXiezhen with the "SP" argument, reporting to
	 * mHandler.
	 */
	private void startUpdateThred(){


		new ThirdXieZhenThread(mHandler, "SP", cateXiezhen).start();

	}

	/**
	 * DownloadXieZhenThread calls this from a background thread, and mHandler then handles the
	 * message on the looper it was created with.
	 */
	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * A null page is skipped. Old child views are removed before the new adapter is set, so
	 * repeated calls do not stack indicators.
	 */
	private void initPageList(int pageCount, pageList page) {
		if (null != page) {
			page.removeAllViews();
			SimpleAdapterForPageList simpleAdapter = new SimpleAdapterForPageList(
					this, getPage( pageCount), R.layout.page_text,
					new String[] { "num" }, new int[] { R.id.itemText });
			page.setSimpleAdapter(simpleAdapter);
		}
	}

	private ArrayList<ProductInfo> getCate1Infos() {
		ArrayList<ProductInfo> infos = new ArrayList<ProductInfo>();
		for (int i = 1; i <= 6; i++) {
			ProductInfo info = new ProductInfo();
			info.setProductName("张曼玉");
			infos.add(info);
		}
		return infos;
	}
	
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
	 * This maps a ring index to the one before it and wraps 0 to size-1. With size 5, 1 becomes 0,
	 * 3 becomes 2 and 0 becomes 4.
	 */
	int getCurrentShowPostion(int position, int size ) {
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
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so every case
	 * below runs on the UI thread and can touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 广告更新完毕之后，刷新界面
			case AdsUpdateThread.UpdateAds_OK:
				initGallery();
				break;
			case AdsUpdateThread.UpdateAds_Fail:
				LOG.LOG(Log.INFO, LOGTAG, "UpdateAds_Fail");
				break;
			case XieZhen_PIC_OK:
				initGridView();
				break;
			case XieZhen_PIC_FAIl:
				LOG.LOG(Log.INFO, LOGTAG, "XieZhen_PIC_FAIl");
				break;
			// The cached list is shown first, and only then is the network update started, so the
			// grid is not left empty while it runs.
			case loadCacheOK:
				if (pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				LOG.LOG(Log.INFO, LOGTAG, "loadCacheOK");
				initGridView();
				startUpdateThred();

				break;
			// This rereads the category's list, shows it at once, and then starts the icon
			// download, whose XieZhen_PIC_OK redraws the grid with the icons.
			case cateXiezhen:

				xieZhenInfos = ThirdChannelUtil
						.getThirdProductInfo(cateXiezhen,false);
				initGridView();
				
				
				new DownloadXieZhenThread().start();

				break;
			// This code is only logged.
			case 100243:
				LOG.LOG(Log.INFO, LOGTAG, "loadCacheOK");
				break;

			}
		}

	};

	/**
	 * This maps a tap on a paged grid to the full list by taking three items per screen. For
	 * example, screen 2, position 1 gives index 7 in tempInfos.
	 */
	void setMyOnItemClickListener(GridView gridView,
			final ScrollLayout mScrollLayout,
			final ArrayList<ProductInfo> tempInfos) {

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				int mPosition = mScrollLayout.getCurScreen() * 3 + position;
				System.out.println("cateListener click the position = "
						+ mPosition);

				ProductInfo info = tempInfos.get(mPosition);
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("productId", info.getProductId());

				HashMap<String, String> extraData = new HashMap<String, String>();
				extraData.put("productName", info.getProductName());

				String productLink = info.getTermSmallIco();
				LOG.LOG(Log.INFO, LOGTAG, "the productLink is "
						+ productLink);
				String url = null;
				try {
					url = URLUtil.getFomartURL(7, data, extraData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LOG.LOG(Log.INFO, LOGTAG, "the productLink url "
						+ productLink);
				Intent intent = new Intent(activity, BrowserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				startActivity(intent);

			}
		});
	}

	private class DownloadXieZhenThread extends Thread {
		// 下载写真图标，完成后通知界面刷新列表
		@Override
		public void run() {
			// Entries with a null icon URL are skipped. Each icon is saved under
			// ConfigInfo.getIconPath() with a name taken from its URL, and XieZhen_PIC_OK is
			// posted after the loop. A null list posts nothing.
			if (xieZhenInfos != null) {
				for (ProductInfo inf : xieZhenInfos) {
					String url = inf.getTermSmallIco();
					if (url != null)
						HttpUtil.downPic(url,ConfigInfo.getIconPath(),FileDirectory.getFileNameByURL(url) , 2);
				}
				sendMsg(XieZhen_PIC_OK, "00000000");

			}
		}
	}

	private class GetInfosThread extends Thread {
		/**
		 * SendMessage wraps mHandler, so messages sent from run() reach the main thread.
		 */
		private SendMessage send = new SendMessage(mHandler);

		@Override
		public void run() {

			super.run();
			LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据");
						
			// The list is assigned before loadCacheOK is sent, so the handler's initGridView sees
			// it.
			xieZhenInfos = ThirdChannelUtil.getThirdProductInfo(cateXiezhen,false);
			send.sendMsg(loadCacheOK, null);

		}

	}
	
	/**
	 * This builds pageNum entries keyed "num" with labels starting at 1. Labels 1 to 9 get a space
	 * on each side, so i=2 gives " 3 " and i=9 gives "10". A pageNum of zero or less gives an
	 * empty list.
	 */
	public List<HashMap<String, String>> getPage(int pageNum) {

		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			for (int i = 0; i < pageNum; i++) {
				HashMap<String, String> map = new HashMap<String, String>();

					if (i <= 8) {
						map.put("num", " " + String.valueOf(i + 1) + " ");
					} else {
						map.put("num", String.valueOf(i + 1));
					}
					list.add(map);
			}
		return list;
	}

}
