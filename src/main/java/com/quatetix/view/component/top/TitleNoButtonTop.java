/*
 * Header bar on AbstractHeadView that shows titleString as text with the NO_BUTTON id, passing
 * false to the base constructor.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 无按钮实现类
 */
public class TitleNoButtonTop extends AbstractHeadView implements ITopButtonId{

	public TitleNoButtonTop(MyActivity activity, String titleString) {
		super(activity, titleString,ITopButtonId.NO_BUTTON, ITopButtonId.TYPE_TEXTVIEW,false);
	}
}
