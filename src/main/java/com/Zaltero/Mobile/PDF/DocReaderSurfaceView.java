package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.Rectangle;

import java.util.ArrayList;

/**
 * The reader's drawing surface. DocReaderActivity hands it what to show through
 * OptimizedDrawPageDataToCanvas; it draws the current page and the neighbouring page the canvas
 * is moved towards, the search hits, and the pencil stroke and highlight being made. Its size is
 * the reader's screen size.
 */
public class DocReaderSurfaceView extends View {

	private static final int BACKGROUND_COLOR = 0xFF505050;
	private static final int SEARCH_COLOR = 0x663399FF;

	public boolean mSurfaceInited = false;
	public Paint mPencilPaint;
	public Paint mHighlightPaint;
	public Path mPencilPath;
	// Hits of the last search, in page coordinates of the page searched
	public ArrayList<Rectangle> mSearchRect = new ArrayList<Rectangle>();

	private final Paint mPagePaint = new Paint();
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mSearchPaint = new Paint();

	// What the activity asked to show
	private FEMBBitmapHelper mCurrentHelper;
	private int mCurrentIndex = -1;
	private FEMBBitmapHelper mOtherHelper;
	private int mOtherIndex = -1;
	private int mStartX;
	private int mStartY;
	private float mFrac;
	private int mUserX;
	private int mUserY;
	// The highlight being selected, in view coordinates
	private Rectangle[] mHighlightRects;

	public DocReaderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPagePaint.setColor(Color.WHITE);
		mSearchPaint.setColor(SEARCH_COLOR);
	}

	private DocReaderActivity getActivity() {
		return (DocReaderActivity) getContext();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DocReaderActivity.mScreenWidth = w;
		DocReaderActivity.mScreenHeight = h;
		mSurfaceInited = w > 0 && h > 0;
		if (mSurfaceInited) {
			// after the layout pass, as a surface reports its change
			post(new Runnable() {
				@Override
				public void run() {
					getActivity().surfaceChangedAction();
				}
			});
		}
	}

	/**
	 * Shows the current page from curHelper and, when otherIndex >= 0, the page otherIndex from
	 * otherHelper, with the canvas at (startX, startY). A frac above 0 shows the pages scaled by
	 * frac around the canvas point (userX, userY), as a preview of a zoom. Returns 0, or below 0
	 * when the caller should try again.
	 */
	public int OptimizedDrawPageDataToCanvas(FEMBBitmapHelper curHelper, int curIndex, int curSizeY,
			FEMBBitmapHelper otherHelper, int otherIndex, boolean canvasMatchPage, int startX, int startY,
			float frac, int userX, int userY) {
		mCurrentHelper = curHelper;
		mCurrentIndex = curIndex;
		mOtherHelper = otherHelper;
		mOtherIndex = otherIndex;
		mStartX = startX;
		mStartY = startY;
		mFrac = frac;
		mUserX = userX;
		mUserY = userY;
		// a full redraw takes the place of the highlight being selected
		mHighlightRects = null;
		invalidate();
		return 0;
	}

	public void DrawJustAnnotPencilPrayDoubleBuffering() {
		invalidate();
	}

	public void DrawJustAnnotHighlightPrayDoubleBuffering(DocReaderActivity activity, Rectangle[] rects,
			boolean optimize) {
		mHighlightRects = rects;
		invalidate();
	}

	public void ReleaseResource() {
		mCurrentHelper = null;
		mOtherHelper = null;
		mHighlightRects = null;
		mSearchRect.clear();
		if (mPencilPath != null) {
			mPencilPath.reset();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		DocReaderActivity activity = getActivity();
		ZalteroApplication fapp = (ZalteroApplication) activity.getApplication();
		if (mCurrentIndex < 0 || fapp.getZalteroDocument() == null || fapp.getCurrentPageSizeX() <= 0) {
			return;
		}
		canvas.save();
		if (mFrac > 0) {
			canvas.scale(mFrac, mFrac, mUserX - mStartX, mUserY - mStartY);
		}
		if (mOtherIndex >= 0) {
			drawPage(canvas, activity, mOtherIndex, mOtherHelper, null);
		}
		drawPage(canvas, activity, mCurrentIndex, mCurrentHelper, activity.getCurrentPageThumbnailHelper());
		canvas.restore();

		if (mHighlightRects != null && mHighlightPaint != null) {
			for (Rectangle r : mHighlightRects) {
				if (r != null) {
					canvas.drawRect(r.left, r.top, r.right, r.bottom, mHighlightPaint);
				}
			}
		}
		if (mPencilPath != null && mPencilPaint != null) {
			canvas.drawPath(mPencilPath, mPencilPaint);
		}
	}

	// Draws one page: its white background, the thumbnail if any, the rendered area, the hits
	private void drawPage(Canvas canvas, DocReaderActivity activity, int pageIndex, FEMBBitmapHelper helper,
			FEMBBitmapHelper thumbnail) {
		Rectangle page = activity.GetPageBackGroundRect(pageIndex);
		if (page == null) {
			return;
		}
		page.move(-mStartX, -mStartY);
		RectF pageRect = new RectF(page.left, page.top, page.right, page.bottom);
		canvas.drawRect(pageRect, mPagePaint);
		if (thumbnail != null) {
			canvas.drawBitmap(thumbnail.mBaseBitmap.mBitmap, null, pageRect, mBitmapPaint);
		}
		if (helper != null) {
			Rectangle area = activity.GetDirtyRectWithFBitmapHelperWithActivityState(helper);
			if (area != null) {
				Bitmap bitmap = helper.mBaseBitmap.mBitmap;
				canvas.drawBitmap(bitmap, area.left - mStartX, area.top - mStartY, mBitmapPaint);
			}
		}
		drawSearchRects(canvas, activity, pageIndex, page);
	}

	private void drawSearchRects(Canvas canvas, DocReaderActivity activity, int pageIndex, Rectangle page) {
		int searchPageIndex = activity.mSearchTargetPageIndex;
		ZalteroApplication fapp = (ZalteroApplication) activity.getApplication();
		if (searchPageIndex < 0) {
			searchPageIndex = fapp.getCurrentPageIndex();
		}
		if (mSearchRect.isEmpty() || pageIndex != searchPageIndex || activity.getReflowState()) {
			return;
		}
		BasePage basePage = fapp.getAndCacheZalteroPage(pageIndex);
		if (basePage == null) {
			return;
		}
		for (Rectangle hit : new ArrayList<Rectangle>(mSearchRect)) {
			Rectangle r = new Rectangle(hit);
			basePage.PageToDeviceRect(0, 0, page.right - page.left, page.bottom - page.top, 0, r);
			r.move(page.left, page.top);
			canvas.drawRect(r.left, r.top, r.right, r.bottom, mSearchPaint);
		}
	}
}
