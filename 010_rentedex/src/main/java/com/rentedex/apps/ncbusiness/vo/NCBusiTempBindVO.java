package com.rentedex.apps.ncbusiness.vo;

/**
 * 模板与 NC 单据绑定列表中的一行：绑定的数据，加上模板、单位、表单和 NC 集成参数的名称。
 */
public class NCBusiTempBindVO {

	private Long id;
	private String description;
	private Long memberId;
	private String ncMultiJcId;
	private String ncMultiJcName;
	private Long orgAccountId;
	private String corp_name;
	private Boolean enable;
	private java.util.Date createDate;
	private java.util.Date modifyDate;
	private Long formId;
	private String billtemp_name;
	private Long templeteId;
	private String templete_name;
	private Integer sortId;
	private String extAttr1;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getNcMultiJcId() {
		return ncMultiJcId;
	}

	public void setNcMultiJcId(String ncMultiJcId) {
		this.ncMultiJcId = ncMultiJcId;
	}

	public String getNcMultiJcName() {
		return ncMultiJcName;
	}

	public void setNcMultiJcName(String ncMultiJcName) {
		this.ncMultiJcName = ncMultiJcName;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public String getCorp_name() {
		return corp_name;
	}

	public void setCorp_name(String corp_name) {
		this.corp_name = corp_name;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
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

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getBilltemp_name() {
		return billtemp_name;
	}

	public void setBilltemp_name(String billtemp_name) {
		this.billtemp_name = billtemp_name;
	}

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	public String getTemplete_name() {
		return templete_name;
	}

	public void setTemplete_name(String templete_name) {
		this.templete_name = templete_name;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}
}
