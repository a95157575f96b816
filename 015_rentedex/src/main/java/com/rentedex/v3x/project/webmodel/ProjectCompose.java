package com.rentedex.v3x.project.webmodel;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情: a project with its members sorted by role.
 */
public class ProjectCompose {

	private ProjectSummary projectSummary;
	private List<V3xOrgMember> principalLists = new ArrayList<V3xOrgMember>();	//负责人
	private List<V3xOrgMember> assistantLists = new ArrayList<V3xOrgMember>();	//助理
	private List<V3xOrgMember> chargeLists = new ArrayList<V3xOrgMember>();		//领导
	private List<V3xOrgMember> memberLists = new ArrayList<V3xOrgMember>();		//成员
	private List<V3xOrgMember> interfixLists = new ArrayList<V3xOrgMember>();	//相关人员

	public ProjectSummary getProjectSummary() {
		return projectSummary;
	}

	public void setProjectSummary(ProjectSummary projectSummary) {
		this.projectSummary = projectSummary;
	}

	public List<V3xOrgMember> getPrincipalLists() {
		return principalLists;
	}

	public List<V3xOrgMember> getAssistantLists() {
		return assistantLists;
	}

	public List<V3xOrgMember> getChargeLists() {
		return chargeLists;
	}

	public List<V3xOrgMember> getMemberLists() {
		return memberLists;
	}

	public List<V3xOrgMember> getInterfixLists() {
		return interfixLists;
	}
}
