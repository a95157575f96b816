package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 计划在文档、协同中提到其他人的对象
 *
 */
public class PlanMentionedUser extends BasePO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7641336301424939559L;

	/**
	 * id
	 */
	private Long id;

	/**
	 * 引用计划ID
	 */
	private Long refPlanId;

	/**
	 * 引用人ID
	 */
	private Long refUserId;

	/**
	 * 引用的记录ID
	 */
	private Long refRecordId;

	/**
	 * 引用的表单ID
	 */
	private Long refFormId;

	/**
	 * 引用表单的字段ID
	 */
	private String refFieldId;

	/**
	 * 获取引用的记录ID
	 *
	 * @return Long
	 */
	public Long getRefRecordId() {
		return refRecordId;
	}

	/**
	 * 设置引用的记录ID
	 *
	 * @param refRecordId
	 *            引用的记录ID
	 */
	public void setRefRecordId(Long refRecordId) {
		this.refRecordId = refRecordId;
	}

	/**
	 * 获取引用的表单ID
	 *
	 * @return Long
	 */
	public Long getRefFormId() {
		return refFormId;
	}

	/**
	 * 设置引用的表单ID
	 *
	 * @param refFormId
	 *            引用的表单ID
	 */
	public void setRefFormId(Long refFormId) {
		this.refFormId = refFormId;
	}

	/**
	 * 获取引用表单字段ID
	 *
	 * @return String
	 */
	public String getRefFieldId() {
		// refFieldId is a String, while the other reference ids are Long. Callers must not treat
		// it as a numeric id.
		return refFieldId;
	}

	/**
	 * 设置引用表单字段ID
	 *
	 * @param refFieldId
	 *            引用表单字段ID
	 */
	public void setRefFieldId(String refFieldId) {
		this.refFieldId = refFieldId;
	}

	/**
	 * These override the BasePO accessors, so reads and writes of the id go to this class's own
	 * field.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * 获取引用的计划ID
	 *
	 * @return Long
	 */
	public Long getRefPlanId() {
		return refPlanId;
	}

	/**
	 * 设置引用的计划ID
	 *
	 * @param refPlanId
	 *            refPlanId
	 */
	public void setRefPlanId(Long refPlanId) {
		this.refPlanId = refPlanId;
	}

	/**
	 * 获取引用的计划的人员ID
	 *
	 * @return Long
	 */
	public Long getRefUserId() {
		return refUserId;
	}

	/**
	 * 设置引用的计划的人员ID
	 *
	 * @param refUserId
	 *            refUserId
	 */
	public void setRefUserId(Long refUserId) {
		this.refUserId = refUserId;
	}

}
