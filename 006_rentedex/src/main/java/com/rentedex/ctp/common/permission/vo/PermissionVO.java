package com.rentedex.ctp.common.permission.vo;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;

import java.io.Serializable;

public class PermissionVO implements Serializable{

	private static final long serialVersionUID = 1L;
	private Long flowPermId;
	private String name;
	private String description;
	private String category;
	private String categoryName;
	private Integer type;
	private String typeName;
	private String label;
	private Long orgAccountId;
	private String basicOperation;
	private String commonOperation;
	private String advancedOperation;
	private Integer submitStyle;
	private Integer location;
	private String locationName;
	private Integer isRef;
	private String isRefName;
	private Integer isEnabled;
	private String isEnabledName;
	private Integer opinionPolicy;
	private Integer cancelOpinionPolicy;
	private Integer disAgreeOpinionPolicy;
	private String opinionPolicyName;
	private Integer attitude;
	private Integer batch;

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @param categoryName
	 *            the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * @return the flowPermId
	 */
	public Long getFlowPermId() {
		return flowPermId;
	}

	/**
	 * @param flowPermId
	 *            the flowPermId to set
	 */
	public void setFlowPermId(Long flowPermId) {
		this.flowPermId = flowPermId;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the orgAccountId
	 */
	public Long getOrgAccountId() {
		return orgAccountId;
	}

	/**
	 * @param orgAccountId
	 *            the orgAccountId to set
	 */
	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	/**
	 * @return the location
	 */
	public Integer getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(Integer location) {
		this.location = location;
	}

	/**
	 * @return the isRef
	 */
	public Integer getIsRef() {
		return isRef;
	}

	/**
	 * @param isRef
	 *            the isRef to set
	 */
	public void setIsRef(Integer isRef) {
		this.isRef = isRef;
	}

	/**
	 * @return the isEnabled
	 */
	public Integer getIsEnabled() {
		return isEnabled;
	}

	/**
	 * @param isEnabled
	 *            the isEnabled to set
	 */
	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * @return the opinionPolicy
	 */
	public Integer getOpinionPolicy() {
		return opinionPolicy;
	}

	/**
	 * @param opinionPolicy
	 *            the opinionPolicy to set
	 */
	public void setOpinionPolicy(Integer opinionPolicy) {
		this.opinionPolicy = opinionPolicy;
	}

	/**
	 * @return the attitude
	 */
	public Integer getAttitude() {
		return attitude;
	}

	/**
	 * @param attitude
	 *            the attitude to set
	 */
	public void setAttitude(Integer attitude) {
		this.attitude = attitude;
	}

	/**
	 * @return the batch
	 */
	public Integer getBatch() {
		return batch;
	}

	/**
	 * @param batch
	 *            the batch to set
	 */
	public void setBatch(Integer batch) {
		this.batch = batch;
	}

	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param typeName
	 *            the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @return the locationName
	 */
	public String getLocationName() {
		return locationName;
	}

	/**
	 * @param locationName
	 *            the locationName to set
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * @return the isRefName
	 */
	public String getIsRefName() {
		return isRefName;
	}

	/**
	 * @param isRefName
	 *            the isRefName to set
	 */
	public void setIsRefName(String isRefName) {
		this.isRefName = isRefName;
	}

	/**
	 * @return the isEnabledName
	 */
	public String getIsEnabledName() {
		return isEnabledName;
	}

	/**
	 * @param isEnabledName
	 *            the isEnabledName to set
	 */
	public void setIsEnabledName(String isEnabledName) {
		this.isEnabledName = isEnabledName;
	}

	/**
	 * @return the opinionPolicyName
	 */
	public String getOpinionPolicyName() {
		return getPolicyName(opinionPolicy);
	}

	/**
	 * @param opinionPolicyName
	 *            the opinionPolicyName to set
	 */
	public void setOpinionPolicyName(String opinionPolicyName) {
		this.opinionPolicyName = opinionPolicyName;
	}

	/**
	 * @return the basicOperation
	 */
	public String getBasicOperation() {
		return basicOperation;
	}

	/**
	 * @param basicOperation
	 *            the basicOperation to set
	 */
	public void setBasicOperation(String basicOperation) {
		this.basicOperation = basicOperation;
	}

	/**
	 * @return the commonOperation
	 */
	public String getCommonOperation() {
		return commonOperation;
	}

	/**
	 * @param commonOperation
	 *            the commonOperation to set
	 */
	public void setCommonOperation(String commonOperation) {
		this.commonOperation = commonOperation;
	}

	/**
	 * @return the advancedOperation
	 */
	public String getAdvancedOperation() {
		return advancedOperation;
	}

	/**
	 * @param advancedOperation
	 *            the advancedOperation to set
	 */
	public void setAdvancedOperation(String advancedOperation) {
		this.advancedOperation = advancedOperation;
	}

	/**
	 * @return the submitStyle
	 */
	public Integer getSubmitStyle() {
		return submitStyle;
	}

	/**
	 * @param submitStyle
	 *            the submitStyle to set
	 */
	public void setSubmitStyle(Integer submitStyle) {
		this.submitStyle = submitStyle;
	}

	public Integer getCancelOpinionPolicy() {
		return cancelOpinionPolicy;
	}

	public String getCancelOpinionPolicyName() {
		return getPolicyName(cancelOpinionPolicy);
	}

	public void setCancelOpinionPolicy(Integer cancelOpinionPolicy) {
		this.cancelOpinionPolicy = cancelOpinionPolicy;
	}

	public String getDisAgreeOpinionPolicyName() {
		return getPolicyName(disAgreeOpinionPolicy);
	}

	public Integer getDisAgreeOpinionPolicy() {
		return disAgreeOpinionPolicy;
	}

	public void setDisAgreeOpinionPolicy(Integer disAgreeOpinionPolicy) {
		this.disAgreeOpinionPolicy = disAgreeOpinionPolicy;
	}

	private String getPolicyName(Integer opinionPolicy) {
		String pname = "";
		if (opinionPolicy != null) {
			if (Permission.Node_Advice.equals(opinionPolicy)) {
				pname = ResourceUtil.getString("permission.status.yes");
			} else if (Permission.Node_NotAdvice.equals(opinionPolicy)) {
				pname = ResourceUtil.getString("permission.status.no");
			}
		} else {
			pname = ResourceUtil.getString("permission.status.no");
		}
		return pname;
	}

}
