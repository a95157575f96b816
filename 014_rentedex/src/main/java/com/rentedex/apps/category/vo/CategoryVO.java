package com.rentedex.apps.category.vo;

import java.util.Date;

/**
 * 分类的页面对象：isSystem 为 1 表示系统预置，createUserName 为创建人姓名
 */
public class CategoryVO {

	private Long id;
	private String name;
	private String desc;
	private Date createTime;
	private Long createUserId;
	private String createUserName;
	private Long domainId;
	private Integer level;
	private Integer isSystem;
	private Integer appType;
	private Long parentId;
	private Integer sort;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public Long getCreateUserId() { return createUserId; }
	public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
	public String getCreateUserName() { return createUserName; }
	public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
	public Long getDomainId() { return domainId; }
	public void setDomainId(Long domainId) { this.domainId = domainId; }
	public Integer getLevel() { return level; }
	public void setLevel(Integer level) { this.level = level; }
	public Integer getIsSystem() { return isSystem; }
	public void setIsSystem(Integer isSystem) { this.isSystem = isSystem; }
	public Integer getAppType() { return appType; }
	public void setAppType(Integer appType) { this.appType = appType; }
	public Long getParentId() { return parentId; }
	public void setParentId(Long parentId) { this.parentId = parentId; }
	public Integer getSort() { return sort; }
	public void setSort(Integer sort) { this.sort = sort; }
}
