/*
 * Stores and queries users' signature keys as Hibernate entities. Queries filter by the current
 * account, by entity id and by user id; delete runs a bulk delete by user ids and create runs
 * saveOrUpdate. init does a one-time copy from the m_isignature_user_key table, and only while the
 * entity store is still empty.
 */
package com.rentedex.apps.m3.signature.dao.impl;

import com.rentedex.apps.m3.signature.dao.M3IsignatureUserKeyDao;
import com.rentedex.apps.m3.signature.po.M3IsignatureUserKey;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3IsignatureUserKeyDaoImpl extends BaseHibernateDao<M3IsignatureUserKey>
		implements M3IsignatureUserKeyDao {
	private static Log	log	= LogFactory.getLog(M3IsignatureUserKeyDaoImpl.class);
	
	public void init(){
			log.info("start update Isignature user key ");
			// If any entity already exists, the copy is assumed done, which keeps repeated
			// startups from duplicating keys.
			if(!getAll().isEmpty()){
				return;
			}
			String sql = "select * from m_isignature_user_key";
			JDBCAgent jdbc = new JDBCAgent(true);
			FlipInfo fpi = new FlipInfo();
			fpi.setSize(-1);
			List<M3IsignatureUserKey> dataList = new LinkedList<M3IsignatureUserKey>();
			try{
				jdbc.findByPaging(sql,fpi);
				List data =fpi.getData();
				if(data != null){
					for(Object t:data){
						Map<String,Object> item = (Map<String,Object>)t;
						// String.valueOf accepts a numeric or text column value, but a null
						// member_id or account_id becomes "null" and throws. That throw aborts the
						// whole copy before saveAll, so nothing is saved.
						Long memberID =Long.parseLong( String.valueOf( item.get("member_id") ));
						Long accountID = Long.parseLong(  String.valueOf( item.get("account_id") ));
						String user_key = (String)item.get("user_key");
						M3IsignatureUserKey key = new M3IsignatureUserKey();
						// Each copied row gets a fresh entity id and the current time as its
						// creation date; the old row's own values for these are not kept.
						key.setIdIfNew();
						key.setKey(user_key);
						key.setOrgID(accountID);
						key.setUserID(memberID);
						key.setCreateDate(new Date());
						dataList.add(key);
					}
				}
				if(!dataList.isEmpty()){
					this.saveAll(dataList);
				}
			}catch(Exception e){
				log.warn(" update Isignature user key  failed ! because  "+e.getLocalizedMessage());
				return;
			}finally{
				// The JDBC agent is closed on every path, including the early return after a
				// failure.
				jdbc.close();
			}
	}
	
	@Override
	public List<M3IsignatureUserKey> getPageInfo(Map<String, Object> params, FlipInfo info) throws BusinessException {
		String hql = "from M3IsignatureUserKey where orgID = :orgID";
		// The current account id is written into the caller's map, so any orgID the caller passed
		// is replaced and results stay within the current account.
		params.put("orgID", AppContext.currentAccountId());
		return DBAgent.find(hql, params,info);
	}
	
	@Override
	public M3IsignatureUserKey getKeyByID(Long id) throws BusinessException {
		String hql = " from M3IsignatureUserKey where ID = :id";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// A null id returns null without running the query.
		if(id == null){
			return null;
		}
		List<M3IsignatureUserKey> result = DBAgent.find(hql,params);
		if(result != null && !result.isEmpty()){
			return result.get(0);
		}
		return null;
	}
	
	@Override
	public M3IsignatureUserKey getKeyByUserID(long memberId) throws BusinessException{
		String hql = "from M3IsignatureUserKey where userID =:memberId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		// If a user has more than one key, only the first row returned is used.
		List<M3IsignatureUserKey> list = DBAgent.find(hql, params);
		if(list != null && !list.isEmpty()){
			return list.get(0);
		}
		return null;
	}

	@Override
	public boolean delete(List<Long> userIds) throws BusinessException {
		String sql = "delete from M3IsignatureUserKey where userID in(:ids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", userIds);
		DBAgent.bulkUpdate(sql, params);
		// Returns true whenever the bulk delete does not throw; it does not report how many rows
		// were removed.
		return true;
	}
	
	@Override
	public boolean create(M3IsignatureUserKey key) throws BusinessException {
		// saveOrUpdate lets the same method both insert new keys and update loaded ones.
		DBAgent.saveOrUpdate(key);
		return true;
	}
}
