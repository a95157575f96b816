package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

/**
 * 广播: a broadcast, its state (0 draft, 1 sent)
 */
public class ZxBroadcastIssue extends BasePO {

	private static final long serialVersionUID = 1L;

	private String title;
	private Long creatorId;
	private Long accountId;
	private Integer issueStatus;
	private Timestamp createDate;
	private Timestamp updateDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getIssueStatus() {
		return issueStatus;
	}

	public void setIssueStatus(Integer issueStatus) {
		this.issueStatus = issueStatus;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}
}
