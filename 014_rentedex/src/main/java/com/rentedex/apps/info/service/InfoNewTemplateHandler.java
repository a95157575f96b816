/*
 * Builds a new info report from a saved template when the create action is "template".
 * createInfoSummary reads the templateId request parameter and loads that template and its base
 * template, which is the form parent or else the template itself. It decodes the template's
 * summary XML and fills blank reporter, unit, department and date fields from the current user. It
 * then resolves the report form through the report permission, rejects a missing or disabled form,
 * and loads content, attachments and the archive name into the view and the returned InfoNewVO.
 * Every manager field is injected through a setter and must be set before createInfoSummary runs.
 */
package com.rentedex.apps.info.service;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.exception.InfoNewException;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

/**
 * 从模板新建
 */
public class InfoNewTemplateHandler extends InfoNewHandler {
	/**
	 * Injected collaborators; each stays null until its setter is called, so createInfoSummary
	 * needs all of them wired first.
	 */
	private InfoManager         infoManager;
	private InfoNewManager      infoNewManager;
	private TemplateManager     templateManager;
	private AttachmentManager   attachmentManager;
	private DocHierarchyManager docHierarchyManager;

	private InfoContentManager infoContentManager;
	
	private FormManager	govformManager;

	@Override
	public String getCreateAction() {
		// The same enum name is stored on the returned VO as its create action.
		return InfoEnums.InfoCreateActionEnum.template.name();
	}
	
