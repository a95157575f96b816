/*
 * Declares one operation that saves or updates a WechatDepartment.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatDepartment;

public interface WechatDepartmentManager {
	void saveOrUpdate(WechatDepartment wechatDepartment);
}
