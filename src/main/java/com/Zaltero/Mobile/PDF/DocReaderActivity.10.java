package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.rdweiba.third.R;

public class DocReaderActivity extends Activity
{
	/**
	 * Canvas bounds filled by _setCanvasMinMaxXY and used to clamp the canvas start values.
	 */
	private int canvasMaxX;
	private int canvasMaxY;
	private int canvasMinX;
	private int canvasMinY;
	
	private DocReaderActivity mContext;
	private SeekBar mGotoSeekBar;
	private FrameLayout mToolbarLayout;
	private LinearLayout mGotoPageLayout;
	private boolean mNeedStartNewSearch;
	
	/*---------------------------------[Interface] JumpPage Method-----------------------------------*/
	
	/*
	 * sets the start y of the page that is turned to and returns
	 * 1 for the previous page, -1 for the next page, 0 otherwise
	 */
	private int _turnPageSetStartPoint(int go_pageIndex)
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		int currentpageindex = fapp.getCurrentPageIndex();
		Point p = new Point();
		p.x = fapp.getCurrentPageSizeX();
		p.y = fapp.getCurrentPageSizeY();
		final int deviceheight = mScreenHeight;
		
		fapp.getCanvasStartY();
		
		int tag_pageStartY = 0;
		int factCount = 0;
		
		if( go_pageIndex == currentpageindex - 1 )
		{
			factCount = 1;

			// Going back shows the bottom of the previous page. A page 1200 high on an 800 screen
			// starts at 400, and a page no higher than the screen starts at 0.
			if( p.y <= deviceheight )
			{
				tag_pageStartY = 0;
			}
			else
			{
				tag_pageStartY = p.y - deviceheight;
			}
		}
		else if( go_pageIndex == currentpageindex + 1 )
		{
			// Going forward always starts at the top of the next page.
			factCount = -1;
			tag_pageStartY = 0;
		}	
		
