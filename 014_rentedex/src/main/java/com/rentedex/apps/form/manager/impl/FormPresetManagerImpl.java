package com.rentedex.apps.form.manager.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import com.rentedex.apps.element.bo.ElementBO;
import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.form.dao.FormAclDao;
import com.rentedex.apps.form.dao.FormElementDao;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.manager.FormPresetManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

/**
 * 信息审批单预置：新单位按其启用的系统元素得到一张系统单据，连同单据元素与本单位的授权
 */
public class FormPresetManagerImpl implements FormPresetManager {

	private ElementManager elementManager;
	private FormElementDao govformElementDao;
	private FormAclDao govformAclDao;
	private FileManager fileManager;

	public void generateInfoFormByAccountId(Long accountId) throws BusinessException {
		int appType = FormEnums.FormAppTypeEnum.appType_info.getKey();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appType", appType);
		params.put("domainId", accountId);
		if (DBAgent.exists("from GovForm where appType = :appType and domainId = :domainId", params)) {
			return;
		}
		List<GovElement> elements = new ArrayList<GovElement>();
		for (GovElement element : elementManager.getElementList(appType, accountId, false)) {
			if (Boolean.TRUE.equals(element.getIsSystem())
					&& element.getStatus() == ElementBO.Element_ColumnStatusEnum.used.ordinal()) {
				elements.add(element);
			}
		}
		if (elements.isEmpty()) {
			throw new BusinessException("form.preset.noElement " + accountId);
		}
		Date now = new Date();
		GovForm form = new GovForm();
		form.setNewId();
		form.setName("信息报送单");
		form.setType(0);
		form.setAppType(appType);
		form.setIsSystem(true);
		form.setIsunit(false);
		form.setDomainId(accountId);
		form.setCreateTime(now);
		form.setLastUpdate(now);
		StringBuilder content = new StringBuilder("<table class=\"xdFormLayout\">");
		List<GovFormElement> formElements = new ArrayList<GovFormElement>();
		for (GovElement element : elements) {
			content.append("<tr><td>").append(ResourceUtil.getString(element.getName()))
					.append("</td><td><span id=\"").append(element.getFieldName()).append("\"></span></td></tr>");
			GovFormElement formElement = new GovFormElement();
			formElement.setIdIfNew();
			formElement.setFormId(form.getId());
			formElement.setElementId(element.getId());
			formElement.setRequired(false);
			formElement.setDomainId(accountId);
			formElements.add(formElement);
		}
		form.setContent(content.append("</table>").toString());
		DBAgent.save(form);
		govformElementDao.saveGovFormElement(formElements);
		GovFormAcl acl = new GovFormAcl();
		acl.setFormId(form.getId());
		acl.setDomainId(accountId);
		acl.setEntityType("Account");
		List<GovFormAcl> acls = new ArrayList<GovFormAcl>();
		acls.add(acl);
		govformAclDao.saveGovFormAcl(acls);
	}

	/**
	 * 单据样式为空时从其上传文件读入并只写回数据库（附件记录不动）
	 */
	public GovForm copyFormContentToDBOnly(GovForm copyFromForm) throws BusinessException {
		if (Strings.isNotBlank(copyFromForm.getContent()) || copyFromForm.getFileId() == null) {
			return copyFromForm;
		}
		InputStream in = fileManager.getFileInputStream(copyFromForm.getFileId());
		try {
			copyFromForm.setContent(IOUtils.toString(in, "UTF-8"));
		} catch (IOException e) {
			throw new BusinessException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		DBAgent.update(copyFromForm);
		return copyFromForm;
	}

	public void setElementManager(ElementManager elementManager) {
		this.elementManager = elementManager;
	}

	public void setGovformElementDao(FormElementDao govformElementDao) {
		this.govformElementDao = govformElementDao;
	}

	public void setGovformAclDao(FormAclDao govformAclDao) {
		this.govformAclDao = govformAclDao;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
