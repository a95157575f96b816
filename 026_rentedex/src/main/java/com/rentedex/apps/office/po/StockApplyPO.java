package com.rentedex.apps.office.po;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StockApplyPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long applyUser;
	private Date applyDate;
	private Long applyDept;
	private Double applyTotal;
	private String applyDesc;
	private Integer state;
	private Long startMemberId;
	private Long caseId;
	private Long processId;
	private Long grantUserId;
	private Date updateDate;
	private String grantOpinion;
	private Long startDepartmentId;
	private Long starAccountId;
	private Date createDate;

	/** The flow's values that a page of the apply shows with it (not stored). */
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

	/** A new application of the member (its applicant), in its account and department, in the state given, made at that time. */
	public static StockApplyPO valueOf(User user, StockApplyState state, Date time) {
		StockApplyPO apply = new StockApplyPO();
		apply.setIdIfNew();
		apply.setStartMemberId(user.getId());
		apply.setApplyUser(user.getId());
		apply.setApplyDept(user.getDepartmentId());
		apply.setStartDepartmentId(user.getDepartmentId());
		apply.setStarAccountId(user.getLoginAccount());
		apply.setState(state.value);
		apply.setApplyDate(time);
		apply.setCreateDate(time);
		apply.setUpdateDate(time);
		return apply;
	}

	/**
	 * The grant opinions with one more line: whether the member granted or refused, the opinion, who and when. The
	 * lines of earlier grants stay above it.
	 */
	public String parseGrantOpinion(boolean grant, Object opinion, Long userId, OrgManager orgManager) {
		String name = String.valueOf(userId);
		try {
			V3xOrgMember member = orgManager.getMemberById(userId);
			if (member != null) {
				name = member.getName();
			}
		} catch (BusinessException e) {
			// the id stands for the member
		}
		StringBuilder line = new StringBuilder();
		line.append("【").append(ResourceUtil.getString(grant ? "office.stock.grant.js" : "office.stock.notGrant.js")).append("】");
		if (opinion != null && opinion.toString().trim().length() > 0) {
			line.append(" ").append(opinion.toString().trim());
		}
		line.append(" ").append(name).append(" ").append(DateUtil.formatDateTime(new Date()));
		return grantOpinion == null || grantOpinion.length() == 0 ? line.toString() : grantOpinion + "\n" + line;
	}

	public Long getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(Long applyUser) {
		this.applyUser = applyUser;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Long getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(Long applyDept) {
		this.applyDept = applyDept;
	}

	public Double getApplyTotal() {
		return applyTotal;
	}

	public void setApplyTotal(Double applyTotal) {
		this.applyTotal = applyTotal;
	}

	public String getApplyDesc() {
		return applyDesc;
	}

	public void setApplyDesc(String applyDesc) {
		this.applyDesc = applyDesc;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public Long getProcessId() {
		return processId;
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public Long getGrantUserId() {
		return grantUserId;
	}

	public void setGrantUserId(Long grantUserId) {
		this.grantUserId = grantUserId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getGrantOpinion() {
		return grantOpinion;
	}

	public void setGrantOpinion(String grantOpinion) {
		this.grantOpinion = grantOpinion;
	}

	public Long getStartDepartmentId() {
		return startDepartmentId;
	}

	public void setStartDepartmentId(Long startDepartmentId) {
		this.startDepartmentId = startDepartmentId;
	}

	public Long getStarAccountId() {
		return starAccountId;
	}

	public void setStarAccountId(Long starAccountId) {
		this.starAccountId = starAccountId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
