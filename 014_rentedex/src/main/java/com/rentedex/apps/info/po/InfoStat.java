package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 保存的信息报送统计：名称、统计结果(页面内容)、状态、所属单位和部门、创建人、发布范围
 */
public class InfoStat extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String statResurlt;
	private Integer state;
	private Long accountId;
	private Long departmentId;
	private Long createUserId;
	private java.util.Date createTime;
	private String publishRange;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatResurlt() {
		return statResurlt;
	}

	public void setStatResurlt(String statResurlt) {
		this.statResurlt = statResurlt;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public String getPublishRange() {
		return publishRange;
	}

	public void setPublishRange(String publishRange) {
		this.publishRange = publishRange;
	}
}
