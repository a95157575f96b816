/*
 * Manages the menu tree and keeps four in-process caches in step with the database: every menu by
 * id, root paths, all paths, and leaf menus bound to a single sign-on portal. initialize creates
 * the caches and fills them through initAllMenu, so it must run before the other methods. Save,
 * update and delete then patch the caches entry by entry, and the third-party app change listener
 * rebuilds them. Each menu's extAttr1 holds its path, which is its parent's path followed by a
 * number starting at 1000; ancestor and child lookups match on this path.
 */
package com.rentedex.apps.cip.portal.menubinding.manager.impl;

import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.menubinding.dao.CIPMenuDao;
import com.rentedex.apps.cip.portal.menubinding.manager.CIPMenuManager;
import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CIPMenuManagerImpl extends AbstractSystemInitializer implements CIPMenuManager{
	private static final Log logger = LogFactory.getLog(CIPMenuManagerImpl.class);
	private PortalConfigManager portalConfigManager;
	private CIPMenuDao cipMenuDao;
	/*当前目录结构下使用的缓存*/
	private CacheAccessable factory;
	/**
	 * Every menu keyed by id; its values back findCacheMenu.
	 */
	private CacheMap<Long, CIPMenuPO> cipAppMenuCacheManager;
	/*根路径目录 例如：1000 1001*/
	private CacheMap<Long, String> cipFirstPath;
	/**	
	 * 绑定了单点门户的最后一层菜单
	 */
	private CacheMap<Long, CIPMenuPO> cipEndPath;
	/*所有菜单的路径*/
	private CacheMap<Long, String> cipPath;
	
	public void setCipMenuDao(CIPMenuDao cipMenuDao) {
		this.cipMenuDao = cipMenuDao;
	}

	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
	
	@Override
	public void initialize() {
		factory = CacheFactory.getInstance("CIPMenuManagerImpl");
		cipAppMenuCacheManager = factory.createMap("cipAppMenuCacheManager");
		cipFirstPath = factory.createMap("cipFirstPath");
		cipPath = factory.createMap("cipPath");
		cipEndPath = factory.createMap("cipEndPath");
		initAllMenu();
	}


	/**
	 * Rebuilds the caches in place. Ids cached before the reload that are no longer in the
	 * database are collected and removed from all four maps at the end, while each loaded menu is
	 * upserted. A menu counts as a bound leaf only when its portalId resolves to a portal record,
	 * in which case the portal VO is attached. A BusinessException is logged and leaves the caches
	 * as far as the loop got.
	 */
	private void initAllMenu() {
		try {
			List<CIPMenuPO> list = findAllMenu();
			Set<Long> staleIds = new HashSet<Long>();
			for (CIPMenuPO old : cipAppMenuCacheManager.values()) {
				staleIds.add(old.getId());
			}
			if (list != null && list.size() > 0) {
				for (CIPMenuPO po : list) {
					staleIds.remove(po.getId());
					cipAppMenuCacheManager.put(po.getId(), po);
					// Re-classifies on every reload, so a menu moved under a parent leaves the
					// root path map.
					if (po.getParentId() == null) {
						cipFirstPath.put(po.getId(), po.getExtAttr1());
					} else {
						cipFirstPath.remove(po.getId());
					}
					boolean bound = false;
					if(po.getPortalId()!=null){
						ThirdpartyPortal portal =portalConfigManager.getPortalInfoById(po.getPortalId());
						if(portal!=null){
							ThirdpartyPortalVo vo=portalConfigManager.getThirdpartyPortalByRegisterId(portal.getRegisterId());
							po.setThirdpartyPortalVo(vo);
							cipEndPath.put(po.getId(), po);									
							bound = true;
						}
					}
					if (!bound) {
						cipEndPath.remove(po.getId());
					}
					cipPath.put(po.getId(), po.getExtAttr1());
				}
			}
			if (!staleIds.isEmpty()) {
				cipAppMenuCacheManager.removeAll(staleIds);
				cipFirstPath.removeAll(staleIds);
				cipPath.removeAll(staleIds);
				cipEndPath.removeAll(staleIds);
			}
		} catch (BusinessException e) {
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * Synchronized so that concurrent saves in this process read the existing paths one at a time
	 * before allocating the next one.
	 */
	@AjaxAccess
	@Override
	public synchronized String saveMenu(Map<String, Object> map) throws BusinessException {
	
		CIPMenuPO cipMenuPO = (CIPMenuPO) ParamUtil.mapToBean(map, CIPMenuPO.class, false);
			Long parentId = cipMenuPO.getParentId();
			Long portalId = cipMenuPO.getPortalId();
	        // 保存第三方单点信息
			if(portalId!=null){
				ThirdpartyPortal portal =portalConfigManager.getPortalInfoById(portalId);
				if(portal!=null){
						ThirdpartyPortalVo vo=portalConfigManager.getThirdpartyPortalByRegisterId(portal.getRegisterId());
						cipMenuPO.setThirdpartyPortalVo(vo);							
				}
			}
			Set<String> setResult = new HashSet<String>();
			String extAttr1 = null;
			if(parentId != null)
			{								
				// For a child, the path is the parent's path plus "1000" when there are no
				// siblings, so parent "1001" gives "10011000". Otherwise it is the largest sibling
				// path plus one, so siblings "10011000" and "10011001" give "10011002". Siblings
				// come from the database, but the parent must be in the cache.
				CIPMenuPO parentMenuPO1000 = cipAppMenuCacheManager.get(parentId);
				List<CIPMenuPO> list = new ArrayList<CIPMenuPO>();
				list = cipMenuDao.findAllMenuByParentId(parentId);
				if(org.apache.commons.collections.CollectionUtils.isEmpty(list)){
					extAttr1 = parentMenuPO1000.getExtAttr1().concat("1000");
					cipMenuPO.setExtAttr1(extAttr1);
				}else{
					for(CIPMenuPO po:list){
						setResult.add(po.getExtAttr1());
					}
					String maxpath = Collections.max(setResult);
					extAttr1 = String.valueOf(Long.valueOf(maxpath)+1);
					cipMenuPO.setExtAttr1(extAttr1);
				}
			}else{
				// For a root, the path is "1000" when there is no root yet; otherwise it is the
				// largest cached root path plus one, so roots "1000" and "1001" give "1002".
				Collection<String> firstMenu = cipFirstPath.values();
				if(org.apache.commons.collections.CollectionUtils.isEmpty(firstMenu)){
					extAttr1 = "1000";
				}else{
					String maxpath = Collections.max(firstMenu);
					extAttr1 = String.valueOf(Long.valueOf(maxpath)+1);
				}
				cipMenuPO.setExtAttr1(extAttr1);
				cipFirstPath.put(cipMenuPO.getId(), extAttr1);
			}
			cipMenuDao.saveMenu(cipMenuPO);
			// The cache entries follow the save. Unlike initAllMenu, this puts the menu into the
			// bound-leaf map whenever portalId is set, even when no portal record was found.
			cipAppMenuCacheManager.remove(cipMenuPO.getId());
			cipAppMenuCacheManager.put(cipMenuPO.getId(), cipMenuPO);
			
			if(cipMenuPO.getPortalId()!=null){
				cipEndPath.put(cipMenuPO.getId(), cipMenuPO);
			}
			cipPath.put(cipMenuPO.getId(), cipMenuPO.getExtAttr1());
		return "success";
	}

	@AjaxAccess
	@Override
	public String updateMenu(Map<String, Object> map) throws BusinessException {
		// The literal string "undefined" is treated as no portal, so binding yields a null
		// portalId.
		if("undefined".equals(map.get("portalId"))){
			map.put("portalId", null);
		}
		CIPMenuPO cipMenuPO = (CIPMenuPO) ParamUtil.mapToBean(map, CIPMenuPO.class, false);												
			cipMenuDao.updateMenu(cipMenuPO);		            
        	cipAppMenuCacheManager.remove(cipMenuPO.getId());
			cipAppMenuCacheManager.put(cipMenuPO.getId(), cipMenuPO);
			
			// The menu leaves the bound-leaf map and comes back only if its portal still resolves,
			// so unbinding or a removed portal takes it out. The root and path maps are not
			// touched here.
			if(cipEndPath.get(cipMenuPO.getId())!=null){
				cipEndPath.remove(cipMenuPO.getId());
			}
			
			if(cipMenuPO.getPortalId()!=null){
				ThirdpartyPortal portal =portalConfigManager.getPortalInfoById(cipMenuPO.getPortalId());
				if(portal!=null){
					ThirdpartyPortalVo vo=portalConfigManager.getThirdpartyPortalByRegisterId(portal.getRegisterId());
					cipMenuPO.setThirdpartyPortalVo(vo);
					cipEndPath.put(cipMenuPO.getId(), cipMenuPO);				
				}
			}
		return "success";
	}
	
	@AjaxAccess
	@Override
	public String deleteMenu(Map<String, Object> map) throws BusinessException {
		// A missing id key throws NullPointerException; an empty id deletes nothing but still
		// returns "success".
		String id = map.get("id").toString();
		if(!StringUtils.isEmpty(id)){
			// A comma list such as "3,7" goes to the DAO's batch delete; each id is then parsed
			// again to evict it from all four caches.
			if(id.indexOf(",")!=-1){
				cipMenuDao.deleteMenu(id);
				String[] strs = id.split(",");
				Collection<Long> keys = new ArrayList<Long>();
				for(String str : strs){
					keys.add(Long.valueOf(str));
				}
				cipAppMenuCacheManager.removeAll(keys);
				cipFirstPath.removeAll(keys);
				cipPath.removeAll(keys);
				cipEndPath.removeAll(keys);
			}
			else{
				Long id1 = Long.valueOf(map.get("id").toString());
		        cipMenuDao.deleteMenu(id1);
	            cipAppMenuCacheManager.remove(id1);
	            cipFirstPath.remove(id1);
	            cipPath.remove(id1);
	            cipEndPath.remove(id1);
			}
		}
		return "success";
	}

	@AjaxAccess
	public FlipInfo showThirdPortalList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		List<ThirdpartyPortalVo> list=portalConfigManager.getAllThirdpartyPortalVo();
		//过滤出PC类型
		List<ThirdpartyPortalVo>listPC=new ArrayList<ThirdpartyPortalVo>();
		for(ThirdpartyPortalVo vo:list){
			// Keeps portals whose access method includes PC access and sets the full filtered list
			// as fi's data.
			if(vo.getAccessMethod()==AccessTypeEnum.PC.getKey()||
					vo.getAccessMethod()==AccessTypeEnum.PCAndLocalApp.getKey()||
					vo.getAccessMethod()==AccessTypeEnum.PCAndLocalH5.getKey()||
					vo.getAccessMethod()==AccessTypeEnum.PCAndMobileURL.getKey()
					){
				listPC.add(vo);
			}
		}
		fi.setData(listPC);
		return fi;
	}

	@Override
	public List<CIPMenuPO> findAllMenu() throws BusinessException {
		return cipMenuDao.findAllMenu();
	}

	@Override
	public CIPMenuPO findSingleMenu(Long id) throws BusinessException {
		return cipMenuDao.findSingleMenu(id);
	}

	@Override
	public List<CIPMenuPO> findManyMenu(String id) throws BusinessException {
		return cipMenuDao.findManyMenu(id);
	}

	@Override
	public List<CIPMenuPO> findCacheMenu() throws BusinessException {
		// Copies into a new list so callers such as CIPAppMenuCacheManagerImpl get their own list
		// rather than the cache view.
		Collection<CIPMenuPO> con = cipAppMenuCacheManager.values();
		List<CIPMenuPO> list = new ArrayList<CIPMenuPO>();
		for(CIPMenuPO po : con)
		{
			list.add(po);
		}
		return list;
	}

	@Override
	public List<CIPMenuPO> findAllMenuByParentId(Long parentId) throws BusinessException {
		return null;
	}

	@Override
	public List<CIPMenuPO> findCacheEndMenu() throws BusinessException {
		// Returns the bound-leaf map's values in a new list.
		Collection<CIPMenuPO> con = cipEndPath.values();
		List<CIPMenuPO> list = new ArrayList<CIPMenuPO>();
		for(CIPMenuPO po : con)
		{
			list.add(po);
		}
		return list;
	}
	
	@AjaxAccess
	@Override
	public Boolean findNodeBySuperLevel(String path) throws BusinessException {

		// True when any cached path extends the given one, that is, when the menu at that path has
		// children. For "1000", a path "10001000" matches but "1000" itself does not. A null path
		// throws NullPointerException.
		Collection<String> coll = cipPath.values();
		for(String str : coll)
		{
			if(str.startsWith(path) && str.length() > path.length())
			{
					return true;
			}
		}
		return false;
	}

	@AjaxAccess
	@Override
	public Boolean findCIPMenUByName(String menuName) throws BusinessException {
		return cipMenuDao.findCIPMenUByName(menuName);
	}

	/**
	 * 根据事件类型，做对应处理
	 */
	@ListenEvent(event = ThirdpartyAppChangeEvent.class,async=true,mode=EventTriggerMode.immediately)
	public void deleteLasterMenuByEvent(ThirdpartyAppChangeEvent event) throws BusinessException {
		// On a delete event, every menu bound to the deleted portal is removed in one bulk
		// statement that does not touch the caches. The rebuild that follows runs for every event
		// type, so portal VOs are refreshed as well.
		if("delete".equals(event.getHandleType())){
			cipMenuDao.deleteLastMenuByPortalId(event.getThirdpartyPortalVo().getId());
		}
		//重置当前缓存
		//重新加载菜单并移除已删除的，防止菜单末尾菜单，已经被删除，那么最后一层节点就不应该再存在了
		initAllMenu();
	}

}
