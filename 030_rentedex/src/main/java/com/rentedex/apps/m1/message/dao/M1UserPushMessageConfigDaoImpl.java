/*
 * Reads and writes MUserPushMessageConfig records through DBAgent. Lookup by member runs an HQL
 * query with a named parameter, while save and update pass the object straight to DBAgent.
 */
package com.rentedex.apps.m1.message.dao;

import com.rentedex.apps.m1.message.bo.MUserPushMessageConfig;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 用户推送消息配置 Dao
 */
public class M1UserPushMessageConfigDaoImpl extends BaseHibernateDao<MUserPushMessageConfig> implements
		M1UserPushMessageConfigDao {

	@Override
	public MUserPushMessageConfig getByMemberID(Long memberID) {
		// The :MemberID placeholder must match the key put into parameterMap below, or the
		// parameter is not bound.
		String hql = " from MUserPushMessageConfig where memberID =:MemberID ";
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("MemberID", memberID);
		// The query can return several rows for one member, and only the first one returned is
		// used.
		List<MUserPushMessageConfig> list = DBAgent.find(hql, parameterMap);
		// 能查询到就返回第一条，查询不到返回空。
		MUserPushMessageConfig m1UserPushMessageConfig = null;
		if (Strings.isNotEmpty(list)) {
			m1UserPushMessageConfig = list.get(0);
		}
		return m1UserPushMessageConfig;
	}

	@Override
	public void saveM1UserPushMessageConfig(MUserPushMessageConfig pushConfig) {
         // Goes through DBAgent.saveOrUpdate, unlike updateM1UserPushMessageConfig, which calls
         // DBAgent.update.
         DBAgent.saveOrUpdate(pushConfig);
		
	}

	@Override
	public void updateM1UserPushMessageConfig(MUserPushMessageConfig pushConfig) {
		DBAgent.update(pushConfig);

	}

}
