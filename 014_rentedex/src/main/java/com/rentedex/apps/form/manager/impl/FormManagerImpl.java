/*
 * Implements the form manager for information forms. It lists forms for the current user, and
 * parses an uploaded InfoPath package into field names, elements, permissions and a converted XSL
 * view. It also shows, saves, caches and reads forms with their ACLs, per-domain extend info,
 * element rows and flow permission bounds. uploadForm and showForm follow one path: read
 * sampledata.xml from the package, cut out the field list, resolve each field to an element, take
 * the first matching node permission, and return everything in a map. Most reads go through
 * FormCacheManager; writes go through FormDao and the ACL, extend info, permission bound and
 * element managers, with the AppContext user deciding the domain.
 */
package com.rentedex.apps.form.manager.impl;

import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.manager.ElementPermissionManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.bo.FormNameBO;
import com.rentedex.apps.form.convert.FormDataConverter;
import com.rentedex.apps.form.dao.FormDao;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.enums.FormOpinionDisplayEnum;
import com.rentedex.apps.form.exception.FormException;
import com.rentedex.apps.form.manager.FormAclManager;
import com.rentedex.apps.form.manager.FormElementManager;
import com.rentedex.apps.form.manager.FormExtendInfoManager;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.manager.FormPermissionBoundManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.service.FormCacheManager;
import com.rentedex.apps.form.service.FormInfopathManager;
import com.rentedex.apps.form.service.FormMainbodyHandler;
import com.rentedex.apps.form.util.FormHelper;
import com.rentedex.apps.form.util.FormRoleHelper;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.apps.form.vo.FormListVO;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.form.vo.FormPermissioinBoundVO;
import com.rentedex.apps.form.vo.FormVO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.form.util.CharReplace;
import com.rentedex.ctp.form.util.StringUtils;
import com.rentedex.ctp.form.util.infopath.CabFileResourceProvider;
import com.rentedex.ctp.form.util.infopath.IFormResoureProvider;
import com.rentedex.ctp.form.util.infopath.InfoPathObject;
import com.rentedex.ctp.form.util.infopath.InfoPath_xsl;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 公文表单相关操作 manager 接口实现类
 * 
 */
public class FormManagerImpl implements FormManager {
	/**
	 * Used only when the user domain lookup in getFormList fails; that failure is logged and the
	 * listing continues.
	 */
	private static final Log log = LogFactory
			.getLog(FormManagerImpl.class);

	/**
	 * These collaborators are assigned only by the setters at the end of the class, so each must
	 * be set before a method that uses it runs, or that method fails with a NullPointerException.
	 */
	private FormDao govformDao;
	private FormCacheManager govformCacheManager;
	private FormInfopathManager govformInfopathManager;
	private ElementManager elementManager;
	private PermissionManager permissionManager;
	private ElementPermissionManager elementPermissionManager;
	private FormPermissionBoundManager govformPermissionBoundManager;
	private FormExtendInfoManager govformExtendInfoManager;
	private FormMainbodyHandler govformMainbodyHandler;
	private FormElementManager govformElementManager;
	private FormAclManager govformAclManager;

	private AttachmentManager attachmentManager;

	/**
	 * Used by onlyShowForm and showForm to load the stored V3XFile; parseFormImgs fetches its own
	 * FileManager bean from AppContext instead of using this field.
	 */
	private FileManager fileManager;
	private OrgManager orgManager;
	private AppLogManager appLogManager;
	
	
	
