package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 关联项目 (table project_summary, read with the old model's fields; the phases and members are
 * filled by the project manager, not mapped).
 */
public class ProjectSummary extends BasePO {

	private static final long serialVersionUID = 1L;

	public static final Byte state_begin = 0;	//启动
	public static final Byte state_option = 1;	//进行
	public static final Byte state_close = 2;	//关闭
	public static final Byte state_stop = 3;	//停止
	public static final Byte state_delete = 4;	//删除
	public static final Byte state_create = -1;	//新建未保存

	private String projectName;
	private String projectNumber;
	private Long projectTypeId;
	private String projectTypeName;
	private String managers;
	private Date begintime;
	private Date closetime;
	private Byte projectState;
	private Byte publicState;
	private long department;
	private Long projectCreator;
	private long projectManager;
	private String projectDesc;
	private Long domainId;
	private Long phaseId;
	private Float projectProcess = 0F;
	private String templates;
	private String backGround;
	private Set<ProjectPhase> projectPhases;
	private Set<ProjectMember> projectMembers;
	private List<Long> oldMemberIds;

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

	public Long getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(Long projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public String getProjectTypeName() {
		return projectTypeName;
	}

	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}

	public String getManagers() {
		return managers;
	}

	public void setManagers(String managers) {
		this.managers = managers;
	}

	public Date getBegintime() {
		return begintime;
	}

	public void setBegintime(Date begintime) {
		this.begintime = begintime;
	}

	public Date getClosetime() {
		return closetime;
	}

	public void setClosetime(Date closetime) {
		this.closetime = closetime;
	}

	public Byte getProjectState() {
		return projectState;
	}

	public void setProjectState(Byte projectState) {
		this.projectState = projectState;
	}

	public Byte getPublicState() {
		return publicState;
	}

	public void setPublicState(Byte publicState) {
		this.publicState = publicState;
	}

	public long getDepartment() {
		return department;
	}

	public void setDepartment(long department) {
		this.department = department;
	}

	public Long getProjectCreator() {
		return projectCreator;
	}

	public void setProjectCreator(Long projectCreator) {
		this.projectCreator = projectCreator;
	}

	public long getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(long projectManager) {
		this.projectManager = projectManager;
	}

	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Long getPhaseId() {
		return phaseId;
	}

	public void setPhaseId(Long phaseId) {
		this.phaseId = phaseId;
	}

	public Float getProjectProcess() {
		return projectProcess;
	}

	public void setProjectProcess(Float projectProcess) {
		this.projectProcess = projectProcess;
	}

	public String getTemplates() {
		return templates;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public Set<ProjectPhase> getProjectPhases() {
		return projectPhases;
	}

	public void setProjectPhases(Set<ProjectPhase> projectPhases) {
		this.projectPhases = projectPhases;
	}

	public Set<ProjectMember> getProjectMembers() {
		return projectMembers;
	}

	public void setProjectMembers(Set<ProjectMember> projectMembers) {
		this.projectMembers = projectMembers;
	}

	public List<Long> getOldMemberIds() {
		return oldMemberIds;
	}

	public void setOldMemberIds(List<Long> oldMemberIds) {
		this.oldMemberIds = oldMemberIds;
	}
}
