/*
 * Serves vehicle categories from AutoCategoryDao, consults AutoInfoDao only to see whether
 * vehicles still use a category, and writes an AppLogManager entry for each create, modify and
 * delete. find and findIdAndOrgEntity pass stored rows through rendVO, which loads each category's
 * scope rows into a joined 'type|id' string and a display form. deleteByIds relies on canDelete to
 * decide which categories may go. The three collaborators are injected by setter.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.dao.AutoCategoryDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoCategoryScopePO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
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

public class AutoCategoryManagerImpl implements AutoCategoryManager {

	private AutoCategoryDao autoCategoryDao;
	private AutoInfoDao autoInfoDao;
	private AppLogManager appLogManager;

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		// Only a non-blank value with condition 'name' becomes a name_like filter; any other
		// condition lists every category for the page.
		Map<String, Object> params = new HashMap<String, Object>();
		if (Strings.isNotBlank((String) param.get("value"))
				&& "name".equals((String) param.get("condition"))) {
			params.put("name_like", param.get("value"));
		}
		List<AutoCategoryPO> autocategoryList = autoCategoryDao.listCategories(fi, params);
		List<AutoCategoryVO> voList = new ArrayList<AutoCategoryVO>(autocategoryList.size());
		for (AutoCategoryPO auto : autocategoryList) {
			AutoCategoryVO autovo = rendVO(auto);
			voList.add(autovo);
		}
		fi.setData(voList);
		return fi;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void save(AutoCategoryVO cateogryVo) {
		// A null id selects the new log action and an insert; any non-null id is logged and saved
		// as a modification.
		Boolean isNew = cateogryVo.getId() == null ? true : false;
		AppLogAction category = isNew ? AppLogAction.Office_Auto_Category_New
				: AppLogAction.Office_Auto_Category_Modify;
		appLogManager.insertLog(AppContext.getCurrentUser(), category,
				new String[] { AppContext.currentUserName(), cateogryVo.getSubject() });
		autoCategoryDao.saveOrUpdateCategory(cateogryVo, isNew);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public void deleteByIds(List<String> ids) {
		// The set drops repeated ids; categories still used by a non-deleted vehicle are skipped
		// without error, and the void return gives no sign of which ones stayed.
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			if (canDelete(Long.valueOf(id))) {
				delIds.add(Long.valueOf(id));
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", delIds);
		// With nothing deletable, no query, log or delete runs; names are read before deleteBy so
		// each log entry can name its category.
		if (!delIds.isEmpty()) {
			List<AutoCategoryPO> categorys = autoCategoryDao.findBy(params);
			for (AutoCategoryPO autoCategoryPO : categorys) {
				appLogManager.insertLog(AppContext.getCurrentUser(),
						AppLogAction.Office_Auto_Category_Delete,
						new String[] { AppContext.currentUserName(), autoCategoryPO.getName() });
			}
			autoCategoryDao.deleteBy(AutoCategoryPO.class, params);
		}
	}

	@Override
	public List<String> findIdAndOrgEntity(AutoCategoryVO categoryVO) {
		List<String> result = new ArrayList<String>();
		// The list always has two entries, raw scope string first and display string second; both
		// stay unset when the category has no scope rows.
		AutoCategoryPO autoCategory = autoCategoryDao.listById(categoryVO.getId());
		AutoCategoryVO vo = this.rendVO(autoCategory);
		result.add(vo.getRangeScope());
		result.add(vo.getRange());
		return result;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public boolean isUniqName(AutoCategoryVO categoryVO) {
		List<AutoCategoryPO> autocategoryList = autoCategoryDao.findBySubject(categoryVO);
		return autocategoryList.size() <= 0;
	}

	/**
	 * Example: scope rows (Member, 5) and (Department, 9) build 'Member|5,Department|9,'; the
	 * trailing comma is cut, the result is stored as rangeScope, and showOrgEntities, given a null
	 * PageContext, turns it into range. Without scope rows only id and subject are set.
	 */
	private AutoCategoryVO rendVO(AutoCategoryPO auto) {
		PageContext pageContext = null;
		AutoCategoryVO categoryVo = new AutoCategoryVO();
		categoryVo.setId(auto.getId());
		List<AutoCategoryScopePO> autoscopeList = autoCategoryDao.findCategoryScope(auto);
		StringBuilder sb = new StringBuilder();
		for (AutoCategoryScopePO a : autoscopeList) {
			sb.append(a.getUserType() + "|" + a.getUserId() + ",");
		}
		categoryVo.setSubject(auto.getName());
		if (autoscopeList.size() > 0) {
			categoryVo.setRange(Functions.showOrgEntities(sb.substring(0, sb.length() - 1),
					pageContext));
			categoryVo.setRangeScope(sb.substring(0, sb.length() - 1));
		}
		return categoryVo;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public Boolean canDelete(Long id) {
		// True when no vehicle with this categoryId has a state other than delete, so vehicles
		// that are already deleted do not block removal.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryId", id);
		params.put("state_ne", AutoInfoStateEnum.delete);
		List<AutoInfoPO> autoInfo = autoInfoDao.findBy(params);
		return autoInfo.isEmpty();

	}

	public void setAutoCategoryDao(AutoCategoryDao autoCategoryDao) {
		this.autoCategoryDao = autoCategoryDao;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin })
	@Override
	public List<AutoCategoryPO> getAll() {
		return autoCategoryDao.listCategories(null, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AutoCategoryPO findBySubject(String subject) {
		// The DAO lookup takes a VO, so the subject is wrapped in an otherwise empty one; the
		// first match is returned, or null if there is none.
		AutoCategoryVO category = new AutoCategoryVO();
		category.setSubject(subject);
		List<AutoCategoryPO> categorys = autoCategoryDao.findBySubject(category);
		return categorys.size() > 0 ? categorys.get(0) : null;
	}

}
