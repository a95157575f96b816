package com.rentedex.apps.form.vo;

/**
 * 单据的显示值：FormNewVO 的各项，加单据的应用、类型、单位、是否系统单据、描述和意见显示设置
 */
public class FormVO extends FormNewVO {

	private static final long serialVersionUID = 1L;

	private Integer appType;
	private Integer type;
	private Long domainId;
	private Boolean isSystem;
	private String description;
	/** 意见显示设置，如 2,0,0,0 */
	private String optionFormatSet;

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOptionFormatSet() {
		return optionFormatSet;
	}

	public void setOptionFormatSet(String optionFormatSet) {
		this.optionFormatSet = optionFormatSet;
	}

}
