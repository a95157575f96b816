package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIOrgMemberChange;

/**
 * @ClassName: AIOrgMemberChangeDao
 * @Description: 人员变动记录
 */
public interface AIOrgMemberChangeDao {
	
	/**
	 * 保存
	 * @param aiOrgMemberChange
	 */
	public void save(AIOrgMemberChange aiOrgMemberChange);
	
}
