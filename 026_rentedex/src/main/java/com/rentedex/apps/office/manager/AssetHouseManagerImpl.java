/*
 * Manages asset warehouses (houses), taking the current user and account from AppContext. Writes
 * go through AssetHouseDao after an app log entry is written, and deletion only switches the state
 * to delete, so the list queries filter on state. Access comes from two sources. A house's manager
 * field holds comma-separated admin ids, and its scope rows grant use to org entities, which
 * findHasAclByUserToMap matches against the user's domain ids. findHouseOfCurUser,
 * findAdmin2UseAclByUserToMap and the id-list methods build on those map queries, and toVO turns
 * POs into display VOs for the paged list.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AssetConstants.AssetHouseState;
import com.rentedex.apps.office.constants.AssetInfoStateEnum;
import com.rentedex.apps.office.dao.AssetHouseDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetHouseScopePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetHouseManagerImpl implements AssetHouseManager {
	
	private static final Log log = LogFactory.getLog(AssetHouseManagerImpl.class);
	
	private AssetHouseDao assetHouseDao;
	
	private AssetInfoDao assetInfoDao;
	
	/**
	 * Resolves members, role holders and domain ids for display names and admin checks.
	 */
	private OrgManager orgManager;
	
	private AppLogManager appLogManager;
	
	/**
	 * This setter and setAssetHouseDao write the same field, so whichever is called last decides
	 * the DAO.
	 */
	public void setAssetHouseDaoN(AssetHouseDao assetHouseDao) {
		this.assetHouseDao = assetHouseDao;
	}
	
	public void setAssetHouseDao(AssetHouseDao assetHouseDao){
		this.assetHouseDao = assetHouseDao;
	}
	
	public void setAssetInfoDao(AssetInfoDao assetInfoDao){
		this.assetInfoDao = assetInfoDao;
	}

	public void setOrgManager(OrgManager orgManager){
		this.orgManager = orgManager;
	}
	
	public void setAppLogManager(AppLogManager appLogManager){
		this.appLogManager = appLogManager;
	}
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	public void save(AssetHouseVO vo) {
		// A non-null id means an existing house, so the log records a modify; otherwise it records
		// a new house. The log is written before saveOrUpdate, so a save that then fails still
		// leaves the entry.
		if(vo.getId() != null){
			appLogManager.insertLog(
					AppContext.getCurrentUser(), 
					AppLogAction.Office_Asset_House_Modify, 
					new String[]{ AppContext.currentUserName(), vo.getName() });
		}else{
			appLogManager.insertLog(
					AppContext.getCurrentUser(), 
					AppLogAction.Office_Asset_House_New, 
					new String[]{ AppContext.currentUserName(), vo.getName() });
		}
		this.assetHouseDao.saveOrUpdate(vo);
	}


	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public AssetHouseVO preNew() {
		AssetHouseVO vo = new AssetHouseVO();
		Long curUserId = AppContext.currentUserId();
		// Prefills the new house with the current user as its only manager: the id goes into
		// manager and the display name into managertxt. On a BusinessException the caller gets
		// null.
		try {
			V3xOrgMember orgMember = orgManager.getMemberById(curUserId);
			vo.setManager(String.valueOf(orgMember.getId()));
			vo.setManagertxt(Functions.showMemberName(orgMember));
			return vo;
		} catch (BusinessException e) {
			log.error("" + e);
			return null;
		}
	}


	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public AssetHousePO isUniqName(AssetHouseVO vo) {
		// Looks for another active house in the current account with the same name. The first
		// match is returned, and null means the name is free. When editing, id_ne leaves out the
		// house itself, so renaming house 7 to its own name finds no clash.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("state", AssetHouseState.create.value);
		param.put("name", vo.getName());
		param.put("accountId", AppContext.currentAccountId());
		if(vo.getId() != null){
			param.put("id_ne", vo.getId());
		}
		List<AssetHousePO> assetHouseList = assetHouseDao.findBy(param);
		if(assetHouseList.size() > 0){
			return assetHouseList.get(0);
		}
		return null;
	}


	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public FlipInfo findAssetHouse(FlipInfo fi, Map<String, Object> params) {
		// These are the fixed filters: the login account, the active state, and houses whose
		// manager field contains the current user.
		Map<String,Object> param = new HashMap<String,Object>();
		Long curManagerId = AppContext.currentUserId();
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", AssetHouseState.create.value);
		param.put("manager_like", curManagerId);
		// The caller's search-bar params are parsed before the merge, so the merged map holds the
		// parsed form.
		HqlUtil.parseSBarParam(params);
		HqlUtil.mergerParams(param, params);
		// The DAO pages through fi, and fi's data is then replaced by VOs, one per PO in query
		// order.
		List<AssetHousePO> assetHousePOList = assetHouseDao.findAssetHouse(fi, param);
		List<AssetHouseVO> voList = new ArrayList<AssetHouseVO>(assetHousePOList.size());
		for(AssetHousePO po : assetHousePOList){
			AssetHouseVO vo = toVO(po);
			voList.add(vo);
		}
		fi.setData(voList);
		return fi;
	}
	
	private AssetHouseVO toVO(AssetHousePO po) {
		AssetHouseVO assetHouseVO = new AssetHouseVO();
		assetHouseVO.setId(po.getId());
		assetHouseVO.setName(po.getName());
		assetHouseVO.setManager(po.getManager());
		
		String assetHouseManager = po.getManager();
		
		// Manager names are joined with 、, so "3,8" gives two names. An id that fails to resolve
		// is logged and skipped, but when it is not the first, its separator has already been
		// appended.
		if (Strings.isNotBlank(assetHouseManager)) {
			String[] arrManager = assetHouseManager.split(",");
			StringBuilder sb = new StringBuilder();
			int j = arrManager.length;
			for (int i = 0; i < j; i++) {
				if (i != 0) {
					sb.append("、");
				}
				try {
					V3xOrgMember v3xMember = orgManager.getMemberById(Long.parseLong(arrManager[i]));
					String managerName = Functions.showMemberName(v3xMember.getId());
					sb.append(managerName);
				} catch (Exception e) {
					log.error("", e);
				}
			}
			assetHouseVO.setManagertxt(sb.toString());
		}
		
		// Scope rows become userType|userId pairs joined by commas, so Member|5 and Department|7
		// give Member|5,Department|7. The substring drops the trailing comma, and with no rows
		// scope and scopeName stay unset.
		List<AssetHouseScopePO> assetHouseScopeList = this.assetHouseDao.findAssetHouseScope(po.getId());
		StringBuilder sb = new StringBuilder();
		for(AssetHouseScopePO s : assetHouseScopeList){
			sb.append(s.getUserType()+"|"+s.getUserId()+",");
		}
		if(assetHouseScopeList.size() > 0){
			PageContext pageContext = null;
			assetHouseVO.setScope(sb.substring(0, sb.length() -1));
			assetHouseVO.setScopeName(Functions.showOrgEntities(sb.substring(0, sb.length() -1), pageContext));
		}
		return assetHouseVO;
	}

	/**
	 * 判断是否为 资产管理员
	 * @param orgMember
	 * @return
	 */
	private boolean isExit(V3xOrgMember orgMember) {
		Long accountId = AppContext.currentAccountId();
		try {
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			for(V3xOrgMember o :orgMembers){
				if(o.equals(orgMember)){
					return true;
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return false;
	}


	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public void deleteByIds(String assetHouseId) {
		// This is a soft delete that only sets state to delete. The house is read first because
		// the log needs its name. A non-numeric id makes Long.valueOf throw before anything is
		// written.
		Map<String, Object> updateParam = new HashMap<String, Object>();
		updateParam.put("state", AssetHouseState.delete.value);
		AssetHousePO assetHouse = findById(Long.valueOf(assetHouseId));
		appLogManager.insertLog(
				AppContext.getCurrentUser(), 
				AppLogAction.Office_Asset_House_Delete, 
				new String[]{ AppContext.currentUserName(), assetHouse.getName() });
		assetHouseDao.updateById(updateParam, Long.valueOf(assetHouseId));
	}


	@Override
	public FlipInfo listAssetManager(FlipInfo fi, Map<String, Object> map) {
		Long accountId = AppContext.currentAccountId();
		try {
			// Lists every AssetsAdmin of the current account, wrapping each in a new V3xOrgMember
			// whose name is replaced by the display name. fi's size is set only when there are
			// more than 20 members. On a BusinessException, fi is returned unchanged.
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			//为记录添加显示标识
			List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
			for(V3xOrgMember orgMember : orgMembers){
				V3xOrgMember member = new V3xOrgMember(orgMember);
				String newName = Functions.showMemberName(member.getId());
				member.setName(newName);
				tempMembers.add(member);
			}
			fi.setData(tempMembers);
			if(tempMembers.size() > 20){
				fi.setSize(tempMembers.size());
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return fi;
	}

	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public AssetHousePO findById(Long id) {
		return this.assetHouseDao.findAssetHouseById(id);
	}
	
	@Override
	public List<Long> findHouseOfCurUser(){
		List<Long> ids = new ArrayList<Long>();
		Map<String,Object> param = new HashMap<String,Object>();
		Long curManagerId = AppContext.currentUserId();
		// Starts from houses granted to the user through scope rows, then appends to the same list
		// the scope-less houses whose manager field names the user.
		ids = findHasAclByUser(curManagerId);
		StringBuilder hql = new StringBuilder();
		hql.append("select assetHouse from AssetHousePO assetHouse where assetHouse.accountId=:accountId ");
		// The manager field is a comma-separated list of ids, so this like matches a manager field
		// that lists the id. Houses with scope rows are excluded here, and only those can come from
		// findHasAclByUser, so the two parts never overlap.
		hql.append(" and concat(concat(',', assetHouse.manager), ',') like:manager and assetHouse.state=:state and assetHouse.id not in(select ahs.assetHouseId from AssetHouseScopePO ahs)");
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", AssetHouseState.create.value);
		// For user 42 the pattern is %,42,%, so a manager value of 7,42 wrapped as ,7,42, matches,
		// while ,142, does not.
		param.put("manager", "%," + curManagerId + ",%");
		List<AssetHousePO> assetHouses = DBAgent.find(hql.toString(), param);
		for(AssetHousePO o : assetHouses){
			ids.add(o.getId());
		}
		return ids;
	}
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public List<AssetInfoPO> findAssetInfoOfHouse(String houseId) {
		Map<String,Object> param = new HashMap<String,Object>();
		// An empty FlipInfo is passed along with the filter, and assets in the delete state are
		// left out.
		FlipInfo fi = new FlipInfo();
		param.put("assetHouseId", Long.valueOf(houseId));
		param.put("state_ne", AssetInfoStateEnum.delete);
		return assetInfoDao.listAssetInfo(param,fi);
	}
	
	@Override
	public List<Long> findAdminHasAclByUser(Long adminUserId) {
		List<Long> houseIds = new ArrayList<Long>();
		// Reduces the id/name maps to their value entries, cast to Long.
		List<Map<String, Object>> listMap = findAdminHasAclByUserToMap(adminUserId);
		for (Map<String, Object> map : listMap) {
			houseIds.add((Long)map.get("value"));
		}
		return houseIds;
	}
	
	@Override
	public List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select new map(_this.id as value,_this.name as text) from AssetHousePO _this");
		Map<String,Object> params = new HashMap<String,Object>();
		// HqlUtil.buildCondition turns these keys, including suffixed ones such as manager_like
		// and state_ne, into conditions on alias _this. The result is the non-deleted houses of
		// the current account that match the admin on manager.
		params.put("manager_like", adminUserId);
		params.put("state_ne", AssetHouseState.delete.value);
		params.put("accountId", AppContext.currentAccountId());
		HqlUtil.buildCondition(hql, params, "_this");
		return DBAgent.find(hql.toString(), params);
	}

	/**
	 * Builds the same query as findAdminHasAclByUserToMap; it is public but is not declared in the
	 * interface.
	 */
	public List<Map<String, Object>> findAdminHasAcl(Long adminUserId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select new map(_this.id as value,_this.name as text) from AssetHousePO _this");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("manager_like", adminUserId);
		params.put("state_ne", AssetHouseState.delete.value);
		params.put("accountId", AppContext.currentAccountId());
		HqlUtil.buildCondition(hql, params, "_this");
		return DBAgent.find(hql.toString(), params);
	}
	
	@Override
	public List<Long> findAdmin2UseAclByUserToMap(Long adminUserId,
			Long userId) {
		// Keeps only the houses present in both lists. Admin houses {1,2,3} and user houses
		// {2,3,4} form the union {1,2,3,4}, of which 2 and 3 survive. Duplicates disappear, and
		// the order follows HashSet iteration.
		List<Map<String, Object>> adminHouseIds = findAdminHasAclByUserToMap(adminUserId);
		Set<Long> houseIdSet = new HashSet<Long>();
		List<Long> houseIds = findHasAclByUser(userId);
		List<Long> adminHouseIdList = new ArrayList<Long>();
		for(Map<String, Object> map : adminHouseIds){
			adminHouseIdList.add((Long)map.get("value"));
		}
		houseIdSet.addAll(houseIds);
		houseIdSet.addAll(adminHouseIdList);
		List<Long> useHouseIds = new ArrayList<Long>();
		for(Long houseId : houseIdSet){
			if(houseIds.contains(houseId) && adminHouseIdList.contains(houseId)){
				useHouseIds.add(houseId);
			}
		}
		return useHouseIds;
	}
	
	@Override
	public List<Long> findHasAclByUser(Long userId){
		List<Long> houseIds = new ArrayList<Long>();
		List<Map<String, Object>> listMap = findHasAclByUserToMap(userId);
		for (Map<String, Object> map : listMap) {
			houseIds.add((Long)map.get("value"));
		}
		return houseIds;
	}
	
	@Override
	public List<Map<String, Object>> findHasAclByUserToMap(Long userId) {
		try {
			// All org entity types are passed so the user's domain ids cover every type, within
			// the current account. A house matches when it is not deleted and at least one of its
			// scope rows names one of those ids. There is no accountId condition in this HQL. A
			// BusinessException yields an empty list.
			List<String> userTypes = new ArrayList<String>();
			for(OrgConstants.ORGENT_TYPE orgType : OrgConstants.ORGENT_TYPE.values()){
				userTypes.add(orgType.name());
			}
			List<Long> domainIds = orgManager.getUserDomainIDs(userId, Long.valueOf(AppContext.currentAccountId()),userTypes.toArray(new String[0]));
			StringBuilder hql = new StringBuilder();
			hql.append("select new map(_this.id as value,_this.name as text) ");
			hql.append("from AssetHousePO _this where _this.state<>:state and ");
			hql.append("exists(from AssetHouseScopePO scope where _this.id = scope.assetHouseId ");
			hql.append("and scope.userId in(:domainIds)) ");
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("state", AssetHouseState.delete.value);
			params.put("domainIds", domainIds);
			return DBAgent.find(hql.toString(), params);
		} catch (BusinessException e) {
			log.error(e);
			return new ArrayList<Map<String,Object>>();
		}
		
	}

	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AssetsAdmin})
	@Override
	public String checkHouseManager(String managerStr, String assetInfoId) {
		try {
			// Returns the first listed id that is not an AssetsAdmin of the current account, so
			// "5,9" with admins {5} gives "9". A non-numeric id throws NumberFormatException,
			// which is not caught here.
			String[] managers = managerStr.split(",");
			Long accountId = AppContext.currentAccountId();
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			for(int i = 0; i<  managers.length ; i++){
				Long id = Long.valueOf(managers[i]);
				boolean hasExist = false;
				for(V3xOrgMember o :orgMembers){
					if(o.getId().equals(id)){
						hasExist = true;
					}
				}
				if(!hasExist){
					return managers[i];
				}
			}
			// When a house id is given, the current user id must appear in the house's manager
			// string according to String.contains, or the result is notAdmin. Null means every
			// check passed, and null is also returned after a BusinessException.
			if(Strings.isNotBlank(assetInfoId)){
				AssetHousePO assetHouse = assetHouseDao.getById(Long.valueOf(assetInfoId));
				String _managers = assetHouse.getManager();
				String curUserId = String.valueOf(AppContext.currentUserId());
				if(!_managers.contains(curUserId)){
					return "notAdmin";
				}
				
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return null;
	}

	@Override
	public List<AssetHousePO> findOfSelf() {
		// Applies the same filters as the fixed part of findAssetHouse, without paging, and
		// returns POs.
		Map<String,Object> param = new HashMap<String,Object>();
		Long curManagerId = AppContext.currentUserId();
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		param.put("state", AssetHouseState.create.value);
		param.put("manager_like", curManagerId);

		return assetHouseDao.findBy(param);
	}

	/**
	 * 根据单位id[accountId]获取资产仓库
	 */
	@Override
	public List<AssetHousePO> findByAccountId(Long accountId)
			throws BusinessException {
		// Returns the active houses of the given account rather than the current one, fetched with
		// a null FlipInfo.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("state", AssetHouseState.create.value);		
		List<AssetHousePO> assetHousePOList = assetHouseDao.findAssetHouse(null, param);
		return assetHousePOList;
	}
}
