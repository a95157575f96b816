package com.rentedex.apps.form.vo;

import java.io.Serializable;

/**
 * 单位 domainId 中单据 formId 的意见显示规则（由单据扩展信息的意见显示设置 optionFormatSet 得来）
 */
public class FormOpinionDisplayConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long formId;
	private Long domainId;
	/** 只显示最后一次意见 */
	private boolean onlyShowLastOpinion = true;
	private boolean showUnitName = false;
	private boolean showDeptName = false;
	/** 显示签名 */
	private boolean showSingInfo = true;
	/** FormOpinionDisplayEnum.FormOpinionDisplayDateFormatEnum 的序号 */
	private int showDate = 0;
	/** 意见类型（设置的第四项；只有三项的旧设置没有） */
	private String optionType;
	/** 意见排序方式 */
	private String sortType;
	/** 意见按节点权限绑定显示 */
	private Boolean isBound = Boolean.FALSE;

	/** 设置含意见类型的新式意见显示设置 */
	public boolean isNew() {
		return optionType != null;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public boolean isOnlyShowLastOpinion() {
		return onlyShowLastOpinion;
	}

	public void setOnlyShowLastOpinion(boolean onlyShowLastOpinion) {
		this.onlyShowLastOpinion = onlyShowLastOpinion;
	}

	public boolean isShowUnitName() {
		return showUnitName;
	}

	public void setShowUnitName(boolean showUnitName) {
		this.showUnitName = showUnitName;
	}

	public boolean isShowDeptName() {
		return showDeptName;
	}

	public void setShowDeptName(boolean showDeptName) {
		this.showDeptName = showDeptName;
	}

	public boolean isShowSingInfo() {
		return showSingInfo;
	}

	public void setShowSingInfo(boolean showSingInfo) {
		this.showSingInfo = showSingInfo;
	}

	public int getShowDate() {
		return showDate;
	}

	public void setShowDate(int showDate) {
		this.showDate = showDate;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public Boolean getIsBound() {
		return isBound;
	}

	public void setIsBound(Boolean isBound) {
		this.isBound = isBound;
	}

}
