/*
 * Gallery subclass that only supplies the constructor used when it is inflated from XML.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广场的滚动广告条
 */
public class MyADSGallery extends Gallery {

	public MyADSGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
