/*
 * Stores one workflow template's process statistics row on top of the shared report fields. The
 * row holds the template name, module type, counts of created, finished, finished-late, unfinished
 * and unfinished-late cases, and the average, maximum, minimum and total run time and overrun
 * time. It also holds a deadline, a standard duration, and the template's category and owner
 * account. The counters and duration fields start at 0 rather than null, so a row built with the
 * no-argument or id-only constructor reads as zeros until filled. The full constructor sets
 * inherited protected fields directly, while the category and owner fields are set only through
 * their setters.
 */
package com.rentedex.apps.wfanalysis.po;

import java.util.Date;

public class RptWfAnalysis extends BaseRptWfAnalysisPO{
	
	
	private static final long serialVersionUID = 7211356988726209926L;
	
	/*模板名称*/
	private String templateName;
	
	/*模板类型*/
	private Integer moduleType;
	
	/*创建的案例个数*/
	private Integer createCaseCount = 0;
	
	/*完成的案例个数*/
	private Integer finishCaseCount=0;
	
	/*完成超时的案例个数*/
	private Integer finishOverCaseCount=0;
	
	/*未完成的案例个数*/
	private Integer unfinishCaseCount=0;
	
	/*未完成超时的案例个数*/
	private Integer unfinishOverCaseCount=0;
	
	/*平均运行时间*/
	private Long avgRunTime=0L;
	
	/*最大运行时间*/
	private Long maxRunTime=0L;
	
	/*最小运行时间*/
	private Long minRunTime=0L;
	
	//全部运行时长
	private Long sumRunTime=0L;
	
	/*平均超时时间*/
	private Long avgOverTime=0L;
	
	/*最大超时时间*/
	private Long maxOverTime=0L;
	
	/*最小超时时间*/
	private Long minOverTime=0L;
	
	//全部超时时长
	private Long sumOverTime=0L;
	
	/*限制时间*/
	private Long deadLine=0L;
	
	//标准的制定时长,用来计算流程的超时超预期的比例 ,毫秒 
	private Long standardDuration = 0L; 
	
	//模板分类
	private Long tempCategoryId;
	
	/**
	 * Display name paired with tempCategoryId; no constructor sets it, so it is filled only
	 * through its setter.
	 */
	private String tempCategoryName;
	
	//流程模板所属单位
	private Long tempOwnerAccountId;
	
	/**
	 * Display name paired with tempOwnerAccountId; like the category name, only its setter fills
	 * it.
	 */
	private String tempOwnerAccountName;

	/**
	 * Keeps all field initialisers, so counters and durations read 0 and names and ids read null.
	 */
	public RptWfAnalysis() {
		
	}
	/**
	 * Sets only the inherited id and keeps every initialised default.
	 */
	public RptWfAnalysis(Long id) {
		this.id = id;
	}
	
