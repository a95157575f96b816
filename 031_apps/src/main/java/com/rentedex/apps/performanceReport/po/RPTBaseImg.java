package com.rentedex.apps.performanceReport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A chart image (base64 text) kept so that a later request can fetch it by id. */
public class RPTBaseImg extends BasePO {

	private static final long serialVersionUID = 1L;

	private String baseImg;
	private Date createTime;
	private Integer type;

	public RPTBaseImg() {
	}

	public RPTBaseImg(Long id, String baseImg, Date createTime, Integer type) {
		setId(id);
		this.baseImg = baseImg;
		this.createTime = createTime;
		this.type = type;
	}

	public String getBaseImg() {
		return baseImg;
	}

	public void setBaseImg(String baseImg) {
		this.baseImg = baseImg;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
