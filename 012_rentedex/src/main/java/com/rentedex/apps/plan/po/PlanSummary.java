package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 工作计划总结
 * 
 * 
 */
@XmlRootElement
public class PlanSummary extends BasePO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4857654569140868939L;

	/**
	 * 计划
	 */
	private Long planId;

	/**
	 * 用户
	 */
	private Long refUserId;

	/**
	 * 名字
	 */
	private String refUserName;

	/**
	 * 总结内容
	 */
	private String summaryText;

	/**
	 * 完成百分比
	 */
	private Float finishRatio;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * 附件内容
	 */
	private String attsInfo;

	/**
	 * 获取用户名字
	 *
	 * @return String
	 */
	public String getRefUserName() {
		return refUserName;
	}

	/**
	 * 设置用户名字
	 *
	 * @param refUserName
	 *            用户名字
	 */
	public void setRefUserName(String refUserName) {
		this.refUserName = refUserName;
	}

	/**
	 * 构造函数
	 */
	public PlanSummary() {
	}

	/**
	 * 构造函数
	 *
	 * @param createTime
	 *            创建时间
	 */
	public PlanSummary(Date createTime) {
		// Only createTime is set here, and every other field stays null until its setter runs. The
		// no-argument constructor must remain, because JAXB needs it to build objects for this
		// @XmlRootElement class.
		this.createTime = createTime;
	}

	/**
	 * 构造函数
	 *
	 * @param planId
	 *            计划ID
	 * @param refUserId
	 *            用户ID
	 * @param summaryText
	 *            总结内容
	 * @param finishRatio
	 *            完成百分比
	 * @param createTime
	 *            创建时间
	 * @param refUserName
	 *            用户名字
	 */
	public PlanSummary(Long planId, Long refUserId, String summaryText, Float finishRatio, Date createTime, String refUserName) {
		// Every field except attsInfo is set here. attsInfo stays null until setAttsInfo is
		// called.
		this.planId = planId;
		this.refUserId = refUserId;
		this.summaryText = summaryText;
		this.finishRatio = finishRatio;
		this.createTime = createTime;
		this.refUserName = refUserName;
	}

	/**
	 * 获取用户ID
	 *
	 * @return Long
	 */
	public Long getRefUserId() {
		return refUserId;
	}

	/**
	 * 设置用户ID
	 *
	 * @param refUserId
	 *            用户ID
	 */
	public void setRefUserId(Long refUserId) {
		this.refUserId = refUserId;
	}

	/**
	 * 获取总结内容
	 *
	 * @return String
	 */
	public String getSummaryText() {
		return summaryText;
	}

	/**
	 * 设置总结内容
	 *
	 * @param summaryText
	 *            总结内容
	 */
	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	/**
	 * 获取完成百分比
	 *
	 * @return Float
	 */
	public Float getFinishRatio() {
		// finishRatio is a boxed Float, so it can be null when it was never set. Callers must
		// check for null before unboxing. No range is enforced here.
		return finishRatio;
	}

	/**
	 * 设置完成百分比
	 *
	 * @param finishRatio
	 *            完成百分比
	 */
	public void setFinishRatio(Float finishRatio) {
		this.finishRatio = finishRatio;
	}

	/**
	 * 获取创建时间
	 *
	 * @return Date
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * 设置创建时间
	 *
	 * @param createTime
	 *            创建时间
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * 获取计划ID
	 *
	 * @return Long
	 */
	public Long getPlanId() {
		return planId;
	}

	/**
	 * 设置计划ID
	 *
	 * @param planId
	 *            计划ID
	 */
	public void setPlanId(Long planId) {
		this.planId = planId;
	}

	/**
	 * 获取附件内容
	 *
	 * @return String
	 */
	public String getAttsInfo() {
		// Attachment details are held as a single String, and this class does not parse or check
		// its format.
		return attsInfo;
	}

	/**
	 * 设置附件内容
	 *
	 * @param attsInfo
	 *            附件内容
	 */
	public void setAttsInfo(String attsInfo) {
		this.attsInfo = attsInfo;
	}

}
