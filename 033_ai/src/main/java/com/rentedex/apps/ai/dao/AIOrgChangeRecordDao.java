package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIOrgChangeRecord;

/**
 * @ClassName: AIOrgChangeRecordDao
 * @Description: 人员或部门发生变动记录记录
 */
public interface AIOrgChangeRecordDao {
	
	/**
	 * 保存
	 * @param aiOrgChangeRecord
	 */
	public void save(AIOrgChangeRecord aiOrgChangeRecord);
	
}
