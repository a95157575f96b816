/*
 * Saves group change log records and runs paged HQL queries over them, either over all records or
 * only for a list of group ids, with paging handed to DBAgent.find through a FlipInfo. Every
 * method catches any Throwable, logs it and returns normally, so callers never see a failure.
 */
package com.rentedex.apps.zx.dao.log;

import com.rentedex.apps.zx.po.log.ZxGroupLog;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 〈群变更日志数据操作实现类〉
 *
 */
public class ZxGroupLogDaoImpl extends BaseHibernateDao<ZxGroupLog> implements ZxGroupLogDao {

	private static final Log log= CtpLogFactory.getLog(ZxGroupLogDaoImpl.class);

	@Override
	public void saveGroupLog(ZxGroupLog zxGroupLog) {
		try {
			ZxPreconditions.checkNotNull(zxGroupLog);
			this.save(zxGroupLog);
		}catch (Throwable t){
			log.error(t.getMessage(),t);
		}
	}

	@Override
	public void listZxGroupLog(FlipInfo flipInfo) {
		try {
			String hql="from "+ZxGroupLog.class.getSimpleName();
			DBAgent.find(hql,null,flipInfo);
		}catch (Throwable t){
			log.error(t.getMessage(),t);
		}
	}

	@Override
	public void listZxGroupLog(FlipInfo flipInfo, List<Long> groupIds) {
		try {
			// The groupIds list is bound by name to the in(...) clause through a double-brace map.
			String hql="from "+ZxGroupLog.class.getSimpleName()+" where groupId in(:groupIds)";
			DBAgent.find(hql, new HashMap<String, Object>(){{
				put("groupIds",groupIds);
			}},flipInfo);
		}catch (Throwable t){
			log.error(t.getMessage(),t);
		}
	}
}
