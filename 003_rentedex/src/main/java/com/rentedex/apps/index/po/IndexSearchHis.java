package com.rentedex.apps.index.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 人员的一次检索（检索词），清除时只标记删除
 */
public class IndexSearchHis extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long memberId;
	private String term;
	private Date createDate;
	private Long delFlag; // 0：有效，1：已清除

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Long delFlag) {
		this.delFlag = delFlag;
	}
}
