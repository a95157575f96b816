/*
 * Turns request parameter maps into project records and copies project data between the
 * ProjectInfo* persistence objects and the v3x domain objects. It also records role changes on a
 * project log and team, and schedules or cancels Quartz reminder jobs for project phases. The role
 * methods parse a comma list of member ids, append new ProjectMemberInfo records to a list the
 * caller owns, write a member description into the ProjectInfoLog and add the ids to the
 * V3xOrgTeam. For reminders, remind4Update cancels both jobs of a phase and then calls
 * remind4Create. That method schedules a job for each alarm value above zero. The only shared
 * state is the logger and the name and key constants.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.enums.Project2StateEnums;
import com.rentedex.apps.project.enums.ProjectColorEnums;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.po.ProjectInfoLog;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants.TeamMemberType;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.project.domain.ProjectMember;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.util.ProjectUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.rentedex.ctp.util.StringUtil;

/**
 * All methods are static and keep no state between calls, so callers pass in every list, log and
 * team they want filled.
 */
public class ProjectConfigUtil {
	private static final Log logger = LogFactory.getLog(ProjectConfigUtil.class);
	/**
	 * Job names are this prefix, then the remind type ordinal, then the phase id, with no
	 * separator; ordinal 1 and phase 42 give "job_task_142". remind and cancelRemind build names
	 * the same way, so both must change together.
	 */
	public static final String JOB_PHASE_PREFIX  = "job_task_";
	public static final String GROUP_PHASE_PREFIX = "group_task_";
	/**
	 * This key and REMIND_TYPE label the job data map entries that carry the phase id and the
	 * remind type ordinal as strings.
	 */
	public static final String DATA_ID_PREFIX = "phase_id";
	public static final String REMIND_TYPE = "remind_type";
    /**
     * 为项目设置角色，成员 
     */
    public static List<Long> doUpdateProjectRoleOperation(Map<String,Object> params,List<ProjectMemberInfo> projectMemberList,ProjectInfoLog plog,V3xOrgTeam team){
    	// Passes a null id set, so ids removed from the role are not collected anywhere but the
    	// log text.
    	return doUpdateProjectRoleOperation(params,projectMemberList,plog,team,null);
    }

