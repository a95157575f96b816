/*
 * Persists one member change record through DBAgent.save, with no checks or changes to the entity.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.AIOrgMemberChange;
import com.rentedex.ctp.util.DBAgent;

/**
 * @ClassName: AIOrgMemberChangeDaoImpl
 * @Description: 人员变动记录
 */
public class AIOrgMemberChangeDaoImpl implements AIOrgMemberChangeDao{

	@Override
	public void save(AIOrgMemberChange aiOrgMemberChange) {
		DBAgent.save(aiOrgMemberChange);
	}

}
