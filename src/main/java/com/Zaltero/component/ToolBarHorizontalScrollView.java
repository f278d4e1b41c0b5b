package com.Zaltero.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The reader's tool bar in portrait: a row of tools that scrolls sideways. Its faded edges are
 * the lamps that show more tools on that side.
 */
public class ToolBarHorizontalScrollView extends HorizontalScrollView {

	public ToolBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Shows the first tools, with the lamp lit on the side where more are hidden
	public void setLampInitState() {
		setHorizontalFadingEdgeEnabled(true);
		scrollTo(0, 0);
	}
}
