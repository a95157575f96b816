package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AutoAuditPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Integer auditAttitude;
	private String auditOpinion;
	private Long agentId;
	private Long memberId;
	private Date auditDate;
	private Long applyId;

	/** The flow's values that the page sends or shows with it (not stored). */
	private transient Map<String, Object> workFlow = new HashMap<String, Object>();

	public Map<String, Object> getWorkFlow() {
		return workFlow;
	}

	public void setWorkFlow(Map<String, Object> workFlow) {
		this.workFlow = workFlow;
	}

	public void addWorkFlowItem(String key, Object value) {
		workFlow.put(key, value);
	}

	public Integer getAuditAttitude() {
		return auditAttitude;
	}

	public void setAuditAttitude(Integer auditAttitude) {
		this.auditAttitude = auditAttitude;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}
}
