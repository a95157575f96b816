/*
 * A mutable bean for one node of a template tree. It holds the node id, the parent id pId, a
 * display name, a type letter and further display and classification fields, with no logic beyond
 * getters and setters. The five-argument constructor fills id, name, type, pId and bodyType and
 * sets iconSkin to an empty string. Every other field stays null until a setter is called.
 */
package com.rentedex.ctp.common.template.vo;

public class TemplateTreeVo {

	/**
	 * Leaves every field null except iconSkin, which starts as an empty string.
	 */
	public TemplateTreeVo() {}

	/**
	 * The setters are used instead of direct assignment; iconSkin is set to "" again explicitly.
	 */
	public TemplateTreeVo(Long id, String name, String type, Long pId, String bodyType) {
		this.setId(id);
		this.setName(name);
		this.setType(type);
		this.setpId(pId);
		this.setIconSkin("");
		this.setBodyType(bodyType);
	}

	/**
	 * The Boolean can be null when it was never set, so callers that unbox it must check for null
	 * first.
	 */
	public Boolean getIsInfo() {
		return isInfo;
	}

	public void setIsInfo(Boolean isInfo) {
		this.isInfo = isInfo;
	}

	private Long id;
	/**
	 * “T” 代表是模板
	 * “C”代表是分类
	 * “F”代表是协同
	 * */
	private String type;
	private Integer categoryType;
	private Boolean isEdoc;
	private Boolean isInfo;
	/*
	 * 控制特殊模板显示
	 */
	private String combinId;
	private String name;
	/**
	 * Holds the id of the parent node, which links this node into the tree.
	 */
	private Long pId;
	private String rightId;
	private Long workflowId;
	/**
	 * Initialized to an empty string so a node built with either constructor never has a null icon
	 * skin.
	 */
	private String iconSkin="";
	private String fullName;
	private Long wendanId;
	private String bodyType;//0 表单,10 HTML,20 文本

	public Long getWendanId() {
		return wendanId;
	}

	public void setWendanId(Long wendanId) {
		this.wendanId = wendanId;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getRightId() {
		return rightId;
	}

	public void setRightId(String rightId) {
		this.rightId = rightId;
	}

	public Long getpId() {
		return pId;
	}
	public void setpId(Long pId) {
		this.pId = pId;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Integer getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(Integer categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * Like getIsInfo, this returns null until the flag is set.
	 */
	public Boolean getIsEdoc() {
		return isEdoc;
	}

	public void setIsEdoc(Boolean isEdoc) {
		this.isEdoc = isEdoc;
	}

	public String getIconSkin() {
		return iconSkin;
	}

	public void setIconSkin(String iconSkin) {
		this.iconSkin = iconSkin;
	}

	public String getCombinId() {
		return combinId;
	}

	public void setCombinId(String combinId) {
		this.combinId = combinId;
	}
}
