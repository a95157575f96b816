package com.rentedex.ctp.common.po.template;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 模板分类
 */
public class CtpTemplateCategory extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 分类名称 */
	private String _name;

	/** 上级分类 */
	private Long _parentId;

	/** 分类所属的应用，ModuleType 的key */
	private Integer _type;

	/** 排序号 */
	private Integer _sort;

	/** 说明 */
	private String _description;

	/** 所属单位 */
	private Long _orgAccountId;

	/** 创建人 */
	private Long _createMember;

	/** 创建时间 */
	private Date _createDate;

	/** 修改人 */
	private Long _modifyMember;

	/** 修改时间 */
	private Date _modifyDate;

	/** 是否删除 */
	private Boolean _delete;

	public CtpTemplateCategory() {
	}

	public CtpTemplateCategory(Long id) {
		this.setId(id);
	}

	public String getName() {
		return this._name;
	}

	public void setName(String value) {
		this._name = value;
	}

	public Long getParentId() {
		return this._parentId;
	}

	public void setParentId(Long value) {
		this._parentId = value;
	}

	public Integer getType() {
		return this._type;
	}

	public void setType(Integer value) {
		this._type = value;
	}

	public Integer getSort() {
		return this._sort;
	}

	public void setSort(Integer value) {
		this._sort = value;
	}

	public String getDescription() {
		return this._description;
	}

	public void setDescription(String value) {
		this._description = value;
	}

	public Long getOrgAccountId() {
		return this._orgAccountId;
	}

	public void setOrgAccountId(Long value) {
		this._orgAccountId = value;
	}

	public Long getCreateMember() {
		return this._createMember;
	}

	public void setCreateMember(Long value) {
		this._createMember = value;
	}

	public Date getCreateDate() {
		return this._createDate;
	}

	public void setCreateDate(Date value) {
		this._createDate = value;
	}

	public Long getModifyMember() {
		return this._modifyMember;
	}

	public void setModifyMember(Long value) {
		this._modifyMember = value;
	}

	public Date getModifyDate() {
		return this._modifyDate;
	}

	public void setModifyDate(Date value) {
		this._modifyDate = value;
	}

	public Boolean isDelete() {
		return this._delete;
	}

	public void setDelete(Boolean value) {
		this._delete = value;
	}
}
