/*
 * Combines the answers of a list of workflow-analysis role handlers. The setters filter
 * configuration once: a handler for the EdocManagement role, or the edoc module type, is dropped
 * unless the edoc plugin is present, so later loops see only enabled entries. Each query walks the
 * handlers in list order and passes this object, so a handler can reach the org and template
 * managers through the getters. Templates go into one shared list, member ids are merged, and
 * permission comes from the first handler that grants it.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthState;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthType;
import com.rentedex.apps.wfanalysis.vo.WfAnalysisAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 代理
 */
public class WfAnalysisAuthProcessImpl implements WfAnalysisAuthProcess{

	private List<WfAnalysisAuthHandler> handlers;

	private List<ModuleType> moduleTypes;

	private OrgManager orgManager;
	private TemplateManager templateManager;
	public void setHandlers(List<WfAnalysisAuthHandler> handlers) {
		// Builds a new list, so the caller's list is left as given; a handler is dropped only when
		// its role code is EdocManagement and the edoc plugin is absent.
		List<WfAnalysisAuthHandler> enabledHandlers = new ArrayList<WfAnalysisAuthHandler>();
		for (WfAnalysisAuthHandler handler : handlers) {
			if (OrgConstants.Role_NAME.EdocManagement.name().equals(handler.getRoleCode())) {
				if (AppContext.hasPlugin("edoc")) {
					enabledHandlers.add(handler);
				}
			} else {
				enabledHandlers.add(handler);
			}
		}
		this.handlers = enabledHandlers;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setModuleTypes(String modules) {
		List<ModuleType> enabledModuleTypes = new ArrayList<ModuleType>();
		if (StringUtils.isNotEmpty(modules)) {
			// Expects comma-separated integer keys such as "1,4"; each piece goes to
			// Integer.parseInt, so a space or a non-numeric piece throws NumberFormatException,
			// while a null or empty string gives an empty list.
			String[] strings = modules.split(",");
			for (String s : strings) {
				ModuleType type = ModuleType.getEnumByKey(Integer.parseInt(s));
				if (ModuleType.edoc.equals(type)) {
					if (AppContext.hasPlugin("edoc")) {
						enabledModuleTypes.add(type);
					}
				} else {
					enabledModuleTypes.add(type);
				}
			}
		}
		this.moduleTypes = Collections.unmodifiableList(enabledModuleTypes);
	}

	public TemplateManager getTemplateManager() {
		return templateManager;
	}

	public List<ModuleType> getModuleTypes() {
		return moduleTypes;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * 获取分析权限范围内的所有模板
	 * @param user
	 * @return
	 */
	public Collection<CtpTemplate> process(User user) throws BusinessException {
		// 当前登录人权限内的所有模板列表
		List<CtpTemplate> templates = new ArrayList<CtpTemplate>();
		// The same list is handed to every handler in turn, so the result is their additions in
		// handler order; nothing here removes duplicates.
		for (WfAnalysisAuthHandler handler : handlers) {
			// 每个handler(系统管理员、单位管理员、流程管理员、协同流程管理员、公文流程管理员)获取权限内的模板列表
			handler.doHandle(user, templates, this);
		}
		return templates;
	}

	public FlipInfo findSystemAuths(FlipInfo fi, Map<String, Object> params, User user) throws BusinessException {
		List<WfAnalysisAuthVO> list = new ArrayList<WfAnalysisAuthVO>();
		for (WfAnalysisAuthHandler handler : handlers) {
			String roleCode = handler.getRoleCode();
			// A handler yields a row only if its role code resolves to a role in the user's login
			// account; otherwise it is skipped.
			V3xOrgRole v3xOrgRole = orgManager.getRoleByName(roleCode, user.getLoginAccount());
			//v3xOrgRole 系统管理员、单位管理员、流程管理员、协同流程管理员、公文流程管理员
			if (v3xOrgRole != null) {
				// 系统列表中，展示系统管理员、单位管理员、流程管理员、协同流程管理员、公文流程管理员
				WfAnalysisAuthVO vo = new WfAnalysisAuthVO();
				// A new id is generated on every call, so it does not identify the row across
				// requests.
				vo.setAuthId(UUIDLong.longUUID());
				vo.setOrgentId(v3xOrgRole.getId());
				vo.setOrgentName(v3xOrgRole.getShowName());
				vo.setAuthType(WfAnalysisAuthType.SYSTEM.getKey());
				// ===================================系统内置，每次启动都是开启=================================
				vo.setState(WfAnalysisAuthState.START.getKey());
				// Looks up the key wfanalysis.auth.system. followed by the role code, and uses the
				// default description when that lookup returns null.
				String templateDesc = StringUtils.defaultString(ResourceUtil.getString(MessageFormat.format("wfanalysis.auth.system.{0}", roleCode)), ResourceUtil.getString("wfanalysis.auth.system.default"));
				vo.setTemplateNames(templateDesc);
				list.add(vo);
			}
		}
		if (fi.isNeedTotal()){
			fi.setTotal(list.size());
		}
		// Page and size both -1 return every row unpaged; otherwise the page is clamped to the
		// last page and a slice is copied into the FlipInfo data.
		if(fi.getPage() == -1 && fi.getSize() == -1){
			fi.setData(new ArrayList<Object>(list));
		} else {
			if(fi.getPage() > fi.getPages()){
				fi.setPage(fi.getPages());
			}
			WfAnalysisAuthVO[] array = list.toArray(new WfAnalysisAuthVO[0]);

			// Copies a full page when it fits, else the remainder: with 5 rows, start 0 and size
			// 20, 19 is not below 5, so 5 - 0 = 5 rows are copied; with size 3, 2 is below 5, so 3
			// rows.
			int size = (fi.getStartAt()+fi.getSize()-1)<list.size()?fi.getSize():(list.size()-fi.getStartAt());
			WfAnalysisAuthVO[] elements=new WfAnalysisAuthVO[size];
			System.arraycopy(array, fi.getStartAt(), elements, 0, size);
			CollectionUtils.addAll(fi.getData(), elements);
		}
		return fi;

	}

	/**
	 * 系统管理员、单位管理员、流程管理员、协同流程管理员根据账号ID获取其管辖的人员集合
	 * @param accountId
	 * @return  空集合或者人员集合
	 * @throws BusinessException
	 */
	public Set<Long> findMemberIdsByAccountId(Long accountId) throws BusinessException {
		// A HashSet, so a member reached through several handlers appears once.
		Set<Long> memberIds = new HashSet<Long>();
		for (WfAnalysisAuthHandler handler : handlers) {
			memberIds.addAll(handler.findMemberIdsByAccountId(accountId, this));
		}
		return memberIds;
	}

	/**
	 * 系统管理员、单位管理员、流程管理员、协同流程管理员只要一个有权限 就返回true
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public boolean hasPermission(User user) throws BusinessException {
		Iterator<WfAnalysisAuthHandler> iterator = handlers.iterator();
		boolean hasPermission = false;
		// Stops at the first handler that grants permission, so later handlers are not asked; the
		// result is false when every handler refuses or the list is empty.
		while (!hasPermission && iterator.hasNext()) {
			hasPermission = iterator.next().hasPermission(user, this);
		}
		return hasPermission;
	}

}
