package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 工作计划关联人对象
 *
 */
public class PlanRelevantUser extends BasePO implements Serializable, Comparable<PlanRelevantUser> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5882308443337232120L;

	/**
	 * 计划对应的对象
	 */
	private Plan plan;

	/**
	 * 排序号（用于存储关联人原有的sort顺序，防止排序混乱）
	 */
	private int sortId;

	/**
	 * 关联人ID
	 */
	private Long refUserId;

	/**
	 * 关联的类型
	 */
	private String type;

	/**
	 * 引用用户的名称
	 */
	private String refUserName;

	/**
	 * 是否完成（0：待完成；1：已完成；5：已删除）
	 */
	private int process;

	/**
	 * 类型说明
	 */
	private String typeProperty = "Member";

	/**
	 * 构造函数
	 */
	public PlanRelevantUser() {
	}

	/**
	 * 构造函数
	 *
	 * @param plan
	 *            计划
	 * @param refUserId
	 *            关联人ID
	 * @param type
	 *            关联的类型
	 * @param refUserName
	 *            用户名
	 */
	public PlanRelevantUser(Plan plan, Long refUserId, String type, String refUserName) {
		// This constructor leaves sortId and process at 0, which the field comment marks as
		// pending, and typeProperty at "Member".
		this.plan = plan;
		this.refUserId = refUserId;
		this.type = type;
		this.refUserName = refUserName;
	}

	/**
	 * 构造函数
	 *
	 * @param plan
	 *            计划
	 * @param refUserId
	 *            关联人ID
	 * @param type
	 *            关联的类型
	 * @param refUserName
	 *            用户名称
	 * @param sortId
	 *            排序号
	 */
	public PlanRelevantUser(Plan plan, Long refUserId, String type, String refUserName, int sortId) {
		this.plan = plan;
		this.refUserId = refUserId;
		this.type = type;
		this.refUserName = refUserName;
		this.sortId = sortId;
	}

	/**
	 * 获取排序号
	 *
	 * @return int
	 */
	public int getSortId() {
		return sortId;
	}

	/**
	 * 设置排序号
	 *
	 * @param sortId
	 *            sortId
	 */
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	/**
	 * 获取关联人ID
	 *
	 * @return Long
	 */
	public Long getRefUserId() {
		return refUserId;
	}

	/**
	 * 设置关联人ID
	 *
	 * @param refUserId
	 *            关联人ID
	 */
	public void setRefUserId(Long refUserId) {
		this.refUserId = refUserId;
	}

	/**
	 * 获取关联类型<br>
	 * 类型（"1"共同执行人，在执行关联所有人都可以看到该计划,相关人只能看到自己来的计划，"2"关联人，在执行关联只有相关人可以看到计划,"3"邀请人）
	 *
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置关联类型
	 *
	 * @param type
	 *            类型（"1"共同执行人，在执行关联所有人都可以看到该计划,相关人只能看到自己来的计划，"2"关联人，在执行关联只有相关人可以看到计划,"3"邀请人）
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 获取工作计划
	 *
	 * @return Plan
	 */
	public Plan getPlan() {
		return plan;
	}

	/**
	 * 设置工作计划
	 *
	 * @param plan
	 *            plan
	 */
	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	/**
	 * 获取关联用户的名称
	 *
	 * @return String
	 */
	public String getRefUserName() {
		return refUserName;
	}

	/**
	 * 设置关联用户的名称
	 *
	 * @param refUserName
	 *            关联用户的名称
	 */
	public void setRefUserName(String refUserName) {
		this.refUserName = refUserName;
	}

	/**
	 * There is no setter, so every instance created here keeps the initial "Member" value.
	 */
	public String getTypeProperty() {
		return typeProperty;
	}

	public int getProcess() {
		return process;
	}

	/**
	 * No check is done, so any int is stored. The field comment lists 0 pending, 1 done and 5
	 * deleted.
	 */
	public void setProcess(int process) {
		this.process = process;
	}

	/**
	 * 先按照类型排序，然后再按照排序号排序
	 *
	 * @param target
	 *            target
	 * @return int 0相等 1大于 -1小于
	 */
	@Override
	public int compareTo(PlanRelevantUser target) {
		// NumberUtils.toInt returns 0 for a null or non-numeric type, so such entries sort before
		// type "1". For example, types null, "1" and "2" order as null, then "1", then "2". Equal
		// types fall back to sortId ascending. target must not be null.
		Integer type = NumberUtils.toInt(this.getType(), 0);
		Integer targetType = NumberUtils.toInt(target.getType(), 0);
		if (type.equals(targetType)) {
			return Integer.valueOf(this.getSortId()).compareTo(Integer.valueOf(target.getSortId()));
		}
		return type.compareTo(targetType);
	}

}
