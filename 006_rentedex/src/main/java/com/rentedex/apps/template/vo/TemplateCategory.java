/*
 * Extends the persistent template category with permission and icon fields for display, and
 * converts between this class and the persistent class in both directions. The constructor copies
 * a persistent category in, and toPO builds a new persistent category from this one, leaving out
 * the display fields.
 */
package com.rentedex.apps.template.vo;

import com.rentedex.ctp.common.po.template.CtpTemplateCategory;

public class TemplateCategory extends CtpTemplateCategory{
	private static final long serialVersionUID = -6058762690173683714L;
	private String auth = ""; //权限
	private String auth_txt = ""; //权限名称
	private String iconSkin = "";
		
	/**
	 * Builds a new persistent object field by field, so later changes to it do not reach this
	 * object.
	 */
	public CtpTemplateCategory toPO() {
		CtpTemplateCategory ca = new CtpTemplateCategory();
		ca.setId(this.id);
		ca.setName(this.getName());
		// A parent id of -1 is written as 1; for example, a category with parentId -1 gives a
		// persistent parentId of 1. A null parent id, or any other value, is copied as it is.
		if (this.getParentId() != null && this.getParentId()==-1) {
			ca.setParentId(1L);
		}else{
			ca.setParentId(this.getParentId());
		}
		ca.setSort(this.getSort());
		ca.setDescription(this.getDescription());
		ca.setType(this.getType());
		ca.setOrgAccountId(this.getOrgAccountId());
		ca.setCreateMember(this.getCreateMember());
		ca.setCreateDate(this.getCreateDate());
		ca.setModifyDate(this.getModifyDate());
		ca.setModifyMember(this.getModifyMember());
		ca.setDelete(isDelete());
		return ca;
	}
	
	public TemplateCategory() {
	}

	/**
	 * Copies the persistent fields through the setters; auth, auth_txt and iconSkin keep their
	 * empty defaults.
	 */
	public TemplateCategory(CtpTemplateCategory category) {
		this.setId(category.getId());
		this.setName(category.getName());
		this.setParentId(category.getParentId());
		this.setSort(category.getSort());
		this.setDescription(category.getDescription());
		this.setType(category.getType());
		this.setOrgAccountId(category.getOrgAccountId());
		this.setCreateMember(category.getCreateMember());
		this.setCreateDate(category.getCreateDate());
		this.setModifyDate(category.getModifyDate());
		this.setModifyMember(category.getModifyMember());
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuth_txt() {
		return auth_txt;
	}

	public void setAuth_txt(String auth_txt) {
		this.auth_txt = auth_txt;
	}

	public String getIconSkin() {
		return iconSkin;
	}

	public void setIconSkin(String iconSkin) {
		this.iconSkin = iconSkin;
	}
	
}
