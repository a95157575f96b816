/*
 * Serves the form-management pages: listing, creating, editing, uploading and saving forms, plus a
 * permission-choice view and a summary view. Six of the eight handlers first check the current
 * user against the resource code in FormConstant and return null, so no view is rendered, when the
 * check fails. The edit and upload handlers build a parameter map (app type, login account,
 * permission category, send type, permission name, actor -1) and pass it with a FormBO to the
 * injected FormManager, then copy its result map into the edit view. Save and update read JSON
 * parameter groups, persist through saveForm, reinitialize the form cache whether or not the save
 * succeeds, and answer with plain text.
 */
package com.rentedex.apps.form.controller;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.constants.FormConstant;
import com.rentedex.apps.form.constants.FormPathConstants;
import com.rentedex.apps.form.convert.FormDataConverter;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.exception.FormException;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.util.FormHelper;
import com.rentedex.apps.form.util.FormQueryCondition;
import com.rentedex.apps.form.util.FormRoleHelper;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.permission.vo.PermissionVO;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.JavaScriptUtils;

public class FormController extends BaseController {

	private static final Log log = LogFactory.getLog(FormController.class);

	/**
	 * Injected through setGovformManager; loads, shows, uploads and saves forms and rebuilds the
	 * form cache.
	 */
	private FormManager govformManager;

	/**
	 * Used only by openOperationChoose to fetch active permissions.
	 */
	private PermissionManager permissionManager;

	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User currentUser = AppContext.getCurrentUser();
		// A null ModelAndView ends the request without rendering a page, so an unauthorized user
		// gets an empty response.
		if (!FormRoleHelper.checkByFormResourceCode(currentUser, FormConstant.InfoRole_2_DataBase)) {
			return null;
		}

		ModelAndView modelAndView = new ModelAndView(FormPathConstants.JSP_FORM_LIST);
		// A fresh FlipInfo is filled by FormQueryCondition together with the query conditions read
		// from the request.
		FlipInfo fi = new FlipInfo();
		Map<String, String> paramMap = FormQueryCondition.getWebQueryCondition(fi, request);
		// appType and listType are copied as raw strings and are null when the request lacks them.
		paramMap.put("appType", request.getParameter("appType"));
		paramMap.put("listType", request.getParameter("listType"));
		modelAndView.addObject("paramMap", paramMap);
		modelAndView.addObject("currentUser", currentUser);

