package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.quatetix.config.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reader's state for the whole process: the open document and its pages, the rendered areas
 * of the current and neighbouring pages, where the current page is shown (its index, its size in
 * pixels and the canvas start point), reflow mode, the annotation settings, and a worker thread
 * that renders pages and reports through BitmapLoadCallBack on the UI thread.
 */
@SuppressWarnings("deprecation")
public class ZalteroApplication extends MyApplication {

	private static final String TAG = "Zaltero";
	// Rendered areas kept for one page at one size
	private static final int MAX_AREAS_PER_PAGE = 4;
	private static final int REFLOW_MARGIN = 16;

	// Makes the worker drop its work, while the document is released
	public static volatile boolean forceStopThreads = false;

	// Threads working in the engine now
	public volatile int ThreadUsingEMBCount = 0;

	/*
	 * The worker's reports, on the UI thread: 0 loading starts, 1 an area is rendered (obj: its
	 * FEMBBitmapHelper), -1 an error (obj: the message), 2 loading has ended
	 */
	public Handler AsnycHandler;

	// The whole current page, small, drawn while its areas load
	public FEMBBitmapHelper mThumbnailHelper;

	// Text size of reflow mode, 1 at first
	public float mReflowScale = 1;

	/* annotation settings: widths 5, 10 or 20; colour index 1 to 3; opacities 0 to 255, as paint alpha */
	public int g_AnnotPencilWidth = 10;
	public int g_AnnotPencilColorIndex = 1;
	public int g_AnnotPencil_ColorFirst = Color.RED;
	public int g_AnnotPencil_ColorSecond = Color.BLUE;
	public int g_AnnotPencil_ColorThird = Color.BLACK;
	public int g_AnnotPencil_Opacity = 255;
	public int g_AnnotHighlight_Opacity = 80;
	public int g_AnnotNote_Opacity = 255;
	public boolean g_AnnotPencilUsebezier = false;
	public int g_AnnotMaxRecord = 100;
	public boolean g_HandleLink = true;
	public boolean g_LinkDrawUserFace = false;
	public int g_LimitHaftTone = 0;
	public int g_maxLibSize = 64 * 1024 * 1024;
	public int g_BrightNess;

	private BaseDocument mDocument;
	private final HashMap<Integer, BasePage> mPages = new HashMap<Integer, BasePage>();
	private final ArrayList<FEMBBitmapHelper> mAreas = new ArrayList<FEMBBitmapHelper>();
	private final HashMap<Integer, StaticLayout> mReflowLayouts = new HashMap<Integer, StaticLayout>();
	// Pages kept on each side of the current one
	private int mKeepPages = 1;
	private BitmapLoadCallBack mBitmapLoadCallBack;
	private ExecutorService mLoader;
	// Raised by every new request, so that older work stops
	private volatile int mLoadGeneration = 0;

	private int mCurrentPageIndex = 0;
	private int mCurrentPageSizeX = 0;
	private int mCurrentPageSizeY = 0;
	private int mCanvasStartX = 0;
	private int mCanvasStartY = 0;

	private boolean mReflow = false;
	// Where the page was shown before reflow mode
	private int mNormalPageIndex;
	private int mNormalSizeX;
	private int mNormalStartX;
	private int mNormalStartY;

