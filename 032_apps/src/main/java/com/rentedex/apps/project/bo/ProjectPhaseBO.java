/*
 * A plain bean for one project phase. It holds the phase's dates, name, description, percentage
 * share, sort position, owning project ID and two alarm values. ProjectUpdateEvent carries lists
 * of these for added and updated phases. No method here checks that dates are ordered or that
 * percentages add up.
 */
package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

/**
 * 项目阶段实体和格式化实体
 */
public class ProjectPhaseBO extends BaseBO {

	/**
	 * The boxed fields id, phasePercent, projectId, beforeAlarmDate and endAlarmDate stay null
	 * until set. phaseSort, a primitive, defaults to 0.
	 */
	private static final long serialVersionUID = -1702487824865070441L;

	/**
	 * ID
	 */
	private Long id;

	/**
	 * 阶段开始时间
	 */
	private Date phaseBegintime;

	/**
	 * 阶段结束时间
	 */
	private Date phaseClosetime;

	/**
	 * 阶段描述
	 */
	private String phaseDesc;

	/**
	 * 阶段名称
	 */
	private String phaseName;

	/**
	 * 阶段所占百分比
	 */
	private Integer phasePercent;

	/**
	 * 项目ID
	 */
	private Long projectId;

	/**
	 * 项目阶段顺序
	 */
	private int phaseSort;

	/**
	 * 提醒在计划开始之前
	 */
	private Long beforeAlarmDate;

	/**
	 * 在计划结束之后
	 */
	private Long endAlarmDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getPhaseBegintime() {
		return phaseBegintime;
	}

	public void setPhaseBegintime(Date phaseBegintime) {
		this.phaseBegintime = phaseBegintime;
	}

	public Date getPhaseClosetime() {
		return phaseClosetime;
	}

	public void setPhaseClosetime(Date phaseClosetime) {
		this.phaseClosetime = phaseClosetime;
	}

	public String getPhaseDesc() {
		return phaseDesc;
	}

	public void setPhaseDesc(String phaseDesc) {
		this.phaseDesc = phaseDesc;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}

	/**
	 * This can return null, so callers that add up percentages must handle unset phases before
	 * unboxing.
	 */
	public Integer getPhasePercent() {
		return phasePercent;
	}

	public void setPhasePercent(Integer phasePercent) {
		this.phasePercent = phasePercent;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	/**
	 * With the default of 0, phases whose order was never set all share position 0 and will not
	 * sort apart.
	 */
	public int getPhaseSort() {
		return phaseSort;
	}

	public void setPhaseSort(int phaseSort) {
		this.phaseSort = phaseSort;
	}

	/**
	 * Returns the raw Long with no conversion; the class does not fix its unit.
	 */
	public Long getBeforeAlarmDate() {
		return beforeAlarmDate;
	}

	public void setBeforeAlarmDate(Long beforeAlarmDate) {
		this.beforeAlarmDate = beforeAlarmDate;
	}

	public Long getEndAlarmDate() {
		return endAlarmDate;
	}

	public void setEndAlarmDate(Long endAlarmDate) {
		this.endAlarmDate = endAlarmDate;
	}
}
