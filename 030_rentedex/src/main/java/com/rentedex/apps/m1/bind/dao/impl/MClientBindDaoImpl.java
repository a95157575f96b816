/*
 * Stores and reads client binding data through DBAgent's static Hibernate helpers: bound records
 * (MBindedInfo), binding applications (MBindApply), MSafeLevel settings and the per-organization
 * MBindMaxNum row. Reads build HQL with named parameters. A lookup that wants one record takes the
 * first row found, or null when nothing matches. The two paged searches are always limited to
 * AppContext.currentAccountId() and add at most one optional filter, built from the "condition"
 * and "value" map entries. Most key-based deletes first load the matching entities and then delete
 * them, while name and organization changes run as bulk HQL updates.
 */
package com.rentedex.apps.m1.bind.dao.impl;

import com.rentedex.apps.m1.bind.bo.MBindInfoBo;
import com.rentedex.apps.m1.bind.dao.MClientBindDao;
import com.rentedex.apps.m1.bind.po.MBindApply;
import com.rentedex.apps.m1.bind.po.MBindMaxNum;
import com.rentedex.apps.m1.bind.po.MBindedInfo;
import com.rentedex.apps.m1.bind.po.MSafeLevel;
import com.rentedex.apps.m1.bind.util.MBindUtils;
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

/**
 * Every method below goes through DBAgent's static calls. None of them calls members inherited
 * from BaseHibernateDao.
 */
public class MClientBindDaoImpl extends BaseHibernateDao<MBindedInfo> implements MClientBindDao {
	/**
	 * Only deleteMSafeLevelByOrgID writes to this logger, when its delete throws.
	 */
	private static Log log = LogFactory.getLog(MClientBindDaoImpl.class);

    @Override
    public List<MBindedInfo> getAllBindedInfo(FlipInfo paramFlipInfo, Map<String, Object> params) {
        // The query is always limited to the current account's organization. Nothing in params can
        // widen it.
        String hql = "from MBindedInfo where orgID = :org_id";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("org_id",AppContext.currentAccountId());
        if (params != null){
            // Both entries are cast to String, so a value of any other type throws
            // ClassCastException.
            String condition = (String) params.get("condition");
            String value = (String) params.get("value");
            // A filter is added only when both entries are non-blank. A null map, a blank value or
            // an unknown condition leaves only the organization filter.
            if (Strings.isNotBlank(condition) && Strings.isNotBlank(value) ){
                // For example, condition "memberName" with value "li" appends "memberName like
                // :memberName" bound to "%li%", a contains match. clientType is the one field
                // compared for exact equality.
                if ("memberName".equals(condition)){
                    hql += " and memberName like:memberName";
                    param.put("memberName","%"+value+"%");
                }else if ("clientNum".equals(condition)){
                    hql += " and clientNum like:clientNum";
                    param.put("clientNum","%"+value+"%");
                }else if ("clientType".equals(condition)){
                    hql += " and clientType =:clientType";
                    param.put("clientType",value);
                }else if ("clientName".equals(condition)){
                    hql += " and clientName like:clientName";
                    param.put("clientName","%"+value+"%");
                }
            }
        }
        return DBAgent.find(hql,param,paramFlipInfo);
    }

    @Override
	public List<MBindedInfo> getBindedInfoByMemberID(long memberID) {
		// Finds every record for the member in every organization, with no paging.
		// deleteBindInfoByMemberID depends on this.
		String hql = "from MBindedInfo where memberID=:memberID";
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("memberID", memberID);
		List<MBindedInfo> resultList = DBAgent.find(hql, params);
		return resultList;
	}

    /**
     * 获取已绑定信息
     * @param memberID
     * @param clientNum
     * @return
     */
    @Override
    public MBindedInfo getBindedInfo(long memberID, String clientNum) {
        // If several rows share the member and client number, the first one returned is used. The
        // query sets no order.
        String hql = "from MBindedInfo where memberID=:memberID and clientNum =:clientNum";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberID",memberID);
        params.put("clientNum",clientNum);
        List<MBindedInfo> resultList = DBAgent.find(hql,params);
        if (resultList ==null || resultList.isEmpty()){
            return null;
        }
        return resultList.get(0);
    }

    @Override
	public List<MBindedInfo> queryBindInfo(Map<String, String> seachCondition, FlipInfo paramFlipInfo) {
		return null;
	}

	@Override
	public boolean deleteBindInfoByMemberID(long memberID) {
		// Loads all of the member's records and deletes them with one deleteAll call. Returns true
		// unless DBAgent throws.
		DBAgent.deleteAll(getBindedInfoByMemberID(memberID));
		return true;
	}

	@Override
	public boolean deleteBindInfoByClientNum(String clientNum) {
		// Finds the record through getBindInfoByBindNum, which matches on clientNum and keeps only
		// the first hit.
		DBAgent.delete(getBindInfoByBindNum(clientNum));
		return true;
	}

