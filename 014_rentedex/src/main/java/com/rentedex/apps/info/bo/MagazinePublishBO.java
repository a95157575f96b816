package com.rentedex.apps.info.bo;

//期刊发布到公告/新闻板块时的选择树节点：板块id、名称、父节点、父节点类型(1 公告 2 新闻)
public class MagazinePublishBO {

	private Long id;
	private String sectionName;
	private String title;
	private Integer parentId;
	private Integer parentTypeId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(Integer parentTypeId) {
		this.parentTypeId = parentTypeId;
	}

}
