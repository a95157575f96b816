package com.rentedex.apps.nc.check.tool.swing;

import javax.swing.JComponent;

/**
 * 页签标签组件
 */
public interface TabbedPane
{
	/**
	 * 获取内容面板
	 */
	public JComponent getContentPanel();

	/**
	 * 获取标题
	 */
	public String getTitle();

}
