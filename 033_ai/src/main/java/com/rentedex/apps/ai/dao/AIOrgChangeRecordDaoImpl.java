/*
 * Persists one organisation change record through DBAgent.save, with no checks or changes to the
 * entity.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIOrgChangeRecord;
import com.rentedex.ctp.util.DBAgent;

/**
 * @ClassName: AIOrgChangeRecordDaoImpl
 * @Description: 人员或部门发生变动记录记录
 */
public class AIOrgChangeRecordDaoImpl implements AIOrgChangeRecordDao {
	
	@Override
	public void save(AIOrgChangeRecord aiOrgChangeRecord) {
		DBAgent.save(aiOrgChangeRecord);
	}

}
