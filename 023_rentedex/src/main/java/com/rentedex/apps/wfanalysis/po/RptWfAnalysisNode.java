/*
 * Carries the statistics for one workflow node: its activity, policy, handler and handler type,
 * four case counters split by finished or unfinished and on time or overtime, min, max, sum and
 * average figures for run time and overtime, and a time limit. No method computes anything. Each
 * aggregate is stored exactly as the caller sets it, so whoever fills the object must keep the
 * averages, sums and counts consistent with one another. Counters and times start at 0, and the
 * descriptive strings start at null.
 */
package com.rentedex.apps.wfanalysis.po;

public class RptWfAnalysisNode extends BaseRptWfAnalysisPO{

	private static final long serialVersionUID = -4452996057218645663L;
	////////////流程节点////////////////////////////////
	//统计节点id
    private String nodeActivityId; 
    //统计节点名
    private String nodeActivityName;
    //节点policyid
    private String nodePolicyId;
   	//节点policy名称
    private String nodePolicyName;
    //节点处理人
    private String nodeOrgId;
    //节点处理人名称
    private String nodeOrgName;
    //发起模块类型
    private Integer nodeModuleType;
    //节点处理人类型
    private String nodeOrgType;
    //是否包含子部门
    private Integer includeChildDepartment;
    //节点处理完成件数(不含超时)
    private Integer finishCaseCount = 0;
    //节点处理超时完成件数
    private Integer finishOverCaseCount = 0;
    //节点处理未完成件数(不含超时)
    private Integer unfinishCaseCount = 0;
    //节点处理超时未完成件数
    private Integer unfinishOverCaseCount = 0;
    //节点平均处理时间
    private Long avgRunTime = 0L;
    //节点最大处理时间
    private Long maxRunTime = 0L;
    //节点最小处理时间
    private Long minRunTime = 0L;
    //节点总处理时间
    private Long sumRunTime = 0L;
    //节点平均超时时间
    private Long avgOverTime = 0L;
    //节点最大超时时间
    private Long maxOverTime = 0L;
    //节点最小超时时间
    private Long minOverTime = 0L;
    //节点总超时时间
    private Long sumOverTime = 0L;
    //处理时限
    private Long deadlineDate = 0L;
	/**
	 * Every counter and time field keeps its 0 default, so an untouched node reads as having no
	 * cases and zero time rather than null.
	 */
	public RptWfAnalysisNode() {
		
	}
	
	
	/**
	 * Sets only the id inherited from BaseRptWfAnalysisPO; every other field keeps its default.
	 */
	public RptWfAnalysisNode(Long id) {
		this.id = id;
	}
	
	
	
	/**
	 * Reads and writes the inherited id field directly.
	 */
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getNodeActivityId() {
		return nodeActivityId;
	}
	public void setNodeActivityId(String nodeActivityId) {
		this.nodeActivityId = nodeActivityId;
	}
	public String getNodeActivityName() {
		return nodeActivityName;
	}
	public void setNodeActivityName(String nodeActivityName) {
		this.nodeActivityName = nodeActivityName;
	}
	public String getNodePolicyId() {
		return nodePolicyId;
	}
	public void setNodePolicyId(String nodePolicyId) {
		this.nodePolicyId = nodePolicyId;
	}
	public String getNodePolicyName() {
		return nodePolicyName;
	}
	public void setNodePolicyName(String nodePolicyName) {
		this.nodePolicyName = nodePolicyName;
	}
	public String getNodeOrgId() {
		return nodeOrgId;
	}
	public void setNodeOrgId(String nodeOrgId) {
		this.nodeOrgId = nodeOrgId;
	}
	public String getNodeOrgName() {
		return nodeOrgName;
	}
	public void setNodeOrgName(String nodeOrgName) {
		this.nodeOrgName = nodeOrgName;
	}
	public String getNodeOrgType() {
		return nodeOrgType;
	}
	public void setNodeOrgType(String nodeOrgType) {
		this.nodeOrgType = nodeOrgType;
	}
	/**
	 * Each of the four case counters is set on its own; no setter adjusts the others.
	 */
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
	/**
	 * Returns the stored average only; it is not derived from sumRunTime and the counters. A
	 * caller with sumRunTime 300 over 3 cases must itself call setAvgRunTime(100L), and the
	 * overtime average works the same way.
	 */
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
	/**
	 * Held as a Long rather than a Date and defaults to 0; this class does not interpret the
	 * value.
	 */
	public Long getDeadlineDate() {
		return deadlineDate;
	}
	public void setDeadlineDate(Long deadlineDate) {
		this.deadlineDate = deadlineDate;
	}


	/**
	 * Unlike the counters, nodeModuleType has no default and is null until set.
	 */
	public Integer getNodeModuleType() {
		return nodeModuleType;
	}


	public void setNodeModuleType(Integer nodeModuleType) {
		this.nodeModuleType = nodeModuleType;
	}


	/**
	 * includeChildDepartment is an Integer rather than a boolean and has no default, so it stays
	 * null until set.
	 */
	public void setIncludeChildDepartment(Integer includeChildDepartment) {
		this.includeChildDepartment = includeChildDepartment;
	}


	public Integer getIncludeChildDepartment() {
		return includeChildDepartment;
	}
}
