package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

//期刊/信息的发布消息：名称、类型、来源(期刊)id、发布时间、是否旧数据
public class InfoMagazinePublishView extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Integer type;
	private Long sourceId;
	private java.sql.Timestamp publishTime;
	private Boolean isOld;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public java.sql.Timestamp getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(java.sql.Timestamp publishTime) {
		this.publishTime = publishTime;
	}

	public Boolean getIsOld() {
		return isOld;
	}

	public void setIsOld(Boolean isOld) {
		this.isOld = isOld;
	}

}
