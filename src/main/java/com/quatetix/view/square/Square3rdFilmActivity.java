/*
 * Builds the film square screen: a title header, a five-tab bottom bar, a looping ad gallery with
 * page dots, and four category sections that show three products per grid page. onCreate lays out
 * the views, registers the page-change receiver, loads the gallery from cached ads and starts two
 * background threads. One thread refreshes ads and the other reads the four cached category lists.
 * Their results come back as messages to mHandler on the main thread. After the cache load,
 * mHandler builds every section and starts one ThirdFilmThread per category. Each thread's success
 * code makes the handler reread and rebuild only that section. Taps on gallery or grid items
 * resolve to a URL that is opened in BrowserActivity, or in the system viewer for "O" ads.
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

/**
 *@Description : 第三方广场界面。
 */
public class Square3rdFilmActivity extends MyActivity {
	

	/**
	 * Tag passed to every LOG call in this screen.
	 */
	private final String LOGTAG = "Square3rdFilmActivity";
	/**
	 * Holds this activity so the anonymous listeners can use it as the Context for intents.
	 */
	private Activity activity;
	
	/**
	 * 布局
	 */
	
	private ScrollLayout cate1ScrollView;
	private ScrollLayout cate2ScrollView;
	private ScrollLayout cate3ScrollView;
	private ScrollLayout cate4ScrollView;
	private MyADSGallery mAdsGallery;
	private MyScrollView scrollView;
	
	/**
	 * adPage draws one dot per ad, and page1 to page4 draw one dot per grid page of their section.
	 */
	private pageList adPage;
	private pageList page1;
	private pageList page2;
	private pageList page3;
	private pageList page4;
	
	/**
	 * 数据
	 */
	private ArrayList<ProductInfo> cate1Infos;
	/**
	 * Written by GetInfosThread off the main thread and by mHandler on it. initCate reads them
	 * only after loadCacheOK arrives, so they are set by then.
	 */
	private ArrayList<ProductInfo> cate2Infos;
	private ArrayList<ProductInfo> cate3Infos;
	private ArrayList<ProductInfo> cate4Infos;
	private ArrayList<AdInfo> adInfos;
	
	/**
	 * Each equals ceil(list size / 3), set when its section is built. The receiver uses it as the
	 * upper bound for a valid dot index.
	 */
	private int mCate1PageCount;
	private int mCate2PageCount;
	private int mCate3PageCount;
	private int mCate4PageCount;
	private int adPageCount;
	
	private SquareGalleryAdapter squareGalleryAdapter;
	private SquareGalleryAdapter adsGalleryAdapter;	//滑动条广告图adapter
	
	/**
	 * Message code sent by GetInfosThread once the cached lists are loaded.
	 */
	public static final int loadCacheOK = 9000;

	/**
	 * These rank ids also serve as ThirdFilmThread success codes. The handler treats 100000 plus
	 * each id as that category's failure code.
	 */
	public static final int cateNew = 149;		//对应专题RankId
	public static final int cateHot = 150;
	public static final int cateRec = 151;
	public static final int cateTit = 152;
		
	/**
	 * The handler dismisses it on loadCacheOK if it is showing.
	 */
	private ProgressDialog pdDialog;	//创建ProgressDialog
	
	private boolean isFirst;
	
	
	private ArrayList<BottomViewInfo> infos;
	
	/**
	 * Parallel to selector: index i pairs a tab id with its icon. The loop in onCreate reads five
	 * entries from each array.
	 */
	private int[] id = {10,16,12,11,14};
	private int[] selector = {R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_xz,
			R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector};
	
	/**
	 * Taken from the "YouKeDengLu" intent extra, defaulting to false.
	 */
	private boolean youke = false;	//判断是游客状态还是登录状态

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Must be called before setContentView, which is why it comes first here; the framework
		// throws if a window feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏  
		setContentView(R.layout.square_film);
		isFirst = true;
		youke = getIntent().getBooleanExtra("YouKeDengLu", false);
		
		//设置头布局
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		AbstractHeadView headView = new TitleBackTop(this,"电影");
		head.addView(headView.getView());
		
		//初始化并设置底部布局的选项卡
		infos = new ArrayList<BottomViewInfo>();
		
		for(int i=0 ; i<5 ; i++){
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity,infos);
		bottom.addView(bottomView.getView());
		
		mAdsGallery = (MyADSGallery)findViewById(R.id.adsGallery);
		
