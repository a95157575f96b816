/*
 * Stores and reads the records that tie members to clients: active bindings (M3BindedInfo),
 * pending bind applications (M3BindApply), per-org safety-level settings and per-org maximum bind
 * counts. Every method works through DBAgent's static helpers, either with HQL strings and
 * named-parameter maps or with whole entities and lists. The two paged list queries scope their
 * results to the current account from AppContext and can add one optional filter. Most
 * single-record lookups take the first row of a list query and return null when nothing matches.
 * Several delete methods first fetch their targets with the lookups in this class.
 */
package com.rentedex.apps.m3.bind.dao.impl;

import com.rentedex.apps.m3.bind.bo.M3BindInfoBo;
import com.rentedex.apps.m3.bind.dao.M3ClientBindDao;
import com.rentedex.apps.m3.bind.po.M3BindApply;
import com.rentedex.apps.m3.bind.po.M3BindMaxNum;
import com.rentedex.apps.m3.bind.po.M3BindedInfo;
import com.rentedex.apps.m3.bind.po.M3SafeLevel;
import com.rentedex.apps.m3.bind.util.MBindUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3ClientBindDaoImpl extends BaseHibernateDao<M3BindedInfo> implements M3ClientBindDao {
	/**
	 * Only deleteMSafeLevelByOrgID writes to this logger.
	 */
	private static Log log = LogFactory.getLog(M3ClientBindDaoImpl.class);
	
	@SuppressWarnings("unchecked")
	public List<M3BindedInfo> getAllBindedInfo(FlipInfo paramFlipInfo, Map<String, Object> params){
		String hql = "from M3BindedInfo where orgID = :org_id";
		Map<String, Object> param = new HashMap<String,Object>();
		param.put("org_id", AppContext.currentAccountId());
		if(params!=null){
			String condition = (String)params.get("condition");
			String value = (String)params.get("value");
			if(Strings.isNotBlank(condition) && Strings.isNotBlank(value)){
				if("memberName".equals(condition)){
					hql+=" and memberName like:memberName";
					param.put("memberName",(Object)("%"+value+"%"));
				}else if("clientNum".equals(condition)){
					hql+=" and clientNum like:clientNum";
					param.put("clientNum",(Object)("%"+value+"%"));
				}else if("clientType".equals(condition)){
					// Client type is compared exactly, so its value gets no % wildcards.
					hql+=" and clientType =:clientType";
					param.put("clientType",(Object)value);
				}else if("clientName".equals(condition)){
					hql+=" and clientName like:clientName";
					param.put("clientName",(Object)("%"+value+"%"));
				}
			}
		}
		// paramFlipInfo carries the paging, so only one page of rows comes back.
		return DBAgent.find(hql, param, paramFlipInfo);
	}
	@SuppressWarnings("unchecked")
	public List<M3BindedInfo> getAllBindedInfoByOrgID(long orgID) {
		String hql = "from M3BindedInfo where orgID=:orgID";
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("orgID", orgID);
		return DBAgent.find(hql, params);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<M3BindedInfo> getBindedInfoByMemberID(long memberID) {
		// Runs the same query as getAllBindedInfoByMemberID.
		String hql = "from M3BindedInfo where memberID=:memberID";
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("memberID", memberID);
		List<M3BindedInfo> resultList = DBAgent.find(hql, params);
		return resultList;
	}
	
	@SuppressWarnings("unchecked")
	public M3BindedInfo getBindedInfo(long memberID,String clientNum) {
		String hql = "from M3BindedInfo where memberID=:memberID and clientNum =:clientNum";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberID", memberID);
		params.put("clientNum",clientNum);
		List<M3BindedInfo> resultList = DBAgent.find(hql, params);
		if(resultList!=null && !resultList.isEmpty()){
			return resultList.get(0);
		}else{
			return null;
		}
	}

	@Override
	public List<M3BindedInfo> queryBindInfo(Map<String, String> seachCondition, FlipInfo paramFlipInfo) {
		return null;
	}

	@Override
	public boolean deleteBindInfoByMemberID(long memberID) {
		// Loads every binding of the member and removes them all in one deleteAll call.
		DBAgent.deleteAll(getBindedInfoByMemberID(memberID));
		return true;
	}

	@Override
	public boolean deleteBindInfoByClientNum(String clientNum) {
		// The target comes from getBindInfoByBindNum, which matches clientNum across all members
		// and orgs and keeps only the first row.
		DBAgent.delete(getBindInfoByBindNum(clientNum));
		return true;
	}

	@Override
	public boolean updateBindInfo(M3BindInfoBo vo) throws BusinessException {
		// The business object is turned into a persistent entity by MBindUtils, then written with
		// update.
		M3BindedInfo po = MBindUtils.convertBoToPo(vo);
		DBAgent.update(po);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<M3BindApply> getAllBindApply(FlipInfo paramFlipInfo, Map<String, Object> param) {
		// Same filter scheme as getAllBindedInfo, applied to applications in the current account's
		// org.
		String hql = "from M3BindApply where orgID =:org_id ";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("org_id", AppContext.currentAccountId());
		if(param!=null){
			String condition = (String)param.get("condition");
			String value = (String)param.get("value");
			if(Strings.isNotBlank(condition) && Strings.isNotBlank(value)){
				if("memberName".equals(condition)){
					hql+=" and memberName like :memberName";
					params.put("memberName", "%"+value+"%");
				}else if("clientNum".equals(condition)){
					hql+=" and clientNum like :clientNum";
					params.put("clientNum", "%"+value+"%");
				}else if("clientType".equals(condition)){
					hql+=" and clientType =:clientType";
					params.put("clientType", value);
				}else if("clientName".equals(condition)){
					hql+=" and clientName like:clientName";
					params.put("clientName", "%"+value+"%");
				}
			}
		}
		return DBAgent.find(hql, params, paramFlipInfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<M3SafeLevel> getMSafeLevelByOrgID(long org_id) {
		// The property here is org_id, while M3BindedInfo queries use orgID, because HQL names
		// follow each mapped class.
		String hql = "from M3SafeLevel where org_id=:org_id";
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("org_id", org_id);
		List<M3SafeLevel> resultList = DBAgent.find(hql, params);
		return resultList;
	}

	@Override
	public boolean saveMSafeLevel(M3SafeLevel setting) {
		// saveOrUpdate lets the same call insert a new setting or update an existing one.
		DBAgent.saveOrUpdate(setting);
		return true;
	}

	@Override
	public boolean deleteMBindedInfo() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<M3BindedInfo> getAllBindedInfoByMemberID(long memberID) {
		String hql = "from M3BindedInfo where memberID=:memberID";
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("memberID", memberID);
		return DBAgent.find(hql, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<M3BindApply> getAllBindApplyByMemberID(long memberID) {
		String hql = "from M3BindApply where memberID=:memberID";
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("memberID", memberID);
		return DBAgent.find(hql, params);
	}

	@Override
	public boolean saveBindApply(M3BindApply apply) {
		DBAgent.save(apply);
		return true;
	}

	@Override
	public boolean saveBindApplyList(List<M3BindApply> applyList) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public M3BindedInfo getBindInfoByBindNum(String bindNum) {
		// The bindNum argument is compared with the clientNum property.
		String hql = "from M3BindedInfo where clientNum=:bindNum";
		Map<String, String> param = new HashMap<String, String>();
		param.put("bindNum", bindNum);
		List<M3BindedInfo> infoList = DBAgent.find(hql, param);
		if(infoList!=null && !infoList.isEmpty()){
			return infoList.get(0);
		}else{
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public M3BindMaxNum getMBindNumByOrg(long org_id) {
		// Only the first row is used, so any further rows for the same org are ignored.
		String hql = "from M3BindMaxNum where org_id=:org_id";
		Map<String, Long> param = new HashMap<String, Long>();
		param.put("org_id", org_id);
		
		List<M3BindMaxNum> infoList = DBAgent.find(hql, param);
		if(infoList!=null && !infoList.isEmpty()){
			return infoList.get(0);
		}else{
			return null;
		}
	}
	@Override
	public boolean saveMBindMaxNum(M3BindMaxNum bindNum){
		DBAgent.saveOrUpdate(bindNum);
		return true;
	}
	@Override
	public boolean deleteMSafeLevelByOrgID(long org_id) {
		// This is the one method here that turns a failure into a false result. Any exception from
		// the lookup or the delete is logged and swallowed.
		try{
		DBAgent.deleteAll(getMSafeLevelByOrgID(org_id));
		return true;
		}catch(Exception e){
			log.error(e.getLocalizedMessage(), e);
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public M3BindApply getBindApply(long memberID, String clientNum) {
		String hql = "from M3BindApply where memberID =:memberID and clientNum=:clientNum";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("memberID", memberID);
		params.put("clientNum", clientNum);
		List<M3BindApply> resultList = DBAgent.find(hql, params);
		if(resultList==null || resultList.isEmpty()){
			return null;
		}else{
			return resultList.get(0);
		}
	}

	@Override
	public int saveBindedInfo(M3BindedInfo info) {
		// The return value is 0 whatever saveOrUpdate does.
		DBAgent.saveOrUpdate(info);
		return 0;
	}

	@Override
	public boolean deleteBindApply(long memberID, String clientNum) {
		// Deletes whatever getBindApply finds for this member and client number.
		DBAgent.delete(getBindApply(memberID,clientNum));
		return true;
	}

	@Override
	public boolean deleteBindApply(List<String> clientNums) {
		// The list is bound to the collection parameter in the in clause, so applications with any
		// of the given client numbers are matched, regardless of member or org.
		String hql = "from M3BindApply where clientNum in (:clientNums)";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("clientNums", clientNums);
		@SuppressWarnings("unchecked")
		List<M3BindApply> list = DBAgent.find(hql,params);
		// deleteAll is skipped when nothing matched.
		if(list!=null && !list.isEmpty()){
			DBAgent.deleteAll(list);
		}
		return true;
	}

	@Override
	public boolean saveBindApply(List<M3BindApply> applyList) {
		DBAgent.saveAll(applyList);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public M3BindApply getBindApply(String clientNum) {
		String hql = "from M3BindApply where clientNum=:clientNum";
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("clientNum", clientNum);
		List<M3BindApply> resultList = DBAgent.find(hql, params);
		if(resultList==null || resultList.isEmpty()){
			return null;
		}else{
			return resultList.get(0);
		}
	}

	@Override
	public boolean saveBindedInfo(List<M3BindedInfo> infos) {
		DBAgent.saveAll(infos);
		return true;
	}

	@Override
	public M3BindedInfo getbindedInfoById(long pid) {
		// Primary-key fetch through DBAgent.get, cast to the binding type.
		return (M3BindedInfo)(DBAgent.get(M3BindedInfo.class, pid));
	}

	@Override
	public boolean updateBindedInfo(List<M3BindedInfo> list) {
		DBAgent.updateAll(list);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<M3BindedInfo> getAllBindedInfo() {
		String hql = "from M3BindedInfo";
		return DBAgent.find(hql);
	}
	
	@Override
	public boolean updateBindedInfo(Map<String, Object> params) {
		// The caller's map must provide both memberName and memberID. As a bulk HQL update, it
		// changes rows directly without refreshing any entities already loaded in the session.
		String hql = "update M3BindedInfo set memberName =:memberName where memberID =:memberID";
		DBAgent.bulkUpdate(hql, params);
		return true;
	}

	@Override
	public boolean deleteMSafeLevelByEntityId(long id) {
		String hql = "from M3SafeLevel where entity_id =:id";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("id", Long.valueOf(id));
		@SuppressWarnings("unchecked")
		List<M3SafeLevel> list = DBAgent.find(hql,params);
		if(list!=null && !list.isEmpty()){
			DBAgent.deleteAll(list);
		}
		return true;
	}

	@Override
	public M3BindApply getBindApplyById(long id) {
		return (M3BindApply)(DBAgent.get(M3BindApply.class, id));
	}

	@Override
	public boolean deleteBindApplys(List<M3BindApply> applyList) {
		DBAgent.deleteAll(applyList);
		return true;
	}

	@Override
	public boolean delelteMemberSafeLevel(long mebmerID) {
		return false;
	}

	@Override
	public boolean updateMbindedInfo(long memberID, long newOrg_id) {
		// Moves every binding of the member to the new org. After this, getAllBindedInfo lists
		// them under that org's account.
		String hql = "update M3BindedInfo set orgID =:newOrg_id where memberID =:memberID";
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("newOrg_id", newOrg_id);
		param.put("memberID", memberID);
		DBAgent.bulkUpdate(hql, param);
		return true;
	}

	@Override
	public boolean deleteBindApply(long memberID) {
		// Only a null list is skipped; an empty list still goes to deleteAll.
		List<M3BindApply> list = getAllBindApplyByMemberID(memberID);
		if(list!=null){
			DBAgent.deleteAll(list);
		}	
		return true;
	}
	
	@Override
	public boolean updateApplys(long memberID, String newName){
		// Counterpart of updateBindedInfo(Map) for applications. It renames the member on all of
		// that member's applications in one bulk update.
		String hql = "update M3BindApply set memberName =:newName where memberID =:memberID";
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("newName", newName);
		param.put("memberID", memberID);
		DBAgent.bulkUpdate(hql, param);
		return true;
	}

}
