/*
 * Persistent per-user settings for plan references. They hold how many plans may be picked when a
 * day, week, month or any-period plan references others, a string of referenced plan ids, a
 * reference-scheme flag, and create and update times. The class only holds values, through plain
 * accessors with no validation or defaulting.
 */
package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 单位计划引用个数配置
 * 
 *
 */
public class PlanReferenceConfig extends BasePO {
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -1962036398034511359L;
	
	/**
	 * id
	 */
	private Long id;
	
	/**
	 * 用户ID 
	 */
	private Long userId;
	
	/**
	 * 引用计划ID（单个ID或以逗号分隔的多个ID）,主要针对零星计划
	 */
	private String referenceIds;
		
	/**
	 * 日计划引用计划多选的个数
	 */
	private Integer dayPlanCount;
	
	/**
	 * 周计划引用计划多选的个数
	 */
	private Integer weekPlanCount;
	
	/**
	 * 月计划引用入计划多选的个数
	 */
	private Integer monthPlanCount;
	
	/**
	 * 任意时间段引用计划多选的个数
	 */
	private Integer anyScopePlanCount;
	
	/**
	 * 创建时间
	 */
	private Date createDate;
	
	/**
	 * 修改时间
	 */
	private Date updateDate;
	
	/**
	 * 引用方案，是全员参考，还是个别人参考
	 */
	private int refType;
	
	/**
	 * The id is kept in this class's own field, and these overrides expose it through the BasePO
	 * accessors.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * The string is returned raw; any comma splitting into single ids is left to callers.
	 */
	public String getReferenceIds() {
		return referenceIds;
	}

	public void setReferenceIds(String referenceIds) {
		this.referenceIds = referenceIds;
	}

	/**
	 * All four counts are null when unset, and no upper bound is enforced here.
	 */
	public Integer getDayPlanCount() {
		return dayPlanCount;
	}

	public void setDayPlanCount(Integer dayPlanCount) {
		this.dayPlanCount = dayPlanCount;
	}

	public Integer getWeekPlanCount() {
		return weekPlanCount;
	}

	public void setWeekPlanCount(Integer weekPlanCount) {
		this.weekPlanCount = weekPlanCount;
	}

	public Integer getMonthPlanCount() {
		return monthPlanCount;
	}

	public void setMonthPlanCount(Integer monthPlanCount) {
		this.monthPlanCount = monthPlanCount;
	}

	public Integer getAnyScopePlanCount() {
		return anyScopePlanCount;
	}

	public void setAnyScopePlanCount(Integer anyScopePlanCount) {
		this.anyScopePlanCount = anyScopePlanCount;
	}

	/**
	 * This is a static accessor for the serialization constant and does not read any instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * This class never fills createDate or updateDate itself; callers must set both.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Because refType is a primitive int, an unset row reads as 0 rather than null.
	 */
	public int getRefType() {
		return refType;
	}
	
	public void setRefType(int refType) {
		this.refType = refType;
	}

}
