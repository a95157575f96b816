package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 广播正文: the text of a broadcast
 */
public class ZxBroadcastIssueBody extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long issueId;
	private String content;

	public Long getIssueId() {
		return issueId;
	}

	public void setIssueId(Long issueId) {
		this.issueId = issueId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