	/**
	 * Returns the page with an empty data list when the user lacks the "F18_infoDatabase" form
	 * resource. Otherwise it adds the user's domain ids and login account to paramMap, queries
	 * FormDao, and replaces the page data with converted list rows.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public FlipInfo getFormList(FlipInfo flipInfo,
			Map<String, String> paramMap) throws BusinessException {
		User user = AppContext.getCurrentUser();
		if (!FormRoleHelper.checkByFormResourceCode(user.getId(),
				user.getLoginAccount(),
				"F18_infoDatabase")) {
			flipInfo.setData(new ArrayList());
			return flipInfo;
		}
		// If the domain lookup throws, the error is logged and domainIds stays an empty string, so
		// the query still runs with that value.
		String domainIds = "";
		try {
			domainIds = orgManager
					.getUserIDDomain(
							user.getId(),
							V3xOrgEntity.VIRTUAL_ACCOUNT_ID,
							new String[] { "Account" });
		} catch (Exception e) {
			log.error("查询文单授权对象异常", e);
		}
		// paramMap is changed in place, so a caller reusing the map sees domainIds and domainId
		// afterwards.
		paramMap.put("domainIds", domainIds);
		paramMap.put("domainId", String.valueOf(user.getLoginAccount()));

		List<FormBO> result = this.govformDao
				.findList(flipInfo, paramMap);
		List<FormListVO> data = FormDataConverter
				.convertToFormListVO(result);
		if (flipInfo != null) {
			flipInfo.setData(data);
		}
		return flipInfo;
	}

	/**
	 * Validates an uploaded InfoPath package and builds what a new form needs. It reads
	 * sampledata.xml, extracts field names, requires "subject", and rejects names with no enabled
	 * element for the app type. It then resolves elements, takes the first node permission for
	 * sendType and permissionName, builds FormElementBOs, converts the main body to XML, and loads
	 * and rewrites view1.xsl. Both the returned map and formBO carry the xml and xsl; formBO also
	 * gets the element list.
	 */
	@Override
	public Map<String, Object> uploadForm(
			FormBO formBO, Map<String, Object> paramMap)
			throws BusinessException {
		User user = AppContext.getCurrentUser();

		GovForm formPO = formBO.getFormPO();

		// The package is read from the directory the infopath manager derives from the attachment
		// list. Any read or CAB parsing failure becomes FORM_UPLOAD_XML_CONVERT_ERROR with a fixed
		// message.
		String path = this.govformInfopathManager
				.getDirectory(formBO.getAttachmentList());
		String xml = "";
		String xsl = "";
		IFormResoureProvider fResourceProvider = null;
		try {
			ByteArrayInputStream xsnStream = new ByteArrayInputStream(
					StringUtils.readFileData(path));
			fResourceProvider = new CabFileResourceProvider(
					xsnStream);
			xml = fResourceProvider.loadResource("sampledata.xml");
		} catch (Exception e) {
			String infoMsg = "infopath校验错误,请检查是否包含正确的报送单元素字段";
			throw new FormException(FormException.FORM_UPLOAD_XML_CONVERT_ERROR,
					"error", infoMsg);
		}
		// Keeps only the content after the first ">" up to the closing root tag. Example:
		// "<my:myFields><my:subject/><my:category/></my:myFields>" gives
		// "<my:subject/><my:category/>". If "</my:myFields>" is missing, endIndex is -1 and
		// substring throws, which becomes FormException 2.
		try {
			int startIndex = xml.indexOf(">");
			int endIndex = xml.indexOf("</my:myFields>");
			xml = xml.substring(startIndex + 1, endIndex);
		} catch (Exception e) {
			String infoMsg = "infopath校验错误,请检查是否包含正确的报送单元素字段";
			throw new FormException(2,
					"error", infoMsg);
		}

		// Only self-closing fields are found. Splitting the example on "/>" with limit -1 gives
		// ["<my:subject", "<my:category", ""]. The trailing piece is skipped by the length - 1
		// bound, and the text after the first colon becomes the name, giving "subject" and
		// "category". Pieces without "<my:" are ignored.
		List<String> formFieldNameList = new ArrayList<String>();
		String[] xmlParts = xml.split("/>", -1);
		for (int i = 0; i < xmlParts.length - 1; i++) {
			String xmlPart = xmlParts[i];
			if (xmlPart.contains("<my:")) {
				int colonIndex = xmlPart.indexOf(":");
				xmlPart = xmlPart.substring(colonIndex + 1, xmlPart.length());
				formFieldNameList.add(xmlPart);
			}
		}
		// When no field names are found at all, for example with empty sample data, the upload
		// fails with FormException 3 before the subject check.
		if (Strings.isEmpty(formFieldNameList)) {
			String infoMsg = "报送单中没有发现正确的域名字段,请重新设计报送单!";
			throw new FormException(3,
					"error", infoMsg);
		}
		// This check is case-sensitive, so a field named "Subject" fails here even though the
		// element check below ignores case.
		boolean hasSubject = formFieldNameList
				.contains("subject");
		if (!hasSubject) {
			throw new FormException(FormException.FORM_UPLOAD_HAS_NOT_SUBJECT);
		}
		// Collects lower-cased names of the elements returned for the form's app type with second
		// argument 1, so the check below compares names without regard to case.
		List<String> allFieldNameList = new ArrayList<String>();
		List<GovElement> allElementList = this.elementManager
				.getElementList(Integer.valueOf(formPO.getAppType()),
						Integer.valueOf(1));
		for (GovElement element : allElementList) {
			allFieldNameList.add(element.getFieldName().toLowerCase());
		}
		// The first name not in that set stops the upload; empty names are skipped. When the
		// method parameter is "change", the error says only style may be modified. Otherwise,
		// including a null or missing method, the error names the unknown or disabled field.
		String method = (String) paramMap.get("method");
		for (Iterator fieldNameIterator = formFieldNameList.iterator(); fieldNameIterator
				.hasNext();) {
			String candidateName = (String) fieldNameIterator.next();
			if (("".equals(candidateName))
					|| (allFieldNameList
							.contains(candidateName.toLowerCase())))
				continue;
			if (("".equals(method)) || (!("change".equals(method)))) {
				String infoMsg = new StringBuilder()
						.append("输入的字段域名不正确! 没有域名为 : [")
						.append(candidateName).append("] 的元素  或此元素没有被启用")
						.toString();
				throw new FormException(FormException.FORM_UPLOAD_ELEMENT_DISABLED,
						"error", infoMsg);
			}
			String infoMsg = "信息单只允许对样式进行修改,存在停用的信息元素!";
			throw new FormException(FormException.FORM_UPLOAD_ELEMENT_CANNOT_UPDATE, "error",
					infoMsg);
		}

		// Collects ids of resolved elements as a comma-terminated string; for example, ids 11 and
		// 12 give "11,12,". Field names with no element in the form's domain are skipped without
		// error.
		String element_id_list = "";

		List<GovElement> elementList = new ArrayList<GovElement>();
		for (String fieldName : formFieldNameList) {
			GovElement elementPO = this.elementManager
					.getElementByFieldName(formPO.getAppType(),
							fieldName, formPO.getDomainId());
			if (elementPO != null) {
				elementList.add(elementPO);
				element_id_list = new StringBuilder().append(element_id_list)
						.append(String.valueOf(elementPO.getId())).toString();
				element_id_list = new StringBuilder().append(element_id_list)
						.append(",").toString();
			}
		}

		String configCategory = (String) paramMap
				.get("configCategory");
		String sendType = (String) paramMap
				.get("sendType");
		String permissionName = (String) paramMap
				.get("permissionName");

		// Only the first permission returned for sendType and permissionName in the login account
		// is used. A null or empty result throws FORM_UPLOAD_PERMISSION_IS_NULL.
		List<Permission> permissionList = this.permissionManager
				.getPermissionsByAppName(sendType, permissionName,
						user.getLoginAccount());
		Permission permission = null;
		if (Strings.isNotEmpty(permissionList)) {
			permission = (Permission) permissionList.get(0);
		}
		if (permission == null) {
			String infoMsg = "单位节点权限为空，无法新建报送单";
			throw new FormException(FormException.FORM_UPLOAD_PERMISSION_IS_NULL, "error",
					infoMsg);
		}
		// processList is built from the resolved elements, app type, form type and login account,
		// and listStr from processList. operation_str is built from the raw field names and
		// configCategory, unlike showForm, which uses the stored bounds.
		List<FormPermissioinBoundVO> processList = this.govformPermissionBoundManager
				.getFormPermissioinOpinionBound(elementList,
						formPO.getAppType(), formPO.getType(),
						user.getLoginAccount());
		String listStr = FormHelper
				.getBoundPermissionNames(processList);

		String operation_str = FormHelper
				.getFormPermissioinOpinionBoundStr(formFieldNameList,
						configCategory, user.getLoginAccount());

		// Element ACLs of the chosen permission's flow permission set each element's access flag
		// below.
		List<GovElementFlowPermAcl> aclList = this.elementPermissionManager
				.getElementPermissionList(permission.getFlowPermId());

		List<FormElementBO> formElementBOList = new ArrayList<FormElementBO>();

		// Elements of type 6 get no FormElementBO, although they still appear in element_id_list
		// and were passed to the processList lookup.
		for (GovElement elementPO : elementList) {
			if (elementPO.getType() == Integer.valueOf(6).byteValue()) {
				continue;
			}
			FormElementBO formElementBO = new FormElementBO();
			formElementBO.setId(elementPO.getId());
			formElementBO.setElementCode(elementPO.getElementId());
			formElementBO.setElementId(Long.parseLong(elementPO
					.getElementId()));
			formElementBO.setFieldName(elementPO.getFieldName());
			formElementBO.setLabel(elementPO.getName());
			// Names of non-system elements are resolved as resource keys through ResourceUtil;
			// names of system elements are used as labels directly.
			if (!elementPO.getIsSystem().booleanValue()) {
				formElementBO.setLabel(ResourceUtil.getString(elementPO
						.getName()));
			}
			formElementBO.setType(elementPO.getType());
			formElementBO.setSystem(elementPO.getIsSystem());
			// Access is true when the ACL's access value is 1. There is no break, so when several
			// ACLs share the element id, the last one decides; with no match, the flag stays as
			// the new FormElementBO holds it.
			for (GovElementFlowPermAcl acl : aclList) {
				if (elementPO.getElementId().equals(acl.getElementId())) {
					formElementBO.setAccess(acl.getAccess()
							.intValue() == 1);
				}
			}
			// subject and category are marked required; enable is true only for status 1.
			if ("subject".equals(elementPO.getFieldName())) {
				formElementBO.setRequired(Boolean.TRUE);
			} else if ("category".equals(elementPO.getFieldName())) {
				formElementBO.setRequired(Boolean.TRUE);
			}
			formElementBO.setEnable(elementPO.getStatus() == 1);
			formElementBOList.add(formElementBO);
		}

		// The element list must be on formBO before convert runs, and paramMap gains formDomainId
		// and currentUser for the same call.
		formBO.setFormElementList(formElementBOList);

		paramMap.put("formDomainId", formPO.getDomainId());
		paramMap.put("currentUser", user);
		String result = this.govformMainbodyHandler
				.convert(formBO, paramMap).toString();
		// Logos found in the package are mapped and written into the XSL, then
		// "/FormImgView?imgId=" links are pointed at fileUpload.do showRTE. The "?" is escaped
		// because replaceAll takes a regex. A BusinessException here becomes FormException 8 with
		// line breaks removed from its message.
		try {
			xsl = fResourceProvider.loadResource("view1.xsl");

			InfoPath_xsl info = new InfoPath_xsl();
			info.setFileInfo(xsl);
			HashMap<String, Long> imgs = parseFormImgs(fResourceProvider);
			info.covertContent(imgs);
			xsl = info.getFileInfo();

			xsl = xsl
					.replaceAll("/FormImgView\\?imgId=",
							"/fileUpload.do?method=showRTE&type=image&fileId=");
		} catch (BusinessException e) {
			String errorMessage = e.getLocalizedMessage();
			errorMessage = errorMessage.replaceAll("\r|\n", "");
			throw new FormException(8, "error", errorMessage);
		}
		// The XSL passes through CharReplace encode and then decode, both on UTF-8 bytes. Any
		// failure there, including the checked encoding exception, also becomes FormException 8
		// with a single-line message.
		try {
			byte[] xslByte = CharReplace.doReplace_Encode(xsl.getBytes("UTF-8"));
			xsl = new String(xslByte, "UTF-8");

			xslByte = CharReplace.doReplace_Decode(xsl.getBytes("UTF-8"));
			xsl = new String(xslByte, "UTF-8");
		} catch (Exception e) {
			String errorMessage = e.getLocalizedMessage();
			errorMessage = errorMessage.replaceAll("\r|\n", "");
			throw new FormException(8, "error", errorMessage);
		}

		formBO.setXml(result);
		formBO.setXls(xsl);

		// The caller reads these keys; element_id_list keeps its trailing comma.
		Map map = new HashMap();
		map.put("formElements", formElementBOList);
		map.put("listStr", listStr);
		map.put("element_id_list", element_id_list);
		map.put("permissionList", permissionList);
		map.put("processList", processList);
		map.put("operation_str", operation_str);
		map.put("xml", result);
		map.put("xsl", xsl);

		return map;
	}