	@Override
	public InfoNewVO createInfoSummary(HttpServletRequest request, ModelAndView modelAndView) throws BusinessException {
		modelAndView.addObject("callTemplate", "1");
		InfoNewVO summaryVO = new InfoNewVO();
		String templateId = request.getParameter("templateId");
		// Long.valueOf throws NumberFormatException when the templateId parameter is absent or not
		// numeric, before any lookup happens.
		CtpTemplate tempate = this.templateManager.getCtpTemplate(Long.valueOf(templateId));
		if (tempate == null) {
			// Error code 1 is also used below when no report form can be resolved.
			throw new InfoNewException(1, ResourceUtil.getString("infosend.alert.nofind_infoForm"));
		}
		
        // 有基础模板时取基础模板ID，否则取当前模板ID
        Long temformParentId = null;
        // For example, template 5 copied from system template 2 has formParentid 2, so the base is
        // 2; a template with no parent is its own base.
        Long formParentid = tempate.getFormParentid();
        if (formParentid != null) {
        	temformParentId = formParentid;
        } else {
            temformParentId = tempate.getId();
        }
        
        // True for a system template or for any template with a parent, whether or not that parent
        // is itself a system template.
        if(tempate != null && (tempate.isSystem() || tempate.getFormParentid() != null)) {
        	//系统模板或者由系统模板引用出来的下级模板
        	summaryVO.setIsSystemTemplete(Boolean.TRUE);
        }
        
        // 取原模板
        CtpTemplate orgnialTemplate = this.templateManager.getCtpTemplate(temformParentId);
        // False when the base template lookup returns null or the base is not a system template.
        modelAndView.addObject("orgnialTemplate", orgnialTemplate != null && orgnialTemplate.isSystem());
        modelAndView.addObject("temformParentId", temformParentId);
        modelAndView.addObject("curTemId", tempate.getId());
        modelAndView.addObject("curTemIsSys", tempate.isSystem());
        
        // The deadline and remind flags are added to the model only for a system base template;
        // otherwise those attributes are absent.
        if(orgnialTemplate != null && orgnialTemplate.isSystem()){
        	String orgSummary = orgnialTemplate.getSummary();
        	// A deadline counts only when it is non-null and nonzero; a reminder of -1 or 0 counts
        	// as unset, while a value such as 30 counts as set.
        	InfoSummary orgInfoSum = (InfoSummary) XMLCoder.decoder(orgSummary);
        	// 模板是否规定了办理期限
            modelAndView.addObject("orgnialTemplateHasDeadLine", (orgInfoSum.getDeadline() != null && orgInfoSum.getDeadline().longValue() != 0L));
            // 模板是否设置了提前提醒，提醒值为-1或0时算未设置模板提醒
            modelAndView.addObject("orgnialTemplateHasRemind", (orgInfoSum.getAdvanceRemind() != null&&orgInfoSum.getAdvanceRemind()!=-1L&&orgInfoSum.getAdvanceRemind()!=0L));
        }
        

		String summaryXml = tempate.getSummary();
		InfoSummary summary = (InfoSummary) XMLCoder.decoder(summaryXml);

		// The defaults below are written to the clone rather than to the instance the decoder
		// returned.
		summary = (InfoSummary) summary.clone();

		/** -----BEGIN-------设置默认值----------------- */
		User user = AppContext.getCurrentUser();
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");

		// The reporter name and reporter id are replaced together, and only when the name is
		// blank.
		if (Strings.isBlank(summary.getReporter())) {
			summary.setReporter(user.getName());
			summary.setReportId(user.getId());

		}
		if (Strings.isBlank(summary.getCreatePerson())) {
			summary.setCreatePerson(user.getName());
		}
		/**
		 * 发起人单位为空，或只有单位名称没有单位ID时，使用当前登录单位
		 */
		if (Strings.isBlank(summary.getReportUnit())) {
			// Both branches give the same result: a blank unit name or a blank unit id resets both
			// to the login account, e.g. account 100 becomes "Account|100".
			summary.setReportUnitId(new StringBuilder("Account|").append(user.getLoginAccount()).toString());
			summary.setReportUnit(user.getLoginAccountName());
		} else if (Strings.isNotBlank(summary.getReportUnit()) && Strings.isBlank(summary.getReportUnitId())) {
			summary.setReportUnitId(new StringBuilder("Account|").append(user.getLoginAccount()).toString());
			summary.setReportUnit(user.getLoginAccountName());
		}
		if (Strings.isBlank(summary.getReportDept())) {
			// When the login account differs from the user's own account, the department comes
			// from getCurrentDepartment and stays blank if that returns null. Otherwise the user's
			// own department is used, in the form "Department|<id>".
			if (user.getLoginAccount().longValue() != user.getAccountId().longValue()) {
				V3xOrgDepartment dept = orgManager.getCurrentDepartment();
				if (dept != null) {
					summary.setReportDeptId(new StringBuilder("Department|").append(dept.getId()).toString());
					summary.setReportDept(orgManager.getDepartmentById(dept.getId()).getName());
				}
			} else {

				summary.setReportDeptId(new StringBuilder("Department|").append(user.getDepartmentId()).toString());
				summary.setReportDept(orgManager.getDepartmentById(user.getDepartmentId()).getName());
			}
		}

		// 上报时间
		if (summary.getReportDate() == null) {
			// The report date is filled only when the template left it empty.
			summary.setReportDate(InfoDateTimeUtils.caseDate(new Date()));
		}

		// 取得信息发起权限ID
		Long permissionId = this.infoNewManager.getInfoReportPermission(summary.getOrgAccountId());
		// 根据信息管理应用的权限取得表单信息
		FormBO formBO = this.infoManager.getInfoFormBO(summary, permissionId);
		
      // The account id resolved here selects which form ACL extend info is checked for the
      // disabled status.
      Long formAccountId = InfoHelper.getFlowPermAccountId(Long.valueOf(AppContext.currentAccountId()), summary, templateManager);

      // A form with status 0 raises error 4 before the null-form check. When formBO is null the
      // status check is skipped and error 1 is raised instead.
      Boolean formDisableWarning = Boolean.FALSE;
      if(formBO!=null){
      	GovFormExtendInfo extendInfo = govformManager.getFormAclExtendInfoByTemplate(formBO,formAccountId);
      	// 状态为0时报送单不可用
      	if(!formDisableWarning && extendInfo != null && extendInfo.getStatus().intValue() == 0){
      		formDisableWarning = Boolean.TRUE;
      	}
      } 
      if(formDisableWarning){
      	throw new InfoNewException(4,"模板使用的报送单已不能使用，请联系管理员！");
      }

		if (formBO == null) {
			throw new InfoNewException(1, ResourceUtil.getString("infosend.alert.nofind_infoForm"));
		}
		// 设置模版ID
		summary.setTempleteId(Long.valueOf(templateId));
		summaryVO.setTempleteId(Long.valueOf(templateId));
		summary.setIdIfNew();
		summaryVO.setSummary(summary);
		summaryVO.setCreateAction(InfoEnums.InfoCreateActionEnum.template.name());
		summaryVO.setTemplate(tempate);
		//基础模板
		summaryVO.setFormParentTemplate(orgnialTemplate);

		// Runs after the summary, template and base template are set on the VO, since those
		// setters come first.
		this.infoContentManager.getContentViewRet(summaryVO);

		// Constant view flags for handling the original attachments.
		modelAndView.addObject("canDeleteOriginalAtts", Boolean.TRUE);
		modelAndView.addObject("originalAttsNeedClone", Boolean.FALSE);

		Long archiveId = null;
		// Without an archive id the name stays "", and that value reaches both the model and the
		// VO.
		String archiveName = "";

		if (summary.getArchiveId() != null) {
			archiveId = summary.getArchiveId();
			archiveName = this.docHierarchyManager.getNameById(archiveId);
		}
		// Attachments are listed by the template's id, not by the new summary's id.
		String attListJSON = this.attachmentManager.getAttListJSON(tempate.getId());

		// 附件
		modelAndView.addObject("attListJSON", attListJSON);

		modelAndView.addObject("archiveName", archiveName);
		
		summaryVO.setArchiveName(archiveName);

		/** --------END--------设置默认值---------------- */

		formBO.setSummaryPO(null);
		formBO.setXls(null);
		formBO.setXml(null);

		return summaryVO;
	}

	/**
	 * @param attachmentManager
	 *            the attachmentManager to set
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	/**
	 * @param docHierarchyManager
	 *            the docHierarchyManager to set
	 */
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	/**
	 * @param templateManager
	 *            the templateManager to set
	 */
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}

	/**
	 * @param infoContentManager
	 *            the infoContentManager to set
	 */
	public void setInfoContentManager(InfoContentManager infoContentManager) {
		this.infoContentManager = infoContentManager;
	}

	public void setInfoNewManager(InfoNewManager infoNewManager) {
		this.infoNewManager = infoNewManager;
	}

	/**
	 * Used only for the form-disabled status check in createInfoSummary.
	 */
	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}
	
	
}