	/**
	 * Works with an int role key and a flat "jsonParams" string. "oldMemberList" must be present
	 * in params whenever the selection is non-empty, because it is iterated without a null check.
	 * The method returns the selected ids, or an empty list when nothing is selected. Removed ids
	 * go into UserIds when it is not null.
	 */
	public static List<Long> doUpdateProjectRoleOperation(Map<String,Object> params,List<ProjectMemberInfo> projectMemberList,ProjectInfoLog plog,V3xOrgTeam team, Set<Long> UserIds) {
		int teamMemberType = 0;
		String logMemberDesc = "";
		Long projectId = ParamUtil.getLong(params, "projectId");
		int projectRole = ParamUtil.getInt(params, "projectRole");
		String selectPersonStr = ParamUtil.getString(params, "jsonParams");
    	List<ProjectMemberInfo> oldMemberList =(List<ProjectMemberInfo>)params.get("oldMemberList");
    	List<Long> memberIdList = new ArrayList<Long>();
    	if(StringUtil.isNotEmpty(selectPersonStr)) {
    		// Strips the "Member|" tags, so "Member|5,Member|7" becomes "5,7". Every remaining
    		// piece must parse as a long, or Long.parseLong throws NumberFormatException.
    		String memberStr = selectPersonStr.replaceAll("Member\\|", "");
    		String add = "";
    		String del = "";
    		for(String member:memberStr.split(",")) {
    			Long memberId = Long.parseLong(member);
    			memberIdList.add(memberId);
    			
    			ProjectMemberInfo info = new ProjectMemberInfo();
    			// Each selected id gets a fresh record, even if it was already in the role; only
    			// the log diff separates new from kept members.
    			info.setIdIfNew();
    			info.setMemberId(memberId);
    			info.setProjectId(projectId);
    			info.setMemberType(projectRole);
    			info.setMemberSort(ProjectUtils.getInstance().getTheSort());
    			projectMemberList.add(info);
    			
    			Boolean isInclude=false;
    			
    			// An id counts as already present only if an old record has the same role; a
    			// person who holds another role is logged as added.
    			for(ProjectMemberInfo mInfo:oldMemberList){
                	if(projectRole==mInfo.getMemberType()){
                		if(mInfo.getMemberId()==memberId){
                			isInclude=true;
                    		break;
                		}
                	}
                }
                if(!isInclude){
                	add = add+member+",";
                }
    		}
    		// Second pass: old members of this role that are missing from the selection are logged
    		// as deleted and reported through UserIds.
    		for(ProjectMemberInfo mInfo:oldMemberList){
            	if(projectRole==mInfo.getMemberType()){
            		Boolean isInclude = false;
            		for(String member:memberStr.split(",")){
            			Long memberId = Long.parseLong(member);
            			if(mInfo.getMemberId() == memberId){
            				isInclude = true;
                    		break;
            			}
            		}
            		if(!isInclude){
            			del = del + mInfo.getMemberId() +",";
            			if (UserIds != null) {
            				UserIds.add(mInfo.getMemberId());
            			}
            		}
            	}
            }
    		// The log text is "added@deleted", each part with a trailing comma. Old {1,2} and
    		// selection "Member|2,Member|3" give "3,@1,".
    		logMemberDesc = add+"@"+del;
    	}else{
    		// An empty selection clears the role. Every old member of it becomes a deletion, so
    		// old {1,2} gives "@1,2,". With no old members the description stays "".
    		if(CollectionUtils.isNotEmpty(oldMemberList)){
    			for(ProjectMemberInfo info:oldMemberList){
            		if(projectRole==info.getMemberType()){
            			logMemberDesc = logMemberDesc + info.getMemberId() + ",";
            			if (UserIds != null) {
            				UserIds.add(info.getMemberId());
            			}
            		}
    			}
    			logMemberDesc = "@"+logMemberDesc;
    		}
    	}
    	// Maps the role to a log field and a team member type: manager to Leader, member and
    	// assistant to Member, charge to SuperVisor, interfix to Relative. Any other key sets no
    	// log field and leaves the team type 0.
    	if(ProjectRoleEnums.manager.getKey() == projectRole){
    		plog.setManagerDesc(logMemberDesc);
    		teamMemberType = TeamMemberType.Leader.ordinal();
    	}else if(ProjectRoleEnums.member.getKey() == projectRole){
    		plog.setMemberDesc(logMemberDesc);
    		teamMemberType = TeamMemberType.Member.ordinal();	
    	}else if(ProjectRoleEnums.assistant.getKey() == projectRole){
    		plog.setAssistantDesc(logMemberDesc);
    		teamMemberType = TeamMemberType.Member.ordinal();
    	}else if(ProjectRoleEnums.charge.getKey() == projectRole){
    		plog.setChargeDesc(logMemberDesc);
    		teamMemberType = TeamMemberType.SuperVisor.ordinal();
    	}else if(ProjectRoleEnums.interfix.getKey() == projectRole){
    		plog.setInterfixDesc(logMemberDesc);
    		teamMemberType = TeamMemberType.Relative.ordinal();
    	}
    	
    	// Only the selected ids are added to the team. Deleted ids appear only in the log and
    	// UserIds, and an empty selection passes an empty list.
    	team.addTeamMember(memberIdList, teamMemberType);
    	return memberIdList;
    }
    
