package com.rentedex.ctp.common.po.template;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 模板授权：模板（或模块）授权给的组织对象
 */
public class CtpTemplateAuth extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 模板ID */
	private Long _moduleId;

	/** 模块类型 */
	private Integer _moduleType;

	/** 授权给的组织对象ID */
	private Long _authId;

	/** 组织对象的类型，如 Department、Member */
	private String _authType;

	/** 排序 */
	private Integer _sort;

	public Integer getSort() {
		return this._sort;
	}

	public void setSort(Integer value) {
		this._sort = value;
	}

	public CtpTemplateAuth() {
	}

	public CtpTemplateAuth(Long id) {
		this.setId(id);
	}

	public Long getModuleId() {
		return this._moduleId;
	}

	public void setModuleId(Long value) {
		this._moduleId = value;
	}

	public Integer getModuleType() {
		return this._moduleType;
	}

	public void setModuleType(Integer value) {
		this._moduleType = value;
	}

	public Long getAuthId() {
		return this._authId;
	}

	public void setAuthId(Long value) {
		this._authId = value;
	}

	public String getAuthType() {
		return this._authType;
	}

	public void setAuthType(String value) {
		this._authType = value;
	}
}