		fapp.setCurrentPageStartY(tag_pageStartY);
		return factCount;
	}
	
	private void countPageMinWidth()
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		BaseDocument doc = fapp.getZalteroDocument();
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if( page == null )
		{
			if( doc != null && doc.DocumentHaveOpened() )
			{
				ZalteroApplication.ToastToUser(mContext, 
						this.getString( R.string.reader_minsize_notcorrect) );
			}
			g_minFitPage = mScreenWidth;
		}
		else
		{
			Point p = new Point();
			int err = page.GetPageSize(p);
			if( err != 0 )
			{
				g_minFitPage = mScreenWidth;
			}
			else
			{				
				// Cross-multiplication compares aspect ratios without float division. If the page
				// is taller than the screen, the width is chosen so the full height fits: page
				// 500x1000 on a 480x800 screen gives 500 * 800 / 1000 = 400. Otherwise the width
				// is the screen width.
				if( p.x * mScreenHeight < p.y * mScreenWidth )
				{
					g_minFitPage = p.x * mScreenHeight / p.y;
				}
				else
				{
					g_minFitPage = mScreenWidth;
				}
			}
		}
	}
	
	/*---------------------------------[end] JumpPage Method-----------------------------------*/

	
	private DocReaderSurfaceView	mainView;
	protected FEMBBitmapHelper getCurrentPageThumbnailHelper()
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		FEMBBitmapHelper thumbnail = fapp.mThumbnailHelper;
		ZalteroApplication.ef("DocReaderSurfaceView: actually thumbnail=" + thumbnail );
		
		// The shared thumbnail is returned only when it belongs to the current page.
		if( thumbnail != null && thumbnail.getPageIndex() == fapp.getCurrentPageIndex() )
		{
			return thumbnail;
		}
		else
		{
			return null;
		}
	}
	
	private boolean mUndoRedoWhileJumpPage = false;
	
	/*
	 * jumps to the given page and redraws it; if the page is the current one
	 * (or out of range) only the vertical start position is corrected
	 */
	private void im_JumpPage(int go_pageIndex, int default_startX, int default_startY)
	{
		ZalteroApplication.track( "DocReaderActivity:_JumpPage(" + go_pageIndex + ")" );
		
		// Any jump request, even one that is ignored, makes the next search start over.
		mNeedStartNewSearch = true;
		ZalteroApplication fapp = ((ZalteroApplication)getApplication());
		
		int currentpageindex = fapp.getCurrentPageIndex();
		int pagesizex = fapp.getCurrentPageSizeX();
		int pagesizey = fapp.getCurrentPageSizeY();
		
		BaseDocument doc = fapp.getZalteroDocument();
		
		if( doc == null )
		{
			return;
		}
		// A jump to the current page or to an index outside 0..pageCount-1 only clamps the start Y
		// to 0..maxY and redraws.
		if( go_pageIndex != currentpageindex
				&& go_pageIndex >= 0 && go_pageIndex <= doc.GetPageCount() - 1
			)
		{
			//jump
			Point p = new Point();
			Point currntP = new Point();
			
			BasePage page1 = fapp.getAndCacheZalteroPage(go_pageIndex);
			BasePage curPage = fapp.getAndCacheZalteroPage(currentpageindex);
			
			if( page1 == null || curPage == null )
			{
				ZalteroApplication.ef("DocReaderActivity : _JumpPage page1==null||curPage==null");
				return;
			}
			
			page1.GetPageSize(p);
			curPage.GetPageSize(currntP );
			
			int mScreenWidth = DocReaderActivity.mScreenWidth;
			int mScreenHeight = DocReaderActivity.mScreenHeight;
			
			ZalteroApplication.vf("####JumpPage:before AsnyDataRefresh");
			
			// The page width is read before the index changes. When the aspect ratios differ, that
			// old width is applied to the new page.
			fapp.setCurrentPageIndex(go_pageIndex);
			
			boolean isjustturnpage = false;
			
			// pages with (nearly) the same aspect ratio keep the current size
			if( Math.abs(p.x * currntP.y - currntP.x * p.y) < 100 )
			{
				isjustturnpage = true;
			}
			
			if( fapp.getReflowState() )
			{
				fapp.setCurrentPageSizeX(1.0f, isjustturnpage );
				_setCanvasMinMaxXY();
			}
			else
			{
				if( !isjustturnpage )
				{
					fapp.setCurrentPageSizeX(pagesizex, isjustturnpage);
					ZalteroApplication.vf("&&&&DocReaderActivity : _JumpPage ANJJP psx=" + 
							fapp.getCurrentPageSizeX() + ",psy=" + fapp.getCurrentPageSizeY() );
				}
			}
			
			fapp.setCurrentPageStartX(default_startX);
			fapp.setCurrentPageStartY(default_startY);
			
			// Page numbers passed on are 1-based.
			_notifyJumpPage(fapp.getCurrentPageIndex() + 1, fapp.getZalteroDocument().GetPageCount());
			
			_setCanvasMinMaxXY();
			_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
			
			// The flag applies to a single jump. Annotation rects are shifted by the negative
			// helper start so they match the cached bitmap of the new page.
			if( mUndoRedoWhileJumpPage )
			{
				mUndoRedoWhileJumpPage = false;
				
				FEMBBitmapHelper helper = 
						fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex(), -1, -1);
				
				if( helper == null )
				{
					ZalteroApplication.ef(
							"DocReaderActivity AnnotUndo helper==null,and undo action is already done");
				}
				else
				{
					if( page1 instanceof FPDFPage )
					{
						FPDFPage page = (FPDFPage) page1;
						page.AnnotTranslateRectForRTRender(-helper.getStartX(), 
								-helper.getStartY(), 
								helper.getSizeX(),
								helper.getSizeY(),
								0);
						
						fapp.PDFAnnotForceRefreshCurrentHelperData();
					}
				}
			}
			
			__DataRefresh(fapp);
			fapp.SuitableFreePartZalteroCachePages();
			
			//UI refresh
			_CallDrawCurrentState(0.0f, -1, -1, -1);
		}
		else
		{
			int canvasstarty = fapp.getCanvasStartY();
			
			int maxY;
			if( pagesizey > DocReaderActivity.mScreenHeight )
			{
				maxY = pagesizey - DocReaderActivity.mScreenHeight;
			}
			else
			{
				maxY = 0;
			}
			
			if( canvasstarty < 0 )
			{
				fapp.setCurrentPageStartY(0);
				_CallDrawCurrentState(0.0f, -1, -1, -1);
			}
			else if( canvasstarty > maxY )
			{
				fapp.setCurrentPageStartY(maxY);
				_CallDrawCurrentState(0.0f, -1, -1, -1);
			}
		}

	}

	/*---------------------[Interface] zoom operation method-------------*/
	
	/*
	 * the variable records minimal size of fitting page, 
	 * if canvas reaches the minimum it can't zoom out any more. 
	 */
	private int g_minFitPage;
	
	/**
	 * The screen size is shared by all instances and is 0 until assigned.
	 */
	protected static int mScreenHeight = 0;
	protected static int mScreenWidth = 0;
	
	@SuppressWarnings("unused")
	private int _OverPointCount;
	
	/*
	 * scales the page around the screen center and refreshes the view
	 */
	private void _scalePage(float scale_X)
	{
		ZalteroApplication.track("DocReaderActivity: _scalePage scale=" + scale_X);
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		if( fapp.getReflowState() )
		{
			// In reflow mode the scale becomes 1, leaving the size unchanged, when it would zoom
			// in past a reflow scale of 5 or zoom out below 1.
			if( scale_X >= 1 && fapp.mReflowScale > 5)
			{
				scale_X = 1;
			}
			
			if( scale_X < 1 && fapp.mReflowScale < 1)
			{
				scale_X = 1;
			}
			
			fapp.setCurrentPageSizeX(scale_X, false );
		}
		else
		{
			// other state
			int canvasstartx = fapp.getCanvasStartX();
			int canvasstarty = fapp.getCanvasStartY();
			
			final int halfScreenWidth = mScreenWidth >> 1;
			final int halfScreenHeight = mScreenHeight >> 1;
			
			int newPageSizeX;
			int oldpagesizex = fapp.getCurrentPageSizeX();
			int oldpagesizey = fapp.getCurrentPageSizeY();
			boolean canbezoom = true;
			int newstartx = 0, newstarty = 0;
			
			// stop zooming in once the page is already very large
			if( oldpagesizex * oldpagesizey > 13500000 
					&& scale_X > 1
					&& oldpagesizex > 1000 && oldpagesizey > 1000
					 )
			{
				canbezoom = false;
			}

			if( !canbezoom )
			{
				ZalteroApplication.track("DocReaderActivity: max size");
				scale_X = 1;
			}
			
			if( DocReaderActivity.mScreenWidth > oldpagesizex )
			{
				// Shift binds looser than minus, so this is (screenWidth - pageWidth) / 2, the
				// centering margin. The screen center is turned into a page coordinate, scaled,
				// and moved back so that point stays under the center: screen 480, page 400, start
				// 0, scale 2 gives 240 - 40 = 200, then 200 * 2 - 240 = 160, and 160 + 240 lands
				// on the same page point.
				newstartx = (int) ((canvasstartx + halfScreenWidth - 
						(halfScreenWidth * 2 - oldpagesizex >> 1)) * scale_X
						- halfScreenWidth);
			}
			else
			{
				newstartx = (int) ((canvasstartx + halfScreenWidth) * scale_X 
						- halfScreenWidth);
			}
			
			if( DocReaderActivity.mScreenHeight > oldpagesizey )
			{
				newstarty = (int) ((canvasstarty + halfScreenHeight - 
						(halfScreenHeight * 2 - oldpagesizey >> 1)) * scale_X 
						- halfScreenHeight);
			}
			else
			{
				newstarty = (int) ((canvasstarty + halfScreenHeight) * scale_X
						- halfScreenHeight);
			}
			
			fapp.setCurrentPageStartX(newstartx);
			fapp.setCurrentPageStartY(newstarty);
			
			newPageSizeX = (int) (oldpagesizex * scale_X);
			
			// The width never drops below g_minFitPage. Start values set above are corrected
			// afterwards by the scroll check against the new bounds.
			if( newPageSizeX < g_minFitPage )
			{
				newPageSizeX = g_minFitPage;
			}
			
			fapp.setCurrentPageSizeX(newPageSizeX, false);
		}
		
		_OverPointCount = 0;	
		
		updatePencilPaintWidth();
		
		// Bounds must be recomputed from the new size before the start values are checked against
		// them, and both before the data refresh.
		_setCanvasMinMaxXY();
		
		_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
		__DataRefresh(fapp);
	}
	
	/*------------------------[end] zoom method--------------------------*/
	
	/*
	 * redraws the current page, together with the neighbouring page
	 * the canvas has been moved towards when otherpage is true
	 */
	private void _movePage(boolean otherpage)
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		int canvasstarty = fapp.getCanvasStartY();
		int currentpageindex = fapp.getCurrentPageIndex();
		
		if( !otherpage )
		{
			_CallDrawCurrentState(0.0f, -1, -1, -1);
		}
		else if( canvasstarty > 0 
				&& currentpageindex < fapp.getZalteroDocument().GetPageCount() - 1 )
		{
			_CallDrawCurrentState(0.0f, currentpageindex + 1, -1, -1);
		}
		else if( canvasstarty < 0 && currentpageindex > 0 )
		{
			_CallDrawCurrentState(0.0f, currentpageindex - 1, -1, -1);
		}
		else
		{
			ZalteroApplication.vf("###_movePage not show otherpage");
			_CallDrawCurrentState(0.0f, -1, -1, -1);
		}
	}
	
	// busy wait loop
	protected static void _UIMainThreadWait(int max)
	{
		for( int i = 0; i < max; i++ )
		{
		}
	}
	
	private void showPortToolbar()
	{
		// The toolbar and the go-to-page bar are never visible together.
		mToolbarLayout.setVisibility(View.VISIBLE);
		mGotoPageLayout.setVisibility(View.GONE);
	}
	
	private void displayPortToolbar()
	{
		mToolbarLayout.setVisibility(View.GONE);
		mGotoPageLayout.setVisibility(View.VISIBLE);
	}
	
	/*------------------[Interface] draw method------------------*/
	
	/*
	 * draws the current state; the canvas start values are kept
	 * within 100 of the canvas min/max values
	 */
	protected void _CallDrawCurrentState(float frac_intervene, 
			int tag_otherPageIndex, int userdata_X, int userdata_Y)
	{
		ZalteroApplication.track("DocReaderActivity:_CallDrawCurrentState");
		__CallDrawCurrentState_Drawing_otherPageIndex = tag_otherPageIndex;
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();

		final int currentpageindex = fapp.getCurrentPageIndex();
		
		int currentcanvasstartx = fapp.getCanvasStartX();
		int currentcanvasstarty = fapp.getCanvasStartY();
		
		int currentpagesizex = fapp.getCurrentPageSizeX();
		int currentpagesizey = fapp.getCurrentPageSizeY();
		
		boolean canvasmatchpage = false;
		
		// True only when the page covers the screen in both width and height.
		if( DocReaderActivity.mScreenWidth <= currentpagesizex 
				&& DocReaderActivity.mScreenHeight <= currentpagesizey )
		{
			canvasmatchpage = true;
		}

		int error = -1;
		int c = 0;
		int currentPageIndex = currentpageindex;
		
		{
			FEMBBitmapHelper bitmapHelper = 
				fapp.getCacheBitmapHelper(currentpageindex, currentcanvasstartx, currentcanvasstarty);
			
			FEMBBitmapHelper otherHelper = null;
			if( tag_otherPageIndex >= 0 )
			{
				otherHelper = fapp.getCacheBitmapHelper(tag_otherPageIndex,
						currentcanvasstartx, currentcanvasstarty);	
			}
			
			//not beyond min/max value 100
			if( currentcanvasstartx < canvasMinX - 100 )
			{
				currentcanvasstartx = canvasMinX - 100;
			}
			else if( currentcanvasstartx > canvasMaxX + 100 )
			{
				currentcanvasstartx = canvasMaxX + 100;
			}
			
			if( tag_otherPageIndex < 0 )
			{
				if( currentcanvasstarty < canvasMinY - 100 )
				{
					currentcanvasstarty = canvasMinY - 100;
				}
				else if( currentcanvasstarty > canvasMaxY + 100 )
				{
					currentcanvasstarty = canvasMaxY + 100;
				}
			}
			
			// The draw is tried at most 10 times and stops at the first result that is not
			// negative.
			while (c < 10 && error < 0 )
			{
				error = mainView.OptimizedDrawPageDataToCanvas(
						bitmapHelper, 
						currentPageIndex, 
						currentpagesizey, 
						otherHelper, 
						tag_otherPageIndex, 
						canvasmatchpage, 
						currentcanvasstartx, 
						currentcanvasstarty,
						frac_intervene,
						userdata_X,
						userdata_Y);
				
				c++;
				ZalteroApplication.ef("_CallDrawCurrentState adfafafaf........ " + c + "|" + error);
			}

		}
	}
	
	/*
	 * get rect of the page background by page index
	 * (current, previous or next page); null for any other page index
	 */
	protected Rectangle GetPageBackGroundRect(int pageIndex)
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int currentpagewidth = fapp.getCurrentPageSizeX();
		int currentpageheight = fapp.getCurrentPageSizeY();
		int currentpageindex = fapp.getCurrentPageIndex();

		Rectangle PageRectmp;
		
		if( pageIndex == currentpageindex )
		{
			PageRectmp = new Rectangle();

			//case 1, current page
			if( currentpagewidth < DocReaderActivity.mScreenWidth )
			{
				PageRectmp.left = DocReaderActivity.mScreenWidth - currentpagewidth >> 1;
			}
			else
			{
				PageRectmp.left = 0;
			}
			
			if( currentpageheight > DocReaderActivity.mScreenHeight )
			{
				PageRectmp.top = 0;
			}
			else
			{
				PageRectmp.top = DocReaderActivity.mScreenHeight - currentpageheight >> 1;
			}
			
			PageRectmp.bottom = PageRectmp.top + currentpageheight;
			PageRectmp.right = PageRectmp.left + currentpagewidth;
		}
		else if( pageIndex == currentpageindex - 1 )
		{
			PageRectmp = new Rectangle();

			//case2, up page
			Point p = new Point();
			int error = fapp.getAppointPageOughtSizeAccordiingToCurrentPageSize(
					pageIndex, 
					p);
			
			if( error != 0 )
			{
				PageRectmp = null;
				ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:getAppointPageOughtSizeAccordiingToCurrentPageSize return " + error);
			}
			else
			{
				final int blank_height = 80; 
				
				if( p.x < DocReaderActivity.mScreenWidth )
				{
					PageRectmp.left = DocReaderActivity.mScreenWidth - p.x >> 1;
				}
				else
				{
					PageRectmp.left = 0;
				}
				
				// The previous page ends 80 above the current page's top. Screen height 800 and
				// current height 600 put the current top at 100 and this bottom at -80 + 100 = 20.
				if( currentpageheight > DocReaderActivity.mScreenHeight )
				{
					PageRectmp.bottom = -blank_height;
				}
				else
				{
					PageRectmp.bottom = -blank_height + (DocReaderActivity.mScreenHeight - currentpageheight >> 1);
				}
				
				PageRectmp.top = PageRectmp.bottom - p.y;
				
				PageRectmp.right = PageRectmp.left + p.x;
			}
		}
		else if( pageIndex == currentpageindex + 1 )
		{
			PageRectmp = new Rectangle();
			
			//case3, next page
			Point p = new Point();
			int error = fapp.getAppointPageOughtSizeAccordiingToCurrentPageSize(
					pageIndex, 
					p);
			
			if( error != 0 )
			{
				PageRectmp = null;
				ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:getAppointPageOughtSizeAccordiingToCurrentPageSize return " + error);
			}
			else
			{			
				final int blank_height = 80;
				
				if( p.x < DocReaderActivity.mScreenWidth )
				{
					PageRectmp.left = DocReaderActivity.mScreenWidth - p.x >> 1;
				}
				else
				{
					PageRectmp.left = 0;
				}
				
				// The next page starts 80 below the current page's bottom. Screen height 800 and
				// current height 600 put the current bottom at 700 and this top at 600 + 80 + 100
				// = 780.
				if( currentpageheight > DocReaderActivity.mScreenHeight )
				{
					PageRectmp.top = currentpageheight + blank_height;
				}
				else
				{
					PageRectmp.top = currentpageheight + blank_height + (DocReaderActivity.mScreenHeight - currentpageheight >> 1);
				}
				
				PageRectmp.bottom = PageRectmp.top + p.y;
				
				PageRectmp.right = PageRectmp.left + p.x;
			}
		}
		else
		{
			//case4, invalid page index
			PageRectmp = null;
			ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:pageindex[" 
						+ pageIndex + "] is not correct");
		}
		
		return PageRectmp;
	}

	private int __CallDrawCurrentState_Drawing_otherPageIndex;
	
	/*------------------[end] draw method-----------------*/
	
	/*
	 * return null: the page background rect of the helper's page can't be got
	 * return value: the area of the helper's bitmap on the page background
	 */
	protected Rectangle GetDirtyRectWithFBitmapHelperWithActivityState(FEMBBitmapHelper helper)
	{
		ZalteroApplication.track("SurfaceView _GetDirtyRectWithFBitmapHelperWithActivityState");
		
		Rectangle rectTmp = GetPageBackGroundRect(helper.getPageIndex());
		
		// Null is returned when the helper's page is not the current, previous or next page, or
		// its size can't be got.
		if( rectTmp == null )
		{
			rectTmp = null;
		}
		else
		{
			// The helper's bitmap sits at its start offset inside the page rect, with the bitmap's
			// own size.
			rectTmp.top += helper.getStartY();
			rectTmp.left += helper.getStartX();
			
			rectTmp.bottom = rectTmp.top + helper.mBaseBitmap.GetDIBHeight();
			rectTmp.right = rectTmp.left + helper.mBaseBitmap.GetDIBWidth();
			
		}

		return rectTmp;
	}
	
	protected boolean needDrawLink()
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		// Links are drawn only when link handling is on.
		return fapp.g_HandleLink? fapp.g_LinkDrawUserFace:false;
	}
	
	// maps the touch position to a point on the current page
	private Point getPagePointByMotionEvent(MotionEvent e)
	{
		int e_x = (int)e.getX();
		int e_y = (int)e.getY();
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		int mainViewLeft = mainView.getLeft();
		int mainViewTop = mainView.getTop();
		int mainViewRight = mainView.getRight();
		int mainViewBottom = mainView.getBottom();

		// pl, pt, pr and pb are only logged.
		int pl = mainView.getLeft() + (fapp.getCurrentPageSizeX() > mScreenWidth ? 0 : (mScreenWidth - fapp.getCurrentPageSizeX() >> 1) );
		int pt = mainView.getTop() + (fapp.getCurrentPageSizeY() > mScreenHeight ? 0 : (mScreenHeight - fapp.getCurrentPageSizeY() >> 1) );
		int pr = (fapp.getCurrentPageSizeX() < mScreenWidth) ? (fapp.getCurrentPageSizeX() + pl) : (mScreenWidth + pl);		
		int pb = (fapp.getCurrentPageSizeY() < mScreenHeight) ? (fapp.getCurrentPageSizeY() + pt) : (mScreenHeight + pt);
		ZalteroApplication.mf("0000sx"+fapp.getCanvasStartX()+",sy="+fapp.getCanvasStartY());
		ZalteroApplication.mf("0000pl"+pl+",pt="+pt+",pr="+pr+",pb="+pb);
		
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		Point devicePoint = null;
		
		if( page == null )
		{
			devicePoint = null;
		}
		else
		{
			int pageOffsetInViewX = 0,pageOffsetInViewY = 0;
			
			// A page smaller than the view is centered, so the margin is removed before the point
			// is converted.
			if( (mainViewRight - mainViewLeft) > fapp.getCurrentPageSizeX() )
			{
				pageOffsetInViewX = (mainViewRight - mainViewLeft) - fapp.getCurrentPageSizeX() >> 1;
			}
			
			if( (mainViewBottom - mainViewTop) > fapp.getCurrentPageSizeY() )
			{
				pageOffsetInViewY = (mainViewBottom - mainViewTop) - fapp.getCurrentPageSizeY() >> 1;
			}
			
			e_x = e_x - mainViewLeft + fapp.getCanvasStartX();
			e_y = e_y - mainViewTop + fapp.getCanvasStartY();
			devicePoint = new Point(e_x - pageOffsetInViewX,
					e_y - pageOffsetInViewY );
			
			//into page point
			page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
		}

		return devicePoint;
	}
	
	/*
	 * return true, means this function have consumed the function
	 * call of onSingleTapConfirmed
	 */
	private boolean CheckLink(MotionEvent e)
	{
		ZalteroApplication.track("DocReaderActivity: CheckLink");
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		final int pagewidth = fapp.getCurrentPageSizeX();
		final int pageheight = fapp.getCurrentPageSizeY();
		final int canvasstartx = fapp.getCanvasStartX();
		final int canvasstarty = fapp.getCanvasStartY();
		
		// Touch position in page pixels: add the canvas start and remove the centering margin when
		// the page is smaller than the screen.
		final int x = (int) e.getX() + canvasstartx - 
				(DocReaderActivity.mScreenWidth > pagewidth ? (DocReaderActivity.mScreenWidth - pagewidth >> 1)  : 0);
		final int y = (int) e.getY() + canvasstarty - 
				(DocReaderActivity.mScreenHeight > pageheight ? (DocReaderActivity.mScreenHeight - pageheight >> 1) : 0);
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		
		if( page instanceof FPDFPage )
		{
			FPDFPage fpage = (FPDFPage) page;
			
			int actionaddress = fpage.GetPointLinkAction(x, y);
			
			if( actionaddress != 0 )
			{
				FPDFDocument doc = (FPDFDocument)fapp.getZalteroDocument();
				if (doc == null)
				{
					return false;
				}
				Point p = doc.ActionGetTypeAndSize(actionaddress);
				if( p == null )
				{
					return false;
				}

				// Action type 1 is read as a 0-based page index and type 3 as a URI string. Any
				// other type, or a failed read, leaves the tap unconsumed.
				switch (p.x) {
				case 1:
					int destpageindex = doc.ActionGetIntData(actionaddress, p.x, 0,
							p.y);
					if (destpageindex >= 0) {
						int curOritation = getResources().getConfiguration().orientation;
						if( curOritation == Configuration.ORIENTATION_PORTRAIT ){
							if( mGotoSeekBar != null ){
								// The seek bar progress is 1-based.
								mGotoSeekBar.setProgress(destpageindex+1);
							}
						}else if( curOritation == Configuration.ORIENTATION_LANDSCAPE ){
							if( mGotoSeekBar != null ){
								mGotoSeekBar.setProgress(destpageindex+1);
							}
						}
						im_JumpPage(destpageindex, 0, 0);
						return true;
					} else {
						ZalteroApplication.ef("DocReaderActivity : onSingleTapConfirmed : ActionGetIntData return destPageIndex="
								+ destpageindex);
					}
					break;
				case 3:
					String url = doc.ActionGetStringData(actionaddress, p.x, 1, p.y);
					if (url == null) {
						ZalteroApplication.ef("DocReaderActivity : onSingleTapConfirmed : ActionGetStringData return null");
					} else {
						Uri gotoUri = Uri.parse(url);
						Intent webIntent = new Intent(Intent.ACTION_VIEW,
								gotoUri);
						// The URI is opened through a chooser, so the user picks the app.
						startActivity(Intent.createChooser(webIntent,
								getString(R.string.choose_title)));
						return true;
					}
					break;

				default:
					break;
				}
			}
		}
 
		return false;
	}

	/*-----------------[end] check link method----------------------------*/
	
}
