/*
 * Header bar on AbstractHeadView that shows titleString as text with the BUTTON_SHUAXIN id,
 * passing false to the base constructor.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 头部标题栏包含刷新键
 */
public class TitleRefreshTop extends AbstractHeadView implements ITopButtonId{

	public TitleRefreshTop(MyActivity activity, String titleString) {
		super(activity, titleString,ITopButtonId.BUTTON_SHUAXIN, ITopButtonId.TYPE_TEXTVIEW,false);
	}

}
