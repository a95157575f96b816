package com.rentedex.apps.elearning.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 同步日志:数据类型type(0单位1部门2岗位3级别4人员),操作tag(0新增1修改2删除),魔学院返回的errCode和信息
 */
public class ElearningLog extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private int type;
	private int tag;
	private String errCode;
	private String content;
	private Long accountId;
	private Date createTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
