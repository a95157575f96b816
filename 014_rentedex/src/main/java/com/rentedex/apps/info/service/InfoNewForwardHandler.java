/*
 * Builds the view model for a new info report forwarded from a magazine. It reads the magazineId
 * request parameter and seeds a fresh InfoSummary with the magazine subject and with the current
 * user's reporter, unit and department. It then resolves the default report form and fails if none
 * exists. When the magazine's first main body is an Office or WPS Word document, it also works out
 * that file's storage folder for the page. Results go both into the returned InfoNewVO and into
 * attributes on the given ModelAndView.
 */
package com.rentedex.apps.info.service;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.exception.InfoNewException;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

public class InfoNewForwardHandler extends InfoNewHandler {

	private InfoMagazineManager infoMagazineManager;
	private OrgManager orgManager;
	private InfoManager infoManager;
	private InfoNewManager infoNewManager;
	private InfoContentManager infoContentManager;
	private MainbodyManager ctpMainbodyManager;
	private FileManager fileManager;

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
		this.ctpMainbodyManager = ctpMainbodyManager;
	}

	@Override
	public String getCreateAction() {
		// The "forward" name returned here is copied onto the view model as its create action.
		return InfoEnums.InfoCreateActionEnum.forward.name();
	}

	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
		this.infoMagazineManager = infoMagazineManager;
	}

	public void setInfoContentManager(InfoContentManager infoContentManager) {
		this.infoContentManager = infoContentManager;
	}

	@Override
	public InfoNewVO createInfoSummary(HttpServletRequest request, ModelAndView modelAndView) throws BusinessException {
		User user = AppContext.getCurrentUser();

		// A blank parameter becomes 0, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException. With no magazine found, the summary gets no subject and the Word
		// folder below stays empty.
		Long magazineId = Strings.isBlank(request.getParameter("magazineId")) ? 0L : Long.parseLong(request.getParameter("magazineId"));
		InfoMagazine infoMagazine = infoMagazineManager.getById(magazineId);

		InfoSummary summary = new InfoSummary();
		if (infoMagazine != null){
			summary.setSubject(infoMagazine.getSubject());
		}
		summary.setNewId();
		summary.setReportId(user.getId());
		summary.setReporter(user.getName());
		summary.setCreatePerson(user.getName());

		// Unit ids carry a type prefix, so account 123 gives "Account|123"; departments below use
		// "Department|" the same way.
		summary.setReportUnitId(new StringBuilder("Account|").append(user.getLoginAccount()).toString());
		summary.setReportUnit(user.getLoginAccountName());

		// When the login account differs from the user's own account, the department comes from
		// the organization's current department, and it is skipped if that is null. Otherwise the
		// user's own department id is used.
		if(user.getLoginAccount().longValue() != user.getAccountId().longValue()) {
			V3xOrgDepartment dept =orgManager.getCurrentDepartment();
			if (dept != null) {
				summary.setReportDeptId(new StringBuilder("Department|").append(dept.getId()).toString());
				summary.setReportDept(orgManager.getDepartmentById(dept.getId()).getName());
			}
		} else {
			summary.setReportDeptId(new StringBuilder("Department|").append(user.getDepartmentId()).toString());
			summary.setReportDept(orgManager.getDepartmentById(user.getDepartmentId()).getName());

		}
		summary.setReportDate(InfoDateTimeUtils.caseDate(new Date()));
		summary.setCanTrack(0);

        // The permission id is looked up first because the default form is resolved from the
        // summary together with it. With no form, the method throws before any model attribute is
        // added.
        Long permissionId = infoNewManager.getInfoReportPermission(summary.getOrgAccountId());
		FormBO formBO = infoManager.getInfoDefultFormBO(summary, permissionId);

		if (formBO == null) {
			throw new InfoNewException(1,ResourceUtil.getString("infosend.alert.nofind_infoForm"));
		}
		InfoOpinion sendOpinion = new InfoOpinion();
		sendOpinion.setNewId();

		InfoNewVO summaryVO = new InfoNewVO();
		summaryVO.setCreateAction(getCreateAction());
		summaryVO.setSummary(summary);
		summaryVO.setSendOpinion(sendOpinion);
		summaryVO.setFormBO(formBO);


		// Called only after form, summary and opinion are set on the view model, since it receives
		// the whole object.
		infoContentManager.getContentViewRet(summaryVO);

		// Only the first main body listed for the magazine is examined, and only when a magazine
		// was found.
		CtpContentAll ctpContent = infoMagazine == null ? null : ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.info, infoMagazine.getId()).get(0);
		Integer contentType = ctpContent == null ? null : ctpContent.getContentType();
		String folder = "";
		//取WPS和Office文件对应的file id
		if(ctpContent != null && ctpContent.getContentDataId()!= null &&(contentType.equals(MainbodyType.OfficeWord.getKey()) || contentType.equals(MainbodyType.WpsWord.getKey()))){
			V3XFile v3xFile = fileManager.getV3XFile(ctpContent.getContentDataId());
			folder = fileManager.getFolder(v3xFile.getCreateDate(), true) +
					File.separator + v3xFile.getId();
			// Each backslash in the path is doubled, so a folder such as a\b\42 becomes a\\b\\42;
			// a path using "/" is left unchanged.
			folder = folder.replaceAll("\\\\", "\\\\\\\\");
		}

		modelAndView.addObject("canDeleteOriginalAtts", Boolean.TRUE);
		modelAndView.addObject("originalAttsNeedClone", Boolean.FALSE);
		modelAndView.addObject("uuidlong", UUIDLong.longUUID());
		modelAndView.addObject("folder", folder);

		// These form fields are cleared only after the content view was built. The view model
		// holds this same FormBO, so callers receive it with summary, XML and XLS set to null.
		formBO.setSummaryPO(null);
		formBO.setXml(null);
		formBO.setXls(null);

		return summaryVO;
	}

	public void setInfoNewManager(InfoNewManager infoNewManager) {
		this.infoNewManager = infoNewManager;
	}
}
