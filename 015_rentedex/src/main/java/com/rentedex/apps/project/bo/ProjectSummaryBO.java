/*
 * Holds a project summary for display: id, name, number, type, manager, dates kept as strings,
 * state both as text and as an int, and flags for finished items and edit rights.
 * setCanEditorDelByMemberType derives the edit right from a role code. Equality and hashing use
 * only the id, so in sets and map keys two summaries with the same id count as the same entry
 * whatever their other fields hold.
 */
package com.rentedex.apps.project.bo;

import com.rentedex.apps.project.enums.ProjectRoleEnums;

import java.io.Serializable;

/**
 * 
 * 项目领域模型对象
 */
public class ProjectSummaryBO implements Serializable{
	private static final long serialVersionUID = 1466443925867098264L;
	
	private long id;// 项目id
	private String projectName;// 项目名称
	private String projectNumber;// 项目编号
	private String projectTypeName;// 项目类别名称 
	private String mananger;// 项目负责人
	private String beginDate;// 开始时间
	private String endDate;// 结束时间
	/**
	 * This text state and projectIState below are set separately; nothing in this class keeps them
	 * in sync.
	 */
	private String projectState;// 项目状态
	private int projectIState;// 项目状态
	private String backGround;// 项目背景
	private String projectProcess;// 项目进展
	private String projectSituation;// 项目情况
	private int isFinish;// 相关事项是否完成
	/**
	 * Can be set directly or derived from a role code by setCanEditorDelByMemberType, and the
	 * later call wins.
	 */
	private boolean canEditorDel;// 是否可编辑或删除
	private Long currentPhaseId;// 当前阶段
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectNumber() {
		return projectNumber;
	}
	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}
	public String getProjectTypeName() {
		return projectTypeName;
	}
	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}
	public String getMananger() {
		return mananger;
	}
	public void setMananger(String mananger) {
		this.mananger = mananger;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getProjectState() {
		return projectState;
	}
	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}
	public String getBackGround() {
		return backGround;
	}
	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}
	public String getProjectProcess() {
		return projectProcess;
	}
	public void setProjectProcess(String projectProcess) {
		this.projectProcess = projectProcess;
	}
	public String getProjectSituation() {
		return projectSituation;
	}
	public void setProjectSituation(String projectSituation) {
		this.projectSituation = projectSituation;
	}
	public int getIsFinish() {
		return isFinish;
	}
	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
	public boolean isCanEditorDel() {
		return canEditorDel;
	}
	public void setCanEditorDel(boolean canEditorDel) {
		this.canEditorDel = canEditorDel;
	}
	public Long getCurrentPhaseId() {
		return currentPhaseId;
	}
	public void setCurrentPhaseId(Long currentPhaseId) {
		this.currentPhaseId = currentPhaseId;
	}
	public int getProjectIState() {
		return projectIState;
	}
	public void setProjectIState(int projectIState) {
		this.projectIState = projectIState;
	}
	public void setCanEditorDelByMemberType(String memberType) {
		//项经理 ､项目助理才能删除或编辑项目
		if(ProjectRoleEnums.manager.getKey() == Integer.parseInt(memberType) || ProjectRoleEnums.assistant.getKey() == Integer.parseInt(memberType)){
			this.canEditorDel = true;
		}else{
			this.canEditorDel = false;
		}
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// XOR of the id's high and low 32 bits folds the long into an int, the same way
		// Long.hashCode does; for example, id 1 gives 31 * 1 + 1 = 32.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a ProjectSummaryBO,
		// even with the same id.
		if (getClass() != obj.getClass())
			return false;
		ProjectSummaryBO other = (ProjectSummaryBO) obj;
		// Only the id is compared, matching hashCode, so objects that are equal always hash alike.
		if (id != other.id)
			return false;
		return true;
	}
	
}
