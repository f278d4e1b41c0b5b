package com.quatetix.view.weiba.bs;

/**
 * 充值：和浏览器一样显示参数"url"指向的网页
 */
public class BrowserChongZhiActivity extends BrowserActivity {
}
