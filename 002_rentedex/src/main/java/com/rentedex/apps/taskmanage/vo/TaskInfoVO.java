/*
 * Carries one task's display data: its identity, its managers and inspectors as id strings plus
 * name strings, its planned schedule, status, overdue flag and permissions, its project, its
 * weight and its audit request details. Nearly every member is a plain getter or setter.
 * getStatusName and getWeigthStr have no field behind them and compute their text from status and
 * weight on each call. TaskTreeVo extends this class with tree-position fields.
 */
package com.rentedex.apps.taskmanage.vo;

import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.util.TaskUtils;

import java.util.Date;

/**
 * 任务信息
 */
public class TaskInfoVO {
	/**
	 * id and idstr are set separately and nothing here derives one from the other, so callers must
	 * keep them consistent.
	 */
	private Long      id;                 // 任务id
	private String    idstr;
	private String    subject;            // 任务名称
	/**
	 * Ids and names are held as separate strings that are assigned independently, so nothing here
	 * keeps their contents in step.
	 */
	private String    managers;           // 负责人ids
	private String    managerNames;       // 负责人姓名
	private String    inspectors;         // 督察人ids
	private String    inspectorNames;     // 督察人姓名
	private boolean   fullTime;           // 是否全天
	/**
	 * Plain long fields that read 0 if no setter was called. No range or ordering check exists
	 * between the start time and the end time.
	 */
	private long      plannedStartTime;   // 计划起始时间
	private long      plannedEndTime;     // 计划结束时间
	/**
	 * Integer key that getStatusName resolves through TaskStatus.findByKey.
	 */
	private int       status;             // 任务状态id
	/**
	 * Stored as given by setOverdue and not computed from plannedEndTime.
	 */
	private boolean   overdue;            // 是否过期
	/**
	 * Stays null until setAuth is called, so callers must check for null before asking about
	 * permissions.
	 */
	private TaskAuthVO auth;              // 权限信息
	private int       importantLevel;     // 重要性
	private boolean   milestone;          // 是否里程碑
	private int       riskLevel;          // 风险级别
	private boolean   hasAttachments;     // 是否有附件
	/**
	 * No bounds check is made when this value is set.
	 */
	private int       finishRate;         // 完成率
	
	private Long      projectId;          // 项目id
	private String    projectName;        // 项目name
	private String    projectRoletypes;   // 项目相关角色
	private float       weight;             // 权重

	/**
	 * The audit fields use wrapper types, so each stays null when not set, unlike the primitive
	 * task fields, which default to 0 or false.
	 */
	private Long auditor;          //审核人员
	private String auditorName;    //审核人员名称
	
	private Integer auditStatus;        //审核状态
	private Long auditApplicant;        //申请人员
	private String  auditApplicantName; //申请人员名称
	private Integer auditType;          //审核类型
	private Date    auditApplyDate;     //申请日期

	public String getAuditApplicantName() {
		return auditApplicantName;
	}
	public void setAuditApplicantName(String auditApplicantName) {
		this.auditApplicantName = auditApplicantName;
	}
	public String getAuditorName() {
		return auditorName;
	}
	public void setAuditorName(String auditorName) {
		this.auditorName = auditorName;
	}
	public Long getAuditor() {
		return auditor;
	}
	public void setAuditor(Long auditor) {
		this.auditor = auditor;
	}
	public Integer getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}
	public Long getAuditApplicant() {
		return auditApplicant;
	}
	public void setAuditApplicant(Long auditApplicant) {
		this.auditApplicant = auditApplicant;
	}
	public Integer getAuditType() {
		return auditType;
	}
	public void setAuditType(Integer auditType) {
		this.auditType = auditType;
	}
	public Date getAuditApplyDate() {
		return auditApplyDate;
	}
	public void setAuditApplyDate(Date auditApplyDate) {
		this.auditApplyDate = auditApplyDate;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getManagers() {
		return managers;
	}
	public void setManagers(String managers) {
		this.managers = managers;
	}
	public String getManagerNames() {
		return managerNames;
	}
	public void setManagerNames(String managerNames) {
		this.managerNames = managerNames;
	}
	public boolean isFullTime() {
		return fullTime;
	}
	public void setFullTime(boolean fullTime) {
		this.fullTime = fullTime;
	}
	public long getPlannedStartTime() {
		return plannedStartTime;
	}
	public void setPlannedStartTime(long plannedStartTime) {
		this.plannedStartTime = plannedStartTime;
	}
	public long getPlannedEndTime() {
		return plannedEndTime;
	}
	public void setPlannedEndTime(long plannedEndTime) {
		this.plannedEndTime = plannedEndTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Converts the current status key to its display text on each call, so the text follows later
	 * setStatus calls.
	 */
	public String getStatusName() {
		return TaskStatus.findByKey(status).getText();
	}
	public boolean isOverdue() {
		return overdue;
	}
	/**
	 * The parameter is named isOverdue, but it writes the overdue field, which isOverdue()
	 * returns.
	 */
	public void setOverdue(boolean isOverdue) {
		this.overdue = isOverdue;
	}
	public TaskAuthVO getAuth() {
		return auth;
	}
	public void setAuth(TaskAuthVO auth) {
		this.auth = auth;
	}
	public int getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}
	public boolean isMilestone() {
		return milestone;
	}
	public void setMilestone(boolean milestone) {
		this.milestone = milestone;
	}
	public int getRiskLevel() {
		return riskLevel;
	}
	public void setRiskLevel(int riskLevel) {
		this.riskLevel = riskLevel;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public int getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(int finishRate) {
		this.finishRate = finishRate;
	}
	public Long getProjectId() {
		return projectId;
	}
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectRoletypes() {
		return projectRoletypes;
	}
	public void setProjectRoletypes(String projectRoletypes) {
		this.projectRoletypes = projectRoletypes;
	}
	public float getWeight() {
		return weight;
	}
	public String getIdstr() {
		return idstr;
	}
	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}
	/**
	 * The getter name carries the spelling "Weigth", so any code or template that reads this value
	 * must use that exact name.
	 */
	public String getWeigthStr() {
		// The text is produced from weight by TaskUtils.getWeighStr, so it changes whenever
		// setWeight is called.
		return TaskUtils.getWeighStr(weight);
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public String getInspectors() {
		return inspectors;
	}
	public void setInspectors(String inspectors) {
		this.inspectors = inspectors;
	}
	public String getInspectorNames() {
		return inspectorNames;
	}
	public void setInspectorNames(String inspectorNames) {
		this.inspectorNames = inspectorNames;
	}
}