	/**
     * 为项目设置角色，成员 
     */
	@SuppressWarnings("unchecked")
    public static List<Long> doProjectRoleOperation(Map<String,Object> params,List<ProjectMemberInfo> projectMemberList,ProjectInfoLog plog,V3xOrgTeam team) {
		// Here the role is a string key such as "managers" or "related", and jsonParams is a
		// nested map keyed by it. "projectRole" must be present, or toString throws. The log gets
		// the full id list rather than an added/deleted diff, and no old members are compared.
		Long projectId = (Long)params.get("projectId");
		String projectRole = params.get("projectRole").toString();
    	String selectPersonStr = ParamUtil.getString((Map<String, Object>)params.get("jsonParams"),projectRole);
    	if(StringUtil.isNotEmpty(selectPersonStr)){
    		int memberType = 0;
    		int teamMemberType = 0;
    		String memberStr = selectPersonStr.replaceAll("Member\\|", "");
    		if("managers".equals(projectRole)){
    			plog.setManagerDesc(memberStr);
    			// The record's member type comes from the ProjectMember byte constants, while the
    			// team type comes from TeamMemberType ordinals. An unmatched role leaves both at
    			// 0, yet the members are still added.
    			memberType = ProjectMember.memberType_manager.byteValue();
    			teamMemberType = TeamMemberType.Leader.ordinal();
    		}else if("members".equals(projectRole)){
    			plog.setMemberDesc(memberStr);
    			memberType = ProjectMember.memberType_member.byteValue();
    			teamMemberType = TeamMemberType.Member.ordinal();
    		}else if("assistant".equals(projectRole)){
    			plog.setAssistantDesc(memberStr);
    			memberType = ProjectMember.memberType_assistant.byteValue();
    			teamMemberType = TeamMemberType.Member.ordinal();
    		}else if("charges".equals(projectRole)){
    			plog.setChargeDesc(memberStr);
    			memberType = ProjectMember.memberType_charge.byteValue();
    			teamMemberType = TeamMemberType.SuperVisor.ordinal();
    		}else if("related".equals(projectRole)){
    			plog.setInterfixDesc(memberStr);
    			memberType = ProjectMember.memberType_interfix.byteValue();
    			teamMemberType = TeamMemberType.Relative.ordinal();
    		}
        	List<Long> memberIdList = new ArrayList<Long>();
        	for(String member:memberStr.split(",")) {
        		Long memberId = Long.parseLong(member);
        		memberIdList.add(memberId);
        		
        		ProjectMemberInfo info = new ProjectMemberInfo();
        		info.setIdIfNew();
        		info.setMemberId(memberId);
        		info.setProjectId(projectId);
        		info.setMemberType(memberType);
        		info.setMemberSort(ProjectUtils.getInstance().getTheSort());
        		projectMemberList.add(info);
        	}
        	team.addTeamMember(memberIdList, teamMemberType);
        	return memberIdList;
        }
		// Returns null, not an empty list, when the role has no selection, so callers must check
		// for null.
		return null;
	}
	/**
	 * ProjectSummaryInfo转化为ProjectSummary
	 */
	public static ProjectSummary convertToProjectSummary(ProjectSummaryInfo info,List<ProjectMemberInfo> memberList,List<ProjectInfoPhase> phaseList){
		// Null or empty phase and member lists give empty sets, but info itself must not be null.
		// The results are HashSets, so input order is not kept.
		Set<ProjectPhase> projectPhasesList =new HashSet<ProjectPhase>();
		if(CollectionUtils.isNotEmpty(phaseList)){
			for(ProjectInfoPhase phaseInfo:phaseList){
				ProjectPhase phase = new ProjectPhase();
				phase.setId(phaseInfo.getId());
				phase.setPhaseName(phaseInfo.getPhaseName());
				phase.setPhaseBegintime(phaseInfo.getPhaseBegintime());
				phase.setPhaseClosetime(phaseInfo.getPhaseClosetime());
				phase.setBeforeAlarmDate(phaseInfo.getBeforeAlarmDate());
				phase.setEndAlarmDate(phaseInfo.getEndAlarmDate());
				phase.setPhaseDesc(phaseInfo.getPhaseDesc());
				projectPhasesList.add(phase);
			}
		}
		Set<ProjectMember> projectMembersList =new HashSet<ProjectMember>();
		if(CollectionUtils.isNotEmpty(memberList)){
			for(ProjectMemberInfo MemberInfo:memberList){
				ProjectMember members = new ProjectMember();
				members.setMemberid(MemberInfo.getMemberId());
				// The int member type goes through its decimal string into a Byte. Values outside
				// -128..127 make the Byte constructor throw NumberFormatException.
				members.setMemberType(new Byte(String.valueOf(MemberInfo.getMemberType())));
				projectMembersList.add(members);
			}
		}
		ProjectSummary summary = new ProjectSummary();
		summary.setId(info.getId());
		summary.setProjectName(info.getProjectName());
		summary.setProjectPhases(projectPhasesList);
		summary.setProjectMembers(projectMembersList);
		summary.setProjectTypeName(info.getProjectTypeName());
		summary.setBegintime(info.getBeginTime());
		summary.setClosetime(info.getCloseTime());
		summary.setDomainId(info.getDomainId());
		return summary;
	}

