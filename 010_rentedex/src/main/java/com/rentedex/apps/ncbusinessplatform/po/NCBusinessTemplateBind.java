package com.rentedex.apps.ncbusinessplatform.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 协同模板与 NC 单据的绑定：模板、表单、NC 集成参数（账套）、单据状态（extAttr1：1 保存，2 审核）、是否启用、排序。
 */
public class NCBusinessTemplateBind extends BasePO implements Comparable<NCBusinessTemplateBind> {

	private static final long serialVersionUID = -6262817468950410925L;

	private Long templete_id;
	private Long form_id;
	private String ncMultiJcId;
	private Long orgAccountId;
	private Long memberId;
	private String extAttr1;
	private String description;
	private Boolean enable;
	private Integer sortId;
	private java.util.Date createDate;
	private java.util.Date modifyDate;

	public Long getTemplete_id() {
		return templete_id;
	}

	public void setTemplete_id(Long templete_id) {
		this.templete_id = templete_id;
	}

	public Long getForm_id() {
		return form_id;
	}

	public void setForm_id(Long form_id) {
		this.form_id = form_id;
	}

	public String getNcMultiJcId() {
		return ncMultiJcId;
	}

	public void setNcMultiJcId(String ncMultiJcId) {
		this.ncMultiJcId = ncMultiJcId;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.util.Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(java.util.Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	/** By sortId; a binding without one comes last. */
	@Override
	public int compareTo(NCBusinessTemplateBind other) {
		if (sortId == null || other.sortId == null) {
			return sortId == null ? (other.sortId == null ? 0 : 1) : -1;
		}
		return sortId.compareTo(other.sortId);
	}
}