	@Override
	public void onCreate() {
		super.onCreate();
		AsnycHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BitmapLoadCallBack callBack = mBitmapLoadCallBack;
				if (callBack == null) {
					return;
				}
				switch (msg.what) {
				case 0:
					callBack.startLoadInform();
					break;
				case 1:
					FEMBBitmapHelper helper = (FEMBBitmapHelper) msg.obj;
					if (callBack.CanDrawBitmapNow(helper)) {
						callBack.BitmapDataLoaded(helper);
					}
					break;
				case -1:
					callBack.LoadBitmapOccurError((String) msg.obj);
					break;
				case 2:
					callBack.informComplete();
					break;
				}
			}
		};
	}

	/* ---------------------------------- log ---------------------------------- */

	public static void ef(String msg) {
		Log.e(TAG, msg);
	}

	public static void mf(String msg) {
		Log.i(TAG, msg);
	}

	public static void track(String msg) {
		Log.d(TAG, msg);
	}

	public static void vf(String msg) {
		Log.v(TAG, msg);
	}

	// A message for developers: logged only
	public static void ToastShow(Context context, String msg) {
		ef(msg);
	}

	public static void ToastToUser(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/* ------------------------------- document -------------------------------- */

	/**
	 * Makes the document object, empties the lists and starts the worker. keepPages is the number
	 * of pages cached on each side of the current page, 0 for the neighbours only.
	 */
	public void InitDocumentAndLists(int keepPages, Context context) {
		if (mDocument == null) {
			mDocument = new FPDFDocument();
		}
		mKeepPages = Math.max(1, keepPages);
		DestoryAllCacheObjects();
		if (mLoader == null) {
			mLoader = Executors.newSingleThreadExecutor();
		}
	}

	public BaseDocument getZalteroDocument() {
		return mDocument;
	}

	public void SetBitmapLoadedCallBack(BitmapLoadCallBack callBack) {
		mBitmapLoadCallBack = callBack;
	}

	public BasePage getAndCacheZalteroPage(int pageIndex) {
		BaseDocument doc = mDocument;
		if (doc == null || pageIndex < 0 || pageIndex >= doc.GetPageCount()) {
			return null;
		}
		synchronized (mPages) {
			BasePage page = mPages.get(pageIndex);
			if (page == null) {
				page = new FPDFPage((FPDFDocument) doc, pageIndex);
				mPages.put(pageIndex, page);
			}
			return page;
		}
	}

	public void _ReleaseOnePageInList(int pageIndex) {
		synchronized (mPages) {
			mPages.remove(pageIndex);
		}
	}

	// Drops the pages and rendered areas that are far from the current page
	public void SuitableFreePartZalteroCachePages() {
		synchronized (mPages) {
			Iterator<Integer> it = mPages.keySet().iterator();
			while (it.hasNext()) {
				if (Math.abs(it.next() - mCurrentPageIndex) > mKeepPages) {
					it.remove();
				}
			}
		}
		synchronized (mAreas) {
			Iterator<FEMBBitmapHelper> it = mAreas.iterator();
			while (it.hasNext()) {
				if (Math.abs(it.next().getPageIndex() - mCurrentPageIndex) > mKeepPages) {
					it.remove();
				}
			}
		}
	}

	public void DestoryAllCacheObjects() {
		mLoadGeneration++;
		synchronized (mPages) {
			mPages.clear();
		}
		clearAreas();
	}

	// Closes the document; a rendering under way ends first, as it holds the document
	public void DestoryDocumentAndLib() {
		mLoadGeneration++;
		BaseDocument doc = mDocument;
		mDocument = null;
		if (doc != null) {
			doc.DestoryLibrary();
		}
		synchronized (mPages) {
			mPages.clear();
		}
	}

	private void clearAreas() {
		synchronized (mAreas) {
			mAreas.clear();
			mThumbnailHelper = null;
		}
		synchronized (mReflowLayouts) {
			mReflowLayouts.clear();
		}
	}

	/* ------------------------- where the page is shown ------------------------ */

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	public void setCurrentPageIndex(int pageIndex) {
		mCurrentPageIndex = pageIndex;
	}

	public int getCurrentPageSizeX() {
		return mCurrentPageSizeX;
	}

	public int getCurrentPageSizeY() {
		return mCurrentPageSizeY;
	}

	public int getCanvasStartX() {
		return mCanvasStartX;
	}

	public int getCanvasStartY() {
		return mCanvasStartY;
	}

	public void setCurrentPageStartX(int startX) {
		mCanvasStartX = startX;
	}

	public void setCurrentPageStartY(int startY) {
		mCanvasStartY = startY;
	}

	/**
	 * Shows the current page sizeX pixels wide. The height follows the page's shape, except when
	 * justTurnPage says the page was only turned to one of the same shape (or is not loaded yet):
	 * then it is kept.
	 */
	public void setCurrentPageSizeX(int sizeX, boolean justTurnPage) {
		mCurrentPageSizeX = sizeX;
		Point p = new Point();
		if (!justTurnPage && pageSize(mCurrentPageIndex, p)) {
			mCurrentPageSizeY = (int) ((long) sizeX * p.y / p.x);
		}
	}

	/**
	 * Reflow mode: multiplies the text size by reflowScale; the page is the screen wide and as
	 * high as its reflowed text, whatever page it is.
	 */
	public void setCurrentPageSizeX(float reflowScale, boolean justTurnPage) {
		if (reflowScale != 1) {
			mReflowScale *= reflowScale;
			synchronized (mReflowLayouts) {
				mReflowLayouts.clear();
			}
		}
		mCurrentPageSizeX = DocReaderActivity.mScreenWidth;
		mCurrentPageSizeY = reflowHeight(mCurrentPageIndex);
	}

	/**
	 * The size in pixels that page pageIndex is shown at next to the current page: as wide as the
	 * current page (in reflow mode as the screen) with its own shape. 0 ok, 1 no such page.
	 */
	public int getAppointPageOughtSizeAccordiingToCurrentPageSize(int pageIndex, Point size) {
		if (mReflow) {
			if (getAndCacheZalteroPage(pageIndex) == null) {
				return 1;
			}
			size.x = DocReaderActivity.mScreenWidth;
			size.y = reflowHeight(pageIndex);
			return 0;
		}
		Point p = new Point();
		if (!pageSize(pageIndex, p)) {
			return 1;
		}
		size.x = mCurrentPageSizeX;
		size.y = (int) ((long) mCurrentPageSizeX * p.y / p.x);
		return 0;
	}

	private boolean pageSize(int pageIndex, Point p) {
		BasePage page = getAndCacheZalteroPage(pageIndex);
		return page != null && page.GetPageSize(p) == 0 && p.x > 0 && p.y > 0;
	}

	/* --------------------------------- reflow --------------------------------- */

	public boolean getReflowState() {
		return mReflow;
	}

	// Shows the pages' text wrapped to the screen, from the top of the current page
	public void TurnOnReflowMode() {
		if (mReflow) {
			return;
		}
		mNormalPageIndex = mCurrentPageIndex;
		mNormalSizeX = mCurrentPageSizeX;
		mNormalStartX = mCanvasStartX;
		mNormalStartY = mCanvasStartY;
		mReflow = true;
		mReflowScale = 1;
		clearAreas();
		setCurrentPageSizeX(1.0f, false);
		mCanvasStartX = 0;
		mCanvasStartY = 0;
	}

	// Shows the pages again as they are, where they were left if still on that page
	public void TurnOffReflowMode() {
		if (!mReflow) {
			return;
		}
		mReflow = false;
		clearAreas();
		boolean samePage = mNormalPageIndex == mCurrentPageIndex;
		mCanvasStartX = samePage ? mNormalStartX : 0;
		mCanvasStartY = samePage ? mNormalStartY : 0;
		setCurrentPageSizeX(mNormalSizeX, false);
	}

	private StaticLayout reflowLayout(int pageIndex) {
		synchronized (mReflowLayouts) {
			StaticLayout layout = mReflowLayouts.get(pageIndex);
			if (layout == null) {
				BasePage page = getAndCacheZalteroPage(pageIndex);
				String text = page == null ? "" : page.GetPageText();
				TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				paint.setTextSize(DocReaderActivity.mScreenWidth / 20f * mReflowScale);
				int width = Math.max(1, DocReaderActivity.mScreenWidth - 2 * REFLOW_MARGIN);
				layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
				mReflowLayouts.put(pageIndex, layout);
			}
			return layout;
		}
	}

	private int reflowHeight(int pageIndex) {
		return reflowLayout(pageIndex).getHeight() + 2 * REFLOW_MARGIN;
	}

	/* ----------------------------- rendered areas ----------------------------- */

	/**
	 * The rendered area of page pageIndex, at the size it is shown now, that holds most of the
	 * screen when the canvas starts at (startX, startY); any such area when both are -1. Null when
	 * none is rendered yet.
	 */
	public FEMBBitmapHelper getCacheBitmapHelper(int pageIndex, int startX, int startY) {
		Point size = new Point();
		if (pageIndex == mCurrentPageIndex) {
			size.x = mCurrentPageSizeX;
			size.y = mCurrentPageSizeY;
		} else if (getAppointPageOughtSizeAccordiingToCurrentPageSize(pageIndex, size) != 0) {
			return null;
		}
		int[] screen = screenArea(startX, startY, size.x, size.y);
		FEMBBitmapHelper best = null;
		long bestOverlap = -1;
		synchronized (mAreas) {
			for (FEMBBitmapHelper helper : mAreas) {
				if (helper.getPageIndex() != pageIndex || helper.getSizeX() != size.x || helper.getSizeY() != size.y) {
					continue;
				}
				long overlap = helper.overlap(screen[0], screen[1], screen[2], screen[3]);
				if (overlap > bestOverlap || (startX == -1 && startY == -1)) {
					best = helper;
					bestOverlap = overlap;
				}
			}
		}
		return best;
	}

	// The part of a page sizeX x sizeY on the screen when the canvas starts at (startX, startY)
	private static int[] screenArea(int startX, int startY, int sizeX, int sizeY) {
		int w = DocReaderActivity.mScreenWidth, h = DocReaderActivity.mScreenHeight;
		return new int[] { clamp(startX, sizeX), clamp(startY, sizeY), clamp(startX + w, sizeX), clamp(startY + h, sizeY) };
	}

	private static int clamp(int v, int max) {
		return v < 0 ? 0 : (v > max ? max : v);
	}

	/**
	 * Renders, on the worker, what is missing around the current page: the screen and half a
	 * screen around it, then the neighbouring pages, the next one when overPointCount > 0 (the
	 * canvas was pulled past the bottom), the previous one when < 0, else both.
	 */
	public void AsnyDataRefresh(final int overPointCount) {
		if (mDocument == null || mLoader == null || mCurrentPageSizeX <= 0 || mCurrentPageSizeY <= 0
				|| DocReaderActivity.mScreenWidth <= 0) {
			return;
		}
		final int generation = ++mLoadGeneration;
		final int pageIndex = mCurrentPageIndex;
		final int sizeX = mCurrentPageSizeX, sizeY = mCurrentPageSizeY;
		final int startX = mCanvasStartX, startY = mCanvasStartY;
		final int w = DocReaderActivity.mScreenWidth, h = DocReaderActivity.mScreenHeight;
		final ArrayList<int[]> areas = new ArrayList<int[]>();
		int left = clamp(startX - w / 2, sizeX), right = clamp(startX + w + w / 2, sizeX);
		areas.add(new int[] { pageIndex, left, clamp(startY - h / 2, sizeY), right, clamp(startY + h + h / 2, sizeY), sizeX, sizeY });
		for (int other = pageIndex + 1; other >= pageIndex - 1; other -= 2) {
			Point p = new Point();
			if ((overPointCount == 0 || (overPointCount > 0) == (other > pageIndex))
					&& getAppointPageOughtSizeAccordiingToCurrentPageSize(other, p) == 0) {
				int top = other > pageIndex ? 0 : clamp(p.y - 2 * h, p.y);
				int bottom = other > pageIndex ? clamp(2 * h, p.y) : p.y;
				areas.add(new int[] { other, clamp(left, p.x), top, clamp(right, p.x), bottom, p.x, p.y });
			}
		}
		final int[] screen = screenArea(startX, startY, sizeX, sizeY);
		mLoader.execute(new Runnable() {
			@Override
			public void run() {
				loadAreas(generation, areas, screen);
			}
		});
	}

	private void loadAreas(int generation, ArrayList<int[]> areas, int[] screen) {
		if (forceStopThreads || generation != mLoadGeneration) {
			return;
		}
		synchronized (this) {
			ThreadUsingEMBCount++;
		}
		boolean informed = false;
		try {
			for (int i = 0; i < areas.size(); i++) {
				int[] a = areas.get(i);
				// the current page is rendered again only when the screen is not in one area
				int[] need = i == 0 ? screen : a;
				if (isRendered(a[0], a[5], a[6], need)) {
					continue;
				}
				if (!informed) {
					AsnycHandler.sendEmptyMessage(0);
					informed = true;
				}
				FEMBBitmapHelper helper = render(a[0], a[1], a[2], a[3] - a[1], a[4] - a[2], a[5], a[6]);
				if (forceStopThreads || generation != mLoadGeneration) {
					return;
				}
				if (helper == null) {
					AsnycHandler.obtainMessage(-1, "ZalteroApplication : loading page " + a[0] + " failed").sendToTarget();
					continue;
				}
				addArea(helper);
				AsnycHandler.obtainMessage(1, helper).sendToTarget();
				if (i == 0 && !mReflow && (mThumbnailHelper == null || mThumbnailHelper.getPageIndex() != a[0])) {
					int thumbX = Math.max(1, DocReaderActivity.mScreenWidth / 2);
					FEMBBitmapHelper thumbnail = render(a[0], 0, 0, thumbX, Math.max(1, thumbX * a[6] / a[5]), thumbX,
							Math.max(1, thumbX * a[6] / a[5]));
					if (thumbnail != null && generation == mLoadGeneration) {
						mThumbnailHelper = thumbnail;
					}
				}
			}
			// Nothing was missing, as after a zoom held at the fit width: the state is drawn as it is
			if (!informed) {
				AsnycHandler.sendEmptyMessage(1);
			}
		} catch (OutOfMemoryError e) {
			AsnycHandler.obtainMessage(-1, "ZalteroApplication : out of memory while loading").sendToTarget();
		} finally {
			synchronized (this) {
				ThreadUsingEMBCount--;
			}
			if (!forceStopThreads && generation == mLoadGeneration) {
				AsnycHandler.sendEmptyMessage(2);
			}
		}
	}

	private boolean isRendered(int pageIndex, int sizeX, int sizeY, int[] need) {
		long needed = (long) (need[2] - need[0]) * (need[3] - need[1]);
		synchronized (mAreas) {
			for (FEMBBitmapHelper helper : mAreas) {
				if (helper.getPageIndex() == pageIndex && helper.getSizeX() == sizeX && helper.getSizeY() == sizeY
						&& helper.overlap(need[0], need[1], need[2], need[3]) >= needed) {
					return true;
				}
			}
		}
		return false;
	}

	// Keeps the newest areas of a page at its newest size
	private void addArea(FEMBBitmapHelper helper) {
		synchronized (mAreas) {
			int count = 0;
			for (int i = mAreas.size() - 1; i >= 0; i--) {
				FEMBBitmapHelper old = mAreas.get(i);
				if (old.getPageIndex() != helper.getPageIndex()) {
					continue;
				}
				if (old.getSizeX() != helper.getSizeX() || old.getSizeY() != helper.getSizeY()
						|| ++count >= MAX_AREAS_PER_PAGE) {
					mAreas.remove(i);
				}
			}
			mAreas.add(helper);
		}
	}

	// The area of page pageIndex from (left, top), width x height, of the page drawn sizeX x sizeY
	private FEMBBitmapHelper render(int pageIndex, int left, int top, int width, int height, int sizeX, int sizeY) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		FEMBBitmapHelper helper = new FEMBBitmapHelper(pageIndex, left, top, sizeX, sizeY, bitmap);
		return draw(helper) ? helper : null;
	}

	private boolean draw(FEMBBitmapHelper helper) {
		Bitmap bitmap = helper.mBaseBitmap.mBitmap;
		bitmap.eraseColor(Color.WHITE);
		if (mReflow) {
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(REFLOW_MARGIN - helper.getStartX(), REFLOW_MARGIN - helper.getStartY());
			reflowLayout(helper.getPageIndex()).draw(canvas);
			return true;
		}
		BasePage page = getAndCacheZalteroPage(helper.getPageIndex());
		return page != null && page.RenderToBitmap(bitmap, -helper.getStartX(), -helper.getStartY(), helper.getSizeX(),
				helper.getSizeY()) == 0;
	}

	// Renders the current page's areas again, after its annotations changed
	public void PDFAnnotForceRefreshCurrentHelperData() {
		synchronized (mAreas) {
			mThumbnailHelper = null;
			for (FEMBBitmapHelper helper : mAreas) {
				if (helper.getPageIndex() == mCurrentPageIndex) {
					draw(helper);
				}
			}
		}
	}
}
