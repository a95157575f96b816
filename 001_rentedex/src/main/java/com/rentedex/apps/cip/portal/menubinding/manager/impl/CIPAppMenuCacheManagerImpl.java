/*
 * Answers menu queries from the caches held by CIPMenuManagerImpl instead of the database. The
 * full list passes straight through. The per-member list keeps portal-bound leaf menus that the
 * member's ACL allows and whose portal space exists, then adds each cached menu whose path is a
 * prefix of a kept leaf's path, so every visible leaf arrives with its ancestors.
 */
package com.rentedex.apps.cip.portal.menubinding.manager.impl;

import com.rentedex.apps.cip.portal.menubinding.manager.CIPAppMenuCacheManager;
import com.rentedex.apps.cip.portal.menubinding.manager.CIPMenuManager;
import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CIPAppMenuCacheManagerImpl implements CIPAppMenuCacheManager {
	private static final Log logger = LogFactory.getLog(CIPAppMenuCacheManagerImpl.class);
	private CIPMenuManager cipMenuManagerImpl;
	protected OrgManager orgManager;
	
	
	
	public void setCipMenuManagerImpl(CIPMenuManager cipMenuManagerImpl) {
		this.cipMenuManagerImpl = cipMenuManagerImpl;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	@Override
	public List<CIPMenuPO> getAllMenu() throws BusinessException {
		return cipMenuManagerImpl.findCacheMenu();
	}


	@Override
	public List<CIPMenuPO> getMenusOfMember(Long memberId, Long accountId) throws BusinessException {
		
		ThirdpartySpaceManager thirdParty = ThirdpartySpaceManager.getInstance();
		Set<String> set = new HashSet<String>();
		List<CIPMenuPO> listResult = new ArrayList<CIPMenuPO>();
		try{
			// subtract removes the leaf entries from the full list, leaving the candidate
			// ancestors.
			List<CIPMenuPO> listEndMenu = cipMenuManagerImpl.findCacheEndMenu();
			//除最后一层以外的菜单
			List<CIPMenuPO> listAllMenu = ListUtils.subtract(cipMenuManagerImpl.findCacheMenu(), listEndMenu);
		    //遍历最后一层节点数据
			for(CIPMenuPO po:listEndMenu){
				ThirdpartyPortalVo vo = po.getThirdpartyPortalVo();
				boolean bool = CIPUtil.checkUserDomain(orgManager,memberId,vo.getAclList(orgManager,memberId),logger);
				// The space is looked up under the portal's register id followed by "0"; a missing
				// space hides the leaf even when the ACL allows it.
				ThirdpartySpace thirdparty = thirdParty.get(vo.getRegisterId() + "0");
				if(bool&&thirdparty!=null){
					//原始集合保留
					listResult.add(po);
					set.add(po.getExtAttr1());
				}
			}
			// Paths are prefix-coded: a leaf at "100010001000" pulls in "1000" and "10001000", and
			// contains() stops an ancestor shared by several leaves from being added twice.
			for(String extAttr1:set){
				for(CIPMenuPO po : listAllMenu){
					if(extAttr1.startsWith(po.getExtAttr1()) && !listResult.contains(po)){
						listResult.add(po);
					}
				}
			}	
		}catch (Exception e) {
			// Any exception is logged and yields an empty list rather than a partial one.
			logger.error(e.getMessage(),e);
			return new ArrayList<CIPMenuPO>();
		}
		return listResult;
	}

}
