package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.Point;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.OpManager;
import com.Zaltero.manager.OutLineListener;
import com.Zaltero.manager.OutLineManager;
import com.rdweiba.third.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DocReaderActivity extends Activity {
	private ArrayList<ArrayList<Point>> mAnnotLines;
	private DocReaderActivity mContext;
	private DocReaderSurfaceView mainView;
	protected static int mScreenWidth;
	protected static int mScreenHeight;
	private ImageButton mPencilColorFirst, mPencilColorSecond, mPencilColorThird;

	// 触摸模式: 0 按下, 1 两指缩放, 2 两指松开, 3 滑动, 4 惯性滑动, -1 无
	private int mTouchMode;

	// 画布坐标变量///////////////////////////////////////////////////////////////
	private int canvasMinY;
	private int canvasMaxY;

	private int canvasMinX;
	private int canvasMaxX;
	/** max velocity for fling */
	private int mMaximumVelocity;
	/** min velocity for fling */
	private int mMinimumVelocity;
	private int mMinimumVelocitx;
	private VelocityTracker mVelocityTracker;
	
	private float _MultiFingerScale;

	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	private int mMotionX;
	private int mMotionY;

	private int mLastX;
	private int mLastY;

	private int g_minFitPage;// 最小适应页面尺寸//

	private int _OverPointCount;// 单点超出top或bottom的次数//
	private Point mFingerScaleMidePoint;// 缩放中点//
	private float ActionDown_Scale;// 两指按下时的间距//
	// 锁定//
	private ImageButton mLockTool;
	private boolean mLcokOrientation;
	private boolean mEnableAnnotation;

	private int mAnnotState;
	private FlingRunnable mFlingRunnable;
	private PowerManager.WakeLock mWakeLock;
	private OutLineListener mOutLineListener;

	private boolean mHasDoDownloadInThisActivity;
	/**
	 * Runs at most once per activity instance. The state flag is 0 while loading, 1 on success and
	 * -1 when loading throws IOException or ErrorException.
	 */
	private void downloadUpdateInformation(){
		final String unzipdir = "/.zalteroReader/cache/";
		if(!mHasDoDownloadInThisActivity){
			mHasDoDownloadInThisActivity =true;

			ZalteroApplication.vf("DocActivity downloadUpdateInformation");
			NetLoaderHelper.mUpdatetFileState = 0;
			Thread updateThread = new Thread(new Runnable(){
				@Override
				public void run() {
					String unzipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + unzipdir;
					File f = new File(unzipPath);
					// The cache directory on external storage is created before loading starts.
					if (!f.exists() || f.isFile()) {
						f.mkdirs();
					}
					NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(DocReaderActivity.this.getApplication());
					try{
						helper.LoadFileByRelativePath(NetLoaderHelper.getUpdateUrl(),false);
						NetLoaderHelper.mUpdatetFileState = 1;
					}catch(IOException e){
						NetLoaderHelper.mUpdatetFileState = -1;
					}catch(ErrorException e){
						NetLoaderHelper.mUpdatetFileState = -1;
					}
				}
			});
			updateThread.start();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ZalteroApplication.ef("DocReaderActivity onCreate,savedInstanceState="
				+ savedInstanceState);
		super.onCreate(savedInstanceState);		
		mContext = this;

		// requestWindowFeature below must still run before any content view is set, or Android
		// throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

		// 先检查SD卡/////////////////////////////////////////
		CheckStorageStateUsable();

		ConfigApplication();

		InitAllCompents();
		
		initMenuItemId();

		ZalteroApplication application = (ZalteroApplication) getApplication();

		OutLineManager.setOutLineListener(mOutLineListener);

		// Only a fresh launch opens the incoming intent. A restored instance just shows a toast.
		if (savedInstanceState == null) {
			onOpenInit(false,getIntent());
		} else {
			ZalteroApplication.ToastShow(mContext,
					"no handle this in DocReaderAcitivity onCreate");
		}

		OpManager opt = OpManager.getOptionManager(this);
		opt.setActionBrightness(this);
		
		
		checkForUpdate();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		String action = intent.getAction(); 
		ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke in,action="+action);
		Bundle intentExtr =intent.getExtras(); 
		
		// Opens the document for a VIEW intent, or for any intent that carries extras.
		if(Intent.ACTION_VIEW.equals(action) || null != intentExtr){
			ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke onOpenInit");
			onOpenInit(true,intent);
		}
	}
	// 横竖屏切换所做的工作//////////////
	private void __reConfigurationActivity() {
		int CurrentOrientation = getResources().getConfiguration().orientation;
		if (CurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.doc_port_readerlayout);
		} else if (CurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.doc_land_readerlayout);
		}

		InitAllCompents();
		LoadAnnotPaintInfo();
		// The lock icon shows toolbar_lock while orientation is unlocked, and toolbar_unlock while
		// it is locked.
		if (mLcokOrientation != true) {
			mLockTool.setImageResource(R.drawable.toolbar_lock);
		} else {
			mLockTool.setImageResource(R.drawable.toolbar_unlock);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Every onResume creates and acquires a new wake lock, so each pause releases the one from
		// the matching resume.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"ZalteroReader");
		mWakeLock.acquire();
	}

	private void ApplyCOnfigure(ZalteroApplication fapp) {
		// 设置亮度//////////////////////////////////////
		OpManager opt = OpManager.getOptionManager(this);
		opt.setActionBrightness(this);

		// Paint设置 start/////////////////////////////////

		// 钢笔的颜色设置///////////////////////////////
		int curPencilColorIndex = fapp.g_AnnotPencilColorIndex;

		// Indexes 1 to 3 pick which of the three swatches is drawn selected. The same colour goes
		// to both pencil and highlight. Any other index leaves both paint colours unchanged.
		switch (curPencilColorIndex) {
		case 1:

			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
							true));
			mPencilColorSecond.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
							false));
			mPencilColorThird.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
							false));

			mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorFirst);
			mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorFirst);

			break;
		case 2:
			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
							false));
			mPencilColorSecond.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
							true));
			mPencilColorThird.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
							false));

			mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorSecond);
			mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorSecond);

			break;
		case 3: {
			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
							false));
			mPencilColorSecond.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
							false));
			mPencilColorThird.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
							true));

			mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorThird);
			mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorThird);
			break;
		}
		default: {
			ZalteroApplication
					.ef("DocReaderActivity : ApplyCOnfigure curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
		}
			break;
		}

		// 钢笔的透明度///////////////////////////////
		mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);

		// 高亮的透明度//////////////////////
		int opacity = fapp.g_AnnotHighlight_Opacity;
		// Highlight alpha is clamped to 10..80 on the 0..255 scale. For example, 5 becomes 10 and
		// 200 becomes 80.
		if (opacity > 80) {
			opacity = 80;
		}
		if (opacity < 10) {
			opacity = 10;
		}
		mainView.mHighlightPaint.setAlpha(opacity);
		// Paint设置 end/////////////////////////////////
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		startWatchingExternalStorage() ;
		CheckStorageStateUsable();

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		// A restart with no open document closes the reader. Otherwise the settings are
		// re-applied.
		if (fapp.getZalteroDocument() == null) {
			finish();
		} else {
			ApplyCOnfigure(fapp);
		}

		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ZalteroApplication.mf("notice .....onConfigurationChanged");
		// Strokes in progress are dropped on rotation. Annotation stays disabled until the next
		// ACTION_UP enables it.
		if (mAnnotLines != null && mAnnotLines.size() > 0) {
			mAnnotLines.clear();
			mEnableAnnotation = false;
		}
		__reConfigurationActivity();

		ZalteroApplication.mf("onConfigurationChanged mLcokOrientation="
				+ mLcokOrientation + ",mCurrentOrientation="
				+ getResources().getConfiguration().orientation);

		super.onConfigurationChanged(newConfig);
	}

	// 根据页面尺寸计算画布滑动范围
	private void _setCanvasMinMaxXY() {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int pagesizex = fapp.getCurrentPageSizeX();
		int pagesizey = fapp.getCurrentPageSizeY();

		canvasMinX = 0;
		// The scroll range is page size minus screen size, or 0 when the page is smaller. For
		// example, a page 1500 wide on a 480 screen gives canvasMaxX 1020, while a page 400 wide
		// gives 0.
		canvasMaxX = (pagesizex < mScreenWidth) ? canvasMinX : (canvasMinX
				+ pagesizex - mScreenWidth);

		canvasMinY = 0;
		canvasMaxY = (pagesizey < mScreenHeight) ? canvasMinY : (canvasMinY
				+ pagesizey - mScreenHeight);
	}

	// 缩放效果
	private void _ScaleEffect(float scale) {
		ZalteroApplication.track("DocReaderActivity: _ScaleEffect scale="
				+ scale);

		int canvasstartx;
		int canvasstarty;

		ZalteroApplication fapp = (ZalteroApplication) getApplication();

		canvasstartx = fapp.getCanvasStartX();
		canvasstarty = fapp.getCanvasStartY();

		// Zoom is centred on the middle of the screen, in canvas coordinates.
		int halfscreenwidth = mScreenWidth >> 1;
		int halfscreenheight = mScreenHeight >> 1;

		// 非重排状态下，缩放不小于最小适应页面的0.9倍
		int oldpagesizex = fapp.getCurrentPageSizeX();
		// Outside reflow, the zoomed width may not drop below 0.9 of g_minFitPage. With
		// g_minFitPage 480, a page 600 wide and scale 0.5, the result 300 is under 432, so the
		// scale becomes 0.72.
		if (!fapp.getReflowState()
				&& oldpagesizex * scale < ((float) g_minFitPage * 0.9f)) {
			float effectscale = ((float) g_minFitPage * 0.9f) / oldpagesizex;

			_CallDrawCurrentState(effectscale, -1, canvasstartx
					+ halfscreenwidth, canvasstarty + halfscreenheight);

		} else
		{
			_CallDrawCurrentState(scale, -1, canvasstartx + halfscreenwidth,
					canvasstarty + halfscreenheight);
		}
	}

	// 手指控制屏幕逻辑/////////////////////////////////////////

	private void FingerActionHandlerCanvasChange(MotionEvent event) {
		int action = event.getAction();

		int actionType = action & MotionEvent.ACTION_MASK;

		int actionId = action & MotionEvent.ACTION_POINTER_ID_MASK;
		int x;
		int y;
		int deltax;
		int deltay;
		/** pointerId of the motion mode */
		int mActivePointerId = actionId >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		int incrementalDeltaX;
		int i, incrementalDeltaY;

		// The tracker is created lazily and fed every event. It is recycled on ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		switch (actionType) {

		case (MotionEvent.ACTION_DOWN): {

			if (fapp.getZalteroDocument() != null) {
				_notifyJumpPage((fapp.getCurrentPageIndex() + 1), (fapp
						.getZalteroDocument().GetPageCount()));
			}
			ZalteroApplication.vf("MotionEvent.ACTION_DOWN");

			x = (int) event.getX();
			y = (int) event.getY();

				// Touching down during a fling (mode 4) goes straight to scroll mode. Any other
				// touch-down starts in down mode.
				if (mTouchMode == 4) {
					ZalteroApplication.vf("MotionEvent.ACTION_MOVE mTouchMode == TOUCH_MODE_FLING");
					mTouchMode = 3;
				}else {
					mTouchMode = 0;
				}
				mMotionCorrectionx = 0;
				mMotionCorrectiony = 0;

				mMotionX = x;
				mMotionY = y;
				// MIN_VALUE marks "no move seen yet since touch-down".
				mLastX = Integer.MIN_VALUE;
				mLastY = Integer.MIN_VALUE;

			break;
		}

		case (MotionEvent.ACTION_MOVE): {

			ZalteroApplication.vf("MotionEvent.ACTION_MOVE");
			x = (int) event.getX();
			y = (int) event.getY();

			deltax = x - mMotionX;
			deltay = y - mMotionY;
			switch (mTouchMode) {
			// The first move only switches to scroll mode. No scroll is applied for this event.
			case 0: {
				ZalteroApplication
						.vf("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_DOWN");

				mTouchMode = 3;

				startScrollIfNeeded(deltax, deltay);
				return;
			}

			case 3:
				ZalteroApplication
						.vf("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_SCROLL");
				if (x != mLastX && y != mLastY) {

					deltax -= mMotionCorrectionx;
					deltay -= mMotionCorrectiony;

					// The first scroll step uses the total offset from the touch-down point. Later
					// steps use the change since the previous move.
					incrementalDeltaX = (mLastX != Integer.MIN_VALUE) ? x
							- mLastX : deltax;
					incrementalDeltaY = (mLastY != Integer.MIN_VALUE) ? y
							- mLastY : deltay;

					ZalteroApplication
							.vf("MotionEvent.ACTION_MOVE incrementalDeltaX="
									+ incrementalDeltaX + ",deltay=" + deltay
									+ "incrementalDeltaY="
									+ incrementalDeltaY);

					trackMotionScroll(incrementalDeltaX, deltay,
							incrementalDeltaY);

					mLastX = x;
					mLastY = y;
				}
				break;
			case 1:// 正在两指缩放
				
					// The scale is the current finger spacing over the spacing when the second
					// finger landed. For example, 200 growing to 300 gives 1.5.
					_MultiFingerScale = (spacing(event) / ActionDown_Scale);

					ZalteroApplication
							.track("DocReaderActivity MotionEvent.ACTION_MOVE : TOUCH_MODE_TWO_POINT_DOWN _MultiFingerScale="
									+ _MultiFingerScale);
					if (mFingerScaleMidePoint == null) {
						ZalteroApplication
								.ef("DocReaderActivity : MotionEvent.ACTION_MOVE : mFingerScaleMidePoint==null");

					}

					_ScaleEffect(_MultiFingerScale);

				break;

			default:
				break;

			}
			break;
		}

		// A second finger starts pinch mode and records the base spacing for the scale ratio.
		case MotionEvent.ACTION_POINTER_DOWN:
			mTouchMode = 1;
			ActionDown_Scale = spacing(event);
			if (mFingerScaleMidePoint == null) {// 各类变量初始化
				mFingerScaleMidePoint = new Point();
			}

			// 手指中间点
			mFingerScaleMidePoint.x += ((mScreenWidth >> 1) + fapp
					.getCanvasStartX());
			mFingerScaleMidePoint.y += ((mScreenHeight >> 1) + fapp
					.getCanvasStartY());

			break;

		// Lifting one finger only marks the pinch as ended. The scale is committed on the final
		// ACTION_UP.
		case MotionEvent.ACTION_POINTER_UP:
			mTouchMode = 2;
			break;

		case (MotionEvent.ACTION_UP): {

			mEnableAnnotation = true;
			switch (mTouchMode) {
			case 2:
				ZalteroApplication
						.vf("DocReaderActivity MotionEvent.ACTION_UP: TOUCH_MODE_MIDDLE_POINT_UP then _scalePage");
				_scalePage(_MultiFingerScale);
				break;
			case 3:
				// 单指上下移动是否过限//
				ZalteroApplication.vf("MotionEvent.ACTION_UP mTouchMode==TOUCH_MODE_SCROLL");

				int canvasstarty = fapp.getCanvasStartY();
				int minY = canvasMinY;
				int maxY = canvasMaxY;
				// Counts consecutive releases past the bottom (positive) or past the top
				// (negative). Crossing to the other edge restarts the count at 1 or -1. A release
				// inside the range resets it to 0.
				if (canvasstarty > maxY) {
					if (_OverPointCount <= 0) {
						_OverPointCount = 1;
					} else// >0
					{
						_OverPointCount += 1;
					}
				} else if (canvasstarty < minY) {
					if (_OverPointCount >= 0) {
						_OverPointCount = -1;
					} else {
						_OverPointCount -= 1;
					}
				} else {
					_OverPointCount = 0;
				}
				ZalteroApplication
						.vf("DocReaderActivity MotionEvent.ACTION_UP canvasstarty="
								+ canvasstarty
								+ ",minY="
								+ minY
								+ ",maxY="
								+ maxY + ",_OverPointCount=" + _OverPointCount);

				final VelocityTracker velocityTracker = mVelocityTracker;
				// The argument 1000 gives velocity in pixels per second, capped at
				// mMaximumVelocity.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

				int initialVelocitx = (int) velocityTracker.getXVelocity();
				int initialVelocity = (int) velocityTracker.getYVelocity();

				// When both axes are below their minimum velocity there is no fling animation. A
				// page turn can then come only from drag distance.
				if (Math.abs(initialVelocitx) <= mMinimumVelocitx
						&& Math.abs(initialVelocity) <= mMinimumVelocity) {
					mTouchMode = -1;

					if (mFlingRunnable == null) {
						mFlingRunnable = new FlingRunnable();
					}
					
					
					
					ZalteroApplication
					.vf("DocReaderActivity MotionEvent.ACTION_UP: no fling and endFling()");


					int pagesizey = fapp.getCurrentPageSizeY();
					//页面高度小于屏幕时，单指上下推动也能触发上下翻页
					if(pagesizey <= mScreenHeight){
						y = (int) event.getY();
						deltay = y - mMotionY;
						if(deltay > 60 ){
							i = fapp.getCurrentPageIndex();
							if (i > 0) {
								mFlingRunnable.setEndPage(i-1);
							}
						}else if(deltay <-60){
							i = fapp.getCurrentPageIndex();
							if (i < (fapp.getZalteroDocument().GetPageCount() - 1)) {
								mFlingRunnable.setEndPage(i+1);
							}
						}
					}else{
						y = (int) event.getY();
						deltay = y - mMotionY;
						// 多次超出上下边界后再推动才翻页
						if (deltay > 0 && _OverPointCount <= -2) {
							i = fapp.getCurrentPageIndex();
							if (i > 0) {
								mFlingRunnable.setEndPage(i-1);
							}
						}

						if (deltay < 0 && _OverPointCount >= 2) {
							i = fapp.getCurrentPageIndex();
							if (i < (fapp.getZalteroDocument().GetPageCount() - 1)) {
								mFlingRunnable.setEndPage(i+1);
							}
						}
					}

					// Runs whether or not an end page was set above.
					mFlingRunnable.endFling();
				} else// 有速度时才有跑动动画..
				{
					if (mFlingRunnable == null) {
						mFlingRunnable = new FlingRunnable();
					}
					mFlingRunnable.start(initialVelocitx, initialVelocity);
				}

				break;
			default: {
				break;
			}
			}

			// The tracker is released after every ACTION_UP, whatever the touch mode.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		}

		}
	}

	private void updatePencilPaintWidth() {

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		Point p = new Point();
		if (page == null) {
			ZalteroApplication
					.ef("DocReaderActivity : updatePencilPaintWidth getAndCacheZalteroPage return null");
			ZalteroApplication
					.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth="
							+ fapp.g_AnnotPencilWidth);
			mainView.mPencilPaint.setStrokeWidth(fapp.g_AnnotPencilWidth);
		} else {
			page.GetPageSize(p);

			// Width is scaled by the page width against the screen width, then halved. With width
			// 4 on a 480 screen, a page 1440 wide gives 4*1440*0.5/480 = 6.
			float pencilwidth = (fapp.g_AnnotPencilWidth
					* fapp.getCurrentPageSizeX()*0.5f)
					/ (mScreenWidth);
			ZalteroApplication
					.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth...="
							+ pencilwidth);
			mainView.mPencilPaint.setStrokeWidth(pencilwidth);
		}

	}

	private void LoadAnnotPaintInfo() {

		ZalteroApplication.ef("DocReaderActivity:justdebug;LoadAnnotPaintInfo mPencilPath="
				+ mainView.mPencilPath);
		// 钢笔/Path初始化
		if (mainView.mPencilPath == null) {
			mainView.mPencilPath = new Path();

			// 钢笔/Paint初始化/////////////////////////////
			mainView.mPencilPaint = new Paint();
			mainView.mPencilPaint.setAntiAlias(true);
			mainView.mPencilPaint.setDither(true);
			mainView.mPencilPaint.setStyle(Paint.Style.STROKE);
			mainView.mPencilPaint.setStrokeJoin(Paint.Join.ROUND);
			mainView.mPencilPaint.setStrokeCap(Paint.Cap.ROUND);

			updatePencilPaintWidth();

			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			int curPencilColorIndex = fapp.g_AnnotPencilColorIndex;

			switch (curPencilColorIndex) {
			case 1:

				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorFirst);

				break;
			case 2:
				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorSecond);

				break;
			case 3:

				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorThird);

				break;
			default: {
				break;
			}
			}
			mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);
		}
		
		// 高亮/Paint初始化/////////////////////
		if (mainView.mHighlightPaint == null) {
			mainView.mHighlightPaint = new Paint();

			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			int curPencilColorIndex = fapp.g_AnnotPencilColorIndex;

			switch (curPencilColorIndex) {
			case 1:

				mainView.mHighlightPaint
						.setColor(fapp.g_AnnotPencil_ColorFirst);

				break;
			case 2:
				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorSecond);

				break;
			case 3:

				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorThird);

				break;
			default: {
				break;
			}
			}

			int opacity = fapp.g_AnnotHighlight_Opacity;
			if (opacity > 80) {
				opacity = 80;
			}
			if (opacity < 10) {
				opacity = 10;
			}

			mainView.mHighlightPaint.setAlpha(opacity);
			mainView.mHighlightPaint.setStyle(Paint.Style.FILL);

		}

	}

	private void OnChangeAnnotState(int newState) {
		// The state must be stored before the UI refresh reads it.
		mAnnotState = newState;
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
	}

	

}
