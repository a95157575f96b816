/*
 * Hibernate persistence contract for S2SLog records. It can add records, look them up by id, type
 * or all at once, and delete them by id, type or everything.
 */
package com.rentedex.apps.uc.dao;

import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface S2SDao extends CTPBaseHibernateDao<S2SLog> {
	public void addS2SLog(S2SLog s2s);
	
	public void delete(Long id);
	
	public void deleteAll();
	
	public S2SLog findS2SLogById(Long id);
	
	public List<S2SLog> findS2SLogAll();
	
	public List<S2SLog> findS2SLogByType(String type);

	public void deleteByType(String type);
}