	/**
	 * 将请求参数转换为项目概要
	 *  
	 * @param params
	 */
	public static ProjectSummaryInfo converToProjectSummaryInfo(Map<String,Object> params) {
		ProjectSummaryInfo projectSummary = new ProjectSummaryInfo();
		// With no projectId this is a new project: it gets a generated id and the isBegin state.
		// Otherwise "projectState" must be present and numeric, or Integer.parseInt throws.
		if(StringUtil.isEmpty(ParamUtil.getString(params, "projectId"))){
	        projectSummary.setIdIfNew();
	        projectSummary.setProjectState(Project2StateEnums.isBegin.getKey());
		}else{
	        projectSummary.setId(Long.parseLong(ParamUtil.getString(params, "projectId")));
	        projectSummary.setProjectState(Integer.parseInt(ParamUtil.getString(params, "projectState")));
		}
		if(StringUtil.isNotEmpty(ParamUtil.getString(params, "projectProcess"))){
			// Progress is set only when given; a non-numeric value throws NumberFormatException.
			projectSummary.setProjectProcess(Float.parseFloat(ParamUtil.getString(params, "projectProcess")));
		}
		String projectName = ParamUtil.getString(params, "projectName"); // 项目名称
        projectSummary.setProjectName(projectName);
        String projectNum = ParamUtil.getString(params, "projectNum"); // 项目编号
        projectSummary.setProjectNumber(projectNum);
        String projectType = ParamUtil.getString(params, "projectType"); // 项目类型
        // NumberUtils.toLong returns 0 for a missing or non-numeric type id instead of throwing.
        Long projectTypeId = NumberUtils.toLong(projectType); 
        projectSummary.setProjectTypeId(projectTypeId);
        String projectTypeName = ParamUtil.getString(params, "projectTypeName"); // 项目类型名称
        projectSummary.setProjectTypeName(projectTypeName);
        String btime = ParamUtil.getString(params, "begintime");
        projectSummary.setBeginTime(Datetimes.parseDate(btime));
        String etime = ParamUtil.getString(params, "closetime");
        projectSummary.setCloseTime(Datetimes.parseDate(etime));
        String projectDesc = ParamUtil.getString(params, "projectDesc");
        projectSummary.setProjectDesc(projectDesc);
     // 设置项目创建者为登陆用户
		projectSummary.setProjectCreator(AppContext.getCurrentUser().getId());
        String department = ParamUtil.getString(params, "department"); // 部门
        // Department is optional, but a non-empty value must be a valid long.
        if(department!=null&&!"".equals(department)){
        	projectSummary.setDepartment(Long.parseLong(department));
        }
        String currentPhaseId = ParamUtil.getString(params, "currentPhaseId");
        if (StringUtils.isNotBlank(currentPhaseId)) {
        	projectSummary.setPhaseId(NumberUtils.toLong(currentPhaseId));
        } else{
        	// A blank currentPhaseId falls back to phase id 1.
        	projectSummary.setPhaseId(1L);
        }
        String publicGroup = ParamUtil.getString(params, "publicGroup");
        // "publicGroup" is required. A missing or non-numeric value, or one outside the byte
        // range, makes new Byte throw NumberFormatException.
        projectSummary.setPublicState(new Byte(publicGroup));
        // 未传入单位时使用当前登录单位
        Long accountId = ParamUtil.getLong(params, "domainId",-1L);
    	// A domainId of -1, which is also the default when it is missing, means no account was
    	// sent, so the current user's login account is used.
    	if(accountId.equals(-1L)){
    		projectSummary.setDomainId(AppContext.getCurrentUser().getLoginAccount());
    	}else{
    		projectSummary.setDomainId(accountId);
    	}
    	String templates = ParamUtil.getString(params, "templates");
    	projectSummary.setTemplates(templates);
	    String backGround = ParamUtil.getString(params, "backGround");
	    projectSummary.setBackGround(backGround);
		return projectSummary;
	}
    
