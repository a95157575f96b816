/*
 * Static helpers that turn project persistence objects into the business objects used for display,
 * and a phase event back into a persistence object. The summary converters localize type and state
 * names, resolve manager ids to names, format dates and progress, and flag how close a project is
 * to its close date. The role-aware overload then adds an edit permission for the current user.
 * Other methods copy fields one to one, filter members by role or pick an icon class for a body
 * type.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectMemberInfoBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.apps.project.bo.ProjectPhaseEventBO;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.bo.ProjectTypeBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.v3x.project.domain.ProjectType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class ConvertProjectUtil {
	
	private static final Log logger = CtpLogFactory.getLog(ConvertProjectUtil.class);
	
	
	/**
	 * Returns, in list order, the ids of members whose memberType equals the given role, or an
	 * empty list when none match.
	 */
	public static List<Long> getProjectMemberByRole(List<ProjectMemberInfo> projectMemberList,int memberType){
		List<Long> memberList = new  ArrayList<Long>();
		for(ProjectMemberInfo member : projectMemberList){
			if(memberType == member.getMemberType()){
				memberList.add(member.getMemberId());
			}
		}
		return memberList;
	}
	
	
	/**
	 * A null summary yields an empty BO rather than null, unlike
	 * convertProjectSummaryInfoToProjectBO.
	 */
	public static ProjectSummaryBO converToProjectSummaryBO(ProjectSummaryInfo projectSummary) throws BusinessException{
		ProjectSummaryBO bo = new ProjectSummaryBO();
		if(projectSummary !=null){
			bo.setId(projectSummary.getId());
			bo.setProjectName(projectSummary.getProjectName());
			bo.setProjectNumber(projectSummary.getProjectNumber() != null ? projectSummary.getProjectNumber() : "");
			// The stored type name is treated as an i18n key and resolved to its display text.
			bo.setProjectTypeName(ResourceUtil.getString(projectSummary.getProjectTypeName()));
			
			String managers = projectSummary.getManagers();
			if(StringUtils.isNotBlank(managers)){
				// Manager ids are rendered as member names; a blank value gives an empty string
				// plus a warning about incomplete table data.
				bo.setMananger(Functions.showOrgEntities(managers,"Member",(PageContext)null));
			}else{
				bo.setMananger("");
				logger.warn("项目主表获取不到项目负责人，请检查项目表数据完整性:"+projectSummary.getId());
			}
			
			bo.setBeginDate(Datetimes.format(projectSummary.getBeginTime(),"yyyy-MM-dd"));
			bo.setEndDate(Datetimes.format(projectSummary.getCloseTime(),"yyyy-MM-dd"));
			bo.setProjectIState(projectSummary.getProjectState());
			
			// The state label is looked up by key, e.g. state 2 reads project.body.projectstate.2
			// from the project resource bundle.
			bo.setProjectState(ResourceBundleUtil.getString("com.rentedex.v3x.project.resources.i18n.ProjectResources", "project.body.projectstate."+projectSummary.getProjectState(), new Object[0]));
			// States above 1 give isFinish 0, while states 0 and 1 give isFinish 1.
			if(projectSummary.getProjectState() > 1){
				bo.setIsFinish(0);
			}else{
				bo.setIsFinish(1);
			}
			bo.setBackGround(projectSummary.getBackGround());
		    // Progress is shown as a percentage by replacing ".0" in its text, e.g. 50.0 becomes
		    // "50%", while a value with another fraction such as 50.5 stays "50.5".
		    bo.setProjectProcess(projectSummary.getProjectProcess().toString().replace(".0", "%"));
		    String projectSituationStr = null;
		    // dayNum drives the situation text: a negative value gives "overdue", a value above 5
		    // gives an empty string, and 0 to 5 gives the number itself, e.g. 3 gives "3".
		    long dayNum = DateUtil.beforeDays(new Date(), projectSummary.getCloseTime());
		    if (dayNum < 0) {
		      projectSituationStr = "overdue";
		    } else if (dayNum > Long.valueOf(5L)) {
		      projectSituationStr = "";
		    } else {
		      projectSituationStr = String.valueOf(dayNum);
		    }

		    bo.setProjectSituation(projectSituationStr);
		    bo.setCurrentPhaseId(projectSummary.getPhaseId());
		}
    
		return bo;
	}
	
	
	/**
	 * The display BO, marked editable when the signed-in member manages the project (its manager or
	 * assistant).
	 */
	public static ProjectSummaryBO converToProjectSummaryBO(ProjectSummaryInfo projectSummary, ProjectQueryManager projectQueryManager) throws BusinessException{
		ProjectSummaryBO bo = converToProjectSummaryBO(projectSummary);
		// Each role the current user holds in the project is tried in turn, and the loop stops at
		// the first role that makes the BO editable, so later roles are not applied after that.
		for (Integer role : ProjectPurviewUtil.getProjectRoles(projectQueryManager, projectSummary.getId(), AppContext.currentUserId())) {
			bo.setCanEditorDelByMemberType(String.valueOf(role));
			if (bo.isCanEditorDel()) {
				break;
			}
		}
		return bo;
	}

	/**
	 * Produces one BO per project in input order, and each element runs its own role lookup for
	 * the current user.
	 */
	public static List<ProjectSummaryBO> converToProjectSummaryBOList(List<ProjectSummaryInfo> projects, ProjectQueryManager projectQueryManager) throws BusinessException{
		List<ProjectSummaryBO> list = new ArrayList<ProjectSummaryBO>();
		for (ProjectSummaryInfo project : projects) {
			list.add(converToProjectSummaryBO(project, projectQueryManager));
		}
		return list;
	}

	public static String convertDate(Date createDate) {
       StringBuilder timeAfterConvert = new StringBuilder();
        // Both dates are compared as formatted date strings, so only the calendar day matters and
        // the time of day is ignored.
        String today = Datetimes.formatDate(new Date());
        String createDateStr = Datetimes.formatDate(createDate);
        //当天创建时间显示为"今天HH:mm",非当天为"yyyy-MM-dd"
        if(today.equals(createDateStr)){
        	timeAfterConvert.append(ResourceUtil.getString("project.collaboration.date.today")).append(Datetimes.format(createDate, "HH:mm"));
        }else{
        	timeAfterConvert.append(Datetimes.formatDate(createDate));
        }
        return timeAfterConvert.toString();
    }
	
	
	/**
	 * Maps a main body type key to the CSS classes of its icon; any key not listed here returns
	 * null.
	 */
	public static String getBodyIco(int bodyTypeKey){
		String icoStr = null;
		if(MainbodyType.FORM.getKey() == bodyTypeKey){
			icoStr = "ico16 form_text_16";
		}else if(MainbodyType.OfficeWord.getKey() == bodyTypeKey){
			icoStr = "ico16 doc_16";
		}else if(MainbodyType.OfficeExcel.getKey() == bodyTypeKey){
			icoStr = "ico16 xls_16";
		}else if(MainbodyType.WpsWord.getKey() == bodyTypeKey){
			icoStr = "ico16 wps_16";
		}else if(MainbodyType.WpsExcel.getKey() == bodyTypeKey){
			icoStr = "ico16 xls2_16";
		}
		
		return icoStr;
		
	}
	
	/**
	 * Only the event id, event type, id and phase id are copied from the BO.
	 */
	public static ProjectPhaseEvent convertPhaseEventBoToPo(ProjectPhaseEventBO phaseEvent){
		ProjectPhaseEvent event = new ProjectPhaseEvent();
		event.setEventId(phaseEvent.getEventId());
		event.setEventType(phaseEvent.getEventType());
		event.setId(phaseEvent.getId());
		event.setPhaseId(phaseEvent.getPhaseId());
		return event;
	}
	
	public static ProjectTypeBO convertProjectTypePoToBo(ProjectType projectType){
		ProjectTypeBO bo = new ProjectTypeBO();
		bo.setAccountId(projectType.getAccountId());
		bo.setId(projectType.getId());
		bo.setMemo(projectType.getMemo());
		// The type name is resolved as an i18n key, as in the summary converters.
		bo.setName(ResourceUtil.getString(projectType.getName()));
		return bo;
	}
	
	
	/**
	 * 项目阶段PO转BO
	 */
	public static ProjectPhaseBO convertPhasePoToBo(ProjectInfoPhase phase){
		ProjectPhaseBO bo = new ProjectPhaseBO();
		bo.setBeforeAlarmDate(phase.getBeforeAlarmDate());
		bo.setEndAlarmDate(phase.getEndAlarmDate());
		bo.setId(phase.getId());
		bo.setPhaseBegintime(phase.getPhaseBegintime());
		bo.setPhaseClosetime(phase.getPhaseClosetime());
		bo.setPhaseDesc(phase.getPhaseDesc());
		bo.setPhaseName(phase.getPhaseName());
		bo.setPhasePercent(phase.getPhasePercent());
		bo.setPhaseSort(phase.getPhaseSort());
		bo.setProjectId(phase.getProjectId());
		return bo;
	}
	/**
	 * 项目成员PO转BO
	 */
	public static ProjectMemberInfoBO convertProjectMemberPoToBo(ProjectMemberInfo info){
		ProjectMemberInfoBO bo = new ProjectMemberInfoBO();
		bo.setMemberId(info.getMemberId());
		bo.setMemberType(info.getMemberType());
		bo.setProjectId(info.getProjectId());
		return bo;
	}
	
	/**
	 * Returns null for null input; the type name is localized and the other fields, including
	 * managers, are copied as is.
	 */
	public static ProjectBO convertProjectSummaryInfoToProjectBO(ProjectSummaryInfo info){
		ProjectBO bo = null;
		if(info != null){
			bo = new ProjectBO();
			bo.setId(info.getId());
			bo.setBackGround(info.getBackGround());
			bo.setBeginTime(info.getBeginTime());
			bo.setCloseTime(info.getCloseTime());
			bo.setPublicState(info.getPublicState());
			bo.setDepartment(info.getDepartment());
			bo.setProjectTypeName(ResourceUtil.getString(info.getProjectTypeName()));;
			bo.setProjectTypeId(info.getProjectTypeId());
			bo.setProjectName(info.getProjectName());
			bo.setProjectCreator(info.getProjectCreator());
			bo.setProjectManager(info.getProjectManager());
			bo.setProjectState(info.getProjectState());
			bo.setProjectDesc(info.getProjectDesc());;
			bo.setDomainId(info.getDomainId());
			bo.setPhaseId(info.getPhaseId());
			bo.setProjectProcess(info.getProjectProcess());
			bo.setTemplates(info.getTemplates());
			bo.setProjectNumber(info.getProjectNumber());
			bo.setManagers(info.getManagers());
		}
		
		return  bo;
		
	}
	
	/**
	 * Builds the same BO from the ProjectSummary domain object: public and project state are
	 * narrowed to bytes, the type name is copied without localization, and managers are not set.
	 */
	public static ProjectBO convertProjectSummaryToProjectBO(ProjectSummary info){
		ProjectBO bo = null;
		if(info != null){
			bo = new ProjectBO();
			bo.setId(info.getId());
			bo.setBackGround(info.getBackGround());
			bo.setBeginTime(info.getBegintime());
			bo.setCloseTime(info.getClosetime());
			bo.setPublicState(info.getPublicState().byteValue());
			bo.setDepartment(info.getDepartment());
			bo.setProjectTypeName(info.getProjectTypeName());;
			bo.setProjectTypeId(info.getProjectTypeId());
			bo.setProjectName(info.getProjectName());
			bo.setProjectCreator(info.getProjectCreator());
			bo.setProjectManager(info.getProjectManager());
			bo.setProjectState(info.getProjectState().byteValue());
			bo.setProjectDesc(info.getProjectDesc());;
			bo.setDomainId(info.getDomainId());
			bo.setPhaseId(info.getPhaseId());
			bo.setProjectProcess(info.getProjectProcess());
			bo.setTemplates(info.getTemplates());
			bo.setProjectNumber(info.getProjectNumber());
		}
		
		return  bo;
		
	}

}
