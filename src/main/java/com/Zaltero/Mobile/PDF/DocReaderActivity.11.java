package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Reciever;
import com.Zaltero.Native.Rectangle;
import com.Zaltero.common.CommonStatic;
import com.rdweiba.third.R;

import java.io.File;

public class DocReaderActivity extends Activity {

	protected static String mFileName=null;
	private DocReaderActivity mContext;
	private int mTouchMode;			// 拖动或者fling时状态记录，判断是否要播放效果
	private int mTouchSlop;

	private FlingRunnable mFlingRunnable;
	
	private int _OverPointCount;	//翻页改变的属性值
	
	
	private int canvasMinX;
	private int canvasMaxX;
	private int canvasMinY;
	private int canvasMaxY;
	private int mAnnotState;
	private AlertDialog mAnnotNoteDisplayDlg;
	
	private SeekBar mGotoSeekBar;
	
	protected static int mScreenWidth;
	protected static int mScreenHeight;
	
	private ViewFlipper mToolBarFlipper;
	private DocReaderSurfaceView mainView;
	private int g_minFitPage;
	
	private boolean isJarAccess;
	private int mSearchMenuId;
	private int mReflowMenuId;
	private int mOptionMenuId;
	private int mPropertyMenuId;
	
	private int __Fling__Jump__Page__Frame__Count__Max;	
	private int __Fling__Jump__Page__Frame__Count__;		//翻页效果下停止动画
	private int __Fling_Start_Position_Same_Count;		//画布拉升效果下连续记数达到最大停止播放动画帧
	private ImageButton mReflowBack;
	private ImageButton mReflowZoomIn;
	private ImageButton mReflowZoomOut;
	private static final int TOUCH_MODE_REST = -1;
	private static final int TOUCH_MODE_DOWN = 0;
	private static final int TOUCH_MODE_DRAG = 3;
	private static final int TOUCH_MODE_FLING = 4;
	private static final int ANNOT_STATE_NONE = 0;
	private static final int ANNOT_STATE_TEXT = 4;
	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	private class FlingRunnable implements Runnable {
		
		Scroller mScroller;
		private int lastX;
		private int lastY;
		private int endPage=-1;
		FlingRunnable()
		{
			mScroller = new Scroller(mContext);
		}
		void setEndPage(int endpage)
		{
			endPage = endpage;
		}
		void start(int vx, int vy) {
			ZalteroApplication.vf("3333 FlingRunnable: start()");
			// A negative velocity starts the scroller at Integer.MAX_VALUE so that it can move
			// downward inside the 0..MAX_VALUE bounds passed to fling(). lastX and lastY match the
			// start, so the first frame's delta is 0.
			int initX = vx < 0? Integer.MAX_VALUE : 0;
			int initY = vy < 0? Integer.MAX_VALUE : 0;
			lastX = initX;
			lastY = initY;
			
			// Both frame counters restart for every fling. trackMotionFling compares them against
			// their limits to decide when to stop.
			__Fling__Jump__Page__Frame__Count__=0;
			__Fling_Start_Position_Same_Count=0;
			SetEndPage( vy);
			// Only a target page above 0 forces the speed to 8000 in the fling's direction. For
			// example, vy -300 becomes -8000, so the canvas travels far enough to reach the next
			// page.
			if(endPage>0)//需要要跳页时，先拖曳一下，然后再滚动跳页
				vy=valueSign(vy)*8000;
			mScroller.fling(initX, initY, vx, vy, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			mTouchMode = TOUCH_MODE_FLING;
			mainView.post(this);
		}
		void endFling()
		{
			mTouchMode = TOUCH_MODE_REST;
			mainView.removeCallbacks(this);
			// endPage is 0 or more only when a page turn was chosen. Otherwise the canvas is
			// clamped and redrawn where it is.
			if(endPage>=0)
			{
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage="+endPage);
				int curOritation = getResources().getConfiguration().orientation;
				if(curOritation == Configuration.ORIENTATION_PORTRAIT)
				{
					if(mGotoSeekBar!=null)						
					{
						// Progress is the zero-based page index plus one, e.g. endPage 4 gives
						// progress 5.
						mGotoSeekBar.setProgress(endPage+1);
					}
				}
				else if(curOritation == Configuration.ORIENTATION_LANDSCAPE)
				{
					if(mGotoSeekBar!=null)						
						mGotoSeekBar.setProgress(endPage+1);
				}
				ZalteroApplication fapp = (ZalteroApplication)DocReaderActivity.this.getApplication();
				// _OverPointCount is set for the target page before the jump, so the next gesture
				// starts from that page's value.
				_OverPointCount = _turnPageSetStartPoint(endPage);
				im_JumpPage(endPage, fapp.getCanvasStartX(), fapp.getCanvasStartY());
				// Cleared so that a later fling without a page turn does not reuse this target.
				endPage = -1;
			}
			else
			{	
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage<0");
				_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX,canvasMaxX,canvasMinY,canvasMaxY);
				_CallDrawCurrentState(0,-1,-1,-1);
				ZalteroApplication fapp = (ZalteroApplication)DocReaderActivity.this.getApplication();
				__DataRefresh(fapp);
			}
		}

		@Override
		public void run() {
			switch (mTouchMode) {
			case TOUCH_MODE_FLING:
				ZalteroApplication.vf("3333 FlingRunnable:run() TOUCH_MODE_FLING");
				final Scroller scroller = mScroller;
				boolean more = scroller.computeScrollOffset();
				final int x = scroller.getCurrX();
				final int y = scroller.getCurrY();

				int deltaX = x - lastX;
				int deltaY = y - lastY;

				// trackMotionFling returns true to stop the fling early: either the page-jump
				// frame limit was passed or the canvas stopped moving.
				boolean atEdge = trackMotionFling(deltaX, deltaY);

				if (more && !atEdge) {
					lastX = x;
					lastY = y;
					mainView.post(this);
				} else {
					endFling();
				}
				break;
			default:
				endFling();
				break;
			}
		}
	}

