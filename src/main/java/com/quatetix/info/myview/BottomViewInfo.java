/*
 * Bean for one bottom-menu button: a drawable selector resource and the id that BottomView uses as
 * the button's view id and label key.
 */
package com.quatetix.info.myview;

/**
 * 底部菜单项：图标selector与按钮编号
 */
public class BottomViewInfo {

	private int icoSelector;
	private int id;

	public int getIcoSelector() {
		return icoSelector;
	}

	public void setIcoSelector(int icoSelector) {
		this.icoSelector = icoSelector;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