	/**
	 * Builds one phase per map, keeping input order. "phaseId" is required in every map. The alarm
	 * values and projectId are set only when non-empty, so absent ones stay unset.
	 */
	public static List<ProjectInfoPhase> convertToProjectPhaseInf(List<Map<String,String>> paramsList) {
		List<ProjectInfoPhase> returnList = new ArrayList<ProjectInfoPhase>();
		for(Map<String,String> map : paramsList){
			ProjectInfoPhase info = new ProjectInfoPhase();
			info.setId(Long.parseLong(map.get("phaseId")));
			info.setPhaseName(map.get("phaseName"));
			info.setPhaseBegintime(Datetimes.parseDate(map.get("phaseBegintime")));
			info.setPhaseClosetime(Datetimes.parseDate(map.get("phaseClosetime")));
			if(StringUtil.isNotEmpty(map.get("beforeAlarmDate"))){
				info.setBeforeAlarmDate(Long.parseLong(map.get("beforeAlarmDate")));
			}
			if(StringUtil.isNotEmpty(map.get("endAlarmDate"))){
				info.setEndAlarmDate(Long.parseLong(map.get("endAlarmDate")));
			}
			info.setPhaseDesc(map.get("phaseDesc"));
			if(StringUtil.isNotEmpty(map.get("projectId"))){
				info.setProjectId(Long.parseLong(map.get("projectId")));
			}
			returnList.add(info);
		}
		return returnList;
	}
	
	/**
	 * Copies the same phase fields as convertToProjectSummary, including the id, but not the
	 * project id. The result is a HashSet, so order is lost.
	 */
	public static Set<ProjectPhase> convertToProjectPhase(List<ProjectInfoPhase> paramsList) {
		Set<ProjectPhase> returnList = new HashSet<ProjectPhase>();
		for(ProjectInfoPhase info : paramsList){
			ProjectPhase phase = new ProjectPhase();
			phase.setId(info.getId());
			phase.setPhaseName(info.getPhaseName());
			phase.setPhaseBegintime(info.getPhaseBegintime());
			phase.setPhaseClosetime(info.getPhaseClosetime());
			phase.setBeforeAlarmDate(info.getBeforeAlarmDate());
			phase.setEndAlarmDate(info.getEndAlarmDate());
			phase.setPhaseDesc(info.getPhaseDesc());
			returnList.add(phase);
		}
		return returnList;
	}
	
	public static void remind4Update(ProjectInfoPhase phase){
		// 先取消提醒任务
        cancelRemind(phase.getId());
        // 在启动提醒任务调度
        remind4Create(phase);
	}
	
	public static void remind4Create(ProjectInfoPhase phase){
    	// 启动任务之前的提醒
        if (phase.getBeforeAlarmDate() != null && phase.getBeforeAlarmDate() != -1 && phase.getBeforeAlarmDate() > 0) {
            remind(phase, ProjectUtils.PhaseRemindType.PhaseBeforeStart);
        }
        //结束之前的提醒
        if (phase.getEndAlarmDate() != null && phase.getEndAlarmDate() != -1 && phase.getEndAlarmDate() > 0) {
            remind(phase, ProjectUtils.PhaseRemindType.PhaseBeforeEnd);
        }
	}
	
