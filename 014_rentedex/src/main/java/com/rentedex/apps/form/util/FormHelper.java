/*
 * Static helpers turn form-editing input into form objects and derive summary values from them.
 * Servlet parameters or a String-valued parameter map are parsed with defaults into a GovForm
 * record wrapped in a FormBO. The create and modify paths resolve each listed element through
 * ElementManager, then hand the partly built BO to the ACL and permission-bound managers. Other
 * helpers diff old and new authorization units, join permission names into display strings, set
 * the unit flag from element field names, and convert file metadata into Attachment lists. No
 * state is kept between calls, because every manager is fetched from AppContext on each use.
 */
package com.rentedex.apps.form.util;

import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.manager.FormAclManager;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.manager.FormPermissionBoundManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.vo.FormPermissioinBoundVO;
import com.rentedex.apps.form.vo.FormVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.form.util.CharReplace;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class FormHelper {
	/**
	 * Builds a blank form VO for a new-form screen. Id 0 marks it as unsaved. The type label comes
	 * from a resource key built from appType and type, so appType 1 and type 2 look up
	 * "govform.column.typename_1_2". The authorized unit defaults to the user's login account in
	 * "Account|<id>" form, with the account name as its display text.
	 */
	public static FormVO getDefaultNewFormVO(Integer appType, Integer type, User user) throws BusinessException {
		FormVO formVO = new FormVO();
		formVO.setId(0L);
		formVO.setAppType(appType);
		formVO.setType(type);
		formVO.setIsSystem(false);
		formVO.setName("");
		formVO.setTypeName(ResourceUtil.getString("govform.column.typename_" + appType + "_" + type));
		formVO.setAuthUnitIds("Account|" + user.getLoginAccount());
		formVO.setAuthUnitNames(user.getLoginAccountName());
		formVO.setIsDefault(false);
		formVO.setStatus(FormBO.FormStatusEnum.enabel.ordinal());
		formVO.setOptionFormatSet("2,0,0,0");
		formVO.setDomainId(user.getLoginAccount());
		return formVO;
	}

	/**
	 * Reads form settings from servlet parameters for the upload path. Blank values fall back to
	 * formId 0, appType -1, type 0, not default, not system and enabled status, while non-numeric
	 * values throw NumberFormatException. When a stored form exists for formId, that record
	 * supplies appType, type and domain, and the request's name, description and isSystem are not
	 * applied. Otherwise a new GovForm is filled from the request and the login account.
	 */
	public static FormBO getUploadFormBOFromRequest(HttpServletRequest request, Long loginAccountId) throws BusinessException {
		Long formId = Strings.isBlank(request.getParameter("formId")) ? 0l : Long.parseLong(request.getParameter("formId"));
		Integer appType = Strings.isBlank(request.getParameter("appType")) ? -1 : Integer.parseInt(request.getParameter("appType"));
		Integer type = Strings.isBlank(request.getParameter("type")) ? 0 : Integer.parseInt(request.getParameter("type"));
		// isDefault is true only for the exact string "1", so a value such as "true" gives false.
		Boolean isDefault = Strings.isBlank(request.getParameter("isDefault")) ? false : request.getParameter("isDefault").equals("1") ? true : false;
		Boolean isSystem = Strings.isBlank(request.getParameter("isSystem")) ? false : Boolean.parseBoolean(request.getParameter("isSystem"));
		Integer status = Strings.isBlank(request.getParameter("status")) ? FormBO.FormStatusEnum.enabel.ordinal() : Integer.parseInt(request
				.getParameter("status"));
		String authUnitIds = request.getParameter("authUnitIds");
		String authUnitNames = request.getParameter("authUnitNames");
		// The "&nbsp;" entity is removed rather than turned into a space, so "A&nbsp;B" becomes
		// "AB".
		String name = Strings.isBlank(request.getParameter("name")) ? "" : request.getParameter("name").replace("&nbsp;", "");
		String description = request.getParameter("description");
		String optionFormatSet = request.getParameter("optionFormatSet");
		FormManager govformManager = (FormManager) AppContext.getBean("govformManager");
		GovForm formPO = govformManager.getFormPO(formId);
		if (formPO == null) {
			formPO = new GovForm();
			formPO.setAppType(appType);
			formPO.setType(type);
			formPO.setIsSystem(isSystem);
			formPO.setName(name);
			formPO.setDescription(description);
			formPO.setDomainId(loginAccountId);
		}
		// The id is set after the lookup so that a fresh GovForm also carries the requested id,
		// including 0 when none was sent.
		formPO.setId(formId);
		FormBO formBO = new FormBO();
		formBO.setId(formPO.getId());
		formBO.setAppType(formPO.getAppType());
		formBO.setType(formPO.getType());
		// isDefault, status, auth units and optionFormatSet always come from the request, even
		// when the form already exists.
		formBO.setIsDefault(isDefault);
		formBO.setStatus(status);
		formBO.setDomainId(formPO.getDomainId());
		formBO.setAuthUnitIds(authUnitIds);
		formBO.setAuthUnitNames(authUnitNames);
		formBO.setOptionFormatSet(optionFormatSet);
		formBO.setFormPO(formPO);
		return formBO;
	}

	/**
	 * Builds a FormBO for a newly created form from a map whose values are Strings, except "user",
	 * which must hold a User. Presence is tested only against null, so an empty string under a
	 * numeric key reaches parseInt or parseLong and throws. A missing appType takes the key of
	 * FormAppTypeEnum.appType_default, and missing text fields become "". The ACL and
	 * permission-bound managers run last and receive the BO as filled so far, so moving them
	 * earlier would hand them an incomplete BO.
	 */
	@SuppressWarnings("unchecked")
	public static FormBO getNewFormBOFromRequest(Map<String, Object> parameterMap) throws BusinessException {

		Long formId = parameterMap.get("formId") == null ? 0l : Long.parseLong((String) parameterMap.get("formId"));
		Integer appType = parameterMap.get("appType") == null ? FormEnums.FormAppTypeEnum.appType_default.getKey() : Integer.parseInt((String) parameterMap
				.get("appType"));
		Integer type = parameterMap.get("type") == null ? 0 : Integer.parseInt((String) parameterMap.get("type"));
		Boolean isDefault = (parameterMap.get("isDefault") == null) ? false : (parameterMap.get("isDefault").equals("1") ? true : false);
		Boolean isSystem = (parameterMap.get("isSystem") == null) ? false : Boolean.parseBoolean((String) parameterMap.get("isSystem"));
		Integer status = (parameterMap.get("status") == null) ? FormBO.FormStatusEnum.enabel.ordinal() : Integer.parseInt((String) parameterMap.get("status"));

		String authUnitIds = (parameterMap.get("authUnitIds") == null) ? "" : (String) parameterMap.get("authUnitIds");
		String name = (parameterMap.get("name") == null) ? "" : ((String) parameterMap.get("name")).replace("&nbsp;", "");
		String description = (parameterMap.get("description") == null) ? "" : (String) parameterMap.get("description");
		String optionFormatSet = (parameterMap.get("optionFormatSet") == null) ? "" : (String) parameterMap.get("optionFormatSet");
		String element_id_list = (parameterMap.get("element_id_list") == null) ? "" : (String) parameterMap.get("element_id_list");
		// att_fileUrl stays null when absent, which lets the isNotBlank check below skip setting a
		// file id.
		String att_fileUrl = parameterMap.get("att_fileUrl") == null ? null : (String) parameterMap.get("att_fileUrl");
		String content = parameterMap.get("content") == null ? "" : (String) parameterMap.get("content");

		// content
		content = content.replaceAll("\r\n", " ").replaceAll("\r", " ").replaceAll("\n", " ");
		// Runs after the line-break step and turns each non-breaking space (U+00A0) into a plain
		// space, so the whitespace patterns below also match it.
		content = content.replaceAll("" + (char) 160, " ");
		// Whitespace right after '>' or right before '<' is dropped. For example, "<td> \n
		// <b>x</b> </td>" becomes "<td><b>x</b></td>". This also trims text edges inside tags, so
		// "<b> x </b>" becomes "<b>x</b>".
		content = content.replaceAll(">[\\s]+", ">").replaceAll("[\\s]+<", "<").replaceAll("> <", "><");

		User user = (User) parameterMap.get("user");

		// One clock reading is used for both createTime and lastUpdate, so a new form starts with
		// the two equal.
		long now = System.currentTimeMillis();
		GovForm formPO = new GovForm();
		// formPO setter
		formPO.setId(formId);
		// setNewId is called after setId. The BO and each element row read the id back from
		// formPO, so they carry whatever id it holds after this call.
		formPO.setNewId(); // add 调用接口设置id方式
		formPO.setName(name);
		formPO.setContent(content);
		formPO.setDescription(description);
		formPO.setType(type);
		formPO.setAppType(appType);
		formPO.setCreateUserId(user.getId());
		formPO.setCreateTime(new Timestamp(now));
		formPO.setLastUserId(user.getId());
		formPO.setLastUpdate(new Timestamp(now));
		formPO.setDomainId(user.getLoginAccount());
		formPO.setIsSystem(isSystem);
		// A non-numeric att_fileUrl throws NumberFormatException here.
		if (Strings.isNotBlank(att_fileUrl))
			formPO.setFileId(Long.parseLong(att_fileUrl));

		// formBO setter
		FormBO formBO = new FormBO();
		formBO.setAppType(appType);
		formBO.setType(type);
		formBO.setId(formPO.getId());
		formBO.setIsDefault(isDefault);
		formBO.setStatus(status);
		formBO.setOptionFormatSet(optionFormatSet);
		formBO.setAuthUnitIds(authUnitIds);
		formBO.setDomainId(user.getLoginAccount());
		formBO.setFormPO(formPO);

		ElementManager elementManager = (ElementManager) AppContext.getBean("elementManager");
		FormAclManager govformAclManager = (FormAclManager) AppContext.getBean("govformAclManager");
		FormPermissionBoundManager govformPermissionBoundManager = (FormPermissionBoundManager) AppContext.getBean("govformPermissionBoundManager");
		/***** 要素位置信息 Start *****/
		List<Long> elementIdList = FormUtil.getElementIdList(element_id_list);
		// A null or empty id list skips element building and leaves the BO's formElementList
		// unset.
		if (Strings.isNotEmpty(elementIdList)) {
			List<FormElementBO> formElementList = new ArrayList<FormElementBO>();
			String required = null;
			String key = null;
			// Each element id loads its element record, and the parameter "elementId_<id>" decides
			// whether it is required. For id 42, "elementId_42"="1" marks it required, while any
			// other value or no value leaves it optional. An id with no stored element makes
			// elementPO.getType() throw NullPointerException.
			for (Long elementId : elementIdList) {
				GovElement elementPO = elementManager.getElementById(elementId);
				FormElementBO formElementBO = new FormElementBO();
				key = "elementId_" + String.valueOf(elementId);
				required = parameterMap.get(key) == null ? "0" : (String) parameterMap.get(key);

				formElementBO.setFormId(formPO.getId());
				formElementBO.setId(elementId);
				formElementBO.setType(elementPO.getType());
				formElementBO.setRequired("1".equals(required) ? true : false);
				formElementBO.setFieldName(elementPO.getFieldName());
				formElementBO.setElementCode(elementPO.getElementId());
				// The element name is used as a resource key, so the label is the localized text
				// for that key.
				formElementBO.setLabel(ResourceUtil.getString(elementPO.getName()));
				// An element is enabled only when its status is exactly 1.
				formElementBO.setEnable(elementPO.getStatus() == 1 ? true : false);
				formElementList.add(formElementBO);
			}
			formBO.setFormElementList(formElementList);
		}
		/***** 要素位置信息 END *****/
		// 要素排序list
		formBO.setElementIdList(FormUtil.getElementIdList((String) parameterMap.get("element_id_list")));

		// 授权单位列表
		formBO.setFormAclList(govformAclManager.getFormAclListByAuthUnitIds(formBO));
		// 环节表
		formBO.setFormPermissioinBoundList(govformPermissionBoundManager.boundMyDomainFormPermission(formBO, parameterMap));
		// Returns the BO with form record, element rows, element order, ACL list and
		// permission-bound list set.
		return formBO;
	}

	/**
	 * Parses the same parameters as the create path, then looks up formId. When a stored form is
	 * found, its GovForm is reused, so type, appType, creator, creation time, domain and isSystem
	 * are kept. Only name, content, description, last editor, last update and file id are
	 * overwritten. When none is found, the form is built as new with a fresh id.
	 */
	@SuppressWarnings("unchecked")
	public static FormBO getModifyFormBOFromRequest(Map<String, Object> parameterMap) throws BusinessException {
		Long formId = parameterMap.get("formId") == null ? 0l : Long.parseLong((String) parameterMap.get("formId"));
		Integer appType = parameterMap.get("appType") == null ? FormEnums.FormAppTypeEnum.appType_default.getKey() : Integer.parseInt((String) parameterMap
				.get("appType"));
		Integer type = parameterMap.get("type") == null ? 0 : Integer.parseInt((String) parameterMap.get("type"));
		Boolean isDefault = (parameterMap.get("isDefault") == null) ? false : (parameterMap.get("isDefault").equals("1") ? true : false);
		Boolean isSystem = (parameterMap.get("isSystem") == null) ? false : Boolean.parseBoolean((String) parameterMap.get("isSystem"));
		Integer status = (parameterMap.get("status") == null) ? FormBO.FormStatusEnum.enabel.ordinal() : Integer.parseInt((String) parameterMap.get("status"));

		String authUnitIds = (parameterMap.get("authUnitIds") == null) ? "" : (String) parameterMap.get("authUnitIds");
		String name = (parameterMap.get("name") == null) ? "" : ((String) parameterMap.get("name")).replace("&nbsp;", "");
		String description = (parameterMap.get("description") == null) ? "" : (String) parameterMap.get("description");
		String optionFormatSet = (parameterMap.get("optionFormatSet") == null) ? "" : (String) parameterMap.get("optionFormatSet");
		String element_id_list = (parameterMap.get("element_id_list") == null) ? "" : (String) parameterMap.get("element_id_list");
		String att_fileUrl = parameterMap.get("att_fileUrl") == null ? null : (String) parameterMap.get("att_fileUrl");
		String content = parameterMap.get("content") == null ? "" : (String) parameterMap.get("content");

		// content
		content = content.replaceAll("\r\n", " ").replaceAll("\r", " ").replaceAll("\n", " ");
		content = content.replaceAll("" + (char) 160, " ");
		content = content.replaceAll(">[\\s]+", ">").replaceAll("[\\s]+<", "<").replaceAll("> <", "><");

		// Non-empty content is sent as UTF-8 bytes through CharReplace.doReplace_Encode and
		// decoded back as UTF-8. Any exception leaves content as it was after the whitespace
		// steps.
		try {
			if (content != null && !"".equals(content)) {
				byte[] tempBytes = CharReplace.doReplace_Encode(content.getBytes("UTF-8"));
				content = new String(tempBytes, "UTF-8");
			}
		} catch (Exception e) {
		}

		FormManager govformManager = (FormManager) AppContext.getBean("govformManager");
		ElementManager elementManager = (ElementManager) AppContext.getBean("elementManager");
		FormAclManager govformAclManager = (FormAclManager) AppContext.getBean("govformAclManager");
		FormPermissionBoundManager govformPermissionBoundManager = (FormPermissionBoundManager) AppContext.getBean("govformPermissionBoundManager");

		User user = (User) parameterMap.get("user");
		// Writes "domainId" into the caller's own map, which the permission-bound manager later
		// receives along with the other parameters.
		parameterMap.put("domainId", user.getLoginAccount());
		FormBO oldForm = govformManager.getFormBO(formId);
		Boolean isNew = oldForm == null;
		GovForm formPO = new GovForm();
		FormBO formBO = new FormBO();
		long now = System.currentTimeMillis();

		if (!isNew) {
			// For an existing form, the setters below change the object returned by getFormBO
			// directly rather than a copy made here.
			formPO = oldForm.getFormPO();
		} else {
			formPO.setNewId();
			formPO.setType(type);
			formPO.setAppType(appType);
			formPO.setCreateUserId(user.getId());
			formPO.setCreateTime(new Timestamp(now));
			formPO.setDomainId(user.getLoginAccount());
			formPO.setIsSystem(isSystem);
		}

		formPO.setName(name);
		formPO.setContent(content);
		formPO.setDescription(description);
		formPO.setLastUserId(user.getId());
		formPO.setLastUpdate(new Timestamp(now));
		if (Strings.isNotBlank(att_fileUrl))
			formPO.setFileId(Long.parseLong(att_fileUrl));
		// formBO setter
		formBO.setId(formPO.getId());
		formBO.setIsDefault(isDefault);
		formBO.setStatus(status);
		formBO.setOptionFormatSet(optionFormatSet);
		formBO.setAuthUnitIds(authUnitIds);
		// appType, type and domain come from formPO, so for an existing form the values sent in
		// the request are ignored.
		formBO.setAppType(formPO.getAppType());
		formBO.setType(formPO.getType());
		formBO.setDomainId(formPO.getDomainId());
		formBO.setFormPO(formPO);

		/***** 要素位置信息 Start *****/
		List<Long> elementIdList = FormUtil.getElementIdList(element_id_list);
		if (Strings.isNotEmpty(elementIdList)) {
			List<FormElementBO> formElementList = new ArrayList<FormElementBO>();
			String required = null;
			String key = null;
			for (Long elementId : elementIdList) {
				GovElement elementPO = elementManager.getElementById(elementId);
				FormElementBO formElementBO = new FormElementBO();
				key = "elementId_" + String.valueOf(elementId);
				required = parameterMap.get(key) == null ? "0" : (String) parameterMap.get(key);

				formElementBO.setId(elementId);
				formElementBO.setType(elementPO.getType());
				formElementBO.setRequired("1".equals(required) ? true : false);
				formElementBO.setFieldName(elementPO.getFieldName());
				formElementBO.setElementCode(elementPO.getElementId());
				formElementBO.setLabel(ResourceUtil.getString(elementPO.getName()));
				// Each element row takes the form id from formPO, which is the stored id or the
				// freshly assigned one.
				formElementBO.setFormId(formPO.getId());
				formElementBO.setEnable(elementPO.getStatus() == 1 ? true : false);
				formElementList.add(formElementBO);
			}
			formBO.setFormElementList(formElementList);
		}
		/***** 要素位置信息 End *****/
		// 要素排序list
		formBO.setElementIdList(FormUtil.getElementIdList((String) parameterMap.get("element_id_list")));

		// 授权单位列表
		formBO.setFormAclList(govformAclManager.getFormAclListByAuthUnitIds(formBO));

		// 环节表
		formBO.setFormPermissioinBoundList(govformPermissionBoundManager.boundMyDomainFormPermission(formBO, parameterMap));

		return formBO;
	}

	/**
	 * 比较新旧授权单位的不同，获取新加的授权单位
	 */
	public static List<Long> getCompareGovFormAclsAdd(List<GovFormAcl> orginalAcl, List<GovFormAcl> newAcl) {
		// Each call runs the full comparison, so fetching both additions and deletions repeats the
		// organization lookups. The result is never null, because both keys are put into the map
		// before any check.
		return (List<Long>) FormHelper.getCompareGovFormAcls(orginalAcl, newAcl).get("add");
	}

	/**
	 * 比较新旧授权单位的不同，获取删除的授权单位
	 */
	public static List<Long> getCompareGovFormAclsDel(List<GovFormAcl> orginalAcl, List<GovFormAcl> newAcl) {
		// Returns the unit ids present in the original list but missing from the new one, and an
		// empty list on null input.
		return (List<Long>) FormHelper.getCompareGovFormAcls(orginalAcl, newAcl).get("del");
	}

	/**
	 * 比较新旧授权单位的不同，结果以 "add" 和 "del" 为键返回。
	 */
	private static Map<String, List<Long>> getCompareGovFormAcls(List<GovFormAcl> orginalAcl, List<GovFormAcl> newAcl) {
		// Both result lists are placed in the map first. As a result, null input returns empty
		// lists, and an exception returns whatever had been added up to that point.
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		Map<String, List<Long>> map = new HashMap<String, List<Long>>();
		List<Long> deleteAcl = new ArrayList<Long>();
		List<Long> addAcl = new ArrayList<Long>();

		map.put("add", addAcl);
		map.put("del", deleteAcl);

		if (orginalAcl == null || newAcl == null)
			return map;

		try {
			Long rootAccountId = orgManager.getRootAccount().getId();

			// When both sides are exactly the single root-account entry, nothing can differ, so
			// the expansion into all accounts is skipped.
			if (orginalAcl.size() == 1 && newAcl.size() == 1 && orginalAcl.get(0).getDomainId().equals(rootAccountId)
					&& newAcl.get(0).getDomainId().equals(rootAccountId))
				return map;

			Set<Long> orginalListL = new HashSet<Long>();
			Set<Long> newListL = new HashSet<Long>();
			// A root-account entry expands to every account id from getAllAccounts, and the sets
			// drop duplicates. If getAllAccounts returns A, B and C, an original list of {root}
			// against a new list of {A, B} yields del [C] and add [].
			for (GovFormAcl acl : newAcl) {
				// 根单位代表全部单位
				if (acl.getDomainId().equals(rootAccountId)) {
					List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
					for (V3xOrgAccount account : accounts)
						newListL.add(account.getId());
				} else
					newListL.add(acl.getDomainId());
			}

			for (GovFormAcl acl : orginalAcl) {
				// 根单位代表全部单位
				if (acl.getDomainId().equals(rootAccountId)) {
					List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
					for (V3xOrgAccount account : accounts)
						orginalListL.add(account.getId());
				} else
					orginalListL.add(acl.getDomainId());
			}
			// 存储新加的授权单位
			for (Long id : newListL) {
				// Ids are collected in HashSet iteration order, not in the order of the input
				// lists.
				if (!orginalListL.contains(id))
					addAcl.add(id);
			}

			// 存储删除的授权单位
			for (Long id : orginalListL) {
				if (!newListL.contains(id))
					deleteAcl.add(id);
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 将 elementList 中包含的有效环节名称拼接为 "(环节名)" 形式的字符串。
	 */
	@SuppressWarnings("unchecked")
	public static String getFormPermissioinOpinionBoundStr(List<String> elementList, String configCategory, Long domainId) throws BusinessException {
		// Keeps the active flow permissions for configCategory and domainId whose name is in
		// elementList, in the permission manager's order. For example, elementList [approve, read]
		// with active permissions [read, sign, approve] returns "(read)(approve)". Labels are
		// worked out into the VOs, but the returned string uses only the names.
		String returnString = "";
		List<FormPermissioinBoundVO> boundPermList = new ArrayList<FormPermissioinBoundVO>();
		PermissionManager permissionManager = (PermissionManager) AppContext.getBean("permissionManager");
		EnumManager enumManager = (EnumManager) AppContext.getBean("enumManager");

		String flowpermLabel = "";
		String flowpermName = "";
		List<Permission> flowList = permissionManager.getFlowpermsByStatus(configCategory, Permission.Node_isActive, domainId);
		for (Permission perm : flowList) {
			if (elementList.contains(perm.getName())) {
				// For a system permission, the label is first looked up as an enum item. If that
				// lookup is non-blank it is replaced by the resource text of perm.getLabel(), and
				// otherwise it stays blank. A custom permission uses its own name as label.
				if (perm.getType().intValue() == Permission.Node_Type_System.intValue()) {
					flowpermLabel = enumManager.getEnumItemLabel(EnumNameEnum.info_send_permission_policy, perm.getName());
					if (Strings.isNotBlank(flowpermLabel)) {
						flowpermLabel = ResourceUtil.getString(perm.getLabel());
					}
				} else {
					flowpermLabel = perm.getName();
				}

				flowpermName = perm.getName();

				FormPermissioinBoundVO formBoundPerm = new FormPermissioinBoundVO();
				formBoundPerm.setFlowpermName(flowpermName);
				formBoundPerm.setFlowpermLabel(flowpermLabel);
				boundPermList.add(formBoundPerm);
			}
		}

		for (FormPermissioinBoundVO perm : boundPermList) {
			if (elementList.contains(perm.getFlowpermName())) {
				returnString += "(" + perm.getFlowpermName() + ")";
			}
		}

		return returnString;
	}

	/**
	 * Joins each processName with commas and cuts the final comma, so names A and B give "A,B". An
	 * empty list gives "", and a null name is appended as "null".
	 */
	public static String getBoundPermissionNames(List<FormPermissioinBoundVO> processList) throws BusinessException {
		String listStr = "";

		for (FormPermissioinBoundVO perm : processList) {
			listStr = listStr + perm.getProcessName();
			listStr = listStr + ",";
		}

		if (!"".equals(listStr)) {
			listStr = listStr.substring(0, (listStr.length() - 1));
		}

		return listStr;
	}

	/**
	 * Wraps each non-blank flowPermName in parentheses with no separator, so names "sign", "" and
	 * "read" give "(sign)(read)". An empty list gives "".
	 */
	public static String getFormPermissionOperationStr(List<GovFormFlowPermBound> boundList) throws BusinessException {
		String operation_str = "";
		for (GovFormFlowPermBound bb : boundList) {
			if (Strings.isNotBlank(bb.getFlowPermName()))
				operation_str += "(" + bb.getFlowPermName() + ")";
		}

		return operation_str;
	}

	/**
	 * 统计 doc_mark、send_to、doc_mark2、send_to2 要素个数，满 4 个时设置 isunit 为 true
	 * 
	 * @param formPO
	 *            表单
	 * @param elementIdList
	 *            要素ID列表
	 * @throws BusinessException
	 */
	public static void dealFormUnitFlag(GovForm formPO, List<Long> elementIdList) throws BusinessException {
		// Counts matching field names per occurrence, so duplicates count too. Two doc_mark
		// elements plus send_to and send_to2 also reach 4. The flag is set only when the count is
		// exactly 4, so five matches, or a null or empty list, set it false. An id with no stored
		// element throws NullPointerException.
		ElementManager elementManager = (ElementManager) AppContext.getBean("elementManager");

		int eleNum = 0;
		if (Strings.isNotEmpty(elementIdList)) {
			for (Long elementId : elementIdList) {
				GovElement elementPO = elementManager.getElementById(elementId);

				if ("doc_mark".equals(elementPO.getFieldName()) || "send_to".equals(elementPO.getFieldName()) || "doc_mark2".equals(elementPO.getFieldName())
						|| "send_to2".equals(elementPO.getFieldName())) {
					eleNum = eleNum + 1;
				}
			}
		}

		if (eleNum == 4)
			formPO.setIsunit(true);
		else
			formPO.setIsunit(false);
	}

	/**
	 * Merges the recognized attachment_* keys from every map in paramList into one map. A later
	 * map overwrites an earlier value for the same key, and null entries are skipped. The result
	 * holds at most one map, and it is empty when no key matched.
	 */
	public static List<Map> getAttParamMap(List paramList) {
		List<Map> attParamList = new ArrayList<Map>();
		Map attParamMap = new HashMap();

		Map<String, Object> map = null;

		for (int i = 0; i < paramList.size(); i++) {
			map = (Map<String, Object>) paramList.get(i);
			if (map != null) {
				for (Map.Entry me : map.entrySet()) {
					if (me.getKey() != null
							&& (me.getKey().equals("attachment_fileUrl") || me.getKey().equals("attachment_mimeType") || me.getKey().equals("attachment_size")
									|| me.getKey().equals("attachment_createDate") || me.getKey().equals("attachment_filename")
									|| me.getKey().equals("attachment_type") || me.getKey().equals("attachment_needClone")
									|| me.getKey().equals("attachment_description") || me.getKey().equals("attachment_extReference") || me.getKey().equals(
									"attachment_subReference"))) {
						attParamMap.put(me.getKey(), me.getValue());
					}

				}
			}

		}

		if (attParamMap.size() > 0) {
			attParamList.add(attParamMap);
		}

		return attParamList;

	}

	/**
	 * 文档附件信息转换为公文附件信息
	 * 
	 * @param fileUrls
	 *            附件ID
	 * @param createDates
	 *            文件时间
	 * @param mimeTypes
	 *            文件类型
	 * @param filenames
	 *            文件名字
	 */
	public static List<Attachment> getFormAttachment(String[] fileUrls, String[] createDates, String[] mimeTypes, String[] filenames)
			throws BusinessException {

		// Treats the four arrays as parallel and runs over fileUrls.length, so a shorter companion
		// array throws ArrayIndexOutOfBoundsException. A date string longer than 10 characters is
		// parsed as date plus time, and a string of 10 or fewer characters as a date only.
		List<Attachment> attList = new ArrayList<Attachment>();
		Attachment attachment = null;
		for (int i = 0; i < fileUrls.length; i++) {
			attachment = new Attachment();
			attachment.setFileUrl(Long.parseLong(fileUrls[i]));
			attachment.setMimeType(mimeTypes[i]);
			attachment.setFilename(filenames[i]);
			if (createDates[i].length() > 10) {
				attachment.setCreatedate(Datetimes.parseDatetime(createDates[i]));
			} else {
				attachment.setCreatedate(Datetimes.parseDate(createDates[i]));
			}
			attList.add(attachment);
		}
		return attList;

	}

	/**
	 * 文档附件信息转换为公文附件信息
	 * 
	 * @param fileUrl
	 *            附件ID
	 * @param createDate
	 *            文件时间
	 * @param mimeType
	 *            文件类型
	 * @param filename
	 *            文件名字
	 */
	public static List<Attachment> getFormAttachment(String fileUrl, String createDate, String mimeType, String filename) throws BusinessException {

		// Single-value form of the array method. It builds exactly one attachment and applies the
		// same length rule to choose between datetime and date parsing.
		List<Attachment> attList = new ArrayList<Attachment>();
		Attachment attachment = null;
		attachment = new Attachment();
		attachment.setFileUrl(Long.parseLong(fileUrl));
		attachment.setMimeType(mimeType);
		attachment.setFilename(filename);
		if (createDate.length() > 10) {
			attachment.setCreatedate(Datetimes.parseDatetime(createDate));
		} else {
			attachment.setCreatedate(Datetimes.parseDate(createDate));
		}
		attList.add(attachment);

		return attList;

	}

	/**
	 * 文档附件信息转换为公文附件信息
	 * 
	 * @param v3xfile
	 *            文件
	 */
	public static List<Attachment> getFormAttachmentByFile(V3XFile v3xfile) throws BusinessException {
		// A null file yields an empty list. Otherwise its id, creation time formatted as a
		// datetime string, MIME type and file name become one-element arrays for
		// getFormAttachment. That method then reparses the formatted time by the length rule.
		String[] urls = new String[1];
		if (null != v3xfile) {
			urls[0] = v3xfile.getId().toString();// 附件ID
		}
		String[] createDates = new String[1];
		if (null != v3xfile) {
			createDates[0] = Datetimes.formatDatetime(v3xfile.getCreateDate());// 文件时间
		}
		String[] mimeTypes = new String[1];
		if (null != v3xfile) {
			mimeTypes[0] = v3xfile.getMimeType().toString();// 文件类型
		}

		String[] names = new String[1];
		if (null != v3xfile) {
			names[0] = v3xfile.getFilename().toString();// 文件名称
		}
		List<Attachment> l = new ArrayList<Attachment>();
		if (null != v3xfile && null != urls && null != createDates && null != mimeTypes && null != names) {
			l = getFormAttachment(urls, createDates, mimeTypes, names);
		}
		return l;

	}
}
