package com.quatetix.view.component.top;

/**
 * Button ids 243 to 254 must stay distinct; interface fields are public static final whether or
 * not they are declared so.
 */
public interface ITopButtonId {
	public final int BUTTON_QUEDING = 243;// id
	public final int BUTTON_QUEREN = 244;// id
	public final int BUTTON_SHUAXIN = 245;// id
	public final int BUTTON_CHAZHAO = 246;// id
	public static final int BUTTON_SOUSUOTIAOJIAN = 247;// id
	public static final int BUTTON_HUIFU = 248;// id
	public final int BUTTON_FABUPINGLUN = 249;// id
	public final int BUTTON_NOBUTTON = 250;// id 当没有图标或者不能点击回馈时我们这样做
	public final int BUTTON_PUBLISH = 251;// 发表
	public final int BUTTON_ADDFRIEND = 252;	//添加好友按钮id
	//返回按钮
	public static final int BUTTON_BACK = 253; 
	
	public final static int TYPE_SPINNER = 1;// 类型为spinner的时候
	public final static int TYPE_TEXTVIEW = 2;// 类型为textview的时候
	
	//无按钮
	public static final int NO_BUTTON = 254;
}
