/*
 * Reads OdsMessageNotify rows by their isSend flag and marks a set of ids as sent, through DBAgent
 * HQL queries.
 */
package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.OdsMessageNotify;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: OdsMessageNotifyDaoImpl
 */
public class OdsMessageNotifyDaoImpl implements OdsMessageNotifyDao {

	@Override
	public List<OdsMessageNotify> getAllOdsMessageNotify(Boolean isSend) {
        String hql = "from OdsMessageNotify where isSend=:isSend";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isSend", isSend);
        return DBAgent.find(hql, params);
	}


	@Override
	public void setMsgReaded(List<Long> idList) {
		// Sets isSend to 1 for every id in the list in one bulk update.
		String hql = "update OdsMessageNotify set isSend=1 where id in (:ids)";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ids", idList);
		DBAgent.bulkUpdate(hql, params);
	}

}
