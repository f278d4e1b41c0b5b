/*
 * Lists followed users as rows with an avatar, a shortened name, fan and product counts, and
 * follow or unfollow buttons. getView sets button visibility from the user type, the follow status
 * and isMy, and loads the avatar through a soft-reference cache. It also wires the click
 * listeners: the avatar opens BrowserActivity with a URL built by URLUtil, and the buttons start
 * AddFriendsThread or CancelFriendsThread behind a progress dialog. Those threads read a response
 * code and post the outcome to mHandler, which closes the dialog and shows a toast or hands the
 * code to ResolvingErrCode. A successful unfollow also forwards Repaint to the parent's handler.
 */
package com.quatetix.adapter.weiba;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.soap.AddFriendUtil;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AttentionAdapter extends BaseAdapter {
	private ArrayList<WB_liebiao_Info> mWbLbInfos;

	private HashMap<String, SoftReference<Bitmap>> bmCache;

	private RoundCorner roundCorner;
	private Bitmap defaultMap;
	/**
	 * Set by the unfollow click just before CancelFriendsThread starts and read by that thread, so
	 * a second click replaces it.
	 */
	private WB_CancleOrFollowUtil cancleFollowUtil;

	private Context mContext;
	private Handler handler;// 父类handler
	/**
	 * Set by the follow click just before AddFriendsThread starts and read by that thread, so a
	 * second click replaces it.
	 */
	private AddFriendUtil mAddFUtil;// 加好友工具包

	/**
	 * Sent to the parent handler, not to mHandler, after a successful unfollow.
	 */
	private static final int Repaint = 12;

	/**
	 * The codes below are the cases of mHandler's switch, sent from the worker threads through
	 * sendMsg.
	 */
	private static final int Net_Error = 103;
	private static final int AddFriends_Error = 104;
	private static final int AddFriends_OK = 105;
	private static final int CancelFriends_Error = 106;
	private static final int CancelFriends_OK = 107;

	/**
	 * Shared by both actions, so only the dialog shown last can be dismissed by mHandler.
	 */
	private ProgressDialog mDialog;
	private LayoutInflater mInflater;

	// 是否是我的关注
	private boolean isMy = false;

	public AttentionAdapter(Context context,
			ArrayList<WB_liebiao_Info> wbLbInfos, Handler handler,
			boolean isMy) {
		this.mContext = context;
		this.mWbLbInfos = wbLbInfos;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);

		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();

		// 默认头像
		defaultMap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wb_touxiang_default_big);
		// Radius 10 is used for the default and for every loaded avatar in this adapter.
		defaultMap = roundCorner.toRoundCorner(defaultMap, 10);
		this.isMy = isMy;
	}

	@Override
	public int getCount() {
		return mWbLbInfos.size();
	}

	@Override
	public WB_liebiao_Info getItem(int position) {
		return mWbLbInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.attentionlistitem, null);
			holder.item = convertView.findViewById(R.id.item);
			holder.ImgV8Ico = (ImageView) convertView.findViewById(R.id.V8Ico);
			holder.TextV8Name = (TextView) convertView
					.findViewById(R.id.V8Name);
			holder.begAttentionButton = (ImageButton) convertView.findViewById(R.id.qiu_guan_zhu);
			holder.cancelAttentionButton = (ImageButton) convertView.findViewById(R.id.qu_xiao_guan_zhu);
			holder.hufen = (ImageView) convertView.findViewById(R.id.hufen);
			

			holder.TextFansCount = (TextView) convertView.findViewById(R.id.fansCount);
			holder.TextProductCount = (TextView) convertView.findViewById(R.id.productCount);
			
			


			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture the row's own item.
		final WB_liebiao_Info info = mWbLbInfos.get(position);
		

		String infoName = info.getV8Name();
		// getV8Name is used without a null check. Names longer than eight characters are cut to
		// eight plus "...", so a ten-character name becomes eleven characters.
		if (infoName.length() > 8) {
			infoName = infoName.substring(0, 8) + "...";

		}

		holder.TextV8Name.setText(infoName);
		String followSts = info.getFollowStsF();// 是否已经关注
		// Type "C" rows hide the follow button and the mutual mark. For other types, follow status
		// "1" shows the mutual mark in place of the follow button. The !isMy block further down
		// can override both choices.
		if("C".equals(info.getV8UserType())){
			holder.begAttentionButton.setVisibility(View.GONE);
			holder.hufen.setVisibility(View.INVISIBLE);
		}
		else{
			if (followSts != null && followSts.equals("1")) {
				holder.hufen.setVisibility(View.VISIBLE);
				holder.begAttentionButton.setVisibility(View.GONE);
			}
			
			else {
				holder.hufen.setVisibility(View.GONE);
				holder.begAttentionButton.setVisibility(View.VISIBLE);
			}
		}
		
		Bitmap bitmap;
		// Same three-way cache lookup as the other adapters: live entry, cleared entry reloaded,
		// or a fresh load. Null loads are not cached.
		if (bmCache.containsKey(info.getV8HeadIco())) {
			SoftReference<Bitmap> soft = bmCache.get(info.getV8HeadIco());
			bitmap = soft.get();
			if (bitmap == null) {
				bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8HeadIco());
				if (bitmap != null) {
					bitmap = roundCorner.toRoundCorner(bitmap, 10);
					bmCache.put(info.getV8HeadIco(),
							new SoftReference<Bitmap>(bitmap));
				}
			}
		} else {
			bitmap = GetBitMap
					.getBitmap(ConfigInfo.getIconPath(), info.getV8HeadIco());
			if (bitmap != null) {
				bitmap = roundCorner.toRoundCorner(bitmap, 10);
				bmCache.put(info.getV8HeadIco(),
						new SoftReference<Bitmap>(bitmap));
			}
		}

		if (bitmap != null) {
			holder.ImgV8Ico.setImageBitmap(bitmap);
		} else {
			holder.ImgV8Ico.setImageBitmap(defaultMap);
		}

		// Listeners are replaced on every bind, so a recycled row always acts on its current info.
		holder.ImgV8Ico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String v8Id = info.getV8ID();
				Intent intent = new Intent();
				intent.setClass(mContext, BrowserActivity.class);
				// Lets startActivity work even when mContext is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("v8Id", v8Id);
				// 处理url格式
				try {
					// Your own id gets format 1 with only v8Id. Anyone else gets format 12, with
					// their type, name and icon passed as extras. If formatting throws, url stays
					// null and the activity still starts.
					if (v8Id.equals(MyWbInfo.getV8Id())) {
						url = URLUtil.getFomartURL(1, data);
					} else {
						HashMap<String, String> extra = new HashMap<String, String>();
						extra.put("v8Id", v8Id);
						extra.put("v8UserType", info.getV8UserType());
						extra.put("v8Name", info.getV8Name());
						extra.put("v8Ico", info.getV8HeadIco());
						url = URLUtil.getFomartURL(12, data, extra);

					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				intent.putExtra("url", url);
				mContext.startActivity(intent);

			}
		});
		
		holder.begAttentionButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                // 请求关注
                mAddFUtil = new AddFriendUtil(info.getUserId());
                new AddFriendsThread().start();

                // The dialog is shown after the thread starts; mHandler checks isShowing before
                // dismissing it.
                mDialog = ProgressDialog.show(mContext, "提示",
                        "正在求关注，请稍候...");
				System.out.println("wb_fans_btn_shield");
			}
			
		} );
		
		holder.cancelAttentionButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//取消关注
	            cancleFollowUtil = new WB_CancleOrFollowUtil(info.getV8ID(), "C");
	            new CancelFriendsThread().start();
	            mDialog = ProgressDialog.show(mContext, "提示",
	                    "正在取消关注，请稍候...");
			
			}
			
		} );
		
		String UserType = info.getV8UserType();
	
		if (UserType != null && UserType.equals("S")) {
			// 店铺
		}
		

		holder.TextFansCount.setText(String.valueOf(info.getM_nFansCount()));
		holder.TextProductCount.setText(String.valueOf(info.getProductCount()));
		
		//非我的关注
		if(!isMy){
			holder.begAttentionButton.setVisibility(View.INVISIBLE);
			holder.cancelAttentionButton.setVisibility(View.INVISIBLE);
			holder.hufen.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	/**
	 * Called from the worker threads; mHandler delivers the message on the thread that created the
	 * adapter.
	 */
	private void sendMsg(int flag, String rspCode) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = rspCode;
		mHandler.sendMessage(msg);
	}

	/**
	 * Kept as the row view's tag so a recycled row reuses its looked-up views.
	 */
	private class ViewHolder {
		ImageView hufen;
		ImageView ImgV8Ico;// 用户头像
		TextView TextV8Name;// 用户姓名
		ImageView ImgUserTypeIco;// 用户类型图标
		ImageButton begAttentionButton,cancelAttentionButton;

		
		TextView TextFansCount;// 粉丝数
		
		TextView  TextProductCount;// 商品数
		

		View item, shangpinView, fensiView, haoyouView, guanzhuView;

	}

	/**
	 * 请求关注的线程
	 */
	private class AddFriendsThread extends Thread {

		@Override
		public void run() {
			super.run();
			String sRspCode = mAddFUtil.getRspCode();

			// Only "00000000" counts as success. Any other non-null code goes to ResolvingErrCode,
			// and a null code is reported as a network error.
			if (sRspCode != null) {
				if (sRspCode.equals("00000000")) {
					sendMsg(AddFriends_OK, sRspCode);
				} else {
					sendMsg(AddFriends_Error, sRspCode);

				}
			} else {
				sendMsg(Net_Error, sRspCode);

			}
		}

	}

	/**
	 * 取消关注的线程
	 */
	private class CancelFriendsThread extends Thread {

		@Override
		public void run() {
			super.run();
			String sRspCode = cancleFollowUtil.getRspCode();

			// Same decision as AddFriendsThread, but with the cancel message codes.
			if (sRspCode != null) {
				if (sRspCode.equals("00000000")) {
					sendMsg(CancelFriends_OK, sRspCode);
				} else {
					sendMsg(CancelFriends_Error, sRspCode);

				}
			} else {
				sendMsg(Net_Error, sRspCode);

			}
		}

	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * adapter. Each case first dismisses the progress dialog if it is still showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			String rspCode = (String) msg.obj;

			ResolvingErrCode resolvingErrCode = new ResolvingErrCode(mContext);

			switch (msg.what) {

			case Net_Error:// 网络错误
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(mContext, "操作失败，可能为网络原因", Toast.LENGTH_SHORT)
						.show();
				break;

			case AddFriends_Error:// 操作失败
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				resolvingErrCode.dealRspCode(rspCode, true, "操作失败:");
				break;

			case AddFriends_OK:// 操作成功
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
				break;


			case CancelFriends_Error:// 操作失败
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				resolvingErrCode.dealRspCode(rspCode, true, "操作失败:");
				break;
			case CancelFriends_OK:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
				// Passes Repaint with the success code to the handler given in the constructor.
				SendMessage sendMessage = new SendMessage(handler);
				sendMessage.sendMsg(Repaint, "00000000");
				break;

			}

		}
	};

}
