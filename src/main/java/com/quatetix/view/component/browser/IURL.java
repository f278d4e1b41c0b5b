package com.quatetix.view.component.browser;

/**
 * 平台网页地址（由URLUtil按编号生成）
 */
public interface IURL {
}
