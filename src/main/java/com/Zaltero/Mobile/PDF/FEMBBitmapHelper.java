package com.Zaltero.Mobile.PDF;

import android.graphics.Bitmap;

/**
 * One rendered area of a page. The page is drawn getSizeX() x getSizeY() pixels large, and
 * mBaseBitmap holds its part whose top-left corner is at (getStartX(), getStartY()) of the page.
 */
public class FEMBBitmapHelper {

	/**
	 * The pixels of a rendered area.
	 */
	public static class DIBitmap {
		public final Bitmap mBitmap;

		DIBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public int GetDIBWidth() {
			return mBitmap.getWidth();
		}

		public int GetDIBHeight() {
			return mBitmap.getHeight();
		}
	}

	public final DIBitmap mBaseBitmap;
	private final int mPageIndex;
	private final int mStartX;
	private final int mStartY;
	private final int mSizeX;
	private final int mSizeY;

	public FEMBBitmapHelper(int pageIndex, int startX, int startY, int sizeX, int sizeY, Bitmap bitmap) {
		mPageIndex = pageIndex;
		mStartX = startX;
		mStartY = startY;
		mSizeX = sizeX;
		mSizeY = sizeY;
		mBaseBitmap = new DIBitmap(bitmap);
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public int getStartX() {
		return mStartX;
	}

	public int getStartY() {
		return mStartY;
	}

	public int getSizeX() {
		return mSizeX;
	}

	public int getSizeY() {
		return mSizeY;
	}

	// How many pixels of the page area from (left, top) to (right, bottom) this area holds
	long overlap(int left, int top, int right, int bottom) {
		long w = Math.min(right, mStartX + mBaseBitmap.GetDIBWidth()) - Math.max(left, mStartX);
		long h = Math.min(bottom, mStartY + mBaseBitmap.GetDIBHeight()) - Math.max(top, mStartY);
		return w > 0 && h > 0 ? w * h : 0;
	}
}