	/**
	 * Loads the package through an InfoPathObject backed by the given provider and a FileManager
	 * bean fetched from AppContext. It returns the logo map (String keys, Long values) that
	 * InfoPath_xsl.covertContent uses on the view XSL.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Long> parseFormImgs(IFormResoureProvider fResourceProvider)
			throws BusinessException {
		InfoPathObject infoPathObject = new InfoPathObject();
		FileManager fileManager = (FileManager) AppContext
				.getBean("fileManager");
		infoPathObject.setFileManager(fileManager);
		infoPathObject.setResourceProvider(fResourceProvider);
		infoPathObject.loadFormXSNFile();
		HashMap<String, Long> imgs = (HashMap<String, Long>) infoPathObject
				.getLogo();
		return imgs;
	}

	/**
	 * Prepares formBO for display only. It returns null when the form PO or its stored file is
	 * missing. Otherwise it attaches the file, converts the main body into formBO's xml, and sets
	 * the stored PO content as its xsl. Every path returns null, so callers read the results from
	 * formBO.
	 */
	@Override
	public Map<String, Object> onlyShowForm(FormBO formBO,
			Map<String, Object> paramMap) throws BusinessException {
		GovForm formPO = formBO.getFormPO();
		if (formPO == null) {
			return null;
		}
		V3XFile v3xfile = this.fileManager.getV3XFile(formPO
				.getFileId());
		if (v3xfile == null) {
			return null;
		}
		formBO.setAttachmentList(FormHelper
				.getFormAttachmentByFile(v3xfile));
		paramMap.put("currentUser", AppContext.getCurrentUser());
		String result = this.govformMainbodyHandler.convert(
				formBO, paramMap).toString();

		String path = this.govformInfopathManager
				.getDirectory(formBO.getAttachmentList());
		String xml = "";
		// An empty path means no directory was found for the attachments, so the package is not
		// read; when it is read, the error codes match uploadForm.
		if (!("".equals(path))) {
			IFormResoureProvider fResourceProvider = null;
			try {
				ByteArrayInputStream xsnStream = new ByteArrayInputStream(
						StringUtils.readFileData(path));
				fResourceProvider = new CabFileResourceProvider(
						xsnStream);
				xml = fResourceProvider.loadResource("sampledata.xml");
			} catch (Exception e) {
				throw new FormException(FormException.FORM_UPLOAD_XML_CONVERT_ERROR);
			}
			try {
				int startIndex = xml.indexOf(">");
				int endIndex = xml.indexOf("</my:myFields>");
				xml = xml.substring(startIndex + 1, endIndex);
			} catch (Exception e) {
				throw new FormException(2);
			}
		}

		formBO.setXml(result);
		formBO.setXls(formPO.getContent());

		return null;
	}

