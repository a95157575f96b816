package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * An entry of the mobile portal's bottom navigation: a root (-1, -2, -3) holds the menu of its position, the menu its items.
 */
public class WechatNavigation extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long parentId;

	private String code;

	private String name;

	private String url;

	private int sort;

	private int level;

	private Date createDate;

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
