/*
 * Shows the list of private chat conversations and refreshes it through RefreshTask, an AsyncTask
 * that fetches the list from IMessageManageImpl and rebuilds the adapter. When
 * ConfigInfo.getTagLogin() is 1, onCreate first runs a silent login on SplashThread and waits for
 * its result on handler. A login success triggers the first refresh, a failure sends the user to
 * LoginActivity, and a 5-second timer does the same when no answer arrives and the screen was
 * opened from a notification. Several boolean fields carry state between these steps: isRefresh
 * decides whether the progress dialog is shown, isFirst skips the first onResume, and hasResponce
 * records that the login answered.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rdweiba.third.R;
import com.quatetix.adapter.weiba.ChatListAdapter;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.ExitThread;
import com.quatetix.thread.SplashThread;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.view.login.LoginActivity;

import java.util.ArrayList;

public class ChatListActivity extends MyActivity {

	// 日志TAG
	private final String LOGTAG = ChatListActivity.class.getSimpleName();

	private Activity activity;

	private MyListView listView;

	// View
	private ProgressDialog pdDialog;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>(); //
	private int[] id = { 10, 16, 12, 11, 14 }; //
	private int[] selector = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_selector,
			R.drawable.menu_qukan_selector, R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector };

	// ListView的Adapter
	private ChatListAdapter mAdapter;

	/**
	 * Replaced with a new list on each refresh in doInBackground, and possibly narrowed again by
	 * initListView.
	 */
	private ArrayList<DH_ChatInfo> chatInfos = new ArrayList<DH_ChatInfo>();// 已经存在的私信列表
	private IMessageManageImpl messageManager = new IMessageManageImpl();

	/**
	 * Only the pull-to-refresh listener checks this flag; header clicks, onResume and login
	 * success start a task whatever its value.
	 */
	private boolean isUpdating = false;// 是否正在更新ListView
	private final int Update_OK = 10; // 更新ListView--成功
	private final int Update_Fail = 11;// 更新ListView--失败

	private final int LOGIN_OK = 50000;// 静默登录成功
	private final int NETWORK_ERROR = 50001;
	private final int LOGIN_FAIL = 50002;

	/**
	 * A one-shot request: onPreExecute shows the dialog only when it is set, then clears it, so
	 * pull-to-refresh runs without the dialog.
	 */
	private boolean isRefresh = false;// 是否需要执行刷新动画

	/**
	 * Set by every handler case, so the 5-second timer in onCreate does nothing once the login has
	 * answered, whatever the outcome.
	 */
	private boolean hasResponce = false;// 记录是否做出响应

	private boolean fromNotice = false;// 是否来自于通知

	/**
	 * onCreate already starts the first load, so the first onResume only clears this flag and
	 * every later onResume refreshes.
	 */
	private boolean isFirst = true;// 是否是首次启动,用户判断是否来自于主界面的切换,还是真正的OnResume这个函数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.listactivity);

		// 标题文字
		String title = "私信列表";

		// 初始化标题
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(activity, title,
				5, clickListener);
		head.addView(headView.getView());

		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}

		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		// 初始化listview
		listView = (MyListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A second pull while a task is running only shows a toast, so two pull-driven
				// tasks never overlap.
				if (isUpdating) {
					// 如果正在更新
					Toast.makeText(activity,
							getString(R.string.zhengzaishuaxin),
							Toast.LENGTH_SHORT).show();
				} else {
					new RefreshTask()
							.execute();
				}
			}

		});

		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(this.getString(R.string.initlistshow));

		fromNotice = getIntent().getBooleanExtra("IsFromNotice", false);

		// Tag value 1 means the list waits for SplashThread's login result on handler; any other
		// value loads it at once.
		if (ConfigInfo.getTagLogin() == 1) {
			SplashThread splashThread = new SplashThread();
			splashThread.setHandler(handler);
			splashThread.start();
			pdDialog.show();

			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Acts only when the screen was opened from a notification; otherwise the
					// dialog stays up until the handler answers.
					if (hasResponce == false) {
						if (fromNotice == true) {
							Toast.makeText(activity, "自动登录失败,请重新登录.",
									Toast.LENGTH_SHORT).show();
							Intent intentToLogin = new Intent();
							intentToLogin.setClass(activity,
									LoginActivity.class);
							startActivity(intentToLogin);
							if (pdDialog.isShowing()) {
								pdDialog.dismiss();
							}
						}
					}
				}

			}, 5000);

		} else {
			// Without the login step the activity behaves as a normal launch, so back is not
			// turned into the exit dialog.
			fromNotice = false;
			isRefresh = true;
			new RefreshTask()
					.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirst == false) {
			isRefresh = true;
			new RefreshTask()
					.execute();

		} else {
			isFirst = false;
		}
	}

	// 移除私信通知
	@Override
	public void onRestart() {
		super.onRestart();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 10001 each time the activity comes back from
		// being stopped.
		nm.cancel(10001);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnResult = true;

		// Only when opened from a notification, back asks to exit the app and confirming runs
		// ExitThread; false is returned here, while other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromNotice == true) {
			new AlertDialog.Builder(this)
					.setTitle("退出")
					.setMessage("确定退出吗？")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ExitThread exitThread = new ExitThread(activity);
									exitThread.start();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();

			returnResult = false;
		} else {
			returnResult = super.onKeyDown(keyCode, event);
		}

		return returnResult;
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {

		// An empty list leaves the previous adapter and click listener in place.
		if (chatInfos == null || chatInfos.size() == 0) {
			return;
		}

		// 首先过滤出来符合条件的私信
		ArrayList<DH_ChatInfo> tmpInfos = new ArrayList<DH_ChatInfo>();

		// Keeps only chats whose last message is neither null nor empty.
		for (DH_ChatInfo inf : chatInfos) {
			String messageContent = inf.getM_sLastMessageContent();
			if (null != messageContent && !messageContent.equals("")) {
				tmpInfos.add(inf);
			}
		}

		// 如果都不符合条件，则不过滤，这样会都显示出来
		// 如果过滤之后有数值，并且与之前的数据不一样
		if (tmpInfos.size() != 0 && tmpInfos.size() != chatInfos.size()) {
			// 如果过滤之后的私信列表不为空，那么需要将私信列表重新赋值
			chatInfos.clear();
			// The filtered list is used only when it kept some but not all chats: with 5 chats, 3
			// of them with text, 3 are shown; with 0 of them with text, all 5 stay.
			chatInfos = tmpInfos;
		}

		// 设置ListView的适配器
		mAdapter = new ChatListAdapter(this, chatInfos);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent intent = new Intent(activity, SessionActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// 列表首项为刷新头，位置需减一
				DH_ChatInfo inf = chatInfos.get(position - 1);

				intent.putExtra("SenderId", inf.getM_sChatId());

				int count = inf.getM_nNewMessageNum();

				intent.putExtra("NewMsgCount", count);
				intent.putExtra("V8NickName", inf.getM_sNickName());
				intent.putExtra("Ico", inf.getM_sIco());

				// Only chats with unread messages lower the global unread chat count, so each
				// opened unread chat lowers it by one.
				if (count > 0) {
					IMessageManageImpl.decreaseNewDHChatCount();
				}

				startActivity(intent);

			}
		});
	}

	/**
	 * 异步更新私信列表
	 */
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the dialog appears before the
			// fetch starts.
			if (isRefresh) {
				pdDialog.show();
				isRefresh = false;
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			LOG.LOG(Log.INFO, LOGTAG, "启动线程，读取数据并初始化UI");

			// 更新标志位
			isUpdating = true;

			// 获取新的数据
			chatInfos = IMessageManageImpl.getDHChatList();

			// Update_OK is returned on every path, so onPostExecute always rebuilds the list.
			return Update_OK;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {

			LOG.LOG(Log.INFO, LOGTAG, "执行结果是:" + String.valueOf(result));

			// 更新ListView
			listView.onRefreshComplete();
			listView.onFooterComplete();
			listView.removeFooter(false);

			// Both codes rebuild the list; the refresh header and footer are reset above whatever
			// the result.
			switch (result) {
			case Update_OK:
			case Update_Fail:
				initListView();
				break;
			}

			// 更新完毕，取消对话框
			pdDialog.dismiss();
			// 更新标志位
			isUpdating = false;

			return;
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The head button asks for the dialog and starts a refresh without checking
			// isUpdating.
			isRefresh = true;

			new RefreshTask()
					.execute();

		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Login succeeded: onLoginOK runs first, then a refresh with the dialog, which stays
			// visible from onCreate.
			case LOGIN_OK:
				hasResponce = true;
				StartAndEnd startAndEnd = new StartAndEnd();
				startAndEnd.onLoginOK(activity);
				isRefresh = true;
				new RefreshTask()
						.execute();
				break;
			case LOGIN_FAIL:
				hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				Intent intentToLogin = new Intent();
				intentToLogin.setClass(activity, LoginActivity.class);
				startActivity(intentToLogin);
				finish();
				break;
			case NETWORK_ERROR:
				hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				// Puts the tag back to 1, the value that makes onCreate try the silent login again
				// on the next launch.
				ConfigInfo.setTagLogin(1);
				Toast.makeText(activity, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
