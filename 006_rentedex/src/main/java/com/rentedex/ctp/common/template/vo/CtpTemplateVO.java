package com.rentedex.ctp.common.template.vo;

import com.rentedex.ctp.common.po.template.CtpTemplate;

/**
 * 模板列表的一行：模板及其分类名称和发起权限
 */
public class CtpTemplateVO {

	private CtpTemplate template;
	private String categoryName;
	private String authInfo;

	public CtpTemplateVO() {
	}

	public CtpTemplateVO(CtpTemplate template, String categoryName, String authInfo) {
		this.template = template;
		this.categoryName = categoryName;
		this.authInfo = authInfo;
	}

	public CtpTemplate getTemplate() {
		return template;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/** The grants, "type|id" comma-separated. */
	public String getAuthInfo() {
		return authInfo;
	}
}
