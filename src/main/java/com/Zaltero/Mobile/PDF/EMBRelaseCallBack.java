package com.Zaltero.Mobile.PDF;

/**
 * Called on the release thread once the document and the engine have been released.
 */
public interface EMBRelaseCallBack {
	void EMBReleaseComplete(int flags);
}
