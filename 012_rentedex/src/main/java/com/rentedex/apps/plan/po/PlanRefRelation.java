package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 计划被引用确认回约表
 *
 */
public class PlanRefRelation extends BasePO {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 源记录ID
	 */
	private Long sourceId;

	/**
	 * 被引用的源记录ID
	 */
	private Long sourceDataId;

	/**
	 * 回填记录ID
	 */
	private Long toId;

	/**
	 * 回填的表单记录ID
	 */
	private Long toDataId;

	/**
	 * 表单类型(2为计划)
	 */
	private int sourceType;

	/**
	 * 回填表单类型(0：周计划 1:月计划	2任意时间段计划  3工程项目  4客户  5项目机会)
	 */
	private int toType;

	/**
	 * 计划创建者
	 */
	private Long sourceCreator;

	/**
	 * 回填计划的创建者
	 */
	private Long toCreator;

	/**
	 * 关联时间
	 */
	private Date relateTime;

	/**
	 * 获取引用表单类型(2为计划)
	 *
	 * @return int
	 */
	public int getSourceType() {
		// sourceType also defaults to 0, not 2, when it is never set. Neither setter checks the
		// range, so any int is stored as given.
		return sourceType;
	}

	/**
	 * 设置引用表单类型(2为计划)
	 *
	 * @param sourceType
	 *            引用表单类型
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * 获取回填表单类型 0：周计划 1:月计划 2任意时间段计划 3 工程项目 4 客户 5 项目机会
	 *
	 * @return int 回填表单类型
	 */
	public int getToType() {
		// toType is a primitive int, so it reads 0 until it is set. According to the field
		// comment, 0 means a week plan, so an unset value looks like a real type.
		return toType;
	}

	/**
	 * 设置回填表单类型 0：周计划 1:月计划 2任意时间段计划 3 工程项目 4 客户 5 项目机会
	 *
	 * @param toType
	 *            回填表单类型
	 */
	public void setToType(int toType) {
		this.toType = toType;
	}

	/**
	 * 获取源记录ID
	 *
	 * @return Long sourceId
	 */
	public Long getSourceId() {
		return sourceId;
	}

	/**
	 * 设置源记录ID
	 *
	 * @param sourceId
	 *            源记录ID
	 */
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * 获取回填记录ID
	 *
	 * @return Long
	 */
	public Long getToId() {
		return toId;
	}

	/**
	 * 设置回填记录ID
	 *
	 * @param toId
	 *            回填记录ID
	 */
	public void setToId(Long toId) {
		this.toId = toId;
	}

	/**
	 * 获取关联时间，如果用户点击关联按钮，则为关联时间，记录该计划被谁关联了
	 *
	 * @return Date 关联日期
	 */
	public Date getRelateTime() {
		// This is null until setRelateTime runs, for example on rows that were never linked by the
		// user.
		return relateTime;
	}

	/**
	 * 设置关联时间
	 *
	 * @param relateTime
	 *            relateTime
	 */
	public void setRelateTime(Date relateTime) {
		this.relateTime = relateTime;
	}

	/**
	 * 获取被引用计划的创建人，即：当前计划
	 *
	 * @return Long
	 */
	public Long getSourceCreator() {
		return sourceCreator;
	}

	/**
	 * 设置被引用计划的创建者，即：当前计划
	 *
	 * @param sourceCreator
	 *            sourceCreator
	 */
	public void setSourceCreator(Long sourceCreator) {
		this.sourceCreator = sourceCreator;
	}

	/**
	 * 获取回填计划的创建者，即：上级计划
	 *
	 * @return Long
	 */
	public Long getToCreator() {
		return toCreator;
	}

	/**
	 * 设置回填计划的创建者，即：上级计划
	 *
	 * @param toCreator
	 *            toCreator
	 */
	public void setToCreator(Long toCreator) {
		this.toCreator = toCreator;
	}

	/**
	 * 获取被关联的源表单数据记录ID，即：当前计划的表单数据
	 *
	 * @return Long
	 */
	public Long getSourceDataId() {
		return sourceDataId;
	}

	/**
	 * 设置被关联的源表记录ID，即：当前计划的表单数据
	 *
	 * @param sourceDataId
	 *            源表单数据记录ID
	 */
	public void setSourceDataId(Long sourceDataId) {
		this.sourceDataId = sourceDataId;
	}

	/**
	 * 获取回填表中要填充的记录值
	 *
	 * @return Long
	 */
	public Long getToDataId() {
		return toDataId;
	}

	/**
	 * 设置回填表单记录ID
	 *
	 * @param toDataId
	 *            回填表单记录ID
	 */
	public void setToDataId(Long toDataId) {
		this.toDataId = toDataId;
	}

}
