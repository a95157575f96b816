/*
 * Adds the Rong Cloud connection JSP to the home page, but only when the zx plugin is installed
 * and the current user is not an administrator.
 */
package com.rentedex.ctp.portal.expansion;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.AppContext;

import java.util.List;
import java.util.Map;

/**
 * 首页扩展JSP：加载融云连接页面
 */
public class ZxExpandJspForHomePage extends AbstractExpandJspForHomePage {

	/**
	 * 安装了zx插件且当前用户不是管理员时，加载融云连接页面
	 */
	@Override
	public List<String> expandJspForHomePage(Map map) {
		if (AppContext.hasPlugin("zx") && !AppContext.getCurrentUser().isAdmin()) {
			String ncJspPath = "/WEB-INF/jsp/apps/uc/uc_rongcloud_connection.jsp";
			return Lists.newArrayList(new String[] {ncJspPath});		
		}
		// Every other case returns null, not an empty list.
		return null;

	}
}
