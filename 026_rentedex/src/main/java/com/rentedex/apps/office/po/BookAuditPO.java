package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class BookAuditPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String auditOpinion;
	private Long memberId;
	private Long applyId;
	private Date auditDate;
	private Integer auditAttitude;
	private Integer auditState;

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getApplyId() {
		return applyId;
	}

	public void setApplyId(Long applyId) {
		this.applyId = applyId;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public Integer getAuditAttitude() {
		return auditAttitude;
	}

	public void setAuditAttitude(Integer auditAttitude) {
		this.auditAttitude = auditAttitude;
	}

	public Integer getAuditState() {
		return auditState;
	}

	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}
}
