/*
 * Manages mobile portal sets for account administrators and users: creating, editing, listing and
 * deleting an account's portal sets, and keeping a per-user custom copy of a portal. Admin saves
 * go from saveM3PortalSet, which checks raw request parameters and parses the nav bar JSON, into
 * saveM3PortalSetToServer. That method writes the portal row, replaces its authorization rows,
 * saves the nav bar through the nav bar manager and then clears the portal-set cache. Custom
 * copies are rows of type 2 linked to their main portal through custom-set items. The standard
 * default portal is recognised by comparing getDefStandardPortalSetID with
 * M3NavbarConstant.C_iPortalSet_Def_Standerd, and it is handled specially throughout.
 * Collaborators are fetched by bean name on first use.
 */
package com.rentedex.apps.m3.portal.manager.impl;

import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.common.manager.M3CustomSetCacheManager;
import com.rentedex.apps.m3.common.manager.M3CustomSetManager;
import com.rentedex.apps.m3.common.vo.M3CustomSetItemVo;
import com.rentedex.apps.m3.navbar.M3NavbarConstant;
import com.rentedex.apps.m3.navbar.manager.M3NavBarNewManager;
import com.rentedex.apps.m3.navbar.manager.NavbarAppManager;
import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarItem2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.apps.m3.portal.dao.M3PortalAuthDao;
import com.rentedex.apps.m3.portal.dao.M3PortalSetDao;
import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetDefManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetManager;
import com.rentedex.apps.m3.portal.po.M3PortalAuthPo;
import com.rentedex.apps.m3.portal.po.M3PortalSetPo;
import com.rentedex.apps.m3.portal.vo.M3CustomPortalSet2SaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetSaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Type codes written by this class are 0 for a standard default portal, 1 for an admin-created
 * portal and 2 for a user's custom copy.
 */
public class M3PortalSetManagerImpl implements M3PortalSetManager {

    /**
     * Each collaborator below stays null until its getter first looks it up with
     * AppContext.getBean, unless a setter filled it first.
     */
    private M3PortalSetDao m3PortalSetDao;

    private M3PortalAuthDao m3PortalAuthDao;

    private OrgManager orgManager;

    private M3PortalSetCacheManager m3PortalSetCacheManager;

    private M3NavBarNewManager m3NavBarNewManager;
    
    private M3CustomSetCacheManager m3CustomSetCacheManager;
    
    private M3CustomSetManager m3CustomSetManager;
    
    private M3PortalSetDefManager m3PortalSetDefManager;
    