	@Override
	public boolean updateBindInfo(MBindInfoBo vo) throws BusinessException {
		// MBindUtils converts the business object into an entity, which is passed to update rather
		// than save. Any BusinessException reaches the caller.
		MBindedInfo po = MBindUtils.convertBoToPo(vo);
		DBAgent.update(po);
		return true;
	}

    @Override
    public List<MBindApply> getAllBindApply(FlipInfo paramFlipInfo, Map<String, Object> param) {
        // Uses the same organization limit and single optional filter as getAllBindedInfo, applied
        // to applications.
        String hql = "from MBindApply where orgID =:org_id ";
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("org_id", AppContext.currentAccountId());

        if (param != null){
            String condition = (String) param.get("condition");
            String value = (String) param.get("value");
            if (Strings.isNotBlank(condition) && Strings.isNotBlank(value)){
                if ("memberName".equals(condition)){
                    hql += " and memberName like :memberName";
                    params.put("memberName","%"+value+"%");
                }else if ("clientNum".equals(condition)){
                    hql += " and clientNum like :clientNum";
                    params.put("clientNum","%"+value+"%");
                }else if ("clientType".equals(condition)){
                    hql += " and clientType =:clientType";
                    params.put("clientType",value);
                }else if ("clientName".equals(condition)){
                    hql += " and clientName like:clientName";
                    params.put("clientName","%"+value+"%");
                }
            }
        }

        return DBAgent.find(hql,params,paramFlipInfo);
    }

    @Override
	public List<MSafeLevel> getMSafeLevelByOrgID(long org_id) {
		// This entity's property is org_id, while MBindedInfo uses orgID, so property names must
		// match each entity.
		String hql = "from MSafeLevel where org_id=:org_id";
		Map<String,Long> params = new HashMap<String,Long>();
		params.put("org_id", org_id);
		List<MSafeLevel> resultList = DBAgent.find(hql, params);
		return resultList;
	}

	@Override
	public boolean saveMSafeLevel(MSafeLevel setting) {
		// saveOrUpdate inserts a setting that has no identifier and updates one that already has
		// one.
		DBAgent.saveOrUpdate(setting);
		return true;
	}

	@Override
	public boolean deleteMBindedInfo() {
		return false;
	}

	@Override
	public List<MBindedInfo> getAllBindedInfoByMemberID(long memberID) {
		String hql = "from MBindedInfo where memberID=:memberID";
		Map<String,Long> params = new HashMap<String, Long>();
		params.put("memberID",memberID);
		return DBAgent.find(hql, params);
	}

	@Override
	public List<MBindApply> getAllBindApplyByMemberID(long memberID) {
		String hql = "from MBindApply where memberID=:memberID";
		Map<String, Long> param = new HashMap<String, Long>();
		param.put("memberID", memberID);
		return DBAgent.find(hql, param);
	}

	@Override
	public boolean saveBindApply(MBindApply apply) {
		DBAgent.save(apply);
		return true;
	}

	@Override
	public boolean saveBindApplyList(List<MBindApply> applyList) {
		return false;
	}

    @Override
	public MBindedInfo getBindInfoByBindNum(String bindNum) {
		// bindNum is compared with the clientNum property. The first match is returned, or null.
		String hql = "from MBindedInfo where clientNum=:bindNum";
		Map<String,String> param = new HashMap<String, String>();
		param.put("bindNum", bindNum);
		// 获取集合
		List<MBindedInfo> infoList = DBAgent.find(hql, param);
		if (infoList != null && !infoList.isEmpty()) {
			return infoList.get(0);
		} else {
			return null;
		}
	}

    @Override
    public MBindMaxNum getMBindNumByOrg(long org_id) {
        // Takes the first MBindMaxNum row for the organization, or returns null when it has none.
        String hql = "from MBindMaxNum where org_id=:org_id";
        Map<String,Long> param = new HashMap<String,Long>();
        param.put("org_id",org_id);
        List<MBindMaxNum> infoList = DBAgent.find(hql,param);
        if (infoList == null || infoList.isEmpty()){
            return null;
        }else {
            return infoList.get(0) ;
        }
    }

	@Override
	public boolean saveMBindMaxNum(MBindMaxNum bindNum) {
		// saveOrUpdate means the same call both creates and changes the limit row.
		DBAgent.saveOrUpdate(bindNum);
		return true;
	}

	@Override
	public boolean deleteMSafeLevelByOrgID(long org_id) {
		// Unlike the other deletes, a failure here is caught and logged, and the method returns
		// false instead of throwing.
		try {
			DBAgent.deleteAll(getMSafeLevelByOrgID(org_id));
			return true;
		}catch (Exception e){
			log.error(e.getLocalizedMessage(),e);
			return false;
		}
	}

	@Override
	public MBindApply getBindApply(long memberID, String clientNum) {
		// Takes the first application for this member and client number, or returns null.
		String hql = "from MBindApply where memberID =:memberID and clientNum=:clientNum";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("memberID", memberID);
		params.put("clientNum", clientNum);
		List<MBindApply> resultList = DBAgent.find(hql,params);
		if (resultList == null || resultList.isEmpty()) {
			return null;
		} else {
			return resultList.get(0);
		}
	}

