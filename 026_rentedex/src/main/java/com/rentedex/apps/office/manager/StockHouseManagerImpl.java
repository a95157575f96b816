/*
 * Manages stock houses for the current login account: it lists, saves, deletes and checks names of
 * houses, and answers which houses a user may see, manage or has applied from. Paged listing goes
 * through findCondition to build query filters, runs them through StockHouseDao, and maps each row
 * to a view object with toVO. toVO uses orgManager to turn stored manager ids and scope entries
 * into display names. The access queries build HQL, either directly or through
 * HqlUtil.buildCondition, and run it through DBAgent. Saves and deletes also write an entry
 * through appLogManager.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.dao.StockHouseDao;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockHouseScopePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.StockHouseVO;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockHouseManagerImpl implements StockHouseManager {

    private static final Log log = LogFactory.getLog(StockHouseManagerImpl.class);

    /**
     * Runs the house and scope queries and the saves and deletes; it is set through
     * setStockHouseDao before use.
     */
    private StockHouseDao     stockHouseDao;
    
    /**
     * Provides role membership and member lookups for manager names, role checks and scope domain
     * ids.
     */
    private OrgManager         orgManager;
    
    /**
     * Used only to pass the stock-in-house check on in hasInfoInHouse.
     */
    private StockInfoManager stockInfoManager;

    private AppLogManager appLogManager;

    public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
     * 查询仓库列表
     * 
     * @param fi
     * @param map
     * @return
     */
    @Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
    public FlipInfo findStockHouse(FlipInfo fi, Map<String, Object> map) {
        // The fixed filters are put first: the login account, houses in the create state, and
        // houses whose manager field contains the current user. Only after that does findCondition
        // add the user's optional name filter.
        Map<String, Object> param = new HashMap<String, Object>();
        //仓库管理员ID
    	Long curManagerId = AppContext.currentUserId();
        param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        param.put("state", StockConstants.StockHouseState.create.value);
        param.put("manager_like", curManagerId);
        findCondition(param,map);
        // Each row goes through toVO, which makes org lookups per manager and a scope query per
        // house, so the cost grows with the page size.
        List<StockHousePO> stockHouseList = stockHouseDao.findStockHouse(fi, param);
        List<StockHouseVO> voList = new ArrayList<StockHouseVO>(stockHouseList.size());
        for (StockHousePO po : stockHouseList) {
            StockHouseVO vo = toVO(po);
            voList.add(vo);
        }

        fi.setData(voList);
        return fi;
    }

    @Override
    public List<StockHousePO> findAllStockHouse() {
        // Has no manager filter and no paging, unlike findStockHouse, so it returns every house in
        // the create state for the login account.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", AppContext.getCurrentUser().getLoginAccount());
        map.put("state", StockConstants.StockHouseState.create.value);
        return stockHouseDao.findStockHouse(null, map);
    }


    /**
     * 新建或者修改后保存仓库
     * 
     * @param stockHouse
     */
    @Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
    public void save(StockHouseVO stockHouse) {
    	// The id is read before saveOrUpdate, so the choice between the New and Modify log actions
    	// reflects the object as it was passed in, not after the save.
    	boolean isNew = (stockHouse.getId() != null);
        stockHouseDao.saveOrUpdate(stockHouse);
        // 保存前id为空时记新建日志，否则记修改日志
        if(!isNew)
        {
        	// 仓库添加人 XXX新建一项仓库，仓库名称XXX
        	appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_House_New, new String[] { AppContext.currentUserName(),stockHouse.getName() });
        }
        else
        {
        	// 仓库修改人 XXX修改一项仓库，仓库名称XXX
        	appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_House_Modify, new String[] { AppContext.currentUserName(),stockHouse.getName() });
        }
    }

    @Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
    public void deleteByIds(List<String> ids) {
        // A Set, so an id listed twice is deleted once. The loop still writes a delete log entry
        // for each occurrence.
        Set<Long> delIds = new HashSet<Long>();
        for (String id : ids) {
            // NumberUtils.toLong gives 0 for text that is not a number, and that 0 is what gets
            // added and looked up.
            delIds.add(NumberUtils.toLong(id));
			// The house is loaded before the delete so its name can still be written to the log.
			StockHousePO findStockHouseById = stockHouseDao.findStockHouseById(NumberUtils.toLong(id));
			// 删除一项仓库，仓库名称XXX
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_House_Delete, new String[] { AppContext.currentUserName(),findStockHouseById.getName() });
        }
        // A single deleteBy call removes all collected ids, and it runs only after every log entry
        // has been written.
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("id", delIds);
        stockHouseDao.deleteBy(conditions);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo listStockManager(FlipInfo fi, Map<String, Object> map) {
        Long accountId = AppContext.currentAccountId();
        try {
            // Lists the members holding the StocksAdmin role in the current account, so a user can
            // pick a house manager.
            List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.StocksAdmin.name());
            List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
            for (V3xOrgMember orgMember : orgMembers) {
            	// The display name is set on a copy, so the member objects returned by orgManager
            	// are not renamed.
            	V3xOrgMember member = new V3xOrgMember(orgMember);
                //获取重名人员的登陆名称
                String newName = Functions.showMemberName(member.getId()); 
                member.setName(newName);
                tempMembers.add(member);
            }
            fi.setData(tempMembers);
            // The size is set to the full count only when there are more than 20 members;
            // otherwise the FlipInfo keeps the size it came with.
            if (tempMembers.size() > 20) {
				fi.setSize(tempMembers.size());
			}
        } catch (BusinessException e) {
            // On a role lookup failure, fi is returned without new data.
            log.error("", e);
        }
        return fi;
    }

    @Override
    public StockHousePO isUniqName(StockHouseVO vo) {
        // Returns the first house in the create state with the same name, or null when none is
        // found. Note that the query is not limited to the current account.
        Map<String, Object> param = new HashMap<String, Object>();
        FlipInfo fi=new FlipInfo();
        param.put("state", StockConstants.StockHouseState.create.value);
        param.put("name", vo.getName());
        // When editing, id_ne leaves out the house itself, so keeping a house's own name is not
        // reported as a clash.
        if (vo.getId() != null) {
            param.put("id_ne", vo.getId());
        }
        List<StockHousePO> stockHouseList = stockHouseDao.findStockHouse(fi, param);
        if (stockHouseList.size() > 0) { // 重名
            return stockHouseList.get(0);
        }
        return null;
    }
    
    @Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
    public StockHouseVO preNew() {
        // Prefills a new house with the current user as its only manager. If the member lookup
        // fails, null is returned instead.
        StockHouseVO vo = new StockHouseVO();
        Long curUserId = AppContext.currentUserId();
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

    /**
     * 仓库是否存在库存（在库数量）
     * 
     * @return
     */
    @Override
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.StocksAdmin  })
    public List<StockInfoPO> hasInfoInHouse(List<String> houseId) {
        // Hands the ids to stockInfoManager unchanged; this class adds only the role check.
        return stockInfoManager.hasInfoInHouse(houseId);
    }

    /**
     * Scans the request map for a "condition" entry and a "value" entry. Only when the condition
     * is "name" does it add name_like with that value; any other condition is ignored.
     */
    private void findCondition(Map<String, Object> param,
			Map<String, Object> Contion) {
    	
    	// 查询条件名称
		String condition = null;
		// 查询条件值           
		String value = null;
		Object entryObj = null;

		Map.Entry entry = null;

		for (Iterator iterator = Contion.entrySet().iterator(); iterator
				.hasNext();){
			entryObj = iterator.next();
			if (!(entryObj instanceof Map.Entry))
				continue;
			entry = (java.util.Map.Entry) entryObj;
			String entryKey = entry.getKey().toString();
			// toString is called on every value in the map, so each entry must have a value that
			// is not null.
			String entryValue = entry.getValue().toString();

			if ("condition".equals(entryKey))
				condition = entryValue;
			if ("value".equals(entryKey))
				value = entryValue;

		}
    	if(Strings.isNotBlank(condition) && "name".equals(condition)){
    		param.put(condition + "_like", value);    		
    	}

	}
    
    /**
     * 保管者现在是否在帐号中存在（仓库管理员有可能已经被删除)
     * @param orgMember
     * @return
     */
    @SuppressWarnings("unchecked")
	private boolean isExit(V3xOrgMember orgMember) {
    	// Checks that the member still holds the StocksAdmin role in the current account,
    	// comparing by equals. A lookup failure counts as not found.
    	Long accountId = AppContext.currentAccountId();
        try {
            List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.StocksAdmin.name());
            for (Iterator iterator = orgMembers.iterator(); iterator.hasNext();) {
				V3xOrgMember o = (V3xOrgMember) iterator.next();
				if(o.equals(orgMember)) return true;
			}
        } catch (BusinessException e) {
            log.error("", e);
        }
        return  false;
    }

    /**
     * Turns a stored row into the view used by the list page, resolving manager ids and scope
     * entries into display names.
     */
    private StockHouseVO toVO(StockHousePO stockHouse) {
        StockHouseVO stockHouseVO = new StockHouseVO();
        stockHouseVO.setId(stockHouse.getId());
        stockHouseVO.setName(stockHouse.getName());
        stockHouseVO.setManager(stockHouse.getManager());
        String stockHouseManager = stockHouse.getManager();
        if (Strings.isNotBlank(stockHouseManager)){
			// The manager field is a comma-separated list of member ids. For example, with
			// "11,22", if member 22 no longer holds the admin role, managertxt shows only member
			// 11's name.
			String[] arrManager = stockHouseManager.split(",");
			StringBuilder sb = new StringBuilder();
			int j = arrManager.length;
			for (int i = 0; i < j; i++) {
				// A bad id or a failed lookup skips just that id, and the remaining managers are
				// still resolved.
				try {
					V3xOrgMember v3xMember = orgManager.getMemberById(Long
							.parseLong(arrManager[i]));
					// Each id triggers a full role-member lookup through isExit.
					if(this.isExit(v3xMember)){
						String managerName = Functions.showMemberName(v3xMember
								.getId());
						if (sb.length() > 0) {
							sb.append("、");
						}
						sb.append(managerName);
					}
				} catch (Exception e) {
					log.error("",e);
					continue;
				}
			}
			stockHouseVO.setManagertxt(sb.toString());
		}
        // 使用范围，此处加入前台回选所需得值
        List<StockHouseScopePO> stockHouseScopeList = stockHouseDao.findStockHouseScope(stockHouse.getId());
        // Builds "type|id," for each scope row. For example, two rows give "A|5,B|7," and the last
        // comma is cut before the text is stored.
        StringBuilder sb = new StringBuilder();
        for (StockHouseScopePO s : stockHouseScopeList) {
            sb.append(s.getUserType() + "|" + s.getUserId() + ",");
        }
        // With no scope rows, scope and scopeName stay unset on the view.
        if (stockHouseScopeList.size() > 0) {
        	PageContext pageContext = null;
        	stockHouseVO.setScope(sb.substring(0, sb.length() - 1));
            // showOrgEntities is called with a null PageContext.
            stockHouseVO.setScopeName(Functions.showOrgEntities(sb.substring(0, sb.length() - 1), pageContext));
        }
        return stockHouseVO;
    }

    @Override
    public List<Long> findAdminHasAclByUser(Long adminUserId) {
        List<Long> houseIds = new ArrayList<Long>();
        List<Map<String, Object>> listMap = findAdminHasAclByUserToMap(adminUserId);
        for (Map<String, Object> map : listMap) {
            // The "value" key holds the house id from the map query, read as a Long.
            houseIds.add((Long) map.get("value"));
        }
        return houseIds;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId) {
        // Selects id and name as value/text maps for houses in the current account that are not
        // deleted and whose manager field matches the admin. HqlUtil.buildCondition adds those
        // filters from params under the alias _this.
        StringBuilder hql = new StringBuilder();
        hql.append("select new map(_this.id as value,_this.name as text) from StockHousePO _this");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("manager_like", adminUserId);
        params.put("accountId", AppContext.currentAccountId());
        params.put("state_ne", StockConstants.StockHouseState.delete.value);
        HqlUtil.buildCondition(hql, params, "_this");
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean findAdminHasGrantAclByApply(Long applyId, Long adminUserId) {
        StringBuilder hql = new StringBuilder();
        // Joins house, stock info and grant record to see whether any grant of the apply came from
        // a house that this admin manages.
        hql.append("select _this from StockHousePO _this,StockInfoPO info,StockGrantRecordPO record");
        hql.append(" where _this.id = info.stockHouseId and info.id=record.stockInfoId and record.stockApplyId = :applyId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("manager_like", adminUserId);
        params.put("accountId", AppContext.currentAccountId());
        params.put("state_ne", StockConstants.StockHouseState.delete.value);
        HqlUtil.buildCondition(hql, params, "_this");
        // applyId is added after buildCondition, so it is bound only as the named parameter in the
        // where clause and never reaches the condition builder.
        params.put("applyId", applyId);
        return DBAgent.exists(hql.toString(), params);
    }

    @Override
    public List<Long> findHasAclByUser(Long userId) {
        List<Long> houseIds = new ArrayList<Long>();
        // Passes a null account, so the domain ids come from the user's own account context.
        List<Map<String, Object>> listMap = findHasAclByUserToMap(userId,null);
        for (Map<String, Object> map : listMap) {
            houseIds.add((Long) map.get("value"));
        }
        return houseIds;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> findHasAclByUserToMap(Long userId,Long accountId) {
        try {
            List<String> userTypes = new ArrayList<String>();
            //外部人员调用 会传入是属于哪个账号  内部人员 可以在方法中  获取人员单位
            for (OrgConstants.ORGENT_TYPE orgType : OrgConstants.ORGENT_TYPE.values()) {
                userTypes.add(orgType.name());
            }
            List<Long> domainIds=new ArrayList<Long>();
            // External callers pass the account explicitly; with a null account the overload
            // without an account is used.
            if(accountId!=null) {
                domainIds = orgManager.getUserDomainIDs(userId,accountId, userTypes.toArray(new String[0]));
            }else{
                domainIds = orgManager.getUserDomainIDs(userId, userTypes.toArray(new String[0]));
            }
            StringBuilder hql = new StringBuilder();
            hql.append("select new map(_this.id as value,_this.name as text) ");
            // A house is visible when it is not deleted and at least one of its scope rows names
            // one of the user's domain ids. The query has no account filter.
            hql.append("from StockHousePO _this where _this.state<>:state and ");
            hql.append("exists(from StockHouseScopePO scope where _this.id = scope.stockHouseId ");
            hql.append("and scope.userId in(:domainIds)) ");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("state", StockConstants.StockHouseState.delete.value);
            params.put("domainIds", domainIds);
            return DBAgent.find(hql.toString(),params);
        } catch (BusinessException e) {
            // A failed domain lookup gives an empty list rather than an exception.
            log.error(e);
            return new ArrayList<Map<String, Object>>();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Map<String,Object>> findHasApplyByUserToMap(Long userId) {
        StringBuilder hql = new StringBuilder();
        // Distinct, because one apply can have several grant records from the same house. Only
        // houses that are not deleted and applies that are not deleted count.
        hql.append("select distinct new map(_this.id as value,_this.name as text) ");
        hql.append("from StockApplyPO apply,StockGrantRecordPO grecord,StockInfoPO info,StockHousePO _this ");
        hql.append("where apply.id = grecord.stockApplyId and grecord.stockInfoId = info.id and info.stockHouseId = _this.id ");
        hql.append("and apply.applyUser =:applyUser and _this.state<>:state and apply.state<>:applyState ");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("state",StockConstants.StockHouseState.delete.value);
        params.put("applyUser", userId);
        params.put("applyState", StockApplyState.delete.value);
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<StockHousePO> getStockHouseForImp(Map<String, Object> params) {
        // The caller must put state, name, accountId and manager into params. Manager is matched
        // with like, so it may carry wildcards.
        StringBuilder hql = new StringBuilder("from StockHousePO where state <>:state and name=:name and accountId=:accountId and manager like:manager");
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<StockHousePO> findByApplyId(Long applyId) {
        // Returns the distinct houses that supplied any grant of the apply, with no filter on
        // house state.
        StringBuilder hql = new StringBuilder("select distinct house from StockGrantRecordPO grecord,StockInfoPO info,StockHousePO house ");
        hql.append("where grecord.stockInfoId =info.id and info.stockHouseId =house.id and grecord.stockApplyId =:applyId");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applyId", applyId);
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public List<StockHousePO> findByAccountId(Long accountId)
            throws BusinessException {
        // Returns houses in the create state for the given account, with no paging and no manager
        // filter.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("accountId", accountId);
        param.put("state", StockConstants.StockHouseState.create.value);
        List<StockHousePO> stockHouseList = stockHouseDao.findStockHouse(null, param);
        return stockHouseList;
    }

    public void setStockHouseDao(StockHouseDao stockHouseDao) {
        this.stockHouseDao = stockHouseDao;
    }

	/**
	 * @param orgManager the orgManager to set
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

    @Override
    public StockHousePO getStockHouseById(Long stockId) {
    	return stockHouseDao.findStockHouseById(stockId);
    }

	public void setStockInfoManager(StockInfoManager stockInfoManager) {
		this.stockInfoManager = stockInfoManager;
	}
	
}