	/**
	 * Assigns all 24 arguments straight to fields, including the protected ones inherited from
	 * BaseRptWfAnalysisPO and BasePO; BasePO's no-argument constructor runs implicitly first.
	 * Passing null for a counter or duration replaces its 0 default with null, which the other
	 * constructors never do.
	 */
	public RptWfAnalysis(Long id, Integer rptYear, Integer rptMonth,
			String rptType, Date runTime, Long templateId, String templateName,
			Long orgAccountId, Integer moduleType, Integer createCaseCount,
			Integer finishCaseCount, Integer finishOverCaseCount,
			Integer unfinishCaseCount, Integer unfinishOverCaseCount,
			Long avgRunTime, Long maxRunTime, Long minRunTime, Long sumRunTime,
			Long avgOverTime, Long maxOverTime, Long minOverTime,
			Long sumOverTime, Long deadLine, Long standardDuration) {
		this.id = id;
		this.rptYear = rptYear;
		this.rptMonth = rptMonth;
		this.rptType = rptType;
		this.runTime = runTime;
		this.templateId = templateId;
		this.templateName = templateName;
		// orgAccountId is the inherited owner-account field; tempOwnerAccountId is a separate
		// field that this constructor leaves null.
		this.orgAccountId = orgAccountId;
		this.moduleType = moduleType;
		this.createCaseCount = createCaseCount;
		this.finishCaseCount = finishCaseCount;
		this.finishOverCaseCount = finishOverCaseCount;
		this.unfinishCaseCount = unfinishCaseCount;
		this.unfinishOverCaseCount = unfinishOverCaseCount;
		this.avgRunTime = avgRunTime;
		this.maxRunTime = maxRunTime;
		this.minRunTime = minRunTime;
		this.sumRunTime = sumRunTime;
		this.avgOverTime = avgOverTime;
		this.maxOverTime = maxOverTime;
		this.minOverTime = minOverTime;
		this.sumOverTime = sumOverTime;
		this.deadLine = deadLine;
		// Standard duration is only stored; no ratio against it is computed in this class.
		this.standardDuration = standardDuration;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public Integer getModuleType() {
		return moduleType;
	}
	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}
	public Integer getCreateCaseCount() {
		return createCaseCount;
	}
	public void setCreateCaseCount(Integer createCaseCount) {
		this.createCaseCount = createCaseCount;
	}
	public Integer getFinishCaseCount() {
		return finishCaseCount;
	}
	public void setFinishCaseCount(Integer finishCaseCount) {
		this.finishCaseCount = finishCaseCount;
	}
	public Integer getFinishOverCaseCount() {
		return finishOverCaseCount;
	}
	public void setFinishOverCaseCount(Integer finishOverCaseCount) {
		this.finishOverCaseCount = finishOverCaseCount;
	}
	public Integer getUnfinishCaseCount() {
		return unfinishCaseCount;
	}
	public void setUnfinishCaseCount(Integer unfinishCaseCount) {
		this.unfinishCaseCount = unfinishCaseCount;
	}
	public Integer getUnfinishOverCaseCount() {
		return unfinishOverCaseCount;
	}
	public void setUnfinishOverCaseCount(Integer unfinishOverCaseCount) {
		this.unfinishOverCaseCount = unfinishOverCaseCount;
	}
	public Long getAvgRunTime() {
		return avgRunTime;
	}
	public void setAvgRunTime(Long avgRunTime) {
		this.avgRunTime = avgRunTime;
	}
	public Long getMaxRunTime() {
		return maxRunTime;
	}
	public void setMaxRunTime(Long maxRunTime) {
		this.maxRunTime = maxRunTime;
	}
	public Long getMinRunTime() {
		return minRunTime;
	}
	public void setMinRunTime(Long minRunTime) {
		this.minRunTime = minRunTime;
	}
	
	/**
	 * Nothing here keeps sumRunTime consistent with avgRunTime and the case counts; each is set
	 * independently.
	 */
	public Long getSumRunTime() {
		return sumRunTime;
	}
	public void setSumRunTime(Long sumRunTime) {
		this.sumRunTime = sumRunTime;
	}
	public Long getAvgOverTime() {
		return avgOverTime;
	}
	public void setAvgOverTime(Long avgOverTime) {
		this.avgOverTime = avgOverTime;
	}
	public Long getMaxOverTime() {
		return maxOverTime;
	}
	public void setMaxOverTime(Long maxOverTime) {
		this.maxOverTime = maxOverTime;
	}
	public Long getMinOverTime() {
		return minOverTime;
	}
	public void setMinOverTime(Long minOverTime) {
		this.minOverTime = minOverTime;
	}
	
	public Long getSumOverTime() {
		return sumOverTime;
	}
	public void setSumOverTime(Long sumOverTime) {
		this.sumOverTime = sumOverTime;
	}
	public Long getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(Long deadLine) {
		this.deadLine = deadLine;
	}
	public Long getStandardDuration() {
		return standardDuration;
	}
	public void setStandardDuration(Long standardDuration) {
		this.standardDuration = standardDuration;
	}
	public Long getTempCategoryId() {
		return tempCategoryId;
	}
	public void setTempCategoryId(Long tempCategoryId) {
		this.tempCategoryId = tempCategoryId;
	}
	public String getTempCategoryName() {
		return tempCategoryName;
	}
	public void setTempCategoryName(String tempCategoryName) {
		this.tempCategoryName = tempCategoryName;
	}
	public Long getTempOwnerAccountId() {
		return tempOwnerAccountId;
	}
	public void setTempOwnerAccountId(Long tempOwnerAccountId) {
		this.tempOwnerAccountId = tempOwnerAccountId;
	}
	public String getTempOwnerAccountName() {
		return tempOwnerAccountName;
	}
	public void setTempOwnerAccountName(String tempOwnerAccountName) {
		this.tempOwnerAccountName = tempOwnerAccountName;
	}

	

}
