/*
 * Handles element access rules for info reporting on top of ElementPermissionDao, ConfigManager
 * and ElementManager. A flow permission is a ConfigItem, and each GovElementFlowPermAcl links one
 * element id to a flow permission id with an access value. Reads by element id keep only ACLs
 * whose config item belongs to the current account. changePolicy rebuilds one flow permission's
 * full ACL set from a posted string, and generateInfoFlowPermByAccountId clones the group-level
 * config items and their ACLs for a new account.
 */
package com.rentedex.apps.element.manager.impl;

import com.rentedex.apps.element.constants.ElementConstants;
import com.rentedex.apps.element.dao.ElementPermissionDao;
import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.manager.ElementPermissionManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementPermissionManagerImpl implements
		ElementPermissionManager {
	private static final Log log = LogFactory.getLog(ElementPermissionManagerImpl.class);
	private ElementPermissionDao elementPermissionDao;
	private ConfigManager configManager;
	private ElementManager elementManager;


	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * Records an application log entry every time getGovElementFlowPermAcls is called.
	 */
	private AppLogManager appLogManager;

	@Override
	public List<GovElementFlowPermAcl> getElementPermissionList(Long permissionId) throws BusinessException {
		// Passes FALSE as the DAO flag, the same value getGovElementFlowPermAcls passes.
		return this.elementPermissionDao.getGovElementFlowPermAcls(permissionId, Boolean.FALSE);
	}

	@Override
	public Hashtable<Long, GovElementFlowPermAcl> getElementPermissionMap(Long flowPermId) throws BusinessException {
		Hashtable<Long, GovElementFlowPermAcl> hs = new Hashtable<Long, GovElementFlowPermAcl>();
		// Only ids of zero or more, or of -100 and below, are looked up. An id from -99 to -1,
		// such as -5, returns an empty map without touching the DAO. When two ACLs share an
		// element id, the later one replaces the earlier in the map.
		if (flowPermId >= 0 || flowPermId <= -100) {
			List<GovElementFlowPermAcl> aclList = this.elementPermissionDao.findElementPermissionList(flowPermId, Boolean.TRUE);
			for (GovElementFlowPermAcl acl : aclList) {
				hs.put(acl.getElementId(), acl);
			}
		}
		return hs;
	}

	@Override
	public List<GovElementFlowPermAcl> getElementPermissionListByElementId(Long elementId)
			throws BusinessException {
		List<GovElementFlowPermAcl> currentAclList = new ArrayList<GovElementFlowPermAcl>();
		List<GovElementFlowPermAcl> aclList = this.elementPermissionDao.getElementPermissionListByElementId(elementId);
		// Keeps an ACL only when its flow permission's config item exists and belongs to the
		// current account. For example, with current account 10, an ACL whose config item has org
		// account 20 is dropped.
		if (Strings.isNotEmpty(aclList)) {
			ConfigItem item = null;
			long domainId = AppContext.currentAccountId();
			for (GovElementFlowPermAcl acl : aclList) {
				item = this.configManager.getConfigItem(acl.getFlowPermId());
				if (item != null && item.getOrgAccountId().longValue() == domainId) {
					currentAclList.add(acl);
				}
			}
			return currentAclList;
		}
		return currentAclList;
	}

	@Override
	public List<GovElementFlowPermAcl> getElementPermissionListByElementId(List<Long> elementIdList)
			throws BusinessException {
		List<GovElementFlowPermAcl> currentAclList = new ArrayList<GovElementFlowPermAcl>();
		List<GovElementFlowPermAcl> aclList = this.elementPermissionDao.getElementPermissionListByElementId(elementIdList);
		// Same account filter as the single-id overload, applied to the ACLs of all listed
		// elements.
		if (Strings.isNotEmpty(aclList)) {
			ConfigItem item = null;
			long domainId = AppContext.currentAccountId();
			for (GovElementFlowPermAcl acl : aclList) {
				item = this.configManager.getConfigItem(acl.getFlowPermId());
				if (item != null && item.getOrgAccountId().longValue() == domainId) {
					currentAclList.add(acl);
				}
			}
			return currentAclList;
		}
		return currentAclList;
	}
	

	@Override
	public GovElement getGovElement(Long permissionId) throws BusinessException {

		return null;
	}

    @Override
    public void generateInfoFlowPermByAccountId(Long accountId) throws BusinessException {
    	log.info("开始为新建单位复制系统信息报送元素与节点权限绑定关系...");
		try {
			// The templates are the config items of the info_send_permission_policy category owned
			// by the group domain from ElementConstants.
			List<ConfigItem> groupFlowPerms = this.configManager.listAllConfigByCategory("info_send_permission_policy",ElementConstants.GROUP_DOMAIN_ID);
			List<GovElementFlowPermAcl> newEleFlowPermAcls = new ArrayList<GovElementFlowPermAcl>();
			for (ConfigItem item : groupFlowPerms) {
				ConfigItem newItem = new ConfigItem();
				// Every template field is copied except id, timestamps and owning account, which
				// become a new id, the current time and accountId.
				newItem.setNewId();
				newItem.setConfigCategory(item.getConfigCategory());
				newItem.setConfigDescription(item.getConfigDescription());
				newItem.setConfigItem(item.getConfigItem());
				newItem.setExtConfigValue(item.getExtConfigValue());
				newItem.setConfigValue(item.getConfigValue());
				newItem.setConfigType(item.getConfigType());
				newItem.setCreateDate(new Timestamp(System.currentTimeMillis()));
				newItem.setModifyDate(new Timestamp(System.currentTimeMillis()));
				newItem.setOrgAccountId(accountId);
				// Goes through getGovElementFlowPermAcls, so an application log entry is written
				// for each template, attributed to the current user.
				List<GovElementFlowPermAcl> elementList = this.getGovElementFlowPermAcls(item.getId());
				List<GovElementFlowPermAcl> newElementList = new  ArrayList<GovElementFlowPermAcl>();
				if (elementList != null && elementList.size() > 0) {
					for (GovElementFlowPermAcl acl : elementList) {
						GovElementFlowPermAcl newAcl = new GovElementFlowPermAcl();
						newAcl.setNewId();
						newAcl.setAccess(acl.getAccess());
						// The copy keeps the element id and access but points at the new config
						// item, whose id setNewId has already assigned.
						newAcl.setFlowPermId(newItem.getId());
						newAcl.setElementId(acl.getElementId());
						newElementList.add(newAcl);
					}
				}
				configManager.addConfigItem(newItem);
				newEleFlowPermAcls.addAll(newElementList);
			}
			// ACLs are saved in one batch after all config items are added. Any exception is
			// logged and rethrown. Config items added before it remain, and the closing info
			// line is logged only on success.
			saveGovElementFlowPermAcls(newEleFlowPermAcls);
		} catch (Exception e) {
			log.error("为新建单位复制系统信息报送元素与节点权限绑定关系异常",e);
			throw e;
		}
		log.info("新建单位复制系统信息报送元素与节点权限绑定关系成功.");
    }

	@Override
	public List<GovElementFlowPermAcl> getGovElementFlowPermAcls(Long flowPermId) throws BusinessException {
		// Needs a current user and an existing config item for flowPermId, since both are
		// dereferenced to build the log entry before the ACLs are read.
		ConfigItem configItem = configManager.getConfigItem(flowPermId);
		User user = AppContext.getCurrentUser(); //当前用户信息
		appLogManager.insertLog(user, AppLogAction.Information_permission_Set, new String[] { user.getName(),configItem.getConfigItem()});
		return this.elementPermissionDao.getGovElementFlowPermAcls(flowPermId, false);
	}

	@Override
	public void deleteGovElementFlowPermAcl(Long flowPermId) throws BusinessException {
		// Removes every ACL of the flow permission; the interface names this parameter id.
		this.elementPermissionDao.deleteByFlowPermId(flowPermId);
	}

	@Override
	public String changePolicy(String id, String element_idstr) throws BusinessException {
		
		// Blank inputs return the text "params is null" instead of throwing.
		if(Strings.isBlank(id)||Strings.isBlank(element_idstr)){
			return "params is null";
		}
		
		
		// Each pair must contain a colon, or split(":")[1] throws ArrayIndexOutOfBoundsException.
		// For "55:1,66:2" the map becomes {55=1, 66=2}, and a repeated element id keeps its last
		// value.
		String[] temps=element_idstr.split(",");//55118549378196639:1,6487228633355619701:2这种形式
		Map<String,String> maps=new HashMap<String, String>();//key为元素ID,value为权限状态
		for(String s:temps){
			String elementId=s.split(":")[0];
			String checked=s.split(":")[1];
			maps.put(elementId, checked);
		}
		// ACLs are built only for the current account's info elements, so map entries for other
		// element ids are ignored.
		List<GovElement> elementList=elementManager.getElementList(ApplicationCategoryEnum.info.getKey(),AppContext.currentAccountId(),false);
		List<GovElementFlowPermAcl>tempList=new ArrayList<GovElementFlowPermAcl>();
		GovElementFlowPermAcl acl=null;
		for(GovElement ele:elementList){
			acl=new GovElementFlowPermAcl();
			acl.setIdIfNew();
			
			// An element absent from the string gets access 1, and a present value must parse as
			// an integer. Element ids and the flow permission id must parse as longs.
			String access=maps.get(ele.getElementId());
			if(Strings.isNotBlank(access)){
				acl.setAccess(Integer.valueOf(access));
			}else{
				acl.setAccess(1);//没保存过的元素，直接是1
			}
			acl.setElementId(Long.parseLong(ele.getElementId()));
			acl.setFlowPermId(Long.parseLong(id));
			
			tempList.add(acl);
		}
		// Deleting all existing ACLs before saving makes the posted list the complete rule set for
		// that flow permission.
		deleteGovElementFlowPermAcl(Long.parseLong(id));
		saveGovElementFlowPermAcls(tempList);
		return "success";
		
		
	}

	@Override
	public void saveGovElementFlowPermAcls(List<GovElementFlowPermAcl> govElementFlowPermAcls) throws BusinessException {
		// Calls the DAO only when Strings.isNotEmpty accepts the list, so an empty list writes
		// nothing.
		if (Strings.isNotEmpty(govElementFlowPermAcls)) {
			this.elementPermissionDao.saveAllGovElementFlowPermAcls(govElementFlowPermAcls);
		}
	}

	public void setElementManager(ElementManager elementManager) {
		this.elementManager = elementManager;
	}


	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setElementPermissionDao(ElementPermissionDao elementPermissionDao) {
		this.elementPermissionDao = elementPermissionDao;
	}
}