	public static void cancelRemind(Long phaseId) {
        // Deletes both reminder jobs by the names remind builds, whichever of them was actually
        // scheduled.
        QuartzHolder.deleteQuartzJob(JOB_PHASE_PREFIX + ProjectUtils.PhaseRemindType.PhaseBeforeStart.ordinal() + phaseId);
        QuartzHolder.deleteQuartzJob(JOB_PHASE_PREFIX + ProjectUtils.PhaseRemindType.PhaseBeforeEnd.ordinal() + phaseId);

        if (logger.isDebugEnabled()) {
            logger.debug("为项目阶段[id=" + phaseId + "]取消提醒任务调度于" + new Date(System.currentTimeMillis()));
        }
    }
	/**
	 * Schedules one "phaseRemindJob" at the time the phase computes for this remind type. The data
	 * map carries the phase id and type ordinal so the job can find its phase. A BusinessException
	 * is only logged, so the caller continues without that reminder.
	 */
	private static void remind(ProjectInfoPhase phase, ProjectUtils.PhaseRemindType phaseRemindType) {
    	try {
			Long phaseId = phase.getId();
			String jobName = JOB_PHASE_PREFIX + phaseRemindType.ordinal() + phaseId ;
			Date runTime = phase.getRemindTime(phaseRemindType);            
	        Map<String, String> datamap = new HashMap<String, String>();
	        datamap.put(DATA_ID_PREFIX,String.valueOf(phaseId));
	        datamap.put(REMIND_TYPE,String.valueOf(phaseRemindType.ordinal()));
			QuartzHolder.newQuartzJob(jobName, runTime, "phaseRemindJob", datamap);
			
			if (logger.isDebugEnabled()) {
				logger.debug("为项目阶段[id=" + phase.getId() + ", name=" + phase.getPhaseName() + "]"
						+ "启动任务调度[类型：" + phaseRemindType.name() + "]"
						+ "启动时间为："+ Datetimes.format(runTime,"yyyy-MM-dd HH:mm"));
			}
		} catch (BusinessException e) {
			logger.error("为项目阶段[id=" + phase.getId() + ", name=" + phase.getPhaseName() + "]"
					+ "设置提醒任务调度过程中出现异常：", e);
		}
    }
	
	/**
	 * 将人员列表转换成选人控件使用的显示名称串和隐藏值串
	 * @param memberList 人员列表
	 * @return 第一项为显示名称，第二项为隐藏值；列表为空时返回空列表
	 */
	public static List<String> converToSelectPersonString(List<OrgMember> memberList){
        // Builds the hidden value "Member|3,Member|9" and drops its trailing comma. The display
        // text comes from Functions.showOrgEntities on that value. Null entries are skipped. The
        // list is empty when the input is empty or holds only nulls; otherwise it has exactly two
        // items, display text first.
        List<String> returnStr = new ArrayList<String>();
        StringBuilder hidden = new StringBuilder();
        if(CollectionUtils.isNotEmpty(memberList)){
        	for(OrgMember member : memberList){
        		if(member!=null){
		            hidden.append("Member|" + member.getId() + ",");
        		}
	        }
            if(hidden.length() == 0){
            	return returnStr;
            }
            String hiddenStr = hidden.substring(0, hidden.length()-1);
            final String displayStr = Functions.showOrgEntities(hiddenStr, ",");
            returnStr.add(displayStr);
            returnStr.add(hiddenStr);
        }
		return returnStr;
	}
	
	public static  String getNextProjectBackGroundColor(int totalNum){
		// Cycles through the colors by position: with 5 colors, totalNum 7 gives index 2 and
		// totalNum 10 gives index 0.
		int index = totalNum%(ProjectColorEnums.getEnumsTotalNum());
		return ProjectColorEnums.findTextByKey(index);
	}

}
