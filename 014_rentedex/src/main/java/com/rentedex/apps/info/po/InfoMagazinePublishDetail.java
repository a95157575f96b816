/*
 * Holds the publish state of one info item in one magazine: the two ids, a publish count and
 * state, who last published it, when and with what type, and the target ranges. The view and
 * public ranges are stored as id strings with matching name strings, and there is also an org
 * range, a unit range and a general range string. getId and setId are overridden to use the id
 * field declared in this class. All other members are plain accessors.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

public class InfoMagazinePublishDetail extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * This field is read and written by the overridden getId and setId below.
	 */
	private Long id;
	private Long infoId;//信息主键id
	private Long magazineId;//杂志主键id
	/**
	 * The count starts as null, not 0, so code that increments it must handle null first.
	 */
	private Integer publishCount;//发布次数
	private Integer publishState;//发布状态
	private Long publishLastUserId;
	private Timestamp publishLastTime;
	/**
	 * This is a nullable Integer code for the type of the latest publish, kept next to the time
	 * and user of that same publish.
	 */
	private Integer publishLastType;//最后一次发布类型
	/**
	 * The id and name strings are separate fields, and no method here keeps them in step. When one
	 * changes, the caller has to update the other.
	 */
	private String publishToViewRangeIds; //公告板块
	private String publishToViewRangeNames;
    private String publishToPublicRangeIds;//公开板块
    private String publishToPublicRangeNames;
    private String publishBullentinOrgRangeIds;//上报单位
	private String publishBullentinUnitRangeIds;//上报部门
	/**
	 * This is a single free-form string, and no code here checks its format.
	 */
	private String publishRange;//发布范围
	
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
	public Integer getPublishCount() {
		return publishCount;
	}
	public void setPublishCount(Integer publishCount) {
		this.publishCount = publishCount;
	}
	public Integer getPublishState() {
		return publishState;
	}
	public void setPublishState(Integer publishState) {
		this.publishState = publishState;
	}
	public String getPublishRange() {
		return publishRange;
	}
	public void setPublishRange(String publishRange) {
		this.publishRange = publishRange;
	}
	public Long getPublishLastUserId() {
		return publishLastUserId;
	}
	public void setPublishLastUserId(Long publishLastUserId) {
		this.publishLastUserId = publishLastUserId;
	}
	public Timestamp getPublishLastTime() {
		return publishLastTime;
	}
	public void setPublishLastTime(Timestamp publishLastTime) {
		this.publishLastTime = publishLastTime;
	}
	public Integer getPublishLastType() {
		return publishLastType;
	}
	public void setPublishLastType(Integer publishLastType) {
		this.publishLastType = publishLastType;
	}
	public String getPublishToViewRangeIds() {
		return publishToViewRangeIds;
	}
	public void setPublishToViewRangeIds(String publishToViewRangeIds) {
		this.publishToViewRangeIds = publishToViewRangeIds;
	}
	public String getPublishToViewRangeNames() {
		return publishToViewRangeNames;
	}
	public void setPublishToViewRangeNames(String publishToViewRangeNames) {
		this.publishToViewRangeNames = publishToViewRangeNames;
	}
	public String getPublishToPublicRangeIds() {
		return publishToPublicRangeIds;
	}
	public void setPublishToPublicRangeIds(String publishToPublicRangeIds) {
		this.publishToPublicRangeIds = publishToPublicRangeIds;
	}
	public String getPublishToPublicRangeNames() {
		return publishToPublicRangeNames;
	}
	public void setPublishToPublicRangeNames(String publishToPublicRangeNames) {
		this.publishToPublicRangeNames = publishToPublicRangeNames;
	}
	public String getPublishBullentinOrgRangeIds() {
		return publishBullentinOrgRangeIds;
	}
	public void setPublishBullentinOrgRangeIds(String publishBullentinOrgRangeIds) {
		this.publishBullentinOrgRangeIds = publishBullentinOrgRangeIds;
	}
	public String getPublishBullentinUnitRangeIds() {
		return publishBullentinUnitRangeIds;
	}
	public void setPublishBullentinUnitRangeIds(String publishBullentinUnitRangeIds) {
		this.publishBullentinUnitRangeIds = publishBullentinUnitRangeIds;
	}


}
