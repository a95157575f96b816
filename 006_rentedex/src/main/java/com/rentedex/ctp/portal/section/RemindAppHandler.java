package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.ModuleType;

/**
 * 提醒栏目中一个应用的提醒：应用、提醒的数量和进入的链接
 */
public interface RemindAppHandler {

	public ModuleType getApp();

	public int getRemindTotal();

	public String getAppLink();
}
