/*
 * Holds the settings used when business data is linked to a form: an init-parameter string, a
 * form-bean string, two boolean switches and a map of request parameters. Each is read and written
 * through plain getters and setters with no checks.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Map;

/**
 * 业务数据关联表单使用的相关数据
 * */
public class MFlowFormBasicInfo extends MBaseVO {
	private String relationInitParam;
	/**
	 * Both flags start false, so an instance whose setters are never called reports single
	 * selection and no sub table.
	 */
	private boolean multiSelect = false;
	private String toFormBean;
	private boolean containSubTable = false;
	private Map<String,Object> listDateRequestParams;
	
	public MFlowFormBasicInfo() {
	}

	public String getRelationInitParam() {
		return relationInitParam;
	}

	public void setRelationInitParam(String relationInitParam) {
		this.relationInitParam = relationInitParam;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public String getToFormBean() {
		return toFormBean;
	}

	public void setToFormBean(String toFormBean) {
		this.toFormBean = toFormBean;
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
		// The map is stored by reference, so later changes by the caller show through the getter,
		// and a null argument is kept as null.
		this.listDateRequestParams = listDateRequestParams;
	}
}
