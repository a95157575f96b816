/*
 * Holds one magazine view entry. It keeps viewId with a viewType code, the magazine id, the
 * publish record id and a creation timestamp, and the plain accessors do no checks or conversions.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

public class InfoMagazineView extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long viewId;
	/**
	 * viewType is a nullable Integer and has no default.
	 */
	private Integer viewType;//查看者类型
	private Long magazineId;//杂志Id
	/**
	 * Only the id is stored here, not the record object.
	 */
	private Long publishRecordId;//发布记录id
	private Timestamp createTime;
	public Long getViewId() {
		return viewId;
	}
	public void setViewId(Long viewId) {
		this.viewId = viewId;
	}
	public Integer getViewType() {
		return viewType;
	}
	public void setViewType(Integer viewType) {
		this.viewType = viewType;
	}
	public Long getPublishRecordId() {
		return publishRecordId;
	}
	public void setPublishRecordId(Long publishRecordId) {
		this.publishRecordId = publishRecordId;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Long getMagazineId() {
		return magazineId;
	}
	public void setMagazineId(Long magazineId) {
		this.magazineId = magazineId;
	}
	
	
	
	
}
