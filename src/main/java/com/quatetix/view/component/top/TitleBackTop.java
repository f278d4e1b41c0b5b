/*
 * Header bar on AbstractHeadView that shows titleString as text with the BUTTON_BACK id, passing
 * false to the base constructor.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 头部标题栏包含返回键
 */
public class TitleBackTop extends AbstractHeadView implements ITopButtonId{

	public TitleBackTop(MyActivity activity, String titleString) {
		super(activity, titleString,ITopButtonId.BUTTON_BACK, ITopButtonId.TYPE_TEXTVIEW,false);
	}
}