    private NavbarAppManager navbarAppManager;
    
    
    /**
     * Saves the current user's personal copy of a main portal. It first checks that the main
     * portal exists and allows user edits. It then validates the nav bar in custom mode and reuses
     * or creates the copy row. After saving the row it records the main-to-copy link and finally
     * saves the nav bar against both IDs.
     */
    @Override
    public void customPortalSet(
            M3CustomPortalSet2SaveVo m3CustomPortalSet2SaveVo)
            throws BusinessException {
        String tportalID = m3CustomPortalSet2SaveVo.getPortalID();
        String indexAppKey = m3CustomPortalSet2SaveVo.getIndexAppKey();
        M3NavBar2SaveVo navBar = m3CustomPortalSet2SaveVo.getNavBar();
        
        // A null or non-numeric portal ID makes Long.valueOf throw NumberFormatException before
        // any lookup.
        long lPortalID = Long.valueOf(tportalID);
        
        M3PortalSetPo m3PortalSetPo = getM3PortalSetDao().getPortalSetByID(lPortalID);
        if (m3PortalSetPo==null){
            throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error15"));
        }
        
        // A value of 0 comes from the admin's userCanEdit flag in saveM3PortalSet, which defaults
        // to 0, so users may not customise such portals.
        if (m3PortalSetPo.getCanModify()==0){
            throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error14"));
        }
        // Validation runs before any write, so a rejected nav bar leaves neither the copy row nor
        // its link created.
        if (navBar!=null){
            navBar.setIndexAppKey(Long.valueOf(indexAppKey));
            checkNavBarItemsRule(navBar.getIndexAppKey(), true,navBar.getNavBarList());
        }
    
        
        long customPortalID = getCustomPortalSetID(lPortalID);
        // No link exists yet. The loaded main row object itself becomes the template: it gets a
        // fresh ID, type 2 and account 0, so the copy keeps the main portal's other fields.
        if (customPortalID==0){
            m3PortalSetPo.setNewId();
            m3PortalSetPo.setType(2);
            m3PortalSetPo.setAccountId(0L);
            
            Timestamp currentTimestamp = DateUtil.currentTimestamp();
            m3PortalSetPo.setCreateDate(currentTimestamp);
            m3PortalSetPo.setUpdateDate(currentTimestamp);
        } else {
            M3PortalSetPo cM3PortalSetPo = getM3PortalSetDao().getPortalSetByID(customPortalID);
            // A link that points at a missing row falls back to building a fresh copy from the
            // main row, as in the branch above.
            if (cM3PortalSetPo!=null){
                m3PortalSetPo = cM3PortalSetPo;
            } else {
                m3PortalSetPo.setNewId();
                m3PortalSetPo.setType(2);
                m3PortalSetPo.setAccountId(0L);
                
                Timestamp currentTimestamp = DateUtil.currentTimestamp();
                m3PortalSetPo.setCreateDate(currentTimestamp);
            }
            
        }
        
        m3PortalSetPo.setUpdateDate(DateUtil.currentTimestamp());
        getM3PortalSetDao().save(m3PortalSetPo);
        
        // The ID is read after the save so that the link stores the ID of the row actually
        // written, new or reused.
        customPortalID = m3PortalSetPo.getId();
        
        
        setCustomPortalSetID(lPortalID,customPortalID);
        
        if (navBar!=null){
            navBar.setIndexAppKey(Long.valueOf(indexAppKey));
            // The nav bar is stored against both IDs, so the copy's bar stays tied to its main
            // portal.
            getM3NavBarNewManager().saveOrUpdateCustomNavBar(navBar,lPortalID,customPortalID);
        }
        
    }
    
    
	/**
	 * Ajax entry for account administrators. It validates and converts the raw form parameters and
	 * then delegates to saveM3PortalSetToServer. For example, a name of 21 characters, a sortNum
	 * of 0 or 10001, or an indexAppKey of "a1" is rejected. A portalID that is empty or "-1" means
	 * a new portal.
	 */
	@Override
	@AjaxAccess
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator})
	public boolean saveM3PortalSet(Map<String, Object> params)
			throws BusinessException {
		String portalID = ParamUtil.getString(params, "portalID");
        String pName = ParamUtil.getString(params, "name");
        String indexAppKey = ParamUtil.getString(params, "indexAppKey");
        int iUserCanEdit = ParamUtil.getInt(params, "userCanEdit", 0);
        String pAuths = ParamUtil.getString(params, "auths");
        int sortNum = ParamUtil.getInt(params, "sortNum", 1);
        String sNavBar = ParamUtil.getString(params, "navBar");

        if (Strings.isBlank(pName)){
            throw new BusinessException("m3.portal.edit.error1");
        }

        if (pName.length()>20||Strings.isBlank(indexAppKey)) {
            throw new BusinessException("m3.portal.edit.error2");
        }
        
        // Strings.isDigits also rejects a leading minus sign, so the index key must be a plain
        // non-negative number.
        if (Strings.isEmpty(indexAppKey)||!Strings.isDigits(indexAppKey)){
            throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error2"));
        }
        
        if (sortNum<=0||sortNum>10000){
            throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error11"));
        }
        
        
        // -1 is the new-portal marker that saveM3PortalSetToServer tests for.
        long tPortalID=-1;
        if (Strings.isNotEmpty(portalID)&&!"-1".equals(portalID)){
            if (!Strings.isDigits(portalID)){
                throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error"));
            }
            
            tPortalID = Long.valueOf(portalID);
        }
        
        
        
        
        if (Strings.isEmpty(sNavBar)){
            throw new BusinessException("Param NavBar is null!");
        }
        M3NavBar2SaveVo m3NavBar2SaveVo;
        
        // Any failure while parsing is reported as the same format error. This includes malformed
        // JSON, and a null parse result that fails on setIndexAppKey.
        try {
        	m3NavBar2SaveVo = (M3NavBar2SaveVo)JSONUtil.parseJSONString(sNavBar,M3NavBar2SaveVo.class);
        	m3NavBar2SaveVo.setIndexAppKey(Long.valueOf(indexAppKey));
        } catch (Exception e){
            throw new BusinessException("Param NavBar Format error!");
        }
        
        M3PortalSetSaveVo m3PortalSetSaveVo = new M3PortalSetSaveVo();
        m3PortalSetSaveVo.setPortalID(tPortalID);
        m3PortalSetSaveVo.setDefIndex(Long.valueOf(indexAppKey));
        m3PortalSetSaveVo.setSortNum(sortNum);
        m3PortalSetSaveVo.setName(pName);
        m3PortalSetSaveVo.setNavBar(m3NavBar2SaveVo);
        m3PortalSetSaveVo.setUserCanModify(iUserCanEdit);
        m3PortalSetSaveVo.setAuths(pAuths);
        // The delegate either returns true or throws, so this method returns true only after a
        // completed save.
        saveM3PortalSetToServer(m3PortalSetSaveVo);
		
		return true;
	}

	/**
	 * Saves an admin portal from an already-checked value object. If the ID is -1 it creates a new
	 * type-1 row. Otherwise it loads the row and checks that it belongs to the current account, or
	 * creates the standard row if that row is missing. It then rewrites the authorization rows and
	 * the nav bar and clears the cache.
	 */
	@Override
	public boolean saveM3PortalSetToServer(M3PortalSetSaveVo m3PortalSetSaveVo)
			throws BusinessException {
		M3NavBar2SaveVo m3NavBar2SaveVo = m3PortalSetSaveVo.getNavBar();
		long portalID = m3PortalSetSaveVo.getPortalID();
		
        if (m3NavBar2SaveVo!=null){
            checkNavBarItemsRule(m3NavBar2SaveVo.getIndexAppKey(),false,m3NavBar2SaveVo.getNavBarList());
        }
        
		boolean isNew = false;
		if (-1==portalID){
			isNew = true;
		}
		
		boolean isDefStanderd = false;
		// Standard status is decided from the ID alone, so it also holds for a standard portal
		// that has no row yet.
		long defId = getM3PortalSetDefManager().getDefStandardPortalSetID(portalID);
		if (defId==M3NavbarConstant.C_iPortalSet_Def_Standerd)
			isDefStanderd = true;
		
		M3PortalSetPo m3PortalSetPo = null;
		
		Timestamp currentTimestamp = DateUtil.currentTimestamp();
		if (!isNew){
			m3PortalSetPo = getM3PortalSetDao().getPortalSetByID(portalID);
			// The ownership check runs before any field is changed, so an ID from another account
			// is refused without writes.
			if (m3PortalSetPo!=null && !belongsToCurrentAccount(m3PortalSetPo)){
				throw new BusinessException("Param is error!");
			}
			if (m3PortalSetPo==null){
				// Only the standard portal may be saved before its row exists. It is then created
				// with the caller's ID and type 0, while any other unknown ID is an error.
				if (!isDefStanderd){
					throw new BusinessException("Param is error!");
				} else {
					m3PortalSetPo = new M3PortalSetPo();
					m3PortalSetPo.setId(portalID);
					m3PortalSetPo.setType(0);
					m3PortalSetPo.setCreateDate(currentTimestamp);
				}
			}
		}
		
		// This is reached only for new portals, because every non-new path above either found a
		// row, created one or threw.
		if (m3PortalSetPo==null){
			m3PortalSetPo = new M3PortalSetPo();
			m3PortalSetPo.setNewId();
			m3PortalSetPo.setType(1);
			m3PortalSetPo.setCreateDate(currentTimestamp);
		}
		
        // Every save marks the row as not deleted and active, and stamps it with the current
        // user's account. This also applies to a standard row whose ID came from the caller.
        m3PortalSetPo.setIsDelete(0);
        m3PortalSetPo.setState(1);
        
        
        m3PortalSetPo.setAccountId(AppContext.getCurrentUser().getAccountId());
        
        
        m3PortalSetPo.setName(m3PortalSetSaveVo.getName());
        m3PortalSetPo.setCanModify(m3PortalSetSaveVo.getUserCanModify());
        m3PortalSetPo.setUpdateDate(currentTimestamp);
        m3PortalSetPo.setSortNum(m3PortalSetSaveVo.getSortNum());
        getM3PortalSetDao().save(m3PortalSetPo);
        long lPortalID = m3PortalSetPo.getId();
        
        
              
        // The auths string has the form "Type|id,Type|id". For example, "Account|5,Account|6"
        // yields two rows with IDs 5 and 6. A piece without a "|" makes share[1] throw, and a
        // non-numeric ID makes Long.valueOf throw.
        String pAuths = m3PortalSetSaveVo.getAuths();
        
        List<M3PortalAuthPo> portalAuths = new ArrayList<M3PortalAuthPo>();
        if (!isDefStanderd) {
	        if (Strings.isNotBlank(pAuths)) {
	            String[] shareAuths = pAuths.split(",");
	            for (int i = 0; i < shareAuths.length; i++) {
	                String[] share = shareAuths[i].split("[|]");
	                M3PortalAuthPo m3PortalAuthPo = new M3PortalAuthPo();
	                m3PortalAuthPo.setNewId();
	                m3PortalAuthPo.setPortalID(lPortalID);
	                m3PortalAuthPo.setEntityType(share[0]);
	                m3PortalAuthPo.setEntityID(Long.valueOf(share[1]));
	                m3PortalAuthPo.setType(0);
	                portalAuths.add(m3PortalAuthPo);
	            }
	       }
        } else {
        	M3PortalAuthPo item = new M3PortalAuthPo();
        	item.setNewId();
        	item.setPortalID(lPortalID);
        	item.setType(0);
        	item.setEntityType(OrgConstants.ORGENT_TYPE.Account.name());
        	item.setEntityID(AppContext.getCurrentUser().getAccountId());
        	portalAuths.add(item);
        }

		// Deleting before inserting makes the new list replace the old one instead of adding to
		// it. The same applies when the list is empty, which leaves the portal with no auth rows.
		getM3PortalAuthDao().deleteByPortalID(lPortalID);
        getM3PortalAuthDao().saveList(portalAuths);

        getM3NavBarNewManager().saveOrUpdateNavBar(m3NavBar2SaveVo, lPortalID);

        // The cache is cleared only after every write, so later reads rebuild it from the saved
        // state.
        getM3PortalSetCacheManager().cleanCache();
		return true;
	}

    /**
     * Creates the standard portal for a given account during upgrade, without using the current
     * user for ownership. It returns false unless portalID equals accountID plus
     * C_iPortalSet_Def_Standerd. It returns true without changes if that row already exists.
     * Otherwise it writes a type-0 row, a single whole-account auth row and the nav bar. Unlike
     * the admin path, the nav bar is not checked here.
     */
    @Override
    public boolean saveM3PortalSetToUpgrade(
            M3PortalSetSaveVo m3PortalSetSaveVo, long accountID)
            throws BusinessException {
        if (m3PortalSetSaveVo==null||accountID==0){
            return false;
        }
        
        long portalID = m3PortalSetSaveVo.getPortalID();
        long defId = portalID - accountID;
        
        if (defId!=M3NavbarConstant.C_iPortalSet_Def_Standerd){
            return false;
        } 
        
        M3PortalSetPo tm3PortalSetPo = getM3PortalSetDao().getPortalSetByID(portalID);
        if (tm3PortalSetPo!=null){
            return true;
        }
        
        M3NavBar2SaveVo m3NavBar2SaveVo = m3PortalSetSaveVo.getNavBar();
        M3PortalSetPo m3PortalSetPo = new M3PortalSetPo();
        Timestamp currentTimestamp = DateUtil.currentTimestamp();
        m3PortalSetPo.setId(portalID);
        m3PortalSetPo.setType(0);
        m3PortalSetPo.setCreateDate(currentTimestamp);
        m3PortalSetPo.setUpdateDate(currentTimestamp);
        m3PortalSetPo.setIsDelete(0);
        m3PortalSetPo.setState(1);
        m3PortalSetPo.setAccountId(accountID);
        
        m3PortalSetPo.setName(m3PortalSetSaveVo.getName());
        m3PortalSetPo.setCanModify(m3PortalSetSaveVo.getUserCanModify());
        m3PortalSetPo.setSortNum(m3PortalSetSaveVo.getSortNum());
        getM3PortalSetDao().save(m3PortalSetPo);
        
        List<M3PortalAuthPo> portalAuths = new ArrayList<M3PortalAuthPo>();
            M3PortalAuthPo item = new M3PortalAuthPo();
            item.setNewId();
            item.setPortalID(portalID);
            item.setType(0);
            item.setEntityType(OrgConstants.ORGENT_TYPE.Account.name());
            item.setEntityID(accountID);
            portalAuths.add(item);
        
        getM3PortalAuthDao().deleteByPortalID(portalID);
        getM3PortalAuthDao().saveList(portalAuths);

        getM3NavBarNewManager().saveOrUpdateNavBar(m3NavBar2SaveVo, portalID);

        getM3PortalSetCacheManager().cleanCache();
        return true;
    }
	
	/**
	 * Returns every portal set of the current user's account as view objects, without auth text or
	 * nav bars.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public List<M3PortalSetVo> getCurrentAccountM3PortalSet()
			throws BusinessException {

		List<M3PortalSetPo> listPortalPoSet = getM3PortalSetDao().getPortalSetByAccountId(AppContext.getCurrentUser()
				.getAccountId());
		List<M3PortalSetVo> listlistPortalVoSet = new ArrayList<M3PortalSetVo>();
		for (M3PortalSetPo itemPo : listPortalPoSet) {
			M3PortalSetVo m3PortalSetVo = new M3PortalSetVo(itemPo);
			listlistPortalVoSet.add(m3PortalSetVo);
		}
		return listlistPortalVoSet;
	}
	
	/**
	 * Paged list for the admin grid. For each row, its auth rows are joined into a "Type|id,"
	 * string and shown as readable names through Functions.showOrgEntities. The standard portal
	 * shows the "all" text instead and is flagged with isStandard 1. Each row on the page costs
	 * one auth query and one standard-ID lookup.
	 */
	@AjaxAccess
    @Override
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
    public FlipInfo getCurrentAccountM3PortalSetToFlip(FlipInfo flipInfo, Map param)
            throws BusinessException {
        flipInfo = getM3PortalSetDao().getPortalSetByAccountIdToFlip(flipInfo,AppContext.getCurrentUser().getAccountId());

        List<M3PortalSetVo> listlistPortalVoSet = new ArrayList<M3PortalSetVo>();
        List<M3PortalSetPo> m3PortalSetPos = (List<M3PortalSetPo>)flipInfo.getData();
        if (m3PortalSetPos!=null) {
            for (M3PortalSetPo itemPo : m3PortalSetPos) {
                M3PortalSetVo m3PortalSetVo = new M3PortalSetVo(itemPo);
                List<M3PortalAuthPo> listAuths = getM3PortalAuthDao().getByPortalID(itemPo.getId());
                StringBuilder canmanageParam = new StringBuilder();
                for (M3PortalAuthPo authsItem : listAuths) {
                    String sparam = authsItem.getEntityType() + "|"+ authsItem.getEntityID();
                    canmanageParam.append(sparam).append(",");
                }
                String canshareText = com.rentedex.ctp.common.taglibs.functions.Functions.showOrgEntities(canmanageParam.toString() ,(PageContext)null);
                m3PortalSetVo.setDisAuths(canshareText);
                
                
                long defId = getM3PortalSetDefManager().getDefStandardPortalSetID(itemPo.getId());
                if (defId==M3NavbarConstant.C_iPortalSet_Def_Standerd){
                    m3PortalSetVo.setDisAuths(ResourceUtil.getString("m3.portal.auths.all"));
                    m3PortalSetVo.setIsStandard(1);
                }
                
                listlistPortalVoSet.add(m3PortalSetVo);
            }
        }
        flipInfo.setData(listlistPortalVoSet);
        
        return flipInfo;
    }

	/**
	 * Lists the portal sets visible to a member by their organisation domain IDs, each with its
	 * nav bar. Only external users are also filtered by auth rows, and the external test reads the
	 * current user, not memberID.
	 */
	@Override
	public List<M3PortalSetVo> getM3PortalSetByMemberID(long memberID) throws BusinessException{
		 User user =  AppContext.getCurrentUser();
		 List<Long> domainIds = orgManager.getAllUserDomainIDs(memberID);
		 long accountID = user.getLoginAccount();
		 // External users also get the login account among the domain IDs, so account-wide portals
		 // of that account are matched.
		 if (user.isV5External()) {
			 domainIds.add(accountID);
		 }
		 
		 List<M3PortalSetPo> m3PortalSetPoList = getM3PortalSetDao().getPortalSetByDomainIds(domainIds);
         List<M3PortalSetVo> m3PortalSetVos = new ArrayList<M3PortalSetVo>();
         if (Strings.isNotEmpty(m3PortalSetPoList)) {
        	 for (M3PortalSetPo itemPo:m3PortalSetPoList) {
        		 boolean canAdd = true;
        		 boolean exAuth = false;
        		 // For an external user, canAdd becomes false if any Account auth sits on a
        		 // non-standard portal, and exAuth becomes true if any other auth's entity ID is
        		 // among the domain IDs. With domain IDs [7, 1000], auths Account|1000 plus a
        		 // non-Account entry for 7 keep the portal, while Account|1000 alone drops it.
        		 if (user.isV5External()) {
        			 List<M3PortalAuthPo> list = getM3PortalAuthDao().getByPortalID(itemPo.getId());
        			 for (M3PortalAuthPo authPo : list) {
        				 if ("Account".equals(authPo.getEntityType())) {
        					 long defId = getM3PortalSetDefManager().getDefStandardPortalSetID(authPo.getPortalID());
        					 if (defId!=M3NavbarConstant.C_iPortalSet_Def_Standerd)
        						 canAdd = false;
        				 } else {
        					 Long authID = authPo.getEntityID();
        					 for(long item:domainIds) {
 	    						if (item==authID)
 	    							exAuth = true;
         					}
        				 }
        			 }
        		 }
        		 if (!canAdd && !exAuth) continue;
        		 
        		 
        		 M3PortalSetVo m3PortalSetVo = new M3PortalSetVo(itemPo);
        		 // If the nav bar manager is unavailable, the portal is returned with a null nav
        		 // bar.
        		 NewNavbarViewVo navBar = getM3NavBarNewManager()==null?null:getM3NavBarNewManager().getNavBarAttrByPortalID(itemPo.getId());
        		 m3PortalSetVo.setNavBar(navBar);
        		 m3PortalSetVos.add(m3PortalSetVo);
        	 }
         }
		return m3PortalSetVos;
	} 
	
	/**
	 * Returns the current user's custom copy of a main portal, or null when no link exists.
	 */
	@Override
	public M3PortalSetVo getUserCustom3PortalSet(long mainPortalID) throws BusinessException{
		long customPortalID = getCustomPortalSetID(mainPortalID);
        if (customPortalID==0)
            return null;
        
        M3PortalSetVo m3PortalSetVo = getM3PortalSetByID(customPortalID);
        return m3PortalSetVo;
	}
	
	/**
	 * Delegates to the definition manager for the standard portal as shown to users.
	 */
	@Override
    public M3PortalSetVo getDefStandardM3PortalSetToClient()throws BusinessException{
		M3PortalSetVo m3PortalSetVo = getM3PortalSetDefManager().getDefM3PortalSetToUser();
        return m3PortalSetVo;
	}

	/**
	 * Delegates to the definition manager for a new default portal template.
	 */
	@Override
	public M3PortalSetVo getNewDefM3PortalSet() throws BusinessException{
		return getM3PortalSetDefManager().getNewDefM3PortalSet();
	}

	

	/**
	 * Loads one portal for editing and throws if its row is missing. Auth values and display text
	 * are filled only when the view allows auth editing. The standard portal has that editing
	 * switched off and shows the "all" text. The index app key is resolved against the nav bar
	 * list.
	 */
	@Override
	public M3PortalSetVo getM3PortalSetByID(Long portalID)
			throws BusinessException {
	    M3PortalSetPo m3PortalSetPo = getM3PortalSetDao().getPortalSetByID(portalID);
	    if (m3PortalSetPo==null)
	        throw new BusinessException("portalID is error");
		M3PortalSetVo m3PortalSetVo = new M3PortalSetVo(m3PortalSetPo);
		
	    // The standard portal is forced to non-editable auths, so the auth query below is skipped
	    // for it.
	    long defId = getM3PortalSetDefManager().getDefStandardPortalSetID(portalID);
	    if (defId==M3NavbarConstant.C_iPortalSet_Def_Standerd) {	
	        m3PortalSetVo.setCanModifyAuths(0);
	        m3PortalSetVo.setDisAuths(ResourceUtil.getString("m3.portal.auths.all"));
	    }
	    
	    if (m3PortalSetVo.getCanModifyAuths()==1) {
	    	List<M3PortalAuthPo> listAuths = getM3PortalAuthDao().getByPortalID(portalID);
	        StringBuilder canUseParam = new StringBuilder();
	        for (M3PortalAuthPo authsItem : listAuths) {
	            String sparam = authsItem.getEntityType() + "|"+ authsItem.getEntityID();
	            canUseParam.append(sparam).append(",");
	        }
	        // parseElements gives the value form of the auth string and showOrgEntities gives the
	        // readable names. A null from either is stored as an empty string.
	        String canUseValue = Functions.parseElements(canUseParam.toString());
	        String canUseText = Functions.showOrgEntities(canUseParam.toString(),(PageContext)null);
	        m3PortalSetVo.setValueAuths(canUseValue==null?"":canUseValue);
	        m3PortalSetVo.setDisAuths(canUseText==null?"":canUseText);
	        if (defId==M3NavbarConstant.C_iPortalSet_Def_Standerd)
	            m3PortalSetVo.setDisAuths(ResourceUtil.getString("m3.portal.auths.all"));
	    }
	    NewNavbarViewVo navBar = getM3NavBarNewManager()==null?null:getM3NavBarNewManager().getNavBarAttrByPortalID(portalID);
	    if (navBar!=null){
	    	m3PortalSetVo.setNavBar(navBar);
	    	// Index IDs are compared as strings against the items' app keys. If the configured
	    	// index is not in the list, the first item is used: with index 42 and keys
	    	// ["10","20"], the key becomes "10".
	    	String indexAppkey = navBar.getNavBarAttribute().getIndexID()+"";
	    	boolean hasIndex = false;
	    	for (M3NavBarViewVo item:navBar.getNavBarList()) {
	    		if (item.getAppKey().equals(indexAppkey)) {
	    			hasIndex = true;
	    		}
	    	}
	    	
	    	if (!hasIndex) {
	    		indexAppkey = navBar.getNavBarList().get(0).getAppKey();
	    	}
	    	m3PortalSetVo.setIndexAppKey(indexAppkey);
	    }
		return m3PortalSetVo;
	}
	
	/**
	 * Builds an administrator warning naming each authorised member who already has portal sets.
	 * For example, sets "A" and "B" produce the list "A,B," inside tip4. The standard portal skips
	 * the member check. When auths is not blank, the member list is never null, so tip3 is always
	 * appended, even when no member line precedes it.
	 */
	@AjaxAccess
    @Override
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
    public String checkPortalAuths(Map<String, Object> params) throws BusinessException {
	    String pAuths = ParamUtil.getString(params, "auths");
	    if (Strings.isBlank(pAuths))
	          return null;
	    
        List<V3xOrgMember> v3xOrgMemberList = new ArrayList<V3xOrgMember>();
        //过滤当前分组 and 标准分组
        long portalID = ParamUtil.getLong(params, "portalID");
        long defID = getM3PortalSetDefManager().getDefStandardPortalSetID(portalID);
        if (defID!=M3NavbarConstant.C_iPortalSet_Def_Standerd){
            //获取更改后的成员
            v3xOrgMemberList = checkPortalAuthsToMembers(pAuths);
        }
        
        StringBuilder sb = new StringBuilder();        
        if (v3xOrgMemberList!=null) {
            for (V3xOrgMember member : v3xOrgMemberList) {
                List<M3PortalSetVo> m3PortalSetVoes = getM3PortalSetCacheManager().getPortalSetByMemberID(member.getId());
                if (m3PortalSetVoes!=null && m3PortalSetVoes.size()>0) {
                    String s = "";
                    for (M3PortalSetVo item:m3PortalSetVoes) {
                        s = s + item.getName() + ",";
                    }
                    String t = ResourceUtil.getString("m3.portal.edit.tip4", member.getName(), s + "'.\n");
                    sb.append(t);
                }
            }
            sb.append(ResourceUtil.getString("m3.portal.edit.tip3"));
        }
        return sb.toString();
    }
	
	/**
     * 取得授权成员列表并过滤出与标准分组或当前分组重复的项.
     */
    @Override
    public List<V3xOrgMember> checkPortalAuthsToMembers(String pAuths) throws BusinessException {
        if (Strings.isBlank(pAuths))
            return null;
        
        List<V3xOrgMember> listMember = new ArrayList<V3xOrgMember>();
        
        Set<V3xOrgMember> v3xOrgMemberSet = getOrgManager().getMembersByTypeAndIds(pAuths);
        
        if (v3xOrgMemberSet!=null) {
            //过滤当前分组 and 标准分组
            for (V3xOrgMember member : v3xOrgMemberSet) {
                List<M3PortalSetVo> m3PortalSetVoes = getM3PortalSetCacheManager().getPortalSetByMemberID(member.getId());
                if (m3PortalSetVoes!=null && m3PortalSetVoes.size()>0)
                    listMember.add(member);
            }
        }
        return listMember;
    }

	/**
	 * Deletes admin portals together with their auth rows, nav bars and any users' custom copies
	 * linked to them. Every ID is checked before anything is deleted: a non-numeric, standard or
	 * foreign ID aborts the whole call. IDs with no row pass the checks and are deleted as given.
	 */
	@Override
	@AjaxAccess
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
	public void deleteByIDs(List<String> ids)
			throws BusinessException {
		
		List<Long> tIDs = new ArrayList<Long>();
		boolean hasStanderd = false;
		for(String sItem:ids) {
			if (!Strings.isDigits(sItem)){
				throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error"));
			}
			long sID = getM3PortalSetDefManager().getDefStandardPortalSetID(Long.valueOf(sItem));
			if  (M3NavbarConstant.C_iPortalSet_Def_Standerd==sID){
			    throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error10"));
			}
			M3PortalSetPo itemPo = getM3PortalSetDao().getPortalSetByID(Long.valueOf(sItem));
			if (itemPo!=null && !belongsToCurrentAccount(itemPo)){
				throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error"));
			}
			tIDs.add(Long.valueOf(sItem));
		}
		
		// An empty ID list returns before any delete or cache clear.
		if (tIDs.size()==0)
				if (hasStanderd)
					throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error10"));
				else
					return;
		
		
		getM3PortalSetDao().deleteByPortalIDS(tIDs);
		getM3PortalAuthDao().deleteByPortalIDS(tIDs);
		getM3NavBarNewManager().deleteNavBarByPortalID(tIDs);
		
		// The linked custom copies are found through the custom-set cache by main ID. Their rows
		// and nav bars are deleted, then the link items by their own item IDs.
		List<M3CustomSetItemVo> listCustomSetItems = getM3CustomSetCacheManager().getCustomSetItemByMainIDsFromCache(tIDs);
		if (Strings.isNotEmpty(listCustomSetItems)) {
		    List<Long> customIDs = new ArrayList<Long>();
		    List<Long> mainIDs = new ArrayList<Long>();
		    for(M3CustomSetItemVo itemVo:listCustomSetItems){
		        customIDs.add(itemVo.getCustomID());
		        mainIDs.add(itemVo.getId());
		    }
		    getM3PortalSetDao().deleteByPortalIDS(customIDs);
		    getM3NavBarNewManager().deleteNavBarByPortalID(customIDs);
		    getM3CustomSetManager().deleteCustomSetItemByNainIDs(mainIDs);
		}
		
		// The cache is cleared after all deletes so that members stop receiving removed portals.
		getM3PortalSetCacheManager().cleanCache();
		return;
	}
	
	/**
	 * Checks a nav bar list before it is saved. The list must be non-null and have at least one
	 * visible item. Every item needs a non-blank name and an app unique ID. The index item must
	 * not have the unique ID "-20000", nor may the only visible item. In custom mode, blank names
	 * are first filled from the current user's apps, or set to "app". In admin mode, names are
	 * limited to 5 characters.
	 */
	private void checkNavBarItemsRule(long indexID,boolean isCust,List<M3NavBarItem2SaveVo> m3NavBarItem2SaveVoList) throws BusinessException{
		if (m3NavBarItem2SaveVoList!=null){
		    
			M3NavBarItem2SaveVo showItem = null;
			int shouCount = 0;
			
			Map<String, M3AppInfoVO> urrentUserAppMap = null;
            for (M3NavBarItem2SaveVo item:m3NavBarItem2SaveVoList) {
                if (item.getVisible()==1){
                	showItem = item;
                	shouCount++;
                }
                if (isCust) {
                    if (Strings.isEmpty(item.getName())||Strings.isEmpty(item.getName().trim())){
                        // The current user's app map is fetched at most once per call, and only
                        // when a blank name needs it.
                        if (urrentUserAppMap==null) {
                            urrentUserAppMap = getNavbarAppManager().getCurrentUserAppMap();
                        }
                        if (urrentUserAppMap.containsKey(item.getAppUniqueId())){
                            item.setName(urrentUserAppMap.get(item.getAppUniqueId()).getAppName());
                        } else {
                            item.setName("app");
                        }
                    }
                }
                if (Strings.isEmpty(item.getName())||Strings.isEmpty(item.getName().trim())){
                	throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error12"));
                }
                
                if (Strings.isEmpty(item.getAppUniqueId())){
                    throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error7"));
                }
                
                if (item.getAppKey()==indexID) {
                	if ("-20000".equals(item.getAppUniqueId())){
                		throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error5"));
                	}
                }
                
                if (!isCust) {
                    if (Strings.isNotEmpty(item.getName())&& item.getName().length()>5){
                    	throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error6"));
                    }
                }
            }
            if (showItem==null){
                throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error9"));
            }
            
            // showItem holds the last visible item, so with a count of 1 it is the only one. For
            // example, one visible "-20000" item among three fails with error8.
            if (shouCount==1) {
                if ("-20000".equals(showItem.getAppUniqueId())){
                	throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error8"));
                }
            }
        } else {
        	throw new BusinessException(ResourceUtil.getString("m3.portal.edit.error9"));
        }
	}
	
	/**
	 * Objects.equals compares the account IDs without throwing when either side is null.
	 */
	private boolean belongsToCurrentAccount(M3PortalSetPo m3PortalSetPo) {
	    return Objects.equals(m3PortalSetPo.getAccountId(), AppContext.getCurrentUser().getAccountId());
	}
	
	/**
	 * Returns 0 when the cache has no custom-set item for this main portal, and callers treat 0 as
	 * no copy.
	 */
	private long getCustomPortalSetID(long portalID) throws BusinessException{
	    M3CustomSetItemVo m3CustomSetItemVo = getM3CustomSetCacheManager().getCurrentCustomSetItemByMainIDFromCache(portalID);
	    return m3CustomSetItemVo==null? 0 : m3CustomSetItemVo.getCustomID();
	}
	
	/**
	 * Adds the link when none exists, otherwise points the existing item at the new copy and
	 * updates it.
	 */
	private void setCustomPortalSetID(long portalID,long customPortalID) throws BusinessException{
	    M3CustomSetItemVo m3CustomSetItemVo = getM3CustomSetCacheManager().getCurrentCustomSetItemByMainIDFromCache(portalID);
	    if (m3CustomSetItemVo==null){
	        getM3CustomSetManager().addCurrentUserM3CustomSetItem(portalID, customPortalID);
	    } else {
	        m3CustomSetItemVo.setCustomID(customPortalID);
	        getM3CustomSetManager().updateM3CustomSetItem(m3CustomSetItemVo);
	    }
	}
	

	/********* GET/SET方法 ********/
	public M3PortalSetDao getM3PortalSetDao() {
		// This getter and the ones below look up their bean only while the field is null, and keep
		// the result for later calls.
		if (m3PortalSetDao==null)
			m3PortalSetDao = (M3PortalSetDao)AppContext.getBean("m3PortalSetDao");
		return m3PortalSetDao;
	}
	
    public OrgManager getOrgManager() {
        if (orgManager == null){
            orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
        return orgManager;
    }
	
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

	public M3PortalAuthDao getM3PortalAuthDao() {
		if (m3PortalAuthDao==null)
			m3PortalAuthDao = (M3PortalAuthDao)AppContext.getBean("m3PortalAuthDao");
		return m3PortalAuthDao;
	}
	
	public M3PortalSetCacheManager getM3PortalSetCacheManager() {
        if (m3PortalSetCacheManager==null){
        	m3PortalSetCacheManager = (M3PortalSetCacheManager)AppContext.getBean("m3PortalSetCacheManager");
        }
        return m3PortalSetCacheManager;
    }

	public M3CustomSetManager getM3CustomSetManager() {
        if (m3CustomSetManager==null){
            m3CustomSetManager = (M3CustomSetManager)AppContext.getBean("m3CustomSetManager");
        }
        return m3CustomSetManager;
    }
    public void setM3CustomSetManager(M3CustomSetManager m3CustomSetManager) {
        this.m3CustomSetManager = m3CustomSetManager;
    }
    public M3CustomSetCacheManager getM3CustomSetCacheManager() {
        if (m3CustomSetCacheManager==null){
            m3CustomSetCacheManager = (M3CustomSetCacheManager)AppContext.getBean("m3CustomSetCacheManager");
        }
        return m3CustomSetCacheManager;
    }
    
    public M3PortalSetDefManager getM3PortalSetDefManager() {
        if (m3PortalSetDefManager==null){
            m3PortalSetDefManager =(M3PortalSetDefManager)AppContext.getBean("m3PortalSetDefManager");
        }
        return m3PortalSetDefManager;
    }

	public M3NavBarNewManager getM3NavBarNewManager() {
		if (m3NavBarNewManager==null){
			m3NavBarNewManager = (M3NavBarNewManager)AppContext.getBean("m3NavBarNewManager");
		}
		return m3NavBarNewManager;
	}

    public NavbarAppManager getNavbarAppManager() {
        if (navbarAppManager==null){
            navbarAppManager = (NavbarAppManager)AppContext.getBean("navbarAppManager");
        }
        return navbarAppManager;
    }    
	
}