	@Override
	public int saveBindedInfo(MBindedInfo info) {
		DBAgent.saveOrUpdate(info);
		return 0;
	}

	@Override
	public boolean deleteBindApply(long memberID, String clientNum) {
		DBAgent.delete(getBindApply(memberID,clientNum));
		return true;
	}

	@Override
	public boolean deleteBindApply(List<String> clientNums) {
		// The whole list is bound as one named parameter for the in clause. Deletion runs only if
		// at least one application matched, and true is returned either way.
		String hql = "from MBindApply where clientNum in (:clientNums)";
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("clientNums",clientNums);
        List<MBindApply> list = DBAgent.find(hql,params);
        if (list != null && !list.isEmpty()){
            DBAgent.deleteAll(list);
        }
        return true;
	}

	@Override
	public boolean saveBindApply(List<MBindApply> applyList) {
		// The whole list is saved through one saveAll call.
		DBAgent.saveAll(applyList);
		return true;
	}

	@Override
	public MBindApply getBindApply(String clientNum) {
		String hql = "from MBindApply where clientNum=:clientNum";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("clientNum", clientNum);
		List<MBindApply> resultList = DBAgent.find(hql,params);
		if (resultList == null || resultList.isEmpty()) {
			return null;
		} else {
			return resultList.get(0);
		}

	}

	@Override
	public boolean saveBindedInfo(List<MBindedInfo> infos) {
		DBAgent.saveAll(infos);
		return true;
	}

	@Override
	public MBindedInfo getbindedInfoById(long pid) {
		// Looks the record up by primary key and casts the result.
		return (MBindedInfo) DBAgent.get(MBindedInfo.class,pid) ;
	}

	@Override
	public boolean updateBindedInfo(List<MBindedInfo> list) {
		DBAgent.updateAll(list);
		return true ;
	}

	@Override
	public List<MBindedInfo> getAllBindedInfo() {
		String hql = "from MBindedInfo";
		// Has no organization filter, so it loads bound records from every organization.
		return DBAgent.find(hql) ;
	}

	@Override
	public boolean updateBindedInfo(Map<String, Object> params) {
		// The params map must supply "memberName" and "memberID". Bulk HQL updates go straight to
		// the database, so MBindedInfo objects already loaded in the session keep their old name.
		String hql = "update MBindedInfo set memberName =:memberName where memberID =:memberID" ;
		DBAgent.bulkUpdate(hql,params);
		return true ;
	}

	@Override
	public boolean deleteMSafeLevelByEntityId(long id) {
		// Matches on the entity_id property and deletes only when something was found.
		String hql = "from MSafeLevel where entity_id =:id" ;
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("id",id);
		List<MSafeLevel> list = DBAgent.find(hql,params);
		if (list != null && !list.isEmpty()){
			DBAgent.deleteAll(list);
		}
		return true;
	}

	@Override
	public MBindApply getBindApplyById(long id) {
		return (MBindApply) DBAgent.get(MBindApply.class,id);
	}

	@Override
	public boolean deleteBindApplys(List<MBindApply> applyList) {
		// Deletes exactly the entities passed in, with no query first.
		DBAgent.deleteAll(applyList);
		return true;
	}

	@Override
	public boolean delelteMemberSafeLevel(long mebmerID) {
		return false;
	}

	@Override
	public boolean updateMbindedInfo(long memberID, long newOrg_id) {
		// Moves every bound record of a member to a new organization in one statement. For
		// example, memberID 42 with newOrg_id 7 sets orgID to 7 on all rows of member 42.
		String hql = "update MBindedInfo set orgID =:newOrg_id where memberID =:memberID";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("newOrg_id",newOrg_id);
		param.put("memberID",memberID);
		DBAgent.bulkUpdate(hql,param);
		return true;
	}

	@Override
	public boolean deleteBindApply(long memberID) {
		List<MBindApply> list = getAllBindApplyByMemberID(memberID);
		// The list is checked only for null, so an empty list still goes to deleteAll.
		if (list != null){
			DBAgent.deleteAll(list);
		}
		return true;
	}

	@Override
	public boolean updateApplys(long memberID, String newName) {
		// Copies the new name onto all of the member's applications in one bulk update, bypassing
		// any applications already loaded.
		String hql = "update MBindApply set memberName =:newName where memberID =:memberID";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("newName",newName);
		param.put("memberID",memberID);
		DBAgent.bulkUpdate(hql,param);
		return true;
	}

	@Override
	public List<MBindedInfo> getAllBindedInfoByOrgID(long orgID) {
		// Lists the organization's records without paging or a filter, unlike the paged
		// getAllBindedInfo.
		String hql = "from MBindedInfo where orgID=:orgID" ;
		Map<String,Long> params = new HashMap<String, Long>();
		params.put("orgID",orgID);
		return DBAgent.find(hql,params);
	}
}