	private boolean startScrollIfNeeded(int x, int y) {
		int daltaColumn=Math.abs(y);
		int daltaRow=Math.abs(x);

		// Dragging starts as soon as either axis moves past the touch slop. The offsets are kept
		// as the motion correction.
		if (daltaColumn > mTouchSlop||daltaRow > mTouchSlop) {
			mTouchMode = TOUCH_MODE_DRAG;
			mMotionCorrectionx = x;
			mMotionCorrectiony = y;
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 设置 画布动画帧停止时 翻页的目标
	 * @param dy
	 */
	private void SetEndPage(int dy)
	{
		final ZalteroApplication fApp = (ZalteroApplication)this.getApplication();
		int currentpageSize_y = fApp.getCurrentPageSizeY();
		int currentpageIndex = fApp.getCurrentPageIndex();
		int screenheight = mScreenHeight;
		int otherpage = -1;
		if(fApp.getZalteroDocument()==null)
			return ;
		int docpagecount = fApp.getZalteroDocument().GetPageCount();
		if (currentpageSize_y<=screenheight)//表示整页显示时向后翻页
		{	
				
			// When the whole page fits on screen, a flick faster than 800 turns the page. A
			// negative dy moves forward. For example, dy -1200 on index 3 of 10 pages targets
			// index 4.
			if(dy < -800 && currentpageIndex < docpagecount-1)
			{//负的累计最大值时候向后翻页
				otherpage = currentpageIndex+1;
			}
			else if(dy > 800 && currentpageIndex > 0)
			{//正的累计大值时候向前翻页
				otherpage = currentpageIndex-1;
			}
		}
		else//表示页面要滚动过了才要翻页
		{
			if(dy<0)
			{//负的累计时候向后翻页
				// When the page is taller than the screen, a flick turns the page only after
				// _OverPointCount has reached 2 in that direction. The last and first pages never
				// turn past the document ends.
				if(_OverPointCount >=2 && currentpageIndex < docpagecount-1)
				{
					otherpage = currentpageIndex+1;
				}
			}
			else if(dy>0)
			{//正的累计时候向前翻页
				if(_OverPointCount <=-2 && currentpageIndex > 0)
				{
					otherpage = currentpageIndex-1;
				}
			}
		}
		// otherpage stays -1 when no turn applies, which tells the fling to end without jumping.
		if(mFlingRunnable!=null)
			mFlingRunnable.setEndPage(otherpage);
		
	}
	private boolean trackMotionScroll(int deltaRow, int y1, int dy) {

		final ZalteroApplication fApp = (ZalteroApplication)this.getApplication();
		int currentpageSize_x = fApp.getCurrentPageSizeX();
		int currentpageSize_y = fApp.getCurrentPageSizeY();
		int currentpageIndex = fApp.getCurrentPageIndex();
		int screenwidth = mScreenWidth;
		int screenheight = mScreenHeight;
		int endpage = -1;
		if(fApp.getZalteroDocument()==null)
			return false;
		int docpagecount = fApp.getZalteroDocument().GetPageCount();
		int minx = canvasMinX;
		int maxx = canvasMaxX;
		int miny = canvasMinY;
		int maxy = canvasMaxY;
		int canvasStartx = fApp.getCanvasStartX();
		int canvasStarty = fApp.getCanvasStartY();

		// The target page is chosen from the canvas start before this move's delta is applied. The
		// first page does not go backward and the last page does not go forward.
		if (currentpageSize_y<screenheight)//表示整页显示时向后翻页
		{	
				
			if(canvasStarty>maxy && currentpageIndex<docpagecount-1)
			{//负的累计最大值时候向后翻页
				endpage = currentpageIndex+1;
			}
			else if(canvasStarty<miny && currentpageIndex>0)
			{//正的累计大值时候向前翻页
				endpage = currentpageIndex-1;
			}
		}
		else//表示页面要滚动过了才要翻页
		{
			if(canvasStarty>maxy)
			{//负的累计时候向后翻页
				if(_OverPointCount >= 1 && currentpageIndex<docpagecount-1)
					endpage = currentpageIndex+1;
			}
			else if(canvasStarty<miny)
			{//正的累计时候向前翻页
				if(_OverPointCount <= -1 && currentpageIndex>0)
					endpage = currentpageIndex-1;
			}
		}
		canvasStartx -= deltaRow;
		// X is clamped only when the page is narrower or shorter than the screen. Y is never
		// clamped here, so a drag can pull the canvas past its bounds.
		if((currentpageSize_x<=screenwidth) || (currentpageSize_y<=screenheight))
		{
			//截取x坐标合理值
			if(canvasStartx>maxx)
				canvasStartx=maxx;
			if(canvasStartx<minx)
				canvasStartx=minx;
		}
		canvasStarty -= dy;
		fApp.setCurrentPageStartX(  canvasStartx);
		fApp.setCurrentPageStartY(canvasStarty);

		_CallDrawCurrentState(0,endpage,-1,-1);
		// Always false, so a drag never stops on its own.
		return false;
	}
	static int valueSign(double offset)
	{
		// Returns -1, 0 or 1, which lets callers keep a direction while replacing the magnitude.
		return offset>0 ? 1 : (offset<0 ? -1 : 0);
	}

	private boolean trackMotionFling(int deltaRow, int dy) {

		final ZalteroApplication fApp = (ZalteroApplication)this.getApplication();
		int currentpageSize_x = fApp.getCurrentPageSizeX();
		int currentpageSize_y = fApp.getCurrentPageSizeY();
		int currentpageIndex = fApp.getCurrentPageIndex();
		int screenwidth = mScreenWidth;
		int screenheight = mScreenHeight;
		int endpage = -1;
		
		// The 80-pixel margin lets the canvas slide past the page edge during a page-turn fling.
		int deltay = 80;
		if(fApp.getZalteroDocument()==null)
			return false;
		int docpagecount = fApp.getZalteroDocument().GetPageCount();
		int minx = canvasMinX;
		int maxx = canvasMaxX;
		int miny = canvasMinY;
		int maxy = canvasMaxY;
		int canvasStartx = fApp.getCanvasStartX();
		int canvasStarty = fApp.getCanvasStartY();
		if (currentpageSize_y<screenheight)//表示整页显示时向后翻页
		{	
				
			if(dy <0 && currentpageIndex<docpagecount-1)
			{//负的累计最大值时候向后翻页
				// Extending maxy by the page height plus 80 lets the canvas run off into the next
				// page. For example, maxy 100 and page height 700 give 880.
				maxy +=currentpageSize_y+deltay;
				endpage = currentpageIndex+1;
			}
			else if(dy > 0 && currentpageIndex > 0)
			{//正的累计大值时候向前翻页
				miny -= currentpageSize_y+deltay;
				endpage = currentpageIndex-1;
			}
		}
		else//表示页面要滚动过了才要翻页
		{
			if(dy < 0)
			{//负的累计时候向后翻页
				if(_OverPointCount >= 2 && currentpageIndex<docpagecount-1)
				{
					maxy +=screenheight+deltay;
					endpage = currentpageIndex+1;
				}
			}
			else if(dy > 0)
			{//正的累计时候向前翻页
				if(_OverPointCount <= -2 && currentpageIndex > 0)
				{
					miny -= screenheight+deltay;
					endpage = currentpageIndex-1;
				}
			}
		}
		if(endpage>=0)
		{
			// While a page turn is pending, each frame counts toward
			// __Fling__Jump__Page__Frame__Count__Max, and the fling stops once that limit is
			// passed.
			__Fling__Jump__Page__Frame__Count__++;
			if(__Fling__Jump__Page__Frame__Count__>__Fling__Jump__Page__Frame__Count__Max)
				return true;
		}
		int pre_canvasStartx=canvasStartx;
		int pre_canvasStarty=canvasStarty;
		
		canvasStartx -= deltaRow;
		canvasStarty -= dy;
		fApp.setCurrentPageStartX(canvasStartx);
		fApp.setCurrentPageStartY(canvasStarty);
		
		// The clamp may undo the move. Comparing with the previous start detects a canvas held
		// against its bounds.
		_ScrollCheckCanvasStartValuesAndInviladateIt(minx, maxx, miny, maxy);
		if(fApp.getCanvasStartX()==pre_canvasStartx && fApp.getCanvasStartY()==pre_canvasStarty)
		{
			// This count is not reset when the canvas moves, so it totals unchanged frames since
			// start(). The fling stops on the fourth one.
			__Fling_Start_Position_Same_Count++;
		}
		if(__Fling_Start_Position_Same_Count>3)
		{
			return true;
		}
		_CallDrawCurrentState(0,endpage,-1,-1);
		return false;
	}
	
	private void SearchTest()
	{
		int option =0;
		ZalteroApplication fapp = (ZalteroApplication)this.getApplication();
    	BaseDocument doc = fapp.getZalteroDocument();
    	BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());

		for (int i = 0;i<10;i++) {
			int ret = doc.QuickSearch(fapp.getCurrentPageIndex(), "zaltero", false);
			ZalteroApplication.mf("DocReaderActivity : SearchTest QuickSearch "+i+" return " +ret);
		}
		int ret = page.FindFrom("zaltero",0, option);
		ZalteroApplication.mf("-------DocReaderActivity : SearchTest FindFrom return " + ret);
		int count = -1;
		Rectangle rect = new Rectangle();
    	// The loop runs while FindFrom or FindNext return 0. Each found rectangle is zeroed first,
    	// so a failed GetFoundRect logs zeros.
    	while (ret==0) {
    		count = page.CountFoundRect();
    		ZalteroApplication.mf("DocReaderActivity : SearchTest CountFoundRect return " + count);
    		
    		for (int i = 0; i<count; i++) {
    			rect.top=0;
    			rect.bottom = 0;
    			rect.right = 0;
    			rect.left = 0;
    			ret = page.GetFoundRect(i, rect);
    			ZalteroApplication.mf("DocReaderActivity : SearchTest CountFoundRect return "+ret +","+ rect);
    		}
    		ret = page.FindNext();
    		ZalteroApplication.mf("-----DocReaderActivity : SearchTest FindNext return "+ ret);
    	}
	}
	private void initMenuItemId(){
		Intent intent=this.getIntent();
		if(intent!=null)
		{
			// Missing extras leave every menu id at 0 and isJarAccess false.
			mSearchMenuId = intent.getIntExtra("mSearchMenuId", 0);
			mReflowMenuId = intent.getIntExtra("mReflowMenuId", 0);
			mOptionMenuId = intent.getIntExtra("mOptionMenuId", 0);
			mPropertyMenuId = intent.getIntExtra("mPropertyMenuId", 0);
			isJarAccess = intent.getBooleanExtra("isJarAccess", false);
		}
	}
	private void isJarAccessMenuSelected(int index) {
    	// The ids are compared in this order. If several are equal, for example all left at 0,
    	// search wins.
    	if(index==mSearchMenuId)
    	{
    		showSearchLayout();
    	}
    	else if(index==mReflowMenuId)
    	{
    		TurnOnReflowAll();
    	}
    	else if(index==mOptionMenuId)
    	{
    		showOptionActivity();
    	}
    	else if(index==mPropertyMenuId)
    	{
    		// Without a file name there is no file to describe, so the user gets a message
    		// instead.
    		if(mFileName!=null)
			{
				File file = new File(mFileName);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);  
				builder.setTitle(file.getPath()).setMessage(
						getString(R.string.com_filename) + file.getName() + "\n" +
						getString(R.string.com_size)+CommonStatic.GetFileSizeString(file.getPath()) + "\n" +
						getString(R.string.com_createtime) + DateFormat.format("yyyy/MM/dd hh:mm:ss aa", file.lastModified()).toString()
						).setCancelable(true).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {  
								   
								    public void onClick(DialogInterface dialog, int which) {          
								        dialog.cancel();          
								    }  
								}).create().show();
			}
			else
		    	ZalteroApplication.ToastToUser(this,getString(R.string.act_opening_temp_files));
    	}
	}
	
	private void isApkAccessMenuSelected(int index) {
		switch (index) {
			default:
				break;	
			// Each action accepts both its menu resource id and its position 0 to 3. The search id
			// falls through to case 0.
			case R.id.doc_menu_search:

			case 0:
				
				showSearchLayout();
				break;
				
			case R.id.doc_menu_reflow:
			case 1:
				TurnOnReflowAll();
				break;
				
			case R.id.doc_menu_options:
			case 2:
				showOptionActivity();
				break;
			
			case R.id.doc_menu_property:
			case 3:
				if(mFileName!=null)
				{
					File file = new File(mFileName);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);  
					builder.setTitle(file.getPath()).setMessage(
							getString(R.string.com_filename) + file.getName() + "\n" +
							getString(R.string.com_size)+CommonStatic.GetFileSizeString(file.getPath()) + "\n" +
							getString(R.string.com_createtime) + DateFormat.format("yyyy/MM/dd hh:mm:ss aa", file.lastModified()).toString()
							).setCancelable(true).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {  
									   
									    public void onClick(DialogInterface dialog, int which) {          
									        dialog.cancel();          
									    }  
									}).create().show();
				}
				else
			    	ZalteroApplication.ToastToUser(this,getString(R.string.act_opening_temp_files));
				break;
		}
	}

	/**
	 * Gesture listener for taps on the reader view.
	 */
	private class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onSingleTapConfirmed");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onSingleTapConfirmed");
			ZalteroApplication fapp = (ZalteroApplication)getApplication();			
			if(fapp.getReflowState()) 
	   		{
	   			// In reflow mode the three reflow buttons are shown or hidden together, following
	   			// the back button's current visibility.
	   			if(mReflowBack.getVisibility() == View.VISIBLE) 
	   			{
	   				mReflowBack.setVisibility(View.GONE);
	   				mReflowZoomIn.setVisibility(View.GONE);
	   				mReflowZoomOut.setVisibility(View.GONE);
	   			}
	   			else
	   			{
	   				mReflowBack.setVisibility(View.VISIBLE);
		   			mReflowZoomIn.setVisibility(View.VISIBLE);
		   			mReflowZoomOut.setVisibility(View.VISIBLE);
	   			}
	   		}
			else    {
				if(mAnnotState == ANNOT_STATE_TEXT)
				{
					showNoteDlg(e);
				}
				else
				{
					//这里检测选中的意见text批注
					Point point = getPagePointByMotionEvent(e);
					BasePage _Page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
					if(_Page instanceof FPDFPage)
					{
						int index = ((FPDFPage)_Page).AnnotGetIndexAtPoint(point.x,point.y);
						ZalteroApplication.vf("getAnnot index="+index+",x="+point.x+",y="+point.y);
						if(index>=0)
						{
							Reciever re = new Reciever();			
							int err = ((FPDFPage)_Page).AnnotGetIntInfo(index, 1, re);
							// Note text is shown only when the info query returns 0 and the
							// received value is 1. Any dialog already open is dismissed first, so
							// only one note dialog is ever open.
							if (err == 0 && re.mRecieveValue == 1) {
								String content=((FPDFPage)_Page).AnnotGetStringInfo(index, 4);
								ZalteroApplication.vf("Note content="+content+",index="+index);
								if(mAnnotNoteDisplayDlg != null && mAnnotNoteDisplayDlg.isShowing())
									mAnnotNoteDisplayDlg.dismiss();
								mAnnotNoteDisplayDlg = new AlertDialog.Builder(DocReaderActivity.this).create();
								mAnnotNoteDisplayDlg.setTitle(R.string.annot_dlg_show_note_title);
								mAnnotNoteDisplayDlg.setButton(AlertDialog.BUTTON_NEGATIVE ,
										getString(R.string.common_Ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
													}
												});
										mAnnotNoteDisplayDlg.setMessage(content);
										mAnnotNoteDisplayDlg.show();
										// A displayed note consumes the tap, so link handling and
										// toolbar toggling are skipped.
										return true;
									}
							}
						}
				}
	            
				if ((fapp.g_HandleLink) && (CheckLink(e))) {
		            return true;
		        } 
				else
				{
					int currentOrientation = getResources().getConfiguration().orientation;
					if((mTouchMode == TOUCH_MODE_REST || mTouchMode == TOUCH_MODE_DOWN) && (currentOrientation == Configuration.ORIENTATION_PORTRAIT) && (mToolBarFlipper != null))
					{
						if(mAnnotState == ANNOT_STATE_NONE)
						{
							View v = mToolBarFlipper.getCurrentView();
							if (v != null){
								int viewid = v.getId();
							}
						}


				    }
				    
					// In landscape, a tap without an active annotation tool toggles the seek bar.
					if(currentOrientation ==	Configuration.ORIENTATION_LANDSCAPE)
					{
						if(mAnnotState == ANNOT_STATE_NONE)
						{
							if(mGotoSeekBar.getVisibility()==View.VISIBLE)
								mGotoSeekBar.setVisibility(View.GONE);
							else
								mGotoSeekBar.setVisibility(View.VISIBLE);
							
							if(mGotoSeekBar!= null)
							{
								int ivisible = mGotoSeekBar.getVisibility();
								ivisible = ivisible;
							}
						}
					}

				    // After a tap the touch state always returns to rest.
				    mTouchMode = TOUCH_MODE_REST;
				}
							
			}
			
			return true;
		}		
		@Override
		public boolean onDoubleTap(MotionEvent e){
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onDoubleTap");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onDoubleTap");
			mTouchMode = TOUCH_MODE_REST;
			ZalteroApplication fapp = (ZalteroApplication)getApplication();
			
			int oldpagesizex = fapp.getCurrentPageSizeX();
			// At the minimum fit width a double tap doubles the size. Otherwise the page is scaled
			// to fit the screen width in portrait or the screen height in landscape. For example,
			// screen 480 and page 960 give 0.5.
			if(oldpagesizex == g_minFitPage)
			{
				_ScaleEffect(2);
		        _scalePage(2);
			}
			else
			{
				float scaleSize;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					scaleSize = (float) (mScreenWidth)/ oldpagesizex;
				}
				else
				{
					scaleSize = (float) (mScreenHeight)/ oldpagesizex;
				}
				_ScaleEffect(scaleSize);
		        _scalePage(scaleSize);
			}
		
			return super.onDoubleTap(e);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onLongPress");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onLongPress");
			super.onLongPress(e);
		}
		

		
	}
}
