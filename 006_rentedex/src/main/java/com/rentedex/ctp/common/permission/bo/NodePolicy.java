/*
 * A serializable bean of policy settings: three strings for base, common and advanced actions,
 * Integer codes for location, reference, enabled, opinion rules, attitude, batch and submit style,
 * and a string for the form's default view. Each property is a plain get/set pair with no
 * validation or defaults. Values are stored and returned exactly as given, so null stays null and
 * callers must interpret each code themselves.
 */
package com.rentedex.ctp.common.permission.bo;

import java.io.Serializable;

public class NodePolicy implements Serializable
{
	/**
	 * Fixed so that Java serialization keeps matching streams to this class. Changing it makes
	 * streams written under the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6553581441669249837L;
	//基本操作权限字段
	private String baseAction;
	//常用操作按钮字段
	private String commonAction;
	//高级操作字段
	private String advancedAction;
	private Integer location;//意见位置
	/**
	 * Like the other Integer fields, this is boxed, so it stays null until set. Unboxing a null
	 * into an int in calling code throws NullPointerException.
	 */
	private Integer isRef;
	private Integer isEnabled;
	//意见权限
	private Integer opinionPolicy;
	//直接撤销流程，关联到意见位置，Radio类型
	private Integer cancelOpinionPolicy;
	//不同意后，关联到意见位置，Radio类型
	private Integer disAgreeOpinionPolicy;
	
	private Integer attitude;//态度
	private Integer batch;//是否显示批处理
	/**
	 * There is no default and no range check here. Any Integer, including null, is kept as given.
	 */
	private Integer submitStyle;
	
	public Integer getOpinionPolicy() {
		return opinionPolicy;
	}
	public void setOpinionPolicy(Integer opinionPolicy) {
		this.opinionPolicy = opinionPolicy;
	}
	
	public String getAdvancedAction()
	{
		return advancedAction;
	}
	public void setAdvancedAction(String advancedAction)
	{
		this.advancedAction = advancedAction;
	}
	public String getBaseAction()
	{
		return baseAction;
	}
	public void setBaseAction(String baseAction)
	{
		this.baseAction = baseAction;
	}
	public String getCommonAction()
	{
		return commonAction;
	}
	public void setCommonAction(String commonAction)
	{
		this.commonAction = commonAction;
	}
	
	public Integer getIsEnabled() {
		return isEnabled;
	}
	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}
	public Integer getIsRef() {
		return isRef;
	}
	public void setIsRef(Integer isRef) {
		this.isRef = isRef;
	}
	public Integer getLocation() {
		return location;
	}
	public void setLocation(Integer location) {
		this.location = location;
	}
	public Integer getAttitude() {
		return attitude;
	}
	public void setAttitude(Integer attitude) {
		this.attitude = attitude;
	}
	public Integer getBatch() {
		return batch;
	}
	public void setBatch(Integer batch) {
		this.batch = batch;
	}
	public Integer getSubmitStyle() {
		return submitStyle;
	}
	public void setSubmitStyle(Integer submitStyle) {
		this.submitStyle = submitStyle;
	}
	public Integer getCancelOpinionPolicy() {
		return cancelOpinionPolicy;
	}
	public void setCancelOpinionPolicy(Integer cancelOpinionPolicy) {
		this.cancelOpinionPolicy = cancelOpinionPolicy;
	}
	public Integer getDisAgreeOpinionPolicy() {
		return disAgreeOpinionPolicy;
	}
	public void setDisAgreeOpinionPolicy(Integer disAgreeOpinionPolicy) {
		this.disAgreeOpinionPolicy = disAgreeOpinionPolicy;
	}
	//表单默认显示的视图
	private String formDefaultShow;
	/**
	 * With the serialVersionUID fixed, a serialized stream that lacks this field still
	 * deserializes, and the field is left null.
	 */
	public String getFormDefaultShow() {
		return formDefaultShow;
	}
	public void setFormDefaultShow(String formDefaultShow) {
		this.formDefaultShow = formDefaultShow;
	}

}
