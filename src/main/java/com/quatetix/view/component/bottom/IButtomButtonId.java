package com.quatetix.view.component.bottom;

/**
 * 底部菜单按钮编号（ButtonClickEvent按编号分派）
 */
public interface IButtomButtonId {
}
