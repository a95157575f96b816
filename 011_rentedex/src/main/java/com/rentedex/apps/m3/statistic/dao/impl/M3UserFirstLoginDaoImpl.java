/*
 * Records first logins per member and client type, and answers lookups, counts and range listings
 * from those records. Each query pairs an HQL string with a named-parameter map that is grown in
 * step. In the member lookup and the count, a blank client type matches only rows with a null
 * client type; the range listing drops the client filter instead. An account id of -1 removes the
 * account filter.
 */
package com.rentedex.apps.m3.statistic.dao.impl;

import com.rentedex.apps.m3.statistic.dao.M3UserFirstLoginDao;
import com.rentedex.apps.m3.statistic.po.M3UserFirstLogin;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class M3UserFirstLoginDaoImpl extends BaseHibernateDao<M3UserFirstLogin> implements M3UserFirstLoginDao{
	@Override
	public void saveUserFirstLogin(M3UserFirstLogin userFirstLogin) {
		DBAgent.save(userFirstLogin);
	}
	
	@Override
	public M3UserFirstLogin getUserFirstLoginByMemberId(Long memberId, String fromClientType) {
		Map<String,Object> params=new HashMap<String,Object>();
		String hql = "from M3UserFirstLogin where memberId=:memberId";
		if (StringUtils.isBlank(fromClientType)) {
			hql += " and fromClientType is null";
		} else {
			hql += " and fromClientType=:fromClientType";
			params.put("fromClientType", fromClientType);
		}
        params.put("memberId",memberId);
		List l=DBAgent.find(hql,params);
		// When several rows match the member and client type, only the first is returned; null
		// means none was found.
		if(l!=null && l.size()>0){
			return (M3UserFirstLogin)l.get(0);
		}
		return null;
	}

	public Integer getCount(Long accountId, String fromClientType) {
		// The always-true 1=1 lets each optional filter be appended the same way, starting with
		// and.
		String hql = "from M3UserFirstLogin where 1=1";
		Map<String,Object> params=new HashMap<String,Object>();
		if (StringUtils.isBlank(fromClientType)) {
			hql += " and fromClientType is null";
		} else {  //移动版本全部信息都根据客户端类型区分
			hql += " and fromClientType=:fromClientType";
			params.put("fromClientType", fromClientType);
		}
		if(accountId!=-1){
			hql+=" and accountId=:accountId";		
			params.put("accountId",accountId);
		}
		// The count is the size of the loaded result list, or 0 when find returns null.
		List list=DBAgent.find(hql,params);
		if(list!=null) {
			return list.size();
		} else {
			return 0;
		}
	}

	public List<M3UserFirstLogin> getIncreasedUsers(Date start, Date end, Long accountId, String fromClientType) {
		String hql = "from M3UserFirstLogin where loginTime >=:start and loginTime <=:end";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("start",start);
		params.put("end",end);
		if(accountId!=-1){
			hql+=" and accountId=:accountId";
			params.put("accountId",accountId);
		}
		// Here a blank client type adds no clause at all, so rows of every client type, including
		// null, are returned.
		if(!StringUtils.isBlank(fromClientType)) {
			hql += " and fromClientType=:fromClientType";
			params.put("fromClientType", fromClientType);
		}
        List<M3UserFirstLogin> list = DBAgent.find(hql,params);
		return list;
	}

	public M3UserFirstLogin getFirstData(String fromClientType) {
		String hql = "from M3UserFirstLogin where firstData=:firstData and fromClientType=:fromClientType";
		Map<String, Object> params = new HashMap();
		// Selects the marker row whose firstData column holds the constant first_data for this
		// client type; the first match or null is returned.
		params.put("firstData", "first_data");
		params.put("fromClientType", fromClientType);
		List<M3UserFirstLogin> list = DBAgent.find(hql, params);
		if(list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
}
