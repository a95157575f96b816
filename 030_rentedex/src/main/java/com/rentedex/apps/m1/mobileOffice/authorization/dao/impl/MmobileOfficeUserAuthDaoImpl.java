/*
 * Stores per-user authorization records through DBAgent. It can save a batch, list all rows or one
 * account's rows, delete one account's rows, and find rows by member id. deleteAuth reuses
 * getAuthInfoByAccountID to find the rows it removes.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.dao.impl;

import com.rentedex.apps.m1.mobileOffice.authorization.dao.MmobileOfficeUserAuthDao;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeUserAuth;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MmobileOfficeUserAuthDaoImpl extends BaseHibernateDao<MMobileOfficeUserAuth> implements MmobileOfficeUserAuthDao{

	@Override
	public boolean save(List<MMobileOfficeUserAuth> auth) {
		// Saves the whole list in one call, and always returns true.
		DBAgent.saveAll(auth);
		return true;
	}

	@Override
	public List<MMobileOfficeUserAuth> getAllAuthUser() {
		String hql="from MMobileOfficeUserAuth";
		return DBAgent.find(hql);
	}

	@Override
	public List<MMobileOfficeUserAuth> getAuthInfoByAccountID(long accountID) {
		String hql="from MMobileOfficeUserAuth where accountID = :accountId";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("accountId", accountID);
		List<MMobileOfficeUserAuth> result=DBAgent.find(hql, params);
		return result;
	}

	@Override
	public boolean deleteAuth(long accountID) {
		// Loads the account's rows first and deletes them only if any exist. The result is true
		// whether or not anything was removed.
		List<MMobileOfficeUserAuth> auth=this.getAuthInfoByAccountID(accountID);
		if(auth!=null && auth.isEmpty()==false){
			DBAgent.deleteAll(auth);
		}
		return true;
	}

	@Override
	public List<MMobileOfficeUserAuth> getConrrentMemberList(
			List<Long> memberList) {
		// Member ids are joined with commas into the HQL in-clause: [3, 7] gives "from
		// MMobileOfficeUserAuth where entityID in(3,7)". A null query result is replaced with an
		// empty list.
		String condition=StringUtils.join(memberList, ",");
		String hql=new StringBuilder("from MMobileOfficeUserAuth where entityID in(").append(condition).append(")").toString();
		List<MMobileOfficeUserAuth> result=DBAgent.find(hql);
		if(result==null){
			result=new ArrayList<MMobileOfficeUserAuth>(0);
		}
		return result;
	}

}
