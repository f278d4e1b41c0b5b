/*
 * An Android screen for the square section. It shows a header titled "广场", six image buttons that
 * each open a section activity, and a bottom menu. onCreate does all of the setup: it inflates the
 * layout, reads the guest flag from the launching intent, and fills the header and bottom
 * containers. It then attaches one click listener per button. The other lifecycle overrides only
 * call through to the superclass, and onPause and onStop also log.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rdweiba.third.R;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.AbstractHeadView;
import com.quatetix.view.component.top.TitleNoButtonTop;

import java.util.ArrayList;

/**
 * 广场第三版 引导
 */
public class Square3rdLeadActivity extends MyActivity implements IURL
{
	private Activity activity;
	private final String LOGTAG = "Square_leadActivity";
	/**
	 * Filled once in onCreate with one BottomViewInfo per menu entry, then handed to BottomView.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	// 底部菜单项ID
	private int[] id =   {10,16,12,11,14};
	/**
	 * Parallel to id: index i pairs a menu drawable with the menu ID at the same index. The setup
	 * loop reads five entries from each array, so both must hold at least five.
	 */
	private int[] selector = {R.drawable.menu_shouye_selector,R.drawable.menu_weibaguangchang_xz,R.drawable.menu_qukan_selector,R.drawable.menu_wodeweiba_selector,R.drawable.menu_gengduo_selector};
	/**
	 * Taken from the "YouKeDengLu" intent extra, and false when the extra is absent.
	 */
	private boolean youke = false;//设置游客标志位
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// Must run before setContentView, because Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_lead);
		Intent intent = getIntent();
		youke = intent.getBooleanExtra("YouKeDengLu", false);
		ImageButton button_square_zixun = (ImageButton) this.findViewById(R.id.button_square_zixun);//微吧资讯
		ImageButton button_square_yinyue = (ImageButton) this.findViewById(R.id.button_square_yinyue);//微吧音乐
		ImageButton button_square_xiezhen = (ImageButton) this.findViewById(R.id.button_square_xiezhen);//微吧写真
		ImageButton button_square_dianying = (ImageButton) this.findViewById(R.id.button_square_dianying); //微吧电影
		ImageButton button_square_mingxing = (ImageButton) this.findViewById(R.id.button_square_mingxing);  //微吧明星
		ImageButton button_square_weidianying = (ImageButton) this.findViewById(R.id.button_square_weidianying);//微吧微电影
		
		LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
		AbstractHeadView top = new TitleNoButtonTop(this,"广场");
		head.addView(top.getView());
		// The fixed count of 5 must match the lengths of id and selector; a shorter array would
		// throw ArrayIndexOutOfBoundsException here.
		for(int i=0;i<5;i++)
		{
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottom);
		// Built only after infos is fully populated, so the menu receives all five entries.
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());
		
		button_square_zixun.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(activity,Square3rdZixunActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the target activity forward
				// instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				String url = null;
				try
				{
					// If building the URL throws, the stack trace is printed and url stays null.
					// The intent is still started, with a null "url" extra.
					url = URLUtil.getFomartURL(80, null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				intent.putExtra("url", url);
				startActivity(intent);
				
			}
		});
		button_square_yinyue.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The remaining buttons follow the same pattern: an explicit intent with
				// REORDER_TO_FRONT and no extras.
				Intent intent = new Intent();
		       	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, Square3rdMusicActivity.class);
				activity.startActivity(intent);
			}
		});
		
		button_square_xiezhen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, Square3rdXiezhenActivity.class);
				activity.startActivity(intent);
			}
		});
		button_square_dianying.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, Square3rdFilmActivity.class);
				activity.startActivity(intent);
			}
		});
		
		button_square_mingxing.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, Square3rdStarActivity.class);
				activity.startActivity(intent);
			}
		});

		button_square_weidianying.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, Square3rdSmallFilmActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	
    @Override
	public void onResume() 
    {
	
		super.onResume();
	}

	@Override
	public void onPause() 
	{
    	super.onPause();
		// Lifecycle transitions are logged at INFO level under LOGTAG.
		LOG.LOG(Log.INFO, LOGTAG, "onPause");
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		LOG.LOG(Log.INFO, LOGTAG, "onStop");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
