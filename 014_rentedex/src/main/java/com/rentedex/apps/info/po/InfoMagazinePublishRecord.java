/*
 * Holds one publish event of an info item to a magazine. It stores the magazine's id, name and
 * number, the parent publish detail as publishDetailId, the publisher and the time, and state and
 * type codes. It also stores the destination as a type code plus an id and a name. getId and setId
 * are overridden to use this class's own id field, and every other member is a plain accessor.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

public class InfoMagazinePublishRecord extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long infoId;
	private Long magazineId;
	/**
	 * The name and number are stored in this record, so a later change to the magazine does not
	 * show here unless the record is updated.
	 */
	private String magazineName;
	private String magazineNo;
	private Long publishDetailId;
	private Long publishUserId;
	private Timestamp publishTime;
	/**
	 * publishState, publishType and publishDestType are nullable Integer codes, and no code here
	 * checks their values.
	 */
	private Integer publishState;//发布状态
	private Integer publishType;//发布类型
	private Integer publishDestType;//目标类型
	/**
	 * The destination id is a String, unlike the other ids, which are Long.
	 */
	private String publishDestId;
	private String publishDestName;
	
	/**
	 * Returns the id field of this class, not anything BasePO may hold.
	 */
	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	public Long getInfoId() {
		return infoId;
	}
	public void setInfoId(Long infoId) {
		this.infoId = infoId;
	}
	public Long getMagazineId() {
		return magazineId;
	}
	public void setMagazineId(Long magazineId) {
		this.magazineId = magazineId;
	}

	public Long getPublishDetailId() {
		return publishDetailId;
	}
	public void setPublishDetailId(Long publishDetailId) {
		this.publishDetailId = publishDetailId;
	}
	public Long getPublishUserId() {
		return publishUserId;
	}
	public void setPublishUserId(Long publishUserId) {
		this.publishUserId = publishUserId;
	}
	public Timestamp getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Timestamp publishTime) {
		this.publishTime = publishTime;
	}
	public Integer getPublishState() {
		return publishState;
	}
	public void setPublishState(Integer publishState) {
		this.publishState = publishState;
	}
	public Integer getPublishType() {
		return publishType;
	}
	public void setPublishType(Integer publishType) {
		this.publishType = publishType;
	}
	public Integer getPublishDestType() {
		return publishDestType;
	}
	public void setPublishDestType(Integer publishDestType) {
		this.publishDestType = publishDestType;
	}
	public String getPublishDestId() {
		return publishDestId;
	}
	public void setPublishDestId(String publishDestId) {
		this.publishDestId = publishDestId;
	}
	public String getPublishDestName() {
		return publishDestName;
	}
	public void setPublishDestName(String publishDestName) {
		this.publishDestName = publishDestName;
	}
	public String getMagazineName() {
		return magazineName;
	}
	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}
	public String getMagazineNo() {
		return magazineNo;
	}
	public void setMagazineNo(String magazineNo) {
		this.magazineNo = magazineNo;
	}
	
}