		/**
		 * 各个版块的scrollLayout
		 */
		cate1ScrollView = (ScrollLayout) findViewById(R.id.cate1ScrollView);
		cate2ScrollView = (ScrollLayout) findViewById(R.id.cate2ScrollView);
		cate3ScrollView = (ScrollLayout) findViewById(R.id.cate3ScrollView);
		cate4ScrollView = (ScrollLayout) findViewById(R.id.cate4ScrollView);
		scrollView = (MyScrollView) findViewById(R.id.mScorllView);
		
		adPage = (pageList) findViewById(R.id.adPage);
		//本版块有4个内容版块
		page1 = (pageList) findViewById(R.id.catePage1);
		page2 = (pageList) findViewById(R.id.catePage2);
		page3 = (pageList) findViewById(R.id.catePage3);
		page4 = (pageList) findViewById(R.id.catePage4);
		//设置初始SequeceNumber
		cate1ScrollView.setSequenceNumber(1);
		cate2ScrollView.setSequenceNumber(2);
		cate3ScrollView.setSequenceNumber(3);
		cate4ScrollView.setSequenceNumber(4);
		
		
		// Registered before any thread starts, and unregistered in onDestroy.
		regChangePageListener();
		
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		
		// Fills the gallery from ads that are already stored. UpdateAds_OK calls initGallery again
		// after the refresh thread finishes.
		initGallery();
		
