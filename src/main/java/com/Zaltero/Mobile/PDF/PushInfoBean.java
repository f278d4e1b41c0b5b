package com.Zaltero.Mobile.PDF;

/**
 * One item of the push list; url tells whether detail is a page to open.
 */
public class PushInfoBean {
	public String type;
	public String title;
	public String describe;
	public String detail;
	public boolean url;
}
