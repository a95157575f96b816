package com.rentedex.apps.performanceReport.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * One template's flows of one month (流程和效率分析): the cases started, the finished and the overdue ones, their work
 * minutes. The analysis job writes them; the comprehensive analysis sums the months of a period and fills the ratios,
 * the template's subject, owner, standard time and efficiency.
 */
public class WorkFlowAnalysis extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 全部模板 */
	public static final Long AllTemplete = Long.valueOf(-1L);

	private Long templeteId;
	private Integer appType;
	private Long orgAccountId;
	private Integer statMonth;
	private Integer caseCount;
	private Integer finishCount;
	private Long runWorkTime;
	private Integer overCaseCount;
	private Long overWorkTime;

	private String templeteSubject;
	private Long templeteMemberId;
	private Integer allCaseCount;
	private Integer avgRunTime;
	private Integer avgOverTime;
	private Integer standardTime;
	private double useRadio;
	private double overTimeRatio;
	private double efficiency;

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	/** The month as yyyyMM, e.g. 202612. */
	public Integer getStatMonth() {
		return statMonth;
	}

	public void setStatMonth(Integer statMonth) {
		this.statMonth = statMonth;
	}

	public Integer getCaseCount() {
		return caseCount;
	}

	public void setCaseCount(Integer caseCount) {
		this.caseCount = caseCount;
	}

	public Integer getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(Integer finishCount) {
		this.finishCount = finishCount;
	}

	public Long getRunWorkTime() {
		return runWorkTime;
	}

	public void setRunWorkTime(Long runWorkTime) {
		this.runWorkTime = runWorkTime;
	}

	public Integer getOverCaseCount() {
		return overCaseCount;
	}

	public void setOverCaseCount(Integer overCaseCount) {
		this.overCaseCount = overCaseCount;
	}

	public Long getOverWorkTime() {
		return overWorkTime;
	}

	public void setOverWorkTime(Long overWorkTime) {
		this.overWorkTime = overWorkTime;
	}

	public String getTempleteSubject() {
		return templeteSubject;
	}

	public void setTempleteSubject(String templeteSubject) {
		this.templeteSubject = templeteSubject;
	}

	public Long getTempleteMemberId() {
		return templeteMemberId;
	}

	public void setTempleteMemberId(Long templeteMemberId) {
		this.templeteMemberId = templeteMemberId;
	}

	public Integer getAllCaseCount() {
		return allCaseCount;
	}

	public void setAllCaseCount(Integer allCaseCount) {
		this.allCaseCount = allCaseCount;
	}

	public Integer getAvgRunTime() {
		return avgRunTime;
	}

	public void setAvgRunTime(Integer avgRunTime) {
		this.avgRunTime = avgRunTime;
	}

	public Integer getAvgOverTime() {
		return avgOverTime;
	}

	public void setAvgOverTime(Integer avgOverTime) {
		this.avgOverTime = avgOverTime;
	}

	public Integer getStandardTime() {
		return standardTime;
	}

	public void setStandardTime(Integer standardTime) {
		this.standardTime = standardTime;
	}

	public double getUseRadio() {
		return useRadio;
	}

	public void setUseRadio(double useRadio) {
		this.useRadio = useRadio;
	}

	public double getOverTimeRatio() {
		return overTimeRatio;
	}

	public void setOverTimeRatio(double overTimeRatio) {
		this.overTimeRatio = overTimeRatio;
	}

	public double getEfficiency() {
		return efficiency;
	}

	public void setEfficiency(double efficiency) {
		this.efficiency = efficiency;
	}
}