		new AdsUpdateThread(mHandler, AdInfoUtil.Type_Third).start();
		
		
		// Reads the four lists off the main thread. Sections are built only when its loadCacheOK
		// message reaches mHandler.
		new GetInfosThread().start();
		
	}
	
	/**
	 * 初始化滑动条
	 */
	private void initGallery(){
		mAdsGallery.setSpacing(10);	//设置每一项间的间距
		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);	//读取电影广告图数据
		
		// ads must not be null here. When it is empty, no adapter, listeners or dot list are
		// set up, and adPage and the adInfos the listeners read stay as they were.
		if(!ads.isEmpty()){	//判断是否有数据，再进行处理
			adInfos = ads;
			adPageCount = adInfos.size();
			adsGalleryAdapter = new SquareGalleryAdapter(this, adInfos);
			mAdsGallery.setAdapter(adsGalleryAdapter);
			// Starting deep into the positions leaves room to scroll backwards. With 4 ads the
			// selection is 81, and 81 % 4 = 1, which getCurrentShowPostion turns into dot 0.
			mAdsGallery.setSelection(adPageCount*20+1);	//从靠中间的位置开始，使广告图可向两侧循环滑动
			
			//滑动条项的监听
			mAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The modulo maps the repeating gallery position onto the ad list. For
					// example, position 82 with 4 ads gives index 2.
					int posClick = position%adInfos.size();
					AdInfo info = adInfos.get(posClick);
					String adLink = info.getAdUrl();
					String adType = info.getAdvertType();
					
					LOG.LOG(Log.INFO, LOGTAG, "the adInfo type is " + adType + " and the adLink is " + adLink);
					
					// "P" opens a product page with format 7. "V" uses format 1 when v8Id equals
					// MyWbInfo.getV8Id() and format 12 otherwise. "O" hands adLink to the system
					// viewer, and "F" uses 76 for SP or 75 for SH. Any other type does nothing.
					if ("P".equals(adType)) {
						Intent intent = new Intent(activity,BrowserActivity.class);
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
					} else if ("V".equals(adType)) {//点击进入微吧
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
								url = URLUtil.getFomartURL(1, data, extraData);
							} else {
								url = URLUtil.getFomartURL(12, data, extraData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);
					} else if ("O".equals(adType)) {//点击直接跳转到浏览器
						// The try covers both Uri.parse and startActivity, so an
						// ActivityNotFoundException, thrown when no app can view the link, is
						// caught and printed.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(adLink);
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if("F".equals(adType)){
						Intent intent = new Intent(activity,BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						String rankType = AdInfoUtil.getType(adLink);
						String url = null;
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("termCateId", AdInfoUtil.getTermCateId(adLink));

						HashMap<String, String> extraData = new HashMap<String, String>();
						extraData.put("rankName", AdInfoUtil.getName(adLink));
						
						// A rankType other than SP or SH leaves url null, and the null check below
						// then skips starting the browser.
						if(rankType.equals("SP")){
							try {
								url = URLUtil.getFomartURL(76, data, extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(rankType.equals("SH")){
							try {
								url = URLUtil.getFomartURL(75, data, extraData);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if(url!=null){
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
					
				}
			});
			
			//滑动到另一个界面的监听
			mAdsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (!adInfos.isEmpty()){
						// 得到当前项
						int pos = getCurrentShowPostion(position
								% adInfos.size(), adInfos.size());
						
						System.out.println("onItemSelected " + pos );
						//设置当前Page的位置
						adPage.setCheckPage(pos);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
			
			// Rebuilds the dots so there is one per ad.
			initPageList(adPageCount, adPage);
		}

	}
	
	/**
	 * 初始化各个版块
	 */
	private void initCate(){
		// Each call skips its section when that list is empty and keeps whatever pages it already
		// showed.
		initCate1();
		initCate2();
		initCate3();
		initCate4();
	}
	
	
	/**
	 * 开启更新分类版块图片的线程
	 */
	private void startUpdateThred(){
		// All four use "SP" and differ only in rank id. Each reports back to mHandler with that
		// id, or with 100000 plus the id on failure.
		new ThirdFilmThread(mHandler, "SP", cateNew).start();
		new ThirdFilmThread(mHandler, "SP", cateHot).start();
		new ThirdFilmThread(mHandler, "SP", cateRec).start();
		new ThirdFilmThread(mHandler, "SP", cateTit).start();
	}
	
	/**
	 * 初始化第一个版块
	 */
	private void initCate1(){
		if (!cate1Infos.isEmpty()) {

			// Clearing first keeps a rebuild after an update from appending a second set of pages.
			cate1ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;// 每页显示的数量
			// Dividing by a float keeps the fraction so ceil can round up. For example, 7 items
			// give 7 / 3 = 2.33, which makes 3 pages, with one item on the last.
			mCate1PageCount = (int)Math.ceil( cate1Infos.size() / APP_PAGE_SIZE);
			for (int i = 0; i < mCate1PageCount; i++) {
				GridView appPage = new GridView(this);
				// AppAdapter receives the page index i and the page size 3, matching the 3 columns
				// set next.
				appPage.setAdapter(new AppAdapter(this, cate1Infos, i, 3));
			    appPage.setNumColumns(3);
			    setMyOnItemClickListener(appPage, cate1ScrollView, cate1Infos, cateNew);
			    cate1ScrollView.addView(appPage);
			}

			// 设置点点
			page1.setPointPic(1);
			initPageList(mCate1PageCount, page1);
		}
	}
	
	/**
	 * 初始化第二个版块
	 */
	private void initCate2(){
		// Same steps as initCate1, applied to the cateHot list and its views.
		if (!cate2Infos.isEmpty()) {

			cate2ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;// 每页显示的数量
			mCate2PageCount = (int)Math.ceil( cate2Infos.size() / APP_PAGE_SIZE);
			for (int i = 0; i < mCate2PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate2Infos, i, 3));
			    appPage.setNumColumns(3);
			    setMyOnItemClickListener(appPage, cate2ScrollView, cate2Infos, cateHot);
			    cate2ScrollView.addView(appPage);
			}

			// 设置点点
			page2.setPointPic(1);
			initPageList(mCate2PageCount, page2);
		}
	}
	
	/**
	 * 初始化第三个版块
	 */
	private void initCate3(){
		// Same steps as initCate1, applied to the cateRec list and its views.
		if (!cate3Infos.isEmpty()) {

			cate3ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;// 每页显示的数量
			mCate3PageCount = (int)Math.ceil( cate3Infos.size() / APP_PAGE_SIZE);
			for (int i = 0; i < mCate3PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate3Infos, i, 3));
			    appPage.setNumColumns(3);
			    setMyOnItemClickListener(appPage, cate3ScrollView, cate3Infos, cateRec);
			    cate3ScrollView.addView(appPage);
			}

			// 设置点点
			page3.setPointPic(1);
			initPageList(mCate3PageCount, page3);
		}
	}
	
	/**
	 * 初始化第四个版块
	 */
	private void initCate4(){
		// Same steps as initCate1, applied to the cateTit list and its views.
		if (!cate4Infos.isEmpty()) {

			cate4ScrollView.removeAllViews();
			float APP_PAGE_SIZE = 3;// 每页显示的数量
			mCate4PageCount = (int)Math.ceil( cate4Infos.size() / APP_PAGE_SIZE);
			for (int i = 0; i < mCate4PageCount; i++) {
				GridView appPage = new GridView(this);
				appPage.setAdapter(new AppAdapter(this, cate4Infos, i, 3));
			    appPage.setNumColumns(3);
			    setMyOnItemClickListener(appPage, cate4ScrollView, cate4Infos, cateTit);
			    cate4ScrollView.addView(appPage);
			}

			// 设置点点
			page4.setPointPic(1);
			initPageList(mCate4PageCount, page4);
		}
	}
	
	/**
	 * 初始化pageList
	 * @param pageCount	页数
	 * @param page	pageList
	 */
	private void initPageList(int pageCount,pageList page){
		// Replaces any old dots with one entry per page, labelled by getPage and bound to
		// R.id.itemText in page_text.
		if(page != null){
			page.removeAllViews();
			SimpleAdapterForPageList simpleAdapter = new SimpleAdapterForPageList(Square3rdFilmActivity.this,
					getPage(pageCount), R.layout.page_text,
					new String[] { "num" }, new int[] { R.id.itemText });

			page.setSimpleAdapter(simpleAdapter);
		}
	}
	
	/**
	 * 选择正确的位置
	 * @param position
	 * @param size
	 * @return
	 */
	int getCurrentShowPostion(int position, int size) {
		// Shifts the gallery remainder back by one and wraps. With size 4, remainder 0 gives 3 and
		// remainder 2 gives 1.
		int showPostion = position - 1;
		if (showPostion == -1) {
			showPostion = size - 1;
		}
		return showPostion;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		LOG.LOG(Log.INFO, LOGTAG, "onResume");
		// onCreate set this to true; it is cleared once the screen first resumes.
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
	public void onDestroy(){
		super.onDestroy();
		
		// Drops the four ScrollLayout receivers and this screen's page receiver.
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		unregisterReceiver(cate1ScrollView.actionUpReceiver);
		unregisterReceiver(cate2ScrollView.actionUpReceiver);
		unregisterReceiver(cate3ScrollView.actionUpReceiver);
		unregisterReceiver(cate4ScrollView.actionUpReceiver);
		unregisterReceiver(changePageReceiver);
	}
	
	/**
	 * 添加各个版块内部GridView的监听事件。
	 * @param gridView
	 * @param mScrollLayout	
	 * @param tempInfos
	 * @param cateId
	 */
	void setMyOnItemClickListener(GridView gridView,final ScrollLayout mScrollLayout,final ArrayList<ProductInfo> tempInfos,final int cateId) {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Turns the page and in-grid position into a list index. For example, screen 2,
				// position 1 gives 2 * 3 + 1 = 7.
				int mPosition = mScrollLayout.getCurScreen() * 3 + position;
				System.out.println("cateListener click the position = " + mPosition);
				
				String url = null;
				// Index 8 is the third item on the third page. It opens the category listing
				// (format 76 with cateId and its rank name) instead of a product.
				if(mPosition == 8){
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("termCateId", cateId+"");
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("rankName", ThirdSquareUtil.getRankNameByCateId(cateId));
					try {
						url = URLUtil.getFomartURL(76, data, extraData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ProductInfo info = tempInfos.get(mPosition);
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("productId", info.getProductId());
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("productName", info.getProductName());
					// The small icon link is only logged; the URL is built from the product id and
					// name.
					String productLink = info.getTermSmallIco();
					LOG.LOG(Log.INFO, LOGTAG, "the productLink is " + productLink);
					
					try {
						url = URLUtil.getFomartURL(7, data, extraData);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					LOG.LOG(Log.INFO, LOGTAG, "the productLink url " + productLink);
				}
				
				// A null url, whether from a thrown format error or otherwise, only logs and
				// starts nothing.
				if (url != null) {
					Intent intent = new Intent(activity,BrowserActivity.class);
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
	 * Builds one map per page under key "num". Pages 1 to 9 get a space on each side, for example
	 * " 3 ", while 10 and up stay bare, for example "10".
	 */
	public List<HashMap<String, String>> getPage(int pageNum) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < pageNum; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if(i<=8){
				map.put("num", " "+String.valueOf(i + 1)+" ");
			}else{
				map.put("num", String.valueOf(i + 1));
			}
			
			list.add(map);
		}
		return list;
	}

	
	/**
	 * Created in a field initializer on the main thread, so every message, including those posted
	 * by background threads, is handled where views may be changed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what ){
			// Sections are built from the cache before the update threads start, so later success
			// messages rebuild sections that are already showing.
			case loadCacheOK:	//从缓存中读取数据成功
				if(pdDialog.isShowing()==true){	//读完数据后关闭ProgressDialog
					pdDialog.dismiss();
				}
				
				LOG.LOG(Log.INFO, LOGTAG, "loadCacheOK");
				
				initCate();
				//开启更新线程
				startUpdateThred();
				
				break;
				
			case AdsUpdateThread.UpdateAds_Fail:
				LOG.LOG(Log.INFO, LOGTAG, "UpdateAds_Fail");
				break;
			// Rereads the category with the same arguments as the cache load, then rebuilds only
			// the first section.
			case cateNew:
				cate1Infos = ThirdChannelUtil.getThirdProductInfo(cateNew, true);
				initCate1();
				break;
			case cateHot:
				cate2Infos = ThirdChannelUtil.getThirdProductInfo(cateHot, true);
				initCate2();
				System.out.println("cateHot success");
				break;
			case cateRec:
				cate3Infos = ThirdChannelUtil.getThirdProductInfo(cateRec, true);
				initCate3();
				break;
			case cateTit:
				cate4Infos = ThirdChannelUtil.getThirdProductInfo(cateTit, true);
				initCate4();
				break;
					
			// Failure codes only log, so the section keeps the cached items it already shows.
			case 100149:
				LOG.LOG(Log.INFO, LOGTAG, "cateNew Update fail");
				break;
			case 100150:
				LOG.LOG(Log.INFO, LOGTAG, "cateHot Update fail");
				break;
			case 100151:
				LOG.LOG(Log.INFO, LOGTAG, "cateRec Update fail");
				break;
			case 100152:
				LOG.LOG(Log.INFO, LOGTAG, "cateTit Update fail");
				break;
			// 21 rebuilds the gallery from AdInfoUtil data again, while 20 only logs. initGallery
			// replaces adInfos when ads came, and the click and select listeners read that field, so
			// they use the list the gallery shows.
			case AdsUpdateThread.UpdateAds_OK:
				initGallery();
				break;

			}
		}
	};
	
	private class GetInfosThread extends Thread{
		/**
		 * Posts this thread's result back through mHandler.
		 */
		private SendMessage send = new SendMessage(mHandler);
		@Override
		public void run() {
			super.run();
			//从缓存中读取数据
			LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据");
			// The four reads run one after another, and a single loadCacheOK follows once all are
			// assigned.
			cate1Infos = ThirdChannelUtil.getThirdProductInfo(cateNew, true);
			cate2Infos = ThirdChannelUtil.getThirdProductInfo(cateHot, true);
			cate3Infos = ThirdChannelUtil.getThirdProductInfo(cateRec, true);
			cate4Infos = ThirdChannelUtil.getThirdProductInfo(cateTit, true);
			send.sendMsg(Square3rdFilmActivity.loadCacheOK,null);
		}
	}
	
	public class onChangePageReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent){
			// Falls back to section 1 when the extra is absent.
			int sNum = intent.getIntExtra("SequenceNumber", 1);
			
			switch(sNum){
			case 1:
				// Moves the dot only when the current screen lies in [0, page count). While a
				// section is unbuilt its count is 0, so nothing changes.
				if (cate1ScrollView.getCurScreen() >= 0
						&& cate1ScrollView.getCurScreen() < mCate1PageCount && page1 != null) {
					page1.setCheckPage(cate1ScrollView.getCurScreen());
				}
				break;
			
			case 2:
				if (cate2ScrollView.getCurScreen() >= 0
						&& cate2ScrollView.getCurScreen() < mCate2PageCount && page2 != null) {
					page2.setCheckPage(cate2ScrollView.getCurScreen());
				}
				break;
				
			case 3:
				if (cate3ScrollView.getCurScreen() >= 0
						&& cate3ScrollView.getCurScreen() < mCate3PageCount && page3 != null) {
					page3.setCheckPage(cate3ScrollView.getCurScreen());
				}
				break;
				
			case 4:
				if (cate4ScrollView.getCurScreen() >= 0
						&& cate4ScrollView.getCurScreen() < mCate4PageCount && page1 != null) {
					page4.setCheckPage(cate4ScrollView.getCurScreen());
				}
				break;
			}
		}
	}
	
	/**
	 * Created during construction, before onCreate, so regChangePageListener can register it and
	 * onDestroy can unregister the same object.
	 */
	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();
	
	
	
	public void regChangePageListener(){
		IntentFilter intentfilter = new IntentFilter();  
		// The action is the package name plus ".onChangePageReceiver"; a sender must broadcast
		// exactly this string to reach the receiver.
		intentfilter.addAction(getPackageName() + "." + "onChangePageReceiver");  
		registerReceiver(changePageReceiver, intentfilter);
	}
	
}
