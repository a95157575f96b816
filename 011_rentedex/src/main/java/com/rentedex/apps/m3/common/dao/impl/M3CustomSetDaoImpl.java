/*
 * Reads and writes M3CustomSetItemPo rows through DBAgent, keyed by main ID and member ID. Saves
 * and updates take a whole entity, deletes run bulk HQL, and finds bind named or positional
 * parameters and return entities, lists or null.
 */
package com.rentedex.apps.m3.common.dao.impl;

import com.rentedex.apps.m3.common.dao.M3CustomSetDao;
import com.rentedex.apps.m3.common.po.M3CustomSetItemPo;
import com.rentedex.apps.m3.common.utils.M3HqlUtile;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动端自定义设置Dao接口实现类
 */
public class M3CustomSetDaoImpl implements M3CustomSetDao{

	@Override
	public boolean save(M3CustomSetItemPo item) throws BusinessException {
		// Success means DBAgent.save returned a non-null object; no row count is checked.
		Object obj=DBAgent.save(item);
		return obj==null?false:true;
	}

	@Override
	public boolean update(M3CustomSetItemPo item) throws BusinessException {
		// Reports true whenever DBAgent.update returns without throwing.
		DBAgent.update(item);
		return true;
	}

	@Override
	public boolean deleteByMemberID(Long memberID) throws BusinessException {
		// Removes every row of the member, whatever its main ID.
		String hql="DELETE from M3CustomSetItemPo cc where cc.memberID=?";
		DBAgent.bulkUpdate(hql, new Object[]{memberID});
		return true;
	}	
	
	@Override
	public boolean deleteByMainID(Long mainID) throws BusinessException {
		String hql="DELETE from M3CustomSetItemPo cc where cc.mainID=?";
		DBAgent.bulkUpdate(hql, new Object[]{mainID});
		return true;
	}

	@Override
	public boolean deleteByMainIDs(List<Long> mainIDs) throws BusinessException {
		String hql="DELETE from M3CustomSetItemPo cc where cc.mainID in (:mainIDs)";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("mainIDs", mainIDs);
		// False when zero rows matched, for example when none of the given IDs had items.
		return DBAgent.bulkUpdate(hql, map)==0?false:true;
	}
	
	@Override
	public List<M3CustomSetItemPo> findByMainID(Long mainID) throws BusinessException {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("mainID", mainID);
		return DBAgent.find("from M3CustomSetItemPo where mainID=:mainID", params);
	}
	
	@Override
	public List<M3CustomSetItemPo> findByMainIDs(List<Long> mainIDs) throws BusinessException {
		String hql="from M3CustomSetItemPo where ";
		Map<String, Object> map=new HashMap<String, Object>();
		// The returned fragment is appended after "where", and the map passed in here is what find
		// binds, so the fragment and map must stay in step.
		String domainSql=M3HqlUtile.getHqlByRecursion(mainIDs, "mainIDs", "mainID", new StringBuilder(), map, 0);
		if (Strings.isNotBlank(domainSql)) {
			hql+=domainSql;
		} else {
			// A blank fragment returns an empty list instead of running the bare "where" query.
			return new ArrayList<M3CustomSetItemPo>();
		}
		return DBAgent.find(hql, map);
	}
	
	@Override
	public M3CustomSetItemPo findMemberM3CustomSetItemByMainID(Long memberID, Long mainID) throws BusinessException {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("mainID", mainID);
		params.put("memberID", memberID);
		List<M3CustomSetItemPo> list=DBAgent.find("from M3CustomSetItemPo where mainID=:mainID and memberID=:memberID", params);
		// With several matches the first one found is returned; no match gives null.
		if (list!=null && list.size()>0) {
			return list.get(0);
		}
		return null;
	}
}