	/**
	 * Loads an existing form for editing. The first three manager calls fill formBO with
	 * authorised units and with the current domain's extend info and permission bounds; they run
	 * before formPO is read and before convert, which sees that state. The rest mirrors
	 * uploadForm, but processList comes from getProcessOpinionByFormBO and operation_str from the
	 * stored bounds.
	 */
	@Override
	public Map<String, Object> showForm(FormBO formBO,
			Map<String, Object> paramMap) throws BusinessException {
		User user = AppContext.getCurrentUser();

		this.govformAclManager.setAuthUnitInfoOfFormBO(formBO);
		this.govformExtendInfoManager
				.setCurrentDomainFormExtendInfo(formBO);
		List<GovFormFlowPermBound> formBoundList = this.govformPermissionBoundManager
				.setCurrentDomainFormPermission(formBO);

		GovForm formPO = formBO.getFormPO();
		if (formPO == null) {
			return null;
		}
		V3XFile v3xfile = this.fileManager.getV3XFile(formPO
				.getFileId());
		if (v3xfile == null) {
			return null;
		}

		formBO.setAttachmentList(FormHelper
				.getFormAttachmentByFile(v3xfile));

		paramMap.put("formDomainId", formPO.getDomainId());
		paramMap.put("currentUser", user);
		String result = this.govformMainbodyHandler.convert(
				formBO, paramMap).toString();

		String path = this.govformInfopathManager
				.getDirectory(formBO.getAttachmentList());
		String xml = "";

		List<String> formFieldNameList = new ArrayList<String>();

		// With no directory, field names come from formBO's element list and xml stays "".
		// "".split("/>", -1) yields one empty piece, so the parsing loop below adds nothing.
		if ("".equals(path)) {
			for (FormElementBO ele : formBO.getFormElementList()) {
				formFieldNameList.add(ele.getFieldName());
			}
		} else {
			IFormResoureProvider fResourceProvider = null;
			try {
				ByteArrayInputStream xsnStream = new ByteArrayInputStream(
						StringUtils.readFileData(path));
				fResourceProvider = new CabFileResourceProvider(
						xsnStream);
				xml = fResourceProvider.loadResource("sampledata.xml");
			} catch (Exception e) {
				throw new FormException(FormException.FORM_UPLOAD_XML_CONVERT_ERROR);
			}
			try {
				int startIndex = xml.indexOf(">");
				int endIndex = xml.indexOf("</my:myFields>");
				xml = xml.substring(startIndex + 1, endIndex);
			} catch (Exception e) {
				throw new FormException(2);
			}
		}

		String[] xmlParts = xml.split("/>", -1);
		for (int i = 0; i < xmlParts.length - 1; i++) {
			String xmlPart = xmlParts[i];
			if (xmlPart.contains("<my:")) {
				int colonIndex = xmlPart.indexOf(":");
				xmlPart = xmlPart.substring(colonIndex + 1, xmlPart.length());
				formFieldNameList.add(xmlPart);
			}
		}

		// Here FormException 3 carries no message, while the missing-subject error below does.
		if (Strings.isEmpty(formFieldNameList)) {
			throw new FormException(3);
		}

		boolean hasSubject = formFieldNameList
				.contains("subject");
		if (!hasSubject) {
			String infoMsg = "信息单中必须包含标题字段!请重新设计信息单";
			throw new FormException(FormException.FORM_UPLOAD_HAS_NOT_SUBJECT, "error",
					infoMsg);
		}

		// Same element resolution as uploadForm, including the comma-terminated id string; no
		// enabled-element check is made here.
		String element_id_list = "";

		List<GovElement> elementList = new ArrayList<GovElement>();
		for (String fieldName : formFieldNameList) {
			GovElement elementPO = this.elementManager
					.getElementByFieldName(formPO.getAppType(),
							fieldName, formPO.getDomainId());
			if (elementPO != null) {
				elementList.add(elementPO);
				element_id_list = new StringBuilder().append(element_id_list)
						.append(String.valueOf(elementPO.getId())).toString();
				element_id_list = new StringBuilder().append(element_id_list)
						.append(",").toString();
			}
		}
		String configCategory = (String) paramMap
				.get("configCategory");
		String sendType = (String) paramMap
				.get("sendType");
		String permissionName = (String) paramMap
				.get("permissionName");

		List<Permission> permissionList = this.permissionManager
				.getPermissionsByAppName(sendType, permissionName,
						user.getLoginAccount());
		Permission permission = null;
		if (Strings.isNotEmpty(permissionList)) {
			permission = (Permission) permissionList.get(0);
		}
		if (permission == null) {
			String infoMsg = "单位节点权限为空，无法新建报送单";
			throw new FormException(FormException.FORM_UPLOAD_PERMISSION_IS_NULL, "error",
					infoMsg);
		}
		List<FormPermissioinBoundVO> processList = this.govformPermissionBoundManager
				.getProcessOpinionByFormBO(elementList, formBO,
						configCategory, user.getLoginAccount(), Boolean.FALSE);
		String listStr = FormHelper
				.getBoundPermissionNames(processList);
		String operation_str = FormHelper
				.getFormPermissionOperationStr(formBoundList);

		Map map = new HashMap();

		// formElements comes from the element manager instead of a conversion loop, and attachment
		// is the first entry of the list built from the stored file. xsl is the stored PO content,
		// not a reprocessed package.
		map.put("formElements", govformElementManager
				.getOnlyFormElementList(formBO));
		map.put("element_id_list", element_id_list);
		map.put("permissionList", permissionList);
		map.put("processList", processList);
		map.put("listStr", listStr);
		map.put("attachment", formBO.getAttachmentList().get(0));
		map.put("operation_str", operation_str);
		map.put("xml", result);
		map.put("xsl", formPO.getContent());

		return map;
	}

