package com.rentedex.apps.category.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 信息报送分类：一个单位（domainId）下某应用（appType）的一种分类，逻辑删除
 */
public class GovCategory extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String desc;
	private Date createTime;
	private Long createUserId;
	private Long domainId;
	private Integer level;
	private Boolean isSystem = false;
	private Boolean isDelete = false;
	private Long parentId;
	private Integer sort;
	private Long root;
	private Integer appType;

	/**
	 * 为另一单位复制本分类：新的id，单位改为accountId，其余照抄
	 */
	public GovCategory clone(Long accountId) {
		GovCategory copy;
		try {
			copy = (GovCategory) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		copy.setNewId();
		copy.setDomainId(accountId);
		return copy;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public Long getCreateUserId() { return createUserId; }
	public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
	public Long getDomainId() { return domainId; }
	public void setDomainId(Long domainId) { this.domainId = domainId; }
	public Integer getLevel() { return level; }
	public void setLevel(Integer level) { this.level = level; }
	public Boolean getIsSystem() { return isSystem; }
	public void setIsSystem(Boolean isSystem) { this.isSystem = isSystem; }
	public Boolean getIsDelete() { return isDelete; }
	public void setIsDelete(Boolean isDelete) { this.isDelete = isDelete; }
	public Long getParentId() { return parentId; }
	public void setParentId(Long parentId) { this.parentId = parentId; }
	public Integer getSort() { return sort; }
	public void setSort(Integer sort) { this.sort = sort; }
	public Long getRoot() { return root; }
	public void setRoot(Long root) { this.root = root; }
	public Integer getAppType() { return appType; }
	public void setAppType(Integer appType) { this.appType = appType; }
}