		return modelAndView;
	}

	public ModelAndView createForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User currentUser = AppContext.getCurrentUser();
		if (!FormRoleHelper.checkByFormResourceCode(currentUser, FormConstant.InfoRole_2_DataBase)) {
			return null;
		}

		ModelAndView mav = new ModelAndView(FormPathConstants.JSP_FORM_EDIT);
		// A blank type becomes 0 and a blank appType becomes the default enum key; a non-numeric
		// value throws NumberFormatException.
		Integer type = Strings.isBlank(request.getParameter("type")) ? 0 : Integer.parseInt(request.getParameter("type"));
		Integer appType = Strings.isBlank(request.getParameter("appType")) ? 
				FormEnums.FormAppTypeEnum.appType_default.getKey() : Integer.parseInt(request.getParameter("appType"));

		mav.addObject("operType", "add");
		mav.addObject("appType", appType);
		mav.addObject("type", type);

		User user = AppContext.getCurrentUser();
		mav.addObject("currentUser", user);

		// The edit page gets a default form VO built from appType, type and the user, and operType
		// "add" tells it this is a new form.
		mav.addObject("formVO", FormHelper.getDefaultNewFormVO(appType, type, user));

		return mav;
	}

	public ModelAndView modifyForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User currentUser = AppContext.getCurrentUser();
		if (!FormRoleHelper.checkByFormResourceCode(currentUser, FormConstant.InfoRole_2_DataBase)) {
			return null;
		}

		ModelAndView mav = new ModelAndView(FormPathConstants.JSP_FORM_EDIT);
		// A blank formId becomes 0L; if getFormBO then returns null, the client gets the
		// deleted-form alert below instead of the page.
		Long formId = Strings.isBlank(request.getParameter("formId")) ? 0L : Long.parseLong(request.getParameter("formId"));
		Integer type = Strings.isBlank(request.getParameter("type")) ? 0 : Integer.parseInt(request.getParameter("type"));
		Integer appType = Strings.isBlank(request.getParameter("appType")) ? 
				FormEnums.FormAppTypeEnum.appType_default.getKey() : Integer.parseInt(request.getParameter("appType"));
		User user = AppContext.getCurrentUser();
		FormBO formBO = govformManager.getFormBO(formId);
		Map<String, Object> showFormMap = null;

		try {
			// The alert script also reloads the parent window, and null is returned because the
			// response has already been written.
			if (formBO == null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("alert('该报送单已被删除!');");
				buffer.append("parent.location.reload();");
				printJsMsg(response, buffer.toString(), Boolean.TRUE);
				return null;
			}
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("appType",appType);
			paramMap.put("domainId",user.getLoginAccount());
			// Category, send type and permission name all come from the same appType and type
			// pair, and actorId -1 is passed with them.
			paramMap.put("configCategory", FormUtil.getPermissionConfigCategory(appType,type));
			paramMap.put("sendType", FormUtil.getPermissionSendType(appType,type));
			paramMap.put("permissionName",FormUtil.getPermissionName(appType,type));
			paramMap.put("actorId",-1L);
			showFormMap = govformManager.showForm(formBO, paramMap);

		} catch (BusinessException e) {
			// The BusinessException is logged here and rethrown to the caller unchanged.
			log.error(e.getMessage(), e);
			throw e;
		}

		mav.addObject("appType", appType);
		mav.addObject("type", type);
		// Each entry of the showForm result map is copied into the model under the same key.
		mav.addObject("xml", showFormMap.get("xml"));
		mav.addObject("xsl", showFormMap.get("xsl"));
		mav.addObject("element_id_list", showFormMap.get("element_id_list"));
		mav.addObject("formElements", showFormMap.get("formElements"));
		mav.addObject("permissionList", showFormMap.get("permissionList"));
		mav.addObject("processList", showFormMap.get("processList"));
		mav.addObject("operation_str", showFormMap.get("operation_str"));
		mav.addObject("listStr", showFormMap.get("listStr"));
		mav.addObject("currentUser", user);

		// The calls below dereference this value, so showForm is expected to put an Attachment
		// under "attachment".
		Attachment attachment = (Attachment) showFormMap.get("attachment");
		mav.addObject("attachment", attachment);
		mav.addObject("createdate", DateUtil.getDate(attachment.getCreatedate()));
		// A digest of the file URL is exposed as attachment_v next to the URL itself.
		mav.addObject("attachment_v", SecurityHelper.digest(attachment.getFileUrl()));

		mav.addObject("att_fileUrl", attachment.getFileUrl());
		mav.addObject("att_createDate", attachment.getCreatedate());
		mav.addObject("att_mimeType", attachment.getMimeType());
		mav.addObject("att_filename", attachment.getFilename());
		mav.addObject("att_needClone", false);
		mav.addObject("att_description", attachment.getDescription());
		// att_type and att_size are echoed from the request, not taken from the attachment.
		mav.addObject("att_type", request.getParameter("att_type"));
		mav.addObject("att_size", request.getParameter("att_size"));
		mav.addObject("operType", "modify");
		mav.addObject("formVO", FormDataConverter.convertFormBOToVO(formBO, user));

		return mav;
	}

	public ModelAndView uploadForm(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException {
		User currentUser = AppContext.getCurrentUser();
		if (!FormRoleHelper.checkByFormResourceCode(currentUser, FormConstant.InfoRole_2_DataBase)) {
			return null;
		}

		ModelAndView mav = new ModelAndView(FormPathConstants.JSP_FORM_EDIT);

		// The four request arrays describe the uploaded files in parallel, entry by entry.
		String[] urls = request.getParameterValues("fileUrl");
		String[] createDates = request.getParameterValues("fileCreateDate");
		String[] mimeTypes = request.getParameterValues("fileMimeType");
		String[] filenames = request.getParameterValues("filename");

		// Without fileUrl the bare edit view is returned and the manager is never called.
		if (urls == null) {
			return mav;
		}

		User user = AppContext.getCurrentUser();
		FormBO formBO = FormHelper.getUploadFormBOFromRequest(request, user.getLoginAccount());
		GovForm formPO = formBO.getFormPO();
		formBO.setAttachmentList(FormHelper.getFormAttachment(urls, createDates, mimeTypes, filenames));
		Map<String, Object> uploadFormMap = null;

		try {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("appType",formBO.getAppType());
			paramMap.put("actorId",-1L);
			paramMap.put("domainId",user.getLoginAccount());
			// The enum key joins app type and type with an underscore, for example app type 1 and
			// type 0 give "1_0"; the same lookup is repeated for all three permission values.
			paramMap.put("configCategory", FormEnums.FormPermissionEnum.getEnumByKey(formBO.getAppType() + "_" + formBO.getType()).getConfigCategory());
			paramMap.put("sendType",FormEnums.FormPermissionEnum.getEnumByKey(formBO.getAppType() + "_" + formBO.getType()).getSendType());
			paramMap.put("permissionName",FormEnums.FormPermissionEnum.getEnumByKey(formBO.getAppType() + "_" + formBO.getType()).getPermissionName());
			uploadFormMap = govformManager.uploadForm(formBO, paramMap);

		} catch (FormException e) {
			// On a FormException the escaped info message is shown in an alert, the parent reloads
			// and null is returned, so the view below is never built.
			response.setContentType("text/html; charset=UTF-8");
			log.error(e.getInfoMsg());
			StringBuffer buffer = new StringBuffer();
			buffer.append(new StringBuilder("alert('").append(JavaScriptUtils.javaScriptEscape(e.getInfoMsg())).append("');").toString());
			buffer.append("parent.location.reload();");
			printJsMsg(response, buffer.toString(), Boolean.TRUE);
			return null;
		}

		// Only the first file is shown; createDate keeps the first 10 characters, so a value like
		// yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd, and a shorter date would throw.
		if (urls != null && urls.length > 0 && createDates != null && createDates.length > 0 && filenames != null && filenames.length > 0) {
			mav.addObject("fileId", urls[0]);
			mav.addObject("fileName", filenames[0]);
			mav.addObject("createDate", createDates[0].substring(0, 10));
		}

		// The att_* fields, status id and original XML are echoed from the request so the edit
		// page keeps the values that were posted.
		mav.addObject("att_fileUrl", request.getParameter("att_fileUrl"));
		mav.addObject("att_createDate", request.getParameter("att_createDate"));
		mav.addObject("att_mimeType", request.getParameter("att_mimeType"));
		mav.addObject("att_filename", request.getParameter("att_filename"));
		mav.addObject("att_needClone", request.getParameter("att_needClone"));
		mav.addObject("att_description", request.getParameter("att_description"));
		mav.addObject("att_type", request.getParameter("att_type"));
		mav.addObject("att_size", request.getParameter("att_size"));
		mav.addObject("infoFormStatusId", request.getParameter("infoFormStatusId"));
		mav.addObject("original_xml", request.getParameter("original_xml"));
		// isDefault and status come from the BO, while name, description, showLog, appType and
		// type come from its GovForm PO.
		mav.addObject("isDefault", formBO.getIsDefault());
		mav.addObject("status", formBO.getStatus());
		mav.addObject("name", formPO.getName());
		mav.addObject("description", formPO.getDescription());
		mav.addObject("showLog", formPO.getShowLog());
		mav.addObject("appType", formPO.getAppType());
		mav.addObject("type", formPO.getType());
		mav.addObject("xml", uploadFormMap.get("xml"));
		mav.addObject("xsl", uploadFormMap.get("xsl"));
		mav.addObject("formElements", uploadFormMap.get("formElements"));
		mav.addObject("element_id_list", uploadFormMap.get("element_id_list"));
		mav.addObject("permissionList", uploadFormMap.get("permissionList"));
		mav.addObject("processList", uploadFormMap.get("processList"));
		mav.addObject("operation_str", uploadFormMap.get("operation_str"));
		mav.addObject("listStr", uploadFormMap.get("listStr"));
		mav.addObject("currentUser", user);
		mav.addObject("formVO", FormDataConverter.convertFormBOToVO(formBO, user));

		return mav;
	}

	public ModelAndView saveForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User currentUser = AppContext.getCurrentUser();
		if (!FormRoleHelper.checkByFormResourceCode(currentUser, FormConstant.InfoRole_2_DataBase)) {
			return null;
		}

		// Attachment entries are split out of the JSON parameter groups, and the rest is flattened
		// into one parameter map.
		List paramList = ParamUtil.getJsonParamsGroup();
		List<Map> attParamList = FormHelper.getAttParamMap(paramList);
		Map<String, Object> paramMap = FormUtil.getParamMap(paramList);
		// The user is added to the map so the BO builder can read it from there.
		paramMap.put("user", AppContext.getCurrentUser());
		FormBO formBO = FormHelper.getNewFormBOFromRequest(paramMap);

		try {
			Map<String,Object> formMap = new HashMap<String, Object>();
			formMap.put("attParamList",attParamList);
			govformManager.saveForm(formBO, formMap);

		} catch (Exception e) {
			throw e;
		} finally {
			// The cache is rebuilt in finally, so it runs even when saveForm throws and the
			// exception propagates.
			govformManager.reInitFormCache();
		}

		// Plain text "success" is written, not a script, for the client to read as the result.
		printJsMsg(response, "success", Boolean.FALSE);

		return null;
	}

	public ModelAndView updateForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User currentUser = AppContext.getCurrentUser();
		if (!FormRoleHelper.checkByFormResourceCode(currentUser, FormConstant.InfoRole_2_DataBase)) {
			return null;
		}

		List paramList = ParamUtil.getJsonParamsGroup();
		List<Map> attParamList = FormHelper.getAttParamMap(paramList);
		Map<String, Object> paramMap = FormUtil.getParamMap(paramList);
		paramMap.put("user", AppContext.getCurrentUser());

		// Differs from saveForm only here: the BO is built as a modification of an existing form,
		// then saved through the same saveForm call.
		FormBO formBO = FormHelper.getModifyFormBOFromRequest(paramMap);

		try {
			Map<String,Object> formMap = new HashMap<String, Object>();
			formMap.put("attParamList",attParamList);
			govformManager.saveForm(formBO, formMap);

		} catch (Exception e) {
			throw e;
		} finally {
			govformManager.reInitFormCache();
		}

		printJsMsg(response, "success", Boolean.FALSE);

		return null;
	}

	/**
	 * No role check is made here; appType and type are required, and a missing or non-numeric
	 * value throws NumberFormatException.
	 */
	public ModelAndView openOperationChoose(HttpServletRequest request, HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		ModelAndView mav = new ModelAndView(FormPathConstants.JSP_FORM_OPERATIOIN_CHOOSE);

		Integer appType = Integer.parseInt(request.getParameter("appType"));
		Integer type = Integer.parseInt(request.getParameter("type"));

		mav.addObject("flowpermName", request.getParameter("flowpermName"));
		mav.addObject("processName", request.getParameter("processName"));

		String configCategory = FormUtil.getPermissionConfigCategory(appType, type);
		// Lists active permissions for the category derived from appType and type, within the
		// user's login account.
		List<PermissionVO> permissionlist = permissionManager.getPermission(configCategory, Permission.Node_isActive, user.getLoginAccount());
		mav.addObject("permissionList", permissionlist);

		return mav;
	}

	/**
	 * Only passes the size parameter through to the summary page.
	 */
	public ModelAndView summaryDesc(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView modelAndView = new ModelAndView(FormPathConstants.JSP_FORM_SUMMARY_DESC);

		modelAndView.addObject("size", request.getParameter("size"));

		return modelAndView;
	}

	/**
	 * isAlert true hands the message to the inherited rendJavaScript; false writes it as raw text,
	 * flushes and closes the writer. An IOException is caught and ignored, so the caller never
	 * sees a write failure.
	 */
	private void printJsMsg(HttpServletResponse response, String msg, Boolean isAlert) throws BusinessException {
		try {
			response.setContentType("text/html; charset=UTF-8");
			if (isAlert) {
				this.rendJavaScript(response, msg);
			} else {
				PrintWriter out = response.getWriter();
				out.print(msg);
				out.flush();
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Setter injection points for the two managers this controller depends on.
	 */
	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}
	
}
