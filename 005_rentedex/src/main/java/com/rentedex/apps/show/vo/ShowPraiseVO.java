package com.rentedex.apps.show.vo;

import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.Date;

/**
 * A praise of a post as the screens show it: who gave it, with the member's name, and when.
 */
public class ShowPraiseVO {

	private Long id;
	private Long praiseId;
	private Long createId;
	private String createName;
	private Date createTime;

	public ShowPraiseVO() {
	}

	public ShowPraiseVO(ShowPraise showPraise) {
		this.id = showPraise.getId();
		this.praiseId = showPraise.getPraiseId();
		this.createId = showPraise.getCreateId();
		this.createName = Functions.showMemberName(showPraise.getCreateId());
		this.createTime = showPraise.getCreateTime();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPraiseId() {
		return praiseId;
	}

	public void setPraiseId(Long praiseId) {
		this.praiseId = praiseId;
	}

	public Long getCreateId() {
		return createId;
	}

	public void setCreateId(Long createId) {
		this.createId = createId;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
