/*
 * Holds one member's workflow-analysis tallies for a module type: how many items they started,
 * praised and supervised, plus the unit and department they belong to. It is a plain data holder
 * on top of BaseRptWfAnalysisPO with no logic of its own. The three counters start at 0, while the
 * ids and names start as null.
 */
package com.rentedex.apps.wfanalysis.po;

public class RptWfAnalysisMemberCase extends BaseRptWfAnalysisPO{
	
	private static final long serialVersionUID = -7334822407911801037L;

	//人员id
	private Long   memberId;
	
	//人员名称
	private String memberName;
	
	//模块类型
	private Integer moduleType;
	
	//发起次数
	private Integer  sendCount = 0; 
	
	//点赞次数
	private Integer praiseCount = 0;
	
	//所属单位ID
	private Long sendAccountId;
	//所属单位名称  
	private String sendAccountName;
	//所属部门ID
	private Long sendDepartmentId;	
	//所属部门名称 
	private String sendDepartmentName;
	
	//督办次数
	private Integer superviseCount =0;
	

	/**
	 * Leaves every field at its declared default, so an object built here reports 0 sends, praises
	 * and supervisions and null ids and names until the setters run.
	 */
	public RptWfAnalysisMemberCase() {		
	}

	/**
	 * Assigns only the id field inherited from BaseRptWfAnalysisPO; all other fields keep their
	 * defaults.
	 */
	public RptWfAnalysisMemberCase(Long id) {
		this.id = id;
	}

	
	public Long getMemberId() {
		return memberId;
	}

	/**
	 * Stores the id unchanged and does not fill memberName, so the caller must set the id and the
	 * name together.
	 */
	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Integer getModuleType() {
		return moduleType;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}

	public Integer getSendCount() {
		return sendCount;
	}

	/**
	 * Accepts null, which replaces the 0 default; setPraiseCount and setSuperviseCount behave the
	 * same way.
	 */
	public void setSendCount(Integer sendCount) {
		this.sendCount = sendCount;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Long getSendAccountId() {
		return sendAccountId;
	}

	public void setSendAccountId(Long sendAccountId) {
		this.sendAccountId = sendAccountId;
	}

	public String getSendAccountName() {
		return sendAccountName;
	}

	public void setSendAccountName(String sendAccountName) {
		this.sendAccountName = sendAccountName;
	}

	public Long getSendDepartmentId() {
		return sendDepartmentId;
	}

	public void setSendDepartmentId(Long sendDepartmentId) {
		this.sendDepartmentId = sendDepartmentId;
	}

	public String getSendDepartmentName() {
		return sendDepartmentName;
	}

	public void setSendDepartmentName(String sendDepartmentName) {
		this.sendDepartmentName = sendDepartmentName;
	}

	public Integer getSuperviseCount() {
		return superviseCount;
	}

	public void setSuperviseCount(Integer superviseCount) {
		this.superviseCount = superviseCount;
	}

}
