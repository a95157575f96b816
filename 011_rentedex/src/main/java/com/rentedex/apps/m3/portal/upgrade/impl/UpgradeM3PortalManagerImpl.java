/*
 * Creates a preset standard M3 portal for each enabled, internal, non-group account that doesn't
 * yet have one. upgradeStandardPortal walks the accounts and derives each portal ID as the account
 * ID plus 100. When the DAO finds no portal for that ID, getDefStandardPortalSetToEdite builds one
 * from the account's app navigation bar and M3PortalSetManager saves it. Each collaborator can be
 * set through its setter or is fetched lazily from AppContext by bean name through its getter.
 */
package com.rentedex.apps.m3.portal.upgrade.impl;

import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.m3.navbar.utils.M3NavBarUtils;
import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarFilpVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarItem2SaveVo;
import com.rentedex.apps.m3.portal.dao.M3PortalSetDao;
import com.rentedex.apps.m3.portal.manager.M3PortalSetManager;
import com.rentedex.apps.m3.portal.po.M3PortalSetPo;
import com.rentedex.apps.m3.portal.upgrade.UpgradeM3PortalManager;
import com.rentedex.apps.m3.portal.vo.M3PortalSetSaveVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpgradeM3PortalManagerImpl implements UpgradeM3PortalManager {
	private static Log logger = LogFactory.getLog(UpgradeM3PortalManager.class);
	private OrgManager orgManager;
	private M3NavBarManager m3NavBarManager;
	private M3PortalSetManager m3PortalSetManager;
	private M3PortalSetDao m3PortalSetDao;


	/**
	 * Accounts that already have a portal under the derived ID are left untouched, so running this
	 * again only fills gaps. A BusinessException is logged and not rethrown, and it ends the loop
	 * for all remaining accounts.
	 */
	@Override
	public void upgradeStandardPortal() throws BusinessException {
		try {
			List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
			for (V3xOrgAccount account : accountList) {
				if (account.getEnabled() && !account.isGroup() && account.getIsInternal()) {
					long accountID = account.getId();
					// For example, account 5000 maps to portal 5100, and
					// getDefStandardPortalSetToEdite derives the same value when it builds the
					// save object.
					long portalID = accountID+100L;
					M3PortalSetPo m3PortalSetPo = getM3PortalSetDao().getPortalSetByID(portalID);
					if (m3PortalSetPo == null) {
						M3PortalSetSaveVo m3PortalSetVo = getDefStandardPortalSetToEdite(accountID);
						// A null result means the account has no navigation bar items to build a
						// portal from.
						if (m3PortalSetVo != null) {
							getM3PortalSetManager().saveM3PortalSetToUpgrade(m3PortalSetVo, accountID);
							logger.info("M3:Standard M3Portal Success: [upgradeStandardPortal] 补偿预置数据成功");
						} else {
							logger.error("M3:Upgrade Account Standard M3Portal Error: [upgradeStandardPortal] 低版本预置数据不存在");
						}

					}
				}
			}
		} catch (BusinessException e) {
			logger.error("M3:Upgrade Account  Standard M3Portal Error: [upgradeStandardPortal]",e);
		}
	}

	/**
	 * Returns null when the account's navigation bar list is empty. Otherwise it returns a
	 * non-editable portal with sort number 1, whose bottom bar and default index come from the
	 * items sorted by sortNum.
	 */
	public M3PortalSetSaveVo getDefStandardPortalSetToEdite(long accountID) throws BusinessException {
		//获取单位的应用导航
		FlipInfo flipInfo = new FlipInfo();
		// getFilpNavBar fills flipInfo, and the items are then read back from its data.
		getM3NavBarManager().getFilpNavBar(flipInfo, accountID);
		List<M3NavBarFilpVo> list = flipInfo.getData();
		if (!Strings.isEmpty(list)) {
			// Sorts the items by sortNum in ascending order, so the visible and hidden lists
			// below, and the items used to top up the bar, keep that order.
			Collections.sort(list, new Comparator<M3NavBarFilpVo>() {
				@Override
				public int compare(M3NavBarFilpVo o1, M3NavBarFilpVo o2) {
					return o1.getSortNum() > o2.getSortNum() ? 1 : (o1.getSortNum() < o2.getSortNum() ? -1 : 0);
				}
			});
			M3NavBar2SaveVo m3NavBar2SaveVo = new M3NavBar2SaveVo();
			List<M3NavBarItem2SaveVo> showListTemp = new ArrayList<M3NavBarItem2SaveVo>();
			List<M3NavBarItem2SaveVo> hideListTemp = new ArrayList<M3NavBarItem2SaveVo>();
			for (M3NavBarFilpVo item : list) {
				M3NavBarItem2SaveVo m3NavBarViewVo = new M3NavBarItem2SaveVo();
				m3NavBarViewVo.setAppKey(item.getId());
				m3NavBarViewVo.setName(item.getChTitle());
				m3NavBarViewVo.setAppUniqueId(M3NavBarUtils.getAppUniqueId(item));
				m3NavBarViewVo.setVisible(item.getVisible());
				m3NavBarViewVo.setSelectedImage(item.getSelectedImage());
				m3NavBarViewVo.setNormalImage(item.getNormalImage());
				int sortNum = 0;
				// The value goes through its text form. If that text doesn't parse as an int, the
				// exception is ignored and sortNum stays 0.
				try {
					sortNum = Integer.valueOf(item.getSortNum() + "");
				} catch (Exception e) {
				}
				m3NavBarViewVo.setSortNum(sortNum);

				// Items whose visible flag is 0 count as hidden, and any other value counts as
				// shown.
				if (item.getVisible().intValue() == 0) {
					hideListTemp.add(m3NavBarViewVo);
				} else {
					showListTemp.add(m3NavBarViewVo);
				}
			}
			//显示的应用不足5个时，用隐藏的应用补足
			if (showListTemp.size() >= 5) {
				// When five or more items are shown, all of them are kept, with no upper limit.
				m3NavBar2SaveVo.setNavBarList(showListTemp);
			} else {
				int size = showListTemp.size();
				// For example, with 3 shown and 4 hidden, cCount is 2, so the first two hidden
				// items in sortNum order are appended and the bar has 5 items. With 3 shown and
				// only 1 hidden, all hidden items are added, giving 4.
				int cCount = 5 - size;
				if (cCount >= hideListTemp.size()) {
					showListTemp.addAll(hideListTemp);
				} else {
					showListTemp.addAll(hideListTemp.subList(0, cCount));
				}
				m3NavBar2SaveVo.setNavBarList(showListTemp);
			}

			// showListTemp can't be empty here. Every item lands in one of the two lists, and when
			// none are shown, cCount is 5, so at least one hidden item is added.
			long indexAppKey = showListTemp.get(0).getAppKey();

			m3NavBar2SaveVo.setIndexAppKey(indexAppKey);

			M3PortalSetSaveVo m3PortalSetSaveVo = new M3PortalSetSaveVo();
			m3PortalSetSaveVo.setDefIndex(indexAppKey);
			long portalID = accountID+100L;
			m3PortalSetSaveVo.setPortalID(portalID);
			m3PortalSetSaveVo.setNavBar(m3NavBar2SaveVo);
			// The name is resolved from the resource bundle at save time, not stored as the key.
			m3PortalSetSaveVo.setName(ResourceUtil.getString("m3.portal.standard.name"));
			m3PortalSetSaveVo.setUserCanModify(0);
			m3PortalSetSaveVo.setSortNum(1);
			return m3PortalSetSaveVo;
		} else {
			return null;
		}
	}

	/**
	 * Each getter returns the injected instance if one was set, and otherwise looks up the named
	 * bean once and caches it in the field.
	 */
	public OrgManager getOrgManager() {
		if (orgManager == null) {
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	public M3NavBarManager getM3NavBarManager() {
		if (m3NavBarManager == null) {
			m3NavBarManager = (M3NavBarManager) AppContext.getBean("m3NavBarManager");
		}
		return m3NavBarManager;
	}

	public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
		this.m3NavBarManager = m3NavBarManager;
	}

	public M3PortalSetManager getM3PortalSetManager() {
		if (m3PortalSetManager == null) {
			m3PortalSetManager = (M3PortalSetManager) AppContext.getBean("m3PortalSetManager");
		}
		return m3PortalSetManager;
	}

	public void setM3PortalSetManager(M3PortalSetManager m3PortalSetManager) {
		this.m3PortalSetManager = m3PortalSetManager;
	}

	public M3PortalSetDao getM3PortalSetDao() {
		if (m3PortalSetDao == null) {
			m3PortalSetDao = (M3PortalSetDao) AppContext.getBean("m3PortalSetDao");
		}
		return m3PortalSetDao;
	}

	public void setM3PortalSetDao(M3PortalSetDao m3PortalSetDao) {
		this.m3PortalSetDao = m3PortalSetDao;
	}
}
