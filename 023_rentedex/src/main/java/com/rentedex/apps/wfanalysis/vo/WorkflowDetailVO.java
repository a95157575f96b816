/*
 * Describes one workflow case for a detail list: its identifiers, subject, sender, dates, run and
 * overdue times with display text, deadline and process ids. The two full constructors fill
 * everything at once, resolve the sender name through Functions.showMemberName, and format both
 * durations through showDateByWork. They mark the type "col" or "edoc" according to which
 * constructor ran. The no-argument constructor leaves every field null or false, to be filled
 * through the setters.
 */
package com.rentedex.apps.wfanalysis.vo;

import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.Date;

public class WorkflowDetailVO {
	private Long colId;// 文号
	private String colSubject;// 流程标题
	private String colSender;// 发起人
	private String departmentName;// 部门名称
	private Long colSenderId;// 发起人id
	private Date startDate;// 发起时间
	private Date finishDate;// 结束时间
	private Integer runWorkTime;// 运行时长
	private String runWorkTimeTxt;// 运行时长显示
	private boolean isOverTime;// 是否超期
	private Integer overWorkTime;// 超时时长
	private String overWorkTimeTxt;// 超时时长显示
	private Long aId;
	private String appType;// 流程类型: col/edoc
	private Integer edocType;// 公文类型
	private Date deadlineDatetime;// 流程期限时间
	private Long caseId;// 流程id

	private String processId;// 流程处理id

	

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Long getaId() {
		return aId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setaId(Long aId) {
		this.aId = aId;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public Long getColId() {
		return colId;
	}

	public void setColId(Long colId) {
		this.colId = colId;
	}

	public String getColSubject() {
		return colSubject;
	}

	public void setColSubject(String colSubject) {
		this.colSubject = colSubject;
	}

	public String getColSender() {
		return colSender;
	}

	public void setColSender(String colSender) {
		this.colSender = colSender;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public Integer getRunWorkTime() {
		return runWorkTime;
	}

	public void setRunWorkTime(Integer runWorkTime) {
		this.runWorkTime = runWorkTime;
	}

	/**
	 * The overdue flag is read through getIsOverTime and written through setOverTime.
	 */
	public boolean getIsOverTime() {
		return isOverTime;
	}

	public void setOverTime(boolean isOverTime) {
		this.isOverTime = isOverTime;
	}

	public Integer getOverWorkTime() {
		return overWorkTime;
	}

	public void setOverWorkTime(Integer overWorkTime) {
		this.overWorkTime = overWorkTime;
	}

	public String getRunWorkTimeTxt() {
		return runWorkTimeTxt;
	}

	public void setRunWorkTimeTxt(String runWorkTimeTxt) {
		this.runWorkTimeTxt = runWorkTimeTxt;
	}

	public String getOverWorkTimeTxt() {
		return overWorkTimeTxt;
	}

	public void setOverWorkTimeTxt(String overWorkTimeTxt) {
		this.overWorkTimeTxt = overWorkTimeTxt;
	}

	public Long getColSenderId() {
		return colSenderId;
	}

	public void setColSenderId(Long colSenderId) {
		this.colSenderId = colSenderId;
	}

	public Integer getEdocType() {
		return edocType;
	}

	public void setEdocType(Integer edocType) {
		this.edocType = edocType;
	}

	public Date getDeadlineDatetime() {
		return deadlineDatetime;
	}

	public void setDeadlineDatetime(Date deadlineDatetime) {
		this.deadlineDatetime = deadlineDatetime;
	}

	/**
	 * Collaboration variant: overWorkTime arrives in milliseconds and is stored in minutes.
	 */
	public WorkflowDetailVO(Long colId, Long aId, String colSubject, Long colSenderId, Date startDate, Date finishDate,
			Long runWorkTime, Boolean isOverTime, Long overWorkTime,Date deadlineDatetime,Long caseId,String processId) {
		super();
		
		this.colId = colId;
		this.aId = aId;
		this.colSubject = colSubject;
		this.colSenderId = colSenderId;
		// The sender name is looked up only for a non-null id; otherwise colSender stays null.
		if (colSenderId != null) {
			this.colSender = Functions.showMemberName(colSenderId);
		}
		this.startDate = startDate;
		this.finishDate = finishDate;
		// The Long is narrowed with intValue, so a value outside the int range wraps around; null
		// stays null and is still passed to the formatter.
		this.runWorkTime = runWorkTime == null ? null : runWorkTime.intValue();
		this.runWorkTimeTxt = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.runWorkTime);
		// A null flag is read as not overdue, because the field is a primitive boolean.
		if (isOverTime == null) {
			this.isOverTime = false;
		} else {
			this.isOverTime = isOverTime;
		}
		if(overWorkTime == null){
			this.overWorkTime = null;
		}else{
			// 毫秒转分钟
			Long minutes = overWorkTime / (1000*60L);
			this.overWorkTime = minutes.intValue();
		}
		this.overWorkTimeTxt = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.overWorkTime);
		this.appType = "col";
		this.deadlineDatetime=deadlineDatetime;
		this.caseId=caseId;
		this.processId=processId;
	}
	/**
	 * Official-document variant: it also records edocType, and overWorkTime is only narrowed to
	 * int, without the millisecond-to-minute step of the other constructor.
	 */
	public WorkflowDetailVO(Long colId,Long aId, String colSubject, Long colSenderId, Date startDate, Date finishDate,
			Long runWorkTime, Boolean isOverTime, Long overWorkTime,Integer edocType,Date deadlineDatetime,Long caseId,String processId) {
		super();
		
		this.colId = colId;
		this.aId = aId;
		this.colSubject = colSubject;
		this.colSenderId = colSenderId;
		if (colSenderId != null) {
			this.colSender = Functions.showMemberName(colSenderId);
		}
		this.startDate = startDate;
		this.finishDate = finishDate;
		this.runWorkTime = runWorkTime == null ? null : runWorkTime.intValue();
		this.runWorkTimeTxt = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.runWorkTime);
		if (isOverTime == null) {
			this.isOverTime = false;
		} else {
			this.isOverTime = isOverTime;
		}
		// Stored as given, so its unit is whatever the caller supplies, and the display text is
		// formatted from that same number.
		this.overWorkTime = overWorkTime == null ? null : overWorkTime.intValue();
		this.overWorkTimeTxt = com.rentedex.v3x.common.taglibs.functions.Functions.showDateByWork(this.overWorkTime);
		this.appType = "edoc";
		this.edocType=edocType;
		this.deadlineDatetime=deadlineDatetime;
		this.caseId=caseId;
		this.processId=processId;
	}
	public WorkflowDetailVO() {
	}
}
