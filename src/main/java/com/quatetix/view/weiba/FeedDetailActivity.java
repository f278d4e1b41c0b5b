/*
 * Shows one user feed entry: its picture, up to three goods pictures, the poster's avatar, a
 * quoted earlier message and a list of replies. From here the user can reply, open the poster's
 * page or jump to the earlier feed. refresh2 fills the header from a UserFeedInfo and starts the
 * background threads: DownPicThread for the feed and goods pictures, DownV8IcoPicThread for the
 * avatar and UpdateReplyUserFeedThread for replies, while a tap on the quoted message starts
 * ShowUpMessageThread for the earlier feed. Each thread reports back only through sendMsg, whose
 * handler redraws the matching part, reading downloaded pictures back from the icon directory. The
 * threads write the shared fields feedInfos and info before posting, so the handler reads them
 * only after the matching message arrives.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.FileUtils.weiba.FeedDetailUtils;
import com.quatetix.FileUtils.weiba.ReplyUserFeedListUtils;
import com.quatetix.adapter.weiba.HomeDetailAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.DealFeed;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态详细界面
 */
public class FeedDetailActivity extends MyActivity
{
	private String LOGTAG = "FeedDetailActivity" ;
	private Activity activity ;
	//动态ID 和上一条动态内容
	private String feedId ,upMessageString; 
	private View headerView;
	private View dialogView ;
	private ListView listView ;
	/**
	 * Reply list shown under the header; UpdateReplyUserFeedThread replaces it wholesale on its
	 * own thread, and the adapter built by initList reads it, so it is rebound to the list on
	 * OK_Update.
	 */
	private ArrayList<UserFeedInfo> feedInfos;
	private TextView v8Name ,upMessage ,time ,message ,proName2,proName3,proName4;
	private ImageView image ,image1 ,image2 ,image3 ,image4;
	/**
	 * Decoded pictures keyed by the URL string given to GetBitMap; soft references let the system
	 * reclaim them under memory pressure, so every lookup must handle a cleared reference.
	 */
	private HashMap<String , SoftReference<Bitmap>> bmCache ;
	private WB_Face_Parse wbFaceParse ;
	private RoundCorner roundCorner ;
	private ProgressBar progressBar1,progressBar2,progressBar3,progressBar4;
	private String v8NickName ,v8Ico , mCreateDate  , mUserFeedTypeId, v8Id  ,v8Type , upNickName, v8Name2;
	private ProgressDialog dialog ;
	/**
	 * mInfo is the copy of the shown feed handed to the reply screen, tmpFeedInfo keeps it for
	 * reloading after a reply, and info receives the earlier feed fetched by ShowUpMessageThread.
	 */
	private UserFeedInfo tmpFeedInfo , mInfo , info;
	private FeedContentInfoNew  contentInfoNew ;
	/**
	 * The message codes here and below (10, 11, 100 to 106) are all distinct, so msg.what alone
	 * picks the handler branch.
	 */
	private static final int FeedDetail_OK = 10 , ReplyCode = 22;
	private static final int FeedDetail_Fail = 11 ;
	//底部导航条
   	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>() ;	
   	/**
   	 * Paired by position with selector: entry i of both builds bottom bar item i, so both arrays
   	 * must keep the length of five that the loop in onCreate assumes.
   	 */
   	private int [] id = {10 ,16 ,12 ,11 ,14} ;
   	private int [] selector = {R.drawable.menu_shouye_selector ,R.drawable.menu_weibaguangchang_selector ,
       		R.drawable.menu_qukan_selector ,R.drawable.menu_wodeweiba_selector ,R.drawable.menu_gengduo_selector} ;
	//多线程请求
	private static final int OK_Update = 100 ,Fail_Update = 101 ,Net_Error = 102 , DownPic_OK =103 , 
			DownPic_Fail = 104 , DownV8Ico_OK =105,DownV8Ico_Fail = 106  ;
	private boolean isProduct = false  ;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.activity = this ;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homedetail);
		// The feed to show arrives serialized under "UserFeed" and goes straight to refresh2,
		// which reads it without a null check.
		UserFeedInfo info = (UserFeedInfo) getIntent().getSerializableExtra("UserFeed");
		// 添加头部控件
		String title = "动态详细";
		LinearLayout head = (LinearLayout)this.findViewById(R.id.head);
		HeadView headView = new HeadView(activity, title, 8 ,listener);
		head.addView(headView.getView());
		// 界面底部
		for ( int i = 0 ;i < 5 ;i++ )
	   	{
		   	 BottomViewInfo bottomInfo = new BottomViewInfo() ;
		   	 bottomInfo.setIcoSelector(selector[i])  ;
		   	 bottomInfo.setId(id[i])  ;
		   	 infos.add(bottomInfo) ;
	   	}
		LinearLayout bottom = (LinearLayout)this.findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(this.activity, infos);
		bottom.addView(bottomView.getView());
		wbFaceParse = new WB_Face_Parse(this);
		roundCorner = new RoundCorner() ;
		bmCache = new HashMap<String, SoftReference<Bitmap>>() ;
		headerView = LayoutInflater.from(this).inflate(R.layout.homedetailheader, null);
		v8Name = (TextView)headerView.findViewById(R.id.v8name);
		image = (ImageView)headerView.findViewById(R.id.image);
		time = (TextView)headerView.findViewById(R.id.time);
		message = (TextView)headerView.findViewById(R.id.message);
		upMessage = (TextView)headerView.findViewById(R.id.upmessage);
		image1 = (ImageView)headerView.findViewById(R.id.imagePro1);
		image2 = (ImageView)headerView.findViewById(R.id.imagePro2);
		image3 = (ImageView)headerView.findViewById(R.id.imagePro3);
		image4 = (ImageView)headerView.findViewById(R.id.imagePro4);
		progressBar1 = (ProgressBar)headerView.findViewById(R.id.progressbar1);
		progressBar2 = (ProgressBar)headerView.findViewById(R.id.progressbar2);
		progressBar3 = (ProgressBar)headerView.findViewById(R.id.progressbar3);
		progressBar4 = (ProgressBar)headerView.findViewById(R.id.progressbar4);
		proName2 = (TextView)headerView.findViewById(R.id.textPro2);
		proName3 = (TextView)headerView.findViewById(R.id.textPro3);
		proName4 = (TextView)headerView.findViewById(R.id.textPro4);
		// 使用数据信息刷新界面
		listView = (ListView)this.findViewById(R.id.listview);
		// The header becomes list position 0, which is why the item click handler subtracts one
		// before indexing feedInfos.
		listView.addHeaderView(headerView);
		dialogView = headerView.findViewById(R.id.dialogview) ;
		// refresh2 must run after every header view is looked up, since it writes into them and
		// starts threads whose results land in them.
		refresh2(info);
	}
	// 点击事件
	private View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
			//回复
			case R.id.huifubutton:
				// The reply screen gets the rebuilt mInfo and MessageType 8; its result comes back
				// through onActivityResult under ReplyCode.
				Intent intent = new Intent() ;
				intent.putExtra("UserfeedInfo", mInfo);
				intent.putExtra("MessageType", 8);
				intent.setClass(activity, UploadMessageActivity.class);
				startActivityForResult(intent, ReplyCode);
				break ;
			case R.id.image:
				// 进入浏览器界面
				Intent intent2 = new Intent();
				intent2.setClass(activity, BrowserActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If building the URL throws, for example when v8Id is null, the exception is
				// printed and the browser is still started with a null url.
				String url = null;
				try
				{
					// 地址参数
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("v8Id", v8Id);
					// 请求扩展参数
					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("v8Id", v8Id);
					extraData.put("v8Name", v8Name2);
					extraData.put("v8UserType", v8Type);
					extraData.put("v8Ico", v8Ico);
					// 判断此信息是否是自己的
					if (v8Id.equals(MyWbInfo.getV8Id())) {
						// URL type 1 is used when the poster is the logged-in user and type 12 for
						// anyone else; both take v8Id as the address parameter and the poster's
						// id, name, type and avatar as extras.
						url = URLUtil.getFomartURL(1,
								data, extraData);
					} else {
						url = URLUtil.getFomartURL(12,
								data, extraData);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				intent2.putExtra("url", url);
				startActivity(intent2);
				break;
			case R.id.upmessage: 
				// 清空数据
				if (feedInfos != null )
				{
					// Emptying the reply list and rebinding it clears the old replies at once; the
					// earlier feed's replies arrive later through refresh2.
					feedInfos.clear();
				}
				initList();
				// contentInfoNew describes the feed currently shown, so the earlier feed id comes
				// from the message that was tapped; a null id posts FeedDetail_Fail.
				new ShowUpMessageThread(contentInfoNew.getUpFeedId()).start();
				 dialogView.setVisibility(View.GONE) ;
				break ;
			}
		}
	}  ;
	// 展示图片
	private void initImageList(int which)
	{
		// Redraws one picture slot after its download finishes or fails: which 1 is the feed
		// picture, 2 to 4 are goods slots 0 to 2. Both outcomes take the same path, reading from
		// the local icon directory and falling back to the default map image, so a failed download
		// still hides the progress bar.
		Bitmap bm = null ;
		switch (which) 
		{
		case 1:
			// 先显示文本图片
			String feedPic = contentInfoNew.getFeedPic(); 
			String headPic = contentInfoNew.getHeadPic();
			// Same choice as refresh2: the feed picture wins and the head picture is used only
			// when the feed picture is null or empty, so the file read here matches the one that
			// was downloaded.
			String tmpString = feedPic;
			if (feedPic == null || feedPic.equals("")) {
				tmpString = headPic;
			}
			// A cache hit whose SoftReference has been cleared gives a null bm, and the file is then
			// read again.
			if (bmCache.containsKey(tmpString)) {
				SoftReference<Bitmap> soft = bmCache.get(tmpString);
				bm = soft.get();
			}
			if (bm == null) {
				bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), tmpString);
				if (bm != null) {
					bmCache.put(tmpString, new SoftReference<Bitmap>(bm));
				}
			}
			if (bm != null) {
				image1.setImageBitmap(bm);
				progressBar1.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
			} else {
				image1.setImageResource(R.drawable.defaultmap);
				progressBar1.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
			}
			// Copied into a final local so the click listener opens the large view of the same URL
			// that was shown.
			final String imageUrl = tmpString ;
			image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity ,
							ShowLargeImageActivity.class);
					intent.putExtra("ImageUrl", imageUrl);
					activity.startActivity(intent);
				}
			});
			break;

		case 2:
		case 3:
		case 4:
			// Goods slots map by offset: which 3 gives index 1, the second goods item, drawn into
			// image3.
			int index = which - 2;
			// A download started for an earlier feed may report a slot that this feed has no goods
			// for.
			if (contentInfoNew.getGoodsInfos() == null || index >= contentInfoNew.getGoodsInfos().size()) {
				break;
			}
			final GoodsInfo goodsInfo = (GoodsInfo) contentInfoNew.getGoodsInfos().get(index);
			final String goodsPic = goodsInfo.getGoodsPic();
			// 先显示产品的图标
			if (index >= 0 && index <= 2) {
				if (bmCache.containsKey(goodsPic)) {
					SoftReference<Bitmap> soft = bmCache.get(goodsPic);
					bm = soft.get();
				}
				if (bm == null) {
					bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), goodsPic);
					if (bm != null) {
						bmCache.put(goodsPic, new SoftReference<Bitmap>(bm));
					}
				}
			}
			ImageView[] imageViews = { image2, image3, image4 };
			ProgressBar[] progressBars = { progressBar2, progressBar3,
					progressBar4 };
			TextView[] textViews = { proName2, proName3, proName4 };
			if (bm != null) {
				imageViews[index].setImageBitmap(bm);
				progressBars[index].setVisibility(View.GONE);
				imageViews[index].setVisibility(View.VISIBLE);
			} else {
				imageViews[index].setImageResource(R.drawable.defaultmap);
				progressBars[index].setVisibility(View.GONE);
				imageViews[index].setVisibility(View.VISIBLE);
				// The goods name is written into the slot only when no picture could be loaded, as
				// a label beside the default image.
				textViews[index].setText(goodsInfo.getGoodsName());
			}
			imageViews[index].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens the product page with URL type 7 only when the goods has a
					// picture URL; productId and consistType go into the address and productName
					// into the extras.
					if (goodsPic != null && !goodsPic.equals("")) {
						// 进入产品详细界面
						Intent intent = new Intent(activity, BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String url = null;
						try {
							// 地址参数
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("productId", goodsInfo.getGoodsId());
							data.put("consistType", goodsInfo.getGoodsType());
							// 扩展参数
							HashMap<String, String> extraData = new HashMap<String, String>();
							extraData.put("productName",
									goodsInfo.getGoodsName());
							url = URLUtil.getFomartURL(7,
									data, extraData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			});
			break;
		default:
			break;
		}

	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// After a successful reply the same feed is shown again through refresh2, which reloads
		// the reply list so the new reply can appear.
		if ( requestCode == ReplyCode && resultCode == Activity.RESULT_OK )
		{
			if ( tmpFeedInfo != null )
			{
				dialogView.setVisibility(View.GONE) ;
				refresh2(tmpFeedInfo) ;
			}
		}
	}
	/**
	 * Builds a fresh adapter over feedInfos on every call, creating an empty list if none exists
	 * yet, so callers set or clear feedInfos first and then call this to show it.
	 */
	private void initList()
 	{
		if ( feedInfos == null )
		{
			feedInfos = new ArrayList<UserFeedInfo>();
		} 
		HomeDetailAdapter adapter = new HomeDetailAdapter(this,feedInfos);
		this.listView.setAdapter(adapter);  
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId)
			{
				// Position 0 is the header view, so position 1 maps to feedInfos index 0; tapping
				// a reply shows that reply as the main feed.
				if (position != 0)
				{
					UserFeedInfo info = FeedDetailActivity.this.feedInfos.get(position-1);
					// 展示详细界面
					refresh2(info) ;
				}
			} 
		});
 	}
	/**
	 * Fills the header from one feed and starts all loading for it; it runs at start, on a reply
	 * tap, after a reply is sent and when the earlier feed arrives. The fields set here (v8Id,
	 * v8Ico, contentInfoNew, mInfo) are what later clicks and handler messages read, so they
	 * describe the last feed passed in.
	 */
	private void refresh2(UserFeedInfo info)
	{
		// 用户动态信息
		feedId = info.getUserFeedId() ;
		v8NickName = info.getV8NickName();
		v8Ico = info.getV8IcoUrl();
		contentInfoNew = info.getFeedContentInfoNew();
		mCreateDate = info.getCreateDate();// 时间
		mUserFeedTypeId = info.getUserFeedTypeId();// 分类的类别
	 	// 留言发送方信息
		v8Id =  info.getPartyObjectId();// 微吧ID
		v8Type = info.getV8UserType(); // 用户体系的类型
		v8Name2 = info.getV8NickName(); // 微吧昵称
		// 构造对象
		mInfo = new UserFeedInfo();
	 	// mInfo copies only date, content, nick name, avatar, feed id, feed type, party id and
	 	// user type; v8Name2 is not carried over.
	 	mInfo.setCreateDate(mCreateDate);
	   	mInfo.setFeedContentInfoNew(contentInfoNew);
	   	mInfo.setV8NickName(v8NickName);
	   	mInfo.setV8IcoUrl(v8Ico);
	   	mInfo.setUserFeedId(feedId);
	   	mInfo.setUserFeedTypeId(mUserFeedTypeId);
	   	mInfo.setPartyObjectId(v8Id);
	   	mInfo.setV8UserType(v8Type);
		// 检测图片
		String feedPic = contentInfoNew.getFeedPic() ;
		String headPic = contentInfoNew.getHeadPic();
		// A picture download starts only for a non-empty URL; with neither a feed nor a head
		// picture the first slot is hidden and no message for which 1 will come.
		if (feedPic != null && !feedPic.equals(""))
		{
			progressBar1.setVisibility(View.VISIBLE); 
			new DownPicThread(feedPic, 1).start();
		} else if (headPic != null && !headPic.equals(""))
		{
			progressBar1.setVisibility(View.VISIBLE);
			new DownPicThread(headPic, 1).start();
		} else
		{
			progressBar1.setVisibility(View.GONE); 
			image1.setVisibility(View.GONE);
		}
		ProgressBar[] progressBars = { progressBar2,progressBar3,progressBar4 };
		ImageView[] images = { image2, image3, image4 };
		if (contentInfoNew.getGoodsInfos() != null)
		{
			int goodsCount = contentInfoNew.getGoodsInfos().size();
			// At most three goods are drawn because only three slots exist; with five goods only
			// the first three start downloads, with which 2, 3 and 4.
			int size = (goodsCount > 3) ? 3 : goodsCount; 
			for (int i = 0; i < size; i++)
			{
				String goodsPic = ((GoodsInfo) contentInfoNew.getGoodsInfos().get(i)).getGoodsPic(); 
				if (goodsPic != null && !goodsPic.equals(""))
				{
					progressBars[i].setVisibility(View.VISIBLE); 
					new DownPicThread(goodsPic, 2+i).start();
				}
				else
				{
					progressBars[i].setVisibility(View.GONE);
					images[i].setVisibility(View.GONE);
				}
			}
			// Hides slots that have no goods: with two goods the loop runs once, for i = 2, hiding
			// image4 and its progress bar; with three or more it does not run.
			for (int i = contentInfoNew.getGoodsInfos().size(); i < 3; i++ )
			{
				progressBars[i].setVisibility(View.GONE);
				images[i].setVisibility(View.GONE);
			}
		} else
		{
			for (int i = 0; i < 3; i++)
			{
				progressBars[i].setVisibility(View.GONE); 
				images[i].setVisibility(View.GONE);
			}
		}
		tmpFeedInfo = mInfo ;
		// 发现头标
		Bitmap tmp = GetBitMap.getBitmap(ConfigInfo.getIconPath() ,  v8Ico) ;
		// The avatar is first read from the local icon directory; only when that gives nothing is
		// the rounded default shown and a download started, after which DownV8Ico_OK reads the
		// file again.
		if ( tmp != null )
		{
			tmp = roundCorner.toRoundCorner(tmp, 10);
			image.setImageBitmap(tmp) ;
		}else
		{ 
			Bitmap tmp1 = roundCorner.toRoundCorner(	BitmapFactory.decodeResource(getResources(), R.drawable.wb_touxiang_default_big), 10);
			image.setImageBitmap(tmp1) ;
			// 启动多线程下载头标文件
			new DownV8IcoPicThread(v8Ico).start();
		}
		image.setOnClickListener(listener);
		 // 设置上条信息
		upNickName = info.getFeedContentInfoNew().getUpNickName();
		upMessageString = info.getFeedContentInfoNew().getUpMessage() ;
		LOG.LOG(Log.INFO, LOGTAG, "UpMessage is "+upMessageString);
		// The quote is shown only when both the name and the message are present, as
		// "@name:message" with mentions turned into links; tapping it loads the earlier feed
		// through the listener.
		if (upNickName != null && upMessageString != null)
		{
			String ss = "@" + upNickName+":"+upMessageString;
			upMessage.setText(ss);
			DealFeed.extractMention2Link(upMessage, contentInfoNew,
					this);
			upMessage.setVisibility(View.VISIBLE);
		} else {
			upMessage.setVisibility(View.GONE);
		}
		
		upMessage.setOnClickListener(listener);
		
		// 加载其它内容
		v8Name.setText(v8NickName);
		time.setText(TimeUtils.strToDate(mCreateDate));
		message.setText(contentInfoNew.getContent());
		// 处理@链接
		DealFeed.extractMention2Link(message, contentInfoNew, this);
		// 需要更新
		if ( feedInfos != null && !feedInfos.isEmpty())
		{
			// Old replies are cleared and the empty list rebound before the fetch of the first
			// page, requested with "1" and "10", replaces it.
			feedInfos.clear();
		}
		initList();
		new UpdateReplyUserFeedThread(feedId, "1", "10").start();
		 dialogView.setVisibility(View.GONE) ;
	}
	/**
	 * Fetches the earlier feed by id off the UI thread and stores it in the outer field info,
	 * which the handler passes to refresh2 on FeedDetail_OK.
	 */
	private class ShowUpMessageThread extends Thread
	{
		private String feedId ;
		public ShowUpMessageThread(String feedId)
		{
			this.feedId = feedId ;
		}
		@Override
		public void run()
		{
			if ( feedId == null ){
				sendMsg(FeedDetail_Fail ,0) ;
			} else
			{
				// 获取用户动态信息
				info = new FeedDetailUtils().getUserFeedInfo(feedId);
				if( info == null )
				{
					sendMsg(FeedDetail_Fail ,0) ;
				} else
				{
					sendMsg(FeedDetail_OK ,0) ;
				}
			}
		}
	}
	//更新评论
	class UpdateReplyUserFeedThread extends Thread 
	{
		// 用户动态ID
		private String ufeedId ,startIndex ,endIndex ;  
		public UpdateReplyUserFeedThread(String feedId ,String startIndex ,String endIndex)
		{
			this.ufeedId = feedId ;
			this.startIndex = startIndex ;
			this.endIndex = endIndex ;
		}
		public void run()
		{
			// feedInfos is replaced here on the worker thread; a null result posts Net_Error, and
			// any non-null list, empty included, posts OK_Update so initList rebinds it.
			feedInfos = ReplyUserFeedListUtils.getReplyFeed(ufeedId, startIndex, endIndex)  ; 
			if ( feedInfos == null )
			{
				sendMsg(Net_Error ,0) ;
			} else if ( feedInfos.size() >= 0 )
			{ 
				sendMsg(OK_Update , 0);
			}else
			{   
				sendMsg(Fail_Update ,0) ;
			}
		}
	}
	// 消息处理
	private Handler handler = new Handler()
	{
		// The handler is created on the thread that builds the activity, so view updates from the
		// worker threads run here; msg.obj is the Integer boxed by sendMsg, which the picture
		// cases use as the slot number.
		public void handleMessage(Message msg)
		{
			int which  ;
			which = (Integer) msg.obj;
			switch (msg.what) 
			{
			case FeedDetail_OK:// 拉取上一条动态成功
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			 	refresh2(info);
			 	dialogView.setVisibility(View.GONE);
				break;
			case FeedDetail_Fail:// 拉取失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			 	dialogView.setVisibility(View.GONE);
			 	Toast.makeText(activity, "获取上一条动态失败.", Toast.LENGTH_SHORT).show() ;
				break;
			// 请求更新ok
				case OK_Update:
				 	 dialogView.setVisibility(View.GONE) ;
					initList();
				break;
				// 更新错误
				case Fail_Update:
					dialogView.setVisibility(View.GONE) ;
					Toast.makeText(activity, "获取动态回复列表失败.", Toast.LENGTH_SHORT).show() ;
					break;
				// 网络错误
				case Net_Error: 
				 	dialogView.setVisibility(View.GONE) ;
					Toast.makeText(activity, "网络原因，获取动态回复列表失败.", Toast.LENGTH_SHORT).show() ;
					break;
				case DownPic_OK: 
					initImageList(which);
					break ;
				case DownPic_Fail: 
					initImageList(which);
					break;
				case DownV8Ico_OK: // 头标信息
					// The download wrote the avatar into the icon directory, so it is read back
					// and rounded with the same radius 10 as in refresh2.
					Bitmap tmpIco = GetBitMap.getBitmap(ConfigInfo.getIconPath(), v8Ico);
					if (tmpIco != null) {
						tmpIco = roundCorner.toRoundCorner(tmpIco, 10);
						image.setImageBitmap(tmpIco);
					}
					break;
				case DownV8Ico_Fail:  
					LOG.LOG(Log.INFO, LOGTAG, "DownV8Ico_Fail") ;
					break ;
			default:
				break;
			}
		}
	} ;
	// 消息
	private void sendMsg(int what, int index)
	{
		// index travels boxed in obj and handleMessage unboxes it unconditionally, so every sender
		// goes through this method.
		Message msg = new Message();
		msg.what = what;
		msg.obj = index;
		this.handler.sendMessage(msg);
	}
	// 下载图片
	private class DownPicThread extends Thread
	{
		private String imgUrl ;
		private int which ;
		public DownPicThread (String imgUrl , int which )
		{
			this.imgUrl = imgUrl ;
			this.which = which ;
		}
		public void run()
		{
			super.run();
			// A null URL posts nothing, leaving the slot as refresh2 set it.
			if ( imgUrl != null )
			{
				LOG.LOG(Log.INFO, LOGTAG, "the download imageUrl is "+imgUrl);
				int downCode = -1 ;
				// 注意这里的编码问题
				switch (which) 
				{
				// Slot 1 and the goods slots save into the same directory under a name taken from
				// the URL but pass a different last argument; a return of -1 counts as failure.
				case 1:
					downCode =  HttpUtil.downPic(imgUrl, ConfigInfo.getIconPath(),
							FileDirectory.getFileNameByURL(imgUrl) ,0)  ;
					break;
				case 2:
				case 3:
				case 4:
					downCode =  HttpUtil.downPic(imgUrl, ConfigInfo.getIconPath(),
							FileDirectory.getFileNameByURL(imgUrl) ,2)  ;
					break ;
				}
				LOG.LOG(Log.INFO, LOGTAG, "the downCode is "+downCode);
				if ( downCode!= -1 )
				{
					sendMsg(DownPic_OK ,which) ;
				}else
				{
					sendMsg(DownPic_Fail , which) ;
				}
			}
		}
	}
	
		/**
		 * Downloads the poster's avatar into the icon directory; refresh2 starts it only when no
		 * local file could be read.
		 */
		class DownV8IcoPicThread extends Thread
		{
			private String imgUrl ; 
			public DownV8IcoPicThread (String imgUrl )
			{
				this.imgUrl = imgUrl ; 
			}
			public void run()
			{
				super.run();
				if ( imgUrl != null )
				{
					LOG.LOG(Log.INFO, LOGTAG, "the download imageUrl is "+imgUrl);
					int downCode =  HttpUtil.downPic(imgUrl, ConfigInfo.getIconPath(),
							FileDirectory.getFileNameByURL(imgUrl) ,0)  ; 
					LOG.LOG(Log.INFO, LOGTAG, "the downCode is "+downCode);
					if ( downCode!= -1 )
					{
						sendMsg(DownV8Ico_OK ,1) ;
					}else
					{
						sendMsg(DownV8Ico_Fail ,1) ;
					} 
				}
			}
		}
}
