package com.Zaltero.Mobile.PDF;

/**
 * Reports of the page loading of ZalteroApplication, delivered on the UI thread.
 */
public interface BitmapLoadCallBack {
	// An area of a page has been rendered
	void BitmapDataLoaded(FEMBBitmapHelper helper);

	void LoadBitmapOccurError(String msg);

	// Whether the reader can draw now; BitmapDataLoaded comes only then
	boolean CanDrawBitmapNow(FEMBBitmapHelper helper);

	// Loading has ended
	void informComplete();

	// Loading starts
	void startLoadInform();
}
