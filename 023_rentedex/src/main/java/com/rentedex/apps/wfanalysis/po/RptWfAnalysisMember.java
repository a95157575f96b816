/*
 * Records per-node participant statistics for a workflow template in a report period. Each row
 * identifies the node activity and handling policy it belongs to and who the node is assigned to:
 * an org entity id, name and type, and whether child departments are included. It also holds the
 * member, department and account that the assignment resolves to. The statistics are received,
 * finished, finished-late, unfinished and unfinished-late counts, plus run-time and overrun-time
 * aggregates. Year, month, report type, run time, template id and account come from
 * BaseRptWfAnalysisPO. Unlike the template-level row, it has no created-case count or standard
 * duration, and its deadline field is deadlineDate, not deadLine. Counters and durations default
 * to 0, and the constructors set only an id or the node identity, leaving everything else to
 * setters.
 */
package com.rentedex.apps.wfanalysis.po;

public class RptWfAnalysisMember extends BaseRptWfAnalysisPO {

	/**
	 * Fixes the version id of the serialized form; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -7334822407911801037L;
	
	/**
	 * 该参与者的节点活动Id
	 */
    private String nodeActivityId;
    
    /**
     * 节点名字
     */
    private String nodeActivityName;
    
    /**
     * 节点的处理类型
     */
    private String nodePolicyId;
    
    /**
     * 节点的处理类型名字
     */
    private String nodePolicyName;
    
    /**
     * 节点的被授权者id,可能是人员、角色、部门、单位
     */
    private String nodeOrgId;
    
    /**
     * 模块类型
     */
    private Integer nodeModuleType;
     /**
     * 节点的被授权者名称,可能是人员名称、部门名、角色名
     */
    private String nodeOrgName;

    /**
     * 节点的被授权者类型,可能是人员、角色、部门、岗位、组
     */
    private String nodeOrgType;
    /**
     * 是否包含子部门
     */
    private Integer includeChildDepartment;
    
    /**
     * 节点授权的org_member,所属的单位id
     */
    private Long nodeAccountId;
    
    /**
     * 节点授权的org_member,所属的单位名称
     */
    private String nodeAccountName;

    /**
     * 节点授权的人员id
     */
    private Long nodeMemberId;
    /**
     * 节点授权的人员name
     */
    private String nodeMemberName;

    /**
     * 节点授权的org_member,所属的部门id
     */
    private Long nodeDepartmentId;
    /**
     * 节点授权的org_member,所属的部门名称
     */
    private String nodeDepartmentName;
	
	/*完成的案例个数,未超时的*/
	private Integer finishCaseCount=0;
	
	/*待接收个数*/
	private Integer receiveCount = 0;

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
	
	/*限制时间（任务表）*/
	private Long deadlineDate=0L;
	
    /**
     * Leaves every counter and duration at 0 and every node and org field null.
     */
    public RptWfAnalysisMember() {
		
    }

    /**
     * Sets only the inherited id; everything else keeps its default.
     */
    public RptWfAnalysisMember(Long id) {
		this.id = id;
	}

	/**
	 * Builds a node-identity row from activity id, activity name and policy name. nodePolicyId
	 * stays null, so only the policy's display name is known on such a row.
	 */
	public RptWfAnalysisMember(String nodeActivityId,String nodeActivityName, String nodePolicyName) {
		super();
		this.nodeActivityId = nodeActivityId;
		this.nodeActivityName = nodeActivityName;
		this.nodePolicyName = nodePolicyName;
	}
	
	/**
	 * Same as the three-argument constructor, but also sets the inherited templateId, so the node
	 * is tied to its template.
	 */
	public RptWfAnalysisMember(Long templateId, String nodeActivityId, String nodeActivityName, String nodePolicyName) {
		super();
		this.templateId = templateId;
		this.nodeActivityId = nodeActivityId;
		this.nodeActivityName = nodeActivityName;
		this.nodePolicyName = nodePolicyName;
	}

	/**
	 * The resolved member, department and account ids are Long while their names are Strings. Each
	 * is set separately, so nothing keeps an id and its name in step.
	 */
	public Long getNodeMemberId() {
		return nodeMemberId;
	}

	public void setNodeMemberId(Long nodeMemberId) {
		this.nodeMemberId = nodeMemberId;
	}

	public String getNodeMemberName() {
		return nodeMemberName;
	}

	public void setNodeMemberName(String nodeMemberName) {
		this.nodeMemberName = nodeMemberName;
	}

	public Long getNodeDepartmentId() {
		return nodeDepartmentId;
	}

	public void setNodeDepartmentId(Long nodeDepartmentId) {
		this.nodeDepartmentId = nodeDepartmentId;
	}

	public String getNodeDepartmentName() {
		return nodeDepartmentName;
	}

	public void setNodeDepartmentName(String nodeDepartmentName) {
		this.nodeDepartmentName = nodeDepartmentName;
	}

	public String getNodeAccountName() {
		return nodeAccountName;
	}

	public void setNodeAccountName(String nodeAccountName) {
		this.nodeAccountName = nodeAccountName;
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

	public Long getNodeAccountId() {
		return nodeAccountId;
	}

	public void setNodeAccountId(Long nodeAccountId) {
		this.nodeAccountId = nodeAccountId;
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
	 * Like the other aggregates it is set independently; nothing here derives the average from the
	 * sum and the counts.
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

	/**
	 * Held as a Long that starts at 0, not as a Date; this class does not fix its unit.
	 */
	public Long getDeadlineDate() {
		return deadlineDate;
	}

	public void setDeadlineDate(Long deadlineDate) {
		this.deadlineDate = deadlineDate;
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

	/**
	 * The assignee id is kept as a String, unlike nodeMemberId, nodeDepartmentId and
	 * nodeAccountId, which are Long.
	 */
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

	public Integer getNodeModuleType() {
		return nodeModuleType;
	}

	public void setNodeModuleType(Integer nodeModuleType) {
		this.nodeModuleType = nodeModuleType;
	}

	/**
	 * Stored as an Integer flag with no check on its value; null is accepted.
	 */
	public void setIncludeChildDepartment(Integer includeChildDepartment) {
		this.includeChildDepartment = includeChildDepartment;
	}

	public Integer getIncludeChildDepartment() {
		return includeChildDepartment;
	}

	/**
	 * Starts at 0 and is held apart from the finished and unfinished counters, so it is never
	 * folded into them here.
	 */
	public Integer getReceiveCount() {
		return receiveCount;
	}

	public void setReceiveCount(Integer receiveCount) {
		this.receiveCount = receiveCount;
	}
}
