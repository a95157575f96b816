package com.rentedex.apps.rss.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * A category that groups RSS channels; categories are listed by their creation date.
 */
public class RssCategory extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private Date createDate;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