	/**
	 * Creates or updates a form; it counts as new when the cache holds no FormBO for its id. ACLs
	 * are rebuilt from the authorised units, attachments from attParamList are created, and a
	 * default form first calls removeFormDefaultSet for its app type, type and domain. A new form
	 * saves ACLs, extend info, bounds, elements and the PO. An owning domain's update replaces all
	 * of these; other domains replace only their own extend info and bounds. Finally the flow
	 * permission names of formBO's bounds go to ContentUtil.
	 */
	@Override
	public void saveForm(FormBO formBO, Map<String, Object> formMap)
			throws BusinessException {
		User user = AppContext.getCurrentUser();
		FormBO oldForm = this.govformCacheManager
				.getCacheFormBO(formBO.getId());
		Boolean isNew = oldForm == null;

		GovForm formPO = formBO.getFormPO();
		Long formId = formPO.getId();

		FormEnums.FormAppTypeEnum appTypeEnum = FormEnums.FormAppTypeEnum
				.getEnumByKey(formPO.getAppType());

		List<GovFormAcl> formAclList = this.govformAclManager
				.getFormAclListByAuthUnitIds(formBO);
		formBO.setFormAclList(formAclList);

		formBO.setName(formPO.getName());
		// A failure while creating attachments stops the save. When several attachments exist, the
		// first one's file URL becomes the form's fileId.
		try {
			List<Map> attParamMap = (List) formMap.get("attParamList");
			if (Strings.isNotEmpty(attParamMap)) {
				List<Attachment> attachmentList = this.attachmentManager
						.getAttachmentsFromAttachList(appTypeEnum.getApp(),
								formId, formId, attParamMap);
				if (Strings.isNotEmpty(attachmentList)) {
					this.attachmentManager.create(attachmentList);
					formBO.setAttachmentList(attachmentList);
					formPO.setFileId(attachmentList.get(0).getFileUrl());
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		if (formBO.getIsDefault().booleanValue()) {
			this.govformExtendInfoManager.removeFormDefaultSet(
					formBO.getAppType(), formBO.getType(),
					formBO.getDomainId());
		}

		// dealFormUnitFlag adjusts the form PO from the element ids; it runs before both the
		// insert and the update, so the stored PO carries its result.
		List<Long> formElementIdList = formBO
				.getElementIdList();
		FormHelper.dealFormUnitFlag(formPO, formElementIdList);
		List<Long> addDomainIdList;
		Long currentDomainId;
		if (isNew.booleanValue()) {
			List<GovFormExtendInfo> formExtendInfoList = new ArrayList<GovFormExtendInfo>();
			List<GovFormFlowPermBound> formPermissionBoundList = new ArrayList<GovFormFlowPermBound>();
			addDomainIdList = new ArrayList<Long>();
			// For a new form, each ACL domain gets its own extend info and permission bounds.
			// Example: ACL domains 10 and 20 on a form of domain 10 give extend info for 10 and
			// 20, and because 10 is present, no extra entry is added.
			for (GovFormAcl formAcl : formAclList) {
				Long addDomainId = formAcl.getDomainId();
				addDomainIdList.add(addDomainId);
				formExtendInfoList.add(this.govformExtendInfoManager
						.boundOtherDomainFormExtend(formBO, addDomainId));
				formPermissionBoundList
						.addAll(this.govformPermissionBoundManager
								.boundOtherDomainFormPermission(formBO,
										addDomainId));
			}

			// When the form's domain has no ACL entry, the login account's domain is added with
			// extend info only; its bounds come from formBO's own bound list appended next.
			if (!(addDomainIdList.contains(formPO.getDomainId()))) {
				currentDomainId = user.getLoginAccount();
				addDomainIdList.add(currentDomainId);
				formExtendInfoList
						.add(this.govformExtendInfoManager
								.boundOtherDomainFormExtend(formBO,
										currentDomainId));
			}

			formPermissionBoundList.addAll(formBO
					.getFormPermissioinBoundList());
			formBO.setFormExtendInfoList(formExtendInfoList);
			formBO.setFormPermissioinBoundList(formPermissionBoundList);

			// Save order is ACLs, extend info, bounds, elements built from formBO, then the PO,
			// then the create log entry.
			this.govformAclManager.saveFormAcl(formAclList);
			this.govformExtendInfoManager
					.saveGovFormExtendInfo(formBO.getFormExtendInfoList());
			this.govformPermissionBoundManager
					.saveFormPermissionBound(formBO
							.getFormPermissioinBoundList());
			this.govformElementManager
					.saveFormElement(govformElementManager
							.getFormElementListOfFormBO(formBO));
			this.govformDao.saveGovForm(formPO);

			this.appLogManager.insertLog(user,
					AppLogAction.Information_Form_CreateForm, new String[] {
							user.getName(), formBO.getName() });
		} else {
			List<GovFormExtendInfo> addExtendInfoList = new ArrayList<GovFormExtendInfo>();
			List<GovFormFlowPermBound> addFormPermissionBoundList = new ArrayList<GovFormFlowPermBound>();
			// Only a user whose login account is the form's domain changes its ACLs, elements and
			// PO.
			if (formPO.getDomainId().longValue() == user
					.getLoginAccount().longValue()) {
				List<GovFormAcl> oldFormAclList = this.govformAclManager
						.getFormAclListByFormId(formId);

				// The two FormHelper comparisons of stored and new ACLs give the domain ids whose
				// extend info and bounds are deleted, and those that get new ones.
				List<Long> delDomainIdList = FormHelper
						.getCompareGovFormAclsDel(oldFormAclList,
								formBO.getFormAclList());

				addDomainIdList = FormHelper
						.getCompareGovFormAclsAdd(oldFormAclList,
								formBO.getFormAclList());

				if (Strings.isNotEmpty(addDomainIdList)) {
					for (Long addDomainId : addDomainIdList) {
						addExtendInfoList
								.add(this.govformExtendInfoManager
										.boundOtherDomainFormExtend(formBO,
												addDomainId));

						addFormPermissionBoundList
								.addAll(this.govformPermissionBoundManager
										.boundOtherDomainFormPermission(
												formBO, addDomainId));
					}

				}

				// The form's stored domain is added to whichever non-null list lacks it, so its
				// extend info is deleted and rebuilt, and its bounds are deleted and replaced by
				// formBO's own bound list. Example: delete [20] and add [30] for a form of domain
				// 10 become delete [20, 10] and add [30, 10].
				if ((addDomainIdList != null)
						&& (!(addDomainIdList
								.contains(oldForm.getDomainId())))) {
					addDomainIdList.add(oldForm.getDomainId());
					addExtendInfoList
							.add(this.govformExtendInfoManager
									.boundOtherDomainFormExtend(formBO,
											oldForm.getDomainId()));
				}

				if ((delDomainIdList != null)
						&& (!(delDomainIdList.contains(oldForm
								.getDomainId())))) {
					delDomainIdList.add(oldForm.getDomainId());
				}

				if (Strings.isNotEmpty(delDomainIdList)) {
					this.govformExtendInfoManager.deleteFormExtendInfo(
							oldForm.getId(), delDomainIdList);
					this.govformPermissionBoundManager
							.deleteFormPermissionBound(oldForm.getId(),
									delDomainIdList);
				}

				addFormPermissionBoundList.addAll(formBO
						.getFormPermissioinBoundList());
				formBO.setFormExtendInfoList(addExtendInfoList);
				formBO
						.setFormPermissioinBoundList(addFormPermissionBoundList);

				// Elements and ACLs are removed by form id and saved fresh rather than compared;
				// extend info and bounds are saved only from the lists built above.
				this.govformElementManager.deleteFormElement(formId);
				this.govformAclManager.deleteFormAcl(formId);
				this.govformAclManager
						.saveFormAcl(formBO.getFormAclList());
				this.govformExtendInfoManager
						.saveGovFormExtendInfo(formBO
								.getFormExtendInfoList());
				this.govformPermissionBoundManager
						.saveFormPermissionBound(formBO
								.getFormPermissioinBoundList());
				this.govformElementManager
						.saveFormElement(govformElementManager
								.getFormElementListOfFormBO(formBO));
				this.govformDao.updateGovForm(formPO);

				this.appLogManager.insertLog(user,
						AppLogAction.Information_Form_ModifyForm, new String[] {
								user.getName(), formBO.getName() });
			} else {
				// A non-owning domain replaces only its own extend info and bounds; the shared
				// form, its ACLs and its elements stay as stored, and no log entry is written.
				this.govformExtendInfoManager.deleteFormExtendInfo(
						formId, user.getLoginAccount());
				this.govformPermissionBoundManager
						.deleteFormPermissionBound(formId,
								user.getLoginAccount());

				addExtendInfoList
						.add(this.govformExtendInfoManager
								.boundMyDomainFormExtend(formBO,
										user.getLoginAccount()));
				addFormPermissionBoundList.addAll(formBO
						.getFormPermissioinBoundList());

				this.govformExtendInfoManager
						.saveGovFormExtendInfo(addExtendInfoList);
				this.govformPermissionBoundManager
						.saveFormPermissionBound(addFormPermissionBoundList);
			}
		}
		// Bound names are joined with commas ("a" and "b" give "a,b") and passed with the info
		// module key and the user's account id. For a new form or an owner's update, formBO's
		// bound list was replaced above; in the non-owner branch it holds the same entries that
		// were saved.
		List<String> bounds = new ArrayList<String>();
		for (GovFormFlowPermBound govFormFlowPermBound : formBO
				.getFormPermissioinBoundList()) {
			bounds.add(govFormFlowPermBound.getFlowPermName());
		}
		ContentUtil.updatePermissinRef(
				Integer.valueOf(ModuleType.info.getKey()),
				Strings.join(bounds, ","), user.getAccountId());
	}

	/**
	 * Persists an already assembled FormBO as is, in the order PO, ACLs, extend info, elements,
	 * bounds, with no cache lookup, comparison or logging.
	 */
	@Override
	public void saveForm(FormBO formBO) throws BusinessException {
		this.govformDao.saveGovForm(formBO.getFormPO());
		this.govformAclManager
				.saveFormAcl(formBO.getFormAclList());
		this.govformExtendInfoManager.saveGovFormExtendInfo(formBO
				.getFormExtendInfoList());
		this.govformElementManager.saveFormElement(formBO
				.getGovFormElementList());
		this.govformPermissionBoundManager
				.saveFormPermissionBound(formBO
						.getFormPermissioinBoundList());
	}

	/**
	 * Batch form of the method above: every BO's parts go into five lists, each saved with one
	 * call per kind; a null or empty input does nothing.
	 */
	@Override
	public void saveAllForm(List<FormBO> formBos) throws BusinessException {
		if (Strings.isNotEmpty(formBos)) {
			List<GovForm> forms = new ArrayList<GovForm>();
			List<GovFormAcl> formAcls = new ArrayList<GovFormAcl>();
			List<GovFormExtendInfo> formExtInfos = new ArrayList<GovFormExtendInfo>();
			List<GovFormElement> formEles = new ArrayList<GovFormElement>();
			List<GovFormFlowPermBound> formPermBounds = new ArrayList<GovFormFlowPermBound>();
			for (FormBO bo : formBos) {
				forms.add(bo.getFormPO());
				formAcls.addAll(bo.getFormAclList());
				formExtInfos.addAll(bo.getFormExtendInfoList());
				formEles.addAll(bo.getGovFormElementList());
				formPermBounds.addAll(bo.getFormPermissioinBoundList());
			}
			this.govformDao.saveAllGovForm(forms);
			this.govformAclManager.saveFormAcl(formAcls);
			this.govformExtendInfoManager
					.saveGovFormExtendInfo(formExtInfos);
			this.govformElementManager.saveFormElement(formEles);
			this.govformPermissionBoundManager
					.saveFormPermissionBound(formPermBounds);
		}
	}

	/**
	 * Reads the PO from the cache only and converts it; returns null when the cache has no form
	 * with this id.
	 */
	@Override
	public FormVO getDefaultFormVO(Long formId)
			throws BusinessException {
		GovForm po = this.govformCacheManager.getCacheGovForm(formId);

		if (po == null) {
			return null;
		}

		FormVO vo = FormDataConverter.convertToFormVO(po);

		return vo;
	}

	/**
	 * Converts formBO's PO. With needExtend, the form is marked outer unless an extend info for
	 * the login account's domain matches the form's own domain. That login-domain entry supplies
	 * the default flag and status, and every extend info domain is listed as an authorised unit. A
	 * null needExtend throws.
	 */
	@Override
	public FormVO getFormVO(FormBO formBO, Boolean needExtend)
			throws BusinessException {
		GovForm po = formBO.getFormPO();
		if (po == null) {
			return null;
		}
		FormVO formVO = FormDataConverter.convertToFormVO(po);
		if (needExtend.booleanValue()) {
			boolean isOuter = true;
			List<GovFormExtendInfo> extendList = formBO
					.getFormExtendInfoList();
			String authUnitIds = "";
			String authUnitNames = "";
			User user = AppContext.getCurrentUser();
			// Example: extend infos for domains 10 and 20, named A and B, give
			// "Account|10,Account|20," and "A、B、". The last character of each is cut below, giving
			// "Account|10,Account|20" and "A、B"; with no extend infos, both stay empty.
			for (GovFormExtendInfo extendInfo : extendList) {
				if (extendInfo.getDomainId().longValue() == user
						.getLoginAccount().longValue()) {
					if (extendInfo.getDomainId().longValue() == po
							.getDomainId().longValue()) {
						isOuter = false;
					}
					formVO.setIsDefault(extendInfo.getIsDefault());
					formVO.setStatus(extendInfo.getStatus());
				}
				authUnitIds = new StringBuilder().append(authUnitIds)
						.append("Account|").append(extendInfo.getDomainId())
						.append(",").toString();
				authUnitNames = new StringBuilder().append(authUnitNames)
						.append(
								this.orgManager.getAccountById(
										extendInfo.getDomainId()).getName())
						.append("、").toString();
			}

			if (Strings.isNotBlank(authUnitIds)) {
				authUnitIds = authUnitIds.substring(0, authUnitIds.length() - 1);
				authUnitNames = authUnitNames.substring(0,
						authUnitNames.length() - 1);
			}
			// The type name is a resource key built from app type and type; app type 1 and type 2
			// give "govform.column.typename_1_2".
			formVO.setTypeName(ResourceUtil.getString(new StringBuilder()
					.append("govform.column.typename_")
					.append(po.getAppType()).append("_")
					.append(po.getType()).toString()));
			formVO.setIsOuter(isOuter);
			formVO.setAuthUnitIds(authUnitIds);
			formVO.setAuthUnitNames(authUnitNames);
		}

		return formVO;
	}

	/**
	 * Produces the same result as getFormVO, but the PO comes from FormDao and the extend infos
	 * from the extend info manager by form id, bypassing the cache.
	 */
	@Override
	public FormVO getDefaultFormVO(Long formId, Boolean needExtend)
			throws BusinessException {
		GovForm po = this.govformDao.findGovFormById(formId);

		if (po == null) {
			return null;
		}
		FormVO formVO = FormDataConverter.convertToFormVO(po);
		if (needExtend.booleanValue()) {
			boolean isOuter = true;
			List<GovFormExtendInfo> extendList = this.govformExtendInfoManager
					.getFormExtendInfoByFormId(formId);
			String authUnitIds = "";
			String authUnitNames = "";
			User user = AppContext.getCurrentUser();
			for (GovFormExtendInfo extendInfo : extendList) {
				if (extendInfo.getDomainId().longValue() == user
						.getLoginAccount().longValue()) {
					if (extendInfo.getDomainId().longValue() == po
							.getDomainId().longValue()) {
						isOuter = false;
					}
					formVO.setIsDefault(extendInfo.getIsDefault());
					formVO.setStatus(extendInfo.getStatus());
				}
				authUnitIds = new StringBuilder().append(authUnitIds)
						.append("Account|").append(extendInfo.getDomainId())
						.append(",").toString();
				authUnitNames = new StringBuilder().append(authUnitNames)
						.append(
								this.orgManager.getAccountById(
										extendInfo.getDomainId()).getName())
						.append("、").toString();
			}

			if (Strings.isNotBlank(authUnitIds)) {
				authUnitIds = authUnitIds.substring(0, authUnitIds.length() - 1);
				authUnitNames = authUnitNames.substring(0,
						authUnitNames.length() - 1);
			}
			formVO.setTypeName(ResourceUtil.getString(new StringBuilder()
					.append("govform.column.typename_")
					.append(po.getAppType()).append("_")
					.append(po.getType()).toString()));
			formVO.setIsOuter(isOuter);
			formVO.setAuthUnitIds(authUnitIds);
			formVO.setAuthUnitNames(authUnitNames);
		}

		return formVO;
	}

	@Override
	public GovForm getFormPO(Long formId) throws BusinessException {
		return this.govformCacheManager.getCacheGovForm(formId);
	}

	@Override
	public GovForm getDefaultFormPO(int appType, int type,
			Long domainId) throws BusinessException {
		return this.govformDao.findDefaultGovForm(appType,
				type, domainId);
	}

	/**
	 * Returns the cached FormBO with its PO content passed through removeFormContentStyle; returns
	 * null when nothing is cached for the id.
	 */
	@Override
	public FormBO getFormBO(Long formId) throws BusinessException {
		FormBO formBO = this.govformCacheManager.getCacheFormBO(formId);
		if (formBO != null) {
			formBO.getFormPO().setContent(
					FormUtil.removeFormContentStyle(formBO
							.getFormPO().getContent()));
		}
		return formBO;
	}

	/**
	 * Searches only ACLs for domainId or for the group domain, and clones the first extend info
	 * belonging to domainId. Each later matching ACL repeats the search, so the clone from the
	 * last one is returned. An exception inside the search is ignored and the result so far is
	 * kept; the method returns null when nothing matches.
	 */
	@Override
	public GovFormExtendInfo getFormAclExtendInfoByTemplate(FormBO formBO, Long domainId)
			throws BusinessException {
		GovFormExtendInfo extendInfoPO = null;
		if (formBO != null) {
			for (GovFormAcl acl : formBO.getFormAclList()) {
				if ((domainId.longValue() != acl.getDomainId()
						.longValue())
						&& (acl.getDomainId().longValue() != InfoConstant.groupDomainId
								.longValue())) {
					continue;
				}
				try {
					List<GovFormExtendInfo> extendList = formBO
							.getFormExtendInfoList();
					// take the first extend info of this domain that the acl covers
					for (GovFormExtendInfo extendInfo : extendList) {
						if ((extendInfo.getDomainId().longValue() == domainId
								.longValue())
								&& ((extendInfo.getDomainId().longValue() == acl
										.getDomainId().longValue()) || (acl
										.getDomainId().longValue() == InfoConstant.groupDomainId
										.longValue()))) {
							extendInfoPO = (GovFormExtendInfo) extendInfo
									.clone();
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return extendInfoPO;
	
	}

	/**
	 * Same search as getFormAclExtendInfoByTemplate, but an extend info counts only when its
	 * status equals the ordinal of the enabel status.
	 */
	@Override
	public GovFormExtendInfo getFormAclExtendInfo(FormBO formBO,Long domainId)
			throws BusinessException {
		GovFormExtendInfo extendInfoPO = null;
		if (formBO != null) {
			for (GovFormAcl acl : formBO.getFormAclList()) {
				if ((domainId.longValue() != acl.getDomainId()
						.longValue())
						&& (acl.getDomainId().longValue() != InfoConstant.groupDomainId
								.longValue())) {
					continue;
				}
				try {
					List<GovFormExtendInfo> extendList = formBO
							.getFormExtendInfoList();
					// take the first enabled extend info of this domain that the acl covers
					for (GovFormExtendInfo extendInfo : extendList) {
						if ((extendInfo.getDomainId().longValue() == domainId
								.longValue())
								&& ((extendInfo.getDomainId().longValue() == acl
										.getDomainId().longValue()) || (acl
										.getDomainId().longValue() == InfoConstant.groupDomainId
										.longValue()))
								&& (extendInfo.getStatus().intValue() == FormBO.FormStatusEnum.enabel
										.ordinal())) {
							extendInfoPO = (GovFormExtendInfo) extendInfo
									.clone();
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return extendInfoPO;
	}

	@Override
	public List<FormNameBO> getFormNameList(Integer appType, Long domainId)
			throws BusinessException {
		return this.govformCacheManager.getCacheFormNameList(
				appType, domainId);
	}

	@Override
	public FormNameBO getFormName(Long formId) throws BusinessException {
		return this.govformCacheManager.getCacheFormName(formId);
	}

	@Override
	public List<FormBO> getFormListForOuter(Integer appType,
			Long domainId) throws BusinessException {
		return this.govformCacheManager
				.getCacheFormBOList(appType, domainId);
	}

	@Override
	public FormBO getDefaultFormBO(Integer appType, Integer type,
			Long domainId) throws BusinessException {
		FormBO formBO = this.govformCacheManager
				.getCacheDefaultFormBO(appType, type, domainId);
		if (formBO != null) {
			formBO.getFormPO().setContent(
					FormUtil.removeFormContentStyle(formBO
							.getFormPO().getContent()));
		}
		return formBO;
	}

	@Override
	public void deleteForm(List<Long> formIdList) throws BusinessException {
		this.govformDao.deleteForm(formIdList);
	}

	@Override
	public void changeForm(List<Long> formIdList, Long domainId, Integer status)
			throws BusinessException {
		this.govformDao.changeForm(formIdList, domainId, status);
	}

	@Override
	public Boolean checkFormName(Map<String, Object> paramMap)
			throws BusinessException {
		return this.govformDao.checkFormName(paramMap);
	}

	@Override
	public FormOpinionDisplayConfig getMyDomainFormOpinionDisplayConfig(
			FormBO formBO, Long domainId)
			throws BusinessException {
		return this.govformCacheManager
				.getCacheFormOpinionDisplayConfigByDomainId(formBO,
						domainId);
	}

	/**
	 * Parses the extend info's comma-separated optionFormatSet into a display config, with
	 * positions given by OpinionSetIndexEnum ordinals. A blank set leaves only form and domain ids
	 * on the config. A non-numeric type or date part throws NumberFormatException, and too few
	 * parts throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	public FormOpinionDisplayConfig getFormOpinionDisplayConfig(
			GovFormExtendInfo extendInfo) throws BusinessException {
		FormOpinionDisplayConfig displayConfig = new FormOpinionDisplayConfig();
		displayConfig.setFormId(extendInfo.getFormId());
		displayConfig.setDomainId(extendInfo.getDomainId());
		String optionFormatSet = extendInfo.getOptionFormatSet();
		if (!(Strings.isBlank(optionFormatSet))) {
			String[] optionFormatSets = optionFormatSet.split(",");

			int displayTypeIndex = FormOpinionDisplayEnum.OpinionSetIndexEnum.opinion_set_index_display_type
					.ordinal();
			int displayDealNameIndex = FormOpinionDisplayEnum.OpinionSetIndexEnum.opinion_set_index_display_deal_name
					.ordinal();
			int displayDateFormatIndex = FormOpinionDisplayEnum.OpinionSetIndexEnum.opinion_set_index_display_date_format
					.ordinal();
			int displayOptionTypeIndex;
			int opinionSetType = Integer
					.parseInt(optionFormatSets[displayTypeIndex]);

			String dealNameStr = optionFormatSets[displayDealNameIndex];
			int opinionDateFormat = Integer
					.parseInt(optionFormatSets[displayDateFormatIndex]);

			// Type 2 shows every opinion; 1, 0 and any other value show only the last one.
			switch (opinionSetType) {
			case 1:
				displayConfig.setOnlyShowLastOpinion(true);
				break;
			case 2:
				displayConfig.setOnlyShowLastOpinion(false);
				break;
			case 0:
			default:
				displayConfig.setOnlyShowLastOpinion(true);
				break;
			}

			// Digits may appear anywhere in the deal name part: "0" shows the department, "1"
			// shows unit and department, and "3" hides signing info. Example: "13" turns on unit
			// and department names and hides signing info.
			if (Strings.isNotBlank(dealNameStr)) {
				if (dealNameStr.indexOf("0") != -1) {
					displayConfig.setShowDeptName(true);
				}

				if (dealNameStr.indexOf("1") != -1) {
					displayConfig.setShowUnitName(true);
					displayConfig.setShowDeptName(true);
				}

				if (dealNameStr.indexOf("3") != -1) {
					displayConfig.setShowSingInfo(false);
				}

			}

			// Date formats 0, 1 and 2 map to the dateTime, date and nothing ordinals; any other
			// value leaves the date setting unchanged.
			switch (opinionDateFormat) {
			case 0:
				displayConfig
						.setShowDate(FormOpinionDisplayEnum.FormOpinionDisplayDateFormatEnum.dateTime
								.ordinal());
				break;
			case 1:
				displayConfig
						.setShowDate(FormOpinionDisplayEnum.FormOpinionDisplayDateFormatEnum.date
								.ordinal());
				break;
			case 2:
				displayConfig
						.setShowDate(FormOpinionDisplayEnum.FormOpinionDisplayDateFormatEnum.nothing
								.ordinal());
			}

			// The option type is read only when the set has more than three parts, at the position
			// its enum ordinal gives.
			if (optionFormatSets.length > 3) {
				displayOptionTypeIndex = FormOpinionDisplayEnum.OpinionSetIndexEnum.opinion_set_index_display_option_type
						.ordinal();
				String optionType = optionFormatSets[displayOptionTypeIndex];
				displayConfig.setOptionType(optionType);
			}
		}

		return displayConfig;
	}

	/**
	 * Returns the first element of formBO whose field name matches exactly, with case, or null
	 * when none does.
	 */
	@Override
	public FormElementBO getFormElementByFormIdAndFieldName(FormBO formBO, String fieldName)
			throws BusinessException {
		List<FormElementBO> elementBOList = formBO
				.getFormElementList();
		for (FormElementBO element : elementBOList) {
			if (element.getFieldName().equals(fieldName)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the form cache through its init method.
	 */
	@Override
	public void reInitFormCache() throws BusinessException {
		this.govformCacheManager.init();
	}

	/**
	 * Each setter only stores its collaborator; nothing else in this class assigns these fields.
	 */
	public void setGovformDao(FormDao govformDao) {
		this.govformDao = govformDao;
	}

	public void setPermissionManager(
			PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	public void setElementPermissionManager(
			ElementPermissionManager elementPermissionManager) {
		this.elementPermissionManager = elementPermissionManager;
	}

	public void setGovformMainbodyHandler(
			FormMainbodyHandler govformMainbodyHandler) {
		this.govformMainbodyHandler = govformMainbodyHandler;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setElementManager(ElementManager elementManager) {
		this.elementManager = elementManager;
	}

	public void setGovformCacheManager(
			FormCacheManager govformCacheManager) {
		this.govformCacheManager = govformCacheManager;
	}

	public void setGovformInfopathManager(
			FormInfopathManager govformInfopathManager) {
		this.govformInfopathManager = govformInfopathManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setGovformElementManager(FormElementManager govformElementManager) {
		this.govformElementManager = govformElementManager;
	}

	public void setGovformPermissionBoundManager(
			FormPermissionBoundManager govformPermissionBoundManager) {
		this.govformPermissionBoundManager = govformPermissionBoundManager;
	}

	public void setGovformExtendInfoManager(
			FormExtendInfoManager govformExtendInfoManager) {
		this.govformExtendInfoManager = govformExtendInfoManager;
	}

	public void setGovformAclManager(FormAclManager govformAclManager) {
		this.govformAclManager = govformAclManager;
	}
}
