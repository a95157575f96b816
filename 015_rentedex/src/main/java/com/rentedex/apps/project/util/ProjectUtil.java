/*
 * Converts project data between the comma-separated member id strings and id lists, and between
 * persistence objects and business objects. The getMemberTypeAndIds and getMemberIdStr methods are
 * inverses: one adds a "Member|" prefix to each id and the other removes it. The converters copy
 * fields one by one and share no state. The list converter calls the single-phase converter once
 * for each element.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 工程工具支持类
 * 
 *
 */
public final class ProjectUtil {
	
	/**
	 * 转换
	 * @param memberIds
	 * @return
	 */
	public static String getMemberTypeAndIds(String memberIds){
		// Blank or null input returns an empty string instead of being split.
		if(StringUtils.isBlank(memberIds)){
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		for(String memberId:memberIds.split(",")) {
			// Each id gets a leading comma, so "3,7" builds ",Member|3,Member|7".
			sb.append(",").append("Member|").append(memberId);
		}
		
		// Dropping the first character removes that extra leading comma, which leaves
		// "Member|3,Member|7".
		return	sb.substring(1);
	}
	
	/**
	 * 转换
	 * @param memberIdAndTypes
	 * @return
	 */
	public static String getMemberIdStr(String memberIdAndTypes){
		
		// The pipe is escaped because replaceAll takes a regex, so "Member|3,Member|7" becomes
		// "3,7".
		return memberIdAndTypes.replaceAll("Member\\|", "");
	}
	
	
	/**
	 * id String--> list
	 * @param ids
	 * @return
	 */
	public static List<Long> getMemberIds(String ids){
		if(StringUtils.isBlank(ids)){
			// Blank input returns the shared immutable empty list, so callers must not add to the
			// result.
			return Collections.emptyList();
		}
		
		String[] slices = ids.split(",");
		List<Long> memberIds = new ArrayList<Long>(slices.length);
		for(String s: slices){
			// Any slice that is not a plain long, such as " 7", throws NumberFormatException.
			memberIds.add(Long.parseLong(s));
		}
		return memberIds;
	}
	
	/**
	 * ProjectSummaryInfo => ProjectBO
	 * 
	 * @param projectSummaryInfo
	 */
	public static void populatePO2SimpleBO(
			ProjectSummaryInfo projectSummaryInfo, ProjectBO projectBO) {
		// Fields are written into the caller's BO, and fields not listed here keep their existing
		// values.
		projectBO.setId(projectSummaryInfo.getId());
		projectBO.setBackGround(projectSummaryInfo.getBackGround());
		projectBO.setBeginTime(projectSummaryInfo.getBeginTime());
		projectBO.setCloseTime(projectSummaryInfo.getCloseTime());
		projectBO.setPublicState(projectSummaryInfo.getPublicState());
		projectBO.setDepartment(projectSummaryInfo.getDepartment());
		// The type name is resolved through ResourceUtil.getString instead of being copied as it
		// is.
		projectBO.setProjectTypeName(ResourceUtil.getString(projectSummaryInfo
				.getProjectTypeName()));
		projectBO.setProjectTypeId(projectSummaryInfo.getProjectTypeId());
		projectBO.setProjectName(projectSummaryInfo.getProjectName());
		projectBO.setProjectCreator(projectSummaryInfo.getProjectCreator());
		projectBO.setProjectManager(projectSummaryInfo.getProjectManager());
		projectBO.setProjectState(projectSummaryInfo.getProjectState());
		projectBO.setProjectDesc(projectSummaryInfo.getProjectDesc());
		projectBO.setDomainId(projectSummaryInfo.getDomainId());
		projectBO.setPhaseId(projectSummaryInfo.getPhaseId());
		projectBO.setProjectProcess(projectSummaryInfo.getProjectProcess());
		projectBO.setTemplates(projectSummaryInfo.getTemplates());
		projectBO.setProjectNumber(projectSummaryInfo.getProjectNumber());
		projectBO.setManagers(projectSummaryInfo.getManagers());
	}
	
	/**
	 * 
	 * @param po 项目阶段
	 * @return
	 */
	public static ProjectPhaseBO convertPO2BO(ProjectInfoPhase po){
		// Each call builds a new BO, so the result shares no reference with earlier results.
		ProjectPhaseBO bo = new ProjectPhaseBO();
		bo.setBeforeAlarmDate(po.getBeforeAlarmDate());
		bo.setEndAlarmDate(po.getEndAlarmDate());
        bo.setId(po.getId());
        bo.setPhaseBegintime(po.getPhaseBegintime());
        bo.setPhaseClosetime(po.getPhaseClosetime());
        bo.setPhaseDesc(po.getPhaseDesc());
        bo.setPhaseName(po.getPhaseName());
        bo.setPhasePercent(po.getPhasePercent());
        bo.setPhaseSort(po.getPhaseSort());
        bo.setProjectId(po.getProjectId());
        return bo;
        
	}
	
	public static List<ProjectPhaseBO> convertPOs2BOs(
			List<ProjectInfoPhase> pos){
		// Each PO produces one BO, and the BOs keep the input order.
		List<ProjectPhaseBO> bos = new ArrayList<ProjectPhaseBO>();
		for(ProjectInfoPhase po: pos){
			bos.add(convertPO2BO(po));
		}
		return bos;
	}

}
