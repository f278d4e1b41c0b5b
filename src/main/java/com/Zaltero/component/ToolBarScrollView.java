package com.Zaltero.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The reader's tool bar in landscape: a column of tools at the right that scrolls up and down.
 */
public class ToolBarScrollView extends ScrollView {

	public ToolBarScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
