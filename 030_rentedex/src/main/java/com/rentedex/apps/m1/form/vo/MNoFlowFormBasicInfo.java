/*
 * Carries the descriptive data of a form without flow: template and form ids, module and form type
 * numbers, authorization lists and their string forms, list-column and search-field setups,
 * binding info, sort text and the same business-data-link settings that MFlowFormBasicInfo holds.
 * Every member is a plain field with a getter and setter. Nothing is validated, derived or copied,
 * so callers fill in and read each part on their own.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;
import java.util.Map;

public class MNoFlowFormBasicInfo extends MBaseVO {
	/**表单模版id*/
	private long formTemplateID;
	/**
	 * The ids are primitive longs, so an id that was never set reads as 0, never null.
	 */
	private long formID;
	/**
	 * moduleType and formType are bare ints with no range check here; unset values read as 0.
	 */
	private int moduleType;
	//新建授权列表
	private List<MNoFlowFormAuth> newAuthList;
	//编辑授权列表
	private List<MNoFlowFormAuth> editAuthList;
	//员工选择了编辑授权
	private boolean chooseAuth;
	//列表模式配置
	private List<MNoFlowFormColumnItem> columnList;
	//待查询字段列表
	private List<MFormFieldDesc> searchFieldList;
	/**绑定任务信息*/
	private MFormBindAuth bindAuth;
	/**表单类型*/
	private int formType;
	private String templateName;
	private String sortStr;
	//业务数据关联使用
	private String relationInitParam;
	/**
	 * Starts false like the matching field in MFlowFormBasicInfo; containSubTable has no
	 * initializer but still defaults to false as a primitive.
	 */
	private boolean multiSelect = false;
	private String toFormBean;
	/**
	 * These strings sit beside newAuthList and editAuthList with no code linking them, so setting
	 * one form does not update the other.
	 */
	private String readOnlyAuthStr;
	private String editAuthStr;
	private String newAuthStr;
	//是否包含子表
	private boolean containSubTable;
	/**
	 * Stored by reference like the lists above; a caller that changes the map after setting it
	 * changes what the getter returns.
	 */
	private Map<String,Object> listDateRequestParams;
	
	public MNoFlowFormBasicInfo() {
	}

	public long getFormTemplateID() {
		return formTemplateID;
	}

	public void setFormTemplateID(long formTemplateID) {
		this.formTemplateID = formTemplateID;
	}

	public long getFormID() {
		return formID;
	}

	public void setFormID(long formID) {
		this.formID = formID;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public List<MNoFlowFormAuth> getNewAuthList() {
		return newAuthList;
	}

	public void setNewAuthList(List<MNoFlowFormAuth> newAuthList) {
		this.newAuthList = newAuthList;
	}

	public List<MNoFlowFormAuth> getEditAuthList() {
		return editAuthList;
	}

	public void setEditAuthList(List<MNoFlowFormAuth> editAuthList) {
		this.editAuthList = editAuthList;
	}

	public boolean isChooseAuth() {
		return chooseAuth;
	}

	public void setChooseAuth(boolean chooseAuth) {
		this.chooseAuth = chooseAuth;
	}

	public List<MNoFlowFormColumnItem> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<MNoFlowFormColumnItem> columnList) {
		this.columnList = columnList;
	}

	public List<MFormFieldDesc> getSearchFieldList() {
		return searchFieldList;
	}

	public void setSearchFieldList(List<MFormFieldDesc> searchFieldList) {
		this.searchFieldList = searchFieldList;
	}

	public MFormBindAuth getBindAuth() {
		return bindAuth;
	}

	public void setBindAuth(MFormBindAuth bindAuth) {
		this.bindAuth = bindAuth;
	}

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getSortStr() {
		return sortStr;
	}

	public void setSortStr(String sortStr) {
		this.sortStr = sortStr;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public String getRelationInitParam() {
		return relationInitParam;
	}

	public void setRelationInitParam(String relationInitParam) {
		this.relationInitParam = relationInitParam;
	}

	public String getToFormBean() {
		return toFormBean;
	}

	public void setToFormBean(String toFormBean) {
		this.toFormBean = toFormBean;
	}

	public String getReadOnlyAuthStr() {
		return readOnlyAuthStr;
	}

	public void setReadOnlyAuthStr(String readOnlyAuthStr) {
		this.readOnlyAuthStr = readOnlyAuthStr;
	}

	public String getEditAuthStr() {
		return editAuthStr;
	}

	public void setEditAuthStr(String editAuthStr) {
		this.editAuthStr = editAuthStr;
	}

	public String getNewAuthStr() {
		return newAuthStr;
	}

	public void setNewAuthStr(String newAuthStr) {
		this.newAuthStr = newAuthStr;
	}

	public boolean isContainSubTable() {
		return containSubTable;
	}

	public void setContainSubTable(boolean containSubTable) {
		this.containSubTable = containSubTable;
	}

	public Map<String, Object> getListDateRequestParams() {
		return listDateRequestParams;
	}

	public void setListDateRequestParams(Map<String, Object> listDateRequestParams) {
		this.listDateRequestParams = listDateRequestParams;
	}

}
