package com.rentedex.apps.office.po;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class AssetApplyPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Integer state;
	private Long startMemberId;
	private Long assetInfoId;
	private Long caseId;
	private Long processId;
	private Date createDate;
	private Long applyDept;
	private Date updateDate;
	private Boolean isOften;
	private Long applyUser;
	private Long starAccountId;
	private Long startDepartmentId;
	private Date applyDate;
	private Date useStartTime;
	private Date useEndTime;
	private String applyDesc;
	private Integer applyAmount;

	/** A new application of the member (its applicant), in its account and department, in the state given, made at that time. */
	public static AssetApplyPO valueOf(User user, AssetApplyState state, Date time) {
		AssetApplyPO apply = new AssetApplyPO();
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

	public Long getAssetInfoId() {
		return assetInfoId;
	}

	public void setAssetInfoId(Long assetInfoId) {
		this.assetInfoId = assetInfoId;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getApplyDept() {
		return applyDept;
	}

	public void setApplyDept(Long applyDept) {
		this.applyDept = applyDept;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Boolean getIsOften() {
		return isOften;
	}

	public void setIsOften(Boolean isOften) {
		this.isOften = isOften;
	}

	public Long getApplyUser() {
		return applyUser;
	}

	public void setApplyUser(Long applyUser) {
		this.applyUser = applyUser;
	}

	public Long getStarAccountId() {
		return starAccountId;
	}

	public void setStarAccountId(Long starAccountId) {
		this.starAccountId = starAccountId;
	}

	public Long getStartDepartmentId() {
		return startDepartmentId;
	}

	public void setStartDepartmentId(Long startDepartmentId) {
		this.startDepartmentId = startDepartmentId;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Date getUseStartTime() {
		return useStartTime;
	}

	public void setUseStartTime(Date useStartTime) {
		this.useStartTime = useStartTime;
	}

	public Date getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(Date useEndTime) {
		this.useEndTime = useEndTime;
	}

	public String getApplyDesc() {
		return applyDesc;
	}

	public void setApplyDesc(String applyDesc) {
		this.applyDesc = applyDesc;
	}

	public Integer getApplyAmount() {
		return applyAmount;
	}

	public void setApplyAmount(Integer applyAmount) {
		this.applyAmount = applyAmount;
	}
}
